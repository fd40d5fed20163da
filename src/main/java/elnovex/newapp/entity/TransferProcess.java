/*
 * Read-only step of a transfer, with a name, a status string and the completion date as text.
 */
package elnovex.newapp.entity;

// 过户流程步骤Bean; status "已完成" is a finished step
public class TransferProcess {
	private String name;
	private String status;
	private String completeDate;

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public String getCompleteDate() {
		return completeDate;
	}
}
