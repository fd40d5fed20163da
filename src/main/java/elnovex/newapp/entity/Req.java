/*
 * Request record shaped like House, but without totalFloor, property, address, houseOwner,
 * contractType and img, and with reqName added. ReqJSON carries one in its request field, next to
 * a User and an ifFavorite value. As in House, all numbers are Strings, and id and houseType have
 * getters only.
 */
package elnovex.newapp.entity;

// 客源(求买/求租)对象Bean
public class Req {
	/**
	 * Read-only; 0 on a Req built with new.
	 */
	private int id;
	private String title;
	private String type;
	/**
	 * Text only; no conversion happens here.
	 */
	private String price;
	private String district;
	private String area;
	private String houseTypeS;
	private String houseTypeT;
	private String houseTypeW;
	/**
	 * No setter, unlike houseTypeS, houseTypeT and houseTypeW.
	 */
	private String houseType;
	private String floor;
	private String memo;
	private String reqName;
	private String contact;
	/**
	 * Kept as a String; the ifFavorite field of ReqJSON sits outside the Req.
	 */
	private String ifFavorites;
	private String inputDay;
	/**
	 * A reference to a User object; setDutyUser does not copy it.
	 */
	private User dutyUser;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getHouseTypeS() {
		return houseTypeS;
	}

	public void setHouseTypeS(String houseTypeS) {
		this.houseTypeS = houseTypeS;
	}

	public String getHouseTypeT() {
		return houseTypeT;
	}

	public void setHouseTypeT(String houseTypeT) {
		this.houseTypeT = houseTypeT;
	}

	public String getHouseTypeW() {
		return houseTypeW;
	}

	public void setHouseTypeW(String houseTypeW) {
		this.houseTypeW = houseTypeW;
	}

	public String getHouseType() {
		return houseType;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getReqName() {
		return reqName;
	}

	public void setReqName(String reqName) {
		this.reqName = reqName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getIfFavorites() {
		return ifFavorites;
	}

	public void setIfFavorites(String ifFavorites) {
		this.ifFavorites = ifFavorites;
	}

	public String getInputDay() {
		return inputDay;
	}

	public void setInputDay(String inputDay) {
		this.inputDay = inputDay;
	}

	public User getDutyUser() {
		return dutyUser;
	}

	public void setDutyUser(User dutyUser) {
		this.dutyUser = dutyUser;
	}
}
