/*
 * Carries the arguments for loading one edoc summary: the edoc and affair ids, the archive and
 * base object ids as strings, paging values, and a flag for showing only content. Numeric fields
 * default to 0 and strings to null until set.
 */
package com.rentedex.apps.m1.edoc.parameters;

public class MGetEdocParameter {
	private long edocID;
	private long affairID;
	/**
	 * From and size default to 0, so a caller that wants paged results has to set both.
	 */
	private int from;
	private String archiveID;
	private String baseObjectID;
	private int size;
	/**
	 * Setting this to false repeats the Java default; only an explicit setOnlyShowContent(true)
	 * changes it.
	 */
	private boolean onlyShowContent = false;

	public boolean isOnlyShowContent() {
		return onlyShowContent;
	}

	public void setOnlyShowContent(boolean onlyShowContent) {
		this.onlyShowContent = onlyShowContent;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public long getEdocID() {
		return edocID;
	}

	public void setEdocID(long edocID) {
		this.edocID = edocID;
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
}
