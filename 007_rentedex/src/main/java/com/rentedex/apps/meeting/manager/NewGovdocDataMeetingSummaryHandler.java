/*
 * Supplies meeting summary data to the official document framework under the name
 * "meetingSummary", using the same load-then-read pattern as the collaboration handler. getParams
 * fetches the MeetingSummary by numeric id into the key "meetingObj", and every getter reads it
 * back from that map. Unlike the collaboration handler, this one exposes the numeric body type as
 * getContentType, while getBodyType returns the raw data format string. Callers must pass the map
 * from getParams, because a missing bean makes each getter throw NullPointerException.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.edoc.api.NewGovdocDataHandler;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.util.MeetingUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NewGovdocDataMeetingSummaryHandler extends NewGovdocDataHandler {

	private static final Log LOGGER = LogFactory.getLog(NewGovdocDataMeetingSummaryHandler.class);

	private AttachmentManager attachmentManager = null;
	private MeetingSummaryManager meetingSummaryManager = null;

	public NewGovdocDataMeetingSummaryHandler() {
	}

	public void setMeetingSummaryManager(MeetingSummaryManager meetingSummaryManager) {
		this.meetingSummaryManager = meetingSummaryManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	@Override
	public String getHandlerName() {
		return "meetingSummary";
	}

	@Override
	public Map<String, Object> getParams(String sourceId, String extendInfo) {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null or non-numeric sourceId makes parseLong throw NumberFormatException.
		Long meetingId = Long.parseLong(sourceId);
		try {
			MeetingSummary bean = meetingSummaryManager.getSummaryById(meetingId);
			params.put("meetingObj", bean);
		} catch (BusinessException e) {
			LOGGER.error("", e);
			// Checked lookup failures are logged and wrapped in RuntimeException, so no partial
			// map is returned.
			throw new RuntimeException(e);
		}
		return params;
	}

	@Override
	public String getSubject(Map<String, Object> params) {
		MeetingSummary bean = (MeetingSummary) params.get("meetingObj");

		// The name is used unless it is blank, in which case the title is used.
		return Strings.isNotBlank(bean.getMtName()) ? bean.getMtName() : bean.getMtTitle();
	}

	@Override
	public int getContentType(Map<String, Object> params) {
		// MeetingUtils.convertBodyType maps the format string to an integer code; getBodyType
		// below returns the same format without converting it.
		MeetingSummary bean = (MeetingSummary) params.get("meetingObj");
		// 转换格式
		return MeetingUtils.convertBodyType(bean.getDataFormat());
	}

	@Override
	public String getBodyType(Map<String, Object> params) {
		MeetingSummary bean = (MeetingSummary) params.get("meetingObj");
		return bean.getDataFormat();
	}

	@Override
	public String getBodyContent(Map<String, Object> params) {
		MeetingSummary bean = (MeetingSummary) params.get("meetingObj");
		String contentBody = null;
		// HTML is the only format whose content is rewritten; Office and WPS content passes
		// through unchanged, and every other format returns null.
		if ("HTML".equals(bean.getDataFormat())) {
			contentBody = bean.getContent();
			if (Strings.isNotBlank(contentBody) && contentBody.indexOf("script") >= 0) { // 处理script标签
				contentBody = contentBody.replace("&lt;script&gt", Strings.toHTML("&lt;script&gt"));
				contentBody = contentBody.replace("&lt;/script&gt", Strings.toHTML("&lt;/script&gt"));
			}
			// This pass runs on the output of the script pass and replaces escaped anchor openings
			// and closings with Strings.toHTML of the same text.
			if (Strings.isNotBlank(contentBody) && contentBody.indexOf("&lt;a") >= 0) { // 处理a标签
				contentBody = contentBody.replace("&lt;a", Strings.toHTML("&lt;a"));
				contentBody = contentBody.replace("&lt;/a&gt", Strings.toHTML("&lt;/a&gt"));
			}
		} else if (("OfficeWord").equals(bean.getDataFormat()) || ("OfficeExcel").equals(bean.getDataFormat()) || ("WpsWord").equals(bean.getDataFormat())
				|| ("WpsExcel").equals(bean.getDataFormat())) {
			contentBody = bean.getContent();
		}
		return contentBody;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Attachment> getAttachments(Map<String, Object> params) {
		MeetingSummary bean = (MeetingSummary) params.get("meetingObj");
		// The summary id serves as both reference arguments when fetching attachments.
		return attachmentManager.getByReference(bean.getId(), bean.getId());
	}

}
