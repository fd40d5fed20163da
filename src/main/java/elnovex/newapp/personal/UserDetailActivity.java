/*
 * Fetches one user's profile by id and shows it in six labels. getData checks the "userid" extra
 * and the network, then MyAsyncTask posts the id and the session key to the getUserDetail endpoint
 * off the main thread. onPostExecute wraps the raw response string in message 0 for handler, which
 * parses it with Gson into UserJSON and fills the labels through setData. The progress dialog is
 * shown in onPreExecute and dismissed both in onPostExecute and at the end of handleMessage.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.entity.User;
import elnovex.newapp.entity.json.UserJSON;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.HttpUtils;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class UserDetailActivity extends Activity implements View.OnClickListener{
	private String TAG = "UserDetailActivity";
	private ProgressDialog dialog;
	private User user;
	private ImageView iv_back;
	private TextView tv_phone, tv_name, tv_sex, tv_birthday, tv_district, tv_section ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		iniView();
		getData();
		setListener();
	}

	/**
	 * Created on the main thread, so handleMessage runs there; only message 0 is parsed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = msg.obj.toString();
			switch (msg.what) {
			case 0:
				try {
					// Parse errors and missing fields both land in the catch below, which shows a
					// generic failure toast.
					UserJSON json = new Gson().fromJson(response, UserJSON.class);
					if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
						user = json.getUser();
						setData();
					} else {
						ToastUtil.show(getApplicationContext(), "获取用户信息失败！" + json.getMessage().getMessage());
					}
				} catch (Exception e) {
					ToastUtil.show(getApplicationContext(), "获取用户信息失败！");
				}
				break;

			default:
				break;
			}

			dialog.dismiss();
		}
	};
	private void setData() {
		// A null user leaves the labels as the layout defines them.
		if (user != null) {
			tv_phone.setText("电话：" + user.getPhone());
			tv_name.setText("姓名：" + user.getName());
			tv_sex.setText("性别：" + user.getSex());
			tv_birthday.setText("出生年月：" + user.getBirthday());
			tv_district.setText("服务区域：" + user.getDistrict());
			tv_section.setText("服务板块：" + user.getSection());
		}
	}
	/**
	 * Inner class, so it can reach dialog, handler and getApplication() of the activity.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[1] is the request url, params[2] the user id
			Map<String, Object> params2 = new HashMap<String, Object>();
			params2.put("id", params[2]);
			params2.put("sessionkey", ((MyApplication) getApplication()).sessionKey);
			// The returned string goes unchanged to onPostExecute as result.
			return HttpUtils.sendPostMethod(params[1], params2, "utf-8");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	
	private void getData() {
		String userid = getIntent().getStringExtra("userid");
		// When AppTools.checkNull accepts the id, the request goes ahead; otherwise a toast is
		// shown and the screen closes.
		if(AppTools.checkNull(userid))
		{
			if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				// Offline closes the screen instead of leaving empty labels.
				finish();
			} else {
				// The first argument is never read by doInBackground; only indices 1 and 2 are
				// used.
				new MyAsyncTask().execute("", AppTools.URL_ROOT + "agent/v1/user/getUserDetail", userid);
			}
		}
		else {
			ToastUtil.show(getApplicationContext(), "用户id错误。。。");
			finish();
		}

	}

	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		tv_birthday = (TextView)findViewById(R.id.tv_birthday);
		tv_district = (TextView)findViewById(R.id.tv_district);
		tv_section = (TextView)findViewById(R.id.tv_section);
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在获取信息,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}
	private void setListener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
