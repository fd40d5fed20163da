/*
 * Shows the step list for one contract's transfer. getDate reads the "tid", "code" and "type"
 * extras set by TransferProcessActivity, writes code and type into the header labels, and requests
 * the process list with the contract id as "cid" and the session key from MyApplication. The
 * callback swaps mList and binds a new TransferProcessAdapter only when entries come back.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.adapters.TransferProcessAdapter;
import elnovex.newapp.entity.TransferProcess;
import elnovex.newapp.entity.json.TransferProcessListJSON;
import elnovex.newapp.service.ContractService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TransferProcessDetailActivity extends Activity implements View.OnClickListener{
	private String TAG = "TransferProcessDetailActivity";
	private ListView listView;
	private List<TransferProcess> mList = new ArrayList<TransferProcess>();
	private TransferProcessAdapter adapter;
	private ImageView iv_back;
	private MyApplication mApp;
	private TextView tv_code, tv_type;
	/**
	 * The "" defaults are overwritten in getDate by the intent extras; a missing extra leaves
	 * null, and string concatenation then shows "null" in the label.
	 */
	private String code = "";
	private String id = "";
	private String type = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_detail_process);
		mApp = (MyApplication)getApplication();
		iniView();
		getDate();
		setListener();
	}
	private void iniView() {
		iv_back = (ImageView)findViewById(R.id.iv_back);
		tv_code = (TextView)findViewById(R.id.tv_code);
		tv_type = (TextView)findViewById(R.id.tv_type);
		listView = (ListView)findViewById(R.id.listView);
	
	}
	private void setDate() {
		adapter = new TransferProcessAdapter(getApplicationContext(), mList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private Callback<TransferProcessListJSON> transferProcessListRCB = new Callback<TransferProcessListJSON>() {

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "列表加载失败！");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void success(TransferProcessListJSON json, Response response) {
			try {
				// Same status rule as the contract list: anything other than JsonTools.SUCESS
				// shows the failure toast with the server message.
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					mList = json.getTransferlist();
					// An empty or null result shows nothing and raises no toast, so the list
					// simply stays blank.
					if ( mList != null && !mList.isEmpty()) {
						setDate();
					}
				} else {
					ToastUtil.show(getApplicationContext(), "列表加载失败！"
							+ json.getMessage().getMessage());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void getDate() {
		Intent intent = getIntent();
		id = intent.getStringExtra("tid");
		code = intent.getStringExtra("code");
		type = intent.getStringExtra("type");
		tv_code.setText("合同号：" + code);
		tv_type.setText("过户类型：" + type);
		// When offline this only warns; the request below is still sent.
		if (!AppTools.checkNetwork(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), "当前无网络。。。");
		}
		Map<String, String> options = new HashMap<String, String>();
		// The "cid" parameter carries the value passed in as the "tid" extra.
		options.put("cid", id);
		options.put("sessionkey", mApp.sessionKey);
		ContractService.getInstance().getTransferProcessList(options, transferProcessListRCB);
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
