/*
 * Holds one reply to a calendar event as a persistable object extending BasePO: the event it
 * answers, the replying user's id and name, the reply text and option, and when the reply was
 * made. Each field is a plain property read and written through its accessor pair, with no checks,
 * defaults beyond replyDate, or derived values.
 */
package com.rentedex.apps.calendar.po;

import com.ibm.icu.util.Calendar;
import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class CalReply extends BasePO {

  private static final long serialVersionUID = 1L;
  // 主键
  private Long id;

  /**
   * Id of the event this reply answers; nothing in this class checks that such an event exists.
   */
  private Long eventId;
  private Integer calType; // 0：表示一般事件，否则，为周期性事件的repetition
  private String replyInfo; // 反馈的回复信息
  private Long replyUserId;
  private String replyOption;
  /**
   * Defaults to the moment the object is constructed, using ICU's Calendar rather than
   * java.util.Calendar; setReplyDate overrides it, for example when a stored reply is loaded.
   */
  private Date replyDate = Calendar.getInstance().getTime();
  private String ext1; // 保留字段
  private String ext2; // 保留字段
  private String replyUserName;

  @Override
  public Long getId() {
    return this.id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }

  public Long getEventId() {
    return this.eventId;
  }

  public void setEventId(Long eventId) {
    this.eventId = eventId;
  }

  public Integer getCalType() {
    return this.calType;
  }

  public void setCalType(Integer calType) {
    this.calType = calType;
  }

  public String getReplyInfo() {
    return this.replyInfo;
  }

  public void setReplyInfo(String replyInfo) {
    this.replyInfo = replyInfo;
  }

  public Long getReplyUserId() {
    return this.replyUserId;
  }

  public void setReplyUserId(Long replyUserId) {
    this.replyUserId = replyUserId;
  }

  public String getReplyOption() {
    return this.replyOption;
  }

  public void setReplyOption(String replyOption) {
    this.replyOption = replyOption;
  }

  public Date getReplyDate() {
    return this.replyDate;
  }

  public void setReplyDate(Date replyDate) {
    this.replyDate = replyDate;
  }

  public String getExt1() {
    return this.ext1;
  }

  public void setExt1(String ext1) {
    this.ext1 = ext1;
  }

  public String getExt2() {
    return this.ext2;
  }

  public void setExt2(String ext2) {
    this.ext2 = ext2;
  }

  public String getReplyUserName() {
    return this.replyUserName;
  }

  public void setReplyUserName(String replyUserName) {
    this.replyUserName = replyUserName;
  }

}
