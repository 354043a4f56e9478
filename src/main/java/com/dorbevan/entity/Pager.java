/*
 * Generic page wrapper holding a list of T, read through a single getter.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 分页数据
 */
public class Pager<T> {

	private List<T> list;

	public List<T> getList() {
		return list;
	}

}
