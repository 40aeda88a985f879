/*
 * Groups a province's name and code with its cities, as filled by ProvinceCache.parseProvinceList.
 */
package com.jalrolor.app.car.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份信息, 用于标识某一个省份下有那些城市
 */
public class ProvinceInfo {

	public String provinceName = "";
	public String provinceCode = "";
	
	public List<CityInfo> cities = new ArrayList<CityInfo>();
}
