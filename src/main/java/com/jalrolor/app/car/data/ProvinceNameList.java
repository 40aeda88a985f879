/*
 * Two index-aligned lists of province names and their first characters, filled by
 * ProvinceCache.parseProvinceNames.
 */
package com.jalrolor.app.car.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份名称的列表, 其中provinceNames为省份名称,
 * provinceInitials为对应省份名称的第一个字,
 * 两个列表的数据是一一对应的
 */
public class ProvinceNameList {

	public List<String> provinceNames = new ArrayList<String>();
	public List<String> provinceInitials = new ArrayList<String>();
	
}
