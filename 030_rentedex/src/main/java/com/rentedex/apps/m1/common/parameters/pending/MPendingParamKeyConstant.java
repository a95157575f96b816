/*
 * Holds fixed string keys: four search-type values and six page and column field names. Each is a
 * public static final literal, so producers and readers of these parameters must use exactly these
 * spellings.
 */
package com.rentedex.apps.m1.common.parameters.pending;

public class MPendingParamKeyConstant {
	public static final String searchTypeSubject = "subject";
	public static final String searchTypeSender = "sender";
	public static final String searchTypeCreateDate = "createDate";
	public static final String searchTypeApplicationEnum = "applicationEnum";

	/**
	 * The two page keys are plain field names, "index" and "size"; this class attaches no range or
	 * default to either.
	 */
	public static final String pageDataIndex = "index";
	public static final String pageDataSize = "size";
	public static final String pendingColumnTitle = "name";
	public static final String pendingColumuCondition = "condition";
	public static final String pendingColumuSearchType = "searchtype";
	public static final String pendingColumuSearchCondition = "searchcondition";
}
