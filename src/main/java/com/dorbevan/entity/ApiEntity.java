package com.dorbevan.entity;

/**
 * One entry of the customer service menu: the id picks the action, the name is shown.
 */
public class ApiEntity {

	private int id;
	private String apiName;

	public ApiEntity(int id, String apiName) {
		// The id has no setter and stays fixed; only the shown name can change.
		this.id = id;
		this.apiName = apiName;
	}

	public int getId() {
		return id;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

}
