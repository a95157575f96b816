/*
 * Bean passed to getCollaborationFromOther to identify which collaboration to load and how.
 * Free-form extras go in exts.
 */
package com.rentedex.apps.m1.collaboration.parameters;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.Map;

public class MGetCollaborationParameter extends MBaseVO {
	/**
	 * Primitive ids default to 0 when unset, not -1 as in MCollaborationParameter.
	 */
	private long summaryID;
	private long affairID;
	private int from;
	
	private String archiveID;
	private String baseObjectID;
	private String operationID;
	private int size;
	/**
	 * Held as the string "1" by default, not as an int, so callers compare strings.
	 */
	private String style ="1";
	
	//扩展参数
	private Map<String, Object> exts;
 
	public long getSummaryID() {
		return summaryID;
	}

	public void setSummaryID(long summaryID) {
		this.summaryID = summaryID;
	}

	public long getAffairID() {
		return affairID;
	}

	public void setAffairID(long affairID) {
		this.affairID = affairID;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public String getArchiveID() {
		return archiveID;
	}

	public void setArchiveID(String archiveID) {
		this.archiveID = archiveID;
	}

	public String getBaseObjectID() {
		return baseObjectID;
	}

	public void setBaseObjectID(String baseObjectID) {
		this.baseObjectID = baseObjectID;
	}

	public String getOperationID() {
		return operationID;
	}

	public void setOperationID(String operationID) {
		this.operationID = operationID;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public Map<String, Object> getExts() {
		return exts;
	}

	public void setExts(Map<String, Object> exts) {
		this.exts = exts;
	}
	
	
	

}
