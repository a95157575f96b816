package com.rentedex.ctp.common.supervise.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseDetail;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseLog;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseReceiver;
import com.rentedex.ctp.common.po.supervise.CtpSupervisor;
import com.rentedex.ctp.common.supervise.bo.SuperviseLogWebModel;
import com.rentedex.ctp.common.supervise.dao.SuperviseDao;
import com.rentedex.ctp.common.supervise.enums.SuperviseEnum;
import com.rentedex.ctp.common.supervise.vo.SuperviseMessageParam;
import com.rentedex.ctp.common.supervise.vo.SuperviseModelVO;
import com.rentedex.ctp.common.supervise.vo.SuperviseSetVO;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SuperviseManagerImpl implements SuperviseManager {

	private SuperviseDao superviseDao;

	public void setSuperviseDao(SuperviseDao superviseDao) {
		this.superviseDao = superviseDao;
	}

	@Override
	public CtpSuperviseDetail get(long superviseId) throws BusinessException {
		return superviseDao.get(superviseId);
	}

	@Override
	public CtpSuperviseDetail getSupervise(int entityType, long entityId) throws BusinessException {
		return superviseDao.getSupervise(entityType, entityId);
	}

	@Override
	public List<CtpSupervisor> getSupervisors(long superviseId) throws BusinessException {
		return superviseDao.getSupervisors(superviseId);
	}

	@Override
	public List<SuperviseLogWebModel> getLogBySummaryId(long summaryId) throws BusinessException {
		CtpSuperviseDetail detail = superviseDao.getSupervise(summaryId);
		if (detail == null) {
			return new ArrayList<SuperviseLogWebModel>();
		}
		return toLogs(superviseDao.getLogBySuperviseId(detail.getId()), 1);
	}

	@Override
	public FlipInfo getLogBySummaryId(FlipInfo flipInfo, long summaryId) throws BusinessException {
		CtpSuperviseDetail detail = superviseDao.getSupervise(summaryId);
		if (detail == null) {
			flipInfo.setData(new ArrayList<SuperviseLogWebModel>());
			return flipInfo;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("superviseId", detail.getId());
		List<?> rows = superviseDao.getLogByDetailId(flipInfo, params);
		flipInfo.setData(toLogs(rows, (Math.max(flipInfo.getPage(), 1) - 1) * flipInfo.getSize() + 1));
		return flipInfo;
	}

	/**
	 * a.id,a.sender,a.model,a.content,a.sendTime,a.superviseId,a.type,mem.name，序号从first起
	 */
	private List<SuperviseLogWebModel> toLogs(List<?> rows, int first) throws BusinessException {
		List<SuperviseLogWebModel> logs = new ArrayList<SuperviseLogWebModel>();
		for (Object o : rows) {
			Object[] row = (Object[]) o;
			SuperviseLogWebModel log = new SuperviseLogWebModel();
			log.setNumber(first + logs.size());
			log.setSenderName((String) row[7]);
			log.setSendTime((Date) row[4]);
			log.setContent((String) row[3]);
			log.setReceiverName(superviseDao.getReceivers((Long) row[0]));
			logs.add(log);
		}
		return logs;
	}

	@Override
	public void save(SuperviseMessageParam smp, String title, long senderId, String senderName, String supervisorNames,
			List<Long> supervisorIds, Date awakeDate, int entityType, long entityId) throws BusinessException {
		CtpSuperviseDetail detail = new CtpSuperviseDetail();
		detail.setIdIfNew();
		detail.setTitle(title);
		detail.setSenderId(senderId);
		detail.setEntityType(entityType);
		detail.setEntityId(entityId);
		detail.setStatus(SuperviseEnum.superviseState.supervising.ordinal());
		detail.setSupervisors(supervisorNames);
		detail.setCount(0L);
		detail.setAwakeDate(awakeDate);
		detail.setCreateDate(new Date());
		superviseDao.saveOrUpdateDetail(detail);
		saveSupervisors(detail.getId(), supervisorIds);
	}

	@Override
	public void update(SuperviseMessageParam smp, String title, long senderId, String senderName, String supervisorNames,
			List<Long> supervisorIds, Date awakeDate, int entityType, long entityId) throws BusinessException {
		CtpSuperviseDetail detail = superviseDao.getSupervise(entityType, entityId);
		if (detail == null) {
			save(smp, title, senderId, senderName, supervisorNames, supervisorIds, awakeDate, entityType, entityId);
			return;
		}
		detail.setTitle(title);
		detail.setSupervisors(supervisorNames);
		detail.setAwakeDate(awakeDate);
		superviseDao.update(detail);
		superviseDao.deleteSupervisorsByDetailId(detail.getId());
		saveSupervisors(detail.getId(), supervisorIds);
	}

	private void saveSupervisors(Long superviseId, List<Long> supervisorIds) {
		for (Long supervisorId : supervisorIds) {
			CtpSupervisor supervisor = new CtpSupervisor();
			supervisor.setIdIfNew();
			supervisor.setSuperviseId(superviseId);
			supervisor.setSupervisorId(supervisorId);
			superviseDao.save(supervisor);
		}
	}

	@Override
	public void deleteSuperviseById(long superviseId, long entityId) throws BusinessException {
		superviseDao.deleteLogBySuperviseId(superviseId);
		superviseDao.deleteSupervised(superviseId);
	}

	@Override
	public void deleteSupervised(long supervisorId, String superviseIds) throws BusinessException {
		List<Long> ids = new ArrayList<Long>();
		for (String id : StringUtils.split(superviseIds == null ? "" : superviseIds, ",")) {
			ids.add(Long.valueOf(id.trim()));
		}
		if (ids.isEmpty()) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("superviseIds", ids);
		superviseDao.deleteSupervised(supervisorId, params);
	}

	@Override
	public void updateContent(long superviseId, String content) throws BusinessException {
		superviseDao.updateContent(superviseId, content);
	}

	@Override
	public void updateDescDate(long superviseId, String description, Date awakeDate) throws BusinessException {
		CtpSuperviseDetail detail = superviseDao.get(superviseId);
		if (detail != null) {
			detail.setDescription(description);
			detail.setAwakeDate(awakeDate);
			superviseDao.update(detail);
		}
	}

	@Override
	public void changeAwakeDate(long superviseId, Date awakeDate) throws BusinessException {
		CtpSuperviseDetail detail = superviseDao.get(superviseId);
		if (detail != null) {
			detail.setAwakeDate(awakeDate);
			superviseDao.update(detail);
		}
	}

	@Override
	public SuperviseSetVO putSuperviseSetVOToRequest4Summary(Long moduleId, Long templateId, Long startMemberId,
			SuperviseEnum.superviseType type) throws BusinessException {
		SuperviseSetVO vo = new SuperviseSetVO();
		CtpSuperviseDetail detail = moduleId == null ? null : superviseDao.getSupervise(type.key(), moduleId);
		CtpSuperviseDetail templateDetail = templateId == null ? null
				: superviseDao.getSupervise(SuperviseEnum.superviseType.template.key(), templateId);
		if (detail != null) {
			vo.setDetailId(detail.getId());
			fill(vo, detail);
		} else if (templateDetail != null) {
			fill(vo, templateDetail);
		}
		if (templateDetail != null) {
			// 模板设置的督办人不能取消
			vo.setTemplateDateTerminal(templateDetail.getTemplateDateTerminal());
			vo.setUnCancelledVisor(supervisorIds(templateDetail.getId()));
		}
		return vo;
	}

	private void fill(SuperviseSetVO vo, CtpSuperviseDetail detail) throws BusinessException {
		vo.setTitle(detail.getTitle());
		vo.setSupervisorNames(detail.getSupervisors());
		vo.setSupervisorIds(supervisorIds(detail.getId()));
		vo.setAwakeDate(detail.getAwakeDate() == null ? null : Datetimes.format(detail.getAwakeDate(), "yyyy-MM-dd HH:mm"));
	}

	private String supervisorIds(Long superviseId) throws BusinessException {
		List<String> ids = new ArrayList<String>();
		for (CtpSupervisor supervisor : superviseDao.getSupervisors(superviseId)) {
			ids.add(String.valueOf(supervisor.getSupervisorId()));
		}
		return StringUtils.join(ids, ",");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void saveOrUpdateSupervise4ProcessImmediate() throws BusinessException {
		Map<String, Object> params = ParamUtil.getJsonParams();
		String moduleId = ParamUtil.getString(params, "moduleId");
		String supervisorIds = ParamUtil.getString(params, "supervisorsId");
		if (Strings.isBlank(moduleId) || Strings.isBlank(supervisorIds)) {
			return;
		}
		List<Long> ids = new ArrayList<Long>();
		for (String id : supervisorIds.split(",")) {
			ids.add(Long.valueOf(id.trim()));
		}
		String type = ParamUtil.getString(params, "superviseType");
		int entityType = Strings.isBlank(type) ? SuperviseEnum.superviseType.summary.key() : Integer.parseInt(type);
		String awakeDate = ParamUtil.getString(params, "awakeDate");
		update(null, ParamUtil.getString(params, "superviseTitle"), AppContext.currentUserId(), AppContext.getCurrentUser().getName(),
				ParamUtil.getString(params, "supervisors"), ids, Strings.isBlank(awakeDate) ? null : Datetimes.parse(awakeDate, "yyyy-MM-dd HH:mm"),
				entityType, Long.parseLong(moduleId));
	}

	@Override
	public FlipInfo getSuperviseList(FlipInfo flipInfo, Map<String, List<Object>> condition) throws BusinessException {
		List<Object> rows = superviseDao.getSuperviseList(flipInfo, forCurrentUser(condition));
		List<SuperviseModelVO> models = new ArrayList<SuperviseModelVO>();
		for (Object o : rows == null ? new ArrayList<Object>() : rows) {
			models.add(toModel((Object[]) o));
		}
		flipInfo.setData(models);
		return flipInfo;
	}

	@Override
	public int getSuperviseListCount(Map<String, List<Object>> condition) throws BusinessException {
		return superviseDao.getSuperviseListCount(forCurrentUser(condition));
	}

	@Override
	public void saveSuperviseLog(Long summaryId, List<Long> receiverIds, String title, Long senderId, String content)
			throws BusinessException {
		CtpSuperviseDetail detail = superviseDao.getSupervise(summaryId);
		if (detail == null) {
			return;
		}
		CtpSuperviseLog log = new CtpSuperviseLog();
		log.setIdIfNew();
		log.setSender(senderId);
		log.setContent(content);
		log.setSendTime(new Date());
		log.setSuperviseId(detail.getId());
		superviseDao.save(log);
		List<CtpSuperviseReceiver> receivers = new ArrayList<CtpSuperviseReceiver>();
		for (Long receiverId : receiverIds) {
			CtpSuperviseReceiver receiver = new CtpSuperviseReceiver();
			receiver.setIdIfNew();
			receiver.setLogId(log.getId());
			receiver.setReceiver(receiverId);
			receivers.add(receiver);
		}
		superviseDao.saveCtpSuperviseReceiverAll(receivers);
		superviseDao.saveDbLog(detail.getId());
	}

	/**
	 * 列表只列当前用户督办中的事项
	 */
	private Map<String, List<Object>> forCurrentUser(Map<String, List<Object>> condition) {
		Map<String, List<Object>> query = new HashMap<String, List<Object>>(condition);
		List<Object> userId = new ArrayList<Object>();
		userId.add(AppContext.currentUserId());
		query.put("userId", userId);
		if (!query.containsKey("status")) {
			List<Object> status = new ArrayList<Object>();
			status.add(SuperviseEnum.superviseState.supervising.ordinal());
			query.put("status", status);
		}
		return query;
	}

	/**
	 * de.id,de.awakeDate,de.count,de.entityId,de.description,de.status,de.entityType,aff.app,aff.subject,aff.senderId,
	 * aff.createDate,aff.importantLevel,aff.resentTime,aff.forwardMember,aff.bodyType,aff.identifier,aff.id,aff.extProps,aff.coverTime
	 */
	private SuperviseModelVO toModel(Object[] row) {
		SuperviseModelVO model = new SuperviseModelVO();
		model.setId((Long) row[0]);
		model.setAwakeDate((Date) row[1]);
		model.setCount((Long) row[2]);
		model.setSummaryId((Long) row[3]);
		model.setContent((String) row[4]);
		model.setStatus((Integer) row[5]);
		model.setEntityType((Integer) row[6]);
		model.setAppType((Integer) row[7]);
		model.setTitle((String) row[8]);
		model.setSender((Long) row[9]);
		model.setSendDate((Date) row[10]);
		model.setImportantLevel((Integer) row[11]);
		model.setResendTime((Integer) row[12]);
		model.setForwardMember((String) row[13]);
		model.setBodyType((String) row[14]);
		CtpAffair affair = new CtpAffair();
		affair.setIdentifier((String) row[15]);
		model.setHasAttachment(AffairUtil.isHasAttachments(affair));
		model.setAffairId((Long) row[16]);
		model.setExtProps((String) row[17]);
		model.setCoverTime((Boolean) row[18]);
		return model;
	}

	@Override
	public CtpSuperviseDetail getSupervise(Long summaryId) throws BusinessException {
		return getSupervise(SuperviseEnum.superviseType.summary.key(), summaryId);
	}

	@Override
	@SuppressWarnings("unchecked")
	public String hastenSummary(Long memberId, Long summaryId, Map<String, Object> params) throws BusinessException {
		return transHasten(memberId, summaryId, null, (List<Long>) params.get("personIds"), null,
				String.valueOf(params.get("content")), null, ApplicationCategoryEnum.collaboration.key(), null);
	}

	@Override
	public boolean isSupervisor(Long memberId, Long summaryId) throws BusinessException {
		CtpSuperviseDetail detail = summaryId == null ? null : getSupervise(summaryId);
		if (detail != null) {
			for (CtpSupervisor supervisor : getSupervisors(detail.getId())) {
				if (supervisor.getSupervisorId().equals(memberId)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String transHasten(Long memberId, Long summaryId, String processId, List<Long> personIds, String superviseId,
			String content, String subject, int app, String activityId) throws BusinessException {
		if (personIds == null || personIds.isEmpty()) {
			return "fail";
		}
		List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
		for (Long personId : personIds) {
			receivers.add(new MessageReceiver(summaryId, personId));
		}
		((UserMessageManager) AppContext.getBean("userMessageManager")).sendSystemMessage(new MessageContent(content), app,
				memberId, receivers);
		return "success";
	}

	@Override
	public void deleteRemindersLog(Long summaryId) throws BusinessException {
		superviseDao.deleteRemindersLog(summaryId);
	}

	@Override
	public void updateStatusAndNoticeSupervisor(long entityId, int entityType, ApplicationCategoryEnum app, String subject,
			Long memberId, String memberName, int status, String messageKey, String content, String startMemberId)
			throws BusinessException {
		CtpSuperviseDetail detail = superviseDao.getSupervise(entityType, entityId);
		if (detail == null) {
			return;
		}
		detail.setStatus(status);
		superviseDao.update(detail);
		List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
		for (CtpSupervisor supervisor : getSupervisors(detail.getId())) {
			receivers.add(new MessageReceiver(entityId, supervisor.getSupervisorId()));
		}
		if (!receivers.isEmpty()) {
			((UserMessageManager) AppContext.getBean("userMessageManager")).sendSystemMessage(
					new MessageContent(memberName + ": " + subject + (content == null ? "" : " " + content)), app.key(), memberId, receivers);
		}
	}
}
