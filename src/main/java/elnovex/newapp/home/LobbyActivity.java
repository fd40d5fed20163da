/*
 * Shows a browsable, filterable list of housing listings or housing requests, in one of four modes
 * chosen by a radio group and stored in flag. setDate rebuilds the district, price, house-type and
 * area menus for the mode, resets the filter labels and search box, attaches a fresh list adapter
 * and loads page 1. loadData turns the label texts and search text into query options and sends
 * them through HouseService or ReqService with a refresh or a load-more callback. Those callbacks
 * hand rows to setHListData or setRListData, which replace or append them. The label texts act as
 * shared filter state: a label that still shows its placeholder means that filter is off.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.adapters.LobbyHouseAdapter;
import elnovex.newapp.adapters.LobbyReqAdapter;
import elnovex.newapp.adapters.MenuCAdapter;
import elnovex.newapp.entity.House;
import elnovex.newapp.entity.LVItem;
import elnovex.newapp.entity.Req;
import elnovex.newapp.entity.json.HouseListJSON;
import elnovex.newapp.entity.json.ReqListJSON;
import elnovex.newapp.service.HouseService;
import elnovex.newapp.service.ReqService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.DataTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;
import elnovex.newapp.views.AutoListView;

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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Acts as the click handler for its own tabs, panels, back and search buttons, and as the
 * pull-to-refresh and load-more listener of the AutoListView.
 */
