package com.rentedex.apps.m3.contacts.offline.vo;

/**
 * A file of the offline address book that is being made or was made: its name and whether it is done.
 */
public class OfflineInitCache {

	private String fileName;
	private boolean success;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
