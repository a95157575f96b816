package com.rentedex.apps.m1.common.vo.attachment;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * One page of an attachment's text for the mobile client, with the number of pages.
 */
public class MAttachmentText extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private String content;
	private long totalPage;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(long totalPage) {
		this.totalPage = totalPage;
	}
}
