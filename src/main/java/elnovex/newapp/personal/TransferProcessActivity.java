/*
 * Lists the contracts with transfer progress for the current session and opens the detail screen
 * for a tapped row. onCreate binds the views, sends the contract-list request with the session key
 * held by MyApplication, then attaches the listeners. The Retrofit callback replaces mList and
 * builds the adapter only when the list has entries. Tapping a row passes the contract's id (as a
 * string), code and type as extras to TransferProcessDetailActivity.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.adapters.ContractListAdapter;
import elnovex.newapp.entity.Contract;
import elnovex.newapp.entity.json.ContractListJSON;
import elnovex.newapp.service.ContractService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TransferProcessActivity extends Activity implements View.OnClickListener{
	private String TAG = "TransferProcessActivity";
	private ListView listView;
	private List<Contract> mList = new ArrayList<Contract>();
	private ContractListAdapter adapter;
	private ImageView iv_back;
	/**
	 * Application object cast from getApplication(); it supplies the sessionKey sent with the
	 * request.
	 */
	private MyApplication mApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_process);
		mApp = (MyApplication)getApplication();
		iniView();
		getDate();
		setListener();
	}
	private void iniView() {
		iv_back = (ImageView)findViewById(R.id.iv_back);
		listView = (ListView)findViewById(R.id.listView);
	
	}
	private void setDate() {
		// A new adapter is built on each successful load, bound to the list just received.
		adapter = new ContractListAdapter(getApplicationContext(), mList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private Callback<ContractListJSON> contractListRCB = new Callback<ContractListJSON>() {

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "列表加载失败！");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void success(ContractListJSON json, Response response) {
			try {
				// Success is decided by comparing the server status with JsonTools.SUCESS; any
				// other status shows the failure toast with the server's own message appended.
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					mList = json.getContractList();
					// A null or empty list shows the "no records" toast and leaves whatever
					// adapter was already set, which is none on the first load.
					if (mList == null || mList.size() == 0) {
						ToastUtil.show(getApplicationContext(), "无过户进度记录！");
					}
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
		// When offline, the request is never sent, so the list stays empty.
		if (!AppTools.checkNetwork(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), "当前无网络。。。");
			return;
		}
		Map<String, String> options = new HashMap<String, String>();
		options.put("sessionkey", mApp.sessionKey);
		ContractService.getInstance().getContractList(options, contractListRCB);
	}
	private void setListener() {
		iv_back.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The item is taken from the adapter, so it matches the row that was tapped.
				Contract contract = (Contract) parent.getAdapter().getItem(
						position);
				// Converted to a string because the detail screen reads "tid" with getStringExtra.
				String tid = String.valueOf(contract.getId());
				intent.putExtra("tid", tid);
				intent.putExtra("code", contract
						.getCode());
				intent.putExtra("type", contract
						.getType());
				intent.setClass(TransferProcessActivity.this, TransferProcessDetailActivity.class);
				startActivity(intent);
			}
		});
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
