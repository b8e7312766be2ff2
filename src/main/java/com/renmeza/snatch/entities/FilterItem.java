package com.renmeza.snatch.entities;

/**
 * A photo filter of the camera screen: the drawable drawn over the photo and its name.
 */
public class FilterItem {

	private int resourceId;
	private String name;

	public FilterItem(int resourceId, String name) {
		this.resourceId = resourceId;
		this.name = name;
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getName() {
		return name;
	}
}
