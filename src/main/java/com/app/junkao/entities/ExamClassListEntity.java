/*
 * Describes one class entry with its ID, level, name, order, type, parent ID and update time, all
 * as strings read and written through public fields or plain accessors.
 */
package com.app.junkao.entities;

public class ExamClassListEntity {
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
	 * The parameter shares the field's name and hides it, so this. is what sends the value to the
	 * field; without it, the parameter would just be assigned to itself.
	 */
	public void setClassID(String ClassID) {
		this.ClassID = ClassID;
	}
	public String getClassLevel() {
		return ClassLevel;
	}
	public void setClassLevel(String classLevel) {
		this.ClassLevel = classLevel;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String ClassName) {
		this.ClassName = ClassName;
	}
	public String getClassOrder() {
		return ClassOrder;
	}
	public void setClassOrder(String ClassOrder) {
		this.ClassOrder = ClassOrder;
	}
	public String getClassType() {
		return ClassType;
	}
	public void setClassType(String ClassType) {
		this.ClassType = ClassType;
	}
	public String getParentClassID() {
		return ParentClassID;
	}
	public void setParentClassID(String ParentClassID) {
		this.ParentClassID = ParentClassID;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String UpdateTime) {
		this.UpdateTime = UpdateTime;
	}
	

	
}
