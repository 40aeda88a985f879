/*
 * Holds one program's play time, name and brief, filled from the "ptime", "pname" and "pbrief"
 * keys by ProgramGroupParser; it implements Serializable.
 */
package com.jalrolor.app.remote.program;

import java.io.Serializable;

/**
 * 节目json数据中的单个节目
 *
 */
public class ProgramItem implements Serializable{
	private String playTime;
	private String name;
	private String brief;
	public String getPlayTime() {
		return playTime;
	}
	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	
}
