/*
 * Resolves a file-system path for a list of attachments through a FileManager, which must be
 * injected with setFileManager before getDirectory is called.
 */
package com.rentedex.apps.form.service;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.io.File;
import java.util.List;

public class FormInfopathManager {

	/**
	 * 表单数据信息
	 */
	public final static String FORM_VIEW_SAMPLEDATA_XML = "sampledata.xml";

	/**
	 * 数据显示信息
	 */
	public final static String FORM_VIEW_XSL = "view1.xsl";
	
	private FileManager fileManager;

	/**
	 * Returns the path of the last attachment's file; an empty list gives "", and the first
	 * attachment whose file lookup returns null makes the result "" at once.
	 */
	public String getDirectory(List<Attachment> attList) throws BusinessException {
		String directory = "";
		
		File file = null;
		for (Attachment attachment : attList) {
			file = fileManager.getFile(attachment.getFileUrl(), attachment.getCreatedate());
			if (file == null) {
				return "";
			}
			directory = file.getPath();
		}
		return directory;
	}
	
	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
}
