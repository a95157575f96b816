/*
 * Uploads stored attachments to an FTP server and returns a map from each uploaded file id to the
 * name it was stored under. uploadFile opens one connection, logs in, changes to the configured
 * directory if one is set, and sets binary stream transfer and active or passive mode. It then
 * passes the same client and result map to storeFtpFile for the attachment ids and, only if that
 * pass succeeds, to storeFtpDateFile for the date-file ids. Both helpers add a map entry only
 * after a successful store. The connection is logged out and disconnected on every path.
 */
package com.rentedex.apps.cip.thirdpartyinterface.processor;

import com.rentedex.apps.cip.thirdpartyinterface.bean.FTPInfoBean;
import com.rentedex.apps.cip.thirdpartyinterface.util.FTPWorkModeEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FTPProcessor {
	private static Log log = CtpLogFactory.getLog(FTPProcessor.class);
	
	/**
	 * 上传数据
	 * */
	public Map<Long, String> uploadFile(FTPInfoBean ftpInfoBean, List<Long> fileIdList, List<Long> dateFileList, FileManager fileManager) throws BusinessException {
		// CollectionUtils.isEmpty is true for null or empty lists, so when neither list has ids
		// the method returns null rather than an empty map.
		if (CollectionUtils.isEmpty(fileIdList)&&CollectionUtils.isEmpty(dateFileList)) {
			return null;
		}
		
		FTPClient ftpclient = new FTPClient();
		Map<Long, String> map = new HashMap<Long, String>(); //用来装载上传成功的附件id和附件存放的名称
		try {
			ftpclient.setConnectTimeout(30000);
			// A non-numeric port makes Integer.parseInt throw, and the catch below turns that into
			// the generic upload exception.
			ftpclient.connect(ftpInfoBean.getFtpIP(), Integer.parseInt(ftpInfoBean.getFtpPort()));
			if (ftpInfoBean.isAnonymous()) { //匿名方式登录服务器
				ftpclient.login("anonymous", "");
			} else { //非匿名方式登录服务器
				ftpclient.login(ftpInfoBean.getFtpUserName(), ftpInfoBean.getFtpPwd());
			}
			
			// The boolean from login is not used; the reply code of the last command decides
			// instead, and anything outside 2xx throws.
			int reply = ftpclient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) { //如果登陆失败
				throw new BusinessException("\u767b\u5f55FTP\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\uff01");
			}

			// With a blank address the files are stored in whatever directory the server starts
			// the session in.
			if (Strings.isNotBlank(ftpInfoBean.getFtpAddress())) { //切换目录
				boolean change = ftpclient.changeWorkingDirectory(ftpInfoBean.getFtpAddress());
				if (!change) {
					throw new BusinessException("\u5207\u6362\u5de5\u4f5c\u76ee\u5f55\u5931\u8d25\uff1a"+ftpInfoBean.getFtpAddress());
				}
			}
			
			ftpclient.setControlEncoding("UTF-8");
			ftpclient.setBufferSize(1024);//设置缓冲区大小
			ftpclient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
			ftpclient.setFileType(2);//设置文件格式为二进制格式，文本类型也可保存为二进制格式.
			
			boolean isTrue = true;
			// Active mode is chosen only when the configured mode equals the PORT value; any other
			// value, including null, gives passive mode.
			if(FTPWorkModeEnum.PORT.getValue().equals(ftpInfoBean.getFtpWorkMode())){ //port主动连接模式
				ftpclient.enterLocalActiveMode();
			}else{//pasv 被动连接模式
				ftpclient.enterLocalPassiveMode();
			}
			
			if(CollectionUtils.isNotEmpty(fileIdList)){
				isTrue = storeFtpFile(fileIdList, fileManager, ftpclient, map);//存放附件
			}
			// A false from either pass throws, but ids stored before the failure stay on the
			// server and are not removed.
			if(isTrue){
				if(CollectionUtils.isNotEmpty(dateFileList)){
					isTrue = storeFtpDateFile(dateFileList, fileManager, ftpclient, map);//存放附件
				}
				if(!isTrue){
					throw new BusinessException("\u6587\u4ef6\u4e0a\u4f20\u5230FTP\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5!");
				}
			}else{
				throw new BusinessException("\u6587\u4ef6\u4e0a\u4f20\u5230FTP\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5!");
			}
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException("\u6587\u4ef6\u4e0a\u4f20\u5230FTP\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\uff01");
		} finally {
			// Errors from logout and disconnect are swallowed so they cannot replace the result or
			// the exception already thrown.
			try {
				ftpclient.logout();
			} catch (Exception e1) { }
			try {
				ftpclient.disconnect();
			} catch (Exception e1) { }
		}
		return map;
	}

	/**
	 * A missing file is logged and skipped, and a BusinessException from the file manager is
	 * logged and the loop goes on, so neither changes the result. The first store that returns
	 * false ends the pass with false, and the entries already added stay in the map. If every id
	 * is skipped, the result stays true.
	 */
	private boolean storeFtpFile(List<Long> fileIdList, FileManager fileManager, FTPClient ftpclient,
			Map<Long, String> map) throws Exception {
		boolean isTrue = true;
		for (Long fileId : fileIdList) {
			FileInputStream localI = null;
			try {
				V3XFile v3xFile = fileManager.getV3XFile(fileId);
				File file = fileManager.getFile(fileId);
				if (file == null || !file.exists()) {
					log.error(fileId+"\u9644\u4ef6\u4e0d\u5b58\u5728\uff01");
					continue;
				}
				localI=FileUtils.openInputStream(file);
				// Example: working directory "/up/a", file "x.pdf" and id 123 give "upa_x.pdf_123_"
				// plus a yyyyMMddHHmmss stamp. The id keeps two files of the same name stored in
				// one second apart.
				String storeFileName = ftpclient.printWorkingDirectory().replace("/", "") +"_"+ v3xFile.getFilename() + "_" + fileId + "_" + Datetimes.format(new Date(), "yyyyMMddHHmmss");
				// The map records the plain name built above, not the re-encoded string sent to
				// the server.
				isTrue = ftpclient.storeFile(new String(storeFileName.getBytes("UTF-8"), "iso-8859-1"), localI);
				if (isTrue) {
					map.put(fileId, storeFileName); //只有上传成功的附件和文件名称才往集合中放
				} else {
					log.info(file.getName()+"\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25\uff01");
					return isTrue;
				}
			} catch (BusinessException e) {
				log.error("\u4e0a\u4f20\u9644\u4ef6\u5f02\u5e38\uff1a"+e.getMessage(), e);
			} finally {
				// The stream is closed for every id, including when the loop continues or returns
				// early.
				if (localI != null) {
					localI.close();
				}
			}
		}
		return isTrue;
	}
	
	/**
	 * Works like storeFtpFile, except that each file is resolved by id and the current date, and
	 * the stored name leaves out the original file name.
	 */
	private boolean storeFtpDateFile(List<Long> dateFileList, FileManager fileManager, FTPClient ftpclient, Map<Long, String> map) throws Exception {
		boolean isTrue = true;
		for (Object fileId : dateFileList) {
			FileInputStream localI = null;
			try {
				// The elements are read as Object, so null entries and Integer entries are
				// skipped. Any other value is parsed from its text, and a non-numeric one throws
				// out of this loop.
				if(fileId==null||fileId instanceof Integer){
					continue;
				}
				File file = fileManager.getFile(Long.parseLong(fileId.toString()), DateUtil.currentDate());
				if (file == null || !file.exists()) {
					log.error(fileId+"\u9644\u4ef6\u4e0d\u5b58\u5728\uff01");
					continue;
				}
				localI=FileUtils.openInputStream(file);
				// Example: working directory "/up/a" and id 123 give "upa_123_" followed by the
				// yyyyMMddHHmmss stamp.
				String storeFileName = ftpclient.printWorkingDirectory().replace("/", "") +"_"+ fileId + "_" + Datetimes.format(new Date(), "yyyyMMddHHmmss");
				isTrue = ftpclient.storeFile(new String(storeFileName.getBytes("UTF-8"), "iso-8859-1"), localI);
				if (isTrue) {
					map.put(Long.parseLong(fileId.toString()), storeFileName); //只有上传成功的附件和文件名称才往集合中放
				} else {
					log.info(file.getName()+"\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25\uff01");
					return isTrue;
				}
			} catch (BusinessException e) {
				log.error("\u4e0a\u4f20\u9644\u4ef6\u5f02\u5e38\uff1a"+e.getMessage(), e);
			} finally {
				if (localI != null) {
					localI.close();
				}
			}
		}
		return isTrue;
	}
}
