/*
 * Holds one program group as read by ProgramGroupParser: an id from "_id", a name from "cname", a
 * remote code from "cremotecode" and the parsed "program" list.
 */
package com.jalrolor.app.remote.program;

import java.util.List;

/**
 * 节目组：频道名称、遥控码及节目列表
 *
 */
public class ProgramGroup  {
	/**
	 * 节目组的id值
	 */
	private int id;
	private String name;
	private int remoteCode;
	private List<ProgramItem> programs;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setPrograms(List<ProgramItem> programs) {
		this.programs = programs;
	}
	public String getName() {
		return name;
	}
	public void setRemoteCode(int code) {
		remoteCode = code;
	}
	public int getRemoteCode() {
		return remoteCode;
	}
	public List<ProgramItem> getPrograms() {
		return programs;
	}
}
