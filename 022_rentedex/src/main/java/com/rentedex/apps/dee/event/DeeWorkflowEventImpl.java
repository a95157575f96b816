/*
 * Runs a configured DEE task whenever a collaboration workflow reaches one of its lifecycle hooks
 * (start, stop, cancel, process finished, finish work item, step back, take back, and the matching
 * before-hooks). Every hook delegates to exeDeeTask, which loads the bound task XML, turns the
 * current form data into Parameters, optionally checks a run record so a task runs only once per
 * activity, executes it through DeeBroker and reads the returned status. A failure reported by the
 * task becomes an exception tagged "#ONEERROR#". getExceptionMsg turns any exception into an alert
 * result: before-hooks return it to the workflow, while after-hooks discard it. The DAOs and
 * managers are injected through the setters and must be set before any hook fires.
 */
package com.rentedex.apps.dee.event;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.dee.dao.DeeEventBindDao;
import com.rentedex.apps.dee.dao.DeeFormDevEventDao;
import com.rentedex.apps.dee.dao.DeeNodeEventBindDao;
import com.rentedex.apps.dee.po.DeeEventBind;
import com.rentedex.apps.dee.po.DeeFormDevEvent;
import com.rentedex.apps.dee.po.DeeNodeEventBind;
import com.rentedex.apps.dee.util.Constants;
import com.rentedex.apps.dee.util.DeeBroker;
import com.rentedex.apps.dee.util.DeeUtils;
import com.rentedex.apps.dee.util.FlowFormUtil;
import com.rentedex.apps.dee.util.WorkflowEventUtil;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.ctp.cap.api.manager.CAPFormManager;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.event.AbstractWorkflowEvent;
import com.rentedex.ctp.workflow.event.WorkflowEventAdvancePageInfo;
import com.rentedex.ctp.workflow.event.WorkflowEventData;
import com.rentedex.ctp.workflow.event.WorkflowEventResult;
import com.rentedex.ctp.workflow.util.WorkflowEventConstants;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.util.DocumentUtil;
import com.rentedex.v3x.dee.util.SpecialKeyUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * DEE工作流事件
 * 
 */
public class DeeWorkflowEventImpl extends AbstractWorkflowEvent {

	private static final Log log = CtpLogFactory.getLog(DeeWorkflowEventImpl.class);

	/**
	 * Supplies the task XML for operations whose key contains "start", looked up by the advance
	 * config id.
	 */
	private DeeEventBindDao deeEventBindDao;
	/**
	 * Supplies the task XML for every other operation, looked up by summary id and advance config
	 * id.
	 */
	private DeeNodeEventBindDao nodeEventBindDao;

	/**
	 * Decides whether the form is a CAP4 form, which selects the bean types read from the business
	 * data.
	 */
	private CAPFormManager capFormManager;
	private AffairManager affairManager;

	/**
	 * Stores run records that keep a doOnce "0" task from running again for the same activity,
	 * event, summary and execute type.
	 */
	private DeeFormDevEventDao deeFormDevEventDao;

	@Override
	public String getId() {
		return "DEE";
	}

	@Override
	public String getLabel() {
		return ResourceUtil.getString("dee.workflow.event.trigger");// @I18n标签信息
	}

	@Override
	public WorkflowEventConstants.WorkflowEventType getType() {
		return WorkflowEventConstants.WorkflowEventType.DEETrigger;
	}

	@Override
	public ApplicationCategoryEnum getAppName() {
		return ApplicationCategoryEnum.collaboration;
	}

	@Override
	public WorkflowEventAdvancePageInfo getOpenPageInfo() {
		WorkflowEventAdvancePageInfo info = new WorkflowEventAdvancePageInfo();
		// The random parameter carries the current time in milliseconds, so each open gets a
		// distinct URL. The task fields are passed empty.
		info.setUrl("/rentedex/dee/deeDesign.do?method=setDEETask&isCanChange=true&flowHighSet=flowHighSet&random="
				+ System.currentTimeMillis() + "&taskId=&" + "taskParam=&taskField=&taskResult=");
		info.setWindowWidth(500);
		info.setWindowHeight(300);
		return info;
	}

	@Override
	public void onStart(WorkflowEventData data) {
		try {
			exeDeeTask(data, "dee.workflow.event.start", "flowEventStart");
		} catch (Exception e) {
			getExceptionMsg(e);
		}
	}

