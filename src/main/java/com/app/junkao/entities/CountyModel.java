/*
 * Holds only a county name, the lowest level under CityModel's county_list.
 */
package com.app.junkao.entities;

/**
 * 县
 */
public class CountyModel {
	private String county;

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}
}
