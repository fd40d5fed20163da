/*
 * Shows the user's favorites in one paged, pull-to-refresh list that switches between house
 * listings and requests. `flag` picks the list, adapter, service and callbacks in use, and
 * `setDate` rebuilds the adapter for that list and starts a refresh. `loadData` sends the session
 * key and `currPageNum`, choosing one of four callbacks by list type and by refresh or load-more.
 * Each callback hands its batch, or an empty list, to `setHListData` or `setRListData`, which
 * replace or append and notify the adapter. Tapping an item opens the matching detail screen.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.adapters.FavoritesHourseAdapter;
import elnovex.newapp.adapters.FavoritesReqAdapter;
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
 * @Description 我的收藏页面
 */
@SuppressLint("InflateParams")
public class FavoritesActivity extends Activity implements View.OnClickListener, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	private ImageView iv_back;
	private RadioGroup rg_type;
	private AutoListView listView;

	private MyApplication mApp;
	private FavoritesHourseAdapter adapter;
	private FavoritesReqAdapter reqAdapter;
	private String TAG = "FavoritesActivity";
	private List<House> hlist = new ArrayList<House>();
	private List<Req> rlist = new ArrayList<Req>();

	/**
	 * Only the radio group listener changes this, and it always calls `setDate` right after, so
	 * the installed adapter, the list being filled and the callbacks in use stay in step.
	 */
	private boolean flag = true;// true 显示房源，false 显示需求
	/**
	 * This is the last page requested. Refresh resets it to 1, and load-more increments it before
	 * sending. The load-more callbacks decrement it again when the server reports failure or the
	 * call fails, so the next load-more asks for the same page.
	 */
	private int currPageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		mApp = (MyApplication) getApplication();
		// `iniView` must run first because `setListener` and `setDate` both use the views it looks
		// up.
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
	 * Clears the active list and binds a new adapter to it before refreshing, so `adapter` or
	 * `reqAdapter` exists by the time a callback calls `notifyDataSetChanged`.
	 */
	private void setDate() {
		if (flag) {
			hlist.clear();
			adapter = new FavoritesHourseAdapter(getApplicationContext(), hlist, mApp, hlist, listView);
			listView.setAdapter(adapter);
		} else {
			rlist.clear();
			reqAdapter = new FavoritesReqAdapter(getApplicationContext(), rlist, mApp, rlist, listView);
			listView.setAdapter(reqAdapter);
		}
		loadData(0);
	}

	/**
	 * @param what 0 刷新，1 加载更多
	 */
	private void loadData(int what) {
		// With no network no request is sent and `currPageNum` is left unchanged. The list view's
		// pending refresh or load is still ended, and it is told the batch size is 0.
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
			}
		} else {
			Map<String, String> options = new HashMap<String, String>();
			// For example, after pages 1 and 2 are loaded, load-more requests page 3, while a
			// refresh at any point goes back to page 1.
			if (what == 0) {
				currPageNum = 1;
			} else {
				currPageNum++;
			}
			options.put("currPageNum", currPageNum + "");
			options.put("sessionkey", mApp.sessionKey);
			if (flag) {
				if (what == 0) {
					HouseService.getInstance().getSuncoFavoriteHouselist(options, houseListRCB);
				} else {
					HouseService.getInstance().getSuncoFavoriteHouselist(options, houseListLCB);
				}
			} else {
				if (what == 0) {
					ReqService.getInstance().getSuncoFavoriteReqlist(options, reqListRCB);
				} else {
					ReqService.getInstance().getSuncoFavoriteReqlist(options, reqListLCB);
				}
			}
		}
	}

	/**
	 * Refresh callback for houses. The `finally` block always ends the refresh. If the status is
	 * not `JsonTools.SUCESS` or an exception is thrown before the assignment, `houses` stays empty
	 * and the visible house list is cleared.
	 */
	private Callback<HouseListJSON> houseListRCB = new Callback<HouseListJSON>() {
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
	};
	/**
	 * Load-more callback for houses. A non-success status rolls `currPageNum` back, and the batch,
	 * possibly empty, is appended in `finally` so the load indicator always stops.
	 */
	private Callback<HouseListJSON> houseListLCB = new Callback<HouseListJSON>() {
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
	};
	/**
	 * Refresh callback for requests, working the same way as `houseListRCB` but filling `rlist`.
	 */
	private Callback<ReqListJSON> reqListRCB = new Callback<ReqListJSON>() {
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
	};
	/**
	 * Load-more callback for requests. It rolls back the page number on a non-success status or
	 * failure and always appends through `setRListData`.
	 */
	private Callback<ReqListJSON> reqListLCB = new Callback<ReqListJSON>() {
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
	};

	/**
	 * 给房源列表赋值
	 * 
	 * @param mList
	 * @param what
	 */
	private void setHListData(List<House> mList, int what) {
		// Case 0 (refresh) replaces the whole list, and case 1 (load-more) appends to it. Any
		// other value skips both but still notifies.
		switch (what) {
		case 0:
			listView.onRefreshComplete();
			hlist.clear();
			hlist.addAll(mList);
			break;
		case 1:
			listView.onLoadComplete();
			hlist.addAll(mList);
			break;
		}
		// The list view receives the size of this batch only, not the running total. A failed call
		// always reports 0.
		listView.setResultSize(mList.size());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 给需求列表赋值
	 * 
	 * @param mList
	 * @param what
	 */
	private void setRListData(List<Req> mList, int what) {
		switch (what) {
		case 0:
			listView.onRefreshComplete();
			rlist.clear();
			rlist.addAll(mList);
			break;
		case 1:
			listView.onLoadComplete();
			rlist.addAll(mList);
			break;
		}
		listView.setResultSize(mList.size());
		reqAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		// The item comes from the adapter the list actually holds, not from `hlist` or `rlist`
		// directly. The cast follows `flag`, which matches that adapter because `setDate` swaps
		// both together.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				if (flag) {
					House house = (House) parent.getAdapter().getItem(position);
					// The id is sent as a string extra, together with `action` set to "lobby".
					String hid = house.getId() + "";
					intent.putExtra("hid", hid);
					intent.putExtra("action", "lobby");
					intent.setClass(FavoritesActivity.this, DetailHouseActivity.class);
				} else {
					Req req = (Req) parent.getAdapter().getItem(position);
					String rid = req.getId() + "";
					intent.putExtra("rid", rid);
					intent.putExtra("src_type", req.getType());
					intent.putExtra("action", "lobby");
					intent.setClass(FavoritesActivity.this, DetailReqActivity.class);
				}

				startActivity(intent);
			}
		});

		// Changing tabs discards the other tab's loaded pages, because `setDate` clears the list
		// and reloads from page 1.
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

	/**
	 * Pull-to-refresh maps to mode 0 and scrolling to the end maps to mode 1.
	 */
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