	@Override
	public WorkflowEventResult onBeforeStart(WorkflowEventData data) {
		try {
			// The key "dee.workflow.event.beforestart" also contains "start", so this hook reads
			// its XML from deeEventBindDao, like onStart.
			exeDeeTask(data, "dee.workflow.event.beforestart", "flowEventBeforeStart");
		} catch (Exception e) {
			return getExceptionMsg(e);
		}

		// Returns null when the task ran without error; otherwise it returns the alert built by
		// getExceptionMsg.
		return null;
	}

	@Override
	public void onStop(WorkflowEventData data) {
		try {
			exeDeeTask(data, "dee.workflow.event.stop", "flowEventStop");
		} catch (Exception e) {
			getExceptionMsg(e);
		}
	}

	@Override
	public WorkflowEventResult onBeforeStop(WorkflowEventData data) {
		try {
			exeDeeTask(data, "dee.workflow.event.beforestop", "flowEventBeforeStop");
		} catch (Exception e) {
			return getExceptionMsg(e);
		}

		return null;
	}

	@Override
	public void onCancel(WorkflowEventData data) {
		try {
			exeDeeTask(data, "dee.workflow.event.cancel", "flowEventCancel");
		} catch (Exception e) {
			getExceptionMsg(e);
		}
	}

	@Override
	public WorkflowEventResult onBeforeCancel(WorkflowEventData data) {
		try {
			exeDeeTask(data, "dee.workflow.event.beforecancel", "flowEventBeforeCancel");
		} catch (Exception e) {
			return getExceptionMsg(e);
		}

		return null;
	}

	@Override
	public void onProcessFinished(WorkflowEventData data) {
		try {
			exeDeeTask(data, "dee.workflow.event.finished", "flowEventProcessFinished");
		} catch (Exception e) {
			getExceptionMsg(e);
		}
	}

	@Override
	public WorkflowEventResult onBeforeProcessFinished(WorkflowEventData data) {
		try {
			exeDeeTask(data, "dee.workflow.event.beforeFinished", "flowEventBeforeFinished");
		} catch (Exception e) {
			return getExceptionMsg(e);
		}

		return null;
	}

	@Override
	public WorkflowEventResult onBeforeFinishWorkitem(WorkflowEventData data) {
		try {
			exeDeeTask(data, "dee.workflow.event.beforedo", "flowEventBeforeFinishWorkitem");
		} catch (Exception e) {
			return getExceptionMsg(e);
		}
		return null;
	}

	@Override
	public void onFinishWorkitem(WorkflowEventData data) {
		try {
			// Affairs that come from added nodes (sign-ins, countersigns, circulation) are
			// skipped, so only ordinary node submissions run the task.
			CtpAffair affair = affairManager.get(data.getAffairId());
			boolean isAdd = affairManager.isAddNodeAffair(affair);
			if (isAdd) {
				log.info("工作流节点触发提交后事件加签,只会,当前会签,多级会签,传阅,不执行dee任务");
				return;
			}

			// 多个并行节点只在最后一个提交时触发事件
			String currentNodeLast = data.getCurrentNodeLast();
			if (!"true".equals(currentNodeLast)) {
				log.info("工作流节点触发提交后事件多个并行节点提交默认只有最后一个提交 才触发dee任务");
				return;
			}

			exeDeeTask(data, "dee.workflow.event.do", "flowEventFinishWorkitem");
		} catch (Exception e) {
			getExceptionMsg(e);
		}
	}

	@Override
	public WorkflowEventResult onBeforeStepBack(WorkflowEventData data) {
		try {
			exeDeeTask(data, "dee.workflow.event.beforestepback", "flowEventBeforeStepBack");
		} catch (Exception e) {
			return getExceptionMsg(e);
		}

		return null;
	}

	@Override
	public void onStepBack(WorkflowEventData data) {
		try {
			exeDeeTask(data, "dee.workflow.event.stepback", "flowEventStepBack");
		} catch (Exception e) {
			getExceptionMsg(e);
		}
	}

	@Override
	public WorkflowEventResult onBeforeTakeBack(WorkflowEventData data) {

		try {
			exeDeeTask(data, "dee.workflow.event.beforetakeback", "flowEventBeforeTakeBack");
		} catch (Exception e) {
			return getExceptionMsg(e);
		}

		return null;
	}

	@Override
	public void onTakeBack(WorkflowEventData data) {
		try {
			exeDeeTask(data, "dee.workflow.event.takeback", "flowEventTakeBack");
		} catch (Exception e) {
			getExceptionMsg(e);
		}
	}

