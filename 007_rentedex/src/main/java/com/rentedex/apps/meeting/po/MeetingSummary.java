/*
 * Carries a meeting summary record together with fields copied from its meeting, such as name,
 * type, room, times and auditor, so a list can show both in one object. make and makeSummaryObject
 * fill an instance from a query row, each expecting its own fixed column order. compareTo orders
 * summaries by state and then by date. The rest are plain fields with accessors, and accountId is
 * declared further down but read and written by accessors above it.
 */
package com.rentedex.apps.meeting.po;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

public class MeetingSummary extends BasePO implements Serializable , Comparable<MeetingSummary>{

	private static final long serialVersionUID = -3089525634063872694L;

	/**
	 * 会议Id
	 */
	private Long meetingId;
	
    /**
     * Set from the next-to-last column by makeSummaryObject; make leaves it untouched.
     */
    private String meetingType;
		
	public String getMeetingType() {
		return meetingType;
	}

	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}

	/**
	 * Filled only by make, from a Timestamp column.
	 */
	private Date recieveDate;
	
    public Date getRecieveDate() {
		return recieveDate;
	}

	public void setRecieveDate(Date recieveDate) {
		this.recieveDate = recieveDate;
	}

	public String getProxyLabel() {
		return proxyLabel;
	}

	public void setProxyLabel(String proxyLabel) {
		this.proxyLabel = proxyLabel;
	}

	private String proxyLabel;
	
	// 纪要审核次数
	private Integer auditNum;
	/**
	 * Set by make; makeSummaryObject never touches it.
	 */
	public Integer getAuditNum() {
		return auditNum;
	}

	public void setAuditNum(Integer auditNum) {
		this.auditNum = auditNum;
	}

	/**
	 * Set by make, while makeSummaryObject fills state instead, so which of the two holds a value
	 * depends on which maker filled the object.
	 */
	private Integer auditState;

	public Integer getAuditState() {
		return auditState;
	}

	public void setAuditState(Integer auditState) {
		this.auditState = auditState;
	}
	
	/**
	 * 是否审核
	 */
	private boolean isAudit;

	/**
	 * 数据格式
	 */
	private String dataFormat;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * 与会人
	 */
	private String conferees;

	/**
	 * 创建时间
	 */
	private Date createDate;

	/**
	 * 创建人
	 */
	private Long createUser;

	/**
	 * 修改时间
	 */
	private Date updateDate;

	/**
	 * 状态
	 */
	private int state;

	/**
	 * 是否有附件
	 */
	private boolean hasAttachments;

	/**
	 * 是否删除
	 */
	private boolean isDelete;

	/**
	 * 修改人
	 */
	private Long updateUser;

	/**
	 * 签字人
	 */
	private String auditors;
	public Long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}
	
	/**
	 * Named getIsAudit rather than isAudit, so JavaBeans introspection sees the property as
	 * isAudit.
	 */
	public boolean getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(boolean isAudit) {
		this.isAudit = isAudit;
	}
	
	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	
	/**
	 * state is a primitive int: it defaults to 0, and compareTo's boxed copies of it are never
	 * null.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	/**
	 * Reads the accountId field declared further down, which both makers set.
	 */
	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	
	public boolean isHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	
	public boolean getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public Long getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}

	public String getAuditors() {
		return auditors;
	}

	public void setAuditors(String auditors) {
		this.auditors = auditors;
	}

	public String getConferees() {
		return conferees;
	}

	public void setConferees(String conferees) {
		this.conferees = conferees;
	}

	/**
	 * 按查询结果的列顺序填充属性
	 */
	public void make(Object[] object) {
		// Expects sixteen columns: id, meeting id, attachment flag, meeting name, type name, audit
		// state, audit count, creator, create time, meeting begin and end, room name, account,
		// auditor id, receive time and data format. Date columns must be Timestamp or null, and a
		// null attachment flag throws NullPointerException when unboxed.
		int n = 0;
		this.setId((Long) object[n++]);
		this.setMeetingId((Long) object[n++]);
		this.setHasAttachments((Boolean) object[n++]);
		this.setMtName((String) object[n++]);
		this.setMtTypeName((String) object[n++]);
		this.setAuditState((Integer) object[n++]);
		this.setAuditNum((Integer) object[n++]);
		this.setCreateUser((Long) object[n++]);
		this.setCreateDate((Timestamp) object[n++]);
		this.setMtBeginDate((Timestamp) object[n++]);
		this.setMtEndDate((Timestamp) object[n++]);
		this.setMtRoomName((String) object[n++]);
		this.setAccountId((Long) object[n++]);
		this.setAuditorId((Long)object[n++]);
		this.setRecieveDate((Timestamp)object[n++]);
		this.setDataFormat((String)object[n++]);
	}

	public void makeSummaryObject(Object[] object) {
		// Uses a different sixteen-column layout from make: state replaces audit state and audit
		// count, and recorder id, meeting type and periodicity id follow data format. A null state
		// or attachment flag throws NullPointerException when unboxed into the primitive setters.
		int n = 0;
		this.setId((Long) object[n++]);
		this.setMeetingId((Long) object[n++]);
		this.setHasAttachments((Boolean) object[n++]);
		this.setMtName((String) object[n++]);
		this.setMtTypeName((String) object[n++]);
		this.setState((Integer) object[n++]);
		this.setCreateUser((Long) object[n++]);
		this.setCreateDate((Timestamp) object[n++]);
		this.setMtBeginDate((Timestamp) object[n++]);
		this.setMtEndDate((Timestamp) object[n++]);
		this.setMtRoomName((String) object[n++]);
		this.setAccountId((Long) object[n++]);
		this.setDataFormat((String)object[n++]);
		this.setRecorderId((Long)object[n++]);
		this.setMeetingType((String)object[n++]);
		this.setPeriodicityInfoId((Long)object[n++]);
	}

	/**
	 * 会议名称
	 */
	private String mtName;
	
	/**
	 * 会议主题
	 */
	private String mtTitle;
	/**
	 * 会议开始时间
	 */
	private Date mtBeginDate;
	/**
	 * 会议结束时间
	 */
	private Date mtEndDate;
	/**
	 * 会议室名称
	 */
	private String mtRoomName;
	/**
	 * 会议类型
	 */
	private String mtTypeName;
	
	/**
	 * 召集人
	 */
	private Long mtCreateUser;
	
	/**
	 * 创建单位
	 */
	private Long accountId;
	
	private boolean proxy;
	
	/**
	 * 委托人Id
	 */
	private Long proxyId;
	
	/**
	 * 委托人名称
	 */
	private String proxyName;
	
	/**
	 * 审核人
	 */
	private Long auditorId;
	
	/**
	 * Holds the emcee as a string, unlike recorderId, which is a numeric id filled by
	 * makeSummaryObject.
	 */
	private String emcee ;
	private Long recorderId;
	
	public Long getRecorderId() {
		return recorderId;
	}

	public void setRecorderId(Long recorderId) {
		this.recorderId = recorderId;
	}

	/**
	 * 周期ID
	 */
	private Long periodicityInfoId;
	
	public String getEmcee() {
		return emcee;
	}

	public void setEmcee(String emcee) {
		this.emcee = emcee;
	}
	
	public String getMtTitle() {
		return mtTitle;
	}

	public void setMtTitle(String mtTitle) {
		this.mtTitle = mtTitle;
	}

	public Date getMtBeginDate() {
		return mtBeginDate;
	}

	public void setMtBeginDate(Date mtBeginDate) {
		this.mtBeginDate = mtBeginDate;
	}

	public Date getMtEndDate() {
		return mtEndDate;
	}

	public void setMtEndDate(Date mtEndDate) {
		this.mtEndDate = mtEndDate;
	}

	public String getMtRoomName() {
		return mtRoomName;
	}

	public void setMtRoomName(String mtRoomName) {
		this.mtRoomName = mtRoomName;
	}

	public String getMtTypeName() {
		return mtTypeName;
	}

	public void setMtTypeName(String mtTypeName) {
		this.mtTypeName = mtTypeName;
	}
	
	public Long getMtCreateUser() {
		return mtCreateUser;
	}

	public void setMtCreateUser(Long mtCreateUser) {
		this.mtCreateUser = mtCreateUser;
	}
	
	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public Long getProxyId() {
		return proxyId;
	}

	public void setProxyId(Long proxyId) {
		this.proxyId = proxyId;
	}
	

	public String getMtName() {
		return mtName;
	}

	public void setMtName(String mtName) {
		this.mtName = mtName;
	}
	public String getProxyName() {
		return proxyName;
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}
	
	public Long getAuditorId() {
		return auditorId;
	}

	public void setAuditorId(Long auditorId) {
		this.auditorId = auditorId;
	}

	/**
	 * When both states match, saved ones go by create time newest first, sent ones by begin time
	 * earliest first, and any other shared state by begin time latest first. Different states also
	 * go latest begin first. For example, two sent meetings at 09:00 and 14:00 put 09:00 first,
	 * while a sent 09:00 and a saved 14:00 put 14:00 first. A null date in a compared field throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(MeetingSummary o) {
		Integer stateThis = this.getState();
		Integer toCompare = o.getState();
		
		if(stateThis !=null && toCompare !=null && stateThis.equals(toCompare)){
			if(stateThis == MeetingConstant.MeetingStateEnum.save.key()){
				//如果都是已保存的状态，按创建时间倒序排序
				return -this.getCreateDate().compareTo(o.getCreateDate());
			}else if(stateThis == MeetingConstant.MeetingStateEnum.send.key()){
				//如果都是已发起的状态，按会议时间正序排序
				return this.getMtBeginDate().compareTo(o.getMtBeginDate());
			}else{
				//其他相同状态按会议时间倒序排序
				return -this.getMtBeginDate().compareTo(o.getMtBeginDate());
			}
		}else{
			//如果状态不同,则按会议时间倒序排序
			return -this.getMtBeginDate().compareTo(o.getMtBeginDate());
		}
	}

	/**
	 * Filled only by makeSummaryObject, from its last column.
	 */
	public Long getPeriodicityInfoId() {
		return periodicityInfoId;
	}

	public void setPeriodicityInfoId(Long periodicityInfoId) {
		this.periodicityInfoId = periodicityInfoId;
	}
	
	
}
