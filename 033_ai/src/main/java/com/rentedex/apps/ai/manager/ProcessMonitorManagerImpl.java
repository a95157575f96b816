/*
 * Stores process-monitor settings through the DAO and sends calculation requests to CDP. Both
 * saveOrUpdateProcessMonitor overloads read a JSON array from an extra attribute of a template or
 * template-history record. Each element becomes a ProcessMonitor stamped with that record's id and
 * subject and a shared send-message flag. An element with no id is inserted at once; otherwise
 * saveOrUpdatePM merges it into the stored row or inserts it when no row exists. doCdpCal builds a
 * small payload, and sendToCDP wraps it in a typed record for the connector's data sender.
 * setProcessMonitorDao must be called before any method that reaches the DAO.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.dao.ProcessMonitorDao;
import com.rentedex.apps.ai.po.ProcessMonitor;
import com.rentedex.cdp.AbstractConnector;
import com.rentedex.cdp.CDPEnums;
import com.rentedex.cdp.DataSender;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateHistory;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * @ClassName ProcessMonitorManagerImpl
 * @Description 流程监控设置管理实现类
 */
public class ProcessMonitorManagerImpl extends AbstractConnector implements ProcessMonitorManager {
	
	private static Log logger = CtpLogFactory.getLog(ProcessMonitorManagerImpl.class);
	
	/**
	 * Injected through the setter and null until then; every CRUD method here delegates straight
	 * to it.
	 */
	private ProcessMonitorDao processMonitorDao;
	
	/**
	 * 保存流程监控实体
	 */
	@Override
	public void save(ProcessMonitor processMonitor) {
		processMonitorDao.save(processMonitor);
	}

	/**
	 * 更新流程监控实体
	 */
	@Override
	public void update(ProcessMonitor processMonitor) {
		processMonitorDao.update(processMonitor);
	}

	/**
	 * 通过模板id获取流程监控实体
	 */
	@Override
	public List<ProcessMonitor> getByTemplateId(Long templateId) {
		return processMonitorDao.getByTemplateId(templateId);
	}

	/**
	 * 通过id获取流程监控实体
	 */
	@Override
	public ProcessMonitor getById(Long id) {
		return processMonitorDao.getById(id);
	}

	/**
	 * 通过模板id删除流程监控实体
	 */
	@Override
	public void deleteByTemplateId(Long templateId) {
		processMonitorDao.deleteByTemplateId(templateId);
	}

