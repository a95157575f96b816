/*
 * Holds the data for a supervision message to supervised people: whether to send it, whether it
 * comes from saving a draft, the document subject, importance level, starter's id and the
 * supervised member text. It is a plain mutable holder, filled through either constructor or the
 * setters.
 */
package com.rentedex.ctp.common.supervise.vo;

/**
 * 发送给被督办人员的督办消息参数：主题，重要程度，创建人等信息
 */
public class SuperviseMessageParam {
	
	/**
	 * 是否发送消息(是：发送/否：不发送)
	 */
	private boolean sendMessage;
	
	private boolean isSaveDraft;
	
	public boolean isSaveDraft() {
		return isSaveDraft;
	}
	
	public void setSaveDraft(boolean saveDraft) {
		isSaveDraft = saveDraft;
	}
	
	/**
	 * 文单的标题
	 */
	private String summarySubject;
	/**
	 * 文单的重要程度
	 */
	private Integer summaryImportantLevel;
	
	/**
	 * 文单开始人ID
	 */
	private Long startMemberId;
		
	/**被督办的人员**/
	private String forwardMember;
	
	/**
	 * Leaves both flags false and every object field null until setters are called.
	 */
	public SuperviseMessageParam(){
		
	}
	
	
	/**
	 * Arguments run send flag, importance, subject, supervised member, starter id, which is not
	 * the field order; isSaveDraft stays false.
	 */
	public SuperviseMessageParam(boolean sendMessage, Integer importantLevel,
			String summarySubject, String forwardMember,Long startUser) {
		super();
		this.sendMessage = sendMessage;
		this.summarySubject = summarySubject;
		this.summaryImportantLevel = importantLevel;
		this.startMemberId = startUser;
		this.forwardMember = forwardMember;
	}


	public boolean isSendMessage() {
		return sendMessage;
	}

	public void setSendMessage(boolean sendMessage) {
		this.sendMessage = sendMessage;
	}

	public String getSummarySubject() {
		return summarySubject;
	}

	public void setSummarySubject(String summarySubject) {
		this.summarySubject = summarySubject;
	}

	public Integer getSummaryImportantLevel() {
		return summaryImportantLevel;
	}

	public void setSummaryImportantLevel(Integer summaryImportantLevel) {
		this.summaryImportantLevel = summaryImportantLevel;
	}

	public Long getStartMemberId() {
		return startMemberId;
	}

	public void setStartMemberId(Long startMemberId) {
		this.startMemberId = startMemberId;
	}

	public String getForwardMember() {
		return forwardMember;
	}

	public void setForwardMember(String forwardMember) {
		this.forwardMember = forwardMember;
	}
	
	
	
	
}
