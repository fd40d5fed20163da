/*
 * Keeps the IM login name and password in the private preferences file hxsdk, and ends the IM
 * session through EMChatManager. Constructing any instance, including a subclass, makes it the
 * static one. onInit must then supply a Context before any getter, setter or logout, because every
 * preference access goes through appContext.
 */
package elnovex.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Sets up the IM service and keeps the IM user name and password in SharedPreferences. The
 * instance that is created last is the one that getInstance returns.
 */
public class HXSDKHelper {
    private static final String PREFS = "hxsdk";
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PWD = "pwd";

    /**
     * Null until a constructor runs, so getInstance returns null before that.
     */
    private static HXSDKHelper me;
    protected Context appContext;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * Only stores the context and always returns true; a later call replaces it.
     */
    public synchronized boolean onInit(Context context) {
        appContext = context;
        return true;
    }

    public String getHXId() {
        return prefs().getString(PREF_USERNAME, null);
    }

    public void setHXId(String hxId) {
        prefs().edit().putString(PREF_USERNAME, hxId).commit();
    }

    public String getPassword() {
        return prefs().getString(PREF_PWD, null);
    }

    public void setPassword(String password) {
        prefs().edit().putString(PREF_PWD, password).commit();
    }

    /**
     * Logs the IM session out and forgets the password.
     *
     * @param unbindDeviceToken also unbind the push token (the IM service here has none)
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout();
        // Runs after the IM logout, so getPassword then returns null while getHXId still returns
        // the name.
        setPassword(null);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Throws NullPointerException if onInit has not yet set appContext.
     */
    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
