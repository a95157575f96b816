/*
 * Holds the string keys used to fill the parameter maps of the meeting calls, grouped by call in
 * each constant name, with the middle segment naming the value type expected under that key. Many
 * constants share one string, so a key such as meetingId is the same map entry whichever constant
 * is used to put or read it.
 */
package com.rentedex.apps.m1.meeting.parameters;

import com.rentedex.apps.m1.common.vo.MBaseVO;

@SuppressWarnings("serial")
public class MMeetingParamKeyConstant extends MBaseVO {
    
	public static final String C_sGetMMeetingList_String_MeetingType     = "meetingType";
	public static final String C_sGetMMeetingList_Integer_StartIndex     = "startIndex";
	public static final String C_sGetMMeetingList_Integer_Size        = "size";
	
	/**
	 * Same strings as the list keys above, so a map built for getMMeetingList can be passed to
	 * refreshMMeetingList unchanged.
	 */
	public static final String C_sRefreshMMeetingList_String_MeetingType     = "meetingType";
	public static final String C_sRefreshMMeetingList_Integer_StartIndex     = "startIndex";
	public static final String C_sRefreshMMeetingList_Integer_Size        = "size";
	
	public static final String C_sGetMMeetingDetail_Long_MeetingId   = "meetingId";
	public static final String C_sGetMMeetingDetail_Integer_From   = "from";
	public static final String C_sGetMMeetingDetail_Long_ProxyId   = "proxyId";
	
	public static final String C_sGetMMeetingSummary_Long_MeetingId   = "meetingId";

	public static final String C_sGetMMeetingOpinions_Long_MeetingId   = "meetingId";
	public static final String C_sGetMMeetingOpinions_Integer_StartIndex   = "startIndex";
	public static final String C_sGetMMeetingOpinions_Integer_Size      = "size";
	
	/**
	 * These eight strings match the field names of MMeetingReplyParameter one for one.
	 */
	public static final String C_sReplyMMeeting_String_FeedBack   = "feedBack";
	public static final String C_sReplyMMeeting_String_FeedBackFlag   = "feedBackFlag";
	/**
	 * Named as String here while the detail and summary keys for the same meetingId string are
	 * named Long; MMeetingReplyParameter also holds meetingId as a String.
	 */
	public static final String C_sReplyMMeeting_String_MeetingId   = "meetingId";
	public static final String C_sReplyMMeeting_String_Proxy   = "proxy";
	public static final String C_sReplyMMeeting_Integer_From   = "from";
	public static final String C_sReplyMMeeting_String_ProxyId   = "proxyId";
	public static final String C_sReplyMMeeting_List_AttachmentList   = "attachmentList";
	public static final String C_sReplyMMeeting_List_AssociateDocumentList   = "associateDocumentList";
	
	/**
	 * Of these keys, meetingId, replyId, proxyId, from, content and both list keys share their
	 * names with fields of MMeetingReplyCommentParameter.
	 */
	public static final String C_sReplyCommentMMeeting_String_IsHidden   = "isHidden";
	public static final String C_sReplyCommentMMeeting_String_ReplyId   = "replyId";
	public static final String C_sReplyCommentMMeeting_String_MeetingId   = "meetingId";
	public static final String C_sReplyCommentMMeeting_String_ShowToIds   = "showToIds";
	public static final String C_sReplyCommentMMeeting_String_SendPersonIds   = "sendPersonIds";
	public static final String C_sReplyCommentMMeeting_String_ProxyId   = "proxyId";
	public static final String C_sReplyCommentMMeeting_Integer_From   = "from";
	public static final String C_sReplyCommentMMeeting_String_Content   = "content";
	public static final String C_sReplyCommentMMeeting_List_AttachmentList   = "attachmentList";
	public static final String C_sReplyCommentMMeeting_List_AssociateDocumentList   = "associateDocumentList";
}
