/*
 * Ad list reply that uses the flat status and message fields of OldBaseJSON.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.AD;
import java.util.List;

public class ADJSON extends OldBaseJSON {
	private List<AD> ads;

	public List<AD> getAds() {
		return ads;
	}
}
