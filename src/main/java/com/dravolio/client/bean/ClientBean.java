/*
 * Read-only client id and provider pair; the fields have no setters.
 */
package com.dravolio.client.bean;

public class ClientBean {
	private String client_id;
	private String provider;
	public String getClient_id() {
		return client_id;
	}
	public String getProvider() {
		return provider;
	}
	
}
