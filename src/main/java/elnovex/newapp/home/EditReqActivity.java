/*
 * Shows a form for editing a housing request, fills it from the request held in the shared
 * MyApplication, and writes the edited values back there before opening EditReqCompleteActivity.
 * onCreate builds the views, loads data and only then attaches listeners; loading uses the cached
 * mApp.mReq if present, otherwise fetches it through ReqService using the "rid" intent extra.
 * Three popup lists fill the house type fields tv_house_type_s, tv_house_type_t and
 * tv_house_type_w, one selection each. On tv_next every field is checked in a fixed order before
 * the request object is updated.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.adapters.MenuCAdapter;
import elnovex.newapp.entity.LVItem;
import elnovex.newapp.entity.json.ReqJSON;
import elnovex.newapp.service.ReqService;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The popup menus are inflated with a null parent because a PopupWindow, not a view group, hosts
 * them.
 */
@SuppressLint("InflateParams")
public class EditReqActivity extends Activity implements OnClickListener {

	private String TAG = "EditReqActivity";

	/**
	 * Shared app object; its mReq field carries the request being edited between screens and
	 * doubles as a cache that getData checks.
	 */
	private MyApplication mApp;

	private RadioButton rb_type_sale;
	private RadioButton rb_type_rent;
	private ImageView iv_back;
	private RadioGroup rg_type;
	private EditText et_title;
	private TextView tv_next;
	private AutoCompleteTextView ac_district;
	private EditText et_price;
	private TextView tv_price;
	private EditText et_area;
	private ListView sListView;
	private View sMenuView;
	private PopupWindow sPop;
	private MenuCAdapter sAdapter;
	/**
	 * Starts empty and is replaced in iniView; sList, tList and wList each back one popup, and
	 * their LVItem ifChoose flags mark the single selected entry.
	 */
	private List<LVItem> sList = new ArrayList<>();
	private ListView tListView;
	private View tMenuView;
	private PopupWindow tPop;
	private MenuCAdapter tAdapter;
	private List<LVItem> tList = new ArrayList<>();
	private ListView wListView;
	private View wMenuView;
	private PopupWindow wPop;
	private MenuCAdapter wAdapter;
	private List<LVItem> wList = new ArrayList<>();
	private TextView tv_house_type_s;
	private TextView tv_house_type_t;
	private TextView tv_house_type_w;
	/**
	 * Created in iniView and shown by getData, so iniView must run first or the show call would
	 * hit a null field.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_req);
		mApp = (MyApplication) getApplication();
		// Views and the dialog must exist before getData may call setData or show the dialog, and
		// listeners are attached last.
		iniView();
		getData();
		setListener();
	}

	/**
	 * Handles the detail fetch started in getData; the finally blocks dismiss the progress dialog
	 * whatever the outcome, including exceptions thrown while filling the form.
	 */
	private Callback<ReqJSON> getDeatilCB = new Callback<ReqJSON>() {

		@Override
		public void success(ReqJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				// Any status other than JsonTools.SUCESS shows a toast, leaves mApp.mReq unchanged
				// and closes the screen, because there is nothing to edit.
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					mApp.mReq = json.getRequest();
					setData();
				} else {
					ToastUtil.show(getApplicationContext(), "获取需求信息失败！"+json.getMessage().getMessage());
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "获取需求信息失败！");
				// Without request data the screen cannot be edited, so a network or server failure
				// closes it after the toast.
				finish();
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	};

	private void setData() {
		// Copies each non-empty request field into its view and leaves empty ones at their layout
		// defaults.
		if (mApp.mReq != null) {
			if (AppTools.checkNull(mApp.mReq.getType())) {
				// When setData runs directly from getData the radio group listener is not attached
				// yet, so the rent unit label is set here rather than by the listener.
				if (mApp.mReq.getType().equals("求租")) {
					rb_type_rent.setChecked(true);
					tv_price.setText("元");
				} else {
					rb_type_sale.setChecked(true);
				}
			}
			if (AppTools.checkNull(mApp.mReq.getTitle())) {
				et_title.setText(mApp.mReq.getTitle());
			}
			if (AppTools.checkNull(mApp.mReq.getDistrict())) {
				ac_district.setText(mApp.mReq.getDistrict());
			}
			if (AppTools.checkNull(mApp.mReq.getPrice())) {
				et_price.setText(mApp.mReq.getPrice());
			}
			if (AppTools.checkNull(mApp.mReq.getArea())) {
				et_area.setText(mApp.mReq.getArea());
			}
			if (AppTools.checkNull(mApp.mReq.getHouseTypeS())) {
				tv_house_type_s.setText(mApp.mReq.getHouseTypeS());
			}
			if (AppTools.checkNull(mApp.mReq.getHouseTypeT())) {
				tv_house_type_t.setText(mApp.mReq.getHouseTypeT());
			}
			if (AppTools.checkNull(mApp.mReq.getHouseTypeW())) {
				tv_house_type_w.setText(mApp.mReq.getHouseTypeW());
			}
		}
	}

