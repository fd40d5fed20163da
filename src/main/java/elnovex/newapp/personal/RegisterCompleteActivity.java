/*
 * Collects the second step of a registration (name, sex, birthday, city, district, section) and
 * sends it, with the phone and password already stored on MyApplication.registerUser, to
 * UserService.register. The draft lives in the shared mApp.registerUser: setData copies it into
 * the form on start, and the back path copies the form into it before returning to
 * RegisterActivity. Birthday, city, district and section are chosen from bottom popups holding
 * MenuCAdapter lists, and each city or district choice refills and opens the next level.
 * Submission goes through registerCB, which on success stores the login user and session key and
 * opens MainActivity.
 */
package elnovex.newapp.personal;

import elnovex.newapp.R;
import elnovex.newapp.adapters.MenuCAdapter;
import elnovex.newapp.entity.LVItem;
import elnovex.newapp.entity.User;
import elnovex.newapp.entity.json.UserJSON;
import elnovex.newapp.home.MainActivity;
import elnovex.newapp.service.UserService;
import elnovex.newapp.utils.AppTools;
import elnovex.newapp.utils.DataTools;
import elnovex.newapp.utils.JsonTools;
import elnovex.newapp.utils.MyApplication;
import elnovex.newapp.utils.SharePreferenceUtils;
import elnovex.newapp.utils.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class RegisterCompleteActivity extends Activity implements OnClickListener { 
	private String TAG = "RegisterCompleteActivity";
	private Button btn_complete;
	private EditText et_name;
	private RadioGroup rg_sex;
	private RadioButton rb_sex_male,rb_sex_female;
	private TextView tv_birthday,tv_city,tv_district,tv_section; 
	private ProgressDialog dialog; 
	private ImageView iv_back;
	private MyApplication mApp;
	// Four bottom popups, opened and closed only through changePopStatus: cityPop, districtPop,
	// pop for sections, and birPop for the year, month and day picker.
	private PopupWindow pop,cityPop,districtPop,birPop;
	private View menuView,birMenuView,cityMenuView,districtMenuView;
	private MenuCAdapter adapter,cityAdapter,districtAdapter;
	private ListView listView,cityListView,districtListView;
	private SharePreferenceUtils sharePreferenceUtils;
	
    private ListView  lv_n,lv_y,lv_r;
	private MenuCAdapter nAdapter,yAdapter,rAdapter;
	// Year, month and day lists for the birthday popup; getData assigns them before iniView hands
	// them to nAdapter, yAdapter and rAdapter.
	private List<LVItem> nList=new ArrayList<LVItem>(),
			yList=new ArrayList<LVItem>(),
			rList=new ArrayList<LVItem>();
	// Current year, month and day choices from the birthday lists; 0 means not yet chosen, and
	// formatBir leaves out any part that is 0.
	private int yyyy=0,mm=0,dd=0;
	private TextView tv_bir,tv_cancel;
	
	// City, district and section lists for the three location popups; dList and sList start empty
	// and are filled by setDData and setSectionData.
	private List<LVItem> cList=new ArrayList<LVItem>(),dList=new ArrayList<LVItem>(),sList=new ArrayList<LVItem>();
 
    // Sent with the registration as IMSI; getData leaves the screen when it cannot be read.
    private String imsi = "";
	private int versionCode=0;
	private String versionName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_complete);
		getData();
		iniView();
		setData();
		setListener();
	}
	// Makes sure a draft User exists, reads the version and IMSI values sent later, and loads the
	// picker data.
	private void getData(){
		mApp = (MyApplication) getApplication();
		if(mApp.registerUser==null)
			mApp.registerUser=new User();
		//获取版本信息
		versionCode=AppTools.getLocalVersionCode(getApplicationContext());
		versionName=AppTools.getLocalVersionName(getApplicationContext());
		sharePreferenceUtils= new SharePreferenceUtils(this);
		//获取识别码
		imsi = AppTools.getIMSI(getApplicationContext());
		// When AppTools.checkNull does not accept the IMSI, the draft is dropped and the user is
		// sent to LoginActivity. onCreate still runs the remaining setup steps afterwards, which
		// is why setData checks registerUser for null.
		if(!AppTools.checkNull(imsi))
		{
			ToastUtil.showL(getApplicationContext(), "无法获取手机识别码！请检查是否被安全软件禁止！获取识别码只用于验证帐号和手机绑定，不会泄露用户隐私！");	
			mApp.registerUser = null;
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			finish();
			return;
		}
		
		// Loaded before iniView because the adapters there are built around these lists, and the
		// day list starts from fixed arguments until a year and month are chosen.
		nList=DataTools.getN();
		yList=DataTools.getY();
		rList=DataTools.getR(2015, 5);
 		cList=DataTools.getLvItems(DataTools.city);
 	}
	private void setData(){
		// the user was cleared because the activity is already finishing
		if(mApp.registerUser==null)
			return;
		// Restores a draft saved by the back path, and fills only the fields that checkNull
		// accepts.
		if(AppTools.checkNull(mApp.registerUser.getName()))
			et_name.setText(mApp.registerUser.getName());
		if(AppTools.checkNull(mApp.registerUser.getSex())){
			// Any stored sex other than the male label checks the female button.
			if(mApp.registerUser.getSex().equals("男"))
				rb_sex_male.setChecked(true);
			else
				rb_sex_female.setChecked(true);
		}
		if(AppTools.checkNull(mApp.registerUser.getBirthday()))
			tv_birthday.setText(mApp.registerUser.getBirthday());
		if(AppTools.checkNull(mApp.registerUser.getCity())){
			tv_city.setText(mApp.registerUser.getCity());
			// Reloads the district list (and section list below) for the restored city, so the
			// later popups match the restored text without a new choice.
			setDData(mApp.registerUser.getCity());
		}
		if(AppTools.checkNull(mApp.registerUser.getDistrict())){
			tv_district.setText(mApp.registerUser.getDistrict());
			setSectionData(mApp.registerUser.getCity(), mApp.registerUser.getDistrict());
		}
		if(AppTools.checkNull(mApp.registerUser.getSection()))
			tv_section.setText(mApp.registerUser.getSection());
 	}
	// Builds the form views and the four popups. Each popup is focusable, can be dismissed by
	// touching outside, and gets a BitmapDrawable background so that outside touches are
	// delivered.
	private void iniView(){
 		btn_complete = (Button) findViewById(R.id.btn_complete);
		iv_back = (ImageView) findViewById(R.id.iv_back);
 		et_name = (EditText) findViewById(R.id.et_name);
 		rg_sex  = (RadioGroup) findViewById(R.id.rg_sex);
 		rb_sex_male = (RadioButton) findViewById(R.id.rb_sex_male);
 		rb_sex_female = (RadioButton) findViewById(R.id.rb_sex_female);
 		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
 		tv_city = (TextView) findViewById(R.id.tv_city);
 		tv_district = (TextView) findViewById(R.id.tv_district);
 		tv_section = (TextView) findViewById(R.id.tv_section);

 		LayoutInflater inflater=LayoutInflater.from(this);
 		
		//城市
 		cityMenuView=inflater.inflate(R.layout.menu_register, null);
 		cityListView =  (ListView) cityMenuView.findViewById(R.id.listView);
 		cityPop = new PopupWindow(cityMenuView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
 		cityPop.setOutsideTouchable(true);
		cityPop.setAnimationStyle(R.style.MenuAnimationFade);
		cityPop.setBackgroundDrawable(new BitmapDrawable());
 		cityAdapter=new MenuCAdapter(this, cList);
 		cityListView.setAdapter(cityAdapter);
 		//地区
 		districtMenuView=inflater.inflate(R.layout.menu_register, null);
 		districtListView =  (ListView) districtMenuView.findViewById(R.id.listView);
 		districtPop = new PopupWindow(districtMenuView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
 		districtPop.setOutsideTouchable(true);
		districtPop.setAnimationStyle(R.style.MenuAnimationFade);
		districtPop.setBackgroundDrawable(new BitmapDrawable());
 		districtAdapter=new MenuCAdapter(this, dList);
 		districtListView.setAdapter(districtAdapter);
 		//板块
 		menuView=inflater.inflate(R.layout.menu_register, null);
 		listView =  (ListView) menuView.findViewById(R.id.listView);
 		pop = new PopupWindow(menuView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
 		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.setBackgroundDrawable(new BitmapDrawable());
 		adapter=new MenuCAdapter(this, sList);
 		listView.setAdapter(adapter);

 		// Shown while the register request runs; registerCB dismisses it in both of its outcomes.
 		dialog=new ProgressDialog(this);
 		dialog.setTitle("提示");
 		dialog.setMessage("正在注册,请稍后....");
 		dialog.setCanceledOnTouchOutside(false);
 		//生日
 		birMenuView=inflater.inflate(R.layout.menu_bir, null);
 		birPop = new PopupWindow(birMenuView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
 		birPop.setOutsideTouchable(true);
		birPop.setAnimationStyle(R.style.MenuAnimationFade);
		birPop.setBackgroundDrawable(new BitmapDrawable());
		
		tv_bir=(TextView) birMenuView.findViewById(R.id.tv_bir);
		tv_cancel=(TextView) birMenuView.findViewById(R.id.tv_cancel);
		lv_n=(ListView) birMenuView.findViewById(R.id.lv_n);
		lv_y=(ListView) birMenuView.findViewById(R.id.lv_y);
		lv_r=(ListView) birMenuView.findViewById(R.id.lv_r);
		nAdapter=new MenuCAdapter(this, nList);
		yAdapter=new MenuCAdapter(this, yList);
		rAdapter=new MenuCAdapter(this, rList);
		lv_n.setAdapter(nAdapter);
		lv_y.setAdapter(yAdapter);
		lv_r.setAdapter(rAdapter);
 	}
	// Rebuilds the day list for year n and month y and marks the kept day again. dd is used as a
	// 1-based index, so callers reset dd to 0 first when it is above the new month's limit,
	// keeping dd-1 inside the list.
	private void setRData(int n,int y){
		rList.clear();
		rList.addAll(DataTools.getR(n, y));
		if(dd!=0){
			rList.get(dd-1).setIfChoose(true);
		}
		rAdapter.notifyDataSetChanged();
	}
	// Clears and refills the same list object that districtAdapter was built with in iniView, then
	// notifies it. Sections below work the same way.
	private void setDData(String city){
		dList.clear();
		dList.addAll(DataTools.getCityDistricts(city));
		districtAdapter.notifyDataSetChanged();	
	}
	private void setSectionData(String city,String district){
		sList.clear();
		sList.addAll(DataTools.getCitySections(city,district));
		adapter.notifyDataSetChanged();
	}
	// Toggles a popup: it closes the popup if it is showing, or otherwise shows it at the bottom
	// of the view with id main.
	private void changePopStatus(PopupWindow p){
		if (p.isShowing()) {
			p.dismiss();
		} else {
			p.showAtLocation(
					(View) findViewById(R.id.main),
					Gravity.BOTTOM, 0, 0
					);
		}
	}
	private void setListener() {
		btn_complete.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_district.setOnClickListener(this);
		tv_section.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
		tv_bir.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
 		// The year, month and day lists each mark one item as chosen, store its number, and show
 		// tv_bir (the confirm button) only once all three are set.
 		lv_n.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = nList.get(position);
				String n;
				for(LVItem li:nList)
					li.setIfChoose(false);
				item.setIfChoose(true);
				nAdapter.notifyDataSetChanged();
				// Item text carries a unit suffix, for example "1990年" gives 1990 after removing
				// the suffix and parsing.
				n = item.getText().replace("年", "");
				yyyy = Integer.parseInt(n);
				// Drops a day the new month cannot hold. For example, day 31 is kept from an
				// earlier choice, and the user then picks a year and month whose limit from
				// getMaxDayByYearMonth is 30, so 31 > 30 sets dd to 0 before the day list is
				// rebuilt.
				if(yyyy!=0&&mm!=0){
					if(dd>AppTools.getMaxDayByYearMonth(yyyy,mm)){
						dd=0;
					}
				}
				if(yyyy!=0&&mm!=0){
					setRData(yyyy,mm);
				}
				if(yyyy!=0&&mm!=0&&dd!=0)
					tv_bir.setVisibility(View.VISIBLE);
				else
					tv_bir.setVisibility(View.GONE);
			
			}
		});
		lv_y.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = yList.get(position);
				String y;
				for(LVItem li:yList)
					li.setIfChoose(false);
				item.setIfChoose(true);
				yAdapter.notifyDataSetChanged();
				y = item.getText().replace("月", "");
				mm = Integer.parseInt(y);
				if(yyyy!=0&&mm!=0){
					int max=AppTools.getMaxDayByYearMonth(yyyy,mm);
					if(dd>max)
						dd=0;
				}
				if(yyyy!=0&&mm!=0){
					setRData(yyyy,mm);
				}
				if(yyyy!=0&&mm!=0&&dd!=0)
					tv_bir.setVisibility(View.VISIBLE);
				else
					tv_bir.setVisibility(View.GONE);
			}
		});
		// The day choice never rebuilds the list; it only records dd.
		lv_r.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = rList.get(position);
				String r;
				for(LVItem li:rList)
					li.setIfChoose(false);
				item.setIfChoose(true);
				rAdapter.notifyDataSetChanged();
				r = item.getText().replace("日", "");
				dd = Integer.parseInt(r);
				if(yyyy!=0&&mm!=0&&dd!=0)
					tv_bir.setVisibility(View.VISIBLE);
				else
					tv_bir.setVisibility(View.GONE);
			}
		});
 		
		
		
		// Picking a city clears the district and section text, loads that city's districts, and
		// moves straight from the city popup to the district popup.
		cityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = cList.get(position);
				for(LVItem li:cList)
					li.setIfChoose(false);
				item.setIfChoose(true);
				cityAdapter.notifyDataSetChanged();
				tv_city.setText(item.getText());
				changePopStatus(cityPop);
				
				// Cleared because an earlier district or section may not belong to the new city.
				tv_district.setText("");
				tv_section.setText("");
				setDData(item.getText());
				changePopStatus(districtPop);
			}
		});
		// Reads the city from tv_city rather than from the list, then moves from the district
		// popup to the section popup.
		districtListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = dList.get(position);
				for(LVItem li:dList)
					li.setIfChoose(false);
				item.setIfChoose(true);
				districtAdapter.notifyDataSetChanged();
				tv_district.setText(item.getText());
				changePopStatus(districtPop);
				
				tv_section.setText("");
				String city =tv_city.getText().toString();
				setSectionData(city, item.getText());
				changePopStatus(pop);
			}
		});
		// Last step of the location chain: it records the section and closes its popup.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LVItem item = sList.get(position);
				for(LVItem li:sList)
					li.setIfChoose(false);
				item.setIfChoose(true);

				adapter.notifyDataSetChanged();
				tv_section.setText(item.getText());
				changePopStatus(pop);
			}
		});
	}
	/**
	 * 获取生日日期字符串
	 */
	private String formatBir(){
		// Builds "year-month-day" from the non-zero parts with no zero padding, for example 1990,
		// 5, 3 gives "1990-5-3". The confirm button is only visible when all three are non-zero.
		String bir="";
		if(yyyy!=0)
			bir=yyyy+"-";
		if(mm!=0)
			bir+=mm+"-";
		if(dd!=0)
			bir+=dd;
		return bir;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Saves the form into the shared draft before returning, so setData can restore it when
		// this screen opens again.
		case R.id.iv_back:
			String name1 = et_name.getText().toString();
			String sex1 ;
			// When male is not checked, including when no button is checked, the value is the
			// female label.
			int id1 = rg_sex.getCheckedRadioButtonId();
			if(id1==R.id.rb_sex_male)
				sex1="男";
			else
				sex1="女";
			String birthday1 = tv_birthday.getText().toString();
			String city1 = tv_city.getText().toString();
			String district1 = tv_district.getText().toString();
			String section1 = tv_section.getText().toString();
			mApp.registerUser.setName(name1);
			mApp.registerUser.setSex(sex1);
			mApp.registerUser.setBirthday(birthday1);
			mApp.registerUser.setCity(city1);
			mApp.registerUser.setDistrict(district1);
			mApp.registerUser.setSection(section1);
			
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			finish();
			break;
		// Reads the form, normalises the birthday, checks the fields in order, copies them into
		// the draft and sends the request.
		case R.id.btn_complete:
			String name = et_name.getText().toString();
			String sex ;
			int id = rg_sex.getCheckedRadioButtonId();
			if(id==R.id.rb_sex_male)
				sex="男";
			else
				sex="女";
			String birthday = tv_birthday.getText().toString();
			String city = tv_city.getText().toString();
			String district = tv_district.getText().toString();
			String section = tv_section.getText().toString();
			
			// Text accepted by isDateFormat is rewritten by formatDate and shown back in the
			// field, so the sent value and the displayed value match.
			if(AppTools.isDateFormat(birthday.trim())){
				birthday = AppTools.formatDate(birthday.trim());
				tv_birthday.setText(birthday);
			} 
			
			 // Only the first failing field is reported, and break ends the click there without
			 // sending anything.
			 if (!AppTools.checkNull(name)) {
				ToastUtil.show(this, "请输入真实姓名");
				et_name.requestFocus();
				break;
			}else if (!AppTools.checkNull(sex)) {
				ToastUtil.show(this, "请选择性别");
				break;
			}
			
			else if (!AppTools.checkNull(birthday)) {
				ToastUtil.show(this, "请输入生日");
				tv_birthday.requestFocus();
				break;
			}else if (!AppTools.checkNull(city)) {
				ToastUtil.show(this, "请选择注册城市");
				// callOnClick goes back through onClick, which opens the matching popup so the
				// missing choice can be made at once.
				tv_city.callOnClick();
				break;
			}else if (!AppTools.checkNull(district)) {
				ToastUtil.show(this, "请选择区域");
				tv_district.callOnClick();
				break;
			}else if (!AppTools.checkNull(section)) {
				ToastUtil.show(this, "请选择板块");
				tv_section.callOnClick();
				break;
			}
			// The draft is updated before the network check, so values survive even when the
			// request is not sent.
			mApp.registerUser.setName(name);
			mApp.registerUser.setSex(sex);
			mApp.registerUser.setBirthday(birthday);
			mApp.registerUser.setCity(city);
			mApp.registerUser.setDistrict(district);
			mApp.registerUser.setSection(section);						
			if (!AppTools.checkNetwork(getApplicationContext())) {
				ToastUtil.show(getApplicationContext(),"当前无网络。。。");
				break;
			}
			dialog.show();
	    	// The request map mixes values from the earlier step (phone and password on the draft)
	    	// with the IMSI and version read in getData.
	    	Map<String, String> options=new HashMap<String, String>();
	    	options.put("MOBILE",mApp.registerUser.getPhone());
	    	options.put("PASSWORD",mApp.registerUser.getPassword());
	    	options.put("NAME",mApp.registerUser.getName());
	    	options.put("SEX",mApp.registerUser.getSex());
	    	options.put("BIRTHDAY",mApp.registerUser.getBirthday());
	    	options.put("CITY",mApp.registerUser.getCity());
	    	options.put("SERVICE_AREA",mApp.registerUser.getDistrict());
	    	options.put("SERVICE_REGION",mApp.registerUser.getSection());
	    	options.put("IMSI",imsi);
	    	options.put("VERSIONCODE",versionCode+"");
	    	options.put("VERSIONNAME",versionName);
	    	UserService.getInstance().register(options, registerCB);
			break;
		case R.id.tv_city:
			AppTools.hideIme(et_name);
			changePopStatus(cityPop);
			break;
		case R.id.tv_district:
			AppTools.hideIme(et_name);
			String city2 = tv_city.getText().toString();
			// A district list exists only for a chosen city, so the popup stays closed until
			// tv_city has text; sections depend on the district in the same way.
			if(!AppTools.checkNull(city2)){
				ToastUtil.show(this, "请先选择城市");
				break;
			}
			changePopStatus(districtPop);
			break;
		case R.id.tv_birthday:
			AppTools.hideIme(et_name);
			changePopStatus(birPop);
			break;
		case R.id.tv_section:
			AppTools.hideIme(et_name);
			String district2 = tv_district.getText().toString();
			if(!AppTools.checkNull(district2)){
				ToastUtil.show(this, "请先选择区域");
				break;
			}
			changePopStatus(pop);
			break;
		// Confirm in the birthday popup writes formatBir's text into tv_birthday and closes the
		// popup.
		case R.id.tv_bir:
			String bir=formatBir();
			tv_birthday.setText(bir);
			changePopStatus(birPop);
			break;
		case R.id.tv_cancel:
			changePopStatus(birPop);
			break;
		}
	}
	// Retrofit callback for register. Both branches dismiss the progress dialog in finally, and
	// exceptions inside are only printed.
	private Callback<UserJSON> registerCB = new Callback<UserJSON>() {
		@Override
		public void failure(RetrofitError error) {
			try {
				ToastUtil.show(getApplicationContext(), "注册失败！");
				AppTools.printErrorLog(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
		@SuppressLint("CommitPrefEdits")
		@Override
		public void success(UserJSON json, Response response) {  
			try {
				Log.e(TAG, AppTools.urlPath(response.getUrl()));
				AppTools.printJson(response);
				// The status is compared with JsonTools.SUCESS. Any other status shows the
				// server's message after the failure text.
				if (json.getMessage().getStatus().equals(JsonTools.SUCESS)) {
					mApp.loginUser=json.getUser(); 
					mApp.registerUser=null;
					ToastUtil.show(RegisterCompleteActivity.this,"注册成功！");
	    			// The session key is kept both in mApp and in the "loginuser" preferences
	    			// through SharePreferenceUtils. The draft is set to null because registration
	    			// is finished.
	    			Map<String, Object>spmap=new HashMap<String, Object>();		
	    			spmap.put("sessionKey",json.getSessionKey());
	    			mApp.sessionKey =json.getSessionKey();
	    			
	    			sharePreferenceUtils.saveSharePreference("loginuser", spmap);
	    			Intent intent = new Intent(RegisterCompleteActivity.this, MainActivity.class);
	    			startActivity(intent);
	    			finish();
				} else
					ToastUtil.show(getApplicationContext(),
							"注册失败！"+json.getMessage().getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	};
	// The hardware back key takes the same path as iv_back, saving the draft and going to
	// RegisterActivity.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			iv_back.callOnClick();
		}
		// Returns false, so the key is not reported as handled by this method.
		return false;
	}
}
