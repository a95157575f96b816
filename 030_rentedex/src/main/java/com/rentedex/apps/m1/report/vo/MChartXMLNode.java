package com.rentedex.apps.m1.report.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 图形的XML
 */
public class MChartXMLNode extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private String name;
	private String tagName;
	private String xmlStr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getXmlStr() {
		return xmlStr;
	}

	public void setXmlStr(String xmlStr) {
		this.xmlStr = xmlStr;
	}
}
