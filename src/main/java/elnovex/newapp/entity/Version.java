/*
 * Read-only version record: an int code, a name and a message text.
 */
package elnovex.newapp.entity;

// 版本对象Bean
public class Version {
	private int code;
	private String name;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getMsg() {
		return msg;
	}
}
