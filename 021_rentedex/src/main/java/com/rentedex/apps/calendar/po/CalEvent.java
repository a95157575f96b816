/*
 * Persistent record of one calendar work-plan event, marked as an XML root element for JAXB. Most
 * members are plain getters and setters over stored fields. The field initializers give a new
 * instance these starting values: creation and update times of the moment it is built, a
 * completion rate of 0, an attachments flag of false, a single-space share target, and the
 * calendar category as source type. Two methods derive values from the stored fields.
 * getAttachmentSubject builds a display subject with an icon appended when there are attachments.
 * isReceiveMember parses the comma-separated receiver list to test one member id.
 */
package com.rentedex.apps.calendar.po;

import com.rentedex.apps.calendar.enums.IcomEnumForCalendar;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.Strings;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 工作计划-PO
 */
@XmlRootElement
public class CalEvent extends BasePO{
	
	/**
	 * Fixed serialization id; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -6674580210009342525L;	
	
	private Long id;

    //AlarmDate
    private Long alarmDate;
    
    //AlarmFlag
    private Boolean alarmFlag;
    
    //CompleteRate
    private Float completeRate= 0f;
    
    //提前提醒时间
    private Long beforendAlarm;
    
    //附件Flag
    private Boolean attachmentsFlag = Boolean.FALSE;
    
    //CreateDate
    private java.util.Date createDate =Calendar.getInstance().getTime();
    
    //创建人
    private Long createUserId;
    
    //周期Id
    private Long periodicalId;

    //开始时间
    private java.util.Date beginDate;
    
    //结束时间
    private java.util.Date endDate;
    
    //EventType 类型
    private Integer eventType = 1;
    
    //共享Type 类型
    private Integer shareType;
    
    //标识类型
    private Integer signifyType;

    //状态
    private Integer states; 

    //主题
    private String subject;
    
    //共享对象
    private String shareTarget = " ";
    
    /**
     * Like createDate, this is set when the object is constructed, so it holds the construction
     * time rather than the save time unless a setter replaces it.
     */
    private java.util.Date updateDate=Calendar.getInstance().getTime();

    //工作类型
    private Integer workType;
    
    private Integer eventflag = 0;
    
    //传阅人员Id,存储格式Department|1,Department|2
    private String tranMemberIds;
    
    //传阅人员名称,存储格式名称1,名称2
    private String tranMemberName;
    
    //接收人 ,存储格式Member|1,Member|2
    private String receiveMemberId;
    
    //接收人名称,存储格式名称1,名称2
    private String receiveMemberName;
    
    /**
     * Defaults to the calendar category key, so an event that is not given another source type
     * counts as coming from the calendar itself.
     */
    private Integer fromType = ApplicationCategoryEnum.calendar.getKey();
    
    //来源ID
    private Long fromId;
    
   //周期类型默认值0为非周期些事件、1为周期性事件、2为周期性中未做的子事件
    private Integer periodicalStyle = 0;
    
    //工作类型Type 类型
    private Integer calEventType;
    
    //是否委托0为未委托1为受托人对应的委托列表2为委托人对应的受托者列表
    private Integer isEntrust = 0;
    
    //子事件ID
    private Long periodicalChildId;
    
  //单位Id
 	private Long accountID;
    
    //优先类型
    private Integer priorityType = 1;
    
    //预算工时/应办
    private Float realEstimateTime = 0f;
    /**
     * The value is shared by all instances and boxed as an Integer, so compare it with equals.
     */
    public final static Integer ENSTRUST = 8;// 代办
    
    /**
     * Unlike ENSTRUST, this value is not final and has a static setter. A call to setARRAGEOTHER
     * changes it for every CalEvent in the JVM.
     */
    public static Integer ARRAGEOTHER = 9;//请安排我的工作
    
    
    
    //记录来源Id
    private Long fromRecordId;
    
	public Long getFromRecordId() {
		return fromRecordId;
	}

