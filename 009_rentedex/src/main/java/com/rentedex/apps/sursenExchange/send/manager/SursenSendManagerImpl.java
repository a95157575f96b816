/*
 * Copies an outgoing official document into the exchange tables. sendToSursen stores one summary
 * row per sending unit, and getFiles adds the body and, when allowed, the attachments as file rows
 * linked to that summary's id. One XML/XSL export of the document is shared by every row, while
 * transToSursenXml builds a separate exchange XML for each unit. Ids in both tables are the stored
 * maximum plus one, counted up in memory, so each unit's files must be saved before the next unit
 * reads the file maximum. Most errors are logged and become empty values or a false result.
 */
package com.rentedex.apps.sursenExchange.send.manager;

import com.rentedex.apps.sursenExchange.bo.SursenXmlContent;
import com.rentedex.apps.sursenExchange.po.MidSendFile;
import com.rentedex.apps.sursenExchange.po.MidSendSummary;
import com.rentedex.apps.sursenExchange.send.dao.SursenSendDao;
import com.rentedex.apps.sursenExchange.send.dao.SursenSendFileDao;
import com.rentedex.apps.sursenExchange.util.SursenDateUtil;
import com.rentedex.apps.sursenExchange.util.SursenExchangeToXml;
import com.rentedex.apps.sursenExchange.util.SursenExchangeUtil;
import com.rentedex.apps.sursenExchange.util.SursenIOReader;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.po.ctpenum.CtpEnum;
import com.rentedex.ctp.common.po.ctpenum.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;
import com.rentedex.v3x.common.metadata.manager.MetadataManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.edoc.domain.EdocBody;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.exchange.domain.EdocSendRecord;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.document.DocumentFactory;
import com.rentedex.v3x.services.document.impl.DocumentManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;

public class SursenSendManagerImpl implements SursenSendManager {

	private static final Log log = LogFactory
			.getLog(SursenSendManagerImpl.class);
	private SursenSendDao sursenSendDao;
	private MetadataManager v3xmetadataManager;
	private FileManager fileManager;
	private AttachmentManager attachmentManager;
	private SursenSendFileDao sursenSendFileDao;
	
	public void setSursenSendFileDao(SursenSendFileDao sursenSendFileDao) {
		this.sursenSendFileDao = sursenSendFileDao;
	}

