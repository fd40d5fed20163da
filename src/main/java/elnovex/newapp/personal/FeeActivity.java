/*
 * Lists commission records of one type, "1" or "0", chosen by a radio group, and shows the total
 * amount from the response. `getDate` sends the session key and type through `ContractService`
 * with a single callback. That callback refills `mList`, which is the same list held by
 * `FeeAdapter`, updates the total text and notifies the adapter in `finally`.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.adapters.FeeAdapter;
import elnovex.newapp.entity.Fee;
import elnovex.newapp.entity.json.FeeListJSON;
import elnovex.newapp.service.ContractService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @Description 返佣的页面
 */
public class FeeActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private ListView listView;
	private TextView tv_price;
	private RadioGroup rg_type;

	private MyApplication mApp;
	private FeeAdapter adapter;
	private String TAG = "FeeActivity";
	/**
	 * The adapter is built on this same list instance, so the callbacks change it in place instead
	 * of replacing it.
	 */
	private List<Fee> mList = new ArrayList<Fee>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee);
		mApp = (MyApplication) getApplication();
		iniView();
		// `iniView` must run before this call because the callback uses `adapter` and `tv_price`.
		getDate("1");
		setListener();
	}

	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_price = (TextView) findViewById(R.id.tv_price);
		listView = (ListView) findViewById(R.id.listView);
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		adapter = new FeeAdapter(getApplicationContext(), mList);
		listView.setAdapter(adapter);
	}

	/**
	 * `rb_jiejian` passes "1", which is also the initial load, and `rb_weijie` passes "0". The
	 * network check only shows a toast, and the request is sent either way.
	 */
	private void getDate(String type) {
		if (!AppTools.checkNetwork(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), "当前无网络。。。");
		}
		Map<String, String> options = new HashMap<String, String>();
		options.put("sessionkey", mApp.sessionKey);
		options.put("type", type);
		ContractService.getInstance().getFeelist(options, feeListRCB);
	}

	private Callback<FeeListJSON> feeListRCB = new Callback<FeeListJSON>() {
		@Override
		public void success(FeeListJSON json, Response response) {
			try {
				// The list is cleared before the status is checked, so a response with a
				// non-success status leaves the list empty.
				mList.clear();
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					if(json.getFeeList()!=null){
						mList.addAll(json.getFeeList());
					}
					if(mList==null||mList.size()==0){
						ToastUtil.show(getApplicationContext(), "无返佣记录！");
					}
					// The total is written only on success. Otherwise the text keeps the previous
					// type's total.
					tv_price.setText("总金额：" + json.getSum() + "元");
				} else {
					ToastUtil.show(getApplicationContext(), "列表加载失败！" + json.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				adapter.notifyDataSetChanged();
			}
		}

		// A failed call empties the list and leaves the total text as it was.
		@Override
		public void failure(RetrofitError error) {
			try {
				mList.clear();
				ToastUtil.show(getApplicationContext(), "列表加载失败！");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				adapter.notifyDataSetChanged();
			}
		}
	};

	private void setListener() {
		iv_back.setOnClickListener(this);
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_jiejian:
					getDate("1");
					break;
				case R.id.rb_weijie:
					getDate("0");
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

}
