package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.dao.ColDao;
import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.workflowmanage.dao.WorkflowManageDao;
import com.rentedex.ctp.common.workflowmanage.handler.WorkflowManageHandler;
import com.rentedex.ctp.common.workflowmanage.vo.WorkflowData;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 流程管理中协同和表单的流程：查询、撤销和终止
 */
public class ColWorkflowManageHandlerImpl implements WorkflowManageHandler {

	private WorkflowManageDao workflowManageDao;
	private AffairManager affairManager;
	private ColDao colDao;

	public void setWorkflowManageDao(WorkflowManageDao workflowManageDao) {
		this.workflowManageDao = workflowManageDao;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setColDao(ColDao colDao) {
		this.colDao = colDao;
	}

	@Override
	public ModuleType getModuleType() {
		return ModuleType.collaboration;
	}

	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo selectPageWorkflowDataByCondition(String subject, String beginDate, String endDate, List<String> senders,
			int flowstate, int condition, String operationType, String[] operationTypeIds, FlipInfo flipInfo) throws BusinessException {
		List<ColSummary> summaries = workflowManageDao.selectPageWorkflowDataByCondition(subject, beginDate, endDate, senders, flowstate,
				condition, operationType, operationTypeIds, flipInfo);
		flipInfo.setData(toWorkflowData(summaries, condition));
		return flipInfo;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<WorkflowData> selectWorkflowDataByCondition(String subject, String beginDate, String endDate, List<String> senders,
			int flowstate, int condition, String operationType, String[] operationTypeIds) throws BusinessException {
		return toWorkflowData(workflowManageDao.selectWorkflowDataByCondition(subject, beginDate, endDate, senders, flowstate, condition,
				operationType, operationTypeIds), condition);
	}

	private List<WorkflowData> toWorkflowData(List<ColSummary> summaries, int condition) {
		List<WorkflowData> rows = new ArrayList<WorkflowData>();
		for (ColSummary summary : summaries) {
			WorkflowData row = new WorkflowData();
			row.setAppType(ResourceUtil.getString("application." + condition + ".label"));
			row.setSubject(ColUtil.showSubjectOfSummary(summary, false, -1, null));
			V3xOrgDepartment department = Functions.getDepartment(summary.getOrgDepartmentId());
			row.setDepName(department == null ? "" : department.getName());
			row.setInitiator(Functions.showMemberName(summary.getStartMemberId()));
			row.setSendTime(summary.getStartDate());
			row.setCurrentNodesInfo(summary.getCurrentNodesInfo());
			row.setEndFlag(ColUtil.isFinshed(summary) ? 0 : 1);
			rows.add(row);
		}
		return rows;
	}

	/**
	 * 撤销协同（summaryId）：发起人的事项回到待发，其他人的事项删除；已结束的流程不能撤销，返回提示
	 */
	@Override
	public String transRepal(Map<String, Object> map) throws BusinessException {
		ColSummary summary = colDao.getColSummaryById(Long.valueOf((String) map.get("summaryId")));
		if (ColUtil.isFinshed(summary)) {
			return ResourceUtil.getString("collaboration.alert.repeal.finished", summary.getSubject());
		}
		for (CtpAffair affair : affairManager.getAffairs(summary.getId(), Arrays.asList(StateEnum.values()))) {
			if (affair.getState() == StateEnum.col_sent.key()) {
				affair.setState(StateEnum.col_waitSend.key());
			} else {
				affair.setDelete(true);
			}
			affairManager.save(affair);
		}
		summary.setState(CollaborationEnum.flowState.cancel.ordinal());
		summary.setCaseId(null);
		DBAgent.update(summary);
		return null;
	}

	/**
	 * 终止事项（affairId）所在的流程：待办的事项都成为已办；已结束的流程返回提示
	 */
	@Override
	public String transStepStop(Map<String, Object> map) throws BusinessException {
		CtpAffair current = affairManager.get(Long.valueOf((String) map.get("affairId")));
		ColSummary summary = colDao.getColSummaryById(current.getObjectId());
		if (ColUtil.isFinshed(summary)) {
			return ResourceUtil.getString("collaboration.alert.stepStop.finished", summary.getSubject());
		}
		Date now = new Date();
		for (CtpAffair affair : affairManager.getAffairs(summary.getId(), Arrays.asList(StateEnum.col_pending))) {
			affair.setState(StateEnum.col_done.key());
			affair.setCompleteTime(now);
			affairManager.save(affair);
		}
		summary.setState(CollaborationEnum.flowState.terminate.ordinal());
		summary.setFinishDate(now);
		DBAgent.update(summary);
		return null;
	}
}
