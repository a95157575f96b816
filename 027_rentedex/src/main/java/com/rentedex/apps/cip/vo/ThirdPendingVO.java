package com.rentedex.apps.cip.vo;

import java.io.Serializable;

/**
 * A third-party pending item as it is handed to ThirdPendingFactory.
 */
public class ThirdPendingVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	/** Gives a new item an id of its own; an id already set stays. */
	public void setIdIfNew() {
		if (id == null) {
			id = com.rentedex.ctp.util.UUIDLong.longUUID();
		}
	}
	private String registerCode;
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
	private String creationDate;
	private String noneBindingSender;
	private String noneBindingReceiver;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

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

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getNoneBindingSender() {
		return noneBindingSender;
	}

	public void setNoneBindingSender(String noneBindingSender) {
		this.noneBindingSender = noneBindingSender;
	}

	public String getNoneBindingReceiver() {
		return noneBindingReceiver;
	}

	public void setNoneBindingReceiver(String noneBindingReceiver) {
		this.noneBindingReceiver = noneBindingReceiver;
	}
}
