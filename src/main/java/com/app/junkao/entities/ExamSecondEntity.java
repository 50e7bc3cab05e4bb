/*
 * Holds the same seven string fields as ExamClassListEntity (ID, level, name, order, type, parent
 * ID and update time), but is a separate type with no conversion between the two.
 */
package com.app.junkao.entities;

public class ExamSecondEntity {

	public String ClassID;
	public String ClassLevel;
	public String ClassName;
	public String ClassOrder;
	public String ClassType;
	public String ParentClassID;
	public String UpdateTime;
	public String getClassID() {
		return ClassID;
	}
	/**
	 * Parameter names start lower case, so they differ from the fields and the bare field name on
	 * the left needs no this. prefix.
	 */
	public void setClassID(String classID) {
		ClassID = classID;
	}
	public String getClassLevel() {
		return ClassLevel;
	}
	public void setClassLevel(String classLevel) {
		ClassLevel = classLevel;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public String getClassOrder() {
		return ClassOrder;
	}
	public void setClassOrder(String classOrder) {
		ClassOrder = classOrder;
	}
	public String getClassType() {
		return ClassType;
	}
	public void setClassType(String classType) {
		ClassType = classType;
	}
	public String getParentClassID() {
		return ParentClassID;
	}
	public void setParentClassID(String parentClassID) {
		ParentClassID = parentClassID;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	
	
}
