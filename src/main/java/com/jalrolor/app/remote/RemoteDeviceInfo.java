/*
 * Serializable holder for one device's details: identity, network endpoint, ownership, placement,
 * token, and picture, cover and icon URLs. It stores only what the setters receive, with no checks
 * or conversion, so reference fields stay null and int fields stay 0 until set. Every field is a
 * String, Long or int, so the whole record travels with the object when serialized.
 */
package com.jalrolor.app.remote;

import java.io.Serializable;

public class RemoteDeviceInfo implements Serializable {

	/**
	 * Boxed, so unlike the int fields it reads as null, not 0, before setId.
	 */
	private Long id;
	private String name;
	private String address;
	private String mac;
	/**
	 * type and state are plain ints, and no range is checked here.
	 */
	private int type;
	private String version;
	private int state;
	private String model;
	/**
	 * port and ip are kept apart, and nothing here joins or validates them.
	 */
	private int port;
	private String ip;
	private String remark;
	private String location;
	private String pictureUrl;
	private String coverUrl;
	private String iconUrl;
	private String owner;
	private String area;
	private String room;
	/**
	 * Like every other field, the token is written as part of the serialized form.
	 */
	private String token;
	private String codeIndex;
	
	public void setType(int type){
		this.type = type;
	}
	
	public void setId(Long id){
		this.id = id;
	}
	
	public void setToken(String token){
		this.token = token;
	}
	
	public String getToken(){
		return token;
	}
	
	public void setState(int state){
		this.state = state;
	}
	
	public void setOwner(String owner){
		this.owner = owner;
	}
	
	public String getOwner(){
		return owner;
	}
	
	public void setPort(int port){
		this.port = port;
	}
	
	public void setRoom(String room){
		this.room = room;
	}
	
	public String getRoom(){
		return room;
	}
	
	public void setArea(String area){
		this.area = area;
	}
	
	public String getArea(){
		return area;
	}
	
	public void setRemark(String remark){
		this.remark = remark;
	}
	
	public String getRemark(){
		return remark;
	}
	
	public void setLocation(String location){
		this.location = location;
	}
	
	public String getLocation(){
		return location;
	}
	
	public Long getId(){
		return id;
	}
	
    public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	public void setAddress(String address){
		this.address = address;
	}
	
	public String getAddress(){
		return address;
	}
	
	public void setMac(String mac){
		this.mac = mac;
	}
	
	public String getMac(){
		return mac;
	}
	
	public void setIp(String ip){
		this.ip = ip;
	}
	
	public int getType(){
		return type;
	}
	
	public void setVersion(String version){
		this.version = version;
	}
	
	public int getState(){
		return state;
	}
	
	public void setModel(String model){
		this.model = model;
	}
	
	public String getIp(){
		return ip;
	}
	
	public void setPictureUrl(String url){
		this.pictureUrl = url;
	}
	
	public int getPort(){
		return port;
	}
	
	public void setCoverUrl(String url){
		this.coverUrl = url;
	}
	
	public String getVersion(){
		return version;
	}
	
	public void setIconUrl(String url){
		this.iconUrl = url;
	}
	
	public String getModel(){
		return model;
	}
	
	public String getPictureUrl(){
		return pictureUrl;
	}
	
	public String getCoverUrl(){
		return coverUrl;
	}
	
	public String getIconUrl(){
		return iconUrl;
	}

	public void setCodeIndex(String codeIndex){
		this.codeIndex = codeIndex;
	}
}
