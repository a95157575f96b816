package com.rentedex.ctp.common.supervise.vo;

import java.util.Date;

/**
 * 督办列表（栏目和更多页面）的一行：督办和被督办的事项
 */
public class SuperviseModelVO {

	/** 督办ID */
	private Long id;
	/** 事项标题 */
	private String title;
	/** 督办内容 */
	private String content;
	/** 督办期限 */
	private Date awakeDate;
	/** 催办次数 */
	private Long count;
	/** 督办状态 */
	private Integer status;
	/** 督办对象的类型 */
	private Integer entityType;
	/** 督办对象ID */
	private Long summaryId;
	/** 事项的应用分类 */
	private Integer appType;
	/** 发起人ID */
	private Long sender;
	/** 发起时间 */
	private Date sendDate;
	/** 重要程度 */
	private Integer importantLevel;
	/** 重复发起次数 */
	private Integer resendTime;
	/** 转发人 */
	private String forwardMember;
	/** 正文类型 */
	private String bodyType;
	/** 是否有附件 */
	private boolean hasAttachment;
	/** 事项ID */
	private Long affairId;
	/** 事项的扩展属性 */
	private String extProps;
	/** 是否超期 */
	private Boolean coverTime;
	/** 当前处理节点 */
	private String currentNodesInfo;
	/** 流程期限 */
	private Date deadlineDatetime;
	/** 流程是否超期 */
	private boolean workflowTimeout;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getAwakeDate() {
		return awakeDate;
	}

	public void setAwakeDate(Date awakeDate) {
		this.awakeDate = awakeDate;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getEntityType() {
		return entityType;
	}

	public void setEntityType(Integer entityType) {
		this.entityType = entityType;
	}

	public Long getSummaryId() {
		return summaryId;
	}

	public void setSummaryId(Long summaryId) {
		this.summaryId = summaryId;
	}

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public Long getSender() {
		return sender;
	}

	public void setSender(Long sender) {
		this.sender = sender;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public Integer getImportantLevel() {
		return importantLevel;
	}

	public void setImportantLevel(Integer importantLevel) {
		this.importantLevel = importantLevel;
	}

	public Integer getResendTime() {
		return resendTime;
	}

	public void setResendTime(Integer resendTime) {
		this.resendTime = resendTime;
	}

	public String getForwardMember() {
		return forwardMember;
	}

	public void setForwardMember(String forwardMember) {
		this.forwardMember = forwardMember;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public boolean getHasAttachment() {
		return hasAttachment;
	}

	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
	}

	public Long getAffairId() {
		return affairId;
	}

	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}

	public String getExtProps() {
		return extProps;
	}

	public void setExtProps(String extProps) {
		this.extProps = extProps;
	}

	public Boolean getCoverTime() {
		return coverTime;
	}

	public void setCoverTime(Boolean coverTime) {
		this.coverTime = coverTime;
	}

	public String getCurrentNodesInfo() {
		return currentNodesInfo;
	}

	public void setCurrentNodesInfo(String currentNodesInfo) {
		this.currentNodesInfo = currentNodesInfo;
	}

	public Date getDeadlineDatetime() {
		return deadlineDatetime;
	}

	public void setDeadlineDatetime(Date deadlineDatetime) {
		this.deadlineDatetime = deadlineDatetime;
	}

	public boolean getWorkflowTimeout() {
		return workflowTimeout;
	}

	public void setWorkflowTimeout(boolean workflowTimeout) {
		this.workflowTimeout = workflowTimeout;
	}
}
