/*
 * Serializable holder for one news item's title, picture and content, each a string kept in a
 * public field and also reached through getters and setters that assign or return it directly.
 */
package com.app.junkao.entities;

import java.io.Serializable;

public class NewsModelEntity implements Serializable {

	public String NewsTitle;
	public String NewsPicture;
	public String NewsContent ;
	public String getNewsTitle() {
		return NewsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}
	public String getNewsPicture() {
		return NewsPicture;
	}
	public void setNewsPicture(String newsPicture) {
		NewsPicture = newsPicture;
	}
	public String getNewsContent() {
		return NewsContent;
	}
	public void setNewsContent(String newsContent) {
		NewsContent = newsContent;
	}

}
