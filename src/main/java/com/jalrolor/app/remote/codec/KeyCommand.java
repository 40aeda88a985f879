/*
 * Holds one per-key command entry as strings: the key, the start position, the data length and the
 * content. All fields start empty, and RemoteCodeParser groups these entries by key.
 */
package com.jalrolor.app.remote.codec;

public class KeyCommand {
	/**
	 * id and fid have setters only, and no getter in this class returns them.
	 */
	private String id = "";
	private String fid = "";
	/**
	 * Several entries may share one pressKey, and parseKeyCommands collects them into one list.
	 */
	private String pressKey = "";
	private String start = "";//起始位置
	private String dcount = "";//有效数据长度
	private String data = "";//内容
	
	public String getPressKey() {
		return pressKey;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStart() {
		return start;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getDcount() {
		return dcount;
	}
	public void setPressKey(String pressKey) {
		this.pressKey = pressKey;
	}
	public String getData() {
		return data;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public void setDcount(String dcount) {
		this.dcount = dcount;
	}
	public void setData(String data) {
		this.data = data;
	}
}
