/*
 * Collects the first half of a property requirement and stores it in the Req held on
 * MyApplication, where the completion screen later reads and extends it. The fields are the buy or
 * rent type, title, district, price, area and a three-part room layout. onCreate sets the screen
 * up in a fixed order: load app state, build the views and popups, attach listeners, then fill the
 * fields from any saved Req. Each room-layout field opens its own bottom PopupWindow list, and a
 * pick there writes back into that field. The next button validates every field before copying
 * them into mApp.mReq, while the back icon and the hardware back key discard the draft.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.adapters.MenuCAdapter;
import elnovex.newapp.entity.LVItem;
import elnovex.newapp.entity.Req;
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
import java.util.List;

@SuppressLint("InflateParams")
public class ReleaseReqActivity extends Activity implements View.OnClickListener {

	private String TAG = "ReleaseReqActivity";

	private ImageView iv_back;
	private TextView tv_next, tv_price;

	private RadioGroup rg_type;
	private RadioButton rb_type_sale, rb_type_rent;
	private EditText et_title, et_price, et_area;
	private AutoCompleteTextView ac_district;
	private TextView tv_house_type_s, tv_house_type_t, tv_house_type_w;

	private View sMenuView, tMenuView, wMenuView;
	private PopupWindow sPop, tPop, wPop;
	private ListView sListView, tListView, wListView;
	private MenuCAdapter sAdapter, tAdapter, wAdapter;
	private List<LVItem> sList = new ArrayList<LVItem>();
	private List<LVItem> tList = new ArrayList<LVItem>();
	private List<LVItem> wList = new ArrayList<LVItem>();

	private MyApplication mApp;

	/**
	 * getData must run before iniView, which reads the login user's city. setListener must run
	 * before setData so that checking a radio button from the saved type also updates the price
	 * unit label through the checked-change listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_req);
		getData();
		iniView();
		setListener();
		setData();
	}

	/**
	 * Restores the form from mApp.mReq, for example after returning from the completion screen;
	 * each field is written only when AppTools.checkNull accepts the stored value, so other values
	 * leave the layout defaults in place.
	 */
	private void setData() {
		if (mApp.mReq != null) {
			if (AppTools.checkNull(mApp.mReq.getType())) {
				// Any accepted type other than the rent literal checks the sale button, so an
				// unexpected value falls back to sale.
				if (mApp.mReq.getType().equals("求租"))
					rb_type_rent.setChecked(true);
				else
					rb_type_sale.setChecked(true);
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

	/**
	 * Ensures mApp.mReq exists so the setters in onClick have a target, and gives the login user a
	 * fallback city when none passes checkNull, because iniView builds the district suggestions
	 * from that city.
	 */
	private void getData() {

		mApp = (MyApplication) getApplication();

		if (mApp.mReq == null)
			mApp.mReq = new Req();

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
		// District suggestions come from DataTools for the user's city; the field still accepts
		// free text that is not in the list.
		List<String> list = DataTools.getCityRegions(
				mApp.loginUser.getCity());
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

		// Each list backs one popup; its LVItem objects carry the chosen flag that the item click
		// handlers toggle.
		sList = DataTools.getLvItems(DataTools.housets);
		tList = DataTools.getLvItems(DataTools.housett);
		wList = DataTools.getLvItems(DataTools.housetw);

		LayoutInflater inflater = LayoutInflater.from(this);

		// The three menus are built the same way from the same layout; only their lists, adapters
		// and target text views differ.
		sMenuView = inflater.inflate(R.layout.menu_register, null);
		sListView = (ListView) sMenuView.findViewById(R.id.listView);
		// A focusable popup; the background drawable together with setOutsideTouchable lets a
		// touch outside the popup dismiss it.
		sPop = new PopupWindow(sMenuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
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
	 * Toggles the popup: a showing one is dismissed, otherwise it is shown along the bottom edge,
	 * anchored to the view with id main.
	 */
	private void changePopStatus(PopupWindow p) {
		if (p.isShowing()) {
			p.dismiss();
		} else {
			p.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		}
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_house_type_s.setOnClickListener(this);
		tv_house_type_t.setOnClickListener(this);
		tv_house_type_w.setOnClickListener(this);

		// Single-choice selection: every item is cleared, the tapped one is marked and the adapter
		// refreshed, and its text goes into the field. changePopStatus then closes the popup,
		// because it is showing at that point.
		sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = sList.get(position);
				for (LVItem item2 : sList) {
					item2.setIfChoose(false);
				}
				item.setIfChoose(true);
				sAdapter.notifyDataSetChanged();
				String name = item.getText();
				tv_house_type_s.setText(name);
				changePopStatus(sPop);
			}
		});

		tListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = tList.get(position);
				for (LVItem item2 : tList) {
					item2.setIfChoose(false);
				}
				item.setIfChoose(true);
				tAdapter.notifyDataSetChanged();
				String name = item.getText();
				tv_house_type_t.setText(name);
				changePopStatus(tPop);
			}
		});

		wListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = wList.get(position);
				for (LVItem item2 : wList) {
					item2.setIfChoose(false);
				}
				item.setIfChoose(true);
				wAdapter.notifyDataSetChanged();
				String name = item.getText();
				tv_house_type_w.setText(name);
				changePopStatus(wPop);
			}
		});

		// Switches the price unit label between the sale unit and the rent unit; it also fires
		// when setData checks a button from code.
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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

		// The keyboard's next action on the district field moves focus to the price field;
		// returning true consumes it, and any other action falls through to default handling.
		ac_district.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					et_price.requestFocus();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Every field value is read up front on each click, though only the next button uses them.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		// The type starts as the buy literal and becomes the rent literal only when the rent
		// button is checked.
		String type = "求买";
		if (rg_type.getCheckedRadioButtonId() == R.id.rb_type_rent)
			type = "求租";
		String title = et_title.getText().toString().trim();
		String district = ac_district.getText().toString().trim();
		String price = et_price.getText().toString().trim();
		String area = et_area.getText().toString().trim();
		String house_type_s = tv_house_type_s.getText().toString().trim();
		String house_type_t = tv_house_type_t.getText().toString().trim();
		String house_type_w = tv_house_type_w.getText().toString().trim();

		switch (v.getId()) {
		case R.id.iv_back:
			// Clearing the shared Req discards the draft, so the next visit starts with an empty
			// form.
			mApp.mReq = null;
			intent.setClass(this, ReleaseActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			finish();
			break;
		// Checks run in form order and stop at the first value checkNull rejects, with a toast and
		// focus on that field, so each tap shows at most one message.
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
			if (!AppTools.checkNull(house_type_s)) {
				ToastUtil.show(this, "请选择房屋户型");
				// callOnClick routes back into this method's house-type case, which opens that
				// popup so the user can pick a value at once.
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
			// Values are copied into the shared Req only after all checks pass;
			// ReleaseReqCompleteActivity reads them from there.
			mApp.mReq.setType(type);
			mApp.mReq.setTitle(title);
			mApp.mReq.setDistrict(district);
			mApp.mReq.setPrice(price);
			mApp.mReq.setArea(area);
			mApp.mReq.setHouseTypeS(house_type_s);
			mApp.mReq.setHouseTypeT(house_type_t);
			mApp.mReq.setHouseTypeW(house_type_w);

			intent.setClass(this, ReleaseReqCompleteActivity.class);
			startActivity(intent);
			finish();
			break;

		// The keyboard is hidden through AppTools.hideIme before the popup toggles, so the
		// keyboard and the bottom-anchored list do not overlap.
		case R.id.tv_house_type_s:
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
	 * The hardware back key takes the same path as the back icon and clears the draft; returning
	 * false also leaves every key, back included, to default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			iv_back.callOnClick();
		}
		return false;
	}
}
