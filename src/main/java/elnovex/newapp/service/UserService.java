/*
 * Sends the account requests (login, auto-login, register, avatar, password, city, profile and Hx
 * user lookup) through one shared UserInterface proxy. The proxy is built once in the private
 * constructor, and every public method forwards the caller's options map and Callback to it
 * unchanged. Replies arrive asynchronously on the Callback.
 */
package elnovex.newapp.service;

import elnovex.newapp.entity.json.HxUserJson;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.entity.json.UserJSON;
import elnovex.newapp.service.api.UserInterface;

import elnovex.newapp.utils.AppTools;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;

public class UserService {

    /**
     * Created during class initialisation, which runs initRetrofit before any caller can obtain
     * the instance.
     */
    private static UserService userService = new UserService();
    private UserInterface userInterface;

    private UserService() {
        initRetrofit();
    }

    public static UserService getInstance() {
        if (userService == null) {
            userService = new UserService();
        }
        return userService;
    }

    private void initRetrofit() {
        // requests carry passwords in their parameters, so they are not logged
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppTools.server("http://api.housing.example:8009"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        userInterface = restAdapter.create(UserInterface.class);
    }

    public void login(Map<String, String> options, Callback<UserJSON> cb) {
        userInterface.login(options, cb);
    }

    public void autoLogin(Map<String, String> options, Callback<UserJSON> cb) {
        userInterface.autoLogin(options, cb);
    }

    @GET("/agent/v1/user/register")
    public void register(Map<String, String> options, Callback<UserJSON> cb) {
        userInterface.register(options, cb);
    }

    public void changUserAvatar(Map<String, String> options, Callback<OldBaseJSON> cb) {
        userInterface.changUserAvatar(options, cb);
    }

    public void changePass(Map<String, String> options, Callback<OldBaseJSON> cb) {
        userInterface.changePass(options, cb);
    }

    /**
     * Posts form fields and replies with a full UserJSON, not the OldBaseJSON status used by the
     * avatar and password calls.
     */
    public void changeCity(Map<String, String> options, Callback<UserJSON> cb) {
        userInterface.changeCity(options, cb);
    }

    public void getUserDetail(Map<String, String> options, Callback<UserJSON> cb) {
        userInterface.getUserDetail(options, cb);
    }

    /**
     * Forwards to getHxUserinfo, spelled with a lower-case i on the interface.
     */
    public void getHxUserInfo(Map<String, String> options, Callback<HxUserJson> cb) {
        userInterface.getHxUserinfo(options, cb);
    }
}
