/*
 * Reply with a User and a sessionKey string beside the inherited message.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.User;

public class UserJSON extends BaseJSON {
	private User user;
	private String sessionKey;

	public User getUser() {
		return user;
	}

	public String getSessionKey() {
		return sessionKey;
	}
}
