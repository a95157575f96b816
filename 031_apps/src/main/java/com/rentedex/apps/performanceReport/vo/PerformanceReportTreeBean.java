package com.rentedex.apps.performanceReport.vo;

/** A node of the performance reports' tree: a category (isParent) or a report under one. */
public class PerformanceReportTreeBean {

	private Long id;
	private String name;
	private Long pId;
	private boolean isParent;

	public PerformanceReportTreeBean(Long id, String name, Long pId) {
		this(id, name, pId, false);
	}

	public PerformanceReportTreeBean(Long id, String name, Long pId, boolean isParent) {
		this.id = id;
		this.name = name;
		this.pId = pId;
		this.isParent = isParent;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Long getpId() {
		return pId;
	}

	public boolean getIsParent() {
		return isParent;
	}
}
