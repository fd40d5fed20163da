/*
 * Getter-only ad record with an image and a link, listed by ADJSON.
 */
package elnovex.newapp.entity;

// 广告对象Bean
public class AD {
	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
