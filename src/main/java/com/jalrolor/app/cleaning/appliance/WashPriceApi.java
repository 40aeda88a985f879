/*
 * Supplies the address that the cleaning fragment opens to fetch the appliance-cleaning price
 * list.
 */
package com.jalrolor.app.cleaning.appliance;

public class WashPriceApi {
	
	/***
	 * 家电清洗项目的列表，字段包含name,showprice,imgurl,color,price,canUseCoupon,oldprice,style,count字段
	 * 其中style字段表示要以不同的样式显示，style的值为1表示加粗，3表示加删除线，4表示下划线
	 */
	public static String getUrl() {
		return "http://www.service.example/V3/WashPrice.ashx?";
	}
}
