package com.rentedex.apps.office.vo;

public class AutoCategoryVO {

	private Long id;
	private String subject;
	private String range;
	private String rangeScope;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getRangeScope() {
		return rangeScope;
	}

	public void setRangeScope(String rangeScope) {
		this.rangeScope = rangeScope;
	}
}
