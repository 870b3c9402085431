/*
 * Serializable record of a device id and its arm state, held as a string rather than a number or
 * boolean, with plain getters and setters.
 */
package com.evtenor.sdk.entity.security;

import java.io.Serializable;

public class DevSecurityEnable implements Serializable {

	private static final long serialVersionUID = -1003269077535648951L;

	private String devId;

	/**0 未布防， 1 布防**/
	private String enable;

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

}
