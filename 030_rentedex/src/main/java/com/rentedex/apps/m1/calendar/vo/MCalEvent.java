/*
 * A serializable value object that holds one calendar event as a flat set of fields with a getter
 * and setter for each. No method here checks or derives anything: each setter stores its argument
 * as given and each getter returns it. Callers fill it and read it back. The event's text content,
 * attachments, linked documents, paged replies, sharing, delegation and repeat settings are all
 * held by reference, so an object passed to a setter and later changed by the caller shows the
 * change here too.
 */
package com.rentedex.apps.m1.calendar.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;

import java.util.Date;
import java.util.List;

/**
 * Holds no logic of its own; every method is a plain accessor, apart from the static one that
 * returns the serial version constant.
 */
public class MCalEvent extends MBaseVO{
	/**
	 * A fixed value so that serialized instances still read back after the class is recompiled;
	 * changing it makes data serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -794077406655710403L;
	
	/**
	 * A primitive long, so an event that was never given an id reads as 0 rather than null.
	 */
	private long calEventId;
	private String subject;
	private int signifyType;
	private MSimpleMember calEventCreateUser;
	/**
	 * The setters for this pair store the caller's Date reference without copying, so mutating
	 * that Date afterwards moves this event's time as well.
	 */
	private Date beginDate;
	private Date endDate;
	/**
	 * Kept as a raw long, not a Date, and nothing here converts between it and the Date fields or
	 * says what unit it is in.
	 */
	private long alarmDate;

	private int states;
	private MContent content;
	private long sourceID;
	private int sourceType;
	private String sourceDesc;
	/**
	 * This flag is set on its own and is never worked out from the attachments list, so the two
	 * agree only if the caller keeps them in step.
	 */
	private boolean hasAttachments;
	private List<MAttachment> attachments;
	private List<MAssociateDocument> associateDocumentList;
	/**
	 * Replies arrive already wrapped in a page object, so a reader sees one page of them rather
	 * than the whole set.
	 */
	private MPageData<MCalReply> calReplies;
	
	private boolean canReply;
	private int canNotViewType;
	
	private String hasDeleteAlertMsg;
	
	/**
	 * This pair is separate from beginDate and endDate, and no code here keeps the two pairs
	 * consistent.
	 */
	private Date beginDateTime;
    private Date endDateTime;
    private int repeatType;
    /**
     * Starts at 1, so an event built without calling setShareType already carries that value.
     */
    private int shareType = 1;//1个人，2共享
    private String tranMemberIds;//代办成员
    private String tranMemberName;//代办成员名称
    private int workType;
    private int calEventType;
    private long accountID;
    private boolean alarmFlag;
    /**
     * Starts at 0 when the setter is not called.
     */
    private int eventflag= 0;//是否有待办标识，0没有，1有
    private Date createDate; //创建时间
    /**
     * Held as free text, so any format passes through unchecked.
     */
    private String completeRate; //完成的进度
    private long beforendAlarm; //重要事件提醒时间，基于将来的时间
    /**
     * Starts at 0, so an event counts as created by its owner unless the setter says otherwise.
     */
    private int isEntrust=0;//是否代办创建的 0本人，1代办
    
    private String realEstimateTime;
    private String shareTarget;//共享成员
    
    private Date updateDate;
    
    /**
     * The three repeat flags start at 1, so a new event selects none of the every-day,
     * every-workday or every-week patterns until a setter writes 0.
     */
    private int dayDate=1;//0为每天，1为其他
    private int dayWeek=1;//0为每工作日，1为其他
    
    private int week=1;//0为每周，1为其他
    /**
     * Has no initializer, so it starts at 0, unlike the repeat flags above it, which start at 1.
     */
    private int month;
    /**
     * Held as one string; nothing here splits or validates the entries.
     */
    private String weeks;//星期几，加逗号
    
    public int getEventflag() {
		return eventflag;
	}

	public void setEventflag(int eventflag) {
		this.eventflag = eventflag;
	}

	public long getCalEventId() {
		return calEventId;
	}
	public void setCalEventId(long calEventId) {
		this.calEventId = calEventId;
	}
	
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getSignifyType() {
		return signifyType;
	}

	public void setSignifyType(int signifyType) {
		this.signifyType = signifyType;
	}

