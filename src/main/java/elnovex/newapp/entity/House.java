/*
 * Listing record for one property, with every measure, including price, area and floors, held as a
 * String. It is carried by HouseJSON and HouseListJSON. id, houseType, contractType and img have
 * getters only, while the other fields can be changed through setters.
 */
package elnovex.newapp.entity;

// 房源对象Bean: 买卖 (price in 万) or 租赁 (price in 元); district is the estate (小区) name
public class House {
	/**
	 * Read-only; a House built with new keeps 0 here.
	 */
	private int id;
	private String title;
	private String type;
	/**
	 * Kept as text, so no numeric check or conversion happens here.
	 */
	private String price;
	private String district;
	private String area;
	private String houseTypeS;
	private String houseTypeT;
	private String houseTypeW;
	/**
	 * Getter only, unlike houseTypeS, houseTypeT and houseTypeW, which each have a setter.
	 */
	private String houseType;
	private String floor;
	private String totalFloor;
	private String property;
	private String memo;
	private String address;
	private String houseOwner;
	private String contact;
	/**
	 * contractType and img have no setters, so they stay null on a House built with new.
	 */
	private String contractType;
	private String img;
	/**
	 * A String, not a boolean; HouseJSON also carries its own ifFavorite value next to the house.
	 */
	private String ifFavorites;
	/**
	 * Text as received; nothing here parses it as a date.
	 */
	private String inputDay;
	/**
	 * setDutyUser stores the given User reference, not a copy.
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

	public String getTotalFloor() {
		return totalFloor;
	}

	public void setTotalFloor(String totalFloor) {
		this.totalFloor = totalFloor;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHouseOwner() {
		return houseOwner;
	}

	public void setHouseOwner(String houseOwner) {
		this.houseOwner = houseOwner;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContractType() {
		return contractType;
	}

	public String getImg() {
		return img;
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
