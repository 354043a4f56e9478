/*
 * Symptom category: a display name and its symptoms, which MenuAdapter shows as one group with a
 * single child list.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 症状分类：名称和该分类下的症状
 */
public class MenuDetil {

	private String name;// 分类名称
	private List<MenuDetilItem> symptom;// 症状列表

	public String getName() {
		return name;
	}

	public List<MenuDetilItem> getSymptom() {
		return symptom;
	}

}
