/*
 * Paged JSON result whose flowlist array Gson reads into transferlist.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.TransferProcess;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 流程列表 获取JSON对象bean
public class TransferProcessListJSON extends PageJSON {
	@SerializedName("flowlist")
	private List<TransferProcess> transferlist;

	/**
	 * Unlike ReqListJSON's getter, this one returns null when flowlist was absent from the JSON.
	 */
	public List<TransferProcess> getTransferlist() {
		return transferlist;
	}

	public void setTransferlist(List<TransferProcess> transferProcessList) {
		this.transferlist = transferProcessList;
	}

}
