/*
 * Pairs a province name with its list of city names; both have setters, and the getter hands back
 * the stored list itself.
 */
package com.ixvenor.parkson.info.nationwideParkson;

import java.util.ArrayList;

/**
 * 省份及其城市
 */
public class ProvinceInfo {

	private ArrayList<String> city; // 城市
	private String name; // 省份名称

	public ArrayList<String> getCity() {
		return city;
	}

	public void setCity(ArrayList<String> city) {
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
