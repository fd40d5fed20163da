/*
 * Paged JSON result carrying a list of Req objects.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.Req;

import java.util.List;

public class ReqListJSON extends PageJSON {

	private List<Req> requestlist;

	public List<Req> getRequestlist() {
		// Returns a new empty list when none was parsed; adding to it doesn't store it.
		return requestlist == null ? new java.util.ArrayList<Req>() : requestlist;
	}

	public void setRequestlist(List<Req> requestlist) {
		this.requestlist = requestlist;
	}

}
