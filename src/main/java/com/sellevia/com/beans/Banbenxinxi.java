/*
 * Holds the newest-version reply: the version code, whether the update is forced, the version
 * codes that must update, the apk url and the feature lines to show.
 */
package com.sellevia.com.beans;

/**
 * The newest version of the app (ver-get_newest_version), as MainActivity offers the update.
 */
public class Banbenxinxi {
	private int versionCode;
	private boolean isforce; // the update must be installed
	/**
	 * Both arrays stay null until they are set, so readers should expect null when the reply lacks
	 * them.
	 */
	private int[] wrongversion; // version codes that must update
	private String appurl; // the apk
	private String[] features; // what is new

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setIsforce(boolean isforce) {
		this.isforce = isforce;
	}

	public int[] getWrongversion() {
		return wrongversion;
	}

	public void setWrongversion(int[] wrongversion) {
		this.wrongversion = wrongversion;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String[] getFeatures() {
		return features;
	}

	public void setFeatures(String[] features) {
		this.features = features;
	}

	/**
	 * Named getIsforce to pair with setIsforce; the value is false when it was never set.
	 */
	public boolean getIsforce() {
		return isforce;
	}
}
