package com.dorbevan.entity;

/**
 * Answer to adding or removing a collection, or to posting a comment; status "0" means success.
 */
public class CollectionEntity {

	/**
	 * Shared by collect, uncollect and comment requests; only the status is returned.
	 */
	private String status;// 状态码

	public String getStatus() {
		return status;
	}

}
