/*
 * Detail reply for one request: the Req in request, a separate ifFavorite string and a User, all
 * null when unset.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.Req;
import elnovex.newapp.entity.User;

public class ReqJSON extends BaseJSON {
	private Req request;
	private String ifFavorite;
	private User user;

	public Req getRequest() {
		return request;
	}

	public String getIfFavorite() {
		return ifFavorite;
	}

	public User getUser() {
		return user;
	}
}
