/*
 * Second step of publishing a house listing: it edits the draft house held on the shared
 * MyApplication, validates it and sends it to the server. onCreate must run getData, iniView,
 * setListener and setData in that order, because setData writes into views that iniView looks up
 * and reads the mApp that getData sets. Clicks on back, submit and the property label all go to
 * onClick, which saves the form into mApp.mHouse. On a valid submit it builds a form map for
 * HouseService.createHouse, and releaseCB handles the reply by opening the picture page or showing
 * the error.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.adapters.MenuCAdapter;
import elnovex.newapp.entity.House;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 房源发布_完善信息
 * 
 */
@SuppressLint("InflateParams")
public class ReleaseHouseCompleteActivity extends Activity implements View.OnClickListener {
	private String TAG = "ReleaseHouseCompleteActivity";
	private ImageView iv_back;
	private TextView tv_property;
	private EditText et_memo;
	private EditText et_address;
	private EditText et_house_owner;
	private EditText et_contact;
	private LinearLayout ll_property;
	private TextView tv_submit;// 下一步

	/**
	 * pop, view, listView and adapter make up the property picker; the adapter is built on the
	 * same list object the item listener edits, so both must keep pointing at one list.
	 */
	private PopupWindow pop;
	private View view;
	private ListView listView;
	private MenuCAdapter adapter;
	private List<LVItem> list = new ArrayList<LVItem>();

