package com.rentedex.apps.cip.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A pending item that a third-party system has pushed to the integration platform.
 */
public class ThirdPendingPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long registerId;
	private String taskId;
	private String title;
	private String content;
	private String contentType;
	private String classify;
	private int state;
	private int subState;
	private String url;
	private String h5url;
	private String appParam;
	private String senderName;
	private String thirdSenderId;
	private String thirdReceiverId;
	private Long senderId;
	private Long receiverId;
	private Date creationDate;
	private Date createDate;
	private Date updateDate;

	public Long getRegisterId() {
		return registerId;
	}

	public void setRegisterId(Long registerId) {
		this.registerId = registerId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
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

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getSubState() {
		return subState;
	}

	public void setSubState(int subState) {
		this.subState = subState;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getH5url() {
		return h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public String getAppParam() {
		return appParam;
	}

	public void setAppParam(String appParam) {
		this.appParam = appParam;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getThirdSenderId() {
		return thirdSenderId;
	}

	public void setThirdSenderId(String thirdSenderId) {
		this.thirdSenderId = thirdSenderId;
	}

	public String getThirdReceiverId() {
		return thirdReceiverId;
	}

	public void setThirdReceiverId(String thirdReceiverId) {
		this.thirdReceiverId = thirdReceiverId;
	}

	public Long getSenderId() {
		return senderId;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	public Long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
