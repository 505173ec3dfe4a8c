/*
 * Holds clientId, accessToken, cookieKey and cookieValue strings behind hand-written accessors
 * that read and write the fields directly with no checks, so null or empty values pass through
 * unchanged.
 */
package com.mivilia.ihome.module.vendor;

import java.io.Serializable;

/**
 * Plain getters and setters, not Lombok: the Kotlin ShowCaseActivity reads it, and kotlinc does not see Lombok's.
 */
public class YouZanTokenTo implements Serializable {

	/**
	 * Fixed at 1L so that adding or removing fields does not by itself make earlier serialized
	 * forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String clientId;
	private String accessToken;
	private String cookieKey;
	private String cookieValue;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getCookieKey() {
		return cookieKey;
	}

	public void setCookieKey(String cookieKey) {
		this.cookieKey = cookieKey;
	}

	public String getCookieValue() {
		return cookieValue;
	}

	public void setCookieValue(String cookieValue) {
		this.cookieValue = cookieValue;
	}
}
