/*
 * Second step of editing a saved requirement, working on the request object shared through the
 * application (mApp.mReq). It fills the floor, description, customer name and contact fields from
 * that object. On submit it checks all four, writes them back with the current time and sends the
 * request's fields, the login user id and the session key through ReqService.updateRequest. The
 * back arrow and the hardware back key copy the current text back without checks and return to
 * EditReqActivity, so edits carry between the two steps. When the server reports success, the
 * shared request is cleared and the screen closes.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.entity.json.BaseJSON;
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

/** 
 * @ClassName  EditReqCompleteActivity 
 * @Description  第二步编辑需求信息界面
 */

@SuppressLint("InflateParams")
public class EditReqCompleteActivity extends Activity implements View.OnClickListener{

	private String TAG="ReleaseReqCompleteActivity";
	
	private EditText et_floor,et_memo,et_contact,et_req_name;
	private TextView tv_submit;
	private ImageView iv_back;
	private ProgressDialog dialog;
	
	private MyApplication mApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_req_complete);
		// getDate must run first because it sets mApp, which setDate and onClick read. Its
		// finish() does not stop the rest of onCreate, so setDate checks mReq for null on its own.
		getDate();
		iniView();
		setListener();
		setDate();
	}
	
	/**
	 * Only values that pass AppTools.checkNull are copied into the fields; any other field keeps
	 * what the layout gives it.
	 */
	private void setDate() {
		if(mApp.mReq!=null){
			if(AppTools.checkNull(mApp.mReq.getFloor())){
				et_floor.setText(mApp.mReq.getFloor());
			}
			if(AppTools.checkNull(mApp.mReq.getMemo())){
				et_memo.setText(mApp.mReq.getMemo());
			}
			if(AppTools.checkNull(mApp.mReq.getReqName())){
				et_req_name.setText(mApp.mReq.getReqName());
			}
			if(AppTools.checkNull(mApp.mReq.getContact())){
				et_contact.setText(mApp.mReq.getContact());
			}
		}
		
	}

	private void getDate() {
		
		mApp=(MyApplication) this.getApplication(); 
		if(mApp.mReq==null){
			ToastUtil.show(this, "需求信息错误，请重新修改。。。");
			finish();
		}
	}

	private void iniView() {
		iv_back=(ImageView) this.findViewById(R.id.iv_back);
		tv_submit=(TextView) this.findViewById(R.id.tv_submit);
		
		et_floor=(EditText) this.findViewById(R.id.et_floor);
		et_req_name=(EditText) this.findViewById(R.id.et_req_name);
		et_memo=(EditText) this.findViewById(R.id.et_memo);
		et_contact=(EditText) this.findViewById(R.id.et_contact);
		
		// One dialog is built here and reused for every submit. It is shown just before the update
		// call and dismissed in both callback paths.
		dialog=new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在修改需求信息,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		// Contact is the last field. The Done key hides the keyboard and runs the submit handler
		// as if it were tapped. Returning true marks only that action as handled; other actions
		// return false.
		et_contact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag=false;
				if(actionId==EditorInfo.IME_ACTION_DONE){
					AppTools.hideIme(v);
					tv_submit.callOnClick();
					flag=true;
				}
				return flag;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// All four fields are read and trimmed before the switch, so both branches see the same
		// values and whitespace-only input counts as empty for the checks.
		Intent intent=new Intent();
		String floor=et_floor.getText().toString().trim();
		String memo=et_memo.getText().toString().trim();
		String contact=et_contact.getText().toString().trim();
		String req_name=et_req_name.getText().toString().trim();
		
		switch (v.getId()) {
		case R.id.iv_back:
			// Saving before leaving keeps partial, unchecked input in mApp.mReq for the previous
			// step to carry.
			mApp.mReq.setFloor(floor);
			mApp.mReq.setMemo(memo);
			mApp.mReq.setReqName(req_name);
			mApp.mReq.setContact(contact);
			intent.setClass(this, EditReqActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			finish();
			break;
		case R.id.tv_submit:
			// The checks follow the on-screen order, and only the first empty field is reported.
			// For example, with floor "3" and an empty description, the description toast shows,
			// that field gets focus, and break leaves before anything is saved or sent.
			if(!AppTools.checkNull(floor)){
				ToastUtil.show(this, "请输入所在楼层");
				et_floor.requestFocus();
				break;
			}else if(!AppTools.checkNull(memo)){
				ToastUtil.show(this, "请输入需求描述");
				et_memo.requestFocus();
				break;
			}else if(!AppTools.checkNull(req_name)){
				ToastUtil.show(this, "请输入客户称呼");
				et_req_name.requestFocus();
				break;
			}else if(!AppTools.checkNull(contact)){
				ToastUtil.show(this, "请输入客户联系方式");
				et_contact.requestFocus();
				break;
			}
			
			// The values are stored before the network check, so mApp.mReq holds the edits even
			// when nothing is sent.
			mApp.mReq.setFloor(floor);
			mApp.mReq.setMemo(memo);
			mApp.mReq.setReqName(req_name);
			mApp.mReq.setContact(contact);
			mApp.mReq.setInputDay(AppTools.getCurrentTime());
			
			if(!AppTools.checkNetwork(getApplicationContext())){
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				break;
			}
			
			dialog.show();
			// The map keys are the server's parameter names. Numeric ids become strings through
			// +"".
			Map<String, String> options=new HashMap<String, String>();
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
			options.put("DUTY_UID",mApp.loginUser.getId()+"");
			options.put("ID",mApp.mReq.getId()+"");
			options.put("sessionkey",mApp.sessionKey);
			ReqService.getInstance().updateRequest(options, modifyCB);
			break;
		default:
			break;
		}
	}
	
	/**
	 * In failure the toast and log sit inside try, and finally dismisses the dialog even if they
	 * throw.
	 */
	private Callback<BaseJSON> modifyCB=new Callback<BaseJSON>() {

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "需求修改失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}

		@Override
		public void success(BaseJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				// A status equal to JsonTools.SUCESS clears the shared request, so stale data is
				// not reused, and closes the screen. Any other status keeps the screen open and
				// appends the server's message to the toast.
				if(json.getMessage().getStatus().equals(JsonTools.SUCESS)){
					mApp.mReq=null;
					ToastUtil.show(getApplicationContext(), "需求修改成功！");
					finish();
				}else{
					ToastUtil.show(getApplicationContext(), "需求修改失败！"+json.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reuses the back arrow's handler, which saves, opens EditReqActivity and
		// finishes this screen.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			iv_back.callOnClick();
		}
		return false;
	}
}
