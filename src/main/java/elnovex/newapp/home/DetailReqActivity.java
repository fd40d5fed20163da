/*
 * Shows one housing request's details, loaded by the id passed in the launching intent, and lets
 * the user act on it. The "action" extra picks one of two modes. "manage" shows the customer's
 * contact, a more menu for edit, delete and follow-up, and a feedback list. Any other value shows
 * the responsible agent and a favorite toggle, with no feedback. onCreate builds the views and
 * popups, reads the extras, then wires clicks, and each onResume calls getData, whose Retrofit
 * callbacks store the result in req and fill the views. The call popup sets the phone field, which
 * the dial, SMS and chat buttons then read.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.entity.Feedback;
import elnovex.newapp.entity.Req;
import elnovex.newapp.entity.json.BaseJSON;
import elnovex.newapp.entity.json.FeedbackListJSON;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.entity.json.ReqJSON;
import elnovex.newapp.onlineservice.ChatActivity;
import elnovex.newapp.personal.UserDetailActivity;
import elnovex.newapp.service.HouseService;
import elnovex.newapp.service.ReqService;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 需求明细界面
 */
@SuppressLint("InflateParams")
public class DetailReqActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;// 返回
	private ImageView iv_favorites;// 关注
	private ImageView iv_more;// 更多

	private TextView tv_follow;// 跟进
	private TextView tv_edit;// 编辑
	private TextView tv_del;// 删除

	/**
	 * iv_call and iv_sms are first looked up in the page layout, but iniView later replaces them
	 * with the icons inside the call popup, so their click listeners belong to the popup.
	 */
	private ImageView iv_tocall, iv_call, iv_sms;// 电话、短信
	/**
	 * Inflated more-menu layout that holds the edit, delete and follow-up entries; pop shows it at
	 * the bottom of the screen.
	 */
	private View view;
	private PopupWindow pop;

	private TextView tv_code;// 编号
	private TextView tv_date;// 录入时间
	private TextView tv_title;// 需求标题
	private TextView tv_type;// 需求类型
	private TextView tv_district;// 区域
	private TextView tv_price;// 需求价格
	private TextView tv_floor;// 楼层
	private TextView tv_htype;// 户型
	private TextView tv_area;// 面积
	private TextView tv_memo;// 备注
	private TextView tv_rname;// 客户或经纪人姓名
	/**
	 * Label before tv_rname: "客户：" in manage mode, "经纪人：" otherwise.
	 */
	private TextView tv_c_type;

	/**
	 * ll_feedback receives one text row per feedback, while ll_feedback_layout is the whole
	 * section and is hidden when there are no rows.
	 */
	private LinearLayout ll_feedback;
	private LinearLayout ll_feedback_layout;

	private PopupWindow userPop;// 联系电话菜单
	private View userView;
	private TextView tv_name2, tv_mobile;
	private ImageView iv_close, iv_hx, iv_hx_no;

	private ProgressDialog dialog;
	/**
	 * Stays null until the detail callback succeeds, so click branches that read it check it first
	 * or can only be reached after it is loaded.
	 */
	private Req req;

	private MyApplication mApp;
	private String TAG = "DetailReqActivity";
	private String rid = "";
	private String action = "";
	private String src_type = "";
	/**
	 * Set true in iniData and cleared by the first getData outside manage mode, so that mode
	 * fetches only once even though onResume runs on every return.
	 */
	private boolean if_first = false;

	/**
	 * Latest feedback list from getFBCB; a failed fetch leaves the previous list in place.
	 */
	private List<Feedback> fblist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_req);
		// Order matters: iniData changes views found by iniView, and getData in onResume needs the
		// dialog from iniView and the action read by iniData.
		iniView();
		iniData();
		setListener();
	}

	private void iniData() {
		mApp = (MyApplication) getApplication();
		Intent intent = getIntent();
		if_first = true;
		rid = intent.getStringExtra("rid");
		action = intent.getStringExtra("action");
		src_type = intent.getStringExtra("src_type");
		// 如果是管理模式，设置更多按钮可见
		if (action.equals("manage")) {
			// Manage mode swaps the favorite icon for the more button; the other mode also hides
			// the feedback section, because feedback is only fetched in manage mode.
			iv_more.setVisibility(View.VISIBLE);
			iv_favorites.setVisibility(View.GONE);
		} else {
			iv_more.setVisibility(View.INVISIBLE);
			iv_favorites.setVisibility(View.VISIBLE);
			// 隐藏反馈
			ll_feedback_layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on first display and on every return from the edit, follow-up or feedback screens,
		// so manage mode always shows freshly fetched data.
		getData();
	}

	/**
	 * 给控件设置值
	 */
	private void setData() {
		if (req != null) {
			tv_code.setText("" + req.getId());
			tv_date.setText(req.getInputDay());
			tv_title.setText(req.getTitle());
			tv_type.setText(req.getType());
			tv_district.setText(req.getDistrict());
			// The unit depends on the type: a price of 150 shows "150万" when the type is "求买" and
			// "150元" for any other type.
			if (req.getType().equals("求买")) {
				tv_price.setText("" + req.getPrice() + "万");
			} else {
				tv_price.setText("" + req.getPrice() + "元");
			}
			tv_floor.setText(req.getFloor());
			tv_area.setText(req.getArea() + "平米");
			tv_memo.setText(req.getMemo());
			if (action.equals("manage")) {
				// Manage mode joins three house-type parts into one string; the other mode uses
				// the single getHouseType value.
				tv_htype.setText(req.getHouseTypeS() + req.getHouseTypeT()
						+ req.getHouseTypeW());
				tv_c_type.setText("客户：");
				tv_rname.setText(req.getReqName());
				// Pre-fills the call popup with the customer's name and contact; in the other mode
				// iv_tocall rewrites these with the agent's details when the popup opens.
				tv_name2.setText("姓名：" + req.getReqName());
				tv_mobile.setText("电话：" + req.getContact());
			} else {
				tv_htype.setText(req.getHouseType());
				tv_c_type.setText("经纪人：");
				tv_rname.setText(req.getDutyUser().getName());
				tv_name2.setText("姓名：" + req.getDutyUser().getName());
				tv_mobile.setText("电话：" + req.getDutyUser().getPhone());
				// "0" means not favorited and any other accepted value shows the checked icon; a
				// value that fails checkNull is stored as "0" so setFavoriteCB's equals calls
				// always have a string to compare.
				if (AppTools.checkNull(req.getIfFavorites())) {
					if (req.getIfFavorites().equals("0")) {
						iv_favorites.setImageResource(R.drawable.detail_favorites);
					} else {
						iv_favorites
								.setImageResource(R.drawable.detail_favorites_checked);
					}
				}else {
					req.setIfFavorites("0");
					iv_favorites.setImageResource(R.drawable.detail_favorites);
				}
			}
		}
	}

	/**
	 * 获取需求信息
	 */
	private void getData() {
		if (!AppTools.checkNetwork(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(), "当前无网络。。。");
			// With no network the screen closes at once instead of showing empty fields.
			finish();
		} else {
			dialog.setMessage("正在获取数据,请稍后...");
			try {
				// Manage mode sends the detail and feedback requests together; only the detail
				// callback dismisses the progress dialog.
				if (action.equals("manage")) {// 我的需求时请求数据
					dialog.show();

					// 需求明细参数
					Map<String, String> options = new HashMap<String, String>();
					options.put("sessionkey", mApp.sessionKey);
					options.put("id", rid);
					ReqService.getInstance().getRequestDetail(options,
							getDetailCB);

					// 反馈参数
					Map<String, String> options2 = new HashMap<String, String>();
					options2.put("sessionkey", mApp.sessionKey);
					options2.put("cid", rid);
					options2.put("type", "req");
					HouseService.getInstance().getFeedBackList(options2,
							getFBCB);
				} else {
					if (if_first) {
						if_first = false;
						dialog.show();
						Map<String, String> options = new HashMap<String, String>();
						options.put("sessionkey", mApp.sessionKey);
						options.put("id", rid);
						options.put("src_type", src_type);
						// Outside manage mode the src_type extra is forwarded with the id to a
						// different detail endpoint, and the shared getDetailCB handles the reply.
						ReqService.getInstance().getSuncoRequestDetail(
								options, getDetailCB);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示反馈列表
	 */
	private void setFData() {
		// Clearing first keeps repeated fetches on each resume from stacking duplicate rows.
		ll_feedback.removeAllViews();
		if (fblist == null || fblist.isEmpty()) {
			ll_feedback_layout.setVisibility(View.GONE);
		} else {
			ll_feedback_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < fblist.size(); i++) {
				final Feedback feedback = fblist.get(i);
				TextView tv = (TextView) LayoutInflater.from(this).inflate(
						R.layout.textview_layout, null);
				// Each row reads "date | user | content", with the date passed through
				// AppTools.formatDate.
				tv.setText(AppTools.formatDate(feedback.getIdate()) + " | "
						+ feedback.getIuser() + " | " + feedback.getContent());

				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a row opens the full feedback with the same three values the row
						// shows.
						Intent intent = new Intent(DetailReqActivity.this,
								DetailFeedBackActivity.class);
						intent.putExtra("idate", feedback.getIdate());
						intent.putExtra("iuser", feedback.getIuser());
						intent.putExtra("content", feedback.getContent());
						startActivity(intent);
					}
				});
				ll_feedback.addView(tv);
			}
		}
	}

	/**
	 * 获取反馈列表CB
	 */
	private Callback<FeedbackListJSON> getFBCB = new Callback<FeedbackListJSON>() {

		@Override
		public void success(FeedbackListJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					fblist = json.getFeedbacks();
					setFData();
				} else {
					// A non-success status still redraws from the unchanged fblist, so the section
					// hides if nothing was loaded before.
					setFData();
					ToastUtil.show(getApplicationContext(), "获取反馈列表失败！"
							+ json.getMessage().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "获取反馈列表失败！");
				AppTools.printErrorLog(error);
				setFData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 获取需求明细CB
	 */
	private Callback<ReqJSON> getDetailCB = new Callback<ReqJSON>() {

		@Override
		public void success(ReqJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					// The favorite flag and the agent are copied from the wrapper into req, so
					// setData and later clicks read everything from one object.
					req = json.getRequest();
					req.setIfFavorites(json.getIfFavorite());
					req.setDutyUser(json.getUser());
					setData();
				} else {
					ToastUtil.show(getApplicationContext(),
							"获取需求信息失败！" + json.getMessage().getMessage());
					// A failed load closes the screen, because there is nothing to show.
					DetailReqActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Dismissing in finally closes the dialog even when parsing or setData throws.
				dialog.dismiss();
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "获取需求信息失败！");
				DetailReqActivity.this.finish();
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	};

	/**
	 * 设置关注CB
	 */
	private Callback<BaseJSON> setFavoriteCB = new Callback<BaseJSON>() {

		@Override
		public void success(BaseJSON json, Response response) {
			try {
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					// Success flips the local state based on its value before the call: "1"
					// becomes "0" with the plain icon, and anything else becomes "1" with the
					// checked icon. A failure leaves the state unchanged and only uses it to
					// choose the toast wording.
					if (req.getIfFavorites().equals("1")) {
						iv_favorites.setImageResource(R.drawable.detail_favorites);
						req.setIfFavorites("0");
						ToastUtil.show(getApplicationContext(), "取消关注成功！");
					} else {
						iv_favorites.setImageResource(R.drawable.detail_favorites_checked);
						req.setIfFavorites("1");
						ToastUtil.show(getApplicationContext(), "关注成功！");
					}
				} else {
					if (req.getIfFavorites().equals("1")) {
						ToastUtil.show(getApplicationContext(), "取消关注失败！"
								+ json.getMessage().getMessage());
					} else {
						ToastUtil.show(getApplicationContext(), "关注失败！"
								+ json.getMessage().getMessage());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				if (req.getIfFavorites().equals("1")) {
					ToastUtil.show(getApplicationContext(), "取消关注失败！");
				} else {
					ToastUtil.show(getApplicationContext(), "关注失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	};

	/**
	 * 删除需求CB
	 */
	private Callback<OldBaseJSON> delReqCB = new Callback<OldBaseJSON>() {

		@Override
		public void success(OldBaseJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				// The status is null-checked before the comparison; in this older JSON shape
				// getMessage returns the text directly.
				if (json.getStatus() != null
						&& json.getStatus().equals(JsonTools.SUCESS)) {
					ToastUtil.show(getApplicationContext(), "删除成功！");
					// Sets the deletion flag on the shared application object before closing,
					// where other screens can read it.
					mApp.ifDel = true;
					DetailReqActivity.this.finish();
				} else {
					ToastUtil.show(getApplicationContext(),
							"删除失败！" + json.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "删除失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	};
	
	/**
	 * 获取客户电话CB
	 */
	private Callback<BaseJSON> getMobileCB = new Callback<BaseJSON>() {

		@Override
		public void success(BaseJSON json, Response response) {
			try {
				// Only logs the reply; the number shown and dialed in manage mode comes from
				// req.getContact.
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void iniView() {

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_favorites = (ImageView) findViewById(R.id.iv_favorites);
		iv_more = (ImageView) findViewById(R.id.iv_more);

		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_htype = (TextView) findViewById(R.id.tv_htype);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_memo = (TextView) findViewById(R.id.tv_memo);
		tv_c_type = (TextView) findViewById(R.id.tv_c_type);
		tv_rname = (TextView) findViewById(R.id.tv_rname);
		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		ll_feedback_layout = (LinearLayout) findViewById(R.id.ll_feedback_layout);

		iv_tocall = (ImageView) findViewById(R.id.iv_tocall);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_sms = (ImageView) findViewById(R.id.iv_sms);

		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.menu_more_req, null);
		// Full-width popup created as focusable, so it takes key and touch input while it is
		// shown.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		// Together with setOutsideTouchable, the background drawable lets a tap outside the popup
		// close it.
		pop.setBackgroundDrawable(new BitmapDrawable());

		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		tv_del = (TextView) view.findViewById(R.id.tv_del);
		tv_follow = (TextView) view.findViewById(R.id.tv_follow);

		userView = inflater.inflate(R.layout.menu_call, null);
		userPop = new PopupWindow(userView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		userPop.setOutsideTouchable(true);
		userPop.setAnimationStyle(R.style.MenuAnimationFade);
		userPop.setBackgroundDrawable(new BitmapDrawable());

		tv_name2 = (TextView) userView.findViewById(R.id.tv_name);
		tv_mobile = (TextView) userView.findViewById(R.id.tv_mobile);
		// These lookups replace the page-level ones from above, so the dial and SMS listeners are
		// attached to the popup's icons.
		iv_call = (ImageView) userView.findViewById(R.id.iv_call);
		iv_sms = (ImageView) userView.findViewById(R.id.iv_sms);
		iv_hx = (ImageView) userView.findViewById(R.id.iv_hx);
		iv_hx_no = (ImageView) userView.findViewById(R.id.iv_hx_no);
		iv_close = (ImageView) userView.findViewById(R.id.iv_close);

		// One progress dialog is reused for loading, favorites and deletion; each caller sets its
		// own message before showing it.
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在获取数据,请稍后....");
		dialog.setCanceledOnTouchOutside(false);
	}

	private void setListener() {

		iv_back.setOnClickListener(this);
		iv_favorites.setOnClickListener(this);
		iv_more.setOnClickListener(this);

		tv_edit.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		tv_follow.setOnClickListener(this);

		iv_tocall.setOnClickListener(this);
		iv_call.setOnClickListener(this);
		iv_sms.setOnClickListener(this);
		iv_hx.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		tv_rname.setOnClickListener(this);

		// The dimming is undone on any dismissal, including a tap outside, not only through the
		// close icon.
		userPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	private void changePopStatus() {
		// Toggles the menu; the edit, delete and follow-up handlers call it first to close the
		// menu they were tapped in.
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation((View) DetailReqActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM, 0, 0);
		}
	}

	private void changeUserPopStatus() {
		if (userPop.isShowing()) {
			userPop.dismiss();
		} else {
			userPop.showAtLocation(
					(View) DetailReqActivity.this.findViewById(R.id.main),
					Gravity.CENTER_VERTICAL, 0, 0);
			// Dims the activity window to 70% while the call popup is open.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
		}
	}

	/**
	 * Set only by the iv_tocall branch before the popup opens; dial, SMS and chat read it, so it
	 * holds the last number prepared there.
	 */
	private String phone;// 联系电话

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_close:
			changeUserPopStatus();
			break;
		case R.id.iv_back:
			this.finish();
			break;
		// 关注
		case R.id.iv_favorites:
			// The favorite request is sent only outside manage mode, where the icon is visible.
			if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				finish();
			} else {
				// 点击关注
				if (req != null) {
					dialog.setMessage("正在设置，请稍候...");
					dialog.show();
					Map<String, String> options = new HashMap<String, String>();
					options.put("sessionkey", mApp.sessionKey);
					options.put("req_id", rid);
					options.put("src_type", src_type);
					if (!action.equals("manage")) {
						ReqService.getInstance().setSuncoFavoriteRequest(
								options, setFavoriteCB);
					}
				}
			}
			break;
		// 更多按钮
		case R.id.iv_more:
			if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				finish();
			} else {
				// 显示菜单栏
				if (req != null) {
					changePopStatus();
				}
			}
			break;
		// 电话拨打菜单栏
		case R.id.iv_tocall:
			// Nothing can be shown until the detail has loaded.
			if (req == null) break;
			{
				Map<String, String> options = new HashMap<String, String>();
				options.put("sessionkey", mApp.sessionKey);
				options.put("id", rid);

				if (action.equals("manage")) {
					// In manage mode a request with reqtype "2" is sent, but its callback only
					// logs; the number used is the customer's contact from req.
					options.put("reqtype", "2");
					phone = req.getContact();
					ReqService.getInstance().getReqMobile(options, getMobileCB);
				}else {
					// The chat icon is shown again on each open, because the suffix branch below
					// may have hidden it on an earlier open.
					iv_hx.setVisibility(View.VISIBLE);
					tv_name2.setText("经纪人：" + req.getDutyUser().getName());
					tv_mobile.setText("电话：" + req.getDutyUser().getPhone());
					phone = req.getDutyUser().getPhone();
				}
				// In lobby mode the duty user's phone is checked. A value of exactly "-1" means no
				// contact is available, so the popup stays closed. Manage mode shows the customer.
				String phoneNew = action.equals("manage") ? "" : req.getDutyUser().getPhone();
				if (phoneNew.equals("-1")) {
					ToastUtil.show(getApplicationContext(),
							"经纪人联系方式不存在！");
				}else {
					// A number that ends in the "-1" marker loses it. For example "13800000000-1"
					// shows and dials as "13800000000", and online chat is swapped for the
					// disabled icon.
					if(phoneNew.endsWith("-1")){
						// 号码带"-1"后缀时去掉后缀，且不能在线交流
						phone=phoneNew.substring(0, phoneNew.length() - 2);
						// The popup text is rewritten without the suffix, replacing the full
						// number set a few lines above.
						tv_mobile.setText("电话："
								+ phoneNew.substring(0,
										phoneNew.length() - 2));
						iv_hx_no.setVisibility(View.VISIBLE);
						iv_hx.setVisibility(View.GONE);
						changeUserPopStatus();
					}else{
						changeUserPopStatus();
					}
				}
			}
			break;
			case R.id.iv_hx:// 在线交流
			// The stored phone doubles as the chat user id, and it is compared with the logged-in
			// user's phone to block chatting with oneself.
			if (AppTools.checkNull(phone)) {
				if(phone.equals(mApp.loginUser.getPhone())){
					Toast.makeText(this, "不可以和自己聊天哦", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent1 = new Intent(this, ChatActivity.class);
					// it's single chat
					intent1.putExtra("userId", phone);
					startActivity(intent1);
				}
			}
			break;
		case R.id.tv_rname:
			if (!action.equals("manage") && req != null) {
				intent = new Intent(this, UserDetailActivity.class);
				intent.putExtra("userid", "" + req.getDutyUser().getId());
				startActivity(intent);
			}
			break;
		case R.id.iv_call:
			if (AppTools.checkNull(phone)) {
				// The DIAL action only opens the dialer with the number filled in; the user still
				// has to place the call.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phone));
				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phoneIntent);
			}
			break;
		case R.id.iv_sms:
			if (AppTools.checkNull(phone)) {
				// The smsto URI opens a messaging app addressed to the same number.
				intent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + phone));
				startActivity(intent);
			}
			break;
		// 编辑
		case R.id.tv_edit:
			changePopStatus();
			if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				finish();
			} else {
				// Only the id is passed; manage mode reloads any changes when onResume runs after
				// returning.
				intent.putExtra("rid", "" + req.getId());
				intent.setClass(DetailReqActivity.this, EditReqActivity.class);
				startActivity(intent);
			}
			break;
		// 删除
		case R.id.tv_del:
			changePopStatus();
			if (req != null) {
				dialog.setMessage("正在删除，请稍候...");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("是否删除当前需求？");
				// Deletion is confirmed first; the negative button has no listener, so it just
				// closes the dialog.
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog1,
									int which) {
								// Without network this branch only shows a toast, while the other
								// menu actions close the screen.
								if (!AppTools
										.checkNetwork(getApplicationContext())) {
									ToastUtil.show(getApplicationContext(),
											"当前无网络。。。");
								} else {
									dialog.show();

									// 删除参数
									Map<String, String> options = new HashMap<String, String>();
									options.put("sessionkey",
											mApp.sessionKey);
									options.put("request_id", rid);

									ReqService.getInstance().deleteRequest(
											options, delReqCB);
								}
							}
						});
				builder.setNegativeButton("否", null);
				builder.show();
			}
			break;
		// 跟进
		case R.id.tv_follow:
			changePopStatus();
			if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(), "当前无网络。。。");
				finish();
			} else {
				// The follow-up screen gets the id, type "req" and title; new feedback appears
				// when onResume fetches the list again.
				intent.setClass(this, FeedBackActivity.class);
				intent.putExtra("id", "" + req.getId());
				intent.putExtra("type", "req");
				intent.putExtra("title", req.getTitle());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
