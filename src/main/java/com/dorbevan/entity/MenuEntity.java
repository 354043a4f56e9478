/*
 * Answer for the side menu: a status string and the symptom categories that MenuAdapter can take
 * as its groups.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 右侧菜单：症状分类列表
 */
public class MenuEntity {

	private String status;// 0 成功
	private List<MenuDetil> data;// 症状分类

	public String getStatus() {
		return status;
	}

	public List<MenuDetil> getData() {
		return data;
	}

}
