package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.vo.InfoNewVO;
import com.rentedex.apps.info.vo.InfoSummaryVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.ContentViewRet;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;

/**
 * Builds and saves the body and attachments of an info report. Overloads are told apart by their
 * argument types: the two saveAttachmentFromDomain methods differ in their first parameter, and
 * deleteAttachment removes one attachment when given an attachment id, or every attachment under
 * the body id when given only that id. runcase declares plain Exception, so callers must catch
 * more than BusinessException.
 */
public interface InfoContentManager {
	
	/**
	 * 与表单搅合在一起，生成要表现的内容
	 * 
	 * @param contentViewRet
	 * @param detailVO
	 * @return
	 */
	public ContentViewRet getContentViewRet(ContentViewRet contentViewRet, InfoSummaryVO detailVO)throws com.rentedex.ctp.common.exceptions.BusinessException;
	/**
	 * 生成一个新的inforpage的时候，显示的body
	 * 
	 * @param newVO
	 * @return
	 */
	public ContentViewRet getContentViewRet(InfoNewVO newVO)throws com.rentedex.ctp.common.exceptions.BusinessException;
	/**
	 * 构造一个可以被扭转保存的ContentBean
	 * 
	 * @param isSend
	 *            是不是发送部分
	 * @param isDaiBan
	 * @return
	 */
	public CtpContentAllBean saveContentFromRequest(boolean isSend, boolean isDaiBan) throws com.rentedex.ctp.common.exceptions.BusinessException;
	/**
	 * 保存附件
	 * 
	 * @param userId
	 * @param objId
	 * @param moduType
	 * @return
	 */
	public String saveAttachmentFromDomain(Long userId, Long objId, InfoEnums.InfoAttSaveTypeEnum moduType) throws com.rentedex.ctp.common.exceptions.BusinessException;
	/**
	 * 保存附件
	 * 
	 * @param ac
	 * @param userId
	 *            动态附件所属人员Id
	 * @param  colSummaryId
	 *            动态附件所属信息Id
	 * @return   附件id
	 */
	public String saveAttachmentFromDomain(ApplicationCategoryEnum ac,Long userId, Long colSummaryId) throws com.rentedex.ctp.common.exceptions.BusinessException;
	
	/**
	 * 删除条件为attachmentId的Attachment
	 * 
	 * @param objId
	 * 		     ：正文id
	 * @param attId
	 *            ：附件id
	 */
	public void deleteAttachment(Long objId,Long attId) throws com.rentedex.ctp.common.exceptions.BusinessException;
	/**
	 * 删除条件为subReferenceId的Attachmen
	 * 
	 * @param objId
	 *            ：正文ID
	 */
	public void deleteAttachment(Long objId) throws com.rentedex.ctp.common.exceptions.BusinessException;
	/**
	 * 关于执行javascript脚本的接口
	 */
	public String[] runcase(Integer actionList, User user,InfoSummary detailInfo,CtpTemplate colTemplate) throws Exception;
}
