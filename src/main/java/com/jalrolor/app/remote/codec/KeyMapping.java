/*
 * Holds one key mapping as strings: pressKey, data, a protocol name and a protocol id. wid and
 * bianhao can only be set, and every field starts empty.
 */
package com.jalrolor.app.remote.codec;

public class KeyMapping {
	private String wid = "";
	private String bianhao = "";
	/**
	 * parseKeyMappings uses this value as its map key, so a second mapping with the same pressKey
	 * replaces the first.
	 */
	private String pressKey = "";
	private String data = "";
	/**
	 * 协议名字
	 */
	private String protocol = "";
	private String protocolId = "";
	public String getProtocol() {
		return protocol;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public String getProtocolId() {
		return protocolId;
	}
	public void setProtocolId(String protocolId) {
		this.protocolId = protocolId;
	}
	public String getPressKey() {
		return pressKey;
	}
	public void setPressKey(String pressKey) {
		this.pressKey = pressKey;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setWid(String wid) {
		this.wid = wid;
	}
	public void setBianhao(String bianhao) {
		this.bianhao = bianhao;
	}

}
