package com.rentedex.ctp.common.supervise.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseDetail;
import com.rentedex.ctp.common.po.supervise.CtpSupervisor;
import com.rentedex.ctp.common.supervise.bo.SuperviseLogWebModel;
import com.rentedex.ctp.common.supervise.enums.SuperviseEnum;
import com.rentedex.ctp.common.supervise.vo.SuperviseMessageParam;
import com.rentedex.ctp.common.supervise.vo.SuperviseSetVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 督办管理：督办的设置、修改、删除，督办列表和督办日志
 */
public interface SuperviseManager {

	public CtpSuperviseDetail get(long superviseId) throws BusinessException;

	/**
	 * 督办对象的督办，没有时返回null
	 * @param entityType 督办对象的类型，SuperviseEnum.superviseType 的key
	 */
	public CtpSuperviseDetail getSupervise(int entityType, long entityId) throws BusinessException;

	/** The supervision of this collaboration summary, null where there is none. */
	public CtpSuperviseDetail getSupervise(Long summaryId) throws BusinessException;

	/**
	 * Urges the members of params "personIds" (the pending members of the summary) with the text of params
	 * "content", as the member memberId: a system message to each; "success".
	 */
	public String hastenSummary(Long memberId, Long summaryId, Map<String, Object> params) throws BusinessException;

	/**
	 * Urges the members personIds at the node activityId of the summary's flow (processId) with the content, as the
	 * member memberId: a system message of the app (app key) to each; "success", or "fail" where no one is named.
	 */
	public String transHasten(Long memberId, Long summaryId, String processId, List<Long> personIds, String superviseId,
			String content, String subject, int app, String activityId) throws BusinessException;

	public List<CtpSupervisor> getSupervisors(long superviseId) throws BusinessException;

	/** Whether the member is one of the supervisors of the summary. */
	public boolean isSupervisor(Long memberId, Long summaryId) throws BusinessException;

	/**
	 * 督办对象的催办日志，最新的在前；没有督办时为空
	 */
	public List<SuperviseLogWebModel> getLogBySummaryId(long summaryId) throws BusinessException;

	/**
	 * 督办对象的催办日志的一页（SuperviseLogWebModel），最新的在前；没有督办时为空
	 */
	public FlipInfo getLogBySummaryId(FlipInfo flipInfo, long summaryId) throws BusinessException;

	/**
	 * 为督办对象设置督办
	 */
	public void save(SuperviseMessageParam smp, String title, long senderId, String senderName, String supervisorNames,
			List<Long> supervisorIds, Date awakeDate, int entityType, long entityId) throws BusinessException;

	/**
	 * 修改督办对象的督办：主题、督办人和期限；还没有督办时新建
	 */
	public void update(SuperviseMessageParam smp, String title, long senderId, String senderName, String supervisorNames,
			List<Long> supervisorIds, Date awakeDate, int entityType, long entityId) throws BusinessException;

	/**
	 * 删除督办及其督办人、催办日志
	 */
	public void deleteSuperviseById(long superviseId, long entityId) throws BusinessException;

	/**
	 * 从这些督办（ID以逗号分隔）中去掉督办人
	 */
	public void deleteSupervised(long supervisorId, String superviseIds) throws BusinessException;

	public void updateContent(long superviseId, String content) throws BusinessException;

	public void updateDescDate(long superviseId, String description, Date awakeDate) throws BusinessException;

	public void changeAwakeDate(long superviseId, Date awakeDate) throws BusinessException;

	/**
	 * 督办设置窗口的数据：督办对象自己的督办，没有时取模板的督办设置
	 */
	public SuperviseSetVO putSuperviseSetVOToRequest4Summary(Long moduleId, Long templateId, Long startMemberId,
			SuperviseEnum.superviseType type) throws BusinessException;

	/**
	 * 按当前请求提交的督办设置保存或修改督办
	 */
	public void saveOrUpdateSupervise4ProcessImmediate() throws BusinessException;

	/**
	 * 当前用户督办中的事项，一页 SuperviseModelVO
	 */
	public FlipInfo getSuperviseList(FlipInfo flipInfo, Map<String, List<Object>> condition) throws BusinessException;

	public int getSuperviseListCount(Map<String, List<Object>> condition) throws BusinessException;

	/**
	 * Logs a reminder sent on the flow under its supervision (none: nothing is logged): the sender, the content
	 * and the members reminded.
	 */
	public void saveSuperviseLog(Long summaryId, List<Long> receiverIds, String title, Long senderId, String content)
			throws BusinessException;

	/**
	 * 删除流程的催办日志
	 */
	public void deleteRemindersLog(Long summaryId) throws BusinessException;

	/**
	 * Sets the supervision of the entity (of this superviseType) to the status, and tells its supervisors, with the
	 * content, what the member did to it.
	 */
	public void updateStatusAndNoticeSupervisor(long entityId, int entityType,
			com.rentedex.ctp.common.constants.ApplicationCategoryEnum app, String subject,
			Long memberId, String memberName, int status, String messageKey, String content, String startMemberId)
			throws BusinessException;
}
