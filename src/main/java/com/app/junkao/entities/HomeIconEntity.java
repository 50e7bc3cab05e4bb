/*
 * Describes one home icon with ID, file name, link and title, all strings; setters store values as
 * given, including null.
 */
package com.app.junkao.entities;

public class HomeIconEntity {
	/**
	 * Kept as a string, so comparing two IDs needs equals, not ==.
	 */
	public String IconID;
	public String IconFileName;
	public String IconLink;
	public String IconTitle;
	public String getIconFileName() {
		return IconFileName;
	}
	public void setIconFileName(String iconFileName) {
		IconFileName = iconFileName;
	}
	public String getIconID() {
		return IconID;
	}
	public void setIconID(String iconID) {
		IconID = iconID;
	}
	public String getIconLink() {
		return IconLink;
	}
	public void setIconLink(String iconLink) {
		IconLink = iconLink;
	}
	public String getIconTitle() {
		return IconTitle;
	}
	public void setIconTitle(String iconTitle) {
		IconTitle = iconTitle;
	}
	
	
}