	private void getData() {
		// A null mApp.mReq means no cached request, so it is fetched by id; with no network the
		// screen closes at once.
		if (mApp.mReq == null) {
			String rid = getIntent().getStringExtra("rid");
			if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				finish();
			} else {
				dialog.show();
				Map<String, String> options = new HashMap<>();
				options.put("id", rid);
				options.put("sessionkey", mApp.sessionKey);
				ReqService.getInstance().getRequestDetail(options, getDeatilCB);
			}
		} else {
			setData();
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
		// District suggestions come from the logged-in user's city, so mApp.loginUser must be set
		// before this screen opens.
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

		// Each list comes from its own DataTools table, so the three popups offer different
		// choices.
		sList = DataTools.getLvItems(DataTools.housets);
		tList = DataTools.getLvItems(DataTools.housett);
		wList = DataTools.getLvItems(DataTools.housetw);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The three popups are built the same way from the same layout and differ only in their
		// list and adapter.
		sMenuView = inflater.inflate(R.layout.menu_register, null);
		sListView = (ListView) sMenuView.findViewById(R.id.listView);
		sPop = new PopupWindow(sMenuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		sPop.setOutsideTouchable(true);
		sPop.setAnimationStyle(R.style.MenuAnimationFade);
		// A background drawable is set so that touches outside the focusable popup dismiss it.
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

		// Touches outside do not dismiss the dialog, so it stays up until the fetch callback
		// closes it.
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在获取数据,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Toggles a popup: dismisses it if it is showing, otherwise shows it full width at the bottom
	 * of the R.id.main view.
	 */
	private void changePopStatus(PopupWindow popup) {
		if (popup.isShowing()) {
			popup.dismiss();
		} else {
			popup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Single choice: every item is cleared, the tapped one is flagged and the adapter
				// redrawn; for example tapping position 2 leaves only item 2 marked, and its text
				// goes to the field.
				LVItem map = sList.get(position);
				for (LVItem mapx : sList) {
					mapx.setIfChoose(false);
				}
				map.setIfChoose(true);
				sAdapter.notifyDataSetChanged();
				String name = map.getText();
				tv_house_type_s.setText(name);
				// The popup is showing when an item is tapped, so this toggle closes it.
				changePopStatus(sPop);
			}
		});
		tListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LVItem map = tList.get(position);
				for (LVItem mapx : tList) {
					mapx.setIfChoose(false);
				}
				map.setIfChoose(true);
				tAdapter.notifyDataSetChanged();
				String name = map.getText();
				tv_house_type_t.setText(name);
				changePopStatus(tPop);
			}
		});
		wListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LVItem map = wList.get(position);
				for (LVItem mapx : wList) {
					mapx.setIfChoose(false);
				}
				map.setIfChoose(true);
				wAdapter.notifyDataSetChanged();
				String name = map.getText();
				tv_house_type_w.setText(name);
				changePopStatus(wPop);
			}
		});

		rg_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Sale prices are labelled in 万元 and rent prices in 元, so switching type updates
				// the unit shown next to the price.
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

		ac_district.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Action id 5 from the district keyboard moves focus to the price field and
				// consumes the event; other actions fall through to default handling.
				if (actionId == 5) {
					et_price.requestFocus();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every field is read on every click, even for the back and popup buttons that do not use
		// the values.
		Intent intent = new Intent();
		String type = "求买";
		if (rg_type.getCheckedRadioButtonId() == R.id.rb_type_rent) {
			type = "求租";
		}
		String title = et_title.getText().toString().trim();
		String district = ac_district.getText().toString().trim();
		String price = et_price.getText().toString().trim();
		String area = et_area.getText().toString().trim();
		String house_type_s = tv_house_type_s.getText().toString().trim();
		String house_type_t = tv_house_type_t.getText().toString().trim();
		String house_type_w = tv_house_type_w.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_back:
			// Clearing the shared request means the next time this screen opens it fetches fresh
			// data instead of reusing unsaved edits.
			mApp.mReq = null;
			finish();
			break;
		case R.id.tv_house_type_s:
			// The keyboard is hidden before a popup opens so it does not cover the list shown at
			// the bottom.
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
		case R.id.tv_next:
			// Checks run in form order and stop at the first empty value, toasting and focusing
			// that field.
			if (!AppTools.checkNull(type)) {
				ToastUtil.show(this, "请选择类型");
			} else if (!AppTools.checkNull(title)) {
				ToastUtil.show(this, "请输入需求标题");
				et_title.requestFocus();
			} else if (!AppTools.checkNull(district)) {
				ToastUtil.show(this, "请输入小区名称");
				ac_district.requestFocus();
			} else if (!AppTools.checkNull(price)) {
				ToastUtil.show(this, "请输入房屋价格");
				et_price.requestFocus();
			} else if (!AppTools.checkNull(area)) {
				ToastUtil.show(this, "请输入房屋面积");
				et_area.requestFocus();
			} else if (!AppTools.checkNull(house_type_s)) {
				ToastUtil.show(this, "请选择房屋户型");
				// A missing house type opens its popup through the same click path as a tap, so
				// the user can pick at once.
				tv_house_type_s.callOnClick();
			} else if (!AppTools.checkNull(house_type_t)) {
				ToastUtil.show(this, "请选择房屋户型");
				tv_house_type_t.callOnClick();
			} else if (!AppTools.checkNull(house_type_w)) {
				ToastUtil.show(this, "请选择房屋户型");
				tv_house_type_w.callOnClick();
			} else {
				// The values are written into the shared request object in place; no server call
				// happens here, and this screen closes once the next one starts.
				mApp.mReq.setType(type);
				mApp.mReq.setTitle(title);
				mApp.mReq.setDistrict(district);
				mApp.mReq.setPrice(price);
				mApp.mReq.setArea(area);
				mApp.mReq.setHouseTypeS(house_type_s);
				mApp.mReq.setHouseTypeT(house_type_t);
				mApp.mReq.setHouseTypeW(house_type_w);
				intent.setClass(this, EditReqCompleteActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key follows the same path as the back icon, so it also clears
			// mApp.mReq before closing.
			iv_back.callOnClick();
		}
		return false;
	}
}
