package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.dao.OfficeTemplateDao;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.event.EventDataContext;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 综合办公的流程模板 实现类
 */
public class OfficeTemplateManagerImpl implements OfficeTemplateManager {

	private static final Log log = LogFactory.getLog(OfficeTemplateManagerImpl.class);

	private OfficeTemplateDao officeTemplateDao;
	private WorkflowApiManager wapi;
	private AffairManager affairManager;
	private UserMessageManager userMessageManager;

	/**
	 * 集团的模板在首次使用时按 OfficeAppEnum 中预置的流程生成，各单位的模板由集团的复制而来（见 OrganizationEventListener）
	 */
	@Override
	public OfficeTemplatePO findByAccountId(Long accountId, int subApp) {
		OfficeTemplatePO template = officeTemplateDao.findByAccountId(accountId, subApp);
		OfficeAppEnum app = OfficeAppEnum.valueOf(subApp);
		if (template == null && OrgConstants.GROUPID.equals(accountId) && app != null && Strings.isNotBlank(app.getProcessXML())) {
			try {
				Long workflowId = wapi.insertWorkflowTemplate(ApplicationCategoryEnum.office.name(), app.getProcessSubject(),
						app.getProcessXML(), "", String.valueOf(OrgConstants.SYSTEM_ADMIN_ID));
				template = new OfficeTemplatePO();
				template.setNewId();
				template.setSubject(app.getProcessSubject());
				template.setSubApp(subApp);
				template.setWorkflowId(workflowId);
				template.setAccountId(accountId);
				officeTemplateDao.saveOrUpdate(template);
			} catch (BusinessException e) {
				log.error("集团综合办公流程初始化：", e);
			}
		}
		return template;
	}

	@Override
	public void saveOrUpdate(OfficeTemplatePO template) {
		officeTemplateDao.saveOrUpdate(template);
	}

	@Override
	public void onProcessCanceled(EventDataContext context) {
		Long objectId = NumberUtils.toLong(String.valueOf(context.getBusinessData("objectId")), -1L);
		try {
			for (CtpAffair affair : affairManager.getAffairs(ApplicationCategoryEnum.office, objectId)) {
				if (Integer.valueOf(StateEnum.col_pending.key()).equals(affair.getState())) {
					affair.setState(StateEnum.col_cancel.key());
					affairManager.updateAffair(affair);
				}
			}
			Long senderId = NumberUtils.toLong(String.valueOf(context.getBusinessData("senderId")), -1L);
			Long userId = NumberUtils.toLong(context.getCurrentUserId(), -1L);
			if (senderId != -1L && !senderId.equals(userId)) {
				Object comment = context.getBusinessData("comment");
				userMessageManager.sendSystemMessage(MessageContent.get("office.workflow.cancel.js", comment == null ? "" : comment),
						ApplicationCategoryEnum.office, userId, MessageReceiver.get(objectId, senderId, ""));
			}
		} catch (BusinessException e) {
			log.error("综合办公流程撤销：", e);
		}
	}

	public void setOfficeTemplateDao(OfficeTemplateDao officeTemplateDao) {
		this.officeTemplateDao = officeTemplateDao;
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
}
