/*
 * Persistent record of one reply to a calendar event. It is linked to the event by eventId and
 * carries the replier's id and name, the reply text, an opinion, a type and two extension strings.
 * It holds no logic beyond getters and setters. replyDate is set when the object is constructed,
 * so a reply built and saved later keeps its construction time unless setReplyDate replaces it.
 */
package com.rentedex.apps.calendar.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Calendar;
import java.util.Date;

/**
 * 回复PO类
 */
public class CalReply extends BasePO {

    /**
     * Fixed serialization id of 1. Serialized instances stay readable only while the field layout
     * stays compatible with this id.
     */
    private static final long serialVersionUID = 1L;
    //ID
    private Long id;
    //事件ID
    private Long eventId;
    //回复类型
    private Integer calType;
    //回复内容
    private String replyInfo;
    //回复人
    private Long replyUserId;
    //回复意见
    private String replyOption;
    //回复时间
    private java.util.Date replyDate = Calendar.getInstance().getTime();    
    //扩展属性1
    private String ext1;    
    //扩展属性2
    private String ext2;
    //回复人姓名
    private String replyUserName;
    
    public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getEventId() {
		return eventId;
	}
	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}
	public Integer getCalType() {
		return calType;
	}
	public void setCalType(Integer calType) {
		this.calType = calType;
	}
	public String getReplyInfo() {
		return replyInfo;
	}
	public void setReplyInfo(String replyInfo) {
		this.replyInfo = replyInfo;
	}
	public Long getReplyUserId() {
		return replyUserId;
	}
	public void setReplyUserId(Long replyUserId) {
		this.replyUserId = replyUserId;
	}
	public String getReplyOption() {
		return replyOption;
	}
	public void setReplyOption(String replyOption) {
		this.replyOption = replyOption;
	}
	public java.util.Date getReplyDate() {
		return replyDate;
	}
	public void setReplyDate(java.util.Date replyDate) {
		this.replyDate = replyDate;
	}
	public String getExt1() {
		return ext1;
	}
	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
	public String getExt2() {
		return ext2;
	}
	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}
	public String getReplyUserName() {
		return replyUserName;
	}
	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}
	
	
}
