package com.rentedex.apps.m1.common.vo.content;

import com.rentedex.apps.m1.common.vo.attachment.MAttachment;

/**
 * A body that is a file: the attachment with the title to show.
 */
public class MAttachmentContent extends MAttachment {

	private static final long serialVersionUID = 1L;

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
