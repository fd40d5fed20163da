/*
 * Gson-mapped record of one feedback entry (id, fkId, date, author and content) with plain getters
 * and setters.
 */
package elnovex.newapp.entity;

import com.google.gson.annotations.SerializedName;

// 建议对象Bean
public class Feedback {

	// id
	private int id;

	private int fkId;

	/**
	 * Gson reads input_DATE, input_USER and back_CONTENT into these fields, while id and fkId
	 * match JSON keys by field name.
	 */
	@SerializedName("input_DATE")
	// 建议日期
	private String idate;

	@SerializedName("input_USER")
	// 建议人员
	private String iuser;

	@SerializedName("back_CONTENT")
	// 建议内容
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFkId() {
		return fkId;
	}

	public void setFkId(int fkId) {
		this.fkId = fkId;
	}

	public String getIdate() {
		return idate;
	}

	public void setIdate(String idate) {
		this.idate = idate;
	}

	public String getIuser() {
		return iuser;
	}

	public void setIuser(String iuser) {
		this.iuser = iuser;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