	public void setV3xmetadataManager(MetadataManager metadataManager) {
		v3xmetadataManager = metadataManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setSursenSendDao(SursenSendDao sursenSendDao) {
		this.sursenSendDao = sursenSendDao;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	// 发文:每个发文单位保存一条记录
	@Override
	public boolean sendToSursen(EdocSummary edocSummary,
			EdocSendRecord esr, String recevieUnitName) throws BusinessException {

		// Ids continue from the current maximum, and each non-blank unit takes the next one. For
		// example, with a maximum of 40 and units "A、、B", A gets 41 and B gets 42, while the empty
		// entry takes none.
		int summaryId = sursenSendDao.getMaxId() + 1;
		// Becomes false only when saving a summary or its files fails; export or XML generation
		// errors just leave empty text.
		boolean sent = true;
		String rentedexXml = "";
		String rentedexXsl = "";

		// The export runs once per call, and its XML and XSL are copied into every unit's row. If
		// it throws ServiceException, both stay empty and sending goes on.
		try {
			// 预转换输出信息
			DocumentFactory service = DocumentManager.getInstance();
			Long edocId = edocSummary.getId();
			String[] xmlArr = service.exportOfflineEdocModel(edocId);
			rentedexXml = xmlArr[0];
			rentedexXsl = xmlArr[1];

		} catch (ServiceException e) {
			log.info("把公文单信息转换为xml和xsl失败:", e);
		}

		String sendUnitNames = edocSummary.getSendUnit();
		// Sending units arrive as one string joined by "、". Each part becomes its own summary row,
		// and blank parts are skipped.
		String[] sendUnitArr = sendUnitNames.split("、");
		for (String sendUnitName : sendUnitArr) {
			if (!Strings.isBlank(sendUnitName)) {
				MidSendSummary sendSummary = new MidSendSummary();
				sendSummary.setUnitName(sendUnitName);
				sendSummary.setId(summaryId++);
				sendSummary.setRentedexXml(rentedexXml);
				sendSummary.setRentedexXsl(rentedexXsl);

				sendSummary.setCreateDate(edocSummary.getCreateTime());
				// Flag and lock status are stored as enum ordinals, so reordering those enum
				// constants changes the meaning of stored rows.
				sendSummary.setFlag(MidSendSummary.Flag.UNFETCH.ordinal());

				// Each unit gets its own exchange XML, with that unit as the creating unit.
				SursenXmlContent xmlContent = transToSursenXml(edocSummary,
						esr, recevieUnitName, sendUnitName);
				String xml = "";
				try {
					// On IOException the content is stored as an empty string rather than left
					// null.
					xml = SursenExchangeToXml.toSendXml(xmlContent);
				} catch (IOException e) {
					log.info("生成XML数据失败！", e);
				}
				sendSummary.setContent(xml);
				sendSummary.setLockStatus(MidSendSummary.LockStatus.UNLOCK.ordinal());

				// Files point at this summary's id. Any failure is logged, the loop moves on
				// to the next unit, and the method then returns false.
				try {
					sursenSendDao.saveSendSummary(sendSummary);
					
					List<MidSendFile> files = new ArrayList<MidSendFile>();
					// getFiles runs once per unit, so the body and attachments are read and stored
					// again for every unit, each time under fresh file ids.
					files = getFiles(edocSummary, esr, sendSummary.getId());
					sursenSendFileDao.saveSendFiles(files);
					
				} catch (Exception e) {
					log.info("发送公文失败:", e);
					sent = false;
				}

			}
		}
		return sent;
	}
	
	/**
	 * Builds the file rows for one summary: at most one body row with file type 0, then attachment
	 * rows with file type 1, all pointing at sendSummaryId. Read errors on individual files
	 * produce rows with empty blobs instead of stopping the build.
	 */
	private List<MidSendFile> getFiles(EdocSummary edocSummary,
			EdocSendRecord esr, Integer sendSummaryId) throws BusinessException {
		List<MidSendFile> files = new ArrayList<MidSendFile>();
		//保存正文
		EdocBody body = edocSummary.getFirstBody();
		MidSendFile sendFile = new MidSendFile();
		// File ids start at the stored maximum plus one. The first id goes to the body row even
		// when there is no body, so attachments then begin at the maximum plus two.
		int sendFileId = sursenSendFileDao.getMaxId() + 1;
		sendFile.setId(sendFileId++);
		
		byte[] bContents = null;
		if (body != null) {
			sendFile.setFileType(0);
		}
		// Without a body no body row is built. HTML content is stored as bytes in the platform default charset.
		if (body == null) {
			// 无正文
		} else if (body.getContentType().equals("HTML")) {
			sendFile.setFileName("正文.txt");
			String bContent = body.getContent();
			bContents = bContent.getBytes();
			sendFile.setSendSumaryId(sendSummaryId);
		} else {
			// 非Html,读取正文对应的文件
			String fid = body.getContent();
			// For non-HTML bodies the content holds the stored file's id as text, and the file
			// name suffix comes from the content type.
			sendFile.setFileName("正文" + SursenExchangeUtil.getSuffix(body.getContentType()));
			sendFile.setSendSumaryId(sendSummaryId);

			File file = null;
			try {
				// A null id becomes -1 so the lookup still runs. A non-numeric id throws, is
				// caught below, and leaves the body with no bytes.
				Long ffid = Long.valueOf(fid == null ? "-1" : fid);

				file = fileManager.getFile(ffid);
				if (file != null) {
					// 得到标准格式的正文文件
					file = fileManager.getStandardOffice(file.getAbsolutePath());
				}
				// The converted standard-format file is read and then deleted. If either lookup
				// returns null, nothing is read and the body row gets an empty blob.
				if (file != null) {
					bContents = SursenIOReader.ReadFile(file);
					SursenIOReader.removeFile(file.getAbsolutePath());
				}
			} catch (Exception e) {
				log.info("正文读取错误或文件不存在", e);
			}
		}
		
		if (body != null) {
			// A body whose bytes could not be read still gets a row, with an empty blob.
			sendFile.setFileBody(Hibernate.createBlob(bContents == null ? new byte[0] : bContents));
			files.add(sendFile);
		}

		// 标识首位为1时才传附件
		String iden = edocSummary.getIdentifier();
		// The check reads the first character, so the identifier must hold at least one character.
		if (iden.substring(0, 1).equals("1")) {
			// Attachments are looked up by the document summary's id.
			List<Attachment> attachments = attachmentManager
					.getByReference(edocSummary.getId());
			Attachment attachment = null;
			Long af_id = null;
			byte[] att = null;
			File file = null;
			if (attachments != null && attachments.size() > 0) {

				// 取一个
				if (attachments.size() == 1) {
					sendFile = new MidSendFile();
					sendFile.setId(sendFileId++);
					attachment = attachments.get(0);
					af_id = attachment.getFileUrl();
					sendFile.setSendSumaryId(sendSummaryId);
					sendFile.setFileName(attachment.getFilename());
					sendFile.setFileType(1);
					
					try {
						file = fileManager.getFile(af_id);
						if (file != null) {
							att = SursenIOReader.ReadFile(file);
						}
					} catch (BusinessException e) {
						log.info("附件读取失败", e);
					} catch (IOException e) {
						log.info("附件读取失败", e);
					}
					sendFile.setFileBody(Hibernate.createBlob(att == null ? new byte[0] : att));
					files.add(sendFile);
				} else {
					// 多个
					for (Attachment atta : attachments) {
						// Reset for each attachment, so a failed read yields an empty blob instead
						// of the previous attachment's bytes.
						att = null;
						sendFile = new MidSendFile();
						// The id is taken before the type check, so each skipped attachment leaves
						// a gap in the file ids.
						sendFile.setId(sendFileId++);
						sendFile.setSendSumaryId(sendSummaryId);
						sendFile.setFileName(atta.getFilename());
						sendFile.setFileType(1);
						af_id = atta.getFileUrl();
						int attType = atta.getType();
						if (attType == 2) {
							continue;
						}
						
						try {
							file = fileManager.getFile(af_id);
							if (file != null) {
								att = SursenIOReader.ReadFile(file);
							}
						} catch (BusinessException e) {
							log.info("附件读取失败", e);
						} catch (Exception e) {
							log.info("附件读取失败", e);
						}
						sendFile.setFileBody(Hibernate.createBlob(att == null ? new byte[0] : att));
						files.add(sendFile);
					}
				}
			}
		}
		return files;
	} 
	
	/**
	 * Maps the summary, the send record and the current user to the exchange XML fields for one
	 * sending unit. It needs a logged-in user in CurrentUser and a send record with an id. Failed
	 * metadata lookups leave the secret and urgency text empty.
	 */
	private SursenXmlContent transToSursenXml(EdocSummary edocSummary,
			EdocSendRecord esr, String recevieUnitName, String sendUnitName) {
		SursenXmlContent xmlContent = new SursenXmlContent();

		User user = CurrentUser.get();

		// 公文交换单信息
		xmlContent.setDocid(esr.getId().toString());
		xmlContent.setDoctitle(edocSummary.getSubject());
		xmlContent.setSubject(edocSummary.getKeywords());// 主题词
		xmlContent.setPublishperson(edocSummary.getIssuer());// 签发人

		// 文号,请参考格式“〔2013〕01号”
		// 解析
		String mark = edocSummary.getDocMark();
		// Example: "X〔12〕5号" gives start 1 and end 4, so the prefix is "X", the year is "12" and
		// the serial is substring(5, 6) = "5", with the last character dropped. A mark without
		// both brackets goes whole into the prefix.
		if (Strings.isNotBlank(mark) && mark.indexOf("〔") != -1
				&& mark.indexOf("〕") != -1) {
			int start = mark.indexOf("〔");
			int end = mark.indexOf("〕");
			String account = mark.substring(0, start);
			String year = mark.substring(start + 1, end);
			// When the mark ends right at the closing bracket, the serial number is empty.
			String water = end + 1 < mark.length() ? mark.substring(end + 1, mark.length() - 1) : "";

			xmlContent.setDocNoPre(account);
			xmlContent.setYearNo(year);
			xmlContent.setWaterNo(water);
		} else {
			xmlContent.setDocNoPre(mark);
		}

		xmlContent.setCreator(edocSummary.getCreatePerson());// 拟稿人
		xmlContent.setCreateUnitId(sendUnitName);// 拟制单位

		xmlContent.setSendto(edocSummary.getSendTo());// 主送
		xmlContent.setCc(edocSummary.getCopyTo());// 抄送
		// The page count is always sent as "1"; it is not read from the document.
		xmlContent.setDocZwPages("1");// 公文页数

		xmlContent.setCreatedate(SursenDateUtil.toLocaleString(edocSummary
				.getCreateTime()));// 公文拟制时间

		// item is shared by the secret-level and urgency lookups, and each lookup reassigns it
		// before use.
		CtpEnumItem item = null;
		String edocLevel = "";
		CtpEnum metadata = v3xmetadataManager
				.getMetadata(MetadataNameEnum.edoc_secret_level);
		try {
			// A code is translated to its display label only when the metadata has a resource
			// bundle. Otherwise the text stays empty, as it also does when the lookup throws.
			if (Strings.isNotBlank(edocSummary.getSecretLevel())) {
				item = metadata.getItem(edocSummary.getSecretLevel());
				if (Strings.isNotBlank(metadata.getResourceBundle())) {
					edocLevel = ResourceBundleUtil.getString(
							metadata.getResourceBundle(), item.getLabel());
				}
			}
		} catch (Exception e) {
			log.info("密级为空", e);
		}

		metadata = v3xmetadataManager
				.getMetadata(MetadataNameEnum.edoc_urgent_level);
		String urgentLevel = "";
		try {
			if (Strings.isNotBlank(edocSummary.getUrgentLevel())) {
				item = metadata.getItem(edocSummary.getUrgentLevel());
				if (Strings.isNotBlank(metadata.getResourceBundle())) {
					urgentLevel = ResourceBundleUtil.getString(
							metadata.getResourceBundle(), item.getLabel());
				}
			}
		} catch (Exception e) {
			log.info("紧急程度为空", e);
		}

		xmlContent.setSecret(edocLevel);// 密级
		xmlContent.setEmergency(urgentLevel);// 紧急程度
		// The export user and time record who ran the send and when, not who created the document.
		xmlContent.setDaochuUser(user.getName());
		xmlContent.setDaochuTime(SursenDateUtil.toLocaleString(new Date()));
		// The same receiving unit is written into every unit's XML for this call.
		xmlContent.setReciveUnitName(recevieUnitName);

		return xmlContent;
	}

}
