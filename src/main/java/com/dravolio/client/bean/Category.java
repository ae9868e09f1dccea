/*
 * Enum whose single constant, project, carries the display label Project.
 */
package com.dravolio.client.bean;

public enum Category {
	project("Project");

	private String mDisplayName;

	Category(String aDisplayName) {
		mDisplayName = aDisplayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
