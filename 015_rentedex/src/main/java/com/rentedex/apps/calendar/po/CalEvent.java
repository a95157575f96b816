package com.rentedex.apps.calendar.po;

import com.rentedex.apps.calendar.enums.IcomEnumForCalendar;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.Strings;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB annotation, so an instance can be marshalled as an XML root element.
 */
@XmlRootElement
public class CalEvent extends BasePO {

  /**
   * Changing this value makes already serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = -6674580210009342525L;

  // 主键ID
  private Long id;
  // 提醒时间
  private Long alarmDate;
  // 提醒标志
  private Boolean alarmFlag;
  // 进度实际百分比
  private Float completeRate = 0F;

  // 几天前提醒
  private Long beforendAlarm;
  // 附件标志
  private Boolean attachmentsFlag = false;
  // 记录创建时间
  private Date createDate = Calendar.getInstance().getTime();
  // 创建人员的user_id
  private Long createUserId;
  // 固定事件的ID
  private Long periodicalId;

  /*** 事件表的属性 ***/
  // 事件开始时间
  private Date beginDate;
  // 事件结束时间
  private Date endDate;
  // 事件类型
  private Integer eventType = 1;
  // 事件共享类型
  private Integer shareType;
  // 日程类型
  private Integer signifyType;
  // 描述事件状态的
  private Integer states;
  // 日历标题
  private String subject;
  // 共享目标 共享的目标
  private String shareTarget = " ";
  // 记录最后更新时间
  private Date updateDate = Calendar.getInstance().getTime();
  // 工作类型
  private Integer workType;
  // 安排人状态位
  private Integer eventflag = 0;
  // 安排人ID
  private String tranMemberIds;
  // 安排人姓名
  private String tranMemberName;
  // 受理人ID
  private String receiveMemberId;
  // 受理人姓名
  private String receiveMemberName;
  // 来源应用类别
  private Integer fromType = ApplicationCategoryEnum.calendar.getKey();
  // 事件来源ID
  private Long fromId;
  // 规律性事件 0非规律性 非0规律性
  private Integer periodicalStyle = 0;
  // 事件类型
  private Integer calEventType;
  // 是否有被代理人
  private Integer isEntrust = 0;

  private Long periodicalChildId;

  private Long accountID;

  /**
   * The accessors sit above the fromRecordId field declared further down; field order inside a
   * class does not matter to Java.
   */
  public Long getFromRecordId() {
    return fromRecordId;
  }

  public void setFromRecordId(Long fromRecordId) {
    this.fromRecordId = fromRecordId;
  }

  // 优先级
  private Integer priorityType = 1;

  private Float realEstimateTime;

  /**
   * A final constant, unlike ARRAGEOTHER below.
   */
  public final static Integer ENSTRUST = 8;
  /**
   * Not final. setARRAGEOTHER replaces this value for every user of the class in the same class
   * loader, not per instance.
   */
  public static Integer ARRAGEOTHER = 9;
  private Long fromRecordId;

  /**
   * Overrides the BasePO id accessors, backed by this class's own id field.
   */
  @Override
  public Long getId() {
    return this.id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }

  /**
   * @return the alarmDate
   */
  public Long getAlarmDate() {
    return this.alarmDate;
  }

  /**
   * @param alarmDate
   *            the alarmDate to set
   */
  public void setAlarmDate(Long alarmDate) {
    this.alarmDate = alarmDate;
  }

  /**
   * @return the alarmFlag
   */
  public Boolean getAlarmFlag() {
    return this.alarmFlag;
  }

  /**
   * @param alarmFlag
   *            the alarmFlag to set
   */
  public void setAlarmFlag(Boolean alarmFlag) {
    this.alarmFlag = alarmFlag;
  }

  /**
   * @return the completeRate
   */
  public Float getCompleteRate() {
    // Starts at 0F rather than null, so a new event reads as 0 percent complete until it is set.
    return this.completeRate;
  }

  /**
   * @param completeRate
   *            the completeRate to set
   */
  public void setCompleteRate(Float completeRate) {
    this.completeRate = completeRate;
  }

  /**
   * @return the beforendAlarm
   */
  public Long getBeforendAlarm() {
    return this.beforendAlarm;
  }

  /**
   * @param beforendAlarm
   *            the beforendAlarm to set
   */
  public void setBeforendAlarm(Long beforendAlarm) {
    this.beforendAlarm = beforendAlarm;
  }

