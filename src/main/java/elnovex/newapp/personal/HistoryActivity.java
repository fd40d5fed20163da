/*
 * Shows the signed-in user's viewing history as a paged, pull-to-refresh list that switches
 * between houses and requests. A radio group sets flag and calls setDate, which empties the
 * current list, builds a fresh adapter and asks for page 1. Pull-down and scroll-to-end on
 * AutoListView go to loadData with 0 or 1. loadData sends currPageNum and the session key to
 * HouseService or ReqService and picks one of four Retrofit callbacks by list type and mode. Each
 * callback ends in setHListData or setRListData, which update the shared list, the list view's
 * state and the adapter.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.adapters.HistoryHourseAdapter;
import elnovex.newapp.adapters.HistoryReqAdapter;
import elnovex.newapp.entity.House;
import elnovex.newapp.entity.Req;
import elnovex.newapp.entity.json.HouseListJSON;
import elnovex.newapp.entity.json.ReqListJSON;
import elnovex.newapp.home.DetailHouseActivity;
import elnovex.newapp.home.DetailReqActivity;
import elnovex.newapp.service.HouseService;
import elnovex.newapp.service.ReqService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;
import elnovex.newapp.views.AutoListView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 
 * @ClassName: HistoryActivity
 * @Description: 看房历史列表
 *
 */
