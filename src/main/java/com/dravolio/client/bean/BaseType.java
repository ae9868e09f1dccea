/*
 * Gives subclasses a toJson that serialises every field, subclass fields included, with a default
 * Gson.
 */
package com.dravolio.client.bean;

import com.google.gson.Gson;

public class BaseType {

	public String toJson() {
		return new Gson().toJson(this);
	}
}
