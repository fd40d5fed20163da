/*
 * Getter-only commission record; id has no getter, and FeeAdapter shows money and date as Strings,
 * as they are.
 */
package elnovex.newapp.entity;

// 返佣记录Bean
public class Fee {
	private int id;
	private String code;
	private String name;
	private String money;
	private String date;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}

	public String getDate() {
		return date;
	}
}
