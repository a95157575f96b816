/*
 * String keys for entries in the Map<String, Object> arguments that methods such as
 * transForwardMCollaboration accept. Each constant's name embeds a value type such as String,
 * Boolean or List. The class holds only constants.
 */
package com.rentedex.apps.m1.collaboration.parameters;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MColParamKeyConstant extends MBaseVO {
	/**
	 * Keys are matched exactly and case-sensitively, so a client that sends "summaryId" instead of
	 * "summaryID" does not match this key.
	 */
	public static final String C_sTransForwardMCollaboration_String_SummaryID = "summaryID";
	public static final String C_sTransForwardMCollaboration_String_AffairID = "affairID";
	public static final String C_sTransForwardMCollaboration_Boolean_ForwardOriginalNote = "forwardOriginalNote";
	public static final String C_sTransForwardMCollaboration_Boolean_ForwardOriginalopinion = "forwardOriginalopinion";
	public static final String C_sTransForwardMCollaboration_Boolean_Track = "track";
	public static final String C_sTransForwardMCollaboration_List_NodeList = "nodeList";
	public static final String C_sTransForwardMCollaboration_String_SupplementInfo = "supplementInfo";
	public static final String C_sTransForwardMCollaboration_List_AttachmentList = "attachmentList";
	public static final String C_sTransForwardMCollaboration_List_AssociateList = "associateList";
	public static final String C_sTransForwardMCollaboration_String_DocID = "docID";
	public static final String C_sMCollaboration_String_rigthID = "rightID";
	public static final String C_sMColloboration_String_From = "from";
	public static final String C_sMColloboration_String_IndexParam = "indexParam";//锁定首页页面
	
	
	
}