	/**
	 * 执行dee任务
	 * 
	 * operation：操作类型 executeType:执行事件标识
	 * 
	 * @throws BusinessException
	 */
	public void exeDeeTask(WorkflowEventData data, String operation, String executeType) throws Exception {
		String deeXml = "";
		// A null or non-numeric advance config id throws here; the calling hook reports it with
		// the generic error message.
		Long id = Long.parseLong(data.getAdvanceCfgId());
		log.info("dee开始执行流程开发高级任务，绑定任务id：" + id);

		ColSummary summary = null;

		// Operations containing "start" have no summary to key on, so they use the event-level
		// binding; all other operations use the node binding for the summary.
		if (operation != null && operation.contains("start")) {
			DeeEventBind deeEB = deeEventBindDao.getDeeEventBindById(id);
			deeXml = deeEB.getContent();
		} else {
			Long summaryId = data.getSummaryId();
			// summaryId 缺失时从 summary 对象获取
			summary = (ColSummary) data.getSummaryObj();
			// A summary id of null or -1 counts as missing, and the id of the summary object is
			// used in its place.
			if (summary != null && (summaryId == null || summaryId == -1)) {
				summaryId = summary.getId();
			}
			// This only logs; the lookup below still runs with the missing value. If no binding is
			// found, the resulting exception surfaces through the hook as the generic alert.
			if (summaryId == null || summaryId == -1) {
				log.error("工作流执行任务获取任务异常，summaryId：" + summaryId);
			}
			log.info("dee开始执行流程开发高级任务，summaryId：" + summaryId);
			DeeNodeEventBind bind = this.nodeEventBindDao.queryByEventId(summaryId, id);
			deeXml = bind.getEventBind();
		}

		Map<String, Object> map = data.getBusinessData();

		// Without business data there are no form beans, so the task is rejected with a
		// BusinessException. The hook turns it into the generic alert, because the message lacks
		// "#ONEERROR#".
		if (map == null) {
			String msg = "工作流执行任务获取表单数据异常，data.getBusinessData() is null";
			log.error(msg);
			throw new BusinessException(msg);
		}

		Long masterId = null;
		String formData = null;
		String formBeanName = null;
		Parameters deeParams = new Parameters();

		Long formId = Long.valueOf(data.getFormApp());

		/* 判断表单是否来此CAP4 */

		boolean isCap4 = capFormManager.isCAP4Form(formId);
		// Both branches read the keys "formBean" and "formDataBean" but cast them to different
		// bean types, so the CAP4 check must come first.
		if (isCap4) {
			FormBean formBean4 = (FormBean) map.get("formBean");
			FormDataMasterBean formDataMasterBean4 = (FormDataMasterBean) map.get("formDataBean");
			masterId = formDataMasterBean4.getId();
			formData = WorkflowEventUtil.createCap4XMLStr(formBean4, formDataMasterBean4);
			formBeanName = formBean4.getFormName();
			WorkflowEventUtil.processCap4DeeParamsValue(WorkflowEventUtil.getDeeParam(deeXml), deeParams, formBean4,
					formDataMasterBean4);
		} else {
			com.rentedex.ctp.form.bean.FormBean formBean = (com.rentedex.ctp.form.bean.FormBean) map.get("formBean");
			com.rentedex.ctp.form.bean.FormDataMasterBean formDataMasterBean = (com.rentedex.ctp.form.bean.FormDataMasterBean) map
					.get("formDataBean");
			masterId = formDataMasterBean.getId();
			// When the legacy form bean is missing, formData and formBeanName stay null, but
			// parameter processing still runs with the null bean.
			if (formBean != null) {
				formData = WorkflowEventUtil.createXMLStr(formBean, formDataMasterBean);
				formBeanName = formBean.getFormName();
			} else {
				log.error("工作流执行dee任务获取formBean为null");
			}
			WorkflowEventUtil.processDeeParamsValue(WorkflowEventUtil.getDeeParam(deeXml), deeParams, formBean,
					formDataMasterBean);
		}

		// The task string array must have four entries to execute. Entry 0 is the task id and is
		// also written to the run record.
		String[] taskStrs = DeeUtils.getDeeInfo(deeXml);
		String taskId = taskStrs[0];
		DeeFormDevEvent devEvent = null;
		Map<String, Object> extDataMap = data.getExtData();
		log.info("extDataMap:" + extDataMap.toString());
		String eventStr = (String) extDataMap.get("EVENT_DATA");// 事件缓存信息
		log.info("eventStr:" + eventStr);
		// EVENT_DATA is a JSON list of maps. Each map's eventCase (a bind id) is mapped to its
		// doOnce flag, and a later duplicate eventCase overwrites an earlier one. For example,
		// [{"eventCase":"123","doOnce":"0"}] with id 123 gives doOnce "0".
		List<Map<String, Object>> list = (List<Map<String, Object>>) JSONUtil.parseJSONString(eventStr);
		Map<String, String> strMap = new HashMap<String, String>();
		for (Map m : list) {
			strMap.put((String) m.get("eventCase"), (String) m.get("doOnce"));
		}
		log.info("strMap:" + strMap.toString());
		String doOnce = strMap.get(id.toString());// 判断事前事件是否需要一次操作
		log.info("doOnce:" + doOnce);
		// The once-only guard applies only to operations not containing "start" whose doOnce flag
		// is exactly "0"; every other case runs the task each time.
		if (operation != null && (!operation.contains("start")) && "0".equals(doOnce)) {
			Long affairId = data.getAffairId();
			log.info("dee开始执行流程开发高级任务，affairId：" + affairId);
			Long summaryId = data.getSummaryId();
			Long activityId = -1l;
			Long formAppId = -1l;
			// Cancel operations key the record on the summary id and leave formAppId at -1. Other
			// operations take both values from the affair, or keep -1 when the affair is missing.
			if (operation != null && operation.contains("cancel")) {
				activityId = summaryId;
			} else {
				CtpAffair affair = this.affairManager.get(affairId);
				if (affair == null) {
					log.error("工作流执行任务获取affair异常，affair is null，操作：" + operation);
				} else {
					activityId = affair.getActivityId();
					formAppId = affair.getFormAppId();
				}
			}
			log.info("dee开始执行流程开发高级任务，activityId：" + activityId);

			devEvent = deeFormDevEventDao.getDeeFormDevEventById(activityId, Long.toString(id), summaryId, executeType);
			// With no record yet, a placeholder with state "false" is saved. If the save throws,
			// for example because a matching record already exists, the record is read again so
			// its state can be checked.
			if (devEvent == null) {
				/* dee任务运行记录 */
				devEvent = new DeeFormDevEvent();
				devEvent.setId(activityId);
				devEvent.setEventId(Long.toString(id));
				devEvent.setSummaryId(summaryId);
				devEvent.setOperationId("workflow not exist");// 高级任务表id
				devEvent.setOperationType(executeType);// 执行事件标识
				devEvent.setTaskId(taskId);
				devEvent.setTaskName("workflow not exist");// 系统主题
				devEvent.setOperationModel("workflow not exist");// 执行方式
				devEvent.setContent("workflow not exist");// 执行内容dee任务内容
				devEvent.setDealAttitude("workflow not exist");// 执行时能点击的按钮
				devEvent.setFormAppId(formAppId);
				devEvent.setCreateDate(new Date());
				devEvent.setOperationState("false");
				boolean flag = insertDeeFormEvent(devEvent);
				if (!flag) {
					devEvent = deeFormDevEventDao.getDeeFormDevEventById(activityId, Long.toString(id), summaryId,
							executeType);
				}
			}
			// State "true" is set only after a successful run, so a task that already succeeded is
			// not executed again.
			if (devEvent != null && "true".equals(devEvent.getOperationState())) {
				return;
			}
		}

		Map<String, String> formFlow_Data = FlowFormUtil.getFlowFormData(operation, formBeanName);
		// Only the non-start path sets summary. There, the flow data built from the operation and
		// form name is replaced by one built from the summary subject, summary id and operation.
		if (summary != null) {
			formFlow_Data = FlowFormUtil.getFlowFormData(summary.getSubject(),
					Long.toString(summary.getId()), operation);
		}
		deeParams.add("formFlow_Data", formFlow_Data);
		deeParams.add("FormData", formData);
		deeParams.add("masterId", masterId);
		deeParams.add("a8AffairId", data.getAffairId());
		deeParams.add("a8DeeAttitude", operation);
		// The operation mode is always passed as block, which matches reading a deeblockrtn result
		// below.
		deeParams.add("a8DeeOperationMode", Constants.EventModel.block.name());
		deeParams.add("a8SummaryId", data.getSummaryId());
		Object attritude = map.get("attribute");
		Object commentContent = map.get("commentContent");
		deeParams.add("A8Attitude", attritude);
		deeParams.add("A8CommentContent", commentContent);
		DeeBroker deeBroker = new DeeBroker();
		if (taskStrs.length == 4) {
			String reason = "#NOERROR#";
			// Entries 3 and 2 are passed in that order after the parameters, the reverse of their
			// array order.
			Document document = deeBroker.execute(taskStrs[0], taskStrs[1], null, deeParams, taskStrs[3], taskStrs[2],
					"true");
			// Form write-back runs before the status is read, so results are written even when the
			// task then reports "F".
			DeeUtils.handFormWriter(document, data);
			// If any expected element is missing, the exception is only logged, reason stays
			// "#NOERROR#", and the run is treated as a success.
			try {
				Document.Element rootElement = document.getRootElement();
				Document.Element element = rootElement.getChild("deeblockrtn");
				Document.Element row = element.getChild("row");
				String deeStatus = row.getChild("deestatus").getValue().toString();

				if ("F".equalsIgnoreCase(deeStatus)) {
					reason = row.getChild("reason") != null && row.getChild("reason").getValue() != null
							? row.getChild("reason").getValue().toString()
							: ResourceUtil.getString("dee.exedee.msg.error");
					// When a reason element exists, its serialized XML overrides the text value.
					// The code drops everything up to and including "<reason>" (indexOf plus 8)
					// and the last 9 characters, the length of "</reason>", then rewrites
					// "<br></br>" as "<br/>".
					if (row.getChild("reason") != null) {
						String str = DocumentUtil.toXML(row.getChild("reason"));
						reason = str.substring(str.indexOf("<reason>") + 8, str.length() - 9).replace("<br></br>",
								"<br/>");
					}
					reason = SpecialKeyUtil.unescape(reason);
				}
			} catch (Exception e) {
				log.info("工作流触发任务没有调用高级开发字符串");
			}

			/**
			 * 事前事件 错误时候 可以有页面提示
			 */
			if (!"#NOERROR#".equals(reason)) {
				// The "#ONEERROR#" prefix tells getExceptionMsg to show this reason instead of the
				// generic message.
				throw new Exception("#ONEERROR#" + reason);
			}
			// The record is marked "true" only after a successful run; a failed run throws above
			// and leaves "false", so the task runs again next time.
			if (operation != null && (!operation.contains("start")) && "0".equals(doOnce)) {
				if (null != devEvent) {
					devEvent.setOperationState("true");
					deeFormDevEventDao.updateDeeFormDevEvent(devEvent);
				} else {
					log.error("dee任务解析出错,devEvent is null");
				}
			}

		} else {
			// With a task string of the wrong length, nothing executes and no exception is raised,
			// so the hook finishes without an alert.
			log.error("dee任务解析出错, 参数配置：" + Arrays.toString(taskStrs));
		}
	}

