/*
 * Holds the string keys used in parameter maps for attendance operations. The keys are grouped by
 * an operation prefix such as C_sTransSaveAttendanceInfo or C_sSearchAttendanceList, followed by a
 * segment naming the expected value type. Several constants in different groups share one string,
 * so they address the same map entry.
 */
package com.rentedex.apps.lbs.parameters;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MAttendanceParamKeyConstant extends MBaseVO{

	private static final long serialVersionUID = 1781822886440124817L;
	
	/**
	 * Keys for saving a check-in: current user, longitude, lbsDimensionality, address parts, date,
	 * category, comment, attachments, type and recipients.
	 */
	public static final String C_sTransSaveAttendanceInfo_String_CurrentUserId = "currentUserId";
	
	public static final String C_sTransSaveAttendanceInfo_String_LbsLongitude = "lbsLongitude";
	
	public static final String C_sTransSaveAttendanceInfo_String_LbsDimensionality = "lbsDimensionality";

    public static final String C_sTransSaveAttendanceInfo_String_LbsAddr = "lbsAddr";
	
	public static final String C_sTransSaveAttendanceInfo_String_LbsContinent = "lbsContinent";
	
	public static final String C_sTransSaveAttendanceInfo_String_LbsCountry = "lbsCountry";
	
	public static final String C_sTransSaveAttendanceInfo_String_LbsProvince = "lbsProvince";
	
	public static final String C_sTransSaveAttendanceInfo_String_LbsCity = "lbsCity";
	
	public static final String C_sTransSaveAttendanceInfo_String_LbsTown = "lbsTown";
	
	public static final String C_sTransSaveAttendanceInfo_String_LbsStreet = "lbsStreet";
	
	public static final String C_sTransSaveAttendanceInfo_String_CreateDate = "createDate";
	
	/**
	 * category is also the value of C_sGetAttendanceListInfo_String_Category, so both groups read
	 * the same entry.
	 */
	public static final String C_sTransSaveAttendanceInfo_String_Category = "category";
	
	public static final String C_sTransSaveAttendanceInfo_String_LbsComment = "lbsComment";
	
	public static final String C_sTransSaveAttendanceInfo_String_ListAttachment = "listAttachment";
	
	public static final String C_sTransSaveAttendanceInfo_String_LbsType = "lbsType"; 
	
	public static final String C_sTransSaveAttendanceInfo_String_SenderIds = "senderIds"; 
	
	/**
	 * Keys for fetching one user's attendance list, where index and size page the result.
	 */
	public static final String C_sGetAttendanceListInfo_String_UserId = "userId";
	
	public static final String C_sGetAttendanceListInfo_String_Category = "category";
	
	public static final String C_sGetAttendanceListInfo_String_StartTime = "startTime";
	
	public static final String C_sGetAttendanceListInfo_String_endTime = "endTime";
	
	public static final String C_sGetAttendanceListInfo_String_Index = "index";
	
	public static final String C_sGetAttendanceListInfo_String_Size = "size";
	
	/**
	 * Read by MLbsRecordManagerImpl.searchAttendanceList, which sends a missing ownerId or
	 * departmentId to the DAO as an empty string.
	 */
	public static final String C_sSearchAttendanceList_String_LbsOwnerId = "ownerId";
	
	public static final String C_sSearchAttendanceList_String_LbsDepartmentId = "departmentId";
	
	/**
	 * startTime and endTime here equal the GetAttendanceListInfo and SearchAllAttendanceList keys.
	 * bindFromAndAuthMap overwrites these entries with its defaulted window.
	 */
	public static final String C_sSearchAttendanceList_String_LbsStartTime = "startTime";	
	
	public static final String C_sSearchAttendanceList_String_LbsEndTime = "endTime";
	
	public static final String C_sSearchAttendanceList_Integer_StartIndex = "startIndex";
	
	/**
	 * When rows exceed the page size, searchAttendanceList writes the DAO total back under this
	 * key, so the caller's map comes back changed.
	 */
	public static final String C_sSearchAttendanceList_Integer_Size = "size";
	
	/**
	 * Keys for listing another user's records, paged by startIndex and size.
	 */
	public static final String C_sGetOtherLbsList_String_UserId = "userId";
	
	public static final String C_sGetOtherLbsList_Integer_StartIndex = "startIndex";
	
	public static final String C_sGetOtherLbsList_Integer_Size = "size";
	
	public static final String C_sSearchAllAttendanceList_String_LbsStartTime = "startTime";
	
	public static final String C_sSearchAllAttendanceList_String_LbsEndTime = "endTime";
	
	public static final String C_sSearchAllAttendanceList_Integer_StartIndex = "startIndex";
	
	public static final String C_sSearchAllAttendanceList_Integer_Size = "size";
	
	/**
	 * The Integer segment of the userId constant marks the expected value type, while its key
	 * string is the same userId used by the other groups.
	 */
	public static final String C_sSearchAllAttendanceList_String_Type = "type";
	
	public static final String C_sSearchAllAttendanceList_Integer_UserId = "userId";
	
}
