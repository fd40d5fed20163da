/*
 * JSON wrapper that adds one HouseImg, read from the key image, on top of BaseJSON.
 */
package elnovex.newapp.entity.json;

import elnovex.newapp.entity.HouseImg;

public class HouseImgJSON extends BaseJSON {
	private HouseImg image;

	public HouseImg getImage() {
		return image;
	}

	public void setImage(HouseImg image) {
		this.image = image;
	}
	
}
