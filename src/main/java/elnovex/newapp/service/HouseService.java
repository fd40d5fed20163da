/*
 * Gives one shared entry point to every house-related request, covering the plain house paths and
 * the parallel Sunco paths. The private constructor builds a single HouseInterface proxy. Each
 * method then hands the caller's options map and Callback to the matching proxy method, and the
 * Retrofit annotations on that method decide the HTTP verb, the path and the encoding. Results
 * come back asynchronously on the Callback.
 */
package elnovex.newapp.service;

import elnovex.newapp.entity.json.BaseJSON;
import elnovex.newapp.entity.json.FeedbackListJSON;
import elnovex.newapp.entity.json.HouseImgListJSON;
import elnovex.newapp.entity.json.HouseJSON;
import elnovex.newapp.entity.json.HouseListJSON;
import elnovex.newapp.entity.json.OldBaseJSON;
import elnovex.newapp.service.api.HouseInterface;

import elnovex.newapp.utils.AppTools;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;

public class HouseService {

    /**
     * Assigned during class initialisation, which runs initRetrofit and so fills houseInterface
     * before any method here can be reached.
     */
    private static HouseService houseService = new HouseService();
    private HouseInterface houseInterface;

    private HouseService() {
        initRetrofit();
    }

    public static HouseService getInstance() {
        if (houseService == null) {
            houseService = new HouseService();
        }
        return houseService;
    }

    private void initRetrofit() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppTools.server("http://api.housing.example:8009"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        // The proxy is stateless apart from its adapter settings, so all callers share this one
        // proxy.
        houseInterface = restAdapter.create(HouseInterface.class);
    }

    /**
     * The filters are posted as form-encoded fields, not as query parameters.
     */
    public void getHouseList(Map<String, String> options, Callback<HouseListJSON> cb) {
        houseInterface.getHouseList(options, cb);
    }

    public void getHouseDetail(Map<String, String> options, Callback<HouseJSON> cb) {
        houseInterface.getHouseDetail(options, cb);
    }

    /**
     * The delete is a GET with the map as query parameters. Its reply is parsed as OldBaseJSON, so
     * the caller's Callback must be typed to match.
     */
    public void deleteHouse(Map<String, String> options, Callback<OldBaseJSON> cb) {
        houseInterface.deleteHouse(options, cb);
    }

    /**
     * The update replies with BaseJSON, while delete and favourite reply with OldBaseJSON. Use the
     * callback type this signature requires.
     */
    public void updateHouse(Map<String, String> options, Callback<BaseJSON> cb) {
        houseInterface.updateHouse(options, cb);
    }

    /**
     * The create request posts form fields and parses the reply as a HouseJSON, the same type that
     * getHouseDetail returns.
     */
    public void createHouse(Map<String, String> options, Callback<HouseJSON> cb) {
        houseInterface.createHouse(options, cb);
    }

    public void getPicByHouseId(Map<String, String> options, Callback<HouseImgListJSON> cb) {
        houseInterface.getPicByHouseId(options, cb);
    }

    public void setFavoriteHouse(Map<String, String> options, Callback<OldBaseJSON> cb) {
        houseInterface.setFavoriteHouse(options, cb);
    }

    public void getHouseMobile(Map<String, String> options, Callback<BaseJSON> cb) {
        houseInterface.getHouseMobile(options, cb);
    }

    public void getFeedBackList(Map<String, String> options, Callback<FeedbackListJSON> cb) {
        houseInterface.getFeedBackList(options, cb);
    }

    public void feedback(Map<String, String> options, Callback<BaseJSON> cb) {
        houseInterface.feedback(options, cb);
    }

    /**
     * The Sunco variants from here down go to the suncohouse paths. They otherwise take the same
     * map-plus-callback shape as the plain house methods.
     */
    public void getSuncoFeedBackList(Map<String, String> options, Callback<FeedbackListJSON> cb) {
        houseInterface.getSuncoFeedBackList(options, cb);
    }

    public void setSuncoFavoriteHouse(Map<String, String> options, Callback<OldBaseJSON> cb) {
        houseInterface.setSuncoFavoriteHouse(options, cb);
    }

    public void getSuncoFavoriteHouselist(Map<String, String> options, Callback<HouseListJSON> cb) {
        houseInterface.getSuncoFavoriteHouselist(options, cb);
    }

    public void getSuncoHouseList(Map<String, String> options, Callback<HouseListJSON> cb) {
        houseInterface.getSuncoHouseList(options, cb);
    }

    public void getSuncoHouseDetail(Map<String, String> options, Callback<HouseJSON> cb) {
        houseInterface.getSuncoHouseDetail(options, cb);
    }

    /**
     * This one goes to the user browse-record path, not a house path. The map becomes query
     * parameters, and the reply is a BaseJSON.
     */
    public void delHistory(Map<String, String> options, Callback<BaseJSON> cb) {
        houseInterface.delHistory(options, cb);
    }

    /**
     * The browse-history list is posted as form fields to the suncohouse browse list. It replies
     * with the same HouseListJSON type as the other list methods.
     */
    public void getSuncoHistoryHouselist(Map<String, String> options, Callback<HouseListJSON> cb) {
        houseInterface.getSuncoHistoryHouselist(options, cb);
    }
}
