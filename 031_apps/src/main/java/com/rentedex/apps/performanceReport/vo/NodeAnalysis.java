package com.rentedex.apps.performanceReport.vo;

/**
 * 节点分析中的一个节点：节点权限、处理人、超时率和平均处理时间（工作分钟）
 */
public class NodeAnalysis {

	private String id;
	private String name;
	private String policyName;
	private Double overRadio;
	private Long avgRunWorkTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public Double getOverRadio() {
		return overRadio;
	}

	public void setOverRadio(Double overRadio) {
		this.overRadio = overRadio;
	}

	public Long getAvgRunWorkTime() {
		return avgRunWorkTime;
	}

	public void setAvgRunWorkTime(Long avgRunWorkTime) {
		this.avgRunWorkTime = avgRunWorkTime;
	}
}
