package com.evrotia.goscreenlock.theme.threadpool;

/**
 * A newer version of the app: where to download it and what it brings.
 */
public final class UpdateInfo {

	public String downloadUrl;

	public String description;

	public UpdateInfo(String downloadUrl, String description) {
		this.downloadUrl = downloadUrl;
		this.description = description;
	}
}
