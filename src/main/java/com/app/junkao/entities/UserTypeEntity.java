/*
 * Serializable user record with identity, group name, credentials, signup, login and modify times,
 * photo, sex, location, contact details, score and activity counts, all kept as strings. Compared
 * with the user center profile it holds only a group name, with no group ID or group value, and
 * adds a modify time. Fields are public and mirrored by getters and setters that assign or return
 * them directly.
 */
package com.app.junkao.entities;

import java.io.Serializable;

public class UserTypeEntity implements Serializable {

	public String UserID;
	public String UserGroupName;
	public String UserName;
	/**
	 * Non-transient, so the password goes out with every other field whenever the object is
	 * serialized.
	 */
	public String Password;
	public String SignupTime;
	public String LastLoginTime;
	public String UserPhoto;
	public String UserSex;
	public String UserProvince;
	public String UserCity;
	public String UserArea;
	public String UserArms;
	public String UserMobile;
	public String UserEmail;
	public String UserScore;
	/**
	 * Written by setModifyDateTime, whose parameter is named newsTime but still sets this field.
	 */
	public String ModifyDateTime;
	/**
	 * Counts are strings; parse them before doing any arithmetic, since an empty or non-numeric
	 * value fails there.
	 */
	public String PostCount;
	public String FavoriteCount;
	public String TopicCount;

	public String getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	public String getLastLoginTime() {
		return LastLoginTime;
	}

	/**
	 * The parameter is named loginTime but the setter writes LastLoginTime.
	 */
	public void setLastLoginTime(String loginTime) {
		LastLoginTime = loginTime;
	}

	public String getModifyDateTime() {
		return ModifyDateTime;
	}

	public void setModifyDateTime(String newsTime) {
		ModifyDateTime = newsTime;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getPostCount() {
		return PostCount;
	}

	public void setPostCount(String postCount) {
		PostCount = postCount;
	}

	public String getSignupTime() {
		return SignupTime;
	}

	public void setSignupTime(String signupTime) {
		SignupTime = signupTime;
	}

	public String getTopicCount() {
		return TopicCount;
	}

	public void setTopicCount(String topicCount) {
		TopicCount = topicCount;
	}

	public String getUserArea() {
		return UserArea;
	}

	public void setUserArea(String userArea) {
		UserArea = userArea;
	}

	public String getUserArms() {
		return UserArms;
	}

	public void setUserArms(String userArms) {
		UserArms = userArms;
	}

	public String getUserCity() {
		return UserCity;
	}

	public void setUserCity(String userCity) {
		UserCity = userCity;
	}

	public String getUserEmail() {
		return UserEmail;
	}

	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}

	public String getUserGroupName() {
		return UserGroupName;
	}

	public void setUserGroupName(String userGroupName) {
		UserGroupName = userGroupName;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserMobile() {
		return UserMobile;
	}

	public void setUserMobile(String userMobile) {
		UserMobile = userMobile;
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

	public String getUserProvince() {
		return UserProvince;
	}

	public void setUserProvince(String userProvince) {
		UserProvince = userProvince;
	}

	public String getUserScore() {
		return UserScore;
	}

	public void setUserScore(String userScore) {
		UserScore = userScore;
	}

	public String getUserSex() {
		return UserSex;
	}

	public void setUserSex(String userSex) {
		UserSex = userSex;
	}

}
