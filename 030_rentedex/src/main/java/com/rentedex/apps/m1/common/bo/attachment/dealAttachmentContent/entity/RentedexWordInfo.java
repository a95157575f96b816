package com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent.entity;

import java.util.List;

/**
 * A Word document read for the mobile client: its pages as HTML and their count.
 */
public class RentedexWordInfo {

	private List<String> contentList;
	private long total;

	public List<String> getContentList() {
		return contentList;
	}

	public void setContentList(List<String> contentList) {
		this.contentList = contentList;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
