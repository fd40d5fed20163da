/*
 * Getter-only contract record; ContractListAdapter shows its code and type, but not its id.
 */
package elnovex.newapp.entity;

// 合同对象Bean
public class Contract {
	private int id;
	private String code;
	private String type;

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getType() {
		return type;
	}
}
