/*
 * Holds four strings for one record: an ID, a user ID, a token and an add time, all public and
 * mirrored by plain getters and setters.
 */
package com.app.junkao.entities;

public class RongYunEntity {

	public String ID;
	public String UserID;
	public String Token;
	/**
	 * Kept as a raw string; nothing here parses or checks its date format.
	 */
	public String AddDateTime;
	public String getAddDateTime() {
		return AddDateTime;
	}
	public void setAddDateTime(String addDateTime) {
		AddDateTime = addDateTime;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}

}
