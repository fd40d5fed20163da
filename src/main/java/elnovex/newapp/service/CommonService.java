/*
 * Wraps the CommonInterface proxy that Retrofit builds behind one shared instance, and forwards
 * each call to it unchanged. The constructor sets up the RestAdapter once, so every caller that
 * goes through getInstance shares the same endpoint and log level. Every method is asynchronous:
 * it returns at once, and the parsed body or the error arrives later on the Callback the caller
 * passed in.
 */
package elnovex.newapp.service;

import elnovex.newapp.entity.json.ADJSON;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.entity.json.VersionJSON;
import elnovex.newapp.service.api.CommonInterface;

import elnovex.newapp.utils.AppTools;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;

public class CommonService {

    /**
     * This is created eagerly when the class initialises, so the Retrofit setup runs the first
     * time the class is touched, before any call to getInstance.
     */
    private static CommonService commonService = new CommonService();
    private CommonInterface commonInterface;

    private CommonService() {
        initRetrofit();
    }

    public static CommonService getInstance() {
        if (commonService == null) {
            commonService = new CommonService();
        }
        return commonService;
    }

    private void initRetrofit() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppTools.server("http://api.housing.example:8009"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        // create returns a dynamic proxy whose requests come from the annotations on
        // CommonInterface. The forwarding methods below dereference this field, so it must be
        // assigned before any of them runs, and the constructor ensures that.
        commonInterface = restAdapter.create(CommonInterface.class);
    }

    public void getADList(Callback<ADJSON> cb) {
        commonInterface.getADList(cb);
    }

    public void getCDADList(Callback<ADJSON> cb) {
        commonInterface.getCDADList(cb);
    }

    public void verifyCheckCode(Map<String, String> options, Callback<OldBaseJSON> cb) {
        commonInterface.verifyCheckCode(options, cb);
    }

    public void sendCheckCode(Map<String, String> options, Callback<OldBaseJSON> cb) {
        commonInterface.sendCheckCode(options, cb);
    }

    public void checkVersion(Callback<VersionJSON> cb) {
        commonInterface.checkVersion(cb);
    }
    public void checkVersion2(Callback<VersionJSON> cb) {
        commonInterface.checkVersion2(cb);
    }
}
