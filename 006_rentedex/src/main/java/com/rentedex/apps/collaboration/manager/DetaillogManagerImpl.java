package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.vo.CtpAffairVO;
import com.rentedex.apps.collaboration.vo.ProcessLogVO;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.processlog.ProcessLog;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.supervise.bo.SuperviseLogWebModel;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程明细：节点处理详情（协同的事项）、督办日志和流程日志
 */
public class DetaillogManagerImpl implements DetaillogManager {

	private SuperviseManager superviseManager;
	private ProcessLogManager processLogManager;

	public void setSuperviseManager(SuperviseManager superviseManager) {
		this.superviseManager = superviseManager;
	}

	public void setProcessLogManager(ProcessLogManager processLogManager) {
		this.processLogManager = processLogManager;
	}

	@Override
	public FlipInfo getRemindersLog(FlipInfo flipInfo, Map queryParams) throws BusinessException {
		return superviseManager.getLogBySummaryId(flipInfo, (Long) queryParams.get("summaryId"));
	}

	@Override
	public List<SuperviseLogWebModel> getRemindersLog(Long summaryId) throws BusinessException {
		return superviseManager.getLogBySummaryId(summaryId);
	}

	@Override
	public FlipInfo getFlowNodeDetail(FlipInfo flipInfo, Map queryParams) throws BusinessException {
		return getFlowNodeDetail(flipInfo, queryParams, false);
	}

	/**
	 * 协同（objectId）的事项，按收到时间先后；给了app时只取该应用的事项
	 */
	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo getFlowNodeDetail(FlipInfo flipInfo, Map queryParams, boolean isSenderSpecifiedBack) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("objectId", queryParams.get("objectId"));
		String hql = "from CtpAffair a where a.objectId = :objectId and a.delete = false";
		if (queryParams.get("app") != null) {
			hql += " and a.app = :app";
			params.put("app", queryParams.get("app"));
		}
		List<CtpAffair> affairs = DBAgent.find(hql + " order by a.createDate, a.id", params, flipInfo);
		List<CtpAffairVO> nodes = new ArrayList<CtpAffairVO>();
		Date now = new Date();
		for (CtpAffair affair : affairs) {
			CtpAffairVO node = new CtpAffairVO();
			node.setHandler(Functions.showMemberName(affair.getMemberId()));
			node.setPolicyName(affair.getNodePolicy());
			node.setStateLabel(stateLabel(affair.getState(), isSenderSpecifiedBack));
			node.setCreateDate(affair.getCreateDate());
			node.setFinishDate(affair.getCompleteTime());
			if (affair.getCompleteTime() != null && affair.getCreateDate() != null) {
				node.setDealTime(duration(affair.getCompleteTime().getTime() - affair.getCreateDate().getTime()));
			}
			Date deadline = affair.getExpectedProcessTime();
			if (deadline != null) {
				node.setDeadline(Datetimes.formatDatetimeWithoutSecond(deadline));
				// 超期：处理时间（未处理时为现在）晚于期限
				Date end = affair.getCompleteTime() == null ? now : affair.getCompleteTime();
				if (end.after(deadline)) {
					node.setDeadlineTime(duration(end.getTime() - deadline.getTime()));
				}
			}
			nodes.add(node);
		}
		flipInfo.setData(nodes);
		return flipInfo;
	}

	@Override
	public List<CtpAffairVO> getFlowNodeDetail(Long summaryId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("objectId", summaryId);
		FlipInfo all = new FlipInfo();
		all.setSize(Integer.MAX_VALUE);
		all.setNeedTotal(false);
		return getFlowNodeDetail(all, params).getData();
	}

	@Override
	public FlipInfo getProcessLog(FlipInfo flipInfo, Map queryParams) throws BusinessException {
		List<ProcessLog> logs = processLogManager.getLogsByProcessId(flipInfo, (Long) queryParams.get("processId"));
		flipInfo.setData(toProcessLogs(logs, (Math.max(flipInfo.getPage(), 1) - 1) * flipInfo.getSize() + 1));
		return flipInfo;
	}

	/**
	 * 流程（processId）的全部日志
	 */
	@Override
	public List<ProcessLogVO> getProcessLog(Long processId) throws BusinessException {
		return toProcessLogs(processLogManager.getLogsByProcessId(null, processId), 1);
	}

	private List<ProcessLogVO> toProcessLogs(List<ProcessLog> logs, int first) {
		List<ProcessLogVO> rows = new ArrayList<ProcessLogVO>();
		for (ProcessLog log : logs) {
			ProcessLogVO row = new ProcessLogVO();
			row.setNumber(first + rows.size());
			row.setHandler(Functions.showMemberName(log.getActionUserId()));
			row.setFinishDate(log.getActionDate());
			row.setContent(ResourceUtil.getString(log.getAction()));
			row.setDesc(log.getDescription());
			rows.add(row);
		}
		return rows;
	}

	/**
	 * 事项状态的显示名；回退的事项在指定回退时另有显示名
	 */
	private static String stateLabel(Integer state, boolean isSenderSpecifiedBack) {
		if (state == null) {
			return "";
		}
		if (state == StateEnum.col_stepBack.key() && isSenderSpecifiedBack) {
			return ResourceUtil.getString("collaboration.state.specifiedBack");
		}
		for (StateEnum e : StateEnum.values()) {
			if (e.key() == state) {
				return ResourceUtil.getString("collaboration.state." + e.name());
			}
		}
		return String.valueOf(state);
	}

	/**
	 * 时长：天、小时、分
	 */
	private static String duration(long millis) {
		long minutes = millis / 60000;
		return ResourceUtil.getString("collaboration.time.dhm", minutes / (24 * 60), minutes / 60 % 24, minutes % 60);
	}
}
