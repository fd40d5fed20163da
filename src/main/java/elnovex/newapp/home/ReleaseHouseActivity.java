/*
 * First page of publishing a house listing. It collects the deal type (sale or rent), title,
 * district, price, area, three house-type choices picked from popup lists, the floor and the total
 * number of floors. The draft lives in the shared MyApplication.mHouse: getData makes sure it
 * exists, setData fills the form from it, and the next button validates the form and writes every
 * field back before moving on to ReleaseHouseCompleteActivity. Back, from the icon or the hardware
 * key, discards the draft and returns to ReleaseActivity. onCreate must keep its call order,
 * because each step needs state set up by the one before.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.adapters.MenuCAdapter;
import elnovex.newapp.entity.House;
import elnovex.newapp.entity.LVItem;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.DataTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布房源第一页
 */
@SuppressLint("InflateParams") public class ReleaseHouseActivity extends Activity implements
        OnClickListener {
    private ImageView iv_back;
    private TextView tv_next;
    private RadioGroup rg_type;
    private RadioButton rb_type_sale;
    private RadioButton rb_type_rent;
    private EditText et_title;
    private AutoCompleteTextView ac_district;
    private EditText et_price;
    private TextView tv_price;
    private EditText et_area;
    private TextView tv_house_type_s;
    private TextView tv_house_type_t;
    private TextView tv_house_type_w;
    private EditText et_floor;
    private EditText et_total_floor;
    
    //各户型选择PopWindow
    private View sMenuView, tMenuView, wMenuView;
    private ListView sListView, tListView, wListView;
    private PopupWindow sPop ,tPop ,wPop;
    private MenuCAdapter sAdapter, tAdapter, wAdapter;
    
    private MyApplication mApp;
    private String TAG = "ReleaseHouseActivity";
    
    /**
     * Replaced in iniView by the lists that back the three adapters. The item-click listeners
     * index these same lists by the clicked position, so a list and its adapter must stay the same
     * object.
     */
    private List<LVItem> sList = new ArrayList<LVItem>();
    private List<LVItem> tList = new ArrayList<LVItem>();
    private List<LVItem> wList = new ArrayList<LVItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_release_house);
        // getData runs first because iniView reads the login user's city for district suggestions.
        // iniView runs before setListener, which attaches to the views and list views it creates.
        // setData runs last so that checking a radio button fires the type listener and updates
        // the price unit label.
        getData();
        iniView();
        setListener();
        setData();
    }

    /**
     * Restores a draft kept in mApp.mHouse, for example after returning from a later page. Fields
     * that AppTools.checkNull rejects are skipped, so their views keep the layout's default text.
     */
    private void setData() {
        if (mApp.mHouse != null) {
            if (AppTools.checkNull(mApp.mHouse.getType())) {
                // Only the exact rent value checks the rent button; any other non-empty type
                // checks sale.
                if (mApp.mHouse.getType().equals("租赁")) {
                    rb_type_rent.setChecked(true);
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
     * Must run before any view setup. It creates an empty House if no draft exists, so later code
     * can call mApp.mHouse setters without a null check.
     */
    private void getData() {
        mApp = (MyApplication) getApplication();
        if (mApp.mHouse == null) {
            mApp.mHouse = new House();
        }
        
        // When the user has no city, it is set to Tianjin. Without a city, the district suggestion
        // lookup in iniView would get an empty key.
        if (!AppTools.checkNull(mApp.loginUser.getCity())) {
            mApp.loginUser.setCity("天津");
        }
    }

    private void iniView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_next = (TextView) findViewById(R.id.tv_next);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rb_type_sale = (RadioButton) findViewById(R.id.rb_type_sale);
        rb_type_rent = (RadioButton) findViewById(R.id.rb_type_rent);
        et_title = (EditText) findViewById(R.id.et_title);
        ac_district = (AutoCompleteTextView) findViewById(R.id.ac_district);
        // District suggestions come from the regions of the user's city, which getData has already
        // set to a non-empty value.
        List<String> list = DataTools.getCityRegions(mApp.loginUser.getCity());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getApplicationContext(),
                R.layout.activity_auto_complete_new_style, list);
        ac_district.setAdapter(adapter);
        et_price = (EditText) findViewById(R.id.et_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        et_area = (EditText) findViewById(R.id.et_area);
        tv_house_type_s = (TextView) findViewById(R.id.tv_house_type_s);
        tv_house_type_t = (TextView) findViewById(R.id.tv_house_type_t);
        tv_house_type_w = (TextView) findViewById(R.id.tv_house_type_w);
        et_floor = (EditText) findViewById(R.id.et_floor);
        et_total_floor = (EditText) findViewById(R.id.et_total_floor);
        // The three option lists come from separate DataTools tables. Each popup shows one of them
        // through its own MenuCAdapter.
        sList = DataTools.getLvItems(DataTools.housets);
        tList = DataTools.getLvItems(DataTools.housett);
        wList = DataTools.getLvItems(DataTools.housetw);
        LayoutInflater inflater = LayoutInflater.from(this);
        sMenuView = inflater.inflate(R.layout.menu_register, null);
        sListView = (ListView) sMenuView.findViewById(R.id.listView);
        // The popup is full width and as tall as its content. The final true makes it focusable,
        // so it takes key and touch input while shown.
        sPop = new PopupWindow(sMenuView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        // Outside touches are enabled together with a background drawable. Older PopupWindow
        // versions need the background before a tap outside will dismiss the popup.
        sPop.setOutsideTouchable(true);
        sPop.setAnimationStyle(R.style.MenuAnimationFade);
        sPop.setBackgroundDrawable(new BitmapDrawable());
        sAdapter = new MenuCAdapter(this, sList);
        sListView.setAdapter(sAdapter);
        
        tMenuView = inflater.inflate(R.layout.menu_register, null);
        tListView = (ListView) tMenuView.findViewById(R.id.listView);
        tPop = new PopupWindow(tMenuView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        tPop.setOutsideTouchable(true);
        tPop.setAnimationStyle(R.style.MenuAnimationFade);
        tPop.setBackgroundDrawable(new BitmapDrawable());
        tAdapter = new MenuCAdapter(this, tList);
        tListView.setAdapter(tAdapter);
        
        wMenuView = inflater.inflate(R.layout.menu_register, null);
        wListView = (ListView) wMenuView.findViewById(R.id.listView);
        wPop = new PopupWindow(wMenuView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        wPop.setOutsideTouchable(true);
        wPop.setAnimationStyle(R.style.MenuAnimationFade);
        wPop.setBackgroundDrawable(new BitmapDrawable());
        wAdapter = new MenuCAdapter(this, wList);
        wListView.setAdapter(wAdapter);
    }
    
    /**
     * Toggles a popup: it dismisses it when showing, and otherwise shows it at the bottom of the
     * view with id main. Item clicks and the field taps both go through here, so a second tap on a
     * field closes its menu.
     */
    private void changePopStatus(PopupWindow p) {
        if(p.isShowing()){
            p.dismiss();
        }else{  
            p.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);    
        }  
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_house_type_s.setOnClickListener(this);
        tv_house_type_t.setOnClickListener(this);
        tv_house_type_w.setOnClickListener(this);
        sListView.setOnItemClickListener(new OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {
                // Keeps single selection. It clears every item's flag, marks the clicked one, and
                // redraws the list so only one row shows as chosen. The popup is showing during
                // the click, so changePopStatus closes it.
                LVItem thisItem = sList.get(position);
                for (LVItem item : sList) {
                    item.setIfChoose(false);
                }
                thisItem.setIfChoose(true);
                sAdapter.notifyDataSetChanged(); 
                String text = thisItem.getText();
                tv_house_type_s.setText(text);
                changePopStatus(sPop);
            }  
        });  
        tListView.setOnItemClickListener(new OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {
                LVItem thisItem = tList.get(position);
                for (LVItem item : tList) {
                    item.setIfChoose(false);
                }
                thisItem.setIfChoose(true);
                tAdapter.notifyDataSetChanged(); 
                String text = thisItem.getText();
                tv_house_type_t.setText(text);
                changePopStatus(tPop);
            }  
        });  
        wListView.setOnItemClickListener(new OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {
                LVItem thisItem = wList.get(position);
                for (LVItem item : wList) {
                    item.setIfChoose(false);
                }
                thisItem.setIfChoose(true);
                wAdapter.notifyDataSetChanged(); 
                String text = thisItem.getText();
                tv_house_type_w.setText(text);
                changePopStatus(wPop);
            }  
        });  
        rg_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switches the price unit label: ten-thousand yuan for a sale, plain yuan for
                // rent. setData's setChecked calls also pass through here.
                switch (checkedId) {
                case R.id.rb_type_sale:
                    tv_price.setText("万元");
                    break;
                case R.id.rb_type_rent:
                    tv_price.setText("元");
                    break;

                default:
                    break;
                }
            }
        });
        ac_district
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        // The keyboard's next action moves focus from the district field to the
                        // price field. Returning true consumes the action; other actions fall back
                        // to default handling.
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            et_price.requestFocus();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Every field is read before the switch on each click, including back and the popup
        // toggles, even though only the next button uses the values.
        Intent intent = new Intent();
        String type = "买卖";
        // The type defaults to sale and becomes rent only when the rent button is checked, so a
        // form with neither button checked is saved as sale.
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
        switch (v.getId()) {
        case R.id.iv_back:
            // Clearing the draft means the next visit to this page starts with an empty House from
            // getData.
            mApp.mHouse = null;
            intent.setClass(this, ReleaseActivity.class);
            startActivity(intent);
            // The slide-from-left animation makes this look like a backward step. finish() removes
            // this page, so it is not kept on the back stack.
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            finish();
            break;
        case R.id.tv_next:
            // The checks run in form order and stop at the first empty field, showing a toast and
            // focusing that field. For example, with a title but no district, the user sees the
            // district message and the cursor goes to ac_district.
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
            if (!AppTools.checkNull(house_type_s)) {
                ToastUtil.show(this, "请选择房屋户型");
                // callOnClick sends the click through onClick, which hides the keyboard and
                // toggles the matching popup. The user can then pick the missing house type right
                // away.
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
            // Fields are written to the shared draft only after every check passes, so a failed
            // submit leaves the stored draft unchanged.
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
            intent.setClass(this, ReleaseHouseCompleteActivity.class);
            startActivity(intent);
            // finish() removes this page. Coming back later rebuilds the form from mApp.mHouse in
            // setData.
            finish();
            break;
        case R.id.tv_house_type_s:
            // The keyboard is hidden before the popup opens. hideIme is passed et_title whichever
            // field currently has focus.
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

        default:
            break;
        }
    }


    /**
     * The hardware back key is routed through the back icon's click handler, so both clear the
     * draft and return to ReleaseActivity. super is never called, and false is returned for every
     * key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            iv_back.callOnClick();
        }
        return false;
    }
}
