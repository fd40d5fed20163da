/*
 * Sends the request-listing calls (create, read, update, delete, favourite, contact number) and
 * their Sunco counterparts through one shared ReqInterface proxy. The proxy is built once in the
 * private constructor. Each method passes the caller's options map and Callback to the proxy
 * unchanged, and replies arrive asynchronously.
 */
package elnovex.newapp.service;

import elnovex.newapp.entity.json.BaseJSON;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.entity.json.ReqJSON;
import elnovex.newapp.entity.json.ReqListJSON;
import elnovex.newapp.service.api.ReqInterface;

import elnovex.newapp.utils.AppTools;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;

public class ReqService {
    /**
     * The eager static initialiser runs the constructor, so reqInterface is ready before
     * getInstance first returns.
     */
    private static ReqService reqService = new ReqService();
    private ReqInterface reqInterface;

    private ReqService() {
        initRetrofit();
    }

    public static ReqService getInstance() {
        if (reqService == null) {
            reqService = new ReqService();
        }
        return reqService;
    }

    private void initRetrofit() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppTools.server("http://api.housing.example:8009"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        reqInterface = restAdapter.create(ReqInterface.class);
    }

    /**
     * The map is sent as form fields in a POST body.
     */
    public void getRequestList(Map<String, String> options, Callback<ReqListJSON> cb) {
        reqInterface.getRequestList(options, cb);
    }

    public void getRequestDetail(Map<String, String> options, Callback<ReqJSON> cb) {
        reqInterface.getRequestDetail(options, cb);
    }

    /**
     * The delete is a GET whose map becomes query parameters. Its reply is parsed as OldBaseJSON.
     */
    public void deleteRequest(Map<String, String> options, Callback<OldBaseJSON> cb) {
        reqInterface.deleteRequest(options, cb);
    }

    public void updateRequest(Map<String, String> options, Callback<BaseJSON> cb) {
        reqInterface.updateRequest(options, cb);
    }

    public void createRequest(Map<String, String> options, Callback<ReqJSON> cb) {
        reqInterface.createRequest(options, cb);
    }

    /**
     * The plain favourite call replies with OldBaseJSON, but setSuncoFavoriteRequest below replies
     * with BaseJSON. Callers need different callback types for the two.
     */
    public void setFavoriteRequest(Map<String, String> options, Callback<OldBaseJSON> cb) {
        reqInterface.setFavoriteRequest(options, cb);
    }

    public void getReqMobile(Map<String, String> options, Callback<BaseJSON> cb) {
        reqInterface.getReqMobile(options, cb);
    }

    public void getSuncoRequestDetail(Map<String, String> options, Callback<ReqJSON> cb) {
        reqInterface.getSuncoRequestDetail(options, cb);
    }

    public void setSuncoFavoriteRequest(Map<String, String> options, Callback<BaseJSON> cb) {
        reqInterface.setSuncoFavoriteRequest(options, cb);
    }

    /**
     * Despite having no Sunco prefix, this posts to the suncorequest list path.
     */
    public void getReqlist(Map<String, String> options, Callback<ReqListJSON> cb) {
        reqInterface.getReqlist(options, cb);
    }

    public void getSuncoFavoriteReqlist(Map<String, String> options , Callback<ReqListJSON> cb) {
        reqInterface.getSuncoFavoriteReqlist(options,cb);
    }

    /**
     * The browse-history list is posted as form fields to the suncorequest browse list path.
     */
    public void getSuncoHistoryReqlist(Map<String, String> options, Callback<ReqListJSON> cb) {
        reqInterface.getSuncoHistoryReqlist(options, cb);
    }
}
