package com.rentedex.ctp.common.template.vo;

/**
 * 模板的简要信息：模板ID、名称和类型
 */
public class SimpleTemplate {

	private Long id;
	private String subject;
	private Long memberId;
	private Integer standardDuration;

	public SimpleTemplate(Long id, String subject, Long memberId, Integer standardDuration) {
		this.id = id;
		this.subject = subject;
		this.memberId = memberId;
		this.standardDuration = standardDuration;
	}

	public Long getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public Long getMemberId() {
		return memberId;
	}

	/** 基准时长（分钟） */
	public Integer getStandardDuration() {
		return standardDuration;
	}
}
