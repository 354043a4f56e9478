/*
 * Subject-detail response: status "0" means success, and data holds the subject.
 */
package com.dorbevan.entity;

/**
 * 专题详情
 */
public class SingleSelectionEntity {

	private String status;// 0 成功
	private SubjectData data;

	public String getStatus() {
		return status;
	}

	public SubjectData getData() {
		return data;
	}

}
