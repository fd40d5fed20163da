/*
 * First registration step: it collects a phone number, an SMS code and a password entered twice. A
 * draft User in MyApplication.registerUser is created or reused in getDate, filled with phone and
 * password on Next, and cleared whenever the screen returns to login. btn_code asks CommonService
 * to send a code. btn_next validates the fields and has CommonService verify the code, and only
 * the success callback moves on to RegisterCompleteActivity. If the device identifier cannot be
 * read, the screen sends the user straight back to login.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.entity.User;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.service.CommonService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends Activity implements OnClickListener{
	private String TAG="RegisterActivity";
	private ImageView iv_back;
	private Button btn_next,btn_code;
	private EditText et_phone,et_code,et_password,et_password_a;
	private ProgressDialog dialog;
	private MyApplication mApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		getDate();
		iniView();
		setDate();
		setListener();
	}
	private void getDate() {
		mApp=(MyApplication) getApplication();
		// An existing draft is reused, so a phone number entered earlier is kept and shown again
		// by setDate.
		if(mApp.registerUser==null){
			mApp.registerUser=new User();
		}
		// If no identifier can be read, the draft is dropped and login is opened. finish() does
		// not stop onCreate, so iniView, setDate and setListener still run, which is why setDate
		// checks registerUser for null.
		String imsi = AppTools.getIMSI(getApplicationContext());
		if (!AppTools.checkNull(imsi)) {
			ToastUtil.showL(getApplicationContext(),"无法获取手机识别码！请检查是否被安全软件禁止！获取识别码只用于验证帐号和手机绑定，不会泄露用户隐私！");
			mApp.registerUser = null;
			Intent intent = new Intent(this,
					LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			finish();
		}
	}
	private void setDate() {
		// Prefills the phone only when the draft already holds one.
		if(mApp.registerUser!=null&&AppTools.checkNull(mApp.registerUser.getPhone())){
			et_phone.setText(mApp.registerUser.getPhone());
		}
	}
	private void iniView() {
		iv_back=(ImageView) findViewById(R.id.iv_back);
		btn_next=(Button) findViewById(R.id.btn_next);
		btn_code=(Button) findViewById(R.id.btn_code);
		et_phone=(EditText) findViewById(R.id.et_phone);
		et_code=(EditText) findViewById(R.id.et_code);
		et_password=(EditText) findViewById(R.id.et_password);
		et_password_a=(EditText) findViewById(R.id.et_password_a);
		// The dialog is used only by the send-code request; verification runs without it.
		dialog=new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在获取,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through the back icon's handler, so it too clears the draft
		// and opens login with the left-to-right animation.
		if (keyCode == KeyEvent.KEYCODE_BACK ){
			iv_back.callOnClick();
		}
		return false;
	}
	private void setListener() {
		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		et_password_a.setOnEditorActionListener(new TextView.OnEditorActionListener() {		
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing Done on the confirm-password field hides the keyboard and submits as if
				// Next had been tapped, including all of its checks.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					//隐藏键盘
					AppTools.hideIme(v);
					btn_next.callOnClick();
					return true;
				}
				return false;
			}
		});	
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			mApp.registerUser=null;
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			finish();
			break;		
		// The braces scope the local variables of each case, so both cases can declare options.
		case R.id.btn_code: {
			AppTools.hideIme(et_phone);
			String phone2=et_phone.getText().toString();
			// Only emptiness is checked before sending; the number is passed to the server as
			// typed.
			if(!AppTools.checkNull(phone2)){
				ToastUtil.show(this, "请输入手机号");
				et_phone.requestFocus();
				break;
			}
			if(!AppTools.checkNetwork(getApplicationContext())){
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				break;
			}
			// Shown only after both checks pass; sendCodeCB dismisses it on both outcomes.
			dialog.show();
			Map<String,String> options = new HashMap<String,String>();
			options.put("mobile", phone2);
			options.put("verifytype", "1");
			CommonService.getInstance().sendCheckCode(options, sendCodeCB);
			break;
		}
		case R.id.btn_next: {
			String phone=et_phone.getText().toString();
			String code=et_code.getText().toString();
			String password=et_password.getText().toString();
			String password_a=et_password_a.getText().toString();
			// Checks run in field order and stop at the first problem, focusing that field. For
			// example, empty code and password fields produce only the code prompt.
			if(!AppTools.checkNull(phone)){
				ToastUtil.show(this, "请输入手机号");
				et_phone.requestFocus();
				break;
			}
			if(!AppTools.checkNull(code)){
				ToastUtil.show(this, "请输入手机验证码");
				et_code.requestFocus();
				break;
			}
			if(!AppTools.checkNull(password)){
				ToastUtil.show(this, "请输入密码");
				et_password.requestFocus();
				break;
			}
			if(!AppTools.checkNull(password_a)){
				ToastUtil.show(this, "请输入确认密码");
				et_password_a.requestFocus();
				break;
			}
			// An exact, case-sensitive comparison; "abc" against "ABC" is rejected here.
			if(!password.equals(password_a)){
				ToastUtil.show(this, "两次输入密码不一致。。。");
				et_password_a.requestFocus();
				break;
			}
			// Phone and password go into the draft before the network check, so they are saved
			// even if the request is never sent. The code itself is only sent, never stored.
			mApp.registerUser.setPhone(phone);
			mApp.registerUser.setPassword(password);
			if(!AppTools.checkNetwork(getApplicationContext())){
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				break;
			}
			// No progress dialog is shown for verification, which is why checkCodeCB has no
			// finally block to dismiss one.
			Map<String,String> options = new HashMap<String,String>();
			options.put("mobile", phone);
			options.put("code", code);
			CommonService.getInstance().verifyCheckCode(options, checkCodeCB);
			break;
		}
		default:
			break;
		}
	}
	private Callback<OldBaseJSON> sendCodeCB=new Callback<OldBaseJSON>() {
		@Override
		public void success(OldBaseJSON result, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				// A null or non-matching status shows the failure toast with the server message.
				if(result.getStatus()!=null&&result.getStatus().equals(JsonTools.SUCESS)){
					ToastUtil.show(getApplicationContext(), "获取验证码成功！");
				}else{
					ToastUtil.show(getApplicationContext(), "获取验证码失败！"+result.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}		
		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "获取验证码失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}
	};
	private Callback<OldBaseJSON> checkCodeCB=new Callback<OldBaseJSON>() {
		@Override
		public void success(OldBaseJSON result, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				if (result.getStatus() != null
						&& result.getStatus().equals(JsonTools.SUCESS)) {
					// The draft filled earlier carries the phone and password to
					// RegisterCompleteActivity through MyApplication. Finishing here means back
					// from the next screen does not return to this form.
					Intent intent=new Intent();
					intent.setClass(RegisterActivity.this, RegisterCompleteActivity.class);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.show(getApplicationContext(), "验证码错误！"+result.getMessage());
					// Puts focus on the code field so the user can correct it and press Next
					// again.
					et_code.requestFocus();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}		
		@Override
		public void failure(RetrofitError error) {
			try {
				// Transport and HTTP failures show the same wrong-code toast as a rejected code.
				ToastUtil.show(getApplicationContext(), "验证码错误！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
