/*
 * Groups OfflineFileCheck entries under a type string and an m string.
 * M3OfflineManager.checkFileExit takes and returns lists of these.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

import java.util.LinkedList;
import java.util.List;

public class OfflineDownloadFileCheck {
	
	private String type;
	private String m;
	
	/**
	 * Package-private and starts as an empty LinkedList. setFileCheck may replace it with null,
	 * and addFileCheck then recreates it.
	 */
	List<OfflineFileCheck> fileCheck = new LinkedList<OfflineFileCheck>();
	
	
	
	public String getType() {
		return type;
	}



	public void setType(String type) {
		this.type = type;
	}



	public List<OfflineFileCheck> getFileCheck() {
		return fileCheck;
	}



	public void setFileCheck(List<OfflineFileCheck> fileCheck) {
		this.fileCheck = fileCheck;
	}



	public void addFileCheck(OfflineFileCheck c ){
		if(fileCheck == null){
			fileCheck = new LinkedList<OfflineFileCheck>();
		}
		this.fileCheck.add(c);
	}



	public String getM() {
		return m;
	}



	public void setM(String m) {
		this.m = m;
	}

}
