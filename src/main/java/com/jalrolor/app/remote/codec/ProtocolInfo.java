/*
 * Holds one protocol record as strings, with every field starting empty. RemoteCodeParser fills it
 * in one of two ways: from full records with ten keys, or from records keyed by bianhao. In the
 * second case ykid and fid receive the same value, and bd, note and xh keep their empty defaults.
 */
package com.jalrolor.app.remote.codec;

public class ProtocolInfo {

	private String ykid = "";
	private String fid = "";
	private String bd = "";
	/**
	 * 协议名字
	 */
	private String protocol = "";
	/**
	 * 协议ID
	 */
	private String protocolId = "";
	private String defaultCode = "";
	private String note = "";
	/**
	 * Holds the command value as JSON text, which parseKeyCommands can take as its input to build
	 * per-key lists.
	 */
	private String command = "";
	private String xh = "";
	private String specialCode = "";
	
	public String getProtocol() {
		return protocol;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getDefaultCode() {
		return defaultCode;
	}
	public void setBd(String bd) {
		this.bd = bd;
	}
	public String getCommand() {
		return command;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public String getYkid() {
		return ykid;
	}
	public void setDefaultCode(String defaultCode) {
		this.defaultCode = defaultCode;
	}
	public String getXh() {
		return xh;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getProtocolId() {
		return protocolId;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public void setXh(String xh) {
		this.xh = xh;
	}
	public void setProtocolId(String protocolID) {
		this.protocolId = protocolID;
	}
	public String getSpecialCode() {
		return specialCode;
	}
	public void setSpecialCode(String specialCode) {
		this.specialCode = specialCode;
	}
	public void setYkid(String ykid) {
		this.ykid = ykid;
	}
	
}
