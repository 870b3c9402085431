/*
 * Serializable pair of a device id and an open value, both kept as strings and exposed through
 * plain getters and setters.
 */
package com.evtenor.sdk.entity.security;

import java.io.Serializable;

public class DevSecurity implements Serializable {

	private static final long serialVersionUID = 3082814431889675166L;

	private String devId;

	private String open;

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

}
