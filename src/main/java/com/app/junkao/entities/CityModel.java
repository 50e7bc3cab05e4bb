/*
 * A plain holder for one city name and its county list, the middle level between ProvinceModel and
 * CountyModel. Both fields stay null until their setters are called.
 */
package com.app.junkao.entities;

import java.util.List;

/**
 * 市
 */
public class CityModel {
	private String city;
	private List<CountyModel> county_list;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<CountyModel> getCounty_list() {
		return county_list;
	}

	public void setCounty_list(List<CountyModel> county_list) {
		this.county_list = county_list;
	}
}
