/*
 * When the list is missing, each call returns a fresh empty ArrayList, which is never stored back.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.House;
import java.util.List;

public class HouseListJSON extends PageJSON {
	private List<House> houselist;

	public List<House> getHouselist() {
		return houselist == null ? new java.util.ArrayList<House>() : houselist;
	}
}
