/*
 * Lets the logged-in user switch city. A bottom PopupWindow lists cities from DataTools; a tap
 * marks one and copies its text into tv_city, and the complete button sends it to
 * UserService.changeCity. The order in onCreate matters: getData loads the list before iniView
 * binds the adapter, and setData needs views from iniView. On success the retrofit callback
 * replaces the application's login user and session key and saves the key to preferences; the
 * progress dialog closes in every outcome.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.adapters.MenuCAdapter;
import elnovex.newapp.entity.LVItem;
import elnovex.newapp.entity.User;
import elnovex.newapp.entity.json.UserJSON;
import elnovex.newapp.service.UserService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.DataTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.SharePreferenceUtils;
import elnovex.newapp.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
 * 设置城市界面
 * 
 */
@SuppressLint("InflateParams")
public class CityActivity extends Activity implements View.OnClickListener {

	private String TAG = "CityActivity";
	private Button btn_complete;
	private TextView tv_city;
	private TextView tv_city_now;
	private ImageView iv_back;
	private PopupWindow pop;
	private View menuView;
	private ListView listView;

	/**
	 * Replaced in getData before the adapter is built, so the adapter and the item listener share
	 * the loaded list.
	 */
	private List<LVItem> list = new ArrayList<LVItem>();

	private MenuCAdapter adapter;
	private MyApplication mApp;
	private ProgressDialog dialog;
	private SharePreferenceUtils sharePreferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);

		getData();
		iniView();
		setData();
		setListener();
	}

	/**
	 * 初始化使用的数据
	 */
	private void getData() {
		mApp = (MyApplication) getApplication();
		// Guards later getCity calls when no user has been set.
		if (mApp.loginUser == null)
			mApp.loginUser = new User();
		sharePreferenceUtils = new SharePreferenceUtils(this);
		list = DataTools.getLvItems(DataTools.city);
	}

	/**
	 * 初始化界面赋值
	 */
	private void setData() {
		// Shows the stored city, or defaults to 天津 and writes that into the user, so the complete
		// button then rejects 天津 as unchanged.
		if (AppTools.checkNull(mApp.loginUser.getCity()))
			tv_city_now.setText(mApp.loginUser.getCity());
		else {
			mApp.loginUser.setCity("天津");
			tv_city_now.setText("天津");
		}
	}

	private void iniView() {
		btn_complete = (Button) findViewById(R.id.btn_complete);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_city_now = (TextView) findViewById(R.id.tv_city_now);
		tv_city = (TextView) findViewById(R.id.tv_city);

		menuView = LayoutInflater.from(this).inflate(
				R.layout.menu_register, null);
		listView = (ListView) menuView.findViewById(R.id.listView);
		pop = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.setBackgroundDrawable(new BitmapDrawable());
		adapter = new MenuCAdapter(this, list);
		listView.setAdapter(adapter);

		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在切换城市,请稍后....");
		dialog.setCanceledOnTouchOutside(false);

	}

	// 主界面PopupWindow按钮的消失显示方法
	private void changePopStatus(PopupWindow p) {
		// Toggles the picker: a call while it is shown closes it; otherwise it opens at the bottom
		// of the R.id.main view.
		if (p.isShowing())
			p.dismiss();
		else
			p.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}

	private void setListener() {
		btn_complete.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = list.get(position);
				// Single selection: clear every flag, then mark the tapped item, before the
				// adapter redraws.
				for (LVItem i : list)
					i.setIfChoose(false);
				item.setIfChoose(true);
				adapter.notifyDataSetChanged();
				tv_city.setText(item.getText());
				// The popup is showing when an item is tapped, so this toggle closes it.
				changePopStatus(pop);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_complete:
			String s = tv_city.getText().toString();
			// An empty choice or the current city reopens the picker through the tv_city click
			// path instead of sending.
			if (!AppTools.checkNull(s)) {
				ToastUtil.show(this, "请选择城市！");
				tv_city.callOnClick();
				break;
			} else if (s.equals(mApp.loginUser.getCity())) {
				ToastUtil.show(this, "选择城市与当前城市相同！请重新选择！");
				tv_city.callOnClick();
				break;
			} else if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				break;
			}
			// The request carries the session key, IMSI and app version alongside the new city,
			// all as strings; versionCode becomes text by concatenation.
			String imsi = AppTools.getIMSI(getApplicationContext());
			int versionCode = AppTools
					.getLocalVersionCode(getApplicationContext());
			String versionName = AppTools
					.getLocalVersionName(getApplicationContext());
			dialog.show();
			Map<String, String> options = new HashMap<String, String>();
			options.put("city", s);
			options.put("sessionkey", mApp.sessionKey);
			options.put("imsi", imsi);
			options.put("versionCode", versionCode + "");
			options.put("versionName", versionName);
			// Asynchronous; the dialog shown above is dismissed in changeCityCB.
			UserService.getInstance().changeCity(options, changeCityCB);
			break;

		case R.id.tv_city:
			changePopStatus(pop);
			break;

		default:
			break;
		}
	}
	
	// 切换城市回调函数
	private Callback<UserJSON> changeCityCB = new Callback<UserJSON>() {
		@Override
		public void failure(RetrofitError error) {
			// The try/finally keeps the dialog from staying open if showing the toast or logging
			// throws.
			try {
				ToastUtil.show(getApplicationContext(), "切换城市失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}

		@Override
		public void success(UserJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				// A success status replaces loginUser with the returned user, refreshes the
				// session key both in memory and under the "loginuser" preferences entry, then
				// closes the screen.
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					mApp.loginUser = json.getUser();
					ToastUtil.show(getApplicationContext(), "切换城市成功！");
					Map<String, Object> spmap = new HashMap<String, Object>();
					spmap.put("sessionKey", json.getSessionKey());
					mApp.sessionKey = json.getSessionKey();
					sharePreferenceUtils.saveSharePreference("loginuser", spmap);
					finish();
				} else
					ToastUtil.show(getApplicationContext(),
							"切换城市失败！" + json.getMessage().getMessage());
			} catch (Exception e) {
				// A null json or message makes the status check throw; it is printed here and the
				// dialog still closes.
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	};
}
