/*
 * Plain holder of two public strings, View and Param, with no accessors or checks.
 */
package com.app.junkao.entities;

//创建推送参数通知栏
public class Notification {
	public String View;
	public String Param;
}
