package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/**
 * 协同管理：摘要和已办、已发、待办列表
 */
public interface ColManager {

	public ColSummary getColSummaryById(Long summaryId) throws BusinessException;

	/** 删除协同的流程锁（事项的处理人持有的） */
	public void colDelLock(ColSummary summary, CtpAffair affair) throws BusinessException;

	public ColSummary getSummaryById(Long summaryId) throws BusinessException;

	public com.rentedex.ctp.common.po.affair.CtpAffair getAffairById(Long affairId) throws BusinessException;

	public FlipInfo getWaitSendAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException;

	public FlipInfo getDoneAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException;

	public FlipInfo getSentAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException;

	public FlipInfo getPendingAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException;

	public FlipInfo getColSummaryForProject(FlipInfo flipInfo, Map<String, String> query) throws BusinessException;

	/** 查看协同：按事项（或只按协同ID）取协同和事项 */
	public ColSummaryVO transShowSummary(ColSummaryVO summaryVO) throws BusinessException;

	/** 提交：处理完成事项 */
	public void transFinishWorkItem(long affairId) throws BusinessException;

	/** 暂存待办 */
	public void transDoZcdb(long affairId) throws BusinessException;

	/** 回退（summaryId、affairId），返回出错信息，成功时为空 */
	public String transStepBack(Map<String, Object> params) throws BusinessException;

	/** 终止（affairId），返回出错信息，成功时为空 */
	public String transStepStop(Map<String, Object> params) throws BusinessException;

	/** 能否撤销（summaryId、affairId）：不能时msg为原因 */
	public Map<String, String> checkIsCanRepeal(Map<String, Object> params) throws BusinessException;

	/** 撤销（summaryId、affairId），返回出错信息，成功时为空 */
	public String transRepal(Map<String, Object> params) throws BusinessException;

	/** 跟踪设置（affairId、newTrackType） */
	public void getTrackInfo(com.rentedex.apps.collaboration.bo.TrackAjaxTranObj param) throws BusinessException;

	/** 取回（affairId），返回出错信息，成功时为空 */
	public String transTakeBack(Map<String, Object> params) throws BusinessException;

	/** One page of the collaborations the signed-in member sent, narrowed by subject (a part), importantLevel and createDate
	 *  (a day, yyyy-MM-dd) where params give them. */
	public FlipInfo getRelationAffairs(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;
}
