/*
 * Holds a province name and its cities, the top level of the province, city and county tree formed
 * by ProvinceModel, CityModel and CountyModel.
 */
package com.app.junkao.entities;

import java.util.List;

/**
 * 省
 */
public class ProvinceModel {
	private String province;
	private List<CityModel> city_list;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<CityModel> getCity_list() {
		return city_list;
	}

	public void setCity_list(List<CityModel> city_list) {
		this.city_list = city_list;
	}
}
