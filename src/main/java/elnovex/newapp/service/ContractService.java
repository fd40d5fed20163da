/*
 * Exposes the contract, transfer-flow and fee list requests through one shared instance of a
 * Retrofit ContractInterface proxy. The proxy points at the address that AppTools.server returns
 * and has logging turned off. Each public method passes the caller's options map and Callback
 * straight through, and the result arrives asynchronously.
 */
package elnovex.newapp.service;

import elnovex.newapp.entity.json.ContractListJSON;
import elnovex.newapp.entity.json.FeeListJSON;
import elnovex.newapp.entity.json.TransferProcessListJSON;
import elnovex.newapp.service.api.ContractInterface;

import elnovex.newapp.utils.AppTools;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;

public class ContractService {
    /**
     * Eager static instance. getInstance builds a new one only when this field is null.
     */
    private static ContractService contractService = new ContractService();
    private ContractInterface contractInterface;

    private ContractService() {
        initRetrofit();
    }

    public static ContractService getInstance() {
        if (contractService == null) {
            contractService = new ContractService();
        }
        return contractService;
    }

    private void initRetrofit() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppTools.server("http://api.housing.example:8009"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        contractInterface = restAdapter.create(ContractInterface.class);
    }

    /**
     * Here options becomes form fields in a POST body. In the other two methods of this class, the
     * map becomes query parameters on a GET.
     */
    public void getContractList(Map<String, String> options, Callback<ContractListJSON> cb) {
        contractInterface.getContractList(options, cb);
    }

    public void getTransferProcessList(Map<String, String> options, Callback<TransferProcessListJSON> cb) {
        contractInterface.getTransferProcessList(options, cb);
    }

    public void getFeelist(Map<String, String> options, Callback<FeeListJSON> cb) {
        contractInterface.getFeelist(options, cb);
    }
}
