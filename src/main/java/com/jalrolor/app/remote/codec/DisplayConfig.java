/*
 * Holds a mutable set of integer display settings. Each getter and setter reads or writes one
 * field, with no range checks and no side effects.
 */
package com.jalrolor.app.remote.codec;

public class DisplayConfig {
	/**
	 * A new instance starts with mode 1, scale 24, orientation 1, and offsets and flags at 0 until
	 * a setter changes them.
	 */
	private int mode = 1;
	private int scale = 24;
	private int orientation = 1;
	private int offsetX = 0;
	private int offsetY = 0;
	private int offsetZ = 0;
	private int flags = 0;
	private String label = "";
	
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getScale() {
		return scale;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}
	public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	public int getOffsetX() {
		return offsetX;
	}
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}
	public int getOffsetY() {
		return offsetY;
	}
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	public int getOffsetZ() {
		return offsetZ;
	}
	public void setOffsetZ(int offsetZ) {
		this.offsetZ = offsetZ;
	}
	public int getFlags() {
		return flags;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
}
