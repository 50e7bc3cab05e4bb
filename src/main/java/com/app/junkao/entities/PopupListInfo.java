/*
 * Pairs a display name with an integer type code; both fields are public and also exposed through
 * plain getters and setters.
 */
package com.app.junkao.entities;

public class PopupListInfo {
	
	public String infoName;
	public int type;
	
	public String getInfoName() {
		return infoName;
	}
	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
