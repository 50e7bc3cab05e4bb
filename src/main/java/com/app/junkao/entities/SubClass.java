/*
 * Describes one category node with an ID, name, parent ID, user group, type and level, all held as
 * strings with public fields and plain accessors.
 */
package com.app.junkao.entities;

public class SubClass {
    public String ClassID;
    public String ClassName;
    /**
     * Links this node to its parent by ID only; building a tree from such records is left to the
     * caller.
     */
    public String ParentClassID;
    public String UserGroup;
    public String ClassType;
    /**
     * Level is a string, so comparing two levels is textual unless the caller parses them first.
     */
    public String ClassLevel;
	public String getClassID() {
		return ClassID;
	}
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
	public String getUserGroup() {
		return UserGroup;
	}
	public void setUserGroup(String userGroup) {
		UserGroup = userGroup;
	}

}
