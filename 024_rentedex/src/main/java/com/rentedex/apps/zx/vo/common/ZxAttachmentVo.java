package com.rentedex.apps.zx.vo.common;

import java.sql.Timestamp;

/**
 * 附件: an attachment as the screens show it
 */
public class ZxAttachmentVo {

	private String id;
	private String filename;
	private String size;
	private Timestamp createDate;
	private String extension;
	private String mimeType;
	private String fileUrl;

	public ZxAttachmentVo() {
	}

	private ZxAttachmentVo(Builder builder) {
		this.id = builder.id;
		this.filename = builder.filename;
		this.size = builder.size;
		this.createDate = builder.createDate;
		this.extension = builder.extension;
		this.mimeType = builder.mimeType;
		this.fileUrl = builder.fileUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public static final class Builder {
		private String id;
		private String filename;
		private String size;
		private Timestamp createDate;
		private String extension;
		private String mimeType;
		private String fileUrl;

		public Builder id(String val) {
			id = val;
			return this;
		}

		public Builder filename(String val) {
			filename = val;
			return this;
		}

		public Builder size(String val) {
			size = val;
			return this;
		}

		public Builder createDate(Timestamp val) {
			createDate = val;
			return this;
		}

		public Builder extension(String val) {
			extension = val;
			return this;
		}

		public Builder mimeType(String val) {
			mimeType = val;
			return this;
		}

		public Builder fileUrl(String val) {
			fileUrl = val;
			return this;
		}

		public ZxAttachmentVo build() {
			return new ZxAttachmentVo(this);
		}
	}
}
