/*
 * Declares the meeting operations: paged listing and refresh, detail, paged opinions, summary,
 * replying, commenting on a reply and a count. The read calls take an untyped map whose keys match
 * the strings in MMeetingParamKeyConstant, while the two write calls take typed parameter objects,
 * and every method may throw BusinessException.
 */
package com.rentedex.apps.m1.meeting.manager;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MInteger;
import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyCommentParameter;
import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyParameter;
import com.rentedex.apps.m1.meeting.vo.MMeetingCommentMessage;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingListItem;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.apps.m1.meeting.vo.MMeetingResultMessage;
import com.rentedex.apps.m1.meeting.vo.MMeetingSummInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface MMeetingManager {
	/**
	 * The keys named for this call are meetingType, startIndex and size; refresh uses the same
	 * three strings, so one map serves both.
	 */
	public MPageData<MMeetingListItem> getMMeetingList(Map<String, Object> params)throws BusinessException ;
	public MPageData<MMeetingListItem> refreshMMeetingList(Map<String, Object> params)throws BusinessException ;
	public MMeetingDetail getMMeetingDetail(Map<String, Object> params) throws BusinessException;
	public MPageData<MMeetingReply> getMMeetingOpinions(Map<String, Object> params) throws BusinessException;
	public MMeetingSummInfo getMMeetingSummary(Map<String, Object> params) throws BusinessException;
	public MMeetingResultMessage replyMMeeting(MMeetingReplyParameter parameter) throws BusinessException ;
	public MMeetingCommentMessage replyCommentMMeeting(MMeetingReplyCommentParameter parameter) throws BusinessException ;
	public MInteger getMMeetingCount()throws BusinessException;
}
