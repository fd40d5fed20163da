/*
 * Runs the first step of editing a house listing: it fills a form from the house record shared on
 * the application object, or fetches that record from the server by id when none is held. Room,
 * hall and bath counts are picked from three bottom popup lists, and the sale or rent choice sets
 * the price unit. Tapping next checks each field in turn and writes them back into mApp.mHouse
 * before opening EditHouseCompleteActivity, while back clears that record. onCreate must call
 * iniView first, because getData shows the dialog and setData writes into views that iniView looks
 * up.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.adapters.MenuCAdapter;
import elnovex.newapp.entity.LVItem;
import elnovex.newapp.entity.json.HouseJSON;
import elnovex.newapp.service.HouseService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.DataTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 采集房源第一步 Activity
 *
 */
@SuppressLint("InflateParams")
public class EditHouseActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag used when the detail response URL is logged in the success callback.
     */
    private String TAG = "EditHouseActivity";
    // 声明对象
    private MyApplication mApp;
    // 声明控件
    private ImageView iv_back;
    /**
     * Acts as the submit button; Done on the total-floor field also triggers it through
     * callOnClick.
     */
    private TextView tv_next;
    private RadioGroup rg_type;
    private RadioButton rb_type_sale;
    private RadioButton rb_type_rent;
    private EditText et_title;
    private AutoCompleteTextView ac_district;
    private EditText et_price;
    private EditText et_area;
    private TextView tv_house_type_s;
    private TextView tv_house_type_t;
    private TextView tv_house_type_w;
    private EditText et_floor;
    private EditText et_total_floor;
    /**
     * Price unit label: "万元" when sale is checked, "元" when rent is checked.
     */
    private TextView tv_price;
    // 房型弹出选择窗体
    private PopupWindow sPop;
    /**
     * The s, t and w groups each inflate their own copy of menu_register, with their own list
     * view, item list and adapter, so a choice in one popup never touches the others.
     */
    private View sMenuView;
    private ListView sListView;
    /**
     * The empty list made here is replaced in iniView before any adapter is built, so adapters and
     * click handlers share the replacement list.
     */
    private List<LVItem> sList = new ArrayList<LVItem>();
    private MenuCAdapter sAdapter;
    private PopupWindow tPop;
    private View tMenuView;
    private ListView tListView;
    private List<LVItem> tList = new ArrayList<LVItem>();
    private MenuCAdapter tAdapter;
    private PopupWindow wPop;
    private View wMenuView;
    private ListView wListView;
    private List<LVItem> wList = new ArrayList<LVItem>();
    private MenuCAdapter wAdapter;
    /**
     * Built in iniView and shown only while the detail request is running; both callback paths
     * dismiss it.
     */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_house);
        mApp = ((MyApplication) getApplication());
        // iniView has to come before getData: getData may call dialog.show(), and setData sets
        // text on views that iniView finds.
        iniView();
        getData();
        // Listeners are attached last. When data comes from the network, setData runs later in the
        // callback, after this call, so the radio listener is already attached by then.
        setListener();
    }

    /**
     * Copies mApp.mHouse into the form. Only non-empty fields overwrite a view, so empty or null
     * values keep whatever the layout shows. A type of "租赁" checks rent and any other non-empty
     * type checks sale. A check made here before setListener runs reaches no listener, so rent sets
     * its price unit itself.
     */
    private void setData() {
        if (mApp.mHouse != null) {
            if (AppTools.checkNull(mApp.mHouse.getType())) {
                if (mApp.mHouse.getType().equals("租赁")) {
                    rb_type_rent.setChecked(true);
                    tv_price.setText("元");
                } else {
                    rb_type_sale.setChecked(true);
                }
            }
            if (AppTools.checkNull(mApp.mHouse.getTitle())) {
                et_title.setText(mApp.mHouse.getTitle());
            }
            if (AppTools.checkNull(mApp.mHouse.getDistrict())) {
                ac_district.setText(mApp.mHouse.getDistrict());
            }
            if (AppTools.checkNull(mApp.mHouse.getPrice())) {
                et_price.setText(mApp.mHouse.getPrice());
            }
            if (AppTools.checkNull(mApp.mHouse.getArea())) {
                et_area.setText(mApp.mHouse.getArea());
            }
            if (AppTools.checkNull(mApp.mHouse.getHouseTypeS())) {
                tv_house_type_s.setText(mApp.mHouse.getHouseTypeS());
            }
            if (AppTools.checkNull(mApp.mHouse.getHouseTypeT())) {
                tv_house_type_t.setText(mApp.mHouse.getHouseTypeT());
            }
            if (AppTools.checkNull(mApp.mHouse.getHouseTypeW())) {
                tv_house_type_w.setText(mApp.mHouse.getHouseTypeW());
            }
            if (AppTools.checkNull(mApp.mHouse.getFloor())) {
                et_floor.setText(mApp.mHouse.getFloor());
            }
            if (AppTools.checkNull(mApp.mHouse.getTotalFloor())) {
                et_total_floor.setText(mApp.mHouse.getTotalFloor());
            }

        }
    }


    /**
     * get网络获取数据json
     */
    private void getData() {
        // When the application already holds a record, the form is filled from it and no request
        // is sent.
        if (mApp.mHouse != null) {
            setData();
            return;
        }
        // getStringExtra returns null if no "hid" extra was passed, and that null is put into the
        // request options unchanged.
        String hid = getIntent().getStringExtra("hid");
        // Without a network there is nothing to edit, so the screen closes at once and no dialog
        // is shown.
        if (!AppTools.checkNetwork(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), "当前无网络。。。");
            this.finish();
            return;
        }
        // The dialog is shown before the asynchronous request starts, and only the callback
        // dismisses it.
        dialog.show();
        Map<String, String> options = new HashMap<String, String>();
        options.put("id", hid);
        // The request is made with the session key held on the application object.
        options.put("sessionkey", mApp.sessionKey);
        HouseService.getInstance().getHouseDetail(options, getDeatilCB);
    }

    // 获取房源详情
    private Callback<HouseJSON> getDeatilCB = new Callback<HouseJSON>() {

        // On failure mApp.mHouse stays unchanged and the screen closes, because there is nothing
        // to edit. The dialog is dismissed in finally, so it closes even if the toast or the
        // logging throws.
        @Override
        public void failure(RetrofitError error) {
            try {
                ToastUtil.show(getApplicationContext(), "获取房源信息失败！");
                finish();
                AppTools.printErrorLog(error);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dialog.dismiss();
            }
        }

        @Override
        public void success(HouseJSON json, Response response) {
            try {
                Log.e(TAG, AppTools.urlPath(response.getUrl()));
                AppTools.printJson(response);
                // The returned house becomes the shared record only when the status equals
                // JsonTools.SUCESS. Any other status shows the server message after the failure
                // text and closes the screen, leaving mApp.mHouse null.
                if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
                    mApp.mHouse = json.getHouse();
                    setData();
                } else {
                    ToastUtil.show(getApplicationContext(), "获取房源信息失败！" + json.getMessage().getMessage());
                    finish();
                }
            } catch (Exception e) {
                // An exception here, for example from a null message object, is only printed. The
                // screen then stays open and keeps whatever the layout shows.
                e.printStackTrace();
            } finally {
                dialog.dismiss();
            }
        }
    };

    /**
     * 初始化相关对象
     */
    private void iniView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_next = (TextView) findViewById(R.id.tv_next);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rb_type_sale = (RadioButton) findViewById(R.id.rb_type_sale);
        rb_type_rent = (RadioButton) findViewById(R.id.rb_type_rent);
        et_title = (EditText) findViewById(R.id.et_title);
        ac_district = (AutoCompleteTextView) findViewById(R.id.ac_district);

        // District suggestions come from the logged-in user's city, so mApp.loginUser must be
        // non-null when this screen opens.
        List<String> districts = DataTools.getCityRegions(mApp.loginUser.getCity());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.activity_auto_complete_new_style, districts);
        ac_district.setAdapter(adapter);

        et_price = (EditText) findViewById(R.id.et_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        et_area = (EditText) findViewById(R.id.et_area);
        tv_house_type_s = (TextView) findViewById(R.id.tv_house_type_s);
        tv_house_type_t = (TextView) findViewById(R.id.tv_house_type_t);
        tv_house_type_w = (TextView) findViewById(R.id.tv_house_type_w);
        et_floor = (EditText) findViewById(R.id.et_floor);
        et_total_floor = (EditText) findViewById(R.id.et_total_floor);
        // 初始化数据
        sList = DataTools.getLvItems(DataTools.housets);
        tList = DataTools.getLvItems(DataTools.housett);
        wList = DataTools.getLvItems(DataTools.housetw);
        LayoutInflater inflater = LayoutInflater.from(this);
        // 获取自定义布局文件的视图
        sMenuView = inflater.inflate(R.layout.menu_register, null);
        // 初始化控件
        sListView = (ListView) sMenuView.findViewById(R.id.listView);
        // 初始化室菜单窗口
        sPop = new PopupWindow(sMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // Outside touch is enabled together with a background drawable. The constructor's last
        // argument makes the popup focusable, so touching outside or pressing back can dismiss it.
        sPop.setOutsideTouchable(true);
        sPop.setAnimationStyle(R.style.MenuAnimationFade);
        sPop.setBackgroundDrawable(new BitmapDrawable());
        sAdapter = new MenuCAdapter(this, sList);
        sListView.setAdapter(sAdapter);

        // 获取自定义布局文件的视图
        tMenuView = inflater.inflate(R.layout.menu_register, null);
        // 初始化控件
        tListView = (ListView) tMenuView.findViewById(R.id.listView);
        // 初始化厅菜单窗口
        tPop = new PopupWindow(tMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // Same setup as the room popup, for the hall list.
        tPop.setOutsideTouchable(true);
        tPop.setAnimationStyle(R.style.MenuAnimationFade);
        tPop.setBackgroundDrawable(new BitmapDrawable());
        tAdapter = new MenuCAdapter(this, tList);
        tListView.setAdapter(tAdapter);

        // 获取自定义布局文件的视图
        wMenuView = inflater.inflate(R.layout.menu_register, null);
        // 初始化控件
        wListView = (ListView) wMenuView.findViewById(R.id.listView);
        // 初始化卫菜单窗口
        wPop = new PopupWindow(wMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // Same setup again, for the bath list.
        wPop.setOutsideTouchable(true);
        wPop.setAnimationStyle(R.style.MenuAnimationFade);
        wPop.setBackgroundDrawable(new BitmapDrawable());
        wAdapter = new MenuCAdapter(this, wList);
        wListView.setAdapter(wAdapter);

        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("正在获取数据,请稍后....");
        // The dialog stays up when the user touches outside it, so the form cannot be used until
        // the request ends.
        dialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 弹出与隐藏弹框
     *
     * @param p
     */
    private void changePopStatus(PopupWindow p) {
        // One method both opens and closes a popup: a popup that is showing is dismissed, and a
        // hidden one is shown at the bottom of R.id.main at full width.
        if (p.isShowing()) {
            p.dismiss();
        } else {
            p.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 监听
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_house_type_s.setOnClickListener(this);
        tv_house_type_t.setOnClickListener(this);
        tv_house_type_w.setOnClickListener(this);
        // Done on the last field hides the keyboard and runs the same checks as tapping next.
        // Other IME actions return false and are left to the default handling.
        et_total_floor.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppTools.hideIme(v);
                    tv_next.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });
        // 监听室菜单点击事件
        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Single choice: every flag in the list is cleared, then only the tapped item is
            // flagged. For example, if position 0 was chosen and position 2 is tapped, both items
            // change, so the adapter is told to redraw before the label takes the item text.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取listview item的值
                LVItem item = sList.get(position);
                // 设置选中状态
                for (LVItem lvItem : sList) {
                    lvItem.setIfChoose(false);
                }
                item.setIfChoose(true);
                sAdapter.notifyDataSetChanged();
                String name = item.getText();
                tv_house_type_s.setText(name);

                // The popup must be showing when an item is tapped, so this call closes it.
                changePopStatus(sPop);
            }
        });

        // 监听厅菜单点击事件
        tListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Same single-choice logic as the room list, for halls.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取listview item的值
                LVItem item = tList.get(position);
                // 设置选中状态
                for (LVItem lvItem : tList) {
                    lvItem.setIfChoose(false);
                }
                item.setIfChoose(true);
                tAdapter.notifyDataSetChanged();
                String name = item.getText();
                tv_house_type_t.setText(name);

                changePopStatus(tPop);
            }
        });

        // 监听卫菜单点击事件
        wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Same single-choice logic as the room list, for baths.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取listview item的值
                LVItem item = wList.get(position);
                // 设置选中状态
                for (LVItem lvItem : wList) {
                    lvItem.setIfChoose(false);
                }
                item.setIfChoose(true);
                wAdapter.notifyDataSetChanged();
                String name = item.getText();
                tv_house_type_w.setText(name);

                changePopStatus(wPop);
            }
        });

        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any other id, such as -1 when the check is cleared, leaves the unit label
                // unchanged.
                switch (checkedId) {
                    case R.id.rb_type_sale:
                        tv_price.setText("万元");
                        break;
                    case R.id.rb_type_rent:
                        tv_price.setText("元");
                        break;
                }

            }
        });

        ac_district.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Next on the district field moves focus straight to the price field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    et_price.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * 控件监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Every field is read on each click, including the back and popup clicks, although only
        // the next button uses the values.
        Intent intent = new Intent();
        // The type is sale unless rent is checked, which includes the case where neither button is
        // checked.
        String type = "买卖";
        if (rg_type.getCheckedRadioButtonId() == R.id.rb_type_rent) {
            type = "租赁";
        }
        String title = et_title.getText().toString().trim();
        String district = ac_district.getText().toString().trim();
        String price = et_price.getText().toString().trim();
        String area = et_area.getText().toString().trim();
        String house_type_s = tv_house_type_s.getText().toString().trim();
        String house_type_t = tv_house_type_t.getText().toString().trim();
        String house_type_w = tv_house_type_w.getText().toString().trim();
        String floor = et_floor.getText().toString().trim();
        String total_floor = et_total_floor.getText().toString().trim();
        // 执行动作
        switch (v.getId()) {
            case R.id.iv_back:
                mApp.mHouse = null;
                this.finish();
                break;
            case R.id.tv_next:
                if (!AppTools.checkNull(type)) {
                    ToastUtil.show(this, "请选择类型");
                    break;
                }
                if (!AppTools.checkNull(title)) {
                    ToastUtil.show(this, "请输入房源标题");
                    et_title.requestFocus();
                    break;
                }

                if (!AppTools.checkNull(district)) {
                    ToastUtil.show(this, "请输入小区名称");
                    ac_district.requestFocus();
                    break;
                }

                if (!AppTools.checkNull(price)) {
                    ToastUtil.show(this, "请输入房屋价格");
                    et_price.requestFocus();
                    break;
                }

                if (!AppTools.checkNull(area)) {
                    ToastUtil.show(this, "请输入房屋面积");
                    et_area.requestFocus();
                    break;
                }

                // callOnClick sends the click back into onClick, which toggles that popup open.
                if (!AppTools.checkNull(house_type_s)) {
                    ToastUtil.show(this, "请选择房屋户型");
                    tv_house_type_s.callOnClick();
                    break;
                }

                if (!AppTools.checkNull(house_type_t)) {
                    ToastUtil.show(this, "请选择房屋户型");
                    tv_house_type_t.callOnClick();
                    break;
                }

                if (!AppTools.checkNull(house_type_w)) {
                    ToastUtil.show(this, "请选择房屋户型");
                    tv_house_type_w.callOnClick();
                    break;
                }

                if (!AppTools.checkNull(floor)) {
                    ToastUtil.show(this, "请输入所在楼层");
                    et_floor.requestFocus();
                    break;
                }

                if (!AppTools.checkNull(total_floor)) {
                    ToastUtil.show(this, "请输入最高楼层");
                    et_total_floor.requestFocus();
                    break;
                }

                // mApp.mHouse must be non-null here. It is set either before the screen opens or
                // by a successful detail response.
                mApp.mHouse.setType(type);
                mApp.mHouse.setTitle(title);
                mApp.mHouse.setDistrict(district);
                mApp.mHouse.setPrice(price);
                mApp.mHouse.setArea(area);
                mApp.mHouse.setHouseTypeS(house_type_s);
                mApp.mHouse.setHouseTypeT(house_type_t);
                mApp.mHouse.setHouseTypeW(house_type_w);
                mApp.mHouse.setFloor(floor);
                mApp.mHouse.setTotalFloor(total_floor);

                // The intent carries no extras; the entered values travel only in mApp.mHouse.
                intent.setClass(this, EditHouseCompleteActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack after the next step starts.
                this.finish();
                break;
            case R.id.tv_house_type_s:
                // et_title only supplies a window to hide the keyboard from, so the popup is not
                // covered by the keyboard.
                AppTools.hideIme(et_title);
                changePopStatus(sPop);
                break;
            case R.id.tv_house_type_t:
                AppTools.hideIme(et_title);
                changePopStatus(tPop);
                break;
            case R.id.tv_house_type_w:
                AppTools.hideIme(et_title);
                changePopStatus(wPop);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same path as the back icon, so the shared record is
        // cleared before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            iv_back.callOnClick();
        }
        return false;
    }
}
