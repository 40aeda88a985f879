/*
 * Plain holder for one user's strings. Only the id can be read back here; the other four fields
 * are written by setters but have no getter in this class.
 */
package io.rong.app.database;

/**
 * A chat user kept on the device (the customer-service contact a card's kefu query returned):
 * id, user name, nickname, portrait URL and status.
 */
public class UserInfos {
	/**
	 * Each field stays null until its setter is called, and no setter checks, trims or copies its
	 * argument.
	 */
	private String userid;
	private String username;
	private String userNickName;
	private String portrait;
	private String status;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
