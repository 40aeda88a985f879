/*
 * Pairs a file name with its raw bytes; setData and getData pass the same array reference, without
 * copying it.
 */
package com.jalrolor.app.remote;

public class RemoteFile {

	private String fileName;
	private byte[] data;
	
	public RemoteFile(){}
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setData(byte[] data){
		this.data = data;
	}
	
	public byte[] getData(){
		return data;
	}
}
