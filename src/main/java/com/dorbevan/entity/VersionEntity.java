/*
 * Describes one app version as a Serializable bean. It holds text fields plus an int version code,
 * with plain getters and setters and no checks.
 */
package com.dorbevan.entity;

import java.io.Serializable;

public class VersionEntity implements Serializable{

	/**
	 * The fixed serialVersionUID lets serialized instances stay readable after compatible changes
	 * to the class. Changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 6602954653163430852L;
	private String tip;// 版本主要升级的功能
	private int verisonCode;// 版本号
	private String versionName;// 版本名称
	private String versionDown;// 下载地址路径
	/**
	 * The size is free text rather than a number, so comparing sizes needs parsing by the caller.
	 */
	private String versionSize;//附件大小
	
	public String getVersionSize() {
		return versionSize;
	}

	public void setVersionSize(String versionSize) {
		this.versionSize = versionSize;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getVerisonCode() {
		return verisonCode;
	}

	public void setVerisonCode(int verisonCode) {
		this.verisonCode = verisonCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionDown() {
		return versionDown;
	}

	public void setVersionDown(String versionDown) {
		this.versionDown = versionDown;
	}

}
