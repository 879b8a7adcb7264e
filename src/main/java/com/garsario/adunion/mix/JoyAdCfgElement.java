/*
 * Plain holder for one network's ids, filled through its setters and read back through its getters
 * with no checks or conversion. Every field starts null and stays null until it is set, so a
 * getter returns null for any id that a network's entry did not give. A later setter call simply
 * replaces the earlier value.
 */
package com.garsario.adunion.mix;

/**
 * The ids of one ad network, as read from default.properties. Each network uses only some of
 * them.
 */
public class JoyAdCfgElement {
	private String mAppId = null;
	private String mAppKey = null;
	private String mAppSignature = null;
	private String mAdspace = null;
	private String mAppToken = null;
	private String mAppSecret = null;
	private String mZoneId = null;

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public String getAppSignature() {
		return mAppSignature;
	}

	public void setAppSignature(String appSignature) {
		mAppSignature = appSignature;
	}

	public String getAdspace() {
		return mAdspace;
	}

	public void setAdspace(String adspace) {
		mAdspace = adspace;
	}

	public String getAppToken() {
		return mAppToken;
	}

	public void setAppToken(String appToken) {
		mAppToken = appToken;
	}

	public String getAppSecret() {
		return mAppSecret;
	}

	public void setAppSecret(String appSecret) {
		mAppSecret = appSecret;
	}

	public String getZoneId() {
		return mZoneId;
	}

	public void setZoneId(String zoneId) {
		mZoneId = zoneId;
	}
}
