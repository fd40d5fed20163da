/*
 * BaseJSON reply with the fee list and a sum kept as a String.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.Fee;
import java.util.List;

public class FeeListJSON extends BaseJSON {
	private List<Fee> feeList;
	private String sum;

	public List<Fee> getFeeList() {
		return feeList;
	}

	public String getSum() {
		return sum;
	}
}
