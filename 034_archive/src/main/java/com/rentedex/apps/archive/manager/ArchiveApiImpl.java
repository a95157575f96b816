/*
 * Packages documents from several applications into archive files, uploads them to an FTP server
 * and records each archived document in the database. initArchive must run first, because it tests
 * the FTP connection, sets the temp folder path and starts the periodic cleaner.
 * isPigeonholeArchive checks a selection before a run, and updatePigeonholeArchive performs the
 * run through fileArchiveSync, which calls fileSync for each document; fileSync uses copyFile2zip,
 * initFile and writeFileToTarget to build a folder or zip under the temp folder. Each IArchiveSync
 * bean supplies the documents of one application category and the hooks that run around each
 * document. Static flags and the shared error object carry run state between these calls and the
 * cleaner timer.
 */
package com.rentedex.apps.archive.manager;

import com.rentedex.apps.archive.api.AbstractArchiveApi;
import com.rentedex.apps.archive.api.ArchiveApi;
import com.rentedex.apps.archive.bo.ArchiveDocBO;
import com.rentedex.apps.archive.bo.ArchiveDocBO.ArchiveFile;
import com.rentedex.apps.archive.dao.ArchiveSyncDao;
import com.rentedex.apps.archive.manager.IArchiveSync.ArchiveVO;
import com.rentedex.apps.archive.manager.IArchiveSync.CheckMessage;
import com.rentedex.apps.archive.po.ArchiveDocPO;
import com.rentedex.apps.archive.util.ArchiveUtil;
import com.rentedex.apps.archive.util.FtpHandler;
import com.rentedex.apps.archive.util.MainContentUtil;
import com.rentedex.apps.archive.vo.ProcessError;
import com.rentedex.apps.archive.vo.ProcessError.MessageType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.Util;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.timer.TimerHolder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ArchiveApiImpl extends AbstractArchiveApi implements ArchiveApi {

	private static final Log log = LogFactory.getLog(ArchiveApiImpl.class);

	//当前是否处于归档状态
	private static boolean isSyncArchiveLock = false;
	
	//最近一次归档的时间
	private static long lastSyncArchiveTime = -1L;

	//每次扫描时间为8小时
	private static final long clearTempFolderTime = 8*60*60*1000L;
	/**
	 * Set while the timer empties the temp folder, so isPigeonholeArchive shows the busy message
	 * instead of running its checks.
	 */
	private static boolean isClearingTempFolder = false;
	/**
	 * Name of the user who started the latest run; isPigeonholeArchive shows it in its busy
	 * message.
	 */
	private static String syncUserName;
	/**
	 * Root of all temporary archive output: the system temp folder plus
	 * ArchiveUtil.archiveTempFolderName. It stays null until initArchive runs, and copyFile2zip
	 * and initFile build every path on it.
	 */
	private String archiveTempFolderPath;
	
	/**
	 * ftp连接参数
	 */
	private String ftpHhost;
	private String ftpUsername;
	private String ftpPassword;
	/**
	 * Default FTP port, replaced by archive.integration.ftp.port when that property is set.
	 */
	private int ftpPort = 21;
	/**
	 * Shared across calls. It is cleared before each document of an archive run, and FTP errors
	 * stay in it until isPigeonholeArchive retries the connection.
	 */
	private ProcessError error = new ProcessError();

	private ArchiveSyncDao archiveSyncDao;
	private FileManager fileManager;
	private AppLogManager appLogManager;
	
    /**
     * 执行归档，返回已归档的文档集合
     * @param appCode2DocsMap
     * @return
     */
    public synchronized List<ArchiveVO> updatePigeonholeArchive(Map<ApplicationCategoryEnum, List<ArchiveVO>> appCode2DocsMap){
    	// The method is synchronized, and the cleaner timer locks the same instance, so a run and
    	// a cleanup never overlap. The static flag is for isPigeonholeArchive, which is not
    	// synchronized and reads it to report that a run is in progress.
    	try {
    		isSyncArchiveLock = true;
    		syncUserName = AppContext.currentUserName();
    		// Start time of this run; the cleaner skips its passes until an hour has passed since
    		// this moment.
    		lastSyncArchiveTime = System.currentTimeMillis();
    		error.clear();

    		List<ArchiveVO> pigDocList = fileArchiveSync(appCode2DocsMap,error);
    		isSyncArchiveLock = false;
    		
    		return pigDocList;
    	} catch (Exception e) {
    		// Any exception that escapes fileArchiveSync, for example from an IArchiveSync hook,
    		// ends the run. The lock is released below and an empty list is returned, even if some
    		// documents were already saved.
    		log.error("", e);
    	}
    	isSyncArchiveLock = false;
		return Collections.emptyList();
    }
    
    /**
     * 归档前的检查
     * @param appCode2DocsMap
     * @param archiveVOList  当页面触发归档时获取被选中的内容list,返回给前台显示
     * @return
     */
	public Map<String, Object> isPigeonholeArchive(Map<ApplicationCategoryEnum, List<ArchiveVO>> appCode2DocsMap, 
			List<ArchiveVO> archiveVOList){
		CheckMessage message = new CheckMessage();
		// ftp连接失败时，再连接一次
		if(error.hasFtpError()){
			// An FTP error left by initArchive or by an upload is cleared and the connection is
			// tested once more; the user sees it only if this second test also fails.
			log.info("**** ftp连接失败，再连接1次 ***");
			error.remove(MessageType.ftpConnectionError);
			initFtp(error);
		}
		
		//首先检查ftp连接情况
		if(error.hasFtpError()){
			// The outcomes are exclusive: an FTP error, or the rule checks when no run or cleanup
			// is active, or else the busy message naming the last run's user.
			message.addErrorMessage(MessageType.ftpConnectionError.message);
		} else if(!isSyncArchiveLock && !isClearingTempFolder) {
			//提示用户确认被选中的归档内容
			if(Strings.isNotEmpty(archiveVOList)){
				// Example: selected names A and B give 《A》、《B》. Line breaks inside names are then
				// removed so the confirm text stays on one line.
				StringBuilder sb = new StringBuilder();
				boolean isAdd = false;
				for(ArchiveVO doc : archiveVOList){
					if(isAdd) sb.append("、");
					sb.append("《").append(doc.getFrName()).append("》");
					isAdd = true;
				}
				message.addConfirmMessage(ResourceUtil.getString("doc.pigeonholed.confirm", 
				        sb.toString().replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "")));
			}
			// Each IArchiveSync bean checks the selected documents of its own category; categories
			// without a bean are not checked.
			Map<String,IArchiveSync> archiveSyncList = AppContext.getBeansOfType(IArchiveSync.class);
			Set<Map.Entry<String, IArchiveSync>> archiveSyncEntry = archiveSyncList.entrySet();
			for(Entry<String, IArchiveSync> entry : archiveSyncEntry){
				IArchiveSync archiveSync = entry.getValue();
				ApplicationCategoryEnum appCode = archiveSync.getAppCategory();
				Set<Long> idList = new HashSet<Long>();
				List<ArchiveVO> docList = appCode2DocsMap.get(archiveSync.getAppCategory());
				// Documents of the doc category are identified by their own id and all others by
				// their source id, and entries with no source id are left out. A bean that ends up
				// with no ids gets no checkRules call.
				if(appCode == ApplicationCategoryEnum.doc){
					if(Strings.isNotEmpty(docList)) {
						for(ArchiveVO vo : docList){
							idList.add(vo.getId());
						}
					}
				} else {
					if(Strings.isNotEmpty(docList)) {
						for(ArchiveVO doc : docList){
							if(doc.getSourceId() != null){
								idList.add(doc.getSourceId());
							}
						}
					}
				}
				if(Strings.isNotEmpty(idList)) {
					archiveSync.checkRules(idList, message);					
				}				
			}
		} else {
			message.addErrorMessage(ResourceUtil.getString("doc.other.user.piging.js",syncUserName));
		}

		return message.toMap();
	}
    
	/**
	 * 返回已归档的文档集合
	 * @param appCode2DocsMap
	 * @return
	 */
    public List<ArchiveVO> fileArchiveSync(
    		Map<ApplicationCategoryEnum,List<ArchiveVO>> appCode2DocsMap, ProcessError error){
    	// Only documents whose files were packaged and uploaded without error are returned. A
    	// failed document is not saved, and its messages stay in error only until the next
    	// document clears it.
    	List<ArchiveVO> pigeonholedDocList = new ArrayList<ArchiveVO>();
		if(!appCode2DocsMap.isEmpty()){
			Map<String,IArchiveSync> archiveSyncList = AppContext.getBeansOfType(IArchiveSync.class);
			Set<Map.Entry<String, IArchiveSync>> archiveSyncEntry = archiveSyncList.entrySet();
			for(Entry<String, IArchiveSync> entry : archiveSyncEntry){
				IArchiveSync archiveSync = entry.getValue();
				final boolean isDocApp = archiveSync.getAppCategory() == ApplicationCategoryEnum.doc;
				List<ArchiveVO> docs = appCode2DocsMap.get(archiveSync.getAppCategory());
				if(Strings.isNotEmpty(docs)){
					for(ArchiveVO doc : docs){
						// Same id rule as in isPigeonholeArchive: the document's own id for the
						// doc category, its source id otherwise.
						Long id = isDocApp ? doc.getId() : doc.getSourceId();
						ArchiveDocBO vo = new ArchiveDocBO(id, archiveSync.getTempFileFolderName(), 
								ArchiveUtil.bodyPath, 
								ArchiveUtil.attachmentPath,
								archiveSync.getHtmlTempletePath());
						// syncBefore runs before the record is built from the business object, and
						// syncAfter runs only after that record has been saved.
						archiveSync.syncBefore(vo);
						ArchiveDocPO po = new ArchiveDocPO(vo,archiveSync.getAppCategory().name());
						//执行文件的拷贝和封装/压缩
						error.clear();
						// Because error is cleared for each document, the check below sees only
						// this document's failures.
						fileSync(vo, po, error);
						if(!error.hasError()){
							archiveSyncDao.saveDocArchive(po);
							archiveSync.syncAfter(vo);
							pigeonholedDocList.add(doc);
							//记录日志
							appLogManager.insertLog(AppContext.getCurrentUser(), 8201,  new String[]{ArchiveUtil.getContentKey(doc.getFrType()), doc.getFrName()});																
						}
					}
				}
			}
		}
		return pigeonholedDocList;
    }
    
	/**
	 * Must run before any archive call: it replaces the error object, tests the FTP connection and
	 * sets the temp folder path that all packaging builds on.
	 */
	public void initArchive() {
		this.error = new ProcessError();
		initFtp(error);
		
		archiveTempFolderPath = new StringBuilder(SystemEnvironment.getSystemTempFolder()).
				append(File.separator).append(ArchiveUtil.archiveTempFolderName).toString();
		
		//8小时定时清理此文件夹
		TimerHolder.newTimer(new Runnable() {
			public void run() {
				synchronized (ArchiveApiImpl.this) {
				if(!ArchiveApiImpl.isSyncArchiveLock) {
					// Cleans only when the last run began more than an hour (3,600,000 ms) ago.
					// With the initial value -1, the first pass always qualifies.
					if(System.currentTimeMillis() - lastSyncArchiveTime > 1*60*60*1000L) {
						File clearFolder = new File(archiveTempFolderPath);
						try {
							if(clearFolder.exists()) {
								// The busy flag is set only while cleanDirectory runs, and the
								// catch resets it so that a failed cleanup does not block later
								// checks.
								isClearingTempFolder = true;
								FileUtils.cleanDirectory(clearFolder);
								isClearingTempFolder = false;
							}
						} catch(Exception e) {
							isClearingTempFolder = false;
							log.error("档案归档-临时文件清理失敗！", e);
						}						
					}
				}
				}
			}
        }, clearTempFolderTime);
	}
	
    /**
     * 生成归档文件并上传到ftp
     * @param vo
     */
    private void fileSync(ArchiveDocBO vo, ArchiveDocPO po, ProcessError error){
    	// Runs before copyFile2zip so the business object is complete when its files are written
    	// out.
    	MainContentUtil.initGKEContent(vo);
    	File targetFile = copyFile2zip(vo, po, error);
    	// A null target skips the upload entirely.
    	if(targetFile != null){
    		FtpHandler ftp;
    		try {
    			// Opens a new connection for each document, and the remote name is the record id
    			// plus .zip; for example, id 42 uploads as 42.zip.
    			ftp = new FtpHandler(ftpHhost, ftpUsername, ftpPassword, ftpPort);
    			if(!ftp.uploadFile(targetFile, po.getId() + ".zip").isUploaded()) {
    				// A failed upload is recorded as an FTP connection error. This stops the
    				// document from being saved and makes isPigeonholeArchive retry the connection
    				// on its next call.
    				error.addError(MessageType.ftpConnectionError);
    			}
    			ftp.close();
    		} catch (Exception e) {
				log.error("档案集成 ftp 初始化错误!",e);
				error.addError(MessageType.ftpConnectionError);
			}
    	}
    }
    
    //拼装数据到java.io.File中,生产用于ftp上传的文件
    private File copyFile2zip(ArchiveDocBO vo, ArchiveDocPO po, ProcessError error){
    	// Builds this layout under <temp>/<record id>: the body folder with the temp subfolder
    	// inside it, the attachment folder and, optionally, <id>.xml. For id 42 the folder .../42
    	// is zipped to .../42.zip beside it, so the zip never contains itself.
    	StringBuilder tempPFolderPath = new StringBuilder();
    	boolean isTempPFolderExists = false;
    	tempPFolderPath.append(archiveTempFolderPath).append(File.separator).append(po.getId());
    	File tempPFolder = new File(tempPFolderPath.toString());
    	isTempPFolderExists = tempPFolder.exists();
    	try {
			// 如果临时文件夹已存在，清空他
			if (isTempPFolderExists) {
				// Emptying a leftover folder keeps files from an earlier attempt for the same
				// record out of the package.
				FileUtils.cleanDirectory(tempPFolder);
			} else {
				isTempPFolderExists = tempPFolder.mkdirs();
			}
			// Returns null here when the folder could not be created, so the caller skips the
			// upload.
			if (!isTempPFolderExists) {
				return null;
			}
	    	//temp文件夹：存放临时文件
			StringBuilder tempPath = new StringBuilder(tempPFolderPath).append(File.separator).
					append(ArchiveUtil.bodyPath).append(File.separator).append(vo.getTempFolderName());
			File tempDir = new File(tempPath.toString());
			tempDir.mkdirs();//存放temp文件夹内容
			//获取各类文件
			initFile(vo, error);
			// The writes come only after initFile has resolved each entry's file. Entries it could
			// not resolve are then skipped or written from their content.
			writeFileToTarget(tempDir, vo.getTempFileList(),vo);
			//body 文件夹 存放正文页签部分
			StringBuilder bodyDirPath = new StringBuilder(tempPFolderPath).append(File.separator).
					append(ArchiveUtil.bodyPath);
			File bodyDir = new File(bodyDirPath.toString());
			// tempDir.mkdirs already created this folder as its parent, so this check normally
			// finds it in place.
			if(!bodyDir.exists()){
				bodyDir.mkdirs();//存放正文部分内容
			}
			//写入正文文件
			writeFileToTarget(bodyDir, vo.getBodyList(),vo);
		    //attachment文件夹:附件部分
			StringBuilder attsDirPath = new StringBuilder(tempPFolderPath).append(File.separator).
					append(ArchiveUtil.attachmentPath);
			File attachmentDir = new File(attsDirPath.toString());
			attachmentDir.mkdir();
			//存放附件部分内容
			for(ArchiveDocBO.BodyFile attchmentFile : vo.getAttachmentFileList()){
				// Attachments are copied flat into the attachment folder under their stored file
				// names.
				FileUtils.copyFileToDirectory(attchmentFile.getFile(), attachmentDir);
			}
			
			// Both switches come from ArchiveUtil: the XML description is optional, and when
			// zipping is off the folder itself is returned.
			if(ArchiveUtil.isWriteXmlToFile()){
				//写入xml 文件
				StringBuilder xmlFilePath = new StringBuilder(tempPFolderPath).append(File.separator).append(po.getId()).append(".xml");
				ArchiveUtil.writeFile(new File(xmlFilePath.toString()), po.getArchiveXml());
			}
			
			if(!ArchiveUtil.isZipUploadFile()){
				return tempPFolder;
			}
			
			// 压缩tempPFolder文件夹
			StringBuilder zipFilePath = new StringBuilder(archiveTempFolderPath).
					append(File.separator).append(po.getId()).append(".zip");
			File zipFile = new File(zipFilePath.toString());
			ZipUtil.zip(tempPFolder, zipFile, false);
			return zipFile;
		} catch (Exception e) {
			// Any failure while building the package is recorded as bodyPathError, whatever part
			// failed, and null is returned so no upload happens.
			error.addError(MessageType.bodyPathError);
			log.error("", e);
		}
		return null;
    }
    
	/**
	 * 文件整理
	 * 
	 * @param destFolder
	 * @param fileList
	 * @param vo
	 * @throws IOException
	 */
	private void writeFileToTarget(File destFolder, Collection<ArchiveFile> fileList,ArchiveDocBO vo) throws IOException {
		// Each entry takes one of three paths. A resolved file is copied, into a subfolder when it
		// has a relative path; an entry with only stored-file metadata is skipped; otherwise its
		// text or bytes are written to a file named by its title.
		for (ArchiveFile tempFile : fileList) {
			if (tempFile.getFile() != null) {
				if (tempFile.getPath() != null) {
					File targetFile = new File(new StringBuilder(destFolder.getAbsolutePath()).append(File.separator).
							append(tempFile.getPath()).toString());
					File targetFolder = targetFile.getParentFile();
					if(targetFile.isFile() && !targetFolder.exists()){
						targetFolder.mkdirs(); //存放正文部分内容
					}
					// Only the folder part of the relative path is used. For example, img/a.png
					// puts the file into destFolder/img under the source file's own name.
					FileUtils.copyFileToDirectory(tempFile.getFile(), targetFolder);
				} else {
					FileUtils.copyFileToDirectory(tempFile.getFile(), destFolder);
				}
			} else if (tempFile.getV3xFile() != null) {
				//不用处理
			} else {
				String content = null;
				File file = new File(new StringBuilder(destFolder.getAbsolutePath()).append(File.separator).
						append(tempFile.getTitle()).toString());;
				if(tempFile.isGkeContent()){
					// The GKE template gets ${contentHtml} replaced literally by the content, or
					// by an empty string when it is null, and the two folder placeholders replaced
					// by regex, which is why those patterns are escaped. Without a template
					// nothing is written.
					File gkeTempleteFile =  vo.getGkeTempleteFile();
					if(gkeTempleteFile != null){
						content = FileUtils.readFileToString(gkeTempleteFile);
						MainContentUtil.replaceContent(vo);
						content = content.replace("${contentHtml}", tempFile.getContent() == null ? "" : tempFile.getContent());
						content = content.replaceAll("\\$\\{tempFolderName\\}", vo.getTempFolderName());
						content = content.replaceAll("\\$\\{bodyFolderName\\}", vo.getBodyFolderName());
						FileUtils.writeStringToFile(file, content,"utf-8");
					}
				}else {
					// Text takes precedence over bytes, and an entry with neither produces no
					// file.
					if(tempFile.getContent() != null){
						FileUtils.writeStringToFile(file, tempFile.getContent(),"utf-8");
					}else if(tempFile.getContentByte() != null){
						FileUtils.writeByteArrayToFile(file, tempFile.getContentByte());
					}
				}
			}
		}
	}
	
	/**
	 * 独立处理文件的获取
	 * 
	 * @param vo
	 */
	private void initFile(ArchiveDocBO vo, ProcessError error){
		// Failures are collected per file into error and the loops keep going. One missing file
		// does not stop the others, but it still blocks saving the document.
		for(ArchiveFile body : vo.getBodyList()){
			if(body.getMainBodyType() != null&& body.getMainBodyType() != MainbodyType.HTML ){	
				//无论是word和offices都是进行转格式的处理
				try {
					// For non-HTML bodies the content holds the stored file id. The file is
					// converted into archiveTempFolderPath/decryption/<stored name>, and the entry
					// then points at that copy.
					File bodyFile = fileManager.getFile(Long.valueOf(body.getContent()));
					String newPath="";
					if(bodyFile != null){
						newPath = bodyFile.getAbsolutePath();
						String bodyFileId = bodyFile.getName();
	    				//将不是标准格式的文档转换成标准的格式，存放于临时文件中,文件解密存放路径
	    				String newPathName = new StringBuilder(archiveTempFolderPath).
	    						append(File.separator).append("decryption").append(File.separator).
	    						append(bodyFileId).toString();
	    				//先创建父文件夹
	    				File targetFile = new File(newPathName);
	    				File file = new File(targetFile.getParent());
	    				file.mkdirs();
	    				Util.jinge2StandardOffice(newPath, newPathName);
	    				body.setFile(targetFile);
					}
				} catch (Exception e) {
					log.error("", e);
					error.addError(MessageType.bodyCopyError);
				} 
            }else { //文字类型
            	// HTML or untyped bodies only resolve their stored file; if none is found, the
            	// entry is later written from its content.
            	V3XFile v3xFile = body.getV3xFile();
    			if (v3xFile != null) {
    				try {
	    				File file = fileManager.getFile(v3xFile.getId(), v3xFile.getCreateDate());
						if(file != null){
							body.setFile(file);
						}
    				} catch (Exception e) {
    					log.error("", e);
    					error.addError(MessageType.tempCopyError);
    				} 
    			}
            }
        }	
		
		// Body files are looked up only when not already set, and each one is then passed to
		// addTempFile.
		for(ArchiveDocBO.BodyFile bodyFile : vo.getBodyFileList()){
			try {
				File file = bodyFile.getFile();
				if(file==null){
					file = fileManager.getFile(bodyFile.getFieldId(), bodyFile.getCreateDate());
					bodyFile.setFile(file);
				}
			    vo.addTempFile(file);
			} catch (Exception e) {
				log.error("", e);
				error.addError(MessageType.bodyCopyError);
			} 
			
        }
		
		// Attachments given by id and those given as Attachment records both end in
		// addAttachmentFile. For records, when the plain lookup finds nothing, a second lookup
		// uses the stored file's creation date.
		for(Long attachmentId : vo.getAttachmentIdList()){
			try {
				V3XFile v3xFile = fileManager.getV3XFile(attachmentId);
				File file = fileManager.getFile(attachmentId);
				if(file != null){
					vo.addAttachmentFile(attachmentId, v3xFile, file);
				}
			} catch (Exception e) {
				log.error("", e);
				error.addError(MessageType.attachmentCopyError);
			} 
			
		}
		
		//多个附件，一个一个附件处理获取文件夹
		for(Attachment att : vo.getAttachmentList()){
			try {
				File file = fileManager.getFile(att.getFileUrl());
				V3XFile v3xFile = fileManager.getV3XFile(att.getFileUrl());
				if(file != null){
					vo.addAttachmentFile(att.getId(), v3xFile, file);
				} else {
					file = fileManager.getFile(att.getFileUrl(),v3xFile.getCreateDate());
					if (file != null) {
						vo.addAttachmentFile(att.getId(), v3xFile, file);
					}
				}
			} catch (Exception e) {	
				log.error("", e);
				error.addError(MessageType.attachmentCopyError);
			} 
			
		}	
		
		// Temp entries that carry stored-file metadata get their resolved file here.
		for(ArchiveFile aFile : vo.getTempFileList()){
			V3XFile v3xFile = aFile.getV3xFile();
			if (v3xFile != null) {
				try {
    				File file = fileManager.getFile(v3xFile.getId(), v3xFile.getCreateDate());
    				if(file != null){
    					aFile.setFile(file);
    				}
				} catch (Exception e) {
					log.error("", e);
					error.addError(MessageType.tempCopyError);
				} 
			}			
		}
		
	}
	
	/**
	 * Reads the FTP settings from system properties only while the host is unset, then tests the
	 * connection by opening and closing one handler; any failure adds ftpConnectionError. If the
	 * host property is absent, the settings are read again on the next call.
	 */
	private void initFtp(ProcessError error){
		if(ftpHhost == null) {
			ftpHhost = AppContext.getSystemProperty("archive.integration.ftp.host");
			String sPort = AppContext.getSystemProperty("archive.integration.ftp.port");
			if(Strings.isNotBlank(sPort)){
				ftpPort = Integer.parseInt(sPort); 
			}
			ftpUsername = AppContext.getSystemProperty("archive.integration.ftp.userName");
			ftpPassword = AppContext.getSystemProperty("archive.integration.ftp.passWord");
		}

		try {
			new FtpHandler(ftpHhost, ftpUsername, ftpPassword, ftpPort).close();
		} catch (Exception e) {
			log.error("", e);
			error.addError(MessageType.ftpConnectionError);
		} 
	}

	/**
	 * Each injected collaborator must be set before a run, since the archive methods call them
	 * directly.
	 */
	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setArchiveSyncDao(ArchiveSyncDao archiveSyncDao) {
		this.archiveSyncDao = archiveSyncDao;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

}
