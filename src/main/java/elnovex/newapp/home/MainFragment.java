/*
 * Home page fragment. It links five shortcut icons to their activities and fills a ViewPager
 * banner with ads from CommonService, picking the list by the login user's city. When the list
 * arrives, setIMGData builds one dot and one image page per ad, loads each image with Picasso, and
 * makes each page open ADActivity with that ad's url. A page listener keeps the dots matched to
 * the current page. The static getInstance hands out one shared fragment.
 */
package elnovex.newapp.home;

import elnovex.newapp.R;
import elnovex.newapp.entity.AD;
import elnovex.newapp.entity.json.ADJSON;
import elnovex.newapp.service.CommonService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** 
 * @ClassName  MainFragment 
 * @Description  主页面
 */

@SuppressLint("InflateParams")
public class MainFragment extends Fragment implements View.OnClickListener{
	
	private String TAG="MainFragment";
	
	private View view;
	private ImageView iv_house,iv_lobby,iv_req,iv_release,iv_tools;
	/**
	 * Holds one dot per ad, and the index matches the pager page. It is created in setIMGData and
	 * read by setImageBackground.
	 */
	private ImageView[] tips; 
	private MyApplication mApp;
	private ViewGroup group; 
	private ViewPager viewPager;
	private List<AD> ads;
	private static MainFragment instance;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// iniView must run before getData and setListener because both use the views it finds. The
		// ad callback later fills group and viewPager.
		view=inflater.inflate(R.layout.fragment_main, null);
		iniView();
		getData();
		setListener();
		return view;
	}

	private void setIMGData() {
		// Nothing is built without ads. With a single ad the dot row is hidden, but one dot is
		// still created.
		if(ads==null||ads.isEmpty())return;
		tips=new ImageView[ads.size()];  
		if(ads.size()<=1){
			group.setVisibility(View.GONE);
		}
        for(int i=0;i<tips.length;i++){  
            ImageView imageView = new ImageView(getActivity());  
            // These 10x10 params are replaced by the wrap-content params passed to addView below,
            // so the dot's size follows its drawable.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10,10));  
            tips[i] =imageView;  
            // The first dot starts blue because the pager opens on page 0.
            if(i==0){  
                tips[i].setBackgroundResource(R.drawable.blue);    
            }else{  
                tips[i].setBackgroundResource(R.drawable.grey);    
            }  
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  
                    new ViewGroup.LayoutParams(-2, -2));      
            layoutParams.leftMargin = 5;      
            layoutParams.rightMargin = 5;     
            group.addView(imageView, layoutParams);     
        }  
        
        List<ImageView> mListViews = new ArrayList<ImageView>(); 
        Picasso mPicasso=Picasso.with(getActivity());
        for(int i=0;i<ads.size();i++){ 
        	ImageView imageView=new ImageView(getActivity());
        	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        	// The url is read on each pass of the loop, so each page's listener opens its own ad.
        	// For example, tapping page 2 opens ads.get(2).getUrl().
        	String adUrl=ads.get(i).getUrl();
        	imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), ADActivity.class);
					intent.putExtra("url", adUrl);
					startActivity(intent);
				}
			});
        	String url=ads.get(i).getImg();
        	// The placeholder shows while the image loads, and the error image shows if loading
        	// fails.
        	mPicasso.load(url).placeholder(R.drawable.detail_default_img)
        	.error(R.drawable.detail_default_no_img).into(imageView);
        	mListViews.add(imageView);
        }
        
        viewPager.setAdapter(new MyPagerAdapter(mListViews));
        // Only page selection matters here: it recolors the dots. Scroll events are ignored.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setImageBackground(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		}); 
	}

	/**
	 * Every dot is recolored on each change. For example, with 3 ads and position 1 the dots
	 * become grey, blue, grey.
	 */
	private void setImageBackground(int selectItems) {
		for(int i=0; i<tips.length; i++){  
            if(i == selectItems){  
                tips[i].setBackgroundResource(R.drawable.blue);          
            }else{  
                tips[i].setBackgroundResource(R.drawable.grey);    
            }  
        }  
	}

	/**
	 * A city that fails checkNull is set to the first default on the login user object itself, so
	 * later reads see it too. Only the second city name uses getCDADList; every other city uses
	 * getADList.
	 */
	private void getData() {
		mApp=(MyApplication) getActivity().getApplication(); 
		if(AppTools.checkNetwork(getActivity())){
			if(!AppTools.checkNull(mApp.loginUser.getCity()))
				mApp.loginUser.setCity("天津");
			if(mApp.loginUser.getCity().equals("天津"))
				CommonService.getInstance().getADList(getADListCB);
			else if(mApp.loginUser.getCity().equals("成都"))
				CommonService.getInstance().getCDADList(getADListCB);
			else
				CommonService.getInstance().getADList(getADListCB);
		}else{
			ToastUtil.show(getActivity(), "当前无网络。。。");
		}
	}
	
	/**
	 * The instance is created on the first call, and every later call returns the same object.
	 */
	public static MainFragment getInstance(){
		if(instance==null){
			instance=new MainFragment();
		}
		return instance;
	}

	private Callback<ADJSON> getADListCB=new Callback<ADJSON>() {

		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getActivity(), "获取广告列表失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void success(ADJSON json, Response response) {
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				// The status must be exactly the string "200", and a null status counts as
				// failure. The banner is built only when the returned list is non-empty.
				if(json.getStatus()==null||!json.getStatus().equals("200")){
					ToastUtil.show(getActivity(), "获取广告列表失败！"+json.getMessage());
				}else{
					ads=json.getAds();
					if(ads!=null&&!ads.isEmpty())setIMGData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Pages over views that are already built. instantiateItem adds the view at index 0 and
	 * returns the view itself, which is why isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter{  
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
            ((ViewPager) container).addView(mListViews.get(position), 0);  
            return mListViews.get(position);  
        }  
        @Override  
        public void destroyItem(View container, int position, Object object){  
            ((ViewPager) container).removeView(mListViews.get(position));  
        }  
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            return view == object;
        }  
    }  
	
	private void iniView() {
		iv_house=(ImageView) view.findViewById(R.id.iv_house);
		iv_lobby=(ImageView) view.findViewById(R.id.iv_lobby);
		iv_req=(ImageView) view.findViewById(R.id.iv_req);
		iv_tools=(ImageView) view.findViewById(R.id.iv_tools);
		iv_release=(ImageView) view.findViewById(R.id.iv_release);
		
		group = (ViewGroup) view.findViewById(R.id.viewGroup);  
		viewPager=(ViewPager) view.findViewById(R.id.viewPager);
	}
	
	private void setListener() {
		iv_house.setOnClickListener(this);
		iv_lobby.setOnClickListener(this);
		iv_req.setOnClickListener(this);
		iv_tools.setOnClickListener(this);
		iv_release.setOnClickListener(this);
		// A tap on the pager as a whole opens ADActivity with no url extra, unlike a tap on a
		// page's image.
		viewPager.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		// Each icon opens its own activity, and an unknown id does nothing.
		switch (v.getId()) {
		case R.id.viewPager:
			intent.setClass(getActivity(), ADActivity.class);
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
		case R.id.iv_lobby:
			intent.setClass(getActivity(), LobbyActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_tools:
			intent.setClass(getActivity(), CalculatorActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_release:
			intent.setClass(getActivity(), ReleaseActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
}