@SuppressLint("InflateParams")
public class HistoryActivity extends Activity implements
		View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private String TAG = "HistoryActivity";

	private MyApplication mApp;

	private ImageView iv_back;
	private RadioGroup rg_type;
	private AutoListView listView;
	private HistoryHourseAdapter adapter;
	private HistoryReqAdapter reqAdapter;

	/**
	 * hlist and rlist are handed to their adapters by reference and are only cleared and refilled
	 * in place, never replaced, so notifyDataSetChanged picks up the new rows.
	 */
	private List<House> hlist = new ArrayList<House>();
	private List<Req> rlist = new ArrayList<Req>();

	/**
	 * Chooses which list, adapter, service and detail screen every other method uses; only rg_type
	 * changes it.
	 */
	private boolean flag = true;// true:房源 false:需求

	/**
	 * One-based page counter shared by both list types. Refresh resets it to 1 and each load-more
	 * raises it before sending. A failed load steps it back, so the next scroll asks for the same
	 * page again.
	 */
	private int currPageNum = 1;// 当前页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		mApp = ((MyApplication) getApplication());
		iniView();
		setListener();
		setDate();
	}

	private void iniView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		listView = (AutoListView) findViewById(R.id.listView);
	}

	/**
	 * Runs at start and on each tab switch. The old list is emptied and a new adapter set before
	 * the request, so rows of the previous type are gone before page 1 arrives.
	 */
	private void setDate() {
		if (flag) {
			hlist.clear();
			adapter = new HistoryHourseAdapter(getApplicationContext(), hlist, mApp, hlist, listView);
			listView.setAdapter(adapter);
		} else {
			rlist.clear();
			reqAdapter = new HistoryReqAdapter(getApplicationContext(), rlist, mApp, rlist, listView);
			listView.setAdapter(reqAdapter);
		}
		loadData(0);
	}

	/**
	 * what is 0 for refresh and 1 for load-more. Without a network it only ends the matching
	 * spinner and reports zero results, leaving currPageNum untouched.
	 */
	private void loadData(int what) {
		if (!AppTools.checkNetwork(this.getApplicationContext())) {
			ToastUtil.show(this.getApplicationContext(), "当前无网络。。。");
			switch (what) {
			case 0:
				listView.onRefreshComplete();
				listView.setResultSize(0);
				break;
			case 1:
				listView.onLoadComplete();
				listView.setResultSize(0);
				break;
			}
			return;
		}
		Map<String, String> options = new HashMap<String, String>();
		// For example, after pages 1 and 2 are shown a load-more sends currPageNum 3, while a
		// refresh sends 1.
		if (what == 0)// 刷新
			currPageNum = 1;
		else
			// 加载
			currPageNum++;
		options.put("currPageNum", currPageNum + "");
		options.put("sessionkey", mApp.sessionKey);
		// Refresh and load-more need separate callbacks: they differ in whether the page replaces
		// or extends the list, and in whether a failure rolls currPageNum back.
		if (flag) {
			if (what == 0)
				HouseService.getInstance().getSuncoHistoryHouselist(options, houseListRCB);
			else
				HouseService.getInstance().getSuncoHistoryHouselist(options, houseListLCB);
		} else {
			if (what == 0)
				ReqService.getInstance().getSuncoHistoryReqlist(options, reqListRCB);
			else
				ReqService.getInstance().getSuncoHistoryReqlist(options, reqListLCB);
		}
	}

	/**
	 * Refresh callback for houses. On a network failure or a non-success status it still calls
	 * setHListData with an empty list, so the spinner stops and the shown list is cleared. Any
	 * exception while reading the reply also leaves houses empty and reaches the finally block.
	 */
	private Callback<HouseListJSON> houseListRCB = new Callback<HouseListJSON>() {

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "房源列表刷新失败！");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				List<House> houses = new ArrayList<House>();
				setHListData(houses, 0);
			}
		}

		@Override
		public void success(HouseListJSON json, Response response) {
			List<House> houses = new ArrayList<House>();
			try {
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					houses = json.getHouselist();
				} else {
					ToastUtil.show(getApplicationContext(), "房源列表刷新失败！" + json.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				setHListData(houses, 0);
			}
		}
	};

	/**
	 * Load-more callback for houses. On a failure or a non-success status, currPageNum is
	 * decremented to undo the increment in loadData. An empty page is then appended, so the footer
	 * finishes without adding rows.
	 */
	private Callback<HouseListJSON> houseListLCB = new Callback<HouseListJSON>() {

		@Override
		public void failure(RetrofitError error) {
			try {
				currPageNum--;
				ToastUtil.show(getApplicationContext(), "房源列表加载失败！");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				List<House> houses = new ArrayList<House>();
				setHListData(houses, 1);
			}
		}

		@Override
		public void success(HouseListJSON json, Response response) {
			List<House> houses = new ArrayList<House>();
			try {
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					houses = json.getHouselist();
				} else {
					currPageNum--;
					ToastUtil.show(getApplicationContext(), "房源列表加载失败！" + json.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				setHListData(houses, 1);
			}
		}
	};

	/**
	 * Request counterpart of houseListRCB; it reads getRequestlist and fills rlist.
	 */
	private Callback<ReqListJSON> reqListRCB = new Callback<ReqListJSON>() {

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "需求列表刷新失败！");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				List<Req> reqs = new ArrayList<Req>();
				setRListData(reqs, 0);
			}
		}

		@Override
		public void success(ReqListJSON json, Response response) {
			List<Req> reqs = new ArrayList<Req>();
			try {
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					reqs = json.getRequestlist();
				} else {
					ToastUtil.show(getApplicationContext(), "需求列表刷新失败！" + json.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				setRListData(reqs, 0);
			}
		}
	};

	/**
	 * Request counterpart of houseListLCB, with the same page rollback on failure.
	 */
	private Callback<ReqListJSON> reqListLCB = new Callback<ReqListJSON>() {

		@Override
		public void failure(RetrofitError error) {
			try {
				currPageNum--;
				ToastUtil.show(getApplicationContext(), "需求列表加载失败！");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				List<Req> reqs = new ArrayList<Req>();
				setRListData(reqs, 1);
			}
		}

		@Override
		public void success(ReqListJSON json, Response response) {
			List<Req> reqs = new ArrayList<Req>();
			try {
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					reqs = json.getRequestlist();
				} else {
					currPageNum--;
					ToastUtil.show(getApplicationContext(), "需求列表加载失败！" + json.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				setRListData(reqs, 1);
			}
		}
	};

	/**
	 * Mode 0 replaces hlist and mode 1 appends to it. The result size given to listView is the
	 * size of this page alone, not the whole list; for example, 10 shown rows plus an empty page
	 * report 0.
	 */
	private void setHListData(List<House> houses, int what) {
		switch (what) {
		case 0:
			listView.onRefreshComplete();// 刷新
			hlist.clear();
			hlist.addAll(houses);
			break;
		case 1:
			listView.onLoadComplete();// 加载
			hlist.addAll(houses);
			break;
		}
		listView.setResultSize(houses.size());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same as setHListData, but for rlist and reqAdapter.
	 */
	private void setRListData(List<Req> reqs, int what) {
		switch (what) {
		case 0:
			listView.onRefreshComplete();// 刷新
			rlist.clear();
			rlist.addAll(reqs);
			break;
		case 1:
			listView.onLoadComplete();// 加载
			rlist.addAll(reqs);
			break;
		}
		listView.setResultSize(reqs.size());
		reqAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		// The item is read from whichever adapter is currently set, which matches flag because
		// setDate swaps the adapter whenever flag changes. The id is sent as a string extra with
		// action "lobby", and requests also pass their type as src_type.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				if (flag) {
					House house = (House) parent.getAdapter().getItem(position);
					String hid = house.getId() + "";
					intent.putExtra("hid", hid);
					intent.putExtra("action", "lobby");

					intent.setClass(HistoryActivity.this, DetailHouseActivity.class);
				} else {
					Req req = (Req) parent.getAdapter().getItem(position);
					String rid = req.getId() + "";
					intent.putExtra("rid", rid);
					intent.putExtra("src_type", req.getType());
					intent.putExtra("action", "lobby");

					intent.setClass(HistoryActivity.this, DetailReqActivity.class);
				}
				startActivity(intent);
			}
		});
		// Any other checked id leaves flag and the list as they are.
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_type_house:
					flag = true;
					setDate();
					break;
				case R.id.rb_type_req:
					flag = false;
					setDate();
					break;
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
		}
	}
}
