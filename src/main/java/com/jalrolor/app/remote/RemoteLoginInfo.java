/*
 * Holds a username and password as plain strings; both stay null until their setters run.
 */
package com.jalrolor.app.remote;

public class RemoteLoginInfo {

	private String username;
	private String password;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	
}
