/*
 * One symptom: its name, the id it leads to, and a selection flag that is held only on the device.
 */
package com.dorbevan.entity;

/**
 * 单个症状；checked 是多选模式下的本地选中状态
 */
public class MenuDetilItem {

	private String name;// 症状名称
	private String target;// 专题id
	private boolean checked;// 是否选中

	public String getName() {
		return name;
	}

	public String getTarget() {
		return target;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