	/**
	 * 模板
	 * 保存或更新流程监控设置
	 */
	@Override
	public void saveOrUpdateProcessMonitor(CtpTemplate template) {
		// Any exception, including a JSON parse failure or a bad cast, is logged and swallowed, so
		// callers never see it; monitors handled before the failing element stay saved.
		try{
			//**********************************************流程监控设置start*******************************************
			String processMonitorJSON = (String) template.getExtraAttr("FLOW_TEMPLATE_EXT_PROCESS_MONITOR");
			String processMonitorInput = (String) template.getExtraAttr("FLOW_TEMPLATE_EXT_MONITOR_CAN_SEND_MSG");
			if(Strings.isNotBlank(processMonitorJSON)){
				// The attribute must hold a JSON array; each element is turned back into a string
				// with toString and parsed a second time into a ProcessMonitor.
				List pmList = JSONUtil.parseJSONString(processMonitorJSON, List.class);
				for (Object obj : pmList) {
					ProcessMonitor pm = (ProcessMonitor) JSONUtil.parseJSONString(obj.toString(), ProcessMonitor.class);
					pm.setTemplateId(template.getId());
					pm.setTemplateSubject(template.getSubject());
					// Only the exact string "1" enables messages; null, "0" or "true" all give
					// false, and every monitor of the template gets the same flag.
					if("1".equals(processMonitorInput)){
						pm.setIsSendMsg(true);
					}else{
						pm.setIsSendMsg(false);
					}

					Long id = pm.getId();
					Date now = new Date();
					//id为空则直接新建
					if(id != null){
						// An id coming from the JSON does not prove a stored row exists, so
						// saveOrUpdatePM looks it up before choosing update or insert.
						saveOrUpdatePM(pm, id, now);
					}else{
						// A new monitor gets its id from setIdIfNew here, and both timestamps
						// share one Date, so createTime equals updateTime on insert.
						pm.setIdIfNew();
						pm.setCreateTime(now);
						pm.setUpdateTime(now);
						save(pm);
					}
				}
			}
			//*****************************流程监控设置end*******************************************************
		}catch(Exception e)	{
			logger.error("保存或者更新流程监控设置：",e);
		}
		
	}
	
	
	/**
	 * 模板历史记录
	 * 保存或更新流程监控设置
	 */
	@Override
	public void saveOrUpdateProcessMonitor(CtpTemplateHistory template) {
		// Same flow as the template overload, but the id and subject come from the history record,
		// so these monitors are keyed to the history id.
		try{
			//**********************************************流程监控设置start*******************************************
			String processMonitorJSON = (String) template.getExtraAttr("FLOW_TEMPLATE_EXT_PROCESS_MONITOR");
			String processMonitorInput = (String) template.getExtraAttr("FLOW_TEMPLATE_EXT_MONITOR_CAN_SEND_MSG");
			if(Strings.isNotBlank(processMonitorJSON)){
				List pmList = JSONUtil.parseJSONString(processMonitorJSON, List.class);
				for (Object obj : pmList) {
					ProcessMonitor pm = (ProcessMonitor) JSONUtil.parseJSONString(obj.toString(), ProcessMonitor.class);
					pm.setTemplateId(template.getId());
					pm.setTemplateSubject(template.getSubject());
					if("1".equals(processMonitorInput)){
						pm.setIsSendMsg(true);
					}else{
						pm.setIsSendMsg(false);
					}

					Long id = pm.getId();
					Date now = new Date();
					//id为空则直接新建
					if(id != null){
						saveOrUpdatePM(pm, id, now);
					}else{
						pm.setIdIfNew();
						pm.setCreateTime(now);
						pm.setUpdateTime(now);
						save(pm);
					}
				}
			}
			//*****************************流程监控设置end*******************************************************
		}catch(Exception e)	{
			logger.error("保存或者更新流程监控设置：",e);
		}
	}
	
	
	/**
	 * Copies the editable fields onto the stored entity and updates that entity, not pm, so
	 * createTime and any field not copied keep their stored values.
	 */
	private void saveOrUpdatePM(ProcessMonitor pm, Long id, Date now) {
		ProcessMonitor oldPM = getById(id);
		//通过id获取流程监控是否存在，否则新建
		if(oldPM != null){
			oldPM.setMonitoringObject(pm.getMonitoringObject());
			oldPM.setMonitoringCycle(pm.getMonitoringCycle());
			oldPM.setIncressRangeThreshold(pm.getIncressRangeThreshold());
			oldPM.setReductionRangeThreshold(pm.getReductionRangeThreshold());
			oldPM.setNoticeReceiver(pm.getNoticeReceiver());
			oldPM.setNoticeReceiverText(pm.getNoticeReceiverText());
			oldPM.setIsSendMsg(pm.getIsSendMsg());
			oldPM.setUpdateTime(new Date());
			oldPM.setTableName(pm.getTableName());
			oldPM.setFieldName(pm.getFieldName());
			oldPM.setFormName(pm.getFormName());
			oldPM.setTemplateSubject(pm.getTemplateSubject());
			oldPM.setFieldNameDisplay(pm.getFieldNameDisplay());
			oldPM.setIsSendMsg(pm.getIsSendMsg());
			oldPM.setFormId(pm.getFormId());
			update(oldPM);
		}else{
			// The caller's id is kept here, unlike the id-less branch, which calls setIdIfNew
			// first.
			pm.setCreateTime(now);
			pm.setUpdateTime(now);
			save(pm);
		}
	}
	
	
	@Override
	public void doCdpCal(String dateTime, String businessType) {
		HashMap<String, String> data = new HashMap<>();
		// Appends seconds to a minute-precision value, for example "10:15" becomes "10:15:00".
		data.put("currDate", dateTime + ":00");
		data.put("businessType", businessType);
		sendToCDP(CDPEnums.actionType.cdpTest.getKey(), data);
	}
	
	private void sendToCDP(int actionType, HashMap data) {
		//判断CDP是否已开启
		isEnabled = "true".equals(SystemProperties.getInstance().getProperty("cdp.enabled"));
		DataSender dataSender = getDataSender(actionType);
		try {
			// The record carries the action type, a creation time in epoch milliseconds, the
			// current user's id and the payload map under "data".
			HashMap record = new HashMap();
			record.put("type", actionType);
			record.put("createDate", System.currentTimeMillis());
			record.put("operator", AppContext.currentUserId());
			record.put("data", data);
			dataSender.send(record);
		} catch (BusinessException e) {
			logger.error("send data error：" + e.getLocalizedMessage(), e);
		}
	}


	public void setProcessMonitorDao(ProcessMonitorDao processMonitorDao) {
		this.processMonitorDao = processMonitorDao;
	}
	
}
