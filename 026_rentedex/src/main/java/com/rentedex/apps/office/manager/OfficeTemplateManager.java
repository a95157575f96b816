package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.ctp.workflow.event.EventDataContext;

/**
 * 综合办公的流程模板
 */
public interface OfficeTemplateManager {

	/** 单位的某项应用（OfficeAppEnum 的 key）的流程模板 */
	public OfficeTemplatePO findByAccountId(Long accountId, int subApp);

	public void saveOrUpdate(OfficeTemplatePO template);

	/** 流程被撤销（申请人撤销或管理员不予办理）：流程中尚未处理的待办取消，通知发起人 */
	public void onProcessCanceled(EventDataContext context);
}
