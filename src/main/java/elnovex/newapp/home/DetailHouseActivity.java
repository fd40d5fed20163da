/*
 * Shows one house listing, fetched by the "hid" extra, in two modes chosen by the "action" extra:
 * "manage", with an edit/delete/follow/photo menu and the owner's contact, or any other value,
 * with a favorites toggle and the broker's contact. onCreate binds views and builds two popups,
 * reads the extras, then wires clicks. onResume calls getData, which sends detail and feedback
 * requests through HouseService; their Retrofit callbacks fill the shared house, fblist and imgs
 * fields and redraw the screen. The image pager is built only on the first successful detail load,
 * guarded by if_first. One contact popup (userPop) serves both broker and client, and the phone
 * field holds the number its call, SMS and chat buttons use.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.entity.Feedback;
import elnovex.newapp.entity.House;
import elnovex.newapp.entity.HouseImg;
import elnovex.newapp.entity.User;
import elnovex.newapp.entity.json.BaseJSON;
import elnovex.newapp.entity.json.FeedbackListJSON;
import elnovex.newapp.entity.json.HouseJSON;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.onlineservice.ChatActivity;
import elnovex.newapp.personal.UserDetailActivity;
import elnovex.newapp.service.HouseService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The popup contents and the feedback rows are inflated with a null parent, which is what this
 * lint suppression covers.
 */
