/*
 * Describes one stored file attachment by its ID and suffix, with boxed reference and subReference
 * IDs tying it to the item it belongs to.
 */
package com.rentedex.apps.m1.common.vo.attachment;

public class MAttachment extends MAttachmentBase {

	private static final long serialVersionUID = 3078500231126742709L;
	/**
	 * Primitive, so an unset attachment reads ID 0, while the boxed reference fields read null.
	 */
	private long attID;
	private String suffix;
	private Long reference;
	private Long subReference;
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

	/**所属的数据（协同、公文等）ID*/
	public Long getReference() {
		return reference;
	}
	public void setReference(Long reference) {
		this.reference = reference;
	}
	public Long getSubReference() {
		return subReference;
	}
	public void setSubReference(Long subReference) {
		this.subReference = subReference;
	}
}
