/*
 * Removes the stored body and attached file behind a document resource, and copies document
 * library, tree and resource objects into their BO forms field by field. Each conversion returns
 * null for a null input.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.bo.DocLibBO;
import com.rentedex.apps.doc.bo.DocResourceBO;
import com.rentedex.apps.doc.bo.DocTreeBO;
import com.rentedex.apps.doc.dao.DocBodyDao;
import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocMimeTypePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.DocTreeVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.util.Datetimes;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocMgrUtils {
	private static final Log log = LogFactory.getLog(DocMgrUtils.class);
	
	
	public static void deleteBodyAndSource(DocResourcePO dr,
			DocMimeTypeManager docMimeTypeManager, FileManager fileManager,
			DocBodyDao docBodyDao) throws BusinessException {
		// The MIME type lookup sits outside the try, so a BusinessException it raises reaches the
		// caller, while failures during deletion are only logged.
		DocMimeTypePO mimeType = docMimeTypeManager.getDocMimeTypeById(dr.getMimeTypeId());
		long formatType = mimeType.getFormatType();
		try {
			//删除文档body
			if(formatType == 22L||dr.isImage()){
				docBodyDao.delete(dr.getId());
			}
			// For types that are neither MS/WPS nor PDF, only format type 21 also removes a file,
			// found by the resource's source id. Other such types have nothing more removed here.
			if(!mimeType.isMSOrWPS()&&!dr.isPDF()){
				if(formatType == 21L){
					//删除附件
					fileManager.deleteFile(dr.getSourceId(),true);			
				}
			}else{
				//删除MS/WPS生成的附件
				DocBodyPO docBody = docBodyDao.get(dr.getId());
				// The body content holds the generated file's id as text, and NumberUtils.toLong
				// gives 0 when it is not a number. E.g. content "12345" deletes file 12345, and
				// then the body row is deleted.
				if(docBody!=null)
					fileManager.deleteFile(NumberUtils.toLong(docBody.getContent()),true);
				docBodyDao.delete(dr.getId());
			}
		} catch (Exception e) {
			log.error("",e);
		}
	}
	
	/**
	 * docLib对象转换成DocLibBO对象
	 * @param docLibPO
	 * @return DocLibBO
	 */
	public static DocLibBO docLibPOToBO(DocLibPO docLibPO) {
		if (docLibPO == null) {
			return null;
		}
	
		DocLibBO docLibBO = new DocLibBO();
		docLibBO.setId(docLibPO.getId());
		docLibBO.setColumnEditable(docLibPO.getColumnEditable());
		docLibBO.setSearchConditionEditable(docLibPO.isSearchConditionEditable());
		docLibBO.setCreateTime(docLibPO.getCreateTime());
		docLibBO.setCreateUserId(docLibPO.getCreateUserId());
		docLibBO.setDescription(docLibPO.getDescription());
		docLibBO.setFolderEnabled(docLibPO.getFolderEnabled());
		// PO getters named getIsX feed BO setters named setX, as here and for the two default
		// flags below.
		docLibBO.setHidden(docLibPO.getIsHidden());
		docLibBO.setLastUpdate(docLibPO.getLastUpdate());
		docLibBO.setLastUserId(docLibPO.getLastUserId());
		docLibBO.setName(docLibPO.getName());
		docLibBO.setStatus(docLibPO.getStatus());
		docLibBO.setType(docLibPO.getType());
		docLibBO.setTypeEditable(docLibPO.getTypeEditable());
		docLibBO.setDefault(docLibPO.getIsDefault());
		docLibBO.setSearchConditionDefault(docLibPO.getIsSearchConditionDefault());
		docLibBO.setOrderNum(docLibPO.getOrderNum());
		docLibBO.setDomainId(docLibPO.getDomainId());
		docLibBO.setListByDefaultOrder(docLibPO.getListByDefaultOrder());
		docLibBO.setOfficeEnabled(docLibPO.getOfficeEnabled());
		docLibBO.setA6Enabled(docLibPO.getA6Enabled());
		docLibBO.setUploadEnabled(docLibPO.getUploadEnabled());
		docLibBO.setLogView(docLibPO.getLogView());
		docLibBO.setPrintLog(docLibPO.getPrintLog());
		docLibBO.setDownloadLog(docLibPO.getDownloadLog());
		docLibBO.setShareEnabled(docLibPO.getShareEnabled());
		
		return docLibBO;
	}
	
	/**
	 * docTreeVO对象转换成DocTreeBO对象
	 * @param docTreeVO
	 * @return DocTreeBO
	 */
	public static DocTreeBO docTreeVOToBO(DocTreeVO docTreeVO) {
		if (docTreeVO == null) {
			return null;
		}
		
		DocTreeBO docTreeBO = new DocTreeBO();
		// Only the nested resource's id is kept, so getDocResource must not return null.
		docTreeBO.setDocResourceId(docTreeVO.getDocResource().getId());
		docTreeBO.setShowName(docTreeVO.getShowName());
		docTreeBO.setOpenIcon(docTreeVO.getOpenIcon());
		docTreeBO.setCloseIcon(docTreeVO.getCloseIcon());
		
		return docTreeBO;
	}
	
	/**
	 * docResource对象转换成DocResourceBO对象
	 * @param docResourcePO
	 * @return DocResourceBO
	 */
	public static DocResourceBO docResourcePOToBO(DocResourcePO docResourcePO) {
		if (docResourcePO == null) {
			return null;
		}
		
		DocResourceBO docResourceBO = new DocResourceBO();
		// Only these fields are carried over; every other BO field keeps what the BO constructor
		// sets.
		docResourceBO.setId(docResourcePO.getId());
		docResourceBO.setFrName(docResourcePO.getFrName());
		docResourceBO.setCreateUserId(docResourcePO.getCreateUserId());
		docResourceBO.setParentFrId(docResourcePO.getParentFrId());
		docResourceBO.setLogicalPath(docResourcePO.getLogicalPath());
		docResourceBO.setMimeTypeId(docResourcePO.getMimeTypeId());
		docResourceBO.setPigeonholeType(docResourcePO.getPigeonholeType());
		docResourceBO.setSourceId(docResourcePO.getSourceId());
		docResourceBO.setIsFolder(docResourcePO.getIsFolder());
		docResourceBO.setHasAttachments(docResourcePO.getHasAttachments());
		docResourceBO.setFrType(docResourcePO.getFrType());
		// The creation time becomes a display string without seconds, formatted by Datetimes.
		docResourceBO.setShowCreateTime(Datetimes.formatDatetimeWithoutSecond(docResourcePO.getCreateTime()));
		docResourceBO.setFrSize(docResourcePO.getFrSize());
		
		return docResourceBO;
	}
	
}
