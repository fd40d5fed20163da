/*
 * BaseJSON reply with a list of HouseImg pictures in imgs.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.HouseImg;
import java.util.List;

public class HouseImgListJSON extends BaseJSON {
	private List<HouseImg> imgs;

	public List<HouseImg> getImgs() {
		return imgs;
	}
}
