/*
 * BaseJSON reply holding the contract list; getContractList returns null when none was set.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.Contract;
import java.util.List;

public class ContractListJSON extends BaseJSON {
	private List<Contract> contractList;

	public List<Contract> getContractList() {
		return contractList;
	}
}
