/*
 * Second step of editing an existing listing: it fills a form from the house held in the shared
 * MyApplication.mHouse, checks the user's edits and sends them through HouseService.updateHouse.
 * onCreate must call getData first, because mApp is set there and every later step reads
 * mApp.mHouse. Going back writes the form into mHouse and reopens EditHouseActivity, so both
 * screens share one in-memory object; a successful update clears mHouse and closes the screen. A
 * bottom PopupWindow with a ListView offers the property choices, and a ProgressDialog covers the
 * network call until modifyCB dismisses it.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.adapters.MenuCAdapter;
import elnovex.newapp.entity.LVItem;
import elnovex.newapp.entity.json.BaseJSON;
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
import android.view.ViewGroup;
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

/**编辑房源填写房源信息页面*/
@SuppressLint("InflateParams")
public class EditHouseCompleteActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Tag for the request URL that the success callback logs.
	 */
	private String TAG = "EditHouseCompleteActivity";
	private ImageView iv_back;
	private TextView tv_submit;
	private LinearLayout ll_property;
	private TextView tv_property;
	private EditText et_memo;
	private EditText et_address;
	private EditText et_house_owner;
	private EditText et_contact;
	private ProgressDialog dialog;
	/**房产证下拉式表单**/
	private ListView listView;
	private MenuCAdapter adapter;
	/**
	 * iniView replaces this with the DataTools items; the adapter and the item click handler use
	 * that same instance, so the selection flags live on its items.
	 */
	private List<LVItem> list = new ArrayList<LVItem>();
	private PopupWindow pop;
	private View view;
	private MyApplication mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_house_complete);
		getData();
		iniView();
		setListener();
		setData();
	}

	/**显示已存在的数据**/
	private void setData() {
		// getData may already have called finish(), which does not stop onCreate, so this method
		// still runs and relies on this check.
		if (mApp.mHouse != null) {
			if (AppTools.checkNull(mApp.mHouse.getType())) {
				// The property row is hidden only for the type literal compared here and shown for
				// any other non-empty type; with no type it keeps its layout visibility.
				if (mApp.mHouse.getType().equals("租赁")) {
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

	/**获取传递过来的房源信息**/
	private void getData() {
		mApp = (MyApplication) getApplication();
		if (mApp.mHouse == null) {
			ToastUtil.show(this, "房源信息错误，请重新修改。。。");
			finish();
		}
	}

	/**初始化控件**/
	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		ll_property = (LinearLayout) findViewById(R.id.ll_property);
		tv_property = (TextView) findViewById(R.id.tv_property);
		et_memo = (EditText) findViewById(R.id.et_memo);
		et_address = (EditText) findViewById(R.id.et_address);
		et_house_owner = (EditText) findViewById(R.id.et_house_owner);
		et_contact = (EditText) findViewById(R.id.et_contact);
		// 房屋选择布局
		list = DataTools.getLvItems(DataTools.property);
		// Inflated with a null parent because the view becomes the PopupWindow's content, not part
		// of the activity layout.
		view = LayoutInflater.from(this).inflate(R.layout.menu_register, null);
		listView = (ListView) view.findViewById(R.id.listView);
		// The final true makes the popup focusable, so it takes key and touch focus while shown.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		// A background drawable is set because older platform versions need one before outside
		// touches and the back key dismiss a PopupWindow.
		pop.setBackgroundDrawable(new BitmapDrawable());
		adapter = new MenuCAdapter(this, list);
		listView.setAdapter(adapter);
		// 进度条
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在修改房源信息,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}

	/**弹出房产证选择框**/
	private void changePopStatus() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			// Anchored to the root view R.id.main and slides in along the bottom edge with no
			// offset.
			pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		}
	}

	/**设置触摸事件**/
	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_property.setOnClickListener(this);
		// 键盘的完成按钮时触发提交
		et_contact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is consumed: the keyboard is hidden and submit runs exactly
				// as if tv_submit were tapped. Other actions return false and get default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					AppTools.hideIme(v);
					tv_submit.callOnClick();
					return true;
				}
				return false;
			}
		});
		// 点击选择房产证
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single choice: every item is cleared, then only the tapped one is marked, and
				// the adapter redraws the marks.
				LVItem item = list.get(position);
				// 设置状态
				for (LVItem lvItem : list) {
					lvItem.setIfChoose(false);
				}
				item.setIfChoose(true);
				// 刷新
				adapter.notifyDataSetChanged();

				// The chosen text is what onClick later reads from tv_property and sends as
				// HOUSE_PROP. The popup is showing here, so the toggle that follows dismisses it.
				String name = item.getText();
				tv_property.setText(name);
				// 改变pop显示状态
				changePopStatus();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Used only by the back branch.
		Intent intent = new Intent();
		// All five values are read and trimmed on every click, so whitespace-only input counts as
		// empty in the checks below.
		String property = tv_property.getText().toString().trim();
		String memo = et_memo.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		String house_owner = et_house_owner.getText().toString().trim();
		String contact = et_contact.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_property:
			AppTools.hideIme(et_memo);
			changePopStatus();
			break;
		case R.id.iv_back:
			// Saved without validation so that partial edits survive the trip back to
			// EditHouseActivity.
			mApp.mHouse.setProperty(property);
			mApp.mHouse.setMemo(memo);
			mApp.mHouse.setAddress(address);
			mApp.mHouse.setHouseOwner(house_owner);
			mApp.mHouse.setContact(contact);
			intent.setClass(this, EditHouseActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			finish();
			break;
		case R.id.tv_submit:
			// Property is required only when the type equals this literal. On failure the popup is
			// opened for the user to choose.
			if ("买卖".equals(mApp.mHouse.getType())) {
				if (!AppTools.checkNull(property)) {
					ToastUtil.show(this, "请选择房屋产权");
					tv_property.callOnClick();
					break;
				}
			}
			// Checks stop at the first empty field, which gets focus; the order is memo, address,
			// owner, then contact.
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
			// The model is updated before the network check, so the edits and the input day stay
			// on mHouse even when nothing is sent.
			mApp.mHouse.setProperty(property);
			mApp.mHouse.setMemo(memo);
			mApp.mHouse.setAddress(address);
			mApp.mHouse.setHouseOwner(house_owner);
			mApp.mHouse.setContact(contact);
			mApp.mHouse.setInputDay(AppTools.getCurrentTime());
			if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				break;
			}
			dialog.show();
			// The map carries the fields from the earlier edit screen together with the ones
			// entered here; the ID is the listing to update and DUTY_UID is the logged-in user.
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
			options.put("DUTY_UID", mApp.loginUser.getId() + "");
			options.put("ID", mApp.mHouse.getId() + "");
			options.put("sessionkey", mApp.sessionKey);

			// Asynchronous: the dialog stays up until modifyCB runs one of its callbacks.
			HouseService.getInstance().updateHouse(options, modifyCB);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the back icon, which saves the form and returns to
		// the previous edit step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回
			iv_back.callOnClick();
		} 
		return false;
	}

	/**修改房源的回调接口**/
	private Callback<BaseJSON> modifyCB = new Callback<BaseJSON>() {
		// On a failed request the user sees a generic failure toast; the finally block dismisses
		// the dialog even if showing the toast or logging throws.
		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(),"房源修改失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}

		@Override
		public void success(BaseJSON json, Response response) {
			// Any exception while reading the response, such as a missing message object, is
			// caught, and the dialog is still dismissed in finally.
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				// Only a status equal to JsonTools.SUCESS counts as success; any other status
				// shows the server's message appended to the failure text.
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					// Clearing the shared house ends the edit session, so no later screen can
					// reuse the stale object.
					mApp.mHouse = null;
					ToastUtil.show(getApplicationContext(), "房源修改成功！");
					finish();
				} else {
					ToastUtil.show(getApplicationContext(), "房源修改失败！"+ json.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}

	};
}
