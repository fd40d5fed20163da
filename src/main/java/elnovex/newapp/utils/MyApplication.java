/*
 * Application subclass that starts the map SDK and the chat SDK helper when the process starts. It
 * holds state shared by every screen: the signed-in and registering users, session key, selected
 * bottom tab, current house and request. A static instance set in onCreate lets other code reach
 * this state through getInstance(). User name, password and logout calls all go straight to the
 * shared hxSDKHelper.
 */
package elnovex.newapp.utils;

import elnovex.newapp.R;
import elnovex.newapp.entity.House;
import elnovex.newapp.entity.Req;
import elnovex.newapp.entity.User;
import elnovex.newapp.onlineservice.DemoHXSDKHelper;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;

public class MyApplication extends Application{
    public static Context applicationContext;
    private static MyApplication instance;
    public static  String currentUserNick = "";
    /**
     * Created at class load, but not initialized until onCreate calls onInit on it.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	public User loginUser;
	public User registerUser;
	public String sessionKey = "";
	/**
	 * Defaults to the home tab's radio button id.
	 */
	public int mainFlag = R.id.rb_bottom_home;
	public House mHouse = null;
	public Req mReq = null;
	public boolean ifDel = false;
	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance() and applicationContext stay null until this method has run.
		SDKInitializer.initialize(this);
        applicationContext = this;
        instance = this;
        //初始化环信SDK
		hxSDKHelper.onInit(applicationContext);
	}

    public static MyApplication getInstance() {
        return instance;
    }

    public final String PREF_USERNAME = "username";

    /**
     * 获取当前登陆用户名
     *
     * @return
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    /**
     * 获取密码
     *
     * @return
     */
    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    /**
     * 设置用户名
     *
     * @param username
     */
    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    /**
     * 设置密码
     *
     * @param pwd
     */
    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * 退出登录
     */
    public void logout(boolean isGCM, final EMCallBack emCallBack) {
        hxSDKHelper.logout(isGCM, emCallBack);
    }
}
