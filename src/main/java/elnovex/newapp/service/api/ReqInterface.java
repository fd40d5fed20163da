/*
 * Declares the request-listing calls that ReqService forwards, under two path prefixes: request
 * and suncorequest. List, create and update calls post form-encoded bodies. Detail, delete,
 * favourite and mobile calls are GETs with query parameters. Every method is asynchronous through
 * its trailing Callback.
 */
package elnovex.newapp.service.api;

import elnovex.newapp.entity.json.BaseJSON;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.entity.json.ReqJSON;
import elnovex.newapp.entity.json.ReqListJSON;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public interface ReqInterface {

    @FormUrlEncoded
    @POST("/agent/v1/request/list")
    void getRequestList(@FieldMap Map<String, String> options, Callback<ReqListJSON> cb);

    @GET("/agent/v1/request/getRequestDetail")
    void getRequestDetail(@QueryMap Map<String, String> options, Callback<ReqJSON> cb);

    /**
     * A GET with query parameters. The reply parses as OldBaseJSON.
     */
    @GET("/agent/v1/request/deleteRequest")
    void deleteRequest(@QueryMap Map<String, String> options, Callback<OldBaseJSON> cb);

    @FormUrlEncoded
    @POST("/agent/v1/request/update")
    void updateRequest(@FieldMap Map<String, String> options, Callback<BaseJSON> cb);

    @FormUrlEncoded
    @POST("/agent/v1/request/create")
    void createRequest(@FieldMap Map<String, String> options, Callback<ReqJSON> cb);

    @GET("/agent/v1/request/setFavoriteRequest")
    void setFavoriteRequest(@QueryMap Map<String, String> options, Callback<OldBaseJSON> cb);

    @GET("/agent/v1/request/getReqMobile")
    void getReqMobile(@QueryMap Map<String, String> options, Callback<BaseJSON> cb);

    /**
     * From here down the paths use suncorequest. The detail path's last segment is getReqDetail,
     * not getRequestDetail.
     */
    @GET("/agent/v1/suncorequest/getReqDetail")
    void getSuncoRequestDetail(@QueryMap Map<String, String> options, Callback<ReqJSON> cb);

    /**
     * Unlike setFavoriteRequest, the reply here is parsed as BaseJSON.
     */
    @GET("/agent/v1/suncorequest/setFavoriteRequest")
    void setSuncoFavoriteRequest(@QueryMap Map<String, String> options, Callback<BaseJSON> cb);

    @FormUrlEncoded
    @POST("/agent/v1/suncorequest/getReqlist")
    void getReqlist(@FieldMap Map<String, String> options, Callback<ReqListJSON> cb);

    @FormUrlEncoded
    @POST("/agent/v1/suncorequest/getFavoriteReqlist")
    void getSuncoFavoriteReqlist(@FieldMap Map<String, String> options, Callback<ReqListJSON> cb);

    @FormUrlEncoded
    @POST("/agent/v1/suncorequest/getBrowseReqlist")
    void getSuncoHistoryReqlist(@FieldMap Map<String, String> options, Callback<ReqListJSON> cb);
}
