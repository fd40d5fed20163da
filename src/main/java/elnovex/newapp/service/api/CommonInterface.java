/*
 * Declares the Retrofit request shapes for the shared calls: the two ad lists, the check-code send
 * and verify, and two version checks. CommonService turns this interface into a proxy.
 */
package elnovex.newapp.service.api;

import elnovex.newapp.entity.json.ADJSON;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.entity.json.VersionJSON;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface CommonInterface {

    /**
     * Takes no request data. The Callback alone is the last parameter, which makes Retrofit run
     * the call asynchronously.
     */
    @GET("/getad.jsp")
    void getADList(Callback<ADJSON> cb);

    @GET("/getcdad.jsp")
    void getCDADList(Callback<ADJSON> cb);

    @GET("/agent/v1/user/verifyCheckCode")
    void verifyCheckCode(@QueryMap Map<String, String> options, Callback<OldBaseJSON> cb);

    @GET("/agent/v1/user/sendCheckCode")
    void sendCheckCode(@QueryMap Map<String, String> options, Callback<OldBaseJSON> cb);

    //检查版本
    @GET("/checkVersion.jsp")
    void checkVersion(Callback<VersionJSON> cb);

    //检查版本
    @GET("/checkVersion2.jsp")
    void checkVersion2(Callback<VersionJSON> cb);
}
