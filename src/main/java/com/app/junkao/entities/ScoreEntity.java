/*
 * Record of one score log entry: log ID, user ID, score, time, action and description. Each is
 * stored as a string, with public fields and getters and setters that do nothing but assign or
 * return.
 */
package com.app.junkao.entities;

public class ScoreEntity {

	public String LogID;
	public String UserID;
	/**
	 * The score is a string, so callers must parse it before doing arithmetic; a non-numeric value
	 * fails at that parse, not here.
	 */
	public String UserScore;
	public String AddTime;
	public String UserAction;
	public String UserScoreDesc;
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getLogID() {
		return LogID;
	}
	public void setLogID(String logID) {
		LogID = logID;
	}
	public String getUserAction() {
		return UserAction;
	}
	public void setUserAction(String userAction) {
		UserAction = userAction;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserScore() {
		return UserScore;
	}
	public void setUserScore(String userScore) {
		UserScore = userScore;
	}
	public String getUserScoreDesc() {
		return UserScoreDesc;
	}
	public void setUserScoreDesc(String userScoreDesc) {
		UserScoreDesc = userScoreDesc;
	}

}
