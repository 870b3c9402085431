/*
 * Holds one log record as seven mutable properties with plain getters and setters, and implements
 * Serializable so the whole record can be written with Java object serialization. Nothing is
 * checked or filled in: unset strings stay null and recordTime stays 0.
 */
package com.evtenor.sdk.entity.log;

import java.io.Serializable;

public class DeviceRecords implements Serializable{
	/**
	 * Fixed stream version id; changing it makes deserialization reject records written with the
	 * old value.
	 */
	private static final long serialVersionUID = -869040573401317145L;

	private String optType;
	private String opt;
	
	private String createdBy;
	private String executeId;
	private String logContent;
	private long recordTime;
	private String type;
	
	public String getOptType() {
		return optType;
	}
	public void setOptType(String optType) {
		this.optType = optType;
	}
	public String getOpt() {
		return opt;
	}
	public void setOpt(String opt) {
		this.opt = opt;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getExecuteId() {
		return executeId;
	}
	public void setExecuteId(String executeId) {
		this.executeId = executeId;
	}
	public String getLogContent() {
		return logContent;
	}
	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}
	public long getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	
}