@SuppressLint("InflateParams")
public class DetailHouseActivity extends Activity implements View.OnClickListener {
	private String TAG = "DetailHouseActivity";
	private ImageView iv_back,iv_favorites,iv_more,iv_tocall,iv_client,iv_close;
	private ImageView iv_call,iv_sms,iv_hx,iv_hx_no;
	private LinearLayout ll_address,ll_feedback,ll_feedback_layout,ll_user;
	private House house;
	private MyApplication mApp;
	private View view,userView;
	private TextView tv_edit,tv_del,tv_follow,tv_photo,tv_code;
	private TextView tv_date,tv_title,tv_district, tv_price_lab;
	private TextView tv_price,tv_floor,tv_htype,tv_area,tv_property_lab,tv_property;
	private TextView tv_address,tv_memo,tv_memo2,tv_c_type,tv_name,tv_name2,tv_mobile;
	/**
	 * pop holds the manage menu (edit, delete, follow, photo); userPop holds the contact card with
	 * call, SMS and chat buttons.
	 */
	private PopupWindow pop,userPop;
	/**
	 * Listing id from the intent, sent to the server as "id", "house_id" or "cid" depending on the
	 * request.
	 */
	private String hid = "";
	private ViewGroup group;
	private ViewPager viewPager;
	/**
	 * One indicator dot per image, recoloured by setImageBackground as pages change.
	 */
	private ImageView[] tips;
	/**
	 * True until the first successful detail load; it gates both the pager build and, outside
	 * manage mode, whether getData fetches at all.
	 */
	private boolean if_first = false;
	/**
	 * Read once in iniData; equals("manage") chooses the mode in nearly every method.
	 */
	private String action = "";
	private ProgressDialog dialog;
	/**
	 * Also used by the SMS and chat buttons; it may carry a "-1" suffix that iv_call and iv_sms
	 * strip.
	 */
	private String phone = "";//用于拨号

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_house);
		iniView();
		iniData();
		setListener();
	}

	/**
	 * Sets if_first so the first getData call fetches in either mode. Manage mode shows the more
	 * menu and the address and hides favorites and the client button; other modes do the reverse.
	 */
	private void iniData() {
		mApp = (MyApplication) getApplication();
		Intent i = getIntent();
		hid=i.getStringExtra("hid");
		if_first = true;
		action = i.getStringExtra("action");
		if(action.equals("manage")) {
			iv_more.setVisibility(View.VISIBLE);
			ll_address.setVisibility(View.VISIBLE);
			tv_memo2.setVisibility(View.GONE);
			iv_client.setVisibility(View.GONE);
			iv_tocall.setImageResource(R.drawable.house_detail_call_req);
			tv_c_type.setVisibility(View.VISIBLE);
			tv_name.setVisibility(View.VISIBLE);
			iv_favorites.setVisibility(View.GONE);
		}else {
			iv_more.setVisibility(View.INVISIBLE);
			ll_address.setVisibility(View.GONE);
			tv_memo2.setVisibility(View.VISIBLE);
			iv_client.setVisibility(View.VISIBLE);
			// Only the "正常" account status gets the active client icon here; setData picks the
			// icon again once the listing arrives.
			if(mApp.loginUser.getStatus().equals("正常"))
				iv_client.setImageResource(R.drawable.house_detail_client);
			tv_c_type.setVisibility(View.GONE);
			tv_name.setVisibility(View.GONE);
			iv_favorites.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	/**
	 * Copies the fetched listing into the views. It does nothing while house is still null.
	 */
	private void setData() {
		if(house!=null){
			tv_code.setText(house.getId()+"");
			tv_date.setText(house.getInputDay());
			tv_title.setText(house.getTitle());
			tv_district.setText(house.getDistrict());
			// A type of "买卖" shows a sale price in 万 plus the property field, e.g. price 120 shows
			// "120万". Any other type is shown as rent in 元 and the property row is hidden.
			if(house.getType().equals("买卖")) {
				tv_price_lab.setText("售价：");
				tv_price.setText(house.getPrice()+"万");
				tv_property_lab.setVisibility(View.VISIBLE);
				tv_property.setVisibility(View.VISIBLE);
				tv_property.setText(house.getProperty());
			}else {
				tv_price_lab.setText("租金：");
				tv_price.setText(house.getPrice()+"元");
				tv_property_lab.setVisibility(View.GONE);
				tv_property.setVisibility(View.GONE);
			}
			// Shows floor over total floors, e.g. 3 and 18 give "3/18".
			tv_floor.setText(house.getFloor()+"/"+house.getTotalFloor()+"");
			tv_htype.setText(house.getHouseType());
			tv_area.setText(house.getArea()+"平米");
			tv_address.setText(house.getAddress());
			tv_memo.setText(house.getMemo());
			// In manage mode the popup labels are preset with the owner's contact, because
			// iv_tocall there only sets phone and does not fill the popup.
			if(action.equals("manage")) {
				tv_c_type.setText(house.getContractType()+"：");
				tv_name.setText(house.getHouseOwner());
				tv_name2.setText(house.getContractType()+"："+house.getHouseOwner());
				tv_mobile.setText("电话："+house.getContact());
			}else {
				tv_c_type.setText("经纪人：");
				tv_name.setText(house.getDutyUser().getName());
				// The client icon is active only for contract type "客户" with a "正常" account, which
				// are the same two checks the iv_client click applies.
				if("客户".equals(house.getContractType())) {
					if(mApp.loginUser.getStatus().equals("正常"))
						iv_client.setImageResource(R.drawable.house_detail_client);
					else
						iv_client.setImageResource(R.drawable.house_detail_client_gray);
				}else
					iv_client.setImageResource(R.drawable.house_detail_client_gray);
				// "0" means not a favorite, and any other value counts as a favorite. A value that
				// checkNull rejects is reset to "0" so setFavoriteCB can call equals on it later.
				if(AppTools.checkNull(house.getIfFavorites())) {
					if(house.getIfFavorites().equals("0"))
						iv_favorites.setImageResource(R.drawable.detail_favorites);
					else
						iv_favorites.setImageResource(R.drawable.detail_favorites_checked);
				}else {
					house.setIfFavorites("0");
					iv_favorites.setImageResource(R.drawable.detail_favorites);
				}
			}
		}
	}

	/**
	 * Replaced only by a successful feedback response. After a failed request setFData redraws
	 * whatever list was kept from an earlier load, or hides the section if there is none.
	 */
	private List<Feedback> fblist;
	/**
	 * Both outcomes call setFData, so the feedback section is always redrawn or hidden after a
	 * request.
	 */
	private Callback<FeedbackListJSON> getSuncoFBCB = new Callback<FeedbackListJSON>() {
		@Override
		public void failure(RetrofitError arg0) {
			try {
				ToastUtil.show(getApplicationContext(), "获取反馈列表失败！");
				AppTools.printErrorLog(arg0);
				setFData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void success(FeedbackListJSON arg0, Response arg1) {
			try {
				Log.e(TAG, AppTools.urlPath(arg1.getUrl()));
				AppTools.printJson(arg1);
				if(arg0.getMessage().getStatus().equals(JsonTools.SUCESS)){
					fblist = arg0.getFeedbacks();
					setFData();
				}else{
					setFData();
					ToastUtil.show(getApplicationContext(), "获取反馈列表失败！"+arg0.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Clears the rows first so repeated loads on each resume do not stack duplicates. Each row
	 * reads "date | user | content" and opens DetailFeedBackActivity with those three values.
	 */
	private void setFData() {
		ll_feedback.removeAllViews();
		if(fblist==null||fblist.isEmpty())
			ll_feedback_layout.setVisibility(View.GONE);
		else {
			ll_feedback_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < fblist.size(); i++) {
				final Feedback bean = fblist.get(i);
				TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_layout, null);
				tv.setText(AppTools.formatDate(bean.getIdate())+" | "+bean.getIuser()+" | "+bean.getContent());
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DetailHouseActivity.this, DetailFeedBackActivity.class);
						intent.putExtra("idate", bean.getIdate());
						intent.putExtra("iuser", bean.getIuser());
						intent.putExtra("content", bean.getContent());
						startActivity(intent);
					}
				});
				ll_feedback.addView(tv);
			}
		}
	}

	private List<HouseImg> imgs;
	/**
	 * Builds the dot row and one Picasso-loaded page per image. An empty or null list returns
	 * early, so the pager gets no adapter and the dot group is left as the layout defines it.
	 */
	private void setIMGData() {
		if(imgs==null||imgs.isEmpty())
			return;
		tips = new ImageView[imgs.size()];
		// A single image hides the dots. Since this runs once per screen, they are never shown
		// again.
		if(imgs.size()<=1)
			group.setVisibility(View.GONE);
		group.removeAllViews();
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(10,10));
			tips[i] = imageView;
			// The first dot starts blue to match page 0, which the pager shows first.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.blue);
			} else {
				tips[i].setBackgroundResource(R.drawable.grey);

			}
			// These wrap_content params with 5-pixel side margins are the ones passed to addView
			// for each dot.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			group.addView(imageView, layoutParams);
		}
		List<ImageView> mListViews = new ArrayList<ImageView>();
		// Picasso loads each URL asynchronously, showing the placeholder until it arrives and the
		// error drawable if it fails.
		Picasso mPicasso = Picasso.with(this);
		for (int i = 0; i < imgs.size(); i++) { 
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String url = imgs.get(i).getUrlPath();
			mPicasso
			.load(url)
			.placeholder(R.drawable.detail_default_img)
			.error(R.drawable.detail_default_no_img)
			.into(imageView);
			mListViews.add(imageView);
		}
		viewPager.setAdapter(new MyPagerAdapter(mListViews)); 
		// Only onPageSelected is used, to move the blue dot to the current page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				setImageBackground(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	/**
	 * Colours exactly one dot blue and the rest grey. With 3 images and page 2 selected, the dots
	 * are grey, grey, blue.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.blue);
			} else {
				tips[i].setBackgroundResource(R.drawable.grey);
			}
		}
	}

	/**
	 * The pages are ImageViews built in advance, so the adapter only attaches and detaches them.
	 * isViewFromObject can compare references because instantiateItem returns the view itself as
	 * the key.
	 */
	public class MyPagerAdapter extends PagerAdapter {  
		public List<ImageView> mListViews;
		public MyPagerAdapter(List<ImageView> mListViews) { 
			this.mListViews = mListViews;
		}  

		@Override  
		public int getCount() {  
			return mListViews.size();  
		}  
		@Override  
		public Object instantiateItem(View container, int position) { 
			((ViewPager)container).addView(mListViews.get(position), 0);  
			return mListViews.get(position);
		}  
		@Override  
		public void destroyItem(View container, int position, Object object) {   
			((ViewPager)container).removeView(mListViews.get(position));
		}  

		@Override  
		public boolean isViewFromObject(View arg0, Object arg1) {   
			return arg0 == arg1;  
		}  
	}  

	/**
	 * Shared by both modes' detail requests. On failure the screen closes, and the finally blocks
	 * dismiss the progress dialog shown in getData.
	 */
	private Callback<HouseJSON> getDetailCB = new Callback<HouseJSON>(){
		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "获取房源信息失败！");
				finish();
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}
		@Override
		public void success(HouseJSON arg0, Response arg1) {
			try {
				Log.e(TAG, AppTools.urlPath(arg1.getUrl()));
				AppTools.printJson(arg1);
				if(arg0.getMessage().getStatus().equals(JsonTools.SUCESS)){
					house = arg0.getHouse();
					// The favorite flag comes at the response's top level and is copied onto house
					// so that setData and setFavoriteCB can read it from there.
					house.setIfFavorites(arg0.getIfFavorite());
					// A missing user is replaced by a placeholder whose phone is "-1", which the
					// iv_tocall handler detects to toast that no broker contact exists.
					User duty = null;
					if(arg0.getUser() != null){
						duty = arg0.getUser();
					}else {
						duty = new User();
						duty.setPhone("-1");
					}
					house.setDutyUser(duty);
					setData();
					// Only the first successful load builds the pager; later resumes refresh just
					// the text fields.
					if(if_first) {
						if_first = false;
						imgs = arg0.getImgs();
						setIMGData();
					}
				}else{
					// A non-success status also closes the screen, the same as a transport
					// failure.
					ToastUtil.show(getApplicationContext(), "获取房源信息失败！"+arg0.getMessage().getMessage());
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}
	};


	/**
	 * With no network the screen closes. Manage mode fetches the detail and the "house" feedback
	 * list on every resume. Other modes fetch only while if_first is set, that is, until the first
	 * successful detail load. Only getDetailCB dismisses the dialog; the feedback callback does
	 * not touch it.
	 */
	private void getData() {
		if(!AppTools.checkNetwork(getApplicationContext())){
			ToastUtil.show(getApplicationContext(), "当前无网络。。。");
			finish();
			return;
		}
		// The message is reset here because the favorites and delete actions change the shared
		// dialog's text.
		dialog.setMessage("正在获取数据,请稍后...");
		try {
			if(action.equals("manage")) {
				dialog.show();
				Map<String,String> options = new HashMap<String,String>();
				options.put("sessionkey", mApp.sessionKey);
				options.put("id", hid);
				HouseService.getInstance().getHouseDetail(options, getDetailCB);
				Map<String,String> options2 =new HashMap<String, String>();
				options2.put("sessionkey", mApp.sessionKey);
				options2.put("cid", hid);
				options2.put("type", "house");
				HouseService.getInstance().getFeedBackList(options2, getSuncoFBCB);
			}else if(if_first){
				dialog.show();
				Map<String,String> options = new HashMap<String,String>();
				options.put("sessionkey", mApp.sessionKey);
				options.put("id", hid);
				HouseService.getInstance().getSuncoHouseDetail(options, getDetailCB);
				Map<String,String> options2 =new HashMap<String, String>();
				options2.put("sessionkey", mApp.sessionKey);
				options2.put("cid", hid);
				HouseService.getInstance().getSuncoFeedBackList(options2, getSuncoFBCB);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both popups are created focusable with an empty BitmapDrawable background, which is what
	 * lets a touch outside them dismiss them.
	 */
	private void iniView() {
		this.iv_favorites = (ImageView) findViewById(R.id.iv_favorites);
		this.iv_back = (ImageView) findViewById(R.id.iv_back);
		this.iv_more = (ImageView)findViewById(R.id.iv_more);
		this.ll_address = (LinearLayout)findViewById(R.id.ll_address);
		this.tv_code = (TextView) findViewById(R.id.tv_code);
		this.tv_date = (TextView) findViewById(R.id.tv_date);
		this.tv_title = (TextView) findViewById(R.id.tv_title);
		this.tv_district = (TextView) findViewById(R.id.tv_district);
		this.tv_price_lab = (TextView) findViewById(R.id.tv_price_lab);
		this.tv_price = (TextView) findViewById(R.id.tv_price);
		this.tv_floor = (TextView) findViewById(R.id.tv_floor);
		this.tv_htype = (TextView) findViewById(R.id.tv_htype);
		this.tv_area = (TextView) findViewById(R.id.tv_area);
		this.tv_property_lab = (TextView) findViewById(R.id.tv_property_lab);
		this.tv_property = (TextView) findViewById(R.id.tv_property);
		this.tv_address = (TextView) findViewById(R.id.tv_address);
		this.tv_memo = (TextView) findViewById(R.id.tv_memo);
		this.tv_memo2 = (TextView) findViewById(R.id.tv_memo2);
		this.tv_c_type = (TextView) findViewById(R.id.tv_c_type);
		this.tv_name = (TextView) findViewById(R.id.tv_name);
		this.ll_feedback = (LinearLayout)findViewById(R.id.ll_feedback);
		this.ll_feedback_layout = (LinearLayout)findViewById(R.id.ll_feedback_layout);
		this.iv_tocall = (ImageView) findViewById(R.id.iv_tocall);
		this.iv_client = (ImageView) findViewById(R.id.iv_client);
		this.ll_user = (LinearLayout) findViewById(R.id.ll_user);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		view = mLayoutInflater.inflate(R.layout.menu_more,null);
		pop = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.setBackgroundDrawable(new BitmapDrawable());
		this.tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		this.tv_del = (TextView) view.findViewById(R.id.tv_del);
		this.tv_follow = (TextView) view.findViewById(R.id.tv_follow);
		this.tv_photo = (TextView) view.findViewById(R.id.tv_photo);

		//负责人信息
		userView = mLayoutInflater.inflate(R.layout.menu_call,null);
		userPop = new PopupWindow(userView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		userPop.setOutsideTouchable(true);
		userPop.setAnimationStyle(R.style.MenuAnimationFade);
		userPop.setBackgroundDrawable(new BitmapDrawable());
		// The popup's name view has the id R.id.tv_name, the same as the main screen's tv_name, so
		// its clicks arrive in onClick under case R.id.tv_name.
		this.tv_name2 = (TextView) userView.findViewById(R.id.tv_name);
		this.tv_mobile = (TextView) userView.findViewById(R.id.tv_mobile);
		this.iv_call = (ImageView) userView.findViewById(R.id.iv_call);
		this.iv_sms = (ImageView) userView.findViewById(R.id.iv_sms);
		this.iv_hx = (ImageView) userView.findViewById(R.id.iv_hx);
		this.iv_hx_no = (ImageView) userView.findViewById(R.id.iv_hx_no);
		this.iv_close = (ImageView) userView.findViewById(R.id.iv_close);

		this.group = (ViewGroup)findViewById(R.id.viewGroup);
		this.viewPager = (ViewPager)findViewById(R.id.viewPager);

		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在获取数据,请稍后...");
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * The main screen's tv_name gets no listener, so the tv_name case in onClick fires only from
	 * the popup. iv_hx_no has no listener either.
	 */
	private void setListener(){
		this.iv_back.setOnClickListener(this);
		this.iv_favorites.setOnClickListener(this);
		this.iv_more.setOnClickListener(this);
		this.ll_user.setOnClickListener(this);
		this.tv_edit.setOnClickListener(this);
		this.tv_del.setOnClickListener(this);
		this.tv_follow.setOnClickListener(this);
		this.tv_photo.setOnClickListener(this);
		this.iv_tocall.setOnClickListener(this);
		this.iv_client.setOnClickListener(this);

		this.iv_call.setOnClickListener(this);
		this.iv_sms.setOnClickListener(this);
		this.iv_hx.setOnClickListener(this);
		this.iv_close.setOnClickListener(this);
		this.tv_name2.setOnClickListener(this);
		// Restores full window opacity however the contact popup closes, whether by the close
		// button or an outside touch.
		userPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp=getWindow().getAttributes();
				lp.alpha=1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	/**
	 * Toggles the manage menu, anchored at the bottom of the R.id.main view.
	 */
	private void changePopStatus() {
		if(pop.isShowing())
			pop.dismiss();
		else
			pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Dims the window to 0.7 alpha while the contact card is shown; the dismiss listener set in
	 * setListener undoes it.
	 */
	private void changeUserPopStatus() {
		if(userPop.isShowing())
			userPop.dismiss();
		else {
			userPop.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER_VERTICAL, 0, 0);
			WindowManager.LayoutParams lp=getWindow().getAttributes();
			lp.alpha=0.7f;
			getWindow().setAttributes(lp);
		}
	}

	@Override
	public void onClick(View v) {
		// Reused by the cases that start another screen.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.iv_close:
			changeUserPopStatus();
			break;
		case R.id.iv_back:
			finish();
			break;
		// One request serves both adding and removing a favorite; setFavoriteCB decides which it
		// was from the flag held on house.
		case R.id.iv_favorites:
			if(!AppTools.checkNetwork(getApplicationContext())){
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				finish();
			}else if(house !=null){
				dialog.setMessage("正在设置，请稍候...");
				dialog.show();
				Map<String,String> options = new HashMap<String,String>();
				options.put("sessionkey", mApp.sessionKey);
				options.put("house_id", hid);
				if(!action.equals("manage")) {
					HouseService.getInstance().setSuncoFavoriteHouse(options, setFavoriteCB);
				}
			}
			break;
		case R.id.iv_more:
			if(!AppTools.checkNetwork(getApplicationContext())){
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				finish();
			}else if(house !=null){
				changePopStatus();
			}
			break;
		// In manage mode this records the owner's number and notifies the server with housetype
		// "2". Otherwise it fills the popup with the broker's name and number.
		case R.id.iv_tocall:
			if(house == null) break;
			Map<String,String> options2 = new HashMap<String,String>();
			options2.put("sessionkey", mApp.sessionKey);
			options2.put("id", hid);
			if(action.equals("manage")) {
				options2.put("housetype", "2");
				phone = house.getContact();
				HouseService.getInstance().getHouseMobile(options2, getMobileCB);
			}else {
				iv_hx.setVisibility(View.VISIBLE);
				tv_name2.setText("经纪人："+house.getDutyUser().getName());
				tv_mobile.setText("电话："+house.getDutyUser().getPhone());
				phone = house.getDutyUser().getPhone();
			}
			// The broker's number is checked in lobby mode only; manage mode shows the owner.
			String p1 = action.equals("manage") ? "" : house.getDutyUser().getPhone();
			// The "-1" placeholder from getDetailCB only shows a toast and opens no popup.
			if(p1.equals("-1")) {
				ToastUtil.show(getApplicationContext(), "经纪人联系方式不存在！");
			}else if(p1.endsWith("-1")) {
				tv_mobile.setText("电话："+p1.substring(0,p1.length()-2));
				iv_hx_no.setVisibility(View.VISIBLE);
				iv_hx.setVisibility(View.GONE);
				changeUserPopStatus();
			}else {
				changeUserPopStatus();
			}
			break;
		case R.id.iv_client:
			if(house == null) break;
			// Contact details are available only for contract type "客户". Outside manage mode the
			// popup is filled with the owner's contact and sent with housetype "1"; manage mode
			// keeps the text setData wrote.
			if("客户".equals(house.getContractType())) {
				Map<String,String> options = new HashMap<String,String>();
				options.put("sessionkey", mApp.sessionKey);
				options.put("id", hid);
				if(action.equals("manage")) {
					options.put("housetype", "2");
				}else {
					iv_hx.setVisibility(View.GONE);
					tv_name2.setText("客户："+house.getHouseOwner());
					tv_mobile.setText("电话："+house.getContact());
					options.put("housetype", "1");
					phone = house.getContact();
				}
				if(mApp.loginUser.getStatus().equals("正常")) {
					// The popup opens at once without waiting for the reply, since getMobileCB
					// only logs it and the numbers shown already come from house.
					HouseService.getInstance().getHouseMobile(options, getMobileCB);
					changeUserPopStatus();
				}else {
					ToastUtil.show(getApplicationContext(), "账户未激活！");
				}
			}else {
				if(mApp.loginUser.getStatus().equals("正常"))
					ToastUtil.show(getApplicationContext(), "非共享区域不能查看客户信息！");
				else
					ToastUtil.show(getApplicationContext(), "账户未激活！");
			}
			break;
		case R.id.iv_hx:
			// The phone number serves as the chat user id, and chatting with the logged-in user's
			// own number is refused.
			if(AppTools.checkNull(phone)) {
				if (phone.equals(mApp.loginUser.getPhone())) {
					Toast.makeText(this, "不可以和自己聊天哦", Toast.LENGTH_SHORT).show();
					return;
				}
				i = new Intent(this, ChatActivity.class);
				i.putExtra("userId", phone);
				startActivity(i);
			}
			break;
		case R.id.tv_name:
			// The popup shows the broker in lobby mode after iv_tocall, which sets phone to the broker's.
			if(!action.equals("manage") && phone.equals(house.getDutyUser().getPhone())) {
				i = new Intent(this, UserDetailActivity.class);
				i.putExtra("userid", house.getDutyUser().getId()+"");
				startActivity(i);
			}
			break;
		case R.id.iv_call:
			// A "-1" suffix is stripped before dialing, e.g. "12345-1" dials "12345". ACTION_DIAL
			// only opens the dialer with the number filled in; it does not place the call.
			if(AppTools.checkNull(phone)) {
				String phoneTemp = phone;
				if(phone.endsWith("-1")) phoneTemp = phone.substring(0,phone.length()-2);
				i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneTemp));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			break;
		case R.id.iv_sms:
			// Strips the same "-1" suffix and opens a messaging app addressed through an smsto:
			// URI.
			if(AppTools.checkNull(phone)) {
				String phoneTemp = phone;
				if(phone.endsWith("-1")) phoneTemp = phone.substring(0,phone.length()-2);
				i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneTemp));
				startActivity(i);
			}
			break;
		case R.id.tv_edit:
			// Each menu action closes the menu first. After editing, onResume refetches the
			// listing on return.
			changePopStatus();
			if(!AppTools.checkNetwork(getApplicationContext())){
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				finish();
			}else{
				i.putExtra("hid", house.getId()+"");
				i.setClass(this, EditHouseActivity.class);
				startActivity(i);
			}
			break;
		case R.id.tv_del:
			changePopStatus();
			if(house !=null){
				// The message is set before the confirmation, but the dialog is shown only if the
				// user confirms with "是"; "否" does nothing.
				dialog.setMessage("正在删除，请稍候...");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("是否删除当前房源？");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if(!AppTools.checkNetwork(getApplicationContext())){
							ToastUtil.show(getApplicationContext(), "当前无网络。。。");
						}else{
							dialog.show();
							Map<String,String> options = new HashMap<String,String>();
							options.put("sessionkey", mApp.sessionKey);
							options.put("house_id", hid);
							HouseService.getInstance().deleteHouse(options, delHouseCB);
						}
					}
				});
				builder.setNegativeButton("否", null);
				builder.show();
			}
			break;
		case R.id.tv_follow:
			changePopStatus();
			if(!AppTools.checkNetwork(getApplicationContext())){
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				finish();
			}else{
				i.setClass(this, FeedBackActivity.class);
				i.putExtra("id", house.getId()+"");
				i.putExtra("type", "house");
				i.putExtra("title", house.getTitle());
				startActivity(i);
			}
			break;
		case R.id.tv_photo:
			changePopStatus();
			if(!AppTools.checkNetwork(getApplicationContext())){
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				finish();
			}else{
				// This screen finishes after starting the photo editor, so it is not resumed or
				// refreshed afterwards.
				i.putExtra("hid", house.getId()+"");
				i.setClass(this, EditHousePicActivity.class);
				startActivity(i);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both outcomes only log; nothing on screen depends on this reply.
	 */
	private Callback<BaseJSON> getMobileCB = new Callback<BaseJSON>() {

		@Override
		public void failure(RetrofitError arg0) {
			try {
				AppTools.printErrorLog(arg0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void success(BaseJSON arg0, Response arg1) {
			try {
				Log.e(TAG, AppTools.urlPath(arg1.getUrl()));
				AppTools.printJson(arg1);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reads the flag before changing it to choose between the add and remove messages. On success
	 * it flips the flag, e.g. "1" becomes "0" with the unchecked icon.
	 */
	private Callback<OldBaseJSON> setFavoriteCB = new Callback<OldBaseJSON>() {

		@Override
		public void failure(RetrofitError arg0) {
			try {
				if(house.getIfFavorites().equals("1"))
					ToastUtil.show(getApplicationContext(), "取消关注失败！");
				else
					ToastUtil.show(getApplicationContext(), "关注失败！");
				AppTools.printErrorLog(arg0);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}

		@Override
		public void success(OldBaseJSON arg0, Response arg1) {
			try {
				Log.e(TAG, AppTools.urlPath(arg1.getUrl()));
				AppTools.printJson(arg1);
				if(arg0.getStatus() != null && arg0.getStatus().equals(JsonTools.SUCESS)){
					if(house.getIfFavorites().equals("1")){
						iv_favorites.setImageResource(R.drawable.detail_favorites);
						house.setIfFavorites("0");
						ToastUtil.show(getApplicationContext(), "取消关注成功！");
					}else{
						iv_favorites.setImageResource(R.drawable.detail_favorites_checked);
						house.setIfFavorites("1");
						ToastUtil.show(getApplicationContext(), "关注成功！");
					}
				}else{
					if(house.getIfFavorites().equals("1"))
						ToastUtil.show(getApplicationContext(), "取消关注失败！"+arg0.getMessage());
					else
						ToastUtil.show(getApplicationContext(), "关注失败！"+arg0.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}
	};

	private Callback<OldBaseJSON> delHouseCB = new Callback<OldBaseJSON>(){
		@Override
		public void failure(RetrofitError arg0) {
			try {
				ToastUtil.show(getApplicationContext(), "删除失败！");
				AppTools.printErrorLog(arg0);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}
		@Override
		public void success(OldBaseJSON arg0, Response arg1) {
			try {
				Log.e(TAG, AppTools.urlPath(arg1.getUrl()));
				AppTools.printJson(arg1);
				// On success, mApp.ifDel is set on the shared application object, where other
				// screens can read it, and this screen closes.
				if(arg0.getStatus() != null && arg0.getStatus().equals(JsonTools.SUCESS)){
					ToastUtil.show(getApplicationContext(), "删除成功！");
					mApp.ifDel = true;
					finish();
				}else{
					ToastUtil.show(getApplicationContext(), "删除失败！"+arg0.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				dialog.dismiss();
			}
		}
	};

}
