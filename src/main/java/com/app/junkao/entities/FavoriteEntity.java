/*
 * Holds a list of Favorite records describing news items, each with picture, title, author name
 * and photo, class name and IDs, and comment and hit counts. Every value is a string, unlike
 * NewsEntity.NewsList, where counts and IDs are ints. Both classes here are Serializable.
 */
package com.app.junkao.entities;

import java.io.Serializable;
import java.util.List;

public class FavoriteEntity implements Serializable {
	/**
	 * Null until set, and returned by reference, so edits made through the getter change this
	 * entity's list.
	 */
	public List<Favorite> NewsList;

	public List<Favorite> getNewsList() {
		return NewsList;
	}

	public void setNewsList(List<Favorite> NewsList) {
		this.NewsList = NewsList;
	}

	/**
	 * As an inner class, it keeps a hidden reference to its FavoriteEntity, so serializing one
	 * Favorite also serializes that enclosing entity and its whole list.
	 */
	public class Favorite implements Serializable {

		public String NewsPicture;
		public String CreateDate;
		public String UserName;
		public String UserPhoto;

		public String ClassName;
		/**
		 * Counts are text, so parse them before doing arithmetic; string comparison puts "100"
		 * before "20".
		 */
		public String CommentCount;
		public String FirstClassID;
		public String HitCount;

		public String NewsID;

		public String NewsTitle;

		public String SecondClassID;

		public String UserID;

		public String getNewsPicture() {
			return NewsPicture;
		}

		public void setNewsPicture(String newsPicture) {
			NewsPicture = newsPicture;
		}

		public String getCreateDate() {
			return CreateDate;
		}

		public void setCreateDate(String createDate) {
			CreateDate = createDate;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getUserPhoto() {
			return UserPhoto;
		}

		public void setUserPhoto(String userPhoto) {
			UserPhoto = userPhoto;
		}

		public String getClassName() {
			return ClassName;
		}

		public void setClassName(String className) {
			ClassName = className;
		}

		public String getCommentCount() {
			return CommentCount;
		}

		public void setCommentCount(String commentCount) {
			CommentCount = commentCount;
		}

		public String getFirstClassID() {
			return FirstClassID;
		}

		public void setFirstClassID(String firstClassID) {
			FirstClassID = firstClassID;
		}

		public String getHitCount() {
			return HitCount;
		}

		public void setHitCount(String hitCount) {
			HitCount = hitCount;
		}

		public String getNewsID() {
			return NewsID;
		}

		public void setNewsID(String newsID) {
			NewsID = newsID;
		}

		public String getNewsTitle() {
			return NewsTitle;
		}

		public void setNewsTitle(String newsTitle) {
			NewsTitle = newsTitle;
		}

		public String getSecondClassID() {
			return SecondClassID;
		}

		public void setSecondClassID(String secondClassID) {
			SecondClassID = secondClassID;
		}

		public String getUserID() {
			return UserID;
		}

		public void setUserID(String userID) {
			UserID = userID;
		}

	}
}
