/*
 * Declares the account request shapes that UserService proxies. Login, auto-login, avatar,
 * password, profile and Hx user lookup are GETs whose map becomes query parameters. Register and
 * city change post form-encoded fields. Every method is asynchronous through its trailing
 * Callback.
 */
package elnovex.newapp.service.api;

import elnovex.newapp.entity.json.HxUserJson;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.entity.json.UserJSON;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public interface UserInterface {

    @GET("/agent/v1/user/login")
    void login(@QueryMap Map<String, String> options, Callback<UserJSON> cb);

    @GET("/agent/v1/user/autoLogin")
    void autoLogin(@QueryMap Map<String, String> options, Callback<UserJSON> cb);

    @FormUrlEncoded
    @POST("/agent/v1/user/register")
    void register(@FieldMap Map<String, String> options, Callback<UserJSON> cb);

    @GET("/agent/v1/user/changUserAvatar")
    void changUserAvatar(@QueryMap Map<String, String> options, Callback<OldBaseJSON> cb);

    @GET("/agent/v1/user/changePass")
    void changePass(@QueryMap Map<String, String> options, Callback<OldBaseJSON> cb);

    /**
     * The city change is posted as a form and replies with the updated UserJSON.
     */
    @FormUrlEncoded
    @POST("/agent/v1/user/changeCity")
    void changeCity(@FieldMap Map<String, String> options, Callback<UserJSON> cb);

    @GET("/agent/v1/user/getUserDetail")
    void getUserDetail(@QueryMap Map<String, String> options, Callback<UserJSON> cb);

    /**
     * The path segment is getHxUser, and the reply is parsed into HxUserJson.
     */
    @GET("/agent/v1/user/getHxUser")
    void getHxUserinfo(@QueryMap Map<String, String> options, Callback<HxUserJson> cb);
}
