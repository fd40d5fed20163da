/*
 * Builds the personal tab: the logged-in user's avatar, name and phone, plus a row of entries that
 * each open another screen. onAttach takes MyApplication. setDate reads its loginUser to fill the
 * header, and runs both when the view is created and on every resume, so changes made on other
 * screens show on return. getInstance keeps one shared fragment. The static unreadLabel badge is
 * copied from MainActivity's badge when the view is inflated.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.home.MainActivity;
import elnovex.newapp.home.ManageHouseActivity;
import elnovex.newapp.home.ManageReqActivity;
import elnovex.newapp.onlineservice.NoticeActivity;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.MyApplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint("InflateParams")
public class PersonalFragment extends Fragment implements OnClickListener{
	private String TAG="PersonalFragment";
	/**
	 * Static, so code outside the fragment can reach the badge. It is reassigned on every
	 * onCreateView, so it points at the newest inflated view.
	 */
	public static TextView unreadLabel;
	private MyApplication mApp;
	private View view;
	private LinearLayout ll_user;
	private ImageView iv_head,iv_house,iv_req,iv_history,iv_favorites,
	iv_set,iv_hx,iv_transfer,iv_fee;
	private TextView tv_name,tv_phone;
	/**
	 * Lazily created by getInstance and then reused; there is no locking, so it relies on being
	 * called from the main thread.
	 */
	private static PersonalFragment instance;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mApp is set here, before onCreateView, so setDate can read it during view creation.
		mApp=(MyApplication) activity.getApplication();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, which is what the InflateParams suppression on
		// the class covers; the root's layout parameters from XML are not applied against a
		// container.
		view = inflater.inflate(R.layout.fragment_personal, null);
		iniView();
		setListener();
		setDate();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();	
		// Re-reads the user every time the tab comes back, so a new avatar chosen on
		// PersonalDetailPicActivity appears without recreating the view.
		setDate();
	}
	private void setDate() {
		// With no logged-in user nothing is touched, and the header keeps what the layout or an
		// earlier call put there.
		if(mApp.loginUser!=null){
			// For 成都 the transfer and fee entries are hidden, and shown again after a change back
			// to another city. Their listeners are still set, but GONE views cannot be clicked.
			int vis = "成都".equals(mApp.loginUser.getCity()) ? View.GONE : View.VISIBLE;
			iv_transfer.setVisibility(vis);
			iv_fee.setVisibility(vis);
			// Each field is applied only when checkNull accepts it, so an empty value leaves the
			// previous text or image in place rather than clearing it. The avatar is the number
			// string saved by PersonalDetailPicActivity, which getHeadSrc turns into a drawable
			// resource id.
			if(AppTools.checkNull(mApp.loginUser.getAvatar())){
				iv_head.setImageResource(AppTools.getHeadSrc(mApp.loginUser.getAvatar()));
			}
			if(AppTools.checkNull(mApp.loginUser.getName())){
				tv_name.setText(mApp.loginUser.getName());
			}
			if(AppTools.checkNull(mApp.loginUser.getPhone())){
				tv_phone.setText(mApp.loginUser.getPhone());
			}
		}	
	}
	public static PersonalFragment getInstance(){
		if(null == instance){
			instance=new PersonalFragment();
		} 
		return instance;
	}
	private void iniView() {
		ll_user=(LinearLayout) view.findViewById(R.id.ll_user);
		iv_head=(ImageView) view.findViewById(R.id.iv_head);
		tv_name=(TextView) view.findViewById(R.id.tv_name);
		tv_phone=(TextView) view.findViewById(R.id.tv_phone);
		iv_house=(ImageView) view.findViewById(R.id.iv_house);
		iv_req=(ImageView) view.findViewById(R.id.iv_req);
		iv_history=(ImageView) view.findViewById(R.id.iv_history);
		iv_favorites=(ImageView) view.findViewById(R.id.iv_favorites);
		iv_set=(ImageView) view.findViewById(R.id.iv_set);
		iv_hx=(ImageView) view.findViewById(R.id.iv_hx);
		iv_transfer=(ImageView) view.findViewById(R.id.iv_transfer);
		iv_fee=(ImageView) view.findViewById(R.id.iv_fee);
		unreadLabel= (TextView) view.findViewById(R.id.unread_msg_number);
		// This requires MainActivity.unreadLabel to exist before this view is inflated. The badge
		// is only switched on here and is never hidden, so a zero count set later elsewhere is not
		// reflected by this code.
		if(MainActivity.unreadLabel.isShown()){
			unreadLabel.setVisibility(View.VISIBLE);
			unreadLabel.setText(MainActivity.count+"");
		}
	}
	private void setListener() {
		ll_user.setOnClickListener(this);
		iv_house.setOnClickListener(this);
		iv_req.setOnClickListener(this);
		iv_history.setOnClickListener(this);
		iv_favorites.setOnClickListener(this);
		iv_set.setOnClickListener(this);
		iv_hx.setOnClickListener(this);
		iv_transfer.setOnClickListener(this);
		iv_fee.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Every case starts its screen with an explicit Intent and no extras; those screens read
		// any data they need from elsewhere.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.ll_user:
			intent.setClass(getActivity(), PersonalDetailActivity.class);
			startActivity(intent);
			break;		
		case R.id.iv_house:
			intent.setClass(getActivity(), ManageHouseActivity.class);
			startActivity(intent);
			break;		
		case R.id.iv_req:
			intent.setClass(getActivity(), ManageReqActivity.class);
			startActivity(intent);
			break;		
		case R.id.iv_hx:
			intent.setClass(getActivity(), NoticeActivity.class);
			startActivity(intent);
			break;		
		case R.id.iv_history:
			intent.setClass(getActivity(), HistoryActivity.class);
			startActivity(intent);
			break;		
		case R.id.iv_favorites:
			intent.setClass(getActivity(), FavoritesActivity.class);
			startActivity(intent);
			break;		
		case R.id.iv_transfer:
			intent.setClass(getActivity(), TransferProcessActivity.class);
			startActivity(intent);
			break;		
		case R.id.iv_fee:
			intent.setClass(getActivity(), FeeActivity.class);
			startActivity(intent);
			break;		
		case R.id.iv_set:
			intent.setClass(getActivity(), SetActivity.class);
			startActivity(intent);
			break;		
		default:
			break;
		}
	}
}
