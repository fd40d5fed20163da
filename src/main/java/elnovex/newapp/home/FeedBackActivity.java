/*
 * Feedback screen. It reads id, title and type from the launching intent and shows the title. On
 * confirm it sends the typed content with those values, the login user's name and id and the
 * session key through HouseService.feedback. A progress dialog covers the request and is dismissed
 * in both callbacks; the screen closes only on a success status.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.entity.json.BaseJSON;
import elnovex.newapp.service.HouseService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
 * @ClassName  FeedBackActivity 
 * @Description  反馈
 */

@SuppressLint("InflateParams")
public class FeedBackActivity extends Activity implements View.OnClickListener{

	private String TAG="FeedBackActivity";
	
	private MyApplication mApp;
	
	private Button btn_complete;
	private TextView tv_title;
	private ImageView iv_back;
	private EditText et_content;
	private ProgressDialog dialog;
	/**
	 * getStringExtra returns null for a missing extra, and these values go into the request map
	 * unchanged.
	 */
	private String id,title,type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		getData();
		iniView();
		setData();
		setListener();
	}
	
	private void getData() {
		mApp=(MyApplication) this.getApplication(); 
		Intent intent=this.getIntent();
		id=intent.getStringExtra("id");
		title=intent.getStringExtra("title");
		type=intent.getStringExtra("type");
	}

	private void iniView() {
		btn_complete=(Button) this.findViewById(R.id.btn_complete);
		iv_back=(ImageView) this.findViewById(R.id.iv_back);
		tv_title=(TextView) this.findViewById(R.id.tv_title);
		et_content=(EditText) this.findViewById(R.id.et_content);
		dialog=new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在提交反馈,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}
	
	private void setData() {
		tv_title.setText(title);
	}
	
	private void setListener() {
		btn_complete.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_complete:
			// The content is not trimmed, so it is checked and sent exactly as typed.
			String content=et_content.getText().toString();
			if(!AppTools.checkNull(content)){
				ToastUtil.show(this, "请输入反馈内容");
				et_content.requestFocus();
				break;
			}
			
			// The network is checked before the dialog is shown, so the dialog only appears when a
			// request is actually sent.
			if(!AppTools.checkNetwork(getApplicationContext())){
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				break;
			}
			dialog.show();
			Map<String, String> options=new HashMap<String, String>();
			options.put("SRC_ID", id);
			options.put("BACK_CONTENT", content);
			options.put("TYPE", type);
			options.put("INPUT_USER", mApp.loginUser.getName());
			options.put("INPUT_USERID", mApp.loginUser.getId()+"");
			options.put("sessionkey", mApp.sessionKey);
			HouseService.getInstance().feedback(options, feedbackCB);
			break;
		default:
			break;
		}
	}

	private Callback<BaseJSON> feedbackCB=new Callback<BaseJSON>() {

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "反馈失败！");
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}

		@Override
		public void success(BaseJSON json, Response response) {
			try {
				// Only a status equal to JsonTools.SUCESS closes the screen. Any other status
				// leaves the text in place so the user can send it again.
				if(json.getMessage().getStatus().equals(JsonTools.SUCESS)){
					ToastUtil.show(getApplicationContext(), "反馈成功。。。");
					finish();
				}else{
					ToastUtil.show(getApplicationContext(), "反馈失败。。。");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}
	};
}
