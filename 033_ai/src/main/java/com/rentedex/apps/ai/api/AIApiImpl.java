/*
 * Saves, copies, reads and deletes two kinds of per-template settings: process monitor rows,
 * handled by ProcessMonitorManager, and one AI processing condition string, handled by
 * AIProcessingConditionManager. Saving a template or a template history first hands the template
 * to the monitor manager, then writes the condition from the template's extra attributes. Copying
 * clones both settings from one template id to another, while copyAiDealSet clones only the
 * condition. Both managers are injected through setters and must be set before any method runs.
 */
package com.rentedex.apps.ai.api;

import com.rentedex.apps.ai.manager.AIProcessingConditionManager;
import com.rentedex.apps.ai.manager.ProcessMonitorManager;
import com.rentedex.apps.ai.po.AIProcessingCondition;
import com.rentedex.apps.ai.po.ProcessMonitor;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateHistory;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * @ClassName: AIApiImpl
 * @Description: api接口实现类
 */
public class AIApiImpl implements AIApi {

	/**
	 * Receives the errors that the copy and delete methods log and swallow instead of rethrowing.
	 */
	private static Log logger = CtpLogFactory.getLog(AIApiImpl.class); 

	private ProcessMonitorManager processMonitorManager;

	private AIProcessingConditionManager aiProcessingConditionManager;

	@Override
	public void saveOrUpdateProcessMonitor(CtpTemplate template) throws BusinessException {
		// 保存流程监控配置
		processMonitorManager.saveOrUpdateProcessMonitor(template);
		// 保存AI智能自动处理配置
		String aiProcessintCondition = (String) template.getExtraAttr("FLOW_TEMPLATE_EXT_AI_PROCESSING_CONDITION");
		// A blank or missing attribute skips the AI step entirely, so a condition already stored
		// for the template is left unchanged.
		if (Strings.isNotBlank(aiProcessintCondition)) {
			// The lookup returns the first stored match. An existing row is updated in place and
			// keeps its id and create time; otherwise a new row is created.
			AIProcessingCondition conditionObj = aiProcessingConditionManager.getConditionByTemplateId(template.getId());
			if (conditionObj != null) {
				conditionObj.setCondition(aiProcessintCondition);
				conditionObj.setUpdateTime(new Date());
				aiProcessingConditionManager.update(conditionObj);
			} else {
				conditionObj = new AIProcessingCondition();
				// The new row needs its id before save, and both timestamps are set from one Date
				// so they are equal on creation.
				conditionObj.setIdIfNew();
				conditionObj.setTemplateId(template.getId());
				conditionObj.setCondition(aiProcessintCondition);
				Date now = new Date();
				conditionObj.setCreateTime(now);
				conditionObj.setUpdateTime(now);
				aiProcessingConditionManager.save(conditionObj);
			}
		}
	}

	@Override
	public void saveOrUpdateProcessMonitor(CtpTemplateHistory template) throws BusinessException {
		// Repeats the template overload step for step, so any change to the AI save logic has to
		// be made in both methods.
		processMonitorManager.saveOrUpdateProcessMonitor(template);
		// 保存AI智能自动处理配置
		String aiProcessintCondition = (String) template.getExtraAttr("FLOW_TEMPLATE_EXT_AI_PROCESSING_CONDITION");
		if (Strings.isNotBlank(aiProcessintCondition)) {
			AIProcessingCondition conditionObj = aiProcessingConditionManager.getConditionByTemplateId(template.getId());
			if (conditionObj != null) {
				conditionObj.setCondition(aiProcessintCondition);
				conditionObj.setUpdateTime(new Date());
				aiProcessingConditionManager.update(conditionObj);
			} else {
				conditionObj = new AIProcessingCondition();
				conditionObj.setIdIfNew();
				conditionObj.setTemplateId(template.getId());
				conditionObj.setCondition(aiProcessintCondition);
				Date now = new Date();
				conditionObj.setCreateTime(now);
				conditionObj.setUpdateTime(now);
				aiProcessingConditionManager.save(conditionObj);
			}
		}
		
	}

	@Override
	public List getByTemplateId(Long templateId) throws BusinessException {
		// Returns the manager's list as an untyped List; copyProcessMonitor treats its elements as
		// ProcessMonitor.
		return processMonitorManager.getByTemplateId(templateId);
	}

