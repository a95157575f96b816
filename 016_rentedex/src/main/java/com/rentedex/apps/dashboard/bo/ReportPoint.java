package com.rentedex.apps.dashboard.bo;

import java.util.List;
import java.util.Map;

/**
 * One behaviour index collector, a bean of the start: whether it runs, the kind of organisation it
 * counts (type "orgType": Account, Department or Member), the PO class its rows become, the
 * queries of its fields and the handler that works over their rows.
 */
public class ReportPoint {

	private boolean enable = true;
	private Map<String, String> type;
	private String po;
	private List<FieldDataNode> fieldDataNodes;
	private ReportPointHandler reportPointHander;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public Map<String, String> getType() {
		return type;
	}

	public void setType(Map<String, String> type) {
		this.type = type;
	}

	public String getPo() {
		return po;
	}

	public void setPo(String po) {
		this.po = po;
	}

	public List<FieldDataNode> getFieldDataNodes() {
		return fieldDataNodes;
	}

	public void setFieldDataNodes(List<FieldDataNode> fieldDataNodes) {
		this.fieldDataNodes = fieldDataNodes;
	}

	public ReportPointHandler getReportPointHander() {
		return reportPointHander;
	}

	public void setReportPointHander(ReportPointHandler reportPointHander) {
		this.reportPointHander = reportPointHander;
	}
}
