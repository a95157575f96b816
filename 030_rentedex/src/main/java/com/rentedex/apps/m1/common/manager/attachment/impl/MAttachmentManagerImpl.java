/*
 * Turns a stored body, a stored attachment or a remotely downloaded file into one page of readable
 * text. getAttachmentContent opens an input stream from the file manager, or downloads the file
 * into a dated folder through downloadFile. It hands that stream to RentedexReadOffice with a
 * normalised suffix. When the reader returns null it retries once with the other kind of stored
 * stream, then maps the Word or Excel result into an MAttachmentText. The finally block closes the
 * streams and deletes any downloaded file, and getFileVcode hashes a file id with
 * SecurityHelper.digest.
 */
package com.rentedex.apps.m1.common.manager.attachment.impl;

import com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent.RentedexReadOffice;
import com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent.entity.RentedexExcelInfo;
import com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent.entity.RentedexWordInfo;
import com.rentedex.apps.m1.common.manager.attachment.MAttachmentManager;
import com.rentedex.apps.m1.common.vo.attachment.MAttachmentText;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.v3x.util.Datetimes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MAttachmentManagerImpl implements MAttachmentManager {
	
	private static final Log log					=		LogFactory.getLog(MAttachmentManagerImpl.class);
	/**
	 * Injected through the setter, and every stored-file lookup and the download folder come from
	 * it, so it must be set before getAttachmentContent runs.
	 */
	private FileManager fileManager;

	public FileManager getFileManager() {
		return fileManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	@Override
	public MAttachmentText getAttachmentContent(long fileId, String createDate,
			String vCode, String suffix, int type, int pageNum,int maxsize)
			throws BusinessException {
		//默认最大转换10000
		if (maxsize==0) {
			// Only 0 selects the default; any other value, negatives included, is passed to the
			// reader unchanged.
			maxsize=10000;
		}
		// Set only for remote files, so that the finally block can delete the downloaded copy.
		File file = null;
		
		MAttachmentText attachementText = new MAttachmentText();
		InputStream in=null;
		// Holds the fallback stream opened for the retry; it is kept apart from in so that both
		// get closed.
		InputStream input = null;
		try {
			
			if(type==1){//正文
				Date date = Datetimes.parseDate(createDate);
				in = fileManager.getStandardOfficeInputStream(fileId,date);
			}else if(type==0){//附件
				Date date = Datetimes.parseDate(createDate);
				in = fileManager.getFileInputStream(fileId, date);
			}else if(type==888){//远程文件，createDate为下载地址
				// Today's date picks the file manager folder that the download lands in.
				Date date = new Date();
				String localDirPath = fileManager.getFolder(date, true);
				// Here createDate carries the URL, and the random UUID name keeps concurrent
				// downloads apart; for example, suffix pdf gives "<uuid>.pdf".
				String filepath=downloadFile(createDate,localDirPath,UUID.randomUUID().toString()+"."+suffix);
				file = new File(filepath);
				// downloadFile returns the path even when a non-200 response wrote nothing, so in
				// that case this check leaves in null.
				if(file.exists()){
					in = new FileInputStream(file);
				}
			}else{
				// Unknown type codes pre-fill an empty result, and the reader is still called
				// below with a null stream.
				attachementText.setContent("");
				attachementText.setTotalPage(0);
			}
			RentedexReadOffice ff = new RentedexReadOffice();
			// From here on, suffix matching ignores case. Any suffix containing ET becomes XLS and
			// any containing WPS becomes DOC; for example, et gives XLS and wps gives DOC. Other
			// suffixes pass through upper-cased, and because ET is tested first, a suffix
			// containing both maps to XLS.
			suffix=suffix.toUpperCase();
			if (suffix.indexOf("ET")!=-1){
				suffix="XLS";
			}
			else if(suffix.indexOf("WPS")!=-1){
				suffix="DOC";
			} 
			
			Object object = ff.readFileContent(in, suffix, fileId, pageNum,
					maxsize,type, createDate, vCode);
			//转换失败时，换用另一种文件流重试
			if(object == null) {
				// The retry swaps the stream kind: a failed body read (type 1) retries as an
				// attachment (0), and the reverse. type is switched to match the stream the reader
				// now gets, and remote files (888) get no retry.
				if(type == 1) {
					Date date = Datetimes.parseDate(createDate);
					input = fileManager.getFileInputStream(fileId,date);
					type=0;
				}else if(type == 0) {
					Date date = Datetimes.parseDate(createDate);
					input = fileManager.getStandardOfficeInputStream(fileId,date);
					type=1;
				}
				if(input != null) {
					object = ff.readFileContent(input, suffix, fileId, pageNum,
							maxsize,type, createDate, vCode);
				}
			}

			
			if (object == null) {
				attachementText.setContent("");
				attachementText.setTotalPage(0);
			} else if ("DOC".equals(suffix.toUpperCase())) {
				RentedexWordInfo wordInfo = (RentedexWordInfo)object;
				List<String> wordContentList = wordInfo.getContentList();
				if(wordContentList!=null && wordContentList.size()>0){
					// pageNum indexes the page list directly from zero, and an index past the end
					// throws into the outer catch.
					attachementText
							.setContent("<SyJsonFormContentEscape>"
									+ wordContentList.get(pageNum)
									+ "</SyJsonFormContentEscape>");
					attachementText.setTotalPage(wordContentList.size());
				} else {
					attachementText.setContent("");
					attachementText.setTotalPage(0);
				}
			} else if ("XLS".equals(suffix.toUpperCase())) {
				RentedexExcelInfo excelInfo = (RentedexExcelInfo)object;
				Map<String,List<String>> m = excelInfo.getMap();
				if(m!=null && m.size()>0){
					// Content is the first entry of the first sheet in getSeq order, while the
					// total page count is the sheet count.
					List<String> list = m.get(excelInfo.getSeq().get(0));
					attachementText.setContent("<SyJsonFormContentEscape>"
							+ list.get(0).toString() + "</SyJsonFormContentEscape>");
				} else {
					attachementText.setContent("");
				}
				attachementText.setTotalPage(excelInfo.getSheetNum());
			}

		} catch (Exception e) {
			// Failures are logged and not rethrown, so callers get whatever fields were set so far
			// instead of a BusinessException.
			log.error(e.getLocalizedMessage(), e);
		} finally {
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					log.error(e.getLocalizedMessage(), e);
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					log.error(e.getLocalizedMessage(), e);
				}
			}
			
			// Only a downloaded copy is deleted here, since file is assigned only for type 888.
			if(file!=null){
				file.delete();
				file=null;
			}
		}
		
		return attachementText;
	}

	/**
	 * Downloads the URL into localDirPath/fileName and returns that path. Before connecting, it
	 * rejects names such as ../x whose canonical path falls outside the directory. Only a 200
	 * response is written to disk, copied in 1 KB chunks; any other status returns the path
	 * without creating the file. The connect timeout is 20 s and the read timeout is 5 min.
	 */
	private static String downloadFile(String downloadUrl, String localDirPath,
			String fileName) throws Exception {
		String filepath = localDirPath + File.separator + fileName;
		String dirCanonical = new File(localDirPath).getCanonicalPath();
		String fileCanonical = new File(filepath).getCanonicalPath();
		// The trailing separator stops a sibling such as /data/dir2 from passing as being inside
		// /data/dir.
		if (!fileCanonical.startsWith(dirCanonical.endsWith(File.separator)
				? dirCanonical : dirCanonical + File.separator)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		URL url = new URL(downloadUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(20000);// 连接时间20秒
		conn.setReadTimeout(300000);// 连接读取时间为5分钟
		if (conn.getResponseCode() == 200) {
			InputStream input = conn.getInputStream();
			try {
				File dir = new File(localDirPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(filepath);
				try {
					byte[] bytes = new byte[1024];

					int len = 0;
					while ((len = input.read(bytes)) != -1) {

						fos.write(bytes, 0, len);
						fos.flush();
					}
				} finally {
					fos.close();
				}
			} finally {
				input.close();
			}
		}

		if (conn != null) {
			conn.disconnect();
		}
		return filepath;
	}

	@Override
	public MBoolean needUpdateJS() {
		
		// Returned exactly as constructed, with no field set.
		MBoolean result = new MBoolean();	
		return result;
	}

	@Override
	public MString getFileVcode(String fileId) throws BusinessException {
		MString result = new MString();
		// The code is the SecurityHelper digest of the id string exactly as given.
		String v = SecurityHelper.digest(fileId);
		result.setValue(v);
		return result;
	}

	
	
	
	
	
}