  /**
   * @return the attachmentsFlag
   */
  public Boolean getAttachmentsFlag() {
    // Starts as false. getAttachmentSubject unboxes this value, so setting it to null makes that
    // method throw NullPointerException.
    return this.attachmentsFlag;
  }

  /**
   * @param attachmentsFlag
   *            the attachmentsFlag to set
   */
  public void setAttachmentsFlag(Boolean attachmentsFlag) {
    this.attachmentsFlag = attachmentsFlag;
  }

  /**
   * @return the createDate
   */
  public Date getCreateDate() {
    // Defaults to the moment the object was constructed, not the moment it is saved.
    return this.createDate;
  }

  /**
   * @param createDate
   *            the createDate to set
   */
  public void setCreateDate(Date createDate) {
    this.createDate = createDate;
  }

  /**
   * @return the createUserId
   */
  public Long getCreateUserId() {
    return this.createUserId;
  }

  /**
   * @param createUserId
   *            the createUserId to set
   */
  public void setCreateUserId(Long createUserId) {
    this.createUserId = createUserId;
  }

  /**
   * @return the periodicalId
   */
  public Long getPeriodicalId() {
    return this.periodicalId;
  }

  /**
   * @param periodicalId
   *            the periodicalId to set
   */
  public void setPeriodicalId(Long periodicalId) {
    this.periodicalId = periodicalId;
  }

  /**
   * @return the beginDate
   */
  public Date getBeginDate() {
    return this.beginDate;
  }

  /**
   * @param beginDate
   *            the beginDate to set
   */
  public void setBeginDate(Date beginDate) {
    this.beginDate = beginDate;
  }

  /**
   * @return the endDate
   */
  public Date getEndDate() {
    return this.endDate;
  }

  /**
   * @param endDate
   *            the endDate to set
   */
  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  /**
   * @return the eventType
   */
  public Integer getEventType() {
    // Defaults to 1 for a new instance.
    return this.eventType;
  }

  /**
   * @param eventType
   *            the eventType to set
   */
  public void setEventType(Integer eventType) {
    this.eventType = eventType;
  }

  /**
   * @return the shareType
   */
  public Integer getShareType() {
    return this.shareType;
  }

  /**
   * @param shareType
   *            the shareType to set
   */
  public void setShareType(Integer shareType) {
    this.shareType = shareType;
  }

  /**
   * @return the signifyType
   */
  public Integer getSignifyType() {
    return this.signifyType;
  }

  /**
   * @param signifyType
   *            the signifyType to set
   */
  public void setSignifyType(Integer signifyType) {
    this.signifyType = signifyType;
  }

  /**
   * @return the states
   */
  public Integer getStates() {
    return this.states;
  }

  /**
   * @param states
   *            the states to set
   */
  public void setStates(Integer states) {
    this.states = states;
  }

  /**
   * @return the subject
   */
  public String getSubject() {
    return this.subject;
  }

  /**
   * @param subject
   *            the subject to set
   */
  public void setSubject(String subject) {
    this.subject = subject;
  }

  /**
   * @return the shareTarget
   */
  public String getShareTarget() {
    // Defaults to a single space rather than null or an empty string.
    return this.shareTarget;
  }

  /**
   * @param shareTarget
   *            the shareTarget to set
   */
  public void setShareTarget(String shareTarget) {
    this.shareTarget = shareTarget;
  }

  /**
   * @return the updateDate
   */
  public Date getUpdateDate() {
    // Also stamped at construction. No setter here refreshes it, so callers must set it themselves
    // when the event changes.
    return this.updateDate;
  }

  /**
   * @param updateDate
   *            the updateDate to set
   */
  public void setUpdateDate(Date updateDate) {
    this.updateDate = updateDate;
  }

  /**
   * @return the workType
   */
  public Integer getWorkType() {
    return this.workType;
  }

  /**
   * @param workType
   *            the workType to set
   */
  public void setWorkType(Integer workType) {
    this.workType = workType;
  }

  /**
   * @return the eventflag
   */
  public Integer getEventflag() {
    // Defaults to 0.
    return this.eventflag;
  }

  /**
   * @param eventflag
   *            the eventflag to set
   */
  public void setEventflag(Integer eventflag) {
    this.eventflag = eventflag;
  }

  /**
   * @return the tranMemberIds
   */
  public String getTranMemberIds() {
    return this.tranMemberIds;
  }

  /**
   * @param tranMemberIds
   *            the tranMemberIds to set
   */
  public void setTranMemberIds(String tranMemberIds) {
    this.tranMemberIds = tranMemberIds;
  }

