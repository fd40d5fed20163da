/*
 * Declares the HTTP shape of each house request that HouseService forwards. The annotations decide
 * the verb, the path and whether the options map becomes query parameters (@QueryMap on GET) or a
 * form body (@FieldMap with @FormUrlEncoded on POST). Each method ends in a Callback, so Retrofit
 * runs it asynchronously. The reply type named in each Callback is what the response body is
 * parsed into.
 */
package elnovex.newapp.service.api;

import elnovex.newapp.entity.json.BaseJSON;
import elnovex.newapp.entity.json.FeedbackListJSON;
import elnovex.newapp.entity.json.HouseImgListJSON;
import elnovex.newapp.entity.json.HouseJSON;
import elnovex.newapp.entity.json.HouseListJSON;
import elnovex.newapp.entity.json.OldBaseJSON;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public interface HouseInterface {

    /**
     * A GET with the map spread into query parameters.
     */
    @GET("/agent/v1/house/getHouseDetail")
    void getHouseDetail(@QueryMap Map<String, String> options, Callback<HouseJSON> cb);

    @FormUrlEncoded
    @POST("/agent/v1/house/list")
    void getHouseList(@FieldMap Map<String, String> options, Callback<HouseListJSON> cb);

    /**
     * The delete uses GET, so its parameters travel in the URL.
     */
    @GET("/agent/v1/house/deleteHouse")
    void deleteHouse(@QueryMap Map<String, String> options, Callback<OldBaseJSON> cb);

    @FormUrlEncoded
    @POST("/agent/v1/house/update")
    void updateHouse(@FieldMap Map<String, String> options, Callback<BaseJSON> cb);

    @FormUrlEncoded
    @POST("/agent/v1/house/create")
    void createHouse(@FieldMap Map<String, String> options, Callback<HouseJSON> cb);

    @GET("/agent/v1/house/getPicByHouseId")
    void getPicByHouseId(@QueryMap Map<String, String> options, Callback<HouseImgListJSON> cb);

    @GET("/agent/v1/house/setFavoriteHouse")
    void setFavoriteHouse(@QueryMap Map<String, String> options, Callback<OldBaseJSON> cb);

    @GET("/agent/v1/house/getHouseMobile")
    void getHouseMobile(@QueryMap Map<String, String> options, Callback<BaseJSON> cb);

    @GET("/agent/v1/feedback/getFeedBackList")
    void getFeedBackList(@QueryMap Map<String, String> options, Callback<FeedbackListJSON> cb);

    /**
     * Feedback is posted as a form to the feedback path, not a house path.
     */
    @FormUrlEncoded
    @POST("/agent/v1/feedback/saveFeedback")
    void feedback(@FieldMap Map<String, String> options, Callback<BaseJSON> cb);

    /**
     * The paths below use suncohouse in place of house but keep the same parameter style as their
     * plain counterparts.
     */
    @GET("/agent/v1/suncohouse/getFeedBackList")
    void getSuncoFeedBackList(@QueryMap Map<String, String> options, Callback<FeedbackListJSON> cb);

    @GET("/agent/v1/suncohouse/setFavoriteHouse")
    void setSuncoFavoriteHouse(@QueryMap Map<String, String> options, Callback<OldBaseJSON> cb);

    @FormUrlEncoded
    @POST("/agent/v1/suncohouse/getFavoriteHouselist")
    void getSuncoFavoriteHouselist(@FieldMap Map<String, String> options, Callback<HouseListJSON> cb);

    @FormUrlEncoded
    @POST("/agent/v1/suncohouse/list")
    void getSuncoHouseList(@FieldMap Map<String, String> options, Callback<HouseListJSON> cb);

    @GET("/agent/v1/suncohouse/getHouseDetail")
    void getSuncoHouseDetail(@QueryMap Map<String, String> options, Callback<HouseJSON> cb);

    @GET("/agent/v1/house/upload")
    void uploadPIC(@QueryMap Map<String, String> options, Callback<BaseJSON> cb);

    /**
     * This sits under the user path, even though it is declared here with the house calls.
     */
    @GET("/agent/v1/user/deleteBrowseRecord")
    void delHistory(@QueryMap Map<String, String> options, Callback<BaseJSON> cb);

    @FormUrlEncoded
    @POST("/agent/v1/suncohouse/getBrowseHouselist")
    void getSuncoHistoryHouselist(@FieldMap Map<String, String> options, Callback<HouseListJSON> cb);
}