	public void setFromRecordId(Long fromRecordId) {
		this.fromRecordId = fromRecordId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getAlarmDate() {
		return alarmDate;
	}

	public void setAlarmDate(Long alarmDate) {
		this.alarmDate = alarmDate;
	}

	public Boolean getAlarmFlag() {
		return alarmFlag;
	}

	public void setAlarmFlag(Boolean alarmFlag) {
		this.alarmFlag = alarmFlag;
	}

	public Float getCompleteRate() {
		return completeRate;
	}

	public void setCompleteRate(Float completeRate) {
		this.completeRate = completeRate;
	}

	public Long getBeforendAlarm() {
		return beforendAlarm;
	}

	public void setBeforendAlarm(Long beforendAlarm) {
		this.beforendAlarm = beforendAlarm;
	}

	public Boolean getAttachmentsFlag() {
		return attachmentsFlag;
	}

	public void setAttachmentsFlag(Boolean attachmentsFlag) {
		this.attachmentsFlag = attachmentsFlag;
	}

	public java.util.Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(java.util.Date createDate) {
		this.createDate = createDate;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public Long getPeriodicalId() {
		return periodicalId;
	}

	public void setPeriodicalId(Long periodicalId) {
		this.periodicalId = periodicalId;
	}

	public java.util.Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(java.util.Date beginDate) {
		this.beginDate = beginDate;
	}

	public java.util.Date getEndDate() {
		return endDate;
	}

	public void setEndDate(java.util.Date endDate) {
		this.endDate = endDate;
	}

	public Integer getEventType() {
		return eventType;
	}

	public void setEventType(Integer eventType) {
		this.eventType = eventType;
	}

	public Integer getShareType() {
		return shareType;
	}

	public void setShareType(Integer shareType) {
		this.shareType = shareType;
	}

	public Integer getSignifyType() {
		return signifyType;
	}

	public void setSignifyType(Integer signifyType) {
		this.signifyType = signifyType;
	}

	public Integer getStates() {
		return states;
	}

	public void setStates(Integer states) {
		this.states = states;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getShareTarget() {
		return shareTarget;
	}

	public void setShareTarget(String shareTarget) {
		this.shareTarget = shareTarget;
	}

	public java.util.Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(java.util.Date updateDate) {
		this.updateDate = updateDate;
	}

	public Integer getWorkType() {
		return workType;
	}

	public void setWorkType(Integer workType) {
		this.workType = workType;
	}

	public Integer getEventflag() {
		return eventflag;
	}

	public void setEventflag(Integer eventflag) {
		this.eventflag = eventflag;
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

	public String getReceiveMemberId() {
		return receiveMemberId;
	}

	public void setReceiveMemberId(String receiveMemberId) {
		this.receiveMemberId = receiveMemberId;
	}

	public String getReceiveMemberName() {
		return receiveMemberName;
	}

	public void setReceiveMemberName(String receiveMemberName) {
		this.receiveMemberName = receiveMemberName;
	}

	public Integer getFromType() {
		return fromType;
	}

	public void setFromType(Integer fromType) {
		this.fromType = fromType;
	}

	public Long getFromId() {
		return fromId;
	}

	public void setFromId(Long fromId) {
		this.fromId = fromId;
	}

	public Integer getPeriodicalStyle() {
		return periodicalStyle;
	}

	public void setPeriodicalStyle(Integer periodicalStyle) {
		this.periodicalStyle = periodicalStyle;
	}


	public Integer getCalEventType() {
		return calEventType;
	}

	public void setCalEventType(Integer calEventType) {
		this.calEventType = calEventType;
	}

	public Integer getIsEntrust() {
		return isEntrust;
	}

	public void setIsEntrust(Integer isEntrust) {
		this.isEntrust = isEntrust;
	}

	public Long getPeriodicalChildId() {
		return periodicalChildId;
	}

	public void setPeriodicalChildId(Long periodicalChildId) {
		this.periodicalChildId = periodicalChildId;
	}

	public Long getAccountID() {
		return accountID;
	}

	public void setAccountID(Long accountID) {
		this.accountID = accountID;
	}

	public Integer getPriorityType() {
		return priorityType;
	}

	public void setPriorityType(Integer priorityType) {
		this.priorityType = priorityType;
	}

	public Float getRealEstimateTime() {
		return realEstimateTime;
	}

	public void setRealEstimateTime(Float realEstimateTime) {
		this.realEstimateTime = realEstimateTime;
	}

	public static Integer getARRAGEOTHER() {
		return ARRAGEOTHER;
	}

	/**
	 * Replaces the class-wide value, not a per-instance one.
	 */
	public static void setARRAGEOTHER(Integer aRRAGEOTHER) {
		ARRAGEOTHER = aRRAGEOTHER;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static Integer getEnstrust() {
		return ENSTRUST;
	}
	
	/**
	 * 根据是否含有附件获得工作计划主题
	 * 
	 * @return String
	 */
	public String getAttachmentSubject() {
		// The builder is created before the null check, but a null subject returns null rather
		// than an empty string.
		StringBuilder subject = new StringBuilder();
		if(this.getSubject() == null){
			return null;
		}
		// The subject passes through Strings.toHTML before anything is appended.
		subject.append(Strings.toHTML(this.getSubject()));
		// The Boolean is unboxed here. It starts as FALSE, but a null stored through
		// setAttachmentsFlag would throw NullPointerException.
		if (this.getAttachmentsFlag()) {
			// The icon text is appended after conversion, so toHTML does not process it.
			subject.append(IcomEnumForCalendar.Attachment.getIcon());
		}
		return subject.toString();
	}
	
	/**
	 * 根据接收人判断是否有权限对工作计划进行编辑
	 * 
	 * @return boolean
	 */
	public boolean isReceiveMember(Long memberId) throws BusinessException{
		// Stays false unless some entry matches, so a null or empty receiver list always yields
		// false.
		boolean flag = false;
		String receiveMemberId = this.getReceiveMemberId();
		if(null != receiveMemberId && !"".equals(receiveMemberId)){
			// Ids are compared as text; a null memberId becomes the string "null" and matches
			// nothing of the form Member|id.
			String sMemberId = String.valueOf(memberId);
			// Entries are expected in the Member|id form given on the field; split on "," yields
			// one string per receiver.
			String[] receiveList = receiveMemberId.split(",");
			for(int i = 0 ; i < receiveList.length ; i++){
				// Drops a fixed seven-character prefix: "Member|123" becomes "123". An entry
				// shorter than seven characters throws StringIndexOutOfBoundsException, and
				// leading spaces shift the cut.
				receiveList[i] = receiveList[i].substring(7);
				// There is no break, so every entry is scanned even after a match. Only the local
				// split array is rewritten; the stored field is unchanged.
				if(sMemberId.equals(receiveList[i])){
					flag = true;
				}
			}
		}
		return flag;
	}	
    
}
