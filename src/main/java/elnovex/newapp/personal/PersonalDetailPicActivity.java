/*
 * Lets the user pick one of ten preset avatars and saves the choice on the server. A tap on a head
 * passes that head's number to modifyHead. modifyHead stores the number in the avatar field, shows
 * the progress dialog and sends it with the session key through UserService. The modifyHeadCB
 * callback then reads the same field. If the server returns the success status, the callback
 * copies the number into the logged-in user held by MyApplication and closes the screen. Both
 * callback paths dismiss the dialog.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.service.UserService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PersonalDetailPicActivity extends Activity implements OnClickListener{
	private String TAG="PersonalDetailPicActivity";
	private MyApplication mApp;
	private ImageView iv_back,iv_head1,iv_head2,iv_head3,iv_head4
	,iv_head5,iv_head6,iv_head7,iv_head8,iv_head9,iv_head10;
	private ProgressDialog dialog;
	/**
	 * The id of the most recent tap, shared with modifyHeadCB. The callback saves this field
	 * rather than anything from the reply, so it holds whatever head was tapped last when the
	 * answer arrives.
	 */
	String avatar="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_detail_pic);
		getDate();
		iniView();
		setListener();
	}
	private void getDate() {
		mApp=(MyApplication) getApplication();
	}
	private void iniView() {
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_head1=(ImageView) findViewById(R.id.iv_head1);
		iv_head2=(ImageView) findViewById(R.id.iv_head2);
		iv_head3=(ImageView) findViewById(R.id.iv_head3);
		iv_head4=(ImageView) findViewById(R.id.iv_head4);
		iv_head5=(ImageView) findViewById(R.id.iv_head5);
		iv_head6=(ImageView) findViewById(R.id.iv_head6);
		iv_head7=(ImageView) findViewById(R.id.iv_head7);
		iv_head8=(ImageView) findViewById(R.id.iv_head8);
		iv_head9=(ImageView) findViewById(R.id.iv_head9);
		iv_head10=(ImageView) findViewById(R.id.iv_head10);
		dialog=new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在修改头像,请稍后....");
		// Touching outside the dialog does not close it, so the head grid stays covered while a
		// request is in flight.
		dialog.setCanceledOnTouchOutside(false);
	}
	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_head1.setOnClickListener(this);
		iv_head2.setOnClickListener(this);
		iv_head3.setOnClickListener(this);
		iv_head4.setOnClickListener(this);
		iv_head5.setOnClickListener(this);
		iv_head6.setOnClickListener(this);
		iv_head7.setOnClickListener(this);
		iv_head8.setOnClickListener(this);
		iv_head9.setOnClickListener(this);
		iv_head10.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// This check runs before the switch, so while offline a head does nothing except show the
		// toast; the back icon still closes the screen.
		if(v.getId() != R.id.iv_back && !AppTools.checkNetwork(getApplicationContext())){
			ToastUtil.show(getApplicationContext(), "当前无网络。。。");
			return;
		}
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;		
		case R.id.iv_head1:
			modifyHead("1");
			break;		
		case R.id.iv_head2:
			modifyHead("2");
			break;		
		case R.id.iv_head3:
			modifyHead("3");
			break;		
		case R.id.iv_head4:
			modifyHead("4");
			break;		
		case R.id.iv_head5:
			modifyHead("5");
			break;		
		case R.id.iv_head6:
			modifyHead("6");
			break;		
		case R.id.iv_head7:
			modifyHead("7");
			break;		
		case R.id.iv_head8:
			modifyHead("8");
			break;		
		case R.id.iv_head9:
			modifyHead("9");
			break;
		case R.id.iv_head10:
			modifyHead("10");
			break;
		default:
			break;
		}
	}
	/**
	 * The argument is the head's number as text, "1" through "10". For example, tapping iv_head3
	 * sends avatar_id "3" and, on success, sets the user's avatar to "3".
	 */
	private void modifyHead(String i) {
		avatar=i;
		dialog.show();
		Map<String,String> options=new HashMap<String,String>();
		options.put("avatar_id", avatar);
		// The request carries the session key from MyApplication, so it depends on the login that
		// stored that key.
		options.put("sessionkey", mApp.sessionKey);
		UserService.getInstance().changUserAvatar(options, modifyHeadCB);				
	}
	private Callback<OldBaseJSON> modifyHeadCB=new Callback<OldBaseJSON>() {
		@Override
		public void success(OldBaseJSON result, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				// Only an exact match with JsonTools.SUCCESS counts as success; a null status goes
				// to the failure toast, which appends the server message.
				if(result.getStatus()!=null&&result.getStatus().equals(JsonTools.SUCESS)){
					// The local user is updated only after the server accepts the change, so
					// screens that read loginUser show the new head from then on.
					mApp.loginUser.setAvatar(avatar);
					ToastUtil.show(getApplicationContext(), "修改成功！");
					finish();
				}else{
					ToastUtil.show(getApplicationContext(), "修改失败！"+result.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The dismissal is in finally, so the dialog closes even when the success handling
				// throws.
				dialog.dismiss();
			}
		}		
		@Override
		public void failure(RetrofitError error) {
			try {
				// Network or HTTP errors land here; the user sees a generic failure toast and the
				// avatar field is left as it was.
				ToastUtil.show(getApplicationContext(), "修改失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}
	};
}
