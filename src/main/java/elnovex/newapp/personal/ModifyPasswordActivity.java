/*
 * Lets a user reset their password by phone. One button asks for a verification code for the
 * entered number; the other sends the number, the code and the new password to
 * UserService.changePass. Both requests share one ProgressDialog whose message is set before each
 * show and which every callback dismisses in its finally block. The flag extra only changes the
 * title, so the same screen serves as the forgotten-password page.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.service.CommonService;
import elnovex.newapp.service.UserService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.ToastUtil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 
 * @ClassName: ModifyPasswordActivity
 * @Description: 修改密码页
 *
 */
public class ModifyPasswordActivity extends Activity implements
		View.OnClickListener {

	private String TAG = "ModifyPasswordActivity";

	private ImageView iv_back;
	private TextView tv_title;
	private Button btn_complete, btn_code;
	private EditText et_phone, et_code, et_password, et_password_a;

	private ProgressDialog dialog;

	/**
	 * Read from the launching intent's "flag" extra, defaulting to 0; any value other than 1 keeps
	 * the layout's own title.
	 */
	private int flag = 0;// 为1时显示忘记密码标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		// getDate must run before iniView, because iniView reads flag to pick the title.
		getDate();
		iniView();
		setListener();
	}

	private void getDate() {
		flag = getIntent().getIntExtra("flag", 0);
	}

	private void iniView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		if (flag == 1)
			tv_title.setText(R.string.forget_title);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_code = (Button) findViewById(R.id.btn_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_a = (EditText) findViewById(R.id.et_password_a);
		// Created once and reused by both requests. setCanceledOnTouchOutside(false) stops a tap
		// beside the dialog from closing it while a call is pending.
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在修改,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		// The keyboard's done action on the confirm-password field hides the keyboard and submits
		// through the same onClick path as btn_complete. Returning true marks that action as
		// handled; any other action returns false and falls through.
		et_password_a
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										v.getApplicationWindowToken(), 0);
							}

							btn_complete.callOnClick();
							return true;
						}
						return false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// The code request only checks that the phone field is filled and that a network exists;
		// the number's format is not checked here.
		case R.id.btn_code:
			AppTools.hideIme(et_phone);
			String phone2 = et_phone.getText().toString();
			// 非空验证
			if (!AppTools.checkNull(phone2)) {
				ToastUtil.show(this, "请输入手机号");
				et_phone.requestFocus();
				return;
			}
			if (!AppTools.checkNetwork(this.getApplicationContext())) {
				ToastUtil.show(this.getApplicationContext(), "当前无网络。。。");
				return;
			}
			dialog.setMessage("正在获取,请稍后....");
			dialog.show();
			Map<String, String> options = new HashMap<String, String>();
			options.put("mobile", phone2);
			options.put("verifytype", "0");
			CommonService.getInstance().sendCheckCode(options, sendCodeCB);
			break;
		// Checks run in field order and stop at the first failure, focusing that field. The
		// network check comes last, so a missing field is reported even when offline. The confirm
		// copy is only compared, never sent: only password goes out as pass.
		case R.id.btn_complete:
			String phone = et_phone.getText().toString();
			String code = et_code.getText().toString();
			String password = et_password.getText().toString();
			String password_a = et_password_a.getText().toString();
			// 非空验证
			if (!AppTools.checkNull(phone)) {
				ToastUtil.show(this, "请输入手机号");
				et_phone.requestFocus();
				return;
			}
			if (!AppTools.checkNull(code)) {
				ToastUtil.show(this, "请输入手机验证码");
				et_code.requestFocus();
				return;
			}
			if (!AppTools.checkNull(password)) {
				ToastUtil.show(this, "请输入密码");
				et_password.requestFocus();
				return;
			}
			if (!AppTools.checkNull(password_a)) {
				ToastUtil.show(this, "请输入确认密码");
				et_password_a.requestFocus();
				return;
			}
			if (!password.equals(password_a)) {
				ToastUtil.show(this, "两次输入密码不一致。。。");
				et_password_a.requestFocus();
				return;
			}
			if (!AppTools.checkNetwork(this.getApplicationContext())) {
				ToastUtil.show(this.getApplicationContext(), "当前无网络。。。");
				return;
			}
			dialog.setMessage("正在修改,请稍后....");
			dialog.show();
			Map<String, String> options2 = new HashMap<String, String>();
			options2.put("mobile", phone);
			options2.put("code", code);
			options2.put("pass", password);
			UserService.getInstance().changePass(options2, changePassCB);
			break;
		}
	}

	/**
	 * The dialog is dismissed in the finally block whatever the outcome. Success counts only when
	 * getStatus is non-null and equals JsonTools.SUCESS; otherwise the server's message is
	 * appended to the failure toast.
	 */
	private Callback<OldBaseJSON> sendCodeCB = new Callback<OldBaseJSON>() {

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "获取验证码失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}

		@Override
		public void success(OldBaseJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				if (json.getStatus() != null
						&& json.getStatus().equals(JsonTools.SUCESS))
					ToastUtil.show(getApplicationContext(), "获取验证码成功！");
				else {
					ToastUtil.show(getApplicationContext(), "获取验证码失败！"
							+ json.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	};

	/**
	 * On success the activity finishes, and the finally block still dismisses the dialog. On
	 * failure the screen stays open with the entered values for another try.
	 */
	private Callback<OldBaseJSON> changePassCB = new Callback<OldBaseJSON>() {

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "修改失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}

		@Override
		public void success(OldBaseJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				if (json.getStatus() != null
						&& json.getStatus().equals(JsonTools.SUCESS)) {
					ToastUtil.show(getApplicationContext(), "修改成功！");
					finish();
				} else {
					ToastUtil.show(getApplicationContext(), "修改失败！"
							+ json.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	};
}