	public MSimpleMember getCalEventCreateUser() {
		return calEventCreateUser;
	}
	public void setCalEventCreateUser(MSimpleMember calEventCreateUser) {
		this.calEventCreateUser = calEventCreateUser;
	}
	public Date getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public long getAlarmDate() {
		return alarmDate;
	}
	public void setAlarmDate(long alarmDate) {
		this.alarmDate = alarmDate;
	}
	
	
	public int getStates() {
		return states;
	}

	public void setStates(int states) {
		this.states = states;
	}

	public MContent getContent() {
		return content;
	}

	public void setContent(MContent content) {
		this.content = content;
	}

	public long getSourceID() {
		return sourceID;
	}

	public void setSourceID(long sourceID) {
		this.sourceID = sourceID;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getSourceDesc() {
		return sourceDesc;
	}

	public void setSourceDesc(String sourceDesc) {
		this.sourceDesc = sourceDesc;
	}

	/**
	 * Uses the is prefix for a boolean, so JavaBeans-style tools expose it as the property
	 * hasAttachments.
	 */
	public boolean isHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public List<MAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<MAttachment> attachments) {
		this.attachments = attachments;
	}

	public MPageData<MCalReply> getCalReplies() {
		return calReplies;
	}

	public void setCalReplies(MPageData<MCalReply> calReplies) {
		this.calReplies = calReplies;
	}

	public int getCanNotViewType() {
		return canNotViewType;
	}

	public void setCanNotViewType(int canNotViewType) {
		this.canNotViewType = canNotViewType;
	}
	
	public List<MAssociateDocument> getAssociateDocumentList() {
		return associateDocumentList;
	}

	public void setAssociateDocumentList(List<MAssociateDocument> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
	}

	public boolean isCanReply() {
		return canReply;
	}

	public void setCanReply(boolean canReply) {
		this.canReply = canReply;
	}

	public String getHasDeleteAlertMsg() {
		return hasDeleteAlertMsg;
	}

	public void setHasDeleteAlertMsg(String hasDeleteAlertMsg) {
		this.hasDeleteAlertMsg = hasDeleteAlertMsg;
	}

	public Date getBeginDateTime() {
		return beginDateTime;
	}

	public void setBeginDateTime(Date beginDateTime) {
		this.beginDateTime = beginDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getTranMemberIds() {
		return tranMemberIds;
	}

	public void setTranMemberIds(String tranMemberIds) {
		this.tranMemberIds = tranMemberIds;
	}

	public String getTranMemberName() {
		return tranMemberName;
	}

	public void setTranMemberName(String tranMemberName) {
		this.tranMemberName = tranMemberName;
	}

	public int getWorkType() {
		return workType;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}

	public int getCalEventType() {
		return calEventType;
	}

	public void setCalEventType(int calEventType) {
		this.calEventType = calEventType;
	}

	public long getAccountID() {
		return accountID;
	}

	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}

	public boolean isAlarmFlag() {
		return alarmFlag;
	}

	public void setAlarmFlag(boolean alarmFlag) {
		this.alarmFlag = alarmFlag;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCompleteRate() {
		return completeRate;
	}

	public void setCompleteRate(String completeRate) {
		this.completeRate = completeRate;
	}

	public long getBeforendAlarm() {
		return beforendAlarm;
	}

	public void setBeforendAlarm(long beforendAlarm) {
		this.beforendAlarm = beforendAlarm;
	}

	public int getIsEntrust() {
		return isEntrust;
	}

	public void setIsEntrust(int isEntrust) {
		this.isEntrust = isEntrust;
	}

	/**
	 * Static, so it returns the class constant without an instance, and bean introspection does
	 * not treat it as a property.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getRealEstimateTime() {
		return realEstimateTime;
	}

	public void setRealEstimateTime(String realEstimateTime) {
		this.realEstimateTime = realEstimateTime;
	}

	public String getShareTarget() {
		return shareTarget;
	}

	public void setShareTarget(String shareTarget) {
		this.shareTarget = shareTarget;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public int getDayDate() {
		return dayDate;
	}

	public void setDayDate(int dayDate) {
		this.dayDate = dayDate;
	}

	public int getDayWeek() {
		return dayWeek;
	}

	public void setDayWeek(int dayWeek) {
		this.dayWeek = dayWeek;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getWeeks() {
		return weeks;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}
	
	

}