  /**
   * @return the tranMemberName
   */
  public String getTranMemberName() {
    return this.tranMemberName;
  }

  /**
   * @param tranMemberName
   *            the tranMemberName to set
   */
  public void setTranMemberName(String tranMemberName) {
    this.tranMemberName = tranMemberName;
  }

  /**
   * @return the receiveMemberId
   */
  public String getReceiveMemberId() {
    return this.receiveMemberId;
  }

  /**
   * @param receiveMemberId
   *            the receiveMemberId to set
   */
  public void setReceiveMemberId(String receiveMemberId) {
    this.receiveMemberId = receiveMemberId;
  }

  /**
   * @return the receiveMemberName
   */
  public String getReceiveMemberName() {
    return this.receiveMemberName;
  }

  /**
   * @param receiveMemberName
   *            the receiveMemberName to set
   */
  public void setReceiveMemberName(String receiveMemberName) {
    this.receiveMemberName = receiveMemberName;
  }

  /**
   * @return the fromType
   */
  public Integer getFromType() {
    // Defaults to the calendar application category key, so an event whose source is never set
    // carries the calendar category.
    return this.fromType;
  }

  /**
   * @param fromType
   *            the fromType to set
   */
  public void setFromType(Integer fromType) {
    this.fromType = fromType;
  }

  /**
   * @return the fromId
   */
  public Long getFromId() {
    return this.fromId;
  }

  /**
   * @param fromId
   *            the fromId to set
   */
  public void setFromId(Long fromId) {
    this.fromId = fromId;
  }

  /**
   * @return the periodicalStyle
   */
  public Integer getPeriodicalStyle() {
    // A new instance holds 0, which the field comment defines as non-periodic.
    return this.periodicalStyle;
  }

  /**
   * @param periodicalStyle
   *            the periodicalStyle to set
   */
  public void setPeriodicalStyle(Integer periodicalStyle) {
    this.periodicalStyle = periodicalStyle;
  }

  /**
   * @return the calEventType
   */
  public Integer getCalEventType() {
    return this.calEventType;
  }

  /**
   * @param calEventType
   *            the calEventType to set
   */
  public void setCalEventType(Integer calEventType) {
    this.calEventType = calEventType;
  }

  /**
   * @return the isEntrust
   */
  public Integer getIsEntrust() {
    // Defaults to 0.
    return this.isEntrust;
  }

  /**
   * @param isEntrust
   *            the isEntrust to set
   */
  public void setIsEntrust(Integer isEntrust) {
    this.isEntrust = isEntrust;
  }

  public Long getPeriodicalChildId() {
    return this.periodicalChildId;
  }

  public void setPeriodicalChildId(Long periodicalChildId) {
    this.periodicalChildId = periodicalChildId;
  }

  public Long getAccountID() {
    return this.accountID;
  }

  public void setAccountID(Long accountID) {
    this.accountID = accountID;
  }

  public Integer getPriorityType() {
    // Defaults to 1.
    return this.priorityType;
  }

  public void setPriorityType(Integer priorityType) {
    this.priorityType = priorityType;
  }

  public Float getRealEstimateTime() {
    return this.realEstimateTime;
  }

  public void setRealEstimateTime(Float realEstimateTime) {
    this.realEstimateTime = realEstimateTime;
  }

  /**
   * Static accessors for a value shared by the whole class; see the note on ARRAGEOTHER.
   */
  public static Integer getARRAGEOTHER() {
    return ARRAGEOTHER;
  }

  public static void setARRAGEOTHER(Integer aRRAGEOTHER) {
    ARRAGEOTHER = aRRAGEOTHER;
  }

  public static long getSerialversionuid() {
    return serialVersionUID;
  }

  /**
   * Returns ENSTRUST, fixed at 8.
   */
  public static Integer getEnstrust() {
    return ENSTRUST;
  }

  /**
   * Builds the display subject: the subject passed through Strings.toHTML, followed by the
   * attachment icon when attachmentsFlag is true.
   */
  public String getAttachmentSubject() {
    StringBuilder subject = new StringBuilder();
    // A null subject returns null rather than an empty string, and the attachment check is
    // skipped.
    if(getSubject() == null){
      return null;
    }
    subject.append(Strings.toHTML(getSubject()));
    // Unboxing happens here, so a null attachmentsFlag throws NullPointerException.
    if (getAttachmentsFlag()) {
      subject.append(IcomEnumForCalendar.Attachment.getIcon());
    }
    return subject.toString();
  }

}
