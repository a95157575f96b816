package com.rentedex.apps.archive.util;

import com.rentedex.apps.archive.bo.ArchiveDocBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * 档案归档：归档文件夹名称、归档设置（插件属性 archive.integration.*）及文件工具
 */
public class ArchiveUtil {

	/** 正文文件夹 */
	public static final String bodyPath = "body";
	/** 附件文件夹 */
	public static final String attachmentPath = "attachment";
	/** 系统临时文件夹下的归档临时文件夹 */
	public static final String archiveTempFolderName = "archive";

	/**
	 * 档案类型的国际化键
	 * @param frType 档案类型id
	 */
	public static String getContentKey(Long frType) {
		return "doc.contenttype." + frType;
	}

	/**
	 * 文件扩展名：给定的扩展名，否则按正文类型，否则取文件名的扩展名
	 */
	public static String getFileExtName(ArchiveDocBO.ArchiveFile archiveFile) {
		if (Strings.isNotBlank(archiveFile.getExtName())) {
			return archiveFile.getExtName();
		}
		if (archiveFile.getMainBodyType() == MainbodyType.HTML) {
			return "html";
		}
		if (archiveFile.getMainBodyType() == MainbodyType.OfficeWord) {
			return "doc";
		}
		if (archiveFile.getMainBodyType() == MainbodyType.Pdf) {
			return "pdf";
		}
		File file = archiveFile.getFile();
		return file == null ? "" : FilenameUtils.getExtension(file.getName());
	}

	/** 是否将归档xml写入数据库 */
	public static boolean isWriteXmlToDB() {
		return "true".equals(AppContext.getSystemProperty("archive.integration.xml.db"));
	}

	/** 是否生成归档xml文件 */
	public static boolean isWriteXmlToFile() {
		return "true".equals(AppContext.getSystemProperty("archive.integration.xml.file"));
	}

	/** 是否压缩后上传 */
	public static boolean isZipUploadFile() {
		return "true".equals(AppContext.getSystemProperty("archive.integration.zip"));
	}

	/** 写入文本文件（utf-8） */
	public static void writeFile(File file, String content) throws IOException {
		FileUtils.writeStringToFile(file, content, "utf-8");
	}
}
