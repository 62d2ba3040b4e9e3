/*
 * Holds a city name and its sort key; setCityName strips one administrative suffix from the name,
 * while the two-argument constructor stores the name as given.
 */
package com.sydedex.hematransport.bean;

public class CityModel {
	private String CityName;
	private String NameSort;

	public CityModel() {
		super();
	}

	public CityModel(String cityName, String nameSort) {
		super();
		CityName = cityName;
		NameSort = nameSort;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		if (cityName != null) {
			// At most one branch applies, in this order, and a name containing 族 keeps only its
			// first two characters.
			if (cityName.contains("市"))
				cityName = cityName.replace("市", "");
			else if (cityName.contains("地区"))
				cityName = cityName.replace("地区", "");
			else if (cityName.contains("族"))
				cityName = cityName.substring(0, 2);
			else if (cityName.contains("特别行政区"))
				cityName = cityName.replace("特别行政区", "");
		}
		CityName = cityName;
	}

	public String getNameSort() {
		return NameSort;
	}

	public void setNameSort(String nameSort) {
		NameSort = nameSort;
	}

}
