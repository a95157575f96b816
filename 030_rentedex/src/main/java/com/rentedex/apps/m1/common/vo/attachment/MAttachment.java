package com.rentedex.apps.m1.common.vo.attachment;

public class MAttachment extends MAttachmentBase {

	private static final long serialVersionUID = 3078500231126742709L;
	/**
	 * Primitive long, so an attachment with no ID set reports 0.
	 */
	private long attID;
	private String suffix;
	/**attID就是最终取的ID*/
	public long getAttID() {
		return attID;
	}
	public void setAttID(long attID) {
		this.attID = attID;
	}
	/**文件后缀名*/
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

}
