/*
 * Declares the contract requests that ContractService proxies. The contract list is posted as a
 * form, while the flow and fee lists are GETs with query parameters. All three take the caller's
 * map plus a Callback.
 */
package elnovex.newapp.service.api;

import elnovex.newapp.entity.json.ContractListJSON;
import elnovex.newapp.entity.json.FeeListJSON;
import elnovex.newapp.entity.json.TransferProcessListJSON;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public interface ContractInterface {

    @FormUrlEncoded
    @POST("/agent/v1/suncocontract/getContractlistByUser")
    void getContractList(@FieldMap Map<String, String> options, Callback<ContractListJSON> cb);

    //转账过程
    @GET("/agent/v1/suncocontract/getContractFlowlistByUser")
    void getTransferProcessList(@QueryMap Map<String, String> options, Callback<TransferProcessListJSON> cb);

    //费用
    @GET("/agent/v1/suncocontract/getContractFeelistByUser")
    void getFeelist(@QueryMap Map<String, String> options, Callback<FeeListJSON> cb);

}