@SuppressLint("InflateParams")
public class LobbyActivity extends Activity implements View.OnClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private String TAG = "LobbyActivity";

	/**
	 * Filter tab labels; their text is both what the user sees and what loadData reads to decide
	 * which filters to send.
	 */
	private TextView tv_district, tv_price, tv_type, tv_area;
	/**
	 * Drop-down panels, one per tab; opening a tab shows its panel and hides the other three, and
	 * clicking a panel itself hides it.
	 */
	private LinearLayout ll_district, ll_price, ll_type, ll_area;
	/**
	 * lv_section lists the sections of the chosen district; it is shown only after a specific
	 * district is picked, and setDate hides it again.
	 */
	private ListView lv_district, lv_section, lv_price, lv_type, lv_area;
	/**
	 * Each adapter wraps the list of the same letter below, so those lists are cleared and
	 * refilled in place rather than replaced.
	 */
	private MenuCAdapter dAdapter, sAdapter, pAdapter, tAdapter, aAdapter;
	private MyApplication mApp;

	// 二手房、租房
	private List<House> hlist = new ArrayList<>();
	// 求购、求租
	private List<Req> rlist = new ArrayList<>();

	/**
	 * Menu entries for district, section, price, house type and area; each LVItem carries a chosen
	 * flag, and the item handlers clear all flags before marking the picked one.
	 */
	private List<LVItem> dList = new ArrayList<>();
	private List<LVItem> sList = new ArrayList<>();
	private List<LVItem> pList = new ArrayList<>();
	private List<LVItem> tList = new ArrayList<>();
	private List<LVItem> aList = new ArrayList<>();

	private AutoCompleteTextView ac_search;
	private ImageView iv_back, iv_search;
	private RadioGroup rg_type;
	private LobbyHouseAdapter adapter;
	private LobbyReqAdapter reqAdapter;
	private AutoListView listView;

	/**
	 * Current mode, kept as the id of the checked radio button and tested by setDate, loadData and
	 * every handler; it starts in the rental listing mode.
	 */
	private int flag = R.id.rb_type_rent;
	// 保存所选区域
	private String district = "";

	/**
	 * Page to request next: 1 after a refresh, raised by one for each load-more, and lowered again
	 * when a load-more fails so that the same page is requested next time.
	 */
	private int currPageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lobby);
		mApp = (MyApplication) getApplication();

		// Runs first so that the city is settled before iniView and setDate query DataTools with
		// it.
		getData();
		// Views and adapters must exist before setListener and setDate use them.
		iniView();
		setListener();
		setDate();
	}

	private void getData() {
		// Falls back to a fixed default city whenever AppTools.checkNull rejects the login user's
		// city.
		if (!AppTools.checkNull(mApp.loginUser.getCity()))
			mApp.loginUser.setCity("天津");
	}

	private void iniView() {
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_area = (TextView) findViewById(R.id.tv_area);

		ll_district = (LinearLayout) findViewById(R.id.ll_district);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);

		lv_district = (ListView) findViewById(R.id.lv_district);
		lv_section = (ListView) findViewById(R.id.lv_section);
		lv_price = (ListView) findViewById(R.id.lv_price);
		lv_type = (ListView) findViewById(R.id.lv_type);
		lv_area = (ListView) findViewById(R.id.lv_area);

		dAdapter = new MenuCAdapter(this, dList);
		lv_district.setAdapter(dAdapter);
		sAdapter = new MenuCAdapter(this, sList);
		lv_section.setAdapter(sAdapter);
		pAdapter = new MenuCAdapter(this, pList);
		lv_price.setAdapter(pAdapter);
		tAdapter = new MenuCAdapter(this, tList);
		lv_type.setAdapter(tAdapter);
		aAdapter = new MenuCAdapter(this, aList);
		lv_area.setAdapter(aAdapter);

		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_search = (ImageView) findViewById(R.id.iv_search);

		ac_search = (AutoCompleteTextView) findViewById(R.id.ac_search);
		// Search box suggestions are the regions of the user's city.
		List<String> list = DataTools.getCityRegions(mApp.loginUser.getCity());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.activity_auto_complete_new_style, list);
		ac_search.setAdapter(adapter);

		listView = (AutoListView) findViewById(R.id.listView);

	}

	/**
	 * Refills the section menu with the sections of district d in the current city; called only
	 * when a specific district is picked.
	 */
	private void setSDate(String d) {
		sList.clear();
		sList.addAll(DataTools.getCitySectionsBX(mApp.loginUser.getCity(), d));
		sAdapter.notifyDataSetChanged();
	}

	/**
	 * Resets everything for the current mode: menus refilled, labels back to placeholders, search
	 * box emptied, and a new list adapter attached so that rows of one kind never sit under the
	 * other kind's adapter. The final refresh runs even when flag matches none of the four modes.
	 */
	private void setDate() {
		dList.clear();
		sList.clear();
		pList.clear();
		tList.clear();
		aList.clear();
		if (flag == R.id.rb_type_rent || flag == R.id.rb_type_sale
				|| flag == R.id.rb_type_req_rent || flag == R.id.rb_type_req_sale) {
			dList.addAll(DataTools.getCityDistrictsBX(mApp.loginUser.getCity()));
			if (flag == R.id.rb_type_rent || flag == R.id.rb_type_req_rent) {
				// Both rental modes use the rent price ranges; both sale modes use the sale price
				// ranges.
				pList.addAll(DataTools.getLvItems(DataTools.rpricebx));
			} else {
				pList.addAll(DataTools.getLvItems(DataTools.pricebx));
			}
			tList.addAll(DataTools.getLvItems(DataTools.housetsbx));
			aList.addAll(DataTools.getLvItems(DataTools.areabx));
			dAdapter.notifyDataSetChanged();
			sAdapter.notifyDataSetChanged();
			pAdapter.notifyDataSetChanged();
			tAdapter.notifyDataSetChanged();
			aAdapter.notifyDataSetChanged();
			// Sections stay hidden until a district is chosen again.
			lv_section.setVisibility(View.GONE);
			district = "";
			tv_district.setText("区域");
			tv_price.setText("价格");
			tv_type.setText("户型");
			tv_area.setText("面积");
			ac_search.setText("");
			if (flag == R.id.rb_type_rent || flag == R.id.rb_type_sale) {
				hlist.clear();
				// Each mode switch builds a new adapter over hlist, the list that the house
				// callbacks fill.
				adapter = new LobbyHouseAdapter(getApplicationContext(), hlist);
				listView.setAdapter(adapter);
			} else {
				rlist.clear();
				reqAdapter = new LobbyReqAdapter(getApplicationContext(), rlist);
				listView.setAdapter(reqAdapter);
			}
		}
		loadData(0);
	}

	/**
	 * A what of 0 means a refresh that replaces the rows; 1 means a load-more that appends. Any
	 * other value counts as load-more for paging, but with no network it leaves the list's
	 * indicator open.
	 */
	private void loadData(int what) {

		// With no network the pending indicator is still closed and a result size of 0 is
		// reported; currPageNum is left untouched because this check comes first.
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
			return;
		}

		Map<String, String> options = new HashMap<>();
		if (what == 0) {
			currPageNum = 1;
		} else {
			currPageNum++;
		}
		if (flag == R.id.rb_type_rent || flag == R.id.rb_type_sale
				|| flag == R.id.rb_type_req_rent || flag == R.id.rb_type_req_sale) {
			options.put("currPageNum", currPageNum + "");
			if (flag == R.id.rb_type_rent) {
				// SRC_TYPE selects what the server returns: the literal rent or sale word for
				// listings, and -1 or 1 for the two request modes.
				options.put("SRC_TYPE", "租赁");
			} else if (flag == R.id.rb_type_sale) {
				options.put("SRC_TYPE", "买卖");
			} else if (flag == R.id.rb_type_req_rent) {
				options.put("SRC_TYPE", "-1");
			} else {
				options.put("SRC_TYPE", "1");
			}
			String search = ac_search.getText().toString();
			// REGION is always sent and is empty when the search box is blank.
			options.put("REGION", search);
			String dis = tv_district.getText().toString();
			String pri = tv_price.getText().toString();
			String type = tv_type.getText().toString();
			String area = tv_area.getText().toString();
			// A label equal to its placeholder means the filter is off. DIS1 may carry a section
			// name, because picking a section writes that name into tv_district.
			if (!dis.equals("区域"))
				options.put("DIS1", dis);
			if (!pri.equals("价格")) {
				// Strips the unit and turns an open upper bound into a range; for example, a label
				// such as 200万以上 becomes 200-999999, and 50-100万 becomes 50-100.
				pri = pri.replace("万", "");
				pri = pri.replace("以上", "-999999");
				options.put("PRICE", pri);
			}
			if (!type.equals("户型"))
				options.put("HOUSE_TYPE", type);
			if (!area.equals("面积")) {
				// Same rewriting for area: a label such as 144平米以上 becomes 144-999999.
				area = area.replace("平米", "");
				area = area.replace("以上", "-999999");
				options.put("AREA", area);
			}
			options.put("sessionkey", mApp.sessionKey);

			// Refresh and load-more use separate callbacks, so each reply knows whether to replace
			// or append and whether to step currPageNum back.
			if (flag == R.id.rb_type_rent || flag == R.id.rb_type_sale) {
				if (what == 0) {
					HouseService.getInstance().getSuncoHouseList(options,
							houseListRCB);
				} else {
					HouseService.getInstance().getSuncoHouseList(options,
							houseListLCB);
				}
			} else {
				if (what == 0) {
					ReqService.getInstance().getReqlist(options, reqListRCB);
				} else {
					ReqService.getInstance().getReqlist(options, reqListLCB);
				}
			}
		}

	}

	/**
	 * A what of 0 replaces hlist and 1 appends to it; either way the matching indicator on
	 * listView is closed. setResultSize gets the size of this batch, not the total. The house
	 * callbacks call this even on failure, passing an empty list.
	 */
	private void setHListData(List<House> houses, int what) {
		switch (what) {
		case 0:
			listView.onRefreshComplete();
			hlist.clear();
			hlist.addAll(houses);
			break;
		case 1:
			listView.onLoadComplete();
			hlist.addAll(houses);
			break;
		}
		listView.setResultSize(houses.size());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Mirror of setHListData for request rows, used by the request callbacks.
	 */
	private void setRListData(List<Req> reqs, int what) {
		switch (what) {
		case 0:
			listView.onRefreshComplete();
			rlist.clear();
			rlist.addAll(reqs);
			break;
		case 1:
			listView.onLoadComplete();
			rlist.addAll(reqs);
			break;
		}
		listView.setResultSize(reqs.size());
		reqAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		tv_district.setOnClickListener(this);
		tv_price.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		ll_district.setOnClickListener(this);
		ll_price.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_area.setOnClickListener(this);
		// The keyboard's search action hides the keyboard and then reuses the search button's
		// click path, so both go through the same non-empty check.
		ac_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					iv_search.callOnClick();
					return true;
				}
				return false;
			}
		});
		ac_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the box reloads page 1 at once, which drops the region filter without a
				// button press.
				if (s == null || s.toString().equals(""))
					loadData(0);
			}

		});
		// Every mode change goes through setDate; flag must be assigned first because setDate
		// reads it.
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_type_sale:
					flag = R.id.rb_type_sale;
					setDate();
					break;
				case R.id.rb_type_rent:
					flag = R.id.rb_type_rent;
					setDate();
					break;
				case R.id.rb_type_req_rent:
					flag = R.id.rb_type_req_rent;
					setDate();
					break;
				case R.id.rb_type_req_sale:
					flag = R.id.rb_type_req_sale;
					setDate();
					break;
				}
			}
		});
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				if (flag == R.id.rb_type_rent || flag == R.id.rb_type_sale) {
					// Listing rows are taken from the adapter item at the clicked position.
					House house = (House) parent.getAdapter().getItem(position);
					String hid = house.getId() + "";
					Log.i("newapp", "hid=" + hid);
					intent.putExtra("hid", hid);
					intent.putExtra("action", "lobby");
					intent.setClass(LobbyActivity.this, DetailHouseActivity.class);
				} else {
					// Request rows instead take their id from the tag on the row's tv_title view.
					TextView tv_title = (TextView) view
							.findViewById(R.id.tv_title);
					String rid = tv_title.getTag().toString();
					intent.putExtra("rid", rid);
					intent.putExtra("action", "lobby");
					// src_type repeats the -1 or 1 that loadData sends as SRC_TYPE for the same
					// mode.
					if (flag == R.id.rb_type_req_rent)
						intent.putExtra("src_type", "-1");
					else
						intent.putExtra("src_type", "1");
					intent.setClass(LobbyActivity.this, DetailReqActivity.class);
				}
				startActivity(intent);
			}
		});

		lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = dList.get(position);
				// 记录所选，更新Adapter
				for (LVItem li : dList)
					li.setIfChoose(false);
				item.setIfChoose(true);
				dAdapter.notifyDataSetChanged();

				// 选择对应商圈
				String name = item.getText();
				// 不限 clears the district filter: the label returns to its placeholder, the section
				// menu is hidden, the panel is closed through its own click, and page 1 is
				// reloaded.
				if (name.equals("不限")) {
					tv_district.setText("区域");
					lv_section.setVisibility(View.GONE);
					district = "区域";

					ll_district.callOnClick();
					// 刷新数据
					if (flag == R.id.rb_type_rent || flag == R.id.rb_type_sale) {
						hlist.clear();
						adapter.notifyDataSetChanged();
					} else {
						rlist.clear();
						reqAdapter.notifyDataSetChanged();
					}

					loadData(0);
				} else {
					// A specific district only fills and shows the section menu; no request is
					// sent until a section is picked. district keeps the name for the section
					// menu's 不限 entry.
					tv_district.setText(name);
					lv_section.setVisibility(View.VISIBLE);
					setSDate(name);
					district = name;
				}
			}
		});
		lv_section.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = sList.get(position);
				// 记录所选，更新Adapter
				for (LVItem li : sList)
					li.setIfChoose(false);
				item.setIfChoose(true);
				sAdapter.notifyDataSetChanged();

				// 选择对应商圈
				String name = item.getText();
				// Falls back to the chosen district's name, so the filter widens from one section
				// to the whole district.
				if (name.equals("不限")) {
					tv_district.setText(district);
					lv_section.setVisibility(View.VISIBLE);
				} else {
					tv_district.setText(name);
				}
				// Closes the panel through its own click handler so that hiding stays in onClick.
				ll_district.callOnClick();
				// 刷新数据
				if (flag == R.id.rb_type_rent || flag == R.id.rb_type_sale) {
					// Rows are cleared before the reload so stale results do not stay on screen
					// while the request runs.
					hlist.clear();
					adapter.notifyDataSetChanged();
				} else {
					rlist.clear();
					reqAdapter.notifyDataSetChanged();
				}
				loadData(0);
			}
		});
		// Same pattern as the district menu; 不限 restores the 价格 placeholder so that loadData omits
		// PRICE.
		lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = pList.get(position);
				// 记录所选，更新Adapter
				for (LVItem li : pList)
					li.setIfChoose(false);
				item.setIfChoose(true);
				pAdapter.notifyDataSetChanged();

				String name = item.getText();
				if (name.equals("不限")) {
					tv_price.setText("价格");
				} else {
					tv_price.setText(name);
				}
				ll_price.callOnClick();
				// 刷新数据
				if (flag == R.id.rb_type_rent || flag == R.id.rb_type_sale) {
					hlist.clear();
					adapter.notifyDataSetChanged();
				} else {
					rlist.clear();
					reqAdapter.notifyDataSetChanged();
				}
				loadData(0);
			}
		});
		// Same pattern; 不限 restores the 户型 placeholder so that HOUSE_TYPE is omitted.
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = tList.get(position);
				// 记录所选，更新Adapter
				for (LVItem li : tList)
					li.setIfChoose(false);
				item.setIfChoose(true);
				tAdapter.notifyDataSetChanged();

				String name = item.getText();
				if (name.equals("不限")) {
					tv_type.setText("户型");
				} else {
					tv_type.setText(name);
				}
				ll_type.callOnClick();
				// 刷新数据
				if (flag == R.id.rb_type_rent || flag == R.id.rb_type_sale) {
					hlist.clear();
					adapter.notifyDataSetChanged();
				} else {
					rlist.clear();
					reqAdapter.notifyDataSetChanged();
				}
				loadData(0);
			}
		});
		// Same pattern; 不限 restores the 面积 placeholder so that AREA is omitted.
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = aList.get(position);
				// 记录所选，更新Adapter
				for (LVItem li : aList)
					li.setIfChoose(false);
				item.setIfChoose(true);
				aAdapter.notifyDataSetChanged();

				String name = item.getText();
				if (name.equals("不限")) {
					tv_area.setText("面积");
				} else {
					tv_area.setText(name);
				}
				ll_area.callOnClick();
				// 刷新数据
				if (flag == R.id.rb_type_rent || flag == R.id.rb_type_sale) {
					hlist.clear();
					adapter.notifyDataSetChanged();
				} else {
					rlist.clear();
					reqAdapter.notifyDataSetChanged();
				}
				loadData(0);
			}
		});
	}

	/**
	 * Refresh callback for listings. houses starts empty and is replaced only on a success status,
	 * so a bad status or an exception while reading the reply still reaches setHListData with an
	 * empty list. That clears the rows and closes the refresh indicator.
	 */
	private Callback<HouseListJSON> houseListRCB = new Callback<HouseListJSON>() {
		@Override
		public void success(HouseListJSON hjson, Response response) {
			List<House> houses = new ArrayList<House>();
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				if (hjson.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					houses = hjson.getHouselist();
				} else
					ToastUtil.show(getApplicationContext(), "房源列表刷新失败！"
							+ hjson.getMessage().getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				setHListData(houses, 0);
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "房源列表刷新失败！");
				AppTools.printErrorLog(error);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				List<House> houses = new ArrayList<House>();
				setHListData(houses, 0);
			}
		}
	};
	/**
	 * Load-more callback for listings. A bad status or a transport failure steps currPageNum back
	 * and appends nothing, so the next load-more requests the same page again.
	 */
	private Callback<HouseListJSON> houseListLCB = new Callback<HouseListJSON>() {
		@Override
		public void success(HouseListJSON hjson, Response response) {
			List<House> houses = new ArrayList<House>();
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				if (hjson.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					houses = hjson.getHouselist();
				} else {
					currPageNum--;
					ToastUtil.show(getApplicationContext(), "房源列表刷新失败！"
							+ hjson.getMessage().getMessage());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				setHListData(houses, 1);
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				currPageNum--;
				ToastUtil.show(getApplicationContext(), "房源列表刷新失败！");
				AppTools.printErrorLog(error);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				List<House> houses = new ArrayList<House>();
				setHListData(houses, 1);
			}
		}
	};

	/**
	 * Refresh callback for requests; it works like houseListRCB but passes rows to setRListData.
	 */
	private Callback<ReqListJSON> reqListRCB = new Callback<ReqListJSON>() {
		@Override
		public void success(ReqListJSON rjson, Response response) {
			List<Req> reqs = new ArrayList<Req>();
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				if (rjson.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					reqs = rjson.getRequestlist();
				} else
					ToastUtil.show(getApplicationContext(), "需求列表刷新失败！"
							+ rjson.getMessage().getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				setRListData(reqs, 0);
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "需求列表刷新失败！");
				AppTools.printErrorLog(error);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				List<Req> reqs = new ArrayList<Req>();
				setRListData(reqs, 0);
			}
		}
	};
	/**
	 * Load-more callback for requests; it rolls back currPageNum the same way houseListLCB does.
	 */
	private Callback<ReqListJSON> reqListLCB = new Callback<ReqListJSON>() {
		@Override
		public void success(ReqListJSON rjson, Response response) {
			List<Req> reqs = new ArrayList<Req>();
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				if (rjson.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					reqs = rjson.getRequestlist();
				} else {
					currPageNum--;
					ToastUtil.show(getApplicationContext(), "需求列表刷新失败！"
							+ rjson.getMessage().getMessage());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				setRListData(reqs, 1);
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				currPageNum--;
				ToastUtil.show(getApplicationContext(), "需求列表刷新失败！");
				AppTools.printErrorLog(error);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				List<Req> reqs = new ArrayList<Req>();
				setRListData(reqs, 1);
			}
		}
	};

	/**
	 * Pull-to-refresh on the AutoListView reloads page 1.
	 */
	@Override
	public void onRefresh() {
		loadData(0);
	}

	/**
	 * Reaching the end of the AutoListView requests the next page.
	 */
	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			LobbyActivity.this.finish();
			break;
		// Each tab shows its own panel and hides the other three.
		case R.id.tv_district:
			ll_district.setVisibility(View.VISIBLE);
			ll_price.setVisibility(View.GONE);
			ll_type.setVisibility(View.GONE);
			ll_area.setVisibility(View.GONE);
			break;
		case R.id.tv_price:
			ll_district.setVisibility(View.GONE);
			ll_price.setVisibility(View.VISIBLE);
			ll_type.setVisibility(View.GONE);
			ll_area.setVisibility(View.GONE);
			break;
		case R.id.tv_area:
			ll_district.setVisibility(View.GONE);
			ll_price.setVisibility(View.GONE);
			ll_type.setVisibility(View.GONE);
			ll_area.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_type:
			ll_district.setVisibility(View.GONE);
			ll_price.setVisibility(View.GONE);
			ll_type.setVisibility(View.VISIBLE);
			ll_area.setVisibility(View.GONE);
			break;
		case R.id.iv_search:
			// The trim applies only to this check; loadData sends the box text as typed.
			String search = ac_search.getText().toString().trim();
			if (AppTools.checkNull(search)) {
				AppTools.hideIme(ac_search);
				// 刷新数据
				if (flag == R.id.rb_type_rent || flag == R.id.rb_type_sale) {
					hlist.clear();
					adapter.notifyDataSetChanged();
				} else {
					rlist.clear();
					reqAdapter.notifyDataSetChanged();
				}
				loadData(0);
			} else
				ToastUtil.show(getApplicationContext(), "请输入查询内容");
			break;
		// Clicking a panel's own background closes it; the menu handlers also use this to close
		// the panel after a pick.
		case R.id.ll_district:
			ll_district.setVisibility(View.GONE);
			break;
		case R.id.ll_price:
			ll_price.setVisibility(View.GONE);
			break;
		case R.id.ll_type:
			ll_type.setVisibility(View.GONE);
			break;
		case R.id.ll_area:
			ll_area.setVisibility(View.GONE);
			break;
		}
	}

}