	/**
	 * Returns true only if the save completes. Any exception is swallowed and logged at info
	 * level, and false tells the caller to re-read the existing record.
	 */
	private boolean insertDeeFormEvent(DeeFormDevEvent event) {
		boolean flag = false;
		try {
			deeFormDevEventDao.saveDeeFormDevEvent(event);
			flag = true;
		} catch (Exception ex) {
			log.info("dee工作流触发记录已存在", ex);
		}
		return flag;
	}

	/**
	 * Converts a failure into an alert result. In the void handlers the result is discarded, so a
	 * "#ONEERROR#" failure there is logged but not shown.
	 */
	private WorkflowEventResult getExceptionMsg(Exception e) {
		WorkflowEventResult result = new WorkflowEventResult();
		// A null message takes the else branch, which logs the stack trace and shows the generic
		// message.
		if (e.getMessage() != null && e.getMessage().contains("#ONEERROR#")) {
			log.error("DEE触发流程绑定事件：" + e.getMessage());
			// replaceAll treats its first argument as a regex, but "#ONEERROR#" holds no special
			// characters, so every occurrence is removed literally.
			result.setAlertMessage(e.getMessage().replaceAll("#ONEERROR#", ""));
		} else {
			log.error("DEE触发流程绑定事件：" + e.getMessage(), e);
			result.setAlertMessage(ResourceUtil.getString("dee.exedee.msg.error"));
		}
		return result;
	}

	public void setDeeEventBindDao(DeeEventBindDao deeEventBindDao) {
		this.deeEventBindDao = deeEventBindDao;
	}

	public void setNodeEventBindDao(DeeNodeEventBindDao nodeEventBindDao) {
		this.nodeEventBindDao = nodeEventBindDao;
	}

	public void setCapFormManager(CAPFormManager capFormManager) {
		this.capFormManager = capFormManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setDeeFormDevEventDao(DeeFormDevEventDao deeFormDevEventDao) {
		this.deeFormDevEventDao = deeFormDevEventDao;
	}

}
