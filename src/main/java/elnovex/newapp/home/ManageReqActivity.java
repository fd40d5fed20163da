/*
 * Shows the logged-in user's own Req records in a paged list, switchable between buy and rent
 * types and filterable by region. onCreate leaves early without a login, otherwise it prepares
 * views and listeners and calls setDate, which binds a new adapter over the shared list and asks
 * loadData for page 1. loadData builds the request from the page counter, the region text and the
 * type flag, and sends it with a callback chosen by refresh or load-more. Both callbacks pass the
 * returned records to setListData, which replaces or appends rows and closes the list view's
 * pending state.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.adapters.ManageReqAdapter;
import elnovex.newapp.entity.Req;
import elnovex.newapp.entity.json.ReqListJSON;
import elnovex.newapp.service.ReqService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.DataTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;
import elnovex.newapp.views.AutoListView;
import elnovex.newapp.views.AutoListView.OnLoadListener;
import elnovex.newapp.views.AutoListView.OnRefreshListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as its own click, refresh and load-more listener; setListener registers it for each.
 */
@SuppressLint("HandlerLeak")
public class ManageReqActivity extends Activity implements OnClickListener,
		OnRefreshListener, OnLoadListener {

	/**
	 * Log tag for the URLs printed by the callbacks.
	 */
	private String TAG = ManageReqActivity.class.getSimpleName();

	private MyApplication mApp;
	private ImageView iv_back, iv_search;
	private AutoCompleteTextView ac_search;
	private RadioGroup rg_type;

	private AutoListView listView;
	private ManageReqAdapter adapter;

	/**
	 * Rows shown by the adapter; each update clears or appends here and then notifies the adapter,
	 * and setDate reuses this same object for the new adapter.
	 */
	private List<Req> list = new ArrayList<Req>();
	/**
	 * true asks for the buy type, false for the rent type; set only by the radio group.
	 */
	private boolean flag = true;
	/**
	 * Current page. Refresh resets it to 1, load-more raises it before sending, and a failed
	 * load-more lowers it back: from 3 a failed load-more sends 4 and returns to 3.
	 */
	private int currPageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_req);
		mApp = (MyApplication) getApplication();
		// The early return keeps the rest of setup, which reads the login user, from running after
		// finish.
		if (mApp.loginUser == null) {
			ToastUtil.show(ManageReqActivity.this, "登录信息已过期，请重新登录！");
			finish();
			return;
		}
		// A default city is needed before iniView looks up region suggestions for it.
		if (!AppTools.checkNull(mApp.loginUser.getCity())) {
			mApp.loginUser.setCity("天津");
		}
		iniView();
		setListener();
		setDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 once when the application's ifDel flag is set, clearing the flag
		// first.
		if (mApp.ifDel) {
			mApp.ifDel = false;
			setDate();
		}
	}

	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		ac_search = (AutoCompleteTextView) findViewById(R.id.ac_search);
		// Autocomplete suggestions are the regions of the user's city; this local list hides the
		// field of the same name.
		List<String> list = DataTools.getCityRegions(mApp.loginUser.getCity());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(),
				R.layout.activity_auto_complete_new_style, list);
		ac_search.setAdapter(adapter);
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		listView = (AutoListView) findViewById(R.id.listView);
	}

	/**
	 * Empties the rows, rebinds a new adapter over the same list and starts a page 1 request.
	 */
	private void setDate() {
		list.clear();
		adapter = new ManageReqAdapter(getApplicationContext(), list);
		listView.setAdapter(adapter);
		loadData(0);
	}

	// what: 0 = refresh from the first page, 1 = load the next page
	private void loadData(int what) {
		// Without a network the request is skipped, so the pending refresh or load state is closed
		// here with zero results.
		if (!AppTools.checkNetwork(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), "当前无网络。。。");
			switch (what) {
			case 0:
				listView.onRefreshComplete();
				listView.setResultSize(0);
				break;
			case 1:
				listView.onLoadComplete();
				listView.setResultSize(0);
				break;
			default:
				break;
			}
		} else {
			Map<String, String> options = new HashMap<String, String>();
			if (what == 0) {
				currPageNum = 1;
			} else {
				// The counter advances when the request is sent; a failed load-more steps it back.
				currPageNum++;
			}
			// The request carries the page, the owning user id and the region text, which can be
			// empty.
			options.put("currPageNum", String.valueOf(currPageNum));
			options.put("DUTY_USERID", String.valueOf(mApp.loginUser.getId()));
			String search = ac_search.getText().toString();
			options.put("REGION", search);
			// The flag selects one of two fixed source types for the request.
			if (flag) {
				options.put("SRC_TYPE", "求买");
			} else {
				options.put("SRC_TYPE", "求租");
			}
			options.put("sessionkey", mApp.sessionKey);
			// Refresh and load-more need different handling of the reply, so each has its own
			// callback.
			if (what == 0) {
				ReqService.getInstance().getRequestList(options, reqListRCB);
			} else {
				ReqService.getInstance().getRequestList(options, reqListLCB);
			}
		}
	}

	/**
	 * Refresh callback: a success status replaces the rows with the returned records; any other
	 * status shows the server message and leaves an empty list.
	 */
	private Callback<ReqListJSON> reqListRCB = new Callback<ReqListJSON>() {
		@Override
		public void success(ReqListJSON jo, Response response) {
			List<Req> reqs = new ArrayList<Req>();
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				if (jo.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					reqs = jo.getRequestlist();
				} else {
					ToastUtil.show(getApplicationContext(), "需求列表刷新失败！"
							+ jo.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// finally makes sure setListData runs even if handling the reply throws, so the
				// refresh indicator always closes.
				setListData(reqs, 0);
			}

		}

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "需求列表刷新失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				List<Req> reqs = new ArrayList<Req>();
				setListData(reqs, 0);
			}
		}
	};

	/**
	 * Load-more callback: appends on a success status; on a failed status or request it lowers
	 * currPageNum so the missing page is asked for again.
	 */
	private Callback<ReqListJSON> reqListLCB = new Callback<ReqListJSON>() {
		@Override
		public void success(ReqListJSON jo, Response response) {
			List<Req> reqs = new ArrayList<Req>();
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				if (jo.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					reqs = jo.getRequestlist();
				} else {
					currPageNum--;
					ToastUtil.show(getApplicationContext(), "需求列表刷新失败！"
							+ jo.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				setListData(reqs, 1);
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				currPageNum--;
				ToastUtil.show(getApplicationContext(), "需求列表刷新失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				List<Req> reqs = new ArrayList<Req>();
				setListData(reqs, 1);
			}
		}
	};

	/**
	 * 0 replaces the rows and closes the refresh state, 1 appends and closes the load state.
	 * setResultSize receives only this batch's count; e.g. 10 new records after 30 shown passes
	 * 10.
	 */
	private void setListData(List<Req> reqs, int what) {
		switch (what) {
		case 0:
			listView.onRefreshComplete();
			list.clear();
			list.addAll(reqs);
			break;
		case 1:
			listView.onLoadComplete();
			list.addAll(reqs);
			break;
		default:
			break;
		}
		listView.setResultSize(reqs.size());
		adapter.notifyDataSetChanged();
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The Req id is taken from the tag on the row's title view, which the adapter must
				// set, and sent with action "manage" to the detail screen.
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				String rid = tv_title.getTag().toString();
				Intent intent = new Intent();
				intent.putExtra("rid", rid);
				intent.putExtra("action", "manage");
				intent.setClass(ManageReqActivity.this, DetailReqActivity.class);
				startActivity(intent);
			}
		});
		rg_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Changing type clears the region text and reloads page 1 with the new flag.
				switch (checkedId) {
				case R.id.rb_type_sale:
					flag = true;
					ac_search.setText("");
					setDate();
					break;
				case R.id.rb_type_rent:
					flag = false;
					ac_search.setText("");
					setDate();
					break;
				default:
					break;
				}
			}
		});
		ac_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Local return value only; it does not touch the buy/rent field.
				boolean flag = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					// The keyboard's search action reuses the search button's click path and
					// reports the action as handled.
					iv_search.callOnClick();
					flag = true;
					break;
				default:
					break;
				}
				return flag;
			}
		});
		ac_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the region text reloads page 1 without a region filter.
				if (s == null || s.toString().equals("")) {
					loadData(0);
				}

			}
		});
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_search:
			// Only searches when AppTools.checkNull accepts the trimmed text; otherwise a toast
			// asks for input. The list is emptied on screen before the request goes out.
			String search = ac_search.getText().toString().trim();
			if (AppTools.checkNull(search)) {
				AppTools.hideIme(ac_search);
				list.clear();
				adapter.notifyDataSetChanged();
				loadData(0);
			} else {
				ToastUtil.show(getApplicationContext(), "请输入查询内容");
			}
			break;
		default:
			break;
		}
	}
}
