/*
 * Loads workflow, node, member, department and account detail rows from the DAO and adds overdue
 * and processing durations measured in work time. The workflow query first reads the template's
 * module type to choose the application category the DAO filters on. The other four queries pass
 * straight to the DAO and, unless only a count is asked for, compute durations row by row. Every
 * work-time calculation uses the first entry of the query's account ids, so that list must not be
 * empty. All three collaborators are injected through setters and must be set before any query
 * runs.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.dao.WfanalysisDetailDao;
import com.rentedex.apps.wfanalysis.utils.AfQueryParams;
import com.rentedex.apps.wfanalysis.utils.DfQueryParams;
import com.rentedex.apps.wfanalysis.utils.MfQueryParams;
import com.rentedex.apps.wfanalysis.utils.NfQueryParams;
import com.rentedex.apps.wfanalysis.utils.WfQueryParams;
import com.rentedex.apps.wfanalysis.vo.MemberflowDetailVO;
import com.rentedex.apps.wfanalysis.vo.NodeflowDetailVO;
import com.rentedex.apps.wfanalysis.vo.WorkflowDetailVO;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class WfanalysisDetailManagerImpl implements WfanalysisDetailManager {

	private Log LOG = CtpLogFactory.getLog(WfanalysisDetailManagerImpl.class);

	 
	private WfanalysisDetailDao wfanalysisDetailDao;
	private TemplateManager templateManager;
	private WorkTimeManager workTimeManager;
	
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setWfanalysisDetailDao(WfanalysisDetailDao wfanalysisDetailDao){
		this.wfanalysisDetailDao = wfanalysisDetailDao;
	}

	public void setWorkTimeManager(WorkTimeManager workTimeManager) {
		this.workTimeManager = workTimeManager;
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public List<WorkflowDetailVO> findWfanalysisDetailData(WfQueryParams wfQueryParams, FlipInfo fi) throws BusinessException {

		CtpTemplate ctpTemplate = templateManager.getCtpTemplate(wfQueryParams.getTemplateId());
		ModuleType moduleType = ModuleType.getEnumByKey(ctpTemplate.getModuleType());
		List<WorkflowDetailVO> datas = new ArrayList<WorkflowDetailVO>();
		// Every edoc and govdoc module type is queried as edoc, and collaboration and form as
		// collaboration; any other type is only logged and leaves the empty list as the result.
		switch (moduleType) {
		case edoc:
		case edocSend:
		case edocSign:
		case edocRegister:
		case edocRec:
		case govdocSend:
		case govdocRec:
		case govdocSign:
		case edocRecDistribute:
			datas = wfanalysisDetailDao.findWfanalysisDetailData(wfQueryParams,fi,ApplicationCategoryEnum.edoc);
			break;
		case collaboration:
		case form:
			datas = wfanalysisDetailDao.findWfanalysisDetailData(wfQueryParams,fi,ApplicationCategoryEnum.collaboration);
			break;
		default:
			LOG.error("不是协同或者公文模板，moduleType = " + moduleType);
		}

		if(CollectionUtils.isNotEmpty(datas)){
			//流程超期计算
			if(isNeedCalculateOverTime(wfQueryParams)){
				for(WorkflowDetailVO workflowDetailVO:datas){
					// Only overdue rows whose overdue duration the DAO has not already filled are
					// computed, so stored values are kept.
					if(workflowDetailVO.getIsOverTime() && workflowDetailVO.getOverWorkTime() == null){
						calculateOverTime(workflowDetailVO,wfQueryParams.getAccountIds().get(0));
					}
				}
			}
		}

		return datas;
	}

	/**
	 * Measures the overdue duration in work time from the deadline to now; if the work-time
	 * settings fail, the error is logged and the row keeps no overdue value.
	 */
	private void calculateOverTime(WorkflowDetailVO workflowDetailVO,Long accountId) {
		//超期时长按办理期限到当前时间的工作时间计算
		Date computeEndDate = new Date();
		try {
			Long overRuntime = workTimeManager.getDealWithTimeValue(workflowDetailVO.getDeadlineDatetime(), computeEndDate, accountId);
			// Integer division by 60000 truncates milliseconds to whole minutes, e.g. 5,430,000 ms
			// gives 90 minutes.
			overRuntime = overRuntime/ (1000 * 60);//转换为分钟
			workTimeManager.convert2WorkTime(overRuntime, accountId);
			// The minutes go through a decimal string into an Integer, which throws
			// NumberFormatException beyond the int range.
			workflowDetailVO.setOverWorkTime(Integer.valueOf(overRuntime + ""));
			workflowDetailVO.setOverWorkTimeTxt(Functions.showDateByWork(Integer.valueOf(overRuntime+"")));
		} catch (WorkTimeSetExecption e) {
			LOG.error("计算流程超期时长出错！",e);
		}
	}

	/**
	 * Only the case, not-ended and overdue-not-ended effectiveness types need the overdue pass;
	 * other types return rows as the DAO built them.
	 */
	private boolean isNeedCalculateOverTime(WfQueryParams wfQueryParams) {
		WfAnalysisConstants.ProcessEffType t = wfQueryParams.getProcessEffType();
		if(WfAnalysisConstants.ProcessEffType.caseNum.equals(t)
				|| WfAnalysisConstants.ProcessEffType.notEndNum.equals(t)
				|| WfAnalysisConstants.ProcessEffType.overNotEndNum.equals(t)){
			return true;
		}
		return false;
	}

	@Override
	public List<NodeflowDetailVO> findNfanalysisDetailData(NfQueryParams nfQueryParams, FlipInfo fi) throws BusinessException {

		List<NodeflowDetailVO> nodeflowDetailVOs = wfanalysisDetailDao.findNfanalysisDetailData(nfQueryParams,fi);
		// Count-only queries skip the per-row calculation, since only the total is needed.
		if(!nfQueryParams.isCountOnly()){
			for(NodeflowDetailVO nodeflowDetailVO : nodeflowDetailVOs){
				calculateOverTime(nfQueryParams.getAccountIds().get(0),nodeflowDetailVO);
			}
		}
		return nodeflowDetailVOs;
	}

	@Override
	public List<MemberflowDetailVO> findMfanalysisDetailData(MfQueryParams mfQueryParams, FlipInfo fi) throws BusinessException {
		List<MemberflowDetailVO> memberflowDetailVOs = wfanalysisDetailDao.findMfanalysisDetailData(mfQueryParams,fi);
		if(!mfQueryParams.isCountOnly()){
			for(MemberflowDetailVO memberflowDetailVO:memberflowDetailVOs){
				calculateOverTime(mfQueryParams.getAccountIds().get(0),memberflowDetailVO);
			}
		}
		return memberflowDetailVOs;
	}

	@Override
	public List<MemberflowDetailVO> findDfanalysisDetailData(DfQueryParams dfQueryParams, FlipInfo fi) throws BusinessException {
		List<MemberflowDetailVO> memberflowDetailVOs = wfanalysisDetailDao.findDfanalysisDetailData(dfQueryParams, fi);
		if(!dfQueryParams.isCountOnly()){
			for(MemberflowDetailVO memberflowDetailVO:memberflowDetailVOs){
				calculateOverTime(dfQueryParams.getAccountIds().get(0),memberflowDetailVO);
			}
		}
		return memberflowDetailVOs;
	}

	@Override
	public List<MemberflowDetailVO> findAfanalysisDetailData(AfQueryParams afQueryParams, FlipInfo fi) throws BusinessException {
		List<MemberflowDetailVO> memberflowDetailVOs = wfanalysisDetailDao.findAfanalysisDetailData(afQueryParams, fi);
		if(!afQueryParams.isCountOnly()){
			for(MemberflowDetailVO memberflowDetailVO:memberflowDetailVOs){
				calculateOverTime(afQueryParams.getAccountIds().get(0),memberflowDetailVO);
			}
		}
		return memberflowDetailVOs;
	}

	/**
	 * A done row with no stored overtime and a process date is measured up to its process date, a
	 * pending row up to now, and any other state skips the overdue part. Overdue minutes are
	 * worked minutes minus the standard time converted to work minutes: 300 worked against 240
	 * gives 60 and the flag true, against 320 gives -20 and the flag false, with the negative
	 * value still stored.
	 */
	private void calculateOverTime(Long accountId, MemberflowDetailVO memberflowDetailVO) throws WorkTimeSetExecption {

		boolean needCal = false;
		//待办按当前时间、已办按处理时间，从收件时间起计算工作时长，超出标准处理时长的部分即为超期时长
		Date computeEndDate = new Date();
		if(memberflowDetailVO.getState() == StateEnum.col_done.key() && memberflowDetailVO.getOverTime() == null
				&& memberflowDetailVO.getProcessDate() != null){
			needCal = true;
			computeEndDate = memberflowDetailVO.getProcessDate();
		}else if(memberflowDetailVO.getState() == StateEnum.col_pending.key()){
			needCal = true;
		}

		if(needCal){
			long time = workTimeManager.getDealWithTimeValue(memberflowDetailVO.getReceiveDate(), computeEndDate, accountId);
			time = time / (1000 * 60);//时间单位是毫秒
			Long workDeadLine = 0L;
			Long over = 0L;
			if(memberflowDetailVO.getStandardProcessTime() != null
					&& memberflowDetailVO.getStandardProcessTime() != 0){
				workDeadLine = workTimeManager.convert2WorkTime(memberflowDetailVO.getStandardProcessTime(), accountId);
				over = time - workDeadLine;
				memberflowDetailVO.setOverTime(Integer.valueOf(over+""));
				if(over > 0){
					memberflowDetailVO.setOverTime(true);
				}else{
					memberflowDetailVO.setOverTime(false);
				}
				memberflowDetailVO.setOverTimeText(Functions.showDateByWork(Integer.valueOf(over+"")));
			}
		}

		// Processing time is computed whenever both dates exist, independent of the overdue check
		// above.
		Date createDate = memberflowDetailVO.getReceiveDate();
		Date finishDate = memberflowDetailVO.getProcessDate();
		if (null != createDate && null != finishDate) {
			Long intervalTime = Functions.getMinutesBetweenDatesByWorkTime(createDate, finishDate,accountId);
			if (null != intervalTime) {
				memberflowDetailVO.setProcessTime(Integer.parseInt(intervalTime.toString()));
				memberflowDetailVO.setProcessTimeText(Functions.showDateByWork(memberflowDetailVO.getProcessTime()));
			}
		}
	}

	/**
	 * Applies to node rows the same rules as the member variant: the end point depends on the done
	 * or pending state, the overdue amount is worked minutes minus the converted standard time,
	 * and processing time is computed whenever both dates exist.
	 */
	private void calculateOverTime(Long accountId, NodeflowDetailVO nodeflowDetailVO) throws WorkTimeSetExecption {

		boolean needCal = false;
		Date computeEndDate = new Date();
		if(nodeflowDetailVO.getState() == StateEnum.col_done.key() && nodeflowDetailVO.getOverTime() == null
				&& nodeflowDetailVO.getProcessDate() != null){
			needCal = true;
			computeEndDate = nodeflowDetailVO.getProcessDate();
		}else if(nodeflowDetailVO.getState() == StateEnum.col_pending.key()){
			needCal = true;
		}

		if(needCal){
			long time = workTimeManager.getDealWithTimeValue(nodeflowDetailVO.getReceiveDate(), computeEndDate,accountId);
			time = time / (1000 * 60);//时间单位是毫秒
			Long workDeadLine = 0L;
			Long over = 0L;
			if(nodeflowDetailVO.getStandardProcessTime() != null
					&& nodeflowDetailVO.getStandardProcessTime() != 0){
				workDeadLine = workTimeManager.convert2WorkTime(nodeflowDetailVO.getStandardProcessTime(), accountId);
				over = time - workDeadLine;
				nodeflowDetailVO.setOverTime(Integer.valueOf(over+""));
				if(over > 0){
					nodeflowDetailVO.setOverTime(true);
				}else{
					nodeflowDetailVO.setOverTime(false);
				}
				nodeflowDetailVO.setOverTimeText(Functions.showDateByWork(Integer.valueOf(over+"")));
			}
		}
		Date createDate = nodeflowDetailVO.getReceiveDate();
		Date finishDate = nodeflowDetailVO.getProcessDate();
		if (null != createDate && null != finishDate) {
			Long intervalTime = Functions.getMinutesBetweenDatesByWorkTime(createDate, finishDate,accountId);
			if (null != intervalTime) {
				nodeflowDetailVO.setProcessTime(Integer.parseInt(intervalTime.toString()));
				nodeflowDetailVO.setProcessTimeText(Functions.showDateByWork(nodeflowDetailVO.getProcessTime()));
			}
		}
	}

}