	@Override
	public void copyProcessMonitor(Long oldTemplateId, Long newTemplateId, String newTemplateSubject, Long newFormAppId,
			String newTableName, String newFormName) throws BusinessException {
		// Each monitor row of the old template becomes a new row with a fresh id under
		// newTemplateId; an empty list copies nothing but still lets the AI condition be copied.
		List<ProcessMonitor> oldList = processMonitorManager.getByTemplateId(oldTemplateId);
		ProcessMonitor newMonitor = null;
		for (ProcessMonitor monitor : oldList) {
			newMonitor = new ProcessMonitor();
			newMonitor.setIdIfNew();
			// Each null replacement argument falls back to the source row's value. For example,
			// newFormAppId null with newFormName set keeps the old form id but takes the new form
			// name.
			if (newFormAppId != null) {
				newMonitor.setFormId(newFormAppId);
			} else {
				newMonitor.setFormId(monitor.getFormId());
			}
			// Unlike the AI condition copy below, both timestamps are taken from the source row
			// rather than set to now.
			newMonitor.setCreateTime(monitor.getCreateTime());
			if (newFormName != null) {
				newMonitor.setFormName(newFormName);
			} else {
				newMonitor.setFormName(monitor.getFormName());
			}
			if (newTableName != null) {
				newMonitor.setTableName(newTableName);
			} else {
				newMonitor.setTableName(monitor.getTableName());
			}
			newMonitor.setFieldName(monitor.getFieldName());
			newMonitor.setFieldNameDisplay(monitor.getFieldNameDisplay());
			newMonitor.setIncressRangeThreshold(monitor.getIncressRangeThreshold());
			newMonitor.setIndex(monitor.getIndex());
			newMonitor.setIsSendMsg(monitor.getIsSendMsg());
			newMonitor.setMonitoringObject(monitor.getMonitoringObject());
			newMonitor.setMonitoringCycle(monitor.getMonitoringCycle());
			newMonitor.setNoticeReceiver(monitor.getNoticeReceiver());
			newMonitor.setNoticeReceiverText(monitor.getNoticeReceiverText());
			newMonitor.setReductionRangeThreshold(monitor.getReductionRangeThreshold());
			newMonitor.setTemplateId(newTemplateId);
			newMonitor.setUpdateTime(monitor.getUpdateTime());
			processMonitorManager.save(newMonitor);
		}
		// AI智能自动处理复制
		AIProcessingCondition condition = aiProcessingConditionManager.getConditionByTemplateId(oldTemplateId);
		// The condition is cloned, then given a new id, the target template and current
		// timestamps. A CloneNotSupportedException is only logged, so the monitor rows saved above
		// remain without a copied condition.
		if (condition != null) {
			try {
				AIProcessingCondition newCondition = (AIProcessingCondition) condition.clone();
				newCondition.setNewId();
				newCondition.setTemplateId(newTemplateId);
				newCondition.setCreateTime(new Date());
				newCondition.setUpdateTime(new Date());
				aiProcessingConditionManager.save(newCondition);
			} catch (CloneNotSupportedException e) {
				logger.error("", e);
			}
		}
	}

	@Override
	public void copyAiDealSet(Long oldTemplateId, Long newTemplateId) throws BusinessException {
		// AI智能自动处理复制
		AIProcessingCondition condition = aiProcessingConditionManager.getConditionByTemplateId(oldTemplateId);
		if (condition != null) {
			try {
				// Same clone step as the end of copyProcessMonitor, without copying monitor rows;
				// nothing is saved when the old template has no condition.
				AIProcessingCondition newCondition = (AIProcessingCondition) condition.clone();
				newCondition.setNewId();
				newCondition.setTemplateId(newTemplateId);
				newCondition.setCreateTime(new Date());
				newCondition.setUpdateTime(new Date());
				aiProcessingConditionManager.save(newCondition);
			} catch (CloneNotSupportedException e) {
				logger.error("", e);
			}
		}
	}

	@Override
	public void delMonitorSetByTemplateId(Long templateId) throws BusinessException {
		processMonitorManager.deleteByTemplateId(templateId);
	}

	@Override
	public void delAutoDealSetByTemplateId(Long templateId) throws BusinessException {
		// A BusinessException from the delete is logged and swallowed, so callers never see this
		// method fail with it.
		try {
			aiProcessingConditionManager.deleteByTemplateId(templateId);
		} catch (BusinessException e) {
			logger.error("", e);
		}
	}

	@Override
	public String getProcessingConditionByTemplateId(Long templateId) throws BusinessException {
		// Returns null when no condition row exists for the template.
		AIProcessingCondition condition = aiProcessingConditionManager.getConditionByTemplateId(templateId);
		if (condition != null) {
			return condition.getCondition();
		}
		return null;
	}

	public void setProcessMonitorManager(ProcessMonitorManager processMonitorManager) {
		this.processMonitorManager = processMonitorManager;
	}

	public void setAiProcessingConditionManager(AIProcessingConditionManager aiProcessingConditionManager) {
		this.aiProcessingConditionManager = aiProcessingConditionManager;
	}

}
