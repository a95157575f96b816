package com.rentedex.apps.index.util;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.manager.IndexInnerManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * 索引工具：取应用的索引信息、附件转换、连接远程索引服务
 */
public class IndexUtil {

	private static final Log log = LogFactory.getLog(IndexUtil.class);

	/**
	 * 由应用的IndexEnable实现取文档的索引信息；应用未实现全文检索接口时返回null
	 */
	public static IndexInfo getIndexInfo(Long entityId, Integer appType) throws BusinessException {
		IndexEnable indexEnable = IndexContext.getIndexEnableImpl(appType);
		if (indexEnable == null) {
			log.warn(appType + "模块未实现全文检索接口，不建索引：" + entityId);
			return null;
		}
		return indexEnable.getIndexInfo(entityId);
	}

	/**
	 * 文档（IndexInfo的entityID）的附件转化成Accessory，放入IndexInfo
	 */
	public static void convertToAccessory(IndexInfo indexInfo) {
		AttachmentManager attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
		if (attachmentManager == null) {
			return;
		}
		List<Accessory> accessories = attToAccessory(attachmentManager.getByReference(indexInfo.getEntityID()), indexInfo);
		if (accessories != null) {
			indexInfo.setAccessories(accessories);
			indexInfo.setHasAttachment(true);
		}
	}

	/**
	 * 附件转化成Accessory：文件按其类型解析，关联文档（非文件）为类型17，不解析。没有附件时返回null
	 */
	public static List<Accessory> attToAccessory(List<Attachment> attachments, IndexInfo indexInfo) {
		if (attachments == null || attachments.isEmpty()) {
			return null;
		}
		List<Accessory> accessories = new ArrayList<Accessory>();
		for (Attachment attachment : attachments) {
			Accessory accessory = new Accessory();
			accessory.setEntityID(attachment.getFileUrl());
			accessory.setTitle(attachment.getFilename());
			accessory.setCreateDate(attachment.getCreatedate() != null ? attachment.getCreatedate() : indexInfo.getCreateDate());
			if (attachment.getType() == null || attachment.getType() == 0) {
				accessory.setType(Convertor.getContentType(attachment.getMimeType(), FilenameUtils.getExtension(attachment.getFilename())));
			} else {
				accessory.setType(IndexInfo.DOCUMENT);
			}
			accessories.add(accessory);
		}
		return accessories;
	}

	/**
	 * 连接远程索引服务（RMI，地址为indexIp、indexPort、indexServiceName），作为代理的实际管理类
	 */
	public static void getRMIClientProxy(IndexInnerManager proxyManager) throws Exception {
		RmiProxyFactoryBean factory = new RmiProxyFactoryBean();
		factory.setServiceUrl("rmi://" + IndexPropertiesUtil.getProperties("indexIp") + ":"
				+ IndexPropertiesUtil.getProperties("indexPort") + "/" + IndexPropertiesUtil.getProperties("indexServiceName"));
		factory.setServiceInterface(IndexInnerManager.class);
		factory.afterPropertiesSet();
		proxyManager.setRealManager((IndexInnerManager) factory.getObject());
	}
}
