package elnovex.newapp.entity;

/**
 * A house picture: urlPath on the server, or path of a local file not uploaded yet.
 */
public class HouseImg {
	private String urlPath;
	private String path;

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
