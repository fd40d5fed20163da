/*
 * Account record, carried by UserJSON and referenced as dutyUser from House and Req. Every field
 * except id is a String, birthday included. id and status have getters only, so a User made with
 * new has id 0 and status null.
 */
package elnovex.newapp.entity;

// 用户对象Bean; status "正常" is an activated account
public class User {
	private int id;
	private String phone;
	private String password;
	private String name;
	private String sex;
	private String birthday;
	private String city;
	private String district;
	/**
	 * section is a String of its own beside city and district; this class keeps no link between
	 * them.
	 */
	private String section;
	/**
	 * A String reference to the picture; nothing here loads it.
	 */
	private String avatar;
	private String status;

	public int getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getStatus() {
		return status;
	}
}
