/*
 * Copies each business document's body, generated HTML and attachments into a per-document temp
 * folder, optionally zips it, uploads it over FTP and stores a record, while a timer empties the
 * temp folder between runs. updatePigeonholeArchive drives fileArchiveSync, which builds an
 * ArchiveDocVO for every IArchiveSync bean and lets the bean fill it, then runs fileSync,
 * copyFile2zip, initFile and writeFileToTarget in turn. One ProcessError instance is shared by the
 * check, the sync and initFtp. Static flags mark a running sync or cleanup so that
 * isPigeonholeArchive can refuse new requests. initArchive must run first, since it loads the FTP
 * settings and sets the temp folder path that every copy path is built from.
 */
package com.rentedex.apps.archive.manager;

import com.rentedex.apps.archive.dao.ArchiveSyncDao;
import com.rentedex.apps.archive.po.ArchiveDocPO;
import com.rentedex.apps.archive.util.ArchiveUtil;
import com.rentedex.apps.archive.util.FtpHandler;
import com.rentedex.apps.archive.util.MainContentUtil;
import com.rentedex.apps.archive.vo.ArchiveDocVO;
import com.rentedex.apps.archive.vo.ProcessError;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.encrypt.CoderFactory;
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
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ArchiveSyncManagerImpl implements ArchiveSyncManager {

	private static final Log log = LogFactory.getLog(ArchiveSyncManagerImpl.class);

	/** 档案归档---同步 */
	private static boolean isSyncArchiveLock = false;
	/** 档案归档---上次同步时间，用于清理临时文件 */
	private static long lastSyncArchiveTime = -1l;
	/** 档案归档---清理临时文件间隔时间 */
	private static final long clearTempFolderTime = 8 * 60 * 60 * 1000;
	/** 档案归档---是否正在清理临时文件 */
	private static boolean isClearingTempFolder = false;

	/** 档案归档---操作同步用户 */
	private static String syncUserName;
	
	/** 档案归档---临时文件路径 */
	private String archiveTempFolderPath;
	
	/** FTP设置 */
	private String ftpHhost;
	/**
	 * The FTP fields are filled by initFtp only while ftpHhost is null, so the settings are read
	 * from system properties once; ftpPort stays 21 unless the port property is non-blank.
	 */
	private String ftpUsername;
	private String ftpPassword;
	private int ftpPort = 21;

	/** FTP线程同步信息对象 */
	private ProcessError error = new ProcessError();

	/**
	 * Injected through the setters at the end of the class: archiveSyncDao stores successful
	 * documents, fileManager resolves stored files and appLogManager writes the action log.
	 */
	private ArchiveSyncDao archiveSyncDao;
	private FileManager fileManager;
	private AppLogManager appLogManager;

	/**
	 * Holds the instance monitor for the whole run, and the cleanup timer takes the same monitor,
	 * so the temp folder is not emptied while documents are being copied.
	 */
	@Override
	public synchronized List<IArchiveSync.ArchiveVO> updatePigeonholeArchive(Map<ApplicationCategoryEnum, List<IArchiveSync.ArchiveVO>> appCode2DocsMap) {

		try {
			// isPigeonholeArchive reads these values without the monitor to report a busy sync and
			// its user, and the timer uses the timestamp to wait one hour after the last start.
			isSyncArchiveLock = true;
			syncUserName = AppContext.currentUserName();
			lastSyncArchiveTime = System.currentTimeMillis();

			// Clearing here also drops any FTP error left by initFtp, so a connection error is
			// reported only until the next sync starts.
			error.clear(); //提交前，清理错误信息
			List<IArchiveSync.ArchiveVO> pigDocList = fileArchiveSync(appCode2DocsMap, error);
			isSyncArchiveLock = false;
			return pigDocList;

		} catch (Exception e) {
			// An exception escaping fileArchiveSync is only logged. The flag is reset so later
			// requests are not blocked, and the caller gets an empty list even if some documents
			// were already saved before the failure.
			log.error("", e);
			isSyncArchiveLock = false;
			return Collections.emptyList();
		}
	}

	/**
	 * Runs without the monitor and only reads the shared state. An FTP error takes precedence over
	 * the busy message, and a busy sync or cleanup skips the rule checks entirely.
	 */
	@Override
	public Map<String, Object> isPigeonholeArchive(Map<ApplicationCategoryEnum, List<IArchiveSync.ArchiveVO>> appCode2DocsMap, List<IArchiveSync.ArchiveVO> archiveVOList) {

		IArchiveSync.CheckMessage message = new IArchiveSync.CheckMessage();
		// Reflects whatever initFtp or the last document processed by a sync left in the shared
		// error.
		if (error.hasFtpError()) {
			message.addErrorMessage(ProcessError.MessageType.ftpConnectionError.message);
		} else if (isSyncArchiveLock || isClearingTempFolder) {
			//正在清理临时文件夹，或有其他用户正在触发归档，不能触发本次归档。
			message.addErrorMessage(ResourceUtil.getString("doc.other.user.piging.js", syncUserName));

		} else {
			// For two archived documents named A and B, the text is 《A》、《B》, with line breaks
			// stripped afterwards. No error has been added in this branch, so the confirmation is
			// kept, but a later error from checkRules still turns the type to error.
			if (Strings.isNotEmpty(archiveVOList)) {
				StringBuilder sb = new StringBuilder();
				boolean isAdd = false;
				for (IArchiveSync.ArchiveVO doc : archiveVOList) {
					if (isAdd)
						sb.append("、");

					sb.append("《").append(doc.getFrName()).append("》");
					isAdd = true;
				}

				message.addConfirmMessage(ResourceUtil.getString("doc.pigeonholed.confirm", sb.toString().replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "")));
			}

			// Every IArchiveSync bean is asked and looks up its own category in the map, so a
			// category with no bean is never checked.
			Map<String, IArchiveSync> archiveSyncList = AppContext.getBeansOfType(IArchiveSync.class);
			Set<Map.Entry<String, IArchiveSync>> archiveSyncEntry = archiveSyncList.entrySet();
			for (Map.Entry<String, IArchiveSync> entry : archiveSyncEntry) {
				IArchiveSync archiveSync = entry.getValue();

				ApplicationCategoryEnum appCode = archiveSync.getAppCategory();
				Set<Long> idList = new HashSet<Long>();

				List<IArchiveSync.ArchiveVO> docList = appCode2DocsMap.get(archiveSync.getAppCategory());
				// The doc application is checked by document id and every other application by
				// source id. Null source ids are skipped, the HashSet drops duplicates, and an
				// empty set means checkRules is not called.
				if (appCode == ApplicationCategoryEnum.doc) {
					if (Strings.isNotEmpty(docList)) {
						for (IArchiveSync.ArchiveVO vo : docList) {
							idList.add(vo.getId());
						}
					}

				} else {
					if (Strings.isNotEmpty(docList)) {
						for (IArchiveSync.ArchiveVO doc : docList) {
							if (doc.getSourceId() != null)
								idList.add(doc.getSourceId());
						}
					}
				}

				if (Strings.isNotEmpty(idList))
					archiveSync.checkRules(idList, message);
			}
		}

		return message.toMap();
	}

	/**
	 * 同步归档文件
	 * @param appCode2DocsMap 应用与待归档文档的对应关系
	 * @param error 错误集合
	 * @return 归档成功的文档
	 */
	public List<IArchiveSync.ArchiveVO> fileArchiveSync(Map<ApplicationCategoryEnum, List<IArchiveSync.ArchiveVO>> appCode2DocsMap, ProcessError error) {

		// Returns only the documents that completed every step; an empty map returns an empty list
		// without looking up any beans.
		List<IArchiveSync.ArchiveVO> pigeonholedDocList = new ArrayList<IArchiveSync.ArchiveVO>();
		if (appCode2DocsMap.isEmpty())
			return pigeonholedDocList;

		Map<String, IArchiveSync> archiveSyncList = AppContext.getBeansOfType(IArchiveSync.class);
		Set<Map.Entry<String, IArchiveSync>> archiveSyncEntry = archiveSyncList.entrySet();
		for (Map.Entry<String, IArchiveSync> entry : archiveSyncEntry) {
			IArchiveSync archiveSync = entry.getValue();
			// As in isPigeonholeArchive, the doc app uses getId and the others use getSourceId,
			// but here a null sourceId is passed on unchanged.
			boolean isDocApp = archiveSync.getAppCategory() == ApplicationCategoryEnum.doc;
			List<IArchiveSync.ArchiveVO> docs = appCode2DocsMap.get(archiveSync.getAppCategory());

			if (Strings.isEmpty(docs))
				continue;

			for (IArchiveSync.ArchiveVO doc : docs) {
				Long id = isDocApp ? doc.getId() : doc.getSourceId();
				
				// bodyPath and attachmentPath are the same folder names copyFile2zip uses for its
				// subfolders. The PO is built only after syncBefore, so it sees the VO as the
				// application filled it.
				ArchiveDocVO vo = new ArchiveDocVO(id, archiveSync.getTempFileFolderName(), ArchiveUtil.bodyPath, ArchiveUtil.attachmentPath, archiveSync.getHtmlTempletePath());
				archiveSync.syncBefore(vo);
				
				ArchiveDocPO po = new ArchiveDocPO(vo, archiveSync.getAppCategory().name());
				// Cleared for each document, so one document's failure does not block the next;
				// after the loop the shared error holds only the last document's outcome.
				error.clear();
				fileSync(vo, po, error);

				// Any error recorded during fileSync, whether a missing file, a copy failure or a
				// failed upload, means the document is not saved, not passed to syncAfter, not
				// returned and not logged, even if its files were already uploaded.
				if (!error.hasError()) {
					archiveSyncDao.saveDocArchive(po);
					archiveSync.syncAfter(vo);
					pigeonholedDocList.add(doc);
					// The log parameters are the content key derived from the document's frType
					// and the document's name.
					appLogManager.insertLog(AppContext.getCurrentUser(), Integer.valueOf(8201), new String[] { ArchiveUtil.getContentKey(doc.getFrType()), doc.getFrName() });
				}
			}
		}

		return pigeonholedDocList;
	}

	/**
	 * 初始化FTP和清理临时文件夹
	 */
	public void initArchive() {
		//初始化FTP
		initFtp(error);

		// Set only here; every temp, zip and decryption path below is built under <system
		// temp>/<archiveTempFolderName>.
		archiveTempFolderPath = new StringBuilder(SystemEnvironment.getSystemTempFolder()).append(File.separator).append(ArchiveUtil.archiveTempFolderName).toString();
		// Handed to TimerHolder with clearTempFolderTime, 8 × 60 × 60 × 1000 = 28,800,000 ms.
		TimerHolder.newTimer(new Runnable() {
			@Override
			public void run() {
				//只有在没有同步归档或者上次归档1小时后删除临时文件夹，防止导致同步失败
				synchronized (ArchiveSyncManagerImpl.this) {
					// Cleans only when no sync is flagged and more than 60 × 60 × 1000 = 3,600,000
					// ms have passed since the last start. The initial lastSyncArchiveTime of -1
					// lets the first check pass.
					if (!isSyncArchiveLock && (System.currentTimeMillis() - lastSyncArchiveTime) > 60 * 60 * 1000) {
						File clearFolder = new File(archiveTempFolderPath);

						try {
							if (clearFolder.exists()) {
								// While this flag is true, isPigeonholeArchive refuses new
								// archiving; the catch resets it so a failed cleanup does not
								// block requests.
								isClearingTempFolder = true;
								FileUtils.cleanDirectory(clearFolder);
								isClearingTempFolder = false;
							}

						} catch (Exception e) {
							isClearingTempFolder = false;
							log.error("档案归档-临时文件清理失敗！", e);
						}
					}
				}
			}
		}, clearTempFolderTime);
	}

	/**
	 * 同步文件夹
	 * @param vo 取到的表单业务信息
	 * @param po 同步到档案系统信息
	 * @param error 错误信息对象
	 */
	private void fileSync(ArchiveDocVO vo, ArchiveDocPO po, ProcessError error) {

		//设置附言和意见对象值
		MainContentUtil.initGKEContent(vo);

		// Null means the folder could not be prepared or copying threw. copyFile2zip records
		// bodyPathError when it threw, but not when the folder could not be created.
		File targetFile = copyFile2zip(vo, po, error);
		if (targetFile != null) {
			try {
				// Each document opens its own FTP connection, and the remote name is the PO id
				// plus .zip. PO id 42 is uploaded as 42.zip whether targetFile is the zip or, with
				// zipping off, the folder itself.
				FtpHandler ftp = new FtpHandler(ftpHhost, ftpUsername, ftpPassword, ftpPort);
				if (!ftp.uploadFile(targetFile, po.getId() + ".zip").isUploaded()) {
					error.addError(ProcessError.MessageType.ftpConnectionError);
				}
				ftp.close();

			} catch (Exception e) {
				log.error("档案集成 ftp 初始化错误!", e);
				error.addError(ProcessError.MessageType.ftpConnectionError);
			}
		}
	}

	/**
	 * 写文件到临时文件夹，并压缩成文件，返回压缩文件
	 * @param vo
	 * @param po
	 * @param error 错误信息对象
	 * @return
	 */
	private File copyFile2zip(ArchiveDocVO vo, ArchiveDocPO po, ProcessError error) {

		// Each document gets <temp>/<poId>, for example <temp>/42. A folder left from an earlier
		// run is emptied so its old files do not reach the archive.
		StringBuilder tempPFolderPath = new StringBuilder();
		tempPFolderPath.append(archiveTempFolderPath).append(File.separator).append(po.getId());

		File tempPFolder = new File(tempPFolderPath.toString());
		boolean isTempPFolderExists = tempPFolder.exists();

		try {
			if (isTempPFolderExists) {
				FileUtils.cleanDirectory(tempPFolder);
			} else {
				isTempPFolderExists = tempPFolder.mkdirs();
			}

			// Returns null without adding to error when the folder cannot be created, so fileSync
			// uploads nothing.
			if (!isTempPFolderExists)
				return null;

			//拷贝表单-待办原文到文件夹
			StringBuilder tempPath = new StringBuilder(tempPFolderPath).append(File.separator).append(ArchiveUtil.bodyPath).append(File.separator).append(vo.getTempFolderName());
			// Temp files go into <poId>/<bodyPath>/<tempFolderName>; mkdirs also creates the
			// bodyPath level, so the later exists check on bodyDir normally finds it.
			File tempDir = new File(tempPath.toString());
			tempDir.mkdirs();
			
			//如果有转pdf等操作需要生成新的文件路径时先生成文件
			initFile(vo, error);
			
			//初始化文件写入目标文件夹
			writeFileToTarget(tempDir, vo.getTempFileList(), vo);

			//拷贝表单正文资源
			StringBuilder bodyDirPath = new StringBuilder(tempPFolderPath).append(File.separator).append(ArchiveUtil.bodyPath);
			File bodyDir = new File(bodyDirPath.toString());
			if (!bodyDir.exists())
				bodyDir.mkdirs();

			writeFileToTarget(bodyDir, vo.getBodyList(), vo);

			//拷贝表单-待办附件文件夹
			StringBuilder attsDirPath = new StringBuilder(tempPFolderPath).append(File.separator).append(ArchiveUtil.attachmentPath);
			File attachmentDir = new File(attsDirPath.toString());
			// A single-level mkdir is enough here because tempPFolder already exists.
			attachmentDir.mkdir();

			// Attachments are copied flat into one folder, each under its own file name.
			for (ArchiveDocVO.BodyFile attchmentFile : vo.getAttachmentFileList())
				FileUtils.copyFileToDirectory(attchmentFile.getFile(), attachmentDir);

			//生成业务数据xml文件
			if (ArchiveUtil.isWriteXmlToFile()) {
				// Written as <poId>/<poId>.xml and holding the PO's archive XML, only when
				// ArchiveUtil enables it.
				StringBuilder xmlFilePath = new StringBuilder(tempPFolderPath).append(File.separator).append(po.getId()).append(".xml");
				ArchiveUtil.writeFile(new File(xmlFilePath.toString()), po.getArchiveXml());
			}

			if (ArchiveUtil.isZipUploadFile()) {
				// The zip is written next to the folder, for example <temp>/42.zip for PO 42, not
				// inside it, so it is not packed into itself.
				StringBuilder zipFilePath = new StringBuilder(archiveTempFolderPath).append(File.separator).append(po.getId()).append(".zip");
				File zipFile = new File(zipFilePath.toString());

				//压缩文件夹到临时路径
				ZipUtil.zip(tempPFolder, zipFile, false);
				return zipFile;

			} else {
				return tempPFolder;
			}

		} catch (Exception e) {
			// Any exception while preparing or copying is recorded as bodyPathError, which stops
			// fileArchiveSync from saving the document.
			error.addError(ProcessError.MessageType.bodyPathError);
			log.error("", e);
			return null;
		}
	}

	/**
	 * 写入目标文件夹
	 * 
	 * @param destFolder 目标文件夹
	 * @param fileList 待写入文件列表
	 * @param vo 表单业务信息
	 * @throws IOException
	 */
	private void writeFileToTarget(File destFolder, Collection<ArchiveDocVO.ArchiveFile> fileList, ArchiveDocVO vo) throws IOException {

		// Each entry takes one of three paths. A resolved File with a relative path is copied into
		// the parent of destFolder/path, which keeps its subfolders. A File without a path goes
		// straight into destFolder. An entry with neither a File nor a V3XFile gets content
		// generated under its title. An entry with a V3XFile whose File could not be resolved is
		// skipped.
		for (ArchiveDocVO.ArchiveFile tempFile : fileList) {

			if (tempFile.getFile() != null) {
				if (tempFile.getPath() != null) {
					File targetFile = new File(new StringBuilder(destFolder.getAbsolutePath()).append(File.separator).append(tempFile.getPath()).toString());

					File targetFolder = targetFile.getParentFile();
					if (targetFile.isFile() && !targetFolder.exists())
						targetFolder.mkdirs();

					FileUtils.copyFileToDirectory(tempFile.getFile(), targetFolder);

				} else {
					FileUtils.copyFileToDirectory(tempFile.getFile(), destFolder);
				}

			} else if (tempFile.getV3xFile() == null) {
				File file = new File(new StringBuilder(destFolder.getAbsolutePath()).append(File.separator).append(tempFile.getTitle()).toString());

				//意见组建文件处理
				if (tempFile.isGkeContent()) {
					// Opinion content needs the application's HTML template; without the template
					// nothing is written for this entry.
					File gkeTempleteFile = vo.getGkeTempleteFile();
					if (gkeTempleteFile != null) {
						//将 html 模板，读出成字符串
						String content = FileUtils.readFileToString(gkeTempleteFile);
						//处理意见对象
						MainContentUtil.replaceContent(vo);

						//设置文件夹路径
						content = content.replace("${contentHtml}", tempFile.getContent() == null ? "" : tempFile.getContent());
						// ${contentHtml} is replaced literally, with null content becoming an
						// empty string, while the two folder placeholders are replaced through
						// regex replaceAll.
						content = content.replaceAll("\\$\\{tempFolderName\\}", vo.getTempFolderName());
						content = content.replaceAll("\\$\\{bodyFolderName\\}", vo.getBodyFolderName());

						//写入文件夹
						FileUtils.writeStringToFile(file, content, "utf-8");
					}

				} else if (tempFile.getContent() != null) {
					// Text content takes precedence over bytes; an entry with neither produces no
					// file.
					FileUtils.writeStringToFile(file, tempFile.getContent(), "utf-8");

				} else if (tempFile.getContentByte() != null) {
					FileUtils.writeByteArrayToFile(file, tempFile.getContentByte());
				}
			}
		}
	}

	/**
	 * 初始化文件夹下的所有文件
	 * @param vo
	 * @param error
	 */
	private void initFile(ArchiveDocVO vo, ProcessError error) {
		for (ArchiveDocVO.ArchiveFile body : vo.getBodyList()) {
			//只转换非HTML正文
			if (body.getMainBodyType() != null && body.getMainBodyType() != MainbodyType.HTML) {
				try {
					// Content that is not a number makes Long.valueOf throw; the catch records
					// that as bodyCopyError.
					File bodyFile = fileManager.getFile(Long.valueOf(body.getContent()));
					String newPath = CoderFactory.getInstance().decryptFileToTemp(bodyFile.getAbsolutePath());
					String newPathName = new StringBuilder(archiveTempFolderPath).append(File.separator).append("decryption").append(File.separator).append(bodyFile.getName()).toString();
					
					File targetFile = new File(newPathName);
					new File(targetFile.getParent()).mkdirs();
					Util.jinge2StandardOffice(newPath, newPathName);
					
					body.setFile(targetFile);
				} catch (Exception e) {
					log.error("", e);
					error.addError(ProcessError.MessageType.bodyCopyError);
				}
				
				continue;
			}
			
			// Other body entries are resolved from their V3XFile by id and creation date. A null
			// result leaves the entry without a File, so writeFileToTarget skips it.
			V3XFile v3xFile = body.getV3xFile();
			if (v3xFile != null) {
				try {
					File file = fileManager.getFile(v3xFile.getId(), v3xFile.getCreateDate());
					if (file != null)
						body.setFile(file);

				} catch (Exception e) {
					log.error("", e);
					error.addError(ProcessError.MessageType.tempCopyError);
				}
			}
		}

		//设置待办正文文件
		for (ArchiveDocVO.BodyFile bodyFile : vo.getBodyFileList()) {
			try {
				File file = fileManager.getFile(bodyFile.getFieldId(), bodyFile.getCreateDate());
				bodyFile.setFile(file);
				vo.addTempFile(file);

			} catch (Exception e) {
				log.error("", e);
				error.addError(ProcessError.MessageType.bodyCopyError);
			}
		}

		//设置待办附件文件
		for (Long attachmentId : vo.getAttachmentIdList()) {
			try {
				V3XFile v3xFile = fileManager.getV3XFile(attachmentId);
				File file = fileManager.getFile(attachmentId);

				if (file != null)
					vo.addAttachmentFile(attachmentId, v3xFile, file);

			} catch (Exception e) {
				log.error("", e);
				error.addError(ProcessError.MessageType.attachmentCopyError);
			}
		}

		// Attachment objects are resolved by fileUrl, with a fallback lookup by the V3XFile's
		// creation date when the plain lookup returns null. A null V3XFile in that fallback throws
		// and is recorded as attachmentCopyError.
		for (Attachment att : vo.getAttachmentList()) {
			try {
				File file = fileManager.getFile(att.getFileUrl());
				V3XFile v3xFile = fileManager.getV3XFile(att.getFileUrl());

				if (file != null)
					vo.addAttachmentFile(att.getId(), v3xFile, file);

				else {
					file = fileManager.getFile(att.getFileUrl(), v3xFile.getCreateDate());
					if (file != null)
						vo.addAttachmentFile(att.getId(), v3xFile, file);
				}
			} catch (Exception e) {
				log.error("", e);
				error.addError(ProcessError.MessageType.attachmentCopyError);
			}
		}

		// Temp-file entries that carry a V3XFile get their File here. A failure is logged as
		// tempCopyError and the loop goes on, so one bad file does not stop the others.
		for (ArchiveDocVO.ArchiveFile aFile : vo.getTempFileList()) {
			V3XFile v3xFile = aFile.getV3xFile();
			if (v3xFile != null) {
				try {
					File file = fileManager.getFile(v3xFile.getId(), v3xFile.getCreateDate());
					if (file != null)
						aFile.setFile(file);

				} catch (Exception e) {
					log.error("", e);
					error.addError(ProcessError.MessageType.tempCopyError);
				}
			}
		}
	}

	/**
	 * 初始化FTP
	 * @param error 错误，可为初始化提供信息
	 */
	private void initFtp(ProcessError error) {
		// A non-numeric port makes Integer.parseInt throw outside the try, so the exception
		// propagates out of initFtp and initArchive.
		if (ftpHhost == null) {
			ftpHhost = AppContext.getSystemProperty("archive.integration.ftp.host");
			String sPort = AppContext.getSystemProperty("archive.integration.ftp.port");
			if (Strings.isNotBlank(sPort)) {
				ftpPort = Integer.parseInt(sPort);
			}

			ftpUsername = AppContext.getSystemProperty("archive.integration.ftp.userName");
			ftpPassword = AppContext.getSystemProperty("archive.integration.ftp.passWord");
		}

		//测试FTP
		try {
			// Opens and immediately closes a connection as a probe. A failure sets
			// ftpConnectionError, which isPigeonholeArchive reports until the next sync clears
			// error.
			new FtpHandler(ftpHhost, ftpUsername, ftpPassword, ftpPort).close();

		} catch (Exception e) {
			log.error("", e);
			error.addError(ProcessError.MessageType.ftpConnectionError);
		}
	}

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
