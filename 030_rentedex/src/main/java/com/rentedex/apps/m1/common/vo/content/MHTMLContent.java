package com.rentedex.apps.m1.common.vo.content;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * A body shown as HTML text.
 */
public class MHTMLContent extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private String htmlText;

	public String getHtmlText() {
		return htmlText;
	}

	public void setHtmlText(String htmlText) {
		this.htmlText = htmlText;
	}
}
