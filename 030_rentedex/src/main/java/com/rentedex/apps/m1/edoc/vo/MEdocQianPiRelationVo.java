/*
 * Links a file to an edoc by their ids and adds the file type, a code, and the file creation date.
 * The class declares a fixed serialization version id.
 */
package com.rentedex.apps.m1.edoc.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.Date;

public class MEdocQianPiRelationVo extends MBaseVO {

	/**
	 * Deserialization checks this value against the one in the stream, so changing it breaks
	 * reading of instances written before the change.
	 */
	private static final long serialVersionUID = 8335077681507616155L;

	private long fileId;

	private long edocId;

	// 文件类型
	private String fileType;

	// 验证码
	private String vCode;

	private Date fileCreateDate;

	public Date getFileCreateDate() {
		return fileCreateDate;
	}

	public void setFileCreateDate(Date fileCreateDate) {
		this.fileCreateDate = fileCreateDate;
	}

	/**
	 * The lowercase v after get means bean introspection reads this as the property vCode.
	 */
	public String getvCode() {
		return vCode;
	}

	public void setvCode(String vCode) {
		this.vCode = vCode;
	}

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public long getEdocId() {
		return edocId;
	}

	public void setEdocId(long edocId) {
		this.edocId = edocId;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

}