	private MyApplication mApp;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_house_complete);
		// getData runs before the views exist, so its redirect happens before any view is touched.
		getData();
		iniView();
		setListener();
		setData();
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// Copies only the non-empty draft fields into the form, so empty fields keep whatever the
		// layout shows.
		if (mApp.mHouse != null) {
			// If the type is empty, the property row keeps its layout visibility.
			if (AppTools.checkNull(mApp.mHouse.getType())) {
				if (mApp.mHouse.getType().equals("租赁")) {
					// 出租时不需要产权信息
					ll_property.setVisibility(View.GONE);
				} else {
					ll_property.setVisibility(View.VISIBLE);
				}
			}
			if (AppTools.checkNull(mApp.mHouse.getProperty())) {
				tv_property.setText(mApp.mHouse.getProperty());
			}
			if (AppTools.checkNull(mApp.mHouse.getMemo())) {
				et_memo.setText(mApp.mHouse.getMemo());
			}
			if (AppTools.checkNull(mApp.mHouse.getAddress())) {
				et_address.setText(mApp.mHouse.getAddress());
			}
			if (AppTools.checkNull(mApp.mHouse.getHouseOwner())) {
				et_house_owner.setText(mApp.mHouse.getHouseOwner());
			}
			if (AppTools.checkNull(mApp.mHouse.getContact())) {
				et_contact.setText(mApp.mHouse.getContact());
			}
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		mApp = (MyApplication) getApplication();
		if (mApp.mHouse == null) {
			// 防止该页程序崩溃，重新返回，保证能运行
			ToastUtil.show(getApplicationContext(), "数据错误，请重新录入房源。。。");
			Intent intent = new Intent(this, ReleaseHouseActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			// finish() does not stop onCreate: iniView and setListener still run, and setData does
			// nothing because mHouse is null.
			finish();
		}
	}

	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		
		ll_property = (LinearLayout) findViewById(R.id.ll_property);
		tv_property = (TextView) findViewById(R.id.tv_property);
		
		et_memo = (EditText) findViewById(R.id.et_memo);
		et_address = (EditText) findViewById(R.id.et_address);
		et_house_owner = (EditText) findViewById(R.id.et_house_owner);
		et_contact = (EditText) findViewById(R.id.et_contact);
		
		// ----------PopWindow----------
		list = DataTools.getLvItems(DataTools.property);
		view = LayoutInflater.from(this).inflate(R.layout.menu_register, null);
		listView = (ListView) view.findViewById(R.id.listView);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);

		pop.setBackgroundDrawable(new BitmapDrawable());
		adapter = new MenuCAdapter(this, list);
		listView.setAdapter(adapter);
		// ----------PopWindow---End-------
		
		// 进度条
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在提交房源信息,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Toggles the picker, so the same call opens it from the label and closes it after an item is
	 * picked.
	 */
	private void changePopStatus() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		}
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_property.setOnClickListener(this);

		et_contact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// 软键盘完成键直接提交
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isDeal = false;
				// Only the Done action is consumed; any other IME action returns false and gets
				// the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
				    AppTools.hideIme(v);
					tv_submit.callOnClick();
					isDeal = true;
				}
				return isDeal;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keeps one item selected: every item is cleared first, then the tapped item is
				// marked.
				LVItem lvItem = list.get(position);
				// 将全部置为未选中
				for (LVItem item : list) {
					item.setIfChoose(false);
				}
				lvItem.setIfChoose(true);
				// 刷新列表
				adapter.notifyDataSetChanged();

				String text = lvItem.getText();
				tv_property.setText(text);

				changePopStatus();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// All five fields are read and trimmed on every click, even when the click only opens the
		// picker.
		Intent intent = new Intent();

		String property = tv_property.getText().toString().trim();
		String memo = et_memo.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		String house_owner = et_house_owner.getText().toString().trim();
		String contact = et_contact.getText().toString().trim();
		switch (v.getId()) {
		// Back saves the form without validating it, so partly filled input is still there when
		// the user returns to this page.
		case R.id.iv_back:
			// 保存信息，返回基本信息页面
			mApp.mHouse.setProperty(property);
			mApp.mHouse.setMemo(memo);
			mApp.mHouse.setAddress(address);
			mApp.mHouse.setHouseOwner(house_owner);
			mApp.mHouse.setContact(contact);

			intent.setClass(this, ReleaseHouseActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			finish();
			break;
		case R.id.tv_property:
			AppTools.hideIme(et_memo);
			changePopStatus();
			break;
		case R.id.tv_submit:
			// Property is required only for the sale type; rentals and any other type skip this
			// check. The checks stop at the first empty field, focusing it, so only one toast
			// appears per tap.
			if ("买卖".equals(mApp.mHouse.getType()) && !AppTools.checkNull(property)) { // 房源产权需要
				ToastUtil.show(this, "请选择房屋产权");
				tv_property.callOnClick();
				break;
			}
			if (!AppTools.checkNull(memo)) {
				ToastUtil.show(this, "请输入房源描述");
				et_memo.requestFocus();
				break;
			}
			if (!AppTools.checkNull(address)) {
				ToastUtil.show(this, "请输入房屋地址");
				et_address.requestFocus();
				break;
			}
			if (!AppTools.checkNull(house_owner)) {
				ToastUtil.show(this, "请输入客户称呼");
				et_house_owner.requestFocus();
				break;
			}
			if (!AppTools.checkNull(contact)) {
				ToastUtil.show(this, "请输入客户联系方式");
				et_contact.requestFocus();
				break;
			}
			
			// The draft is updated only after every check passes.
			mApp.mHouse.setProperty(property);
			mApp.mHouse.setMemo(memo);
			mApp.mHouse.setAddress(address);
			mApp.mHouse.setHouseOwner(house_owner);
			mApp.mHouse.setContact(contact);

			// When offline the edits are already saved to the draft, but no dialog is shown and no
			// request is sent.
			if(!AppTools.checkNetwork(getApplicationContext())){
				ToastUtil.show(getApplicationContext(),"当前无网络。。。");
				return;
			}
			
			dialog.show();
			Map<String, String> options = new HashMap<String, String>();
			options.put("TTILE", mApp.mHouse.getTitle());
			options.put("SRC_TYPE", mApp.mHouse.getType());
			options.put("REGION", mApp.mHouse.getDistrict());
			options.put("PRICE", mApp.mHouse.getPrice());
			options.put("AREA", mApp.mHouse.getArea());
			options.put("BED_ROOM", mApp.mHouse.getHouseTypeS());
			options.put("LIVE_ROOM", mApp.mHouse.getHouseTypeT());
			options.put("BATH_ROOM", mApp.mHouse.getHouseTypeW());
			options.put("FLOOR", mApp.mHouse.getFloor());
			options.put("TOP_FLOOR", mApp.mHouse.getTotalFloor());
			options.put("HOUSE_PROP", mApp.mHouse.getProperty());
			options.put("DESCRIPTION", mApp.mHouse.getMemo());
			options.put("ADDRESS", mApp.mHouse.getAddress());
			options.put("HOUSE_OWNER", mApp.mHouse.getHouseOwner());
			options.put("MOBILE", mApp.mHouse.getContact());
			// Concatenating with an empty string turns the numeric user id into text, because the
			// map holds only String values.
			options.put("DUTY_UID", mApp.loginUser.getId() + "");
			options.put("sessionkey", mApp.sessionKey);

			// The request runs asynchronously and onClick returns at once; the outcome reaches
			// releaseCB.
			HouseService.getInstance().createHouse(options, releaseCB);
			break;
		default:
			break;
		}
	}

	private Callback<HouseJSON> releaseCB = new Callback<HouseJSON>() {

		@Override
		public void success(HouseJSON JSON, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);

				// Success is decided by the status inside the JSON body, not by the HTTP response
				// alone.
				if (JSON.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					// After this point, reopening this page with no new draft sends the user back
					// through getData's redirect.
					mApp.mHouse = null;// 发布成功之后，将基本信息置空，方便下次发布
					House mHouse = JSON.getHouse();
					ToastUtil.show(getApplicationContext(), "房源发布成功！");
					
					Intent intent = new Intent(ReleaseHouseCompleteActivity.this, ReleaseHousePicActivity.class);
					// The new house id is passed to the picture page as a string extra named hid.
					intent.putExtra("hid", mHouse.getId() + "");
					startActivity(intent);
					// 跳转到添加图片页面
					ReleaseHouseCompleteActivity.this.finish(); // 销毁当前页面
				} else {
					ToastUtil.show(getApplicationContext(), "房源发布失败！" + JSON.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block closes the dialog even when reading the reply throws, for
				// example on a missing message or house.
				dialog.dismiss();
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "房源发布失败！");
				// 打印错误日志
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as the back icon: save the draft, then go back
		// to the basic-info page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			iv_back.callOnClick();
		}
		// false is returned for every key, including back.
		return false;

	}

}
