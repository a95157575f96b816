package com.rentedex.apps.m1.common.parameters.attachment;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * An attachment that the mobile client uploaded and sends with a form: the stored file (fileUrl) and its description.
 */
public class MAttachmentParameter extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private String name;
	private String fileUrl;
	private String mimeType;
	private String createDate;
	private long size;
	private int type;
	private long reference;
	private long subReference;
	private long sourceID;
	private long docID = -1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getReference() {
		return reference;
	}

	public void setReference(long reference) {
		this.reference = reference;
	}

	public long getSubReference() {
		return subReference;
	}

	public void setSubReference(long subReference) {
		this.subReference = subReference;
	}

	public long getSourceID() {
		return sourceID;
	}

	public void setSourceID(long sourceID) {
		this.sourceID = sourceID;
	}

	public long getDocID() {
		return docID;
	}

	public void setDocID(long docID) {
		this.docID = docID;
	}
}
