/*
 * Finishes the requirement started in ReleaseReqActivity by adding floor, description, customer
 * name and contact to the shared mApp.mReq, then sends the whole Req through ReqService. If no Req
 * exists, it sends the user back to the first step. The back path stores the current entries and
 * returns to the first step, while a successful submit clears the draft and opens ReleaseActivity.
 * The progress dialog stays up from sending the request until either callback runs.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.entity.json.ReqJSON;
import elnovex.newapp.service.ReqService;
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("InflateParams")
public class ReleaseReqCompleteActivity extends Activity implements
		View.OnClickListener {

	private String TAG = "ReleaseReqCompleteActivity";

	private ImageView iv_back;
	private TextView tv_submit;
	private EditText et_floor, et_memo, et_req_name, et_contact;

	private MyApplication mApp;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_req_complete);
		getDate();
		iniView();
		setListener();
		setDate();
	}

	/**
	 * Refills entries saved by an earlier back navigation; the null check matters because getDate
	 * may have found no Req and only started a redirect, while onCreate still runs this.
	 */
	private void setDate() {
		if (mApp.mReq != null) {
			if (AppTools.checkNull(mApp.mReq.getFloor())) {
				et_floor.setText(mApp.mReq.getFloor());
			}
			if (AppTools.checkNull(mApp.mReq.getMemo())) {
				et_memo.setText(mApp.mReq.getMemo());
			}
			if (AppTools.checkNull(mApp.mReq.getReqName())) {
				et_req_name.setText(mApp.mReq.getReqName());
			}
			if (AppTools.checkNull(mApp.mReq.getContact())) {
				et_contact.setText(mApp.mReq.getContact());
			}
		}
	}

	/**
	 * finish() does not stop onCreate, so the rest of setup still runs after the redirect to the
	 * first step is started.
	 */
	private void getDate() {

		mApp = (MyApplication) getApplication();

		if (mApp.mReq == null) {
			ToastUtil.show(getApplicationContext(), "数据错误，请重新录入需求。。。");
			Intent intent = new Intent(this, ReleaseReqActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			finish();
		}
	}

	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_submit = (TextView) findViewById(R.id.tv_submit);

		et_floor = (EditText) findViewById(R.id.et_floor);
		et_memo = (EditText) findViewById(R.id.et_memo);
		et_req_name = (EditText) findViewById(R.id.et_req_name);
		et_contact = (EditText) findViewById(R.id.et_contact);

		// Built once and reused for each submit; touches outside it do not dismiss it while a
		// request is running.
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在提需求源信息,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);

		et_contact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The done action on the contact field hides the keyboard and submits, just as a
				// tap on the submit button would.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					AppTools.hideIme(v);
					tv_submit.callOnClick();
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		String floor = et_floor.getText().toString().trim();
		String memo = et_memo.getText().toString().trim();
		String req_name = et_req_name.getText().toString().trim();
		String contact = et_contact.getText().toString().trim();

		switch (v.getId()) {
		// Entries are kept in the Req without validation, so setDate can restore them when this
		// screen is reopened after the first step.
		case R.id.iv_back:
			mApp.mReq.setFloor(floor);
			mApp.mReq.setMemo(memo);
			mApp.mReq.setReqName(req_name);
			mApp.mReq.setContact(contact);

			intent.setClass(this, ReleaseReqActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			finish();
			break;

		case R.id.tv_submit:

			// Stops at the first value checkNull rejects, with a toast and focus on that field, so
			// nothing is stored or sent until all four pass.
			if (!AppTools.checkNull(floor)) {
				ToastUtil.show(this, "请输入所在楼层");
				et_floor.requestFocus();
				break;
			}
			if (!AppTools.checkNull(memo)) {
				ToastUtil.show(this, "请输入房源描述");
				et_memo.requestFocus();
				break;
			}
			if (!AppTools.checkNull(req_name)) {
				ToastUtil.show(this, "请输入客户称呼");
				et_req_name.requestFocus();
				break;
			}
			if (!AppTools.checkNull(contact)) {
				ToastUtil.show(this, "请输入客户联系方式");
				et_contact.requestFocus();
				break;
			}
			// The entries and input time are stored before the network check, so an offline
			// attempt still keeps them in the Req.
			mApp.mReq.setFloor(floor);
			mApp.mReq.setMemo(memo);
			mApp.mReq.setReqName(req_name);
			mApp.mReq.setContact(contact);
			mApp.mReq.setInputDay(AppTools.getCurrentTime());

			if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				break;
			}
			dialog.show();

			// Request form whose keys are the server field names; DUTY_UID is the login user id
			// turned into a string by concatenation with an empty string, and the session key is
			// sent with the other fields.
			Map<String, String> options = new HashMap<String, String>();
			options.put("TITLE", mApp.mReq.getTitle());
			options.put("SRC_TYPE", mApp.mReq.getType());
			options.put("REGION", mApp.mReq.getDistrict());
			options.put("PRICE", mApp.mReq.getPrice());
			options.put("AREA", mApp.mReq.getArea());
			options.put("BED_ROOM", mApp.mReq.getHouseTypeS());
			options.put("LIVE_ROOM", mApp.mReq.getHouseTypeT());
			options.put("BATH_ROOM", mApp.mReq.getHouseTypeW());
			options.put("FLOOR", mApp.mReq.getFloor());
			options.put("DESCRIPTION", mApp.mReq.getMemo());
			options.put("REQ_NAME", mApp.mReq.getReqName());
			options.put("MOBILE", mApp.mReq.getContact());
			options.put("DUTY_UID", mApp.loginUser.getId() + "");
			options.put("sessionkey", mApp.sessionKey);
			ReqService.getInstance().createRequest(options, releaseCB);
			break;
		default:
			break;
		}
	}

	/**
	 * The back key behaves like the back icon, saving entries and returning to the first step;
	 * returning false also leaves default handling in place.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			iv_back.callOnClick();
		}
		return false;
	}

	/**
	 * Retrofit callback for createRequest; both paths dismiss the progress dialog in finally, so
	 * it closes even when showing the toast or reading the response throws.
	 */
	private Callback<ReqJSON> releaseCB = new Callback<ReqJSON>() {
		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "需求发布失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}

		@Override
		public void success(ReqJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				// Success depends on the status in the JSON message matching JsonTools.SUCESS, not
				// on the HTTP result. On success the draft is cleared so the next requirement
				// starts empty; otherwise the server's message is appended to the failure toast.
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					mApp.mReq = null;
					ToastUtil.show(getApplicationContext(), "需求发布成功！");
					Intent intent = new Intent(ReleaseReqCompleteActivity.this,
							ReleaseActivity.class);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.show(getApplicationContext(), "需求发布失败！"
							+ json.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	};
}
