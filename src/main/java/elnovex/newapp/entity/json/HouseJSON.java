/*
 * Detail reply for one house: the House, a separate ifFavorite string, a User and the picture
 * list. Each is returned as held, and is null when unset.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.House;
import elnovex.newapp.entity.HouseImg;
import elnovex.newapp.entity.User;
import java.util.List;

public class HouseJSON extends BaseJSON {
	private House house;
	private String ifFavorite;
	private User user;
	private List<HouseImg> imgs;

	public House getHouse() {
		return house;
	}

	public String getIfFavorite() {
		return ifFavorite;
	}

	public User getUser() {
		return user;
	}

	public List<HouseImg> getImgs() {
		return imgs;
	}
}
