/*
 * Binds a phone number to the device: the user requests an SMS check code, then submits phone,
 * code and password, each sent with the device IMSI. Both buttons check input and connectivity,
 * then start MyAsyncTask with the same six-slot argument array, differing in URL and slots 3 and
 * 4. The task posts the response string to handler, which parses it and uses msg.what to choose
 * the bind (0) or check-code (1) outcome. A successful bind returns to LoginActivity.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.entity.User;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.HttpUtils;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.SharePreferenceUtils;
import elnovex.newapp.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机绑定界面
 * 
 */
@SuppressLint("HandlerLeak")
public class BindActivity extends Activity implements View.OnClickListener {

	private String TAG = "BindActivity";
	private EditText et_phone;
	private EditText et_code;
	private EditText et_password;
	private Button btn_code;
	private Button btn_complete;
	private ImageView iv_back;

	private MyApplication mApp;
	private ProgressDialog dialog;
	private SharePreferenceUtils sharePreferenceUtils;
	/**
	 * Set in getDate and passed as slot 5 of every request.
	 */
	private String imsi = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);

		getDate();
		iniView();
		setListener();
	}

	// 初始化数据并获取手机识别码，获取不到时返回登录界面
	private void getDate() {
		mApp = (MyApplication) getApplication();
		// Binding starts with an empty User, replacing whatever login user the application held.
		mApp.loginUser = new User();
		sharePreferenceUtils = new SharePreferenceUtils(this);
		imsi = AppTools.getIMSI(getApplicationContext());
		if (!AppTools.checkNull(imsi)) {
			ToastUtil.showL(getApplicationContext(), "无法获取手机识别码！请检查是否被安全软件禁止！"
					+ "获取识别码只用于验证帐号和手机绑定，不会泄露用户隐私！");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			// finish() does not return, so onCreate still runs iniView and setListener after this
			// branch.
			finish();
		}
	}

	// 初始化控件
	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_code = (Button) findViewById(R.id.btn_code);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);

		// One dialog serves both requests; onClick sets its message before each execute, and
		// onPreExecute shows it.
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在绑定,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}

	// 设置监听器
	private void setListener() {
		iv_back.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Pressing Done on the password field hides the keyboard and submits exactly as
				// the complete button would.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					btn_complete.callOnClick();
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			finish();
			break;

		case R.id.btn_code:
			AppTools.hideIme(et_phone);
			String phone_code = et_phone.getText().toString();
			if (!AppTools.checkNull(phone_code)) {
				ToastUtil.show(this, "请输入手机号");
				et_phone.requestFocus();
				break;
			} else if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				break;
			}
			dialog.setMessage("正在获取,请稍后....");
			// Slots: 0 unused, 1 URL, 2 mobile, 3 verify type "0", 4 empty password, 5 IMSI; a URL
			// not ending in "bind" makes the result arrive as what 1.
			new MyAsyncTask().execute("", AppTools.URL_ROOT + "agent/v1/user/sendCheckCode", phone_code, "0", "", imsi);
			break;

		case R.id.btn_complete:
			String phone = et_phone.getText().toString();
			String code = et_code.getText().toString();
			String password = et_password.getText().toString();
			if (!AppTools.checkNull(phone)) {
				ToastUtil.show(this, "请输入手机号");
				et_phone.requestFocus();
				break;
			} else if (!AppTools.checkNull(code)) {
				ToastUtil.show(this, "请输入手机验证码");
				et_code.requestFocus();
				break;
			} else if (!AppTools.checkNull(password)) {
				ToastUtil.show(this, "请输入密码");
				et_password.requestFocus();
				break;
			} else if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				break;
			}
			dialog.setMessage("正在绑定,请稍后....");
			// Same slots as the check-code request, but slot 3 now holds the SMS code and slot 4
			// the password; doInBackground also sends slot 3 as verifytype.
			new MyAsyncTask().execute("", AppTools.URL_ROOT + "agent/v1/user/bind", phone, code, password, imsi);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key follows the same path as the back icon and reopens LoginActivity;
			// returning false reports the key as not consumed here.
			iv_back.callOnClick();
		}
		return false;
	}

	@SuppressWarnings("unused")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			OldBaseJSON json = null;
			try {
				// A null body or malformed JSON throws here and is swallowed, leaving json null so
				// the generic busy text is used.
				json = new Gson().fromJson(msg.obj.toString(), OldBaseJSON.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Success needs both a parsed reply and a status equal to JsonTools.SUCESS; otherwise
			// the server message, or the fallback text, is appended to the failure toast.
			boolean ok = json != null && JsonTools.SUCESS.equals(json.getStatus());
			String message = json == null ? "服务器忙，请稍后再试！" : json.getMessage();
			int what = msg.what;
			switch (what) {
			// Bind result: on failure the user stays to correct the input; on success the activity
			// opens login and finishes.
			case 0:
				Intent intent = new Intent();
				if (!ok) {
					ToastUtil.show(getApplicationContext(), "绑定失败！" + message);
					break;
				}
				ToastUtil.show(getApplicationContext(), "绑定成功！");
				intent.setClass(BindActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				ToastUtil.show(getApplicationContext(), ok ? "获取验证码成功！" : "获取验证码失败！" + message);
				break;
			default:
				break;
			}
			// Reached for every what value, so the dialog closes on failure and on unknown codes
			// too.
			dialog.dismiss();
		}
	};

	class MyAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Obtained from handler so the message targets it; what and obj are filled below
			// before sending.
			Message msg = handler.obtainMessage();
			Map<String, Object> postParams = new HashMap<String, Object>();
			postParams.put("mobile", params[2]);
			postParams.put("code", params[3]);
			postParams.put("pass", params[4]);
			postParams.put("imsi", params[5]);
			msg.what = 0;
			// Same-key puts replace earlier ones, so mobile stays params[2] and verifytype reuses
			// params[3]; what ends as 0 for the bind and 1 for the check code.
			postParams.put("mobile", params[2]);
			postParams.put("verifytype", params[3]);
			msg.what = params[1].endsWith("bind") ? 0 : 1;
			String url = params[1];
			// Blocking POST on the background thread with UTF-8 encoding; the raw response string
			// becomes msg.obj.
			String result = HttpUtils.sendPostMethod(url, postParams, "utf-8");
			msg.obj = result;
			handler.sendMessage(msg);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed here as well as in handleMessage; the task's result string is not used
			// otherwise.
			dialog.dismiss();
		}
	}
}
