/*
 * Turns form field values into task parameters, and those parameters into new tasks, task updates
 * and task feedback. putTaskParams fills a map keyed by task codes and sets the flags startIsDate,
 * endIsDate, hasAttachments and hasFeedbackAttachments. constructionTask and updateTask both apply
 * the shared fields through setTaskPublicInfo. getTaskFeedback builds a separate map from the same
 * kind of parameters. baseValidate and throwValidateException check raw field values against the
 * type each TriggerConfigEnum entry expects. They throw ValidateException with a localized
 * message.
 */
package com.rentedex.ctp.form.modules.trigger.task;

import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.RemindTimeEnums;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TriggerTaskUtil {

	private final static Log	log	= LogFactory.getLog(TriggerTaskUtil.class);

	/**
	 * 根据传入的参数，构造TaskInfo
	 * 
	 * @param params
	 * @param user
	 * @return
	 */
	public static TaskInfo constructionTask(Map<String, Object> params, User user) {
		// A new task is always a root task: no parent (-1), its own id as root, and a logical path
		// made of the id alone.
		TaskInfo taskInfo = new TaskInfo();
		// id
		taskInfo.setNewId();
		// 设置公共属性
		setTaskPublicInfo(taskInfo, params);
		// Every other shared field comes from setTaskPublicInfo, which must run before the status
		// check below reads the planned start time.
		taskInfo.setRiskLevel(0);
		// 进度0
		taskInfo.setFinishRate(0F);
		taskInfo.setParentTaskSubject("");
		taskInfo.setParentTaskId(-1L);
		// The path holds no dots, so the split gives one element and the depth is 1. For example,
		// id 123 gives path "123" and depth 1.
		taskInfo.setLogicalPath(taskInfo.getId().toString());
		taskInfo.setLogicalDepth(taskInfo.getLogicalPath().split("[.]").length);
		taskInfo.setRootTaskId(taskInfo.getId());
		// 默认权重 0
		taskInfo.setWeight(0f);
		// 默认都不提醒
		taskInfo.setRemindStartTime(RemindTimeEnums.no.getKey());
		taskInfo.setRemindEndTime(RemindTimeEnums.no.getKey());
		// 触发器相关字段
		taskInfo.setSourceId((Long) params.get("source_id"));
		taskInfo.setSourceType((Integer) params.get("source_type"));
		taskInfo.setSourceRecordId((Long) params.get("source_record_id"));

		Date now = new Date();
		taskInfo.setCreateTime(now);
		taskInfo.setUpdateTime(now);

		// A start later than now gives notstarted; a start at or before now gives marching.
		if (now.compareTo(taskInfo.getPlannedStartTime()) < 0) {
			// 未开始
			taskInfo.setStatus(TaskStatus.notstarted.getKey());
		}
		else {
			// 进行中
			taskInfo.setStatus(TaskStatus.marching.getKey());
		}
		// user must be non-null; its id is both creator and updater.
		taskInfo.setCreateUser(user.getId());
		taskInfo.setUpdateUser(user.getId());
		taskInfo.setAccountId(user.getAccountId());

		// 默认新建任务没有设置发送到日程
		taskInfo.setImportToCalendar(false);

		return taskInfo;
	}

	/**
	 * 验证字段值是否成功
	 * 
	 * @param key
	 *            值
	 * @param taskCode
	 *            映射code
	 * @return true：不存在，false：存在
	 */
	private static boolean enumNotExist(int key, String taskCode) {
		// 是否不存在
		boolean b = false;
		// The key is checked against the enum that matches taskCode, and milestone accepts only 0
		// or 1. An unrecognized taskCode leaves b false, so the value counts as existing.
		if (TriggerConfigEnum.importantLevel.getTaskCode().equals(taskCode)) {
			// 重要程度
			b = null == ImportantLevelEnums.findByKey(key);
		}
		else if (TriggerConfigEnum.milestone.getTaskCode().equals(taskCode)) {
			// 是否里程碑
			b = key != 0 && key != 1;
		}
		else if (TriggerConfigEnum.status.getTaskCode().equals(taskCode)) {
			// 任务状态
			b = null == TaskStatus.findByKey(key);
		}
		else if (TriggerConfigEnum.riskLevel.getTaskCode().equals(taskCode)) {
			// 风险等级
			b = null == RiskEnums.findByKey(key);
		}
		return b;
	}

	/**
	 * 负责人和参与人数据有重合,则取相对领导层的数据,这个方法就是去重复的id的.这样最后的到的id就分配到负责人/参与人,而不是两者都有
	 * 
	 * @param undeterminedData
	 * @param leaderData
	 * @return
	 */
	public static String removeRepeatId(String undeterminedData, String leaderData) {
		// Keeps the ids of undeterminedData that do not appear in leaderData, in their original
		// order and still comma-joined. For example, "1,2,3" against "2" gives "1,3". Matching is
		// exact string equality, so " 2" is not removed by "2", and duplicates in undeterminedData
		// stay. A blank input gives "". leaderData must be non-null whenever undeterminedData is
		// not blank.
		StringBuilder sb = new StringBuilder();
		if (StringUtils.isNotBlank(undeterminedData)) {
			String[] undelist = undeterminedData.split(",");
			for (String und : undelist) {
				if (!Arrays.asList(leaderData.split(",")).contains(und)) {
					sb.append(",").append(und);
				}
			}
			// 删首个,
			if (sb.length() != 0)
				sb.deleteCharAt(0);
		}
		return sb.toString();
	}

	/**
	 * 对表单值进行类型校验
	 * 
	 * @param _enum
	 * @param value
	 * @param fieldBean
	 * @throws ValidateException
	 */
	public static void baseValidate(TriggerConfigEnum _enum, Object value, FormFieldBean fieldBean) throws ValidateException {
		// A null value fails only for a required entry. A non-null value is checked against the
		// class name returned by getClassType.
		if (value == null) {
			if (_enum.getIsRequired()) {
				throwValidateException(ValidateException.NOT_NULL, fieldBean, _enum.getTaskDisplay());
			}
		}
		else {
			if ("java.lang.String".equals(_enum.getClassType())) {
				// throwValidateException always throws, so a type error stops here before the
				// blank check runs.
				if (!(value instanceof String)) {
					// 类型错误
					throwValidateException(ValidateException.TYPE_ERROR, fieldBean, _enum.getTaskDisplay());
				}
				// A required string that is empty or whitespace only counts as missing.
				if (_enum.getIsRequired() && StringUtils.isBlank(value.toString())) {
					// 字符串被转换后为空字符，即异常
					throwValidateException(ValidateException.NOT_NULL, fieldBean, _enum.getTaskDisplay());
				}
			}
			if ("java.lang.Integer".equals(_enum.getClassType())) {
				if (!(value instanceof Integer)) {
					// 类型错误
					throwValidateException(ValidateException.TYPE_ERROR, fieldBean, _enum.getTaskDisplay());
				}
			}
			if ("java.lang.Long".equals(_enum.getClassType())) {
				if (!(value instanceof Long)) {
					// 类型错误
					throwValidateException(ValidateException.TYPE_ERROR, fieldBean, _enum.getTaskDisplay());
				}
			}
			if ("java.lang.Date".equals(_enum.getClassType())) {
				if (!(value instanceof Date)) {
					// 类型错误
					throwValidateException(ValidateException.TYPE_ERROR, fieldBean, _enum.getTaskDisplay());
				}
			}
		}
	}

	/**
	 * 根据错误类型抛出异常
	 * 
	 * @param errorType
	 * @throws ValidateException
	 */
	private static void throwValidateException(int errorType, FormFieldBean fieldBean, String taskAttr) throws ValidateException {
		// The generic message stays when errorType matches neither code.
		String message = ResourceUtil.getString("taskmanage.message.wrong");
		if (ValidateException.NOT_NULL == errorType) {
			// 【不能为空】输出异常信息
			message = ResourceUtil.getString("taskmanage.trigger.linkage.field.not.empty", fieldBean.getDisplay(), taskAttr);
		}
		else if (ValidateException.TYPE_ERROR == errorType) {
			// 【类型有误】输出异常信息
			message = ResourceUtil.getString("taskmanage.trigger.linkage.field.mismatch", fieldBean.getDisplay(), taskAttr);
		}
		if (log.isInfoEnabled()) {
			// The log line adds the owning table name and field display in front of the message.
			// It is built only when info logging is on.
			String msg = MessageFormat.format(ResourceUtil.getString("taskmanage.message.formFeild"), fieldBean.getOwnerTableName(), fieldBean.getDisplay()) + message;
			log.info(msg);
		}
		throw new ValidateException(message);
	}

	/**
	 * Reads the form field named createFieldName and validates it under the createUser rules. It
	 * returns -1 when the value is null. A non-numeric value throws NumberFormatException.
	 */
	public static long getSenderId(FormDataMasterBean masterBean, TriggerConfigEnum _enum, String createFieldName) throws ValidateException, BusinessException {
		FormFieldBean createUserField = masterBean.getFieldBeanByFieldName(createFieldName);
		Object value = masterBean.getFieldValue(createFieldName);
		baseValidate(TriggerConfigEnum.createUser, value, createUserField);
		return value == null ? -1l : Long.valueOf(value.toString());
	}

	/**
	 * 根据传入的参数,修改taskInfo
	 * 
	 * @param params
	 * @param user
	 * @return
	 */
	public static TaskInfo updateTask(Map<String, Object> params, User user, TaskInfo taskInfo) {
		// Only the shared fields, update time and update user change. Id, creator, status, source
		// fields and tree position keep their values.
		setTaskPublicInfo(taskInfo, params);

		// 修改updateTime
		taskInfo.setUpdateTime(new Date());
		// 修改修改人
		taskInfo.setUpdateUser(user.getId());

		return taskInfo;
	}

	/**
	 * 设置task公共属性信息
	 * 
	 * @param taskInfo
	 * @param params
	 */
	private static void setTaskPublicInfo(TaskInfo taskInfo, Map<String, Object> params) {
		// 设置主题
		taskInfo.setSubject(ParamUtil.getString(params, "subject"));

		// Stays true only when the resulting task spans whole days.
		boolean isFullTime = true;
		// 是否是日期,非日期的带有时分秒
		Boolean startIsDate = (Boolean) params.get("startIsDate");
		Boolean endIsDate = (Boolean) params.get("endIsDate");
		// 开始时间
		Date startTime = (Date) params.get("starttime");
		// 结束日期
		Date endTime = (Date) params.get("endtime");

		// -------------开始----------------根据相应条件设置开始日期
		if (checkTaskTime(startTime, endTime)) {
			// Unboxing throws NullPointerException if putTaskParams never set startIsDate.
			if (startIsDate) {
				// 设置为全天事件
				startTime = Datetimes.getTodayFirstTime(startTime);
				// The end uses the already truncated start, so both bounds fall on the start's
				// day.
				endTime = Datetimes.getTodayLastTime(startTime);
			}
			else {
				isFullTime = false;
				// 给结束时间加一小时
				Calendar c = Calendar.getInstance();
				c.setTime(startTime);
				// Adding one hour rolls into the next day when the start is in the last hour.
				c.add(Calendar.HOUR, 1);
				endTime = c.getTime();
			}
		}
		else {
			// Otherwise the task is full-day only when both ends are dates. In a mixed case, only
			// the date side is stretched to its day boundary.
			isFullTime = startIsDate && endIsDate;
			if (isFullTime) {
				// 为全天事件
				startTime = Datetimes.getTodayFirstTime(startTime);
				endTime = Datetimes.getTodayLastTime(endTime);
			}
			else {
				if (startIsDate) {
					startTime = Datetimes.getTodayFirstTime(startTime);
				}
				if (endIsDate) {
					endTime = Datetimes.getTodayLastTime(endTime);
				}
			}
		}

		taskInfo.setFullTime(isFullTime);
		// 任务开始时间
		taskInfo.setPlannedStartTime(startTime);
		// 任务结束时间
		taskInfo.setPlannedEndTime(endTime);

		// -------------开始----------------设置负责人等

		// 负责人
		String managers = ParamUtil.getString(params, "managers");
		// 参与人
		String participators = ParamUtil.getString(params, "participators", "");
		// 督导人
		String inspectors = ParamUtil.getString(params, "inspectors", "");

		// 设置负责人
		taskInfo.setManagers(managers);
		// 负责人和参与人数据有重合,则取相对领导层的数据,这个方法就是去重复的id的.
		// 这样最后的到的id就分配到负责人/参与人,而不是两者都有
		participators = removeRepeatId(participators, managers);
		// 设置参与人
		taskInfo.setParticipators(participators);
		// 去掉与负责人、参与人重复的督导人id
		inspectors = removeRepeatId(inspectors, managers + "," + participators);
		// 设置督导人
		taskInfo.setInspectors(inspectors);

		// -------------结束----------------设置负责人等

		// 设置附件
		taskInfo.setHasAttachments(null == params.get("hasAttachments") ? false : (Boolean) params.get("hasAttachments"));

		// 设置内容
		taskInfo.setContent(ParamUtil.getString(params, "content", ""));

		// 设置重要程度
		taskInfo.setImportantLevel(ParamUtil.getInt(params, "importantLevel", ImportantLevelEnums.general.getKey()));

		// 是否里程碑
		taskInfo.setMilestone(ParamUtil.getInt(params, "milestone", 0));

		// 设置所属项目
		taskInfo.setProjectId(ParamUtil.getLong(params, "projectId", -1L));

		// 所属项目阶段
		taskInfo.setProjectPhaseId(ParamUtil.getLong(params, "projectPhaseId", 1L));
	}

	/**
	 * 反馈
	 * 
	 * @param params
	 * @param task
	 * @param backTaskList
	 * @return
	 * @throws ValidateException
	 */
	public static Map<String, Object> getTaskFeedback(Map<String, Object> params, TaskInfo task, List<String> backTaskList) throws ValidateException {
		// 状态,防止enum中不存在的。
		int status = ParamUtil.getInt(params, "status", task.getStatus());
		// A status that the enum does not know falls back to the task's current status.
		if (enumNotExist(status, TriggerConfigEnum.status.getTaskCode())) {
			status = task.getStatus();
		}
		// 进度,由进度计算完成和未开始状态
		String finishrate_text = "0";
		// Finish rate depends on status. Notstarted forces "0" and finished forces "100". Any
		// other status takes the supplied rate, but only when it lies in 0..100; otherwise it
		// stays "0".
		if (TaskStatus.notstarted.getKey() == status) {
			// 未开始
			finishrate_text = "0";
		}
		else if (TaskStatus.finished.getKey() == status) {
			// 已经完成
			finishrate_text = "100";
		}
		else if (null != params.get(TriggerConfigEnum.finishRate.getTaskCode())) {
			BigDecimal finishRate = (BigDecimal) params.get(TriggerConfigEnum.finishRate.getTaskCode());
			if (checkTaskFinishRate(finishRate)) {
				finishrate_text = finishRate.toString();

				// The comparison is on the text "100", so a marching status with rate 100 becomes
				// "0", while a rate of 100.0 keeps "100.0".
				if ((TaskStatus.canceled.getKey() == status || TaskStatus.marching.getKey() == status) && "100".equals(finishRate.toString())) {
					// 进度为100，状态为取消和进行中的，都重置为零
					finishrate_text = "0";
				}
			}
		}
		// 风险
		int riskLevel = ParamUtil.getInt(params, TriggerConfigEnum.riskLevel.getTaskCode(), RiskEnums.no.getKey());
		// An unknown risk level falls back to RiskEnums.no.
		if (enumNotExist(riskLevel, TriggerConfigEnum.riskLevel.getTaskCode())) {
			riskLevel = RiskEnums.no.getKey();
		}
		// 实耗时
		String elapsed_time_text = "0";
		// Elapsed time is kept only within 0..100000 inclusive; otherwise it stays "0".
		if (null != params.get(TriggerConfigEnum.elapsedTime.getTaskCode())) {
			BigDecimal elapsedTime = (BigDecimal) params.get(TriggerConfigEnum.elapsedTime.getTaskCode());
			if (checkTaskElapsedTime(elapsedTime)) {
				elapsed_time_text = elapsedTime.toEngineeringString();
			}
		}
		// 内容
		Object feedbackContent = params.get(TriggerConfigEnum.feedbackContent.getTaskCode());

		// 如果全部不修改
		boolean sameFeedback = false;
		// "isUpdate"
		boolean isUpdate = (Boolean) params.get("isUpdate");
		// The feedback counts as unchanged only when isUpdate is true, status, risk, rate and
		// elapsed time all equal the task's values, and no feedback text is given. isUpdate must
		// be present in params, or unboxing fails. Rate and time are compared through BigDecimal
		// of floats, so 50 and 50.0 match.
		if (isUpdate && task.getStatus().intValue() == status && task.getRiskLevel().intValue() == riskLevel && new BigDecimal(task.getFinishRate()).compareTo(new BigDecimal(Float.valueOf(finishrate_text))) == 0 && new BigDecimal(task.getActualTaskTime()).compareTo(new BigDecimal(Float.valueOf(elapsed_time_text))) == 0 && (null == feedbackContent || StringUtils.isEmpty(feedbackContent.toString()))) {
			sameFeedback = true;
		}

		// An unchanged feedback returns a map holding only sameFeedback; otherwise the map holds
		// every feedback field as a string.
		Map<String, Object> feedbackParams = new HashMap<String, Object>();
		feedbackParams.put("sameFeedback", sameFeedback);

		if (!sameFeedback) {
			// 反馈内容,默认值+联动字段
			String content = ResourceUtil.getString("taskmanage.trigger.linkage.auto.feedback");
			if (null != feedbackContent) {
				String contentStr = feedbackContent.toString();
				if (contentStr.length() > TriggerConfigEnum.feedbackContent.getLength()) {
					content = content + contentStr.substring(0, TriggerConfigEnum.feedbackContent.getLength());
				}
				else {
					content = content + contentStr;
				}
			}
			// 反馈附件
			boolean hasFeedbackAttachments = null == params.get("hasFeedbackAttachments") ? false : (Boolean) params.get("hasFeedbackAttachments");

			// Values are stored as strings, except the attachment flag.
			feedbackParams.put("task_id", task.getId().toString());
			// 状态
			feedbackParams.put("status", String.valueOf(status));

			// 进度,由进度计算完成和未开始状态
			feedbackParams.put("finishrate_text", finishrate_text);

			// 风险
			feedbackParams.put("select_risk", String.valueOf(riskLevel));

			// 实耗时
			feedbackParams.put("elapsed_time_text", elapsed_time_text);

			// 反馈内容,默认值+联动字段
			feedbackParams.put("content", content);
			// 反馈附件
			feedbackParams.put("hasFeedbackAttachments", hasFeedbackAttachments);
			// 业务流程
			feedbackParams.put("sourceType", task.getSourceType().toString());
		}
		return feedbackParams;
	}

	/**
	 * True when the start is equal to or later than the end.
	 */
	public static boolean checkTaskTime(Date startTime, Date endTime) {
		return startTime.getTime() - endTime.getTime() >= 0;
	}

	/**
	 * 验证实耗时是否正确
	 * 
	 * @param elapsedTime
	 * @return
	 */
	private static boolean checkTaskElapsedTime(BigDecimal elapsedTime) {
		// Both bounds are inclusive.
		return elapsedTime.compareTo(new BigDecimal(0)) >= 0 && elapsedTime.compareTo(new BigDecimal(100000)) <= 0;
	}

	/**
	 * 验证进度是否正确
	 * 
	 * @param finishRate
	 * @return
	 */
	private static boolean checkTaskFinishRate(BigDecimal finishRate) {
		// Inclusive percent range 0..100.
		return finishRate.compareTo(new BigDecimal(0)) >= 0 && finishRate.compareTo(new BigDecimal(100)) <= 0;
	}

	/**
	 * 将task相关参数填充
	 * 
	 * @param taskParams
	 * @param fieldBean
	 * @param taskCode
	 * @param value
	 * @throws BusinessException
	 */
	public static void putTaskParams(Map<String, Object> taskParams, FormFieldBean fieldBean, String taskCode, Object value) throws BusinessException {
		// value 不为空的时候处理
		if (null != value) {
			// A null value adds nothing, so the defaults in setTaskPublicInfo apply for that key.
			// The subject is cut to its configured length.
			if (TriggerConfigEnum.subject.getTaskCode().equals(taskCode)) {
				// 设置主题
				// 取设置字段长度
				String subjectVal = value.toString();
				if (TriggerConfigEnum.subject.getLength() < subjectVal.length()) {
					subjectVal = subjectVal.substring(0, TriggerConfigEnum.subject.getLength());
				}
				taskParams.put(taskCode, subjectVal);
			}
			else if (TriggerConfigEnum.importantLevel.getTaskCode().equals(taskCode) || TriggerConfigEnum.milestone.getTaskCode().equals(taskCode) || TriggerConfigEnum.status.getTaskCode().equals(taskCode) || TriggerConfigEnum.riskLevel.getTaskCode().equals(taskCode)) {
				// 重要程度，风险程度，状态，里程碑，是枚举，这里取值并且判断是否有值
				EnumManager enumManager = (EnumManager) AppContext.getBean("enumManagerNew");
				// The value is taken as an enum item id. The item's value is stored only if the
				// item exists and enumNotExist accepts it for this task code; otherwise the key
				// stays absent.
				CtpEnumItem enumItem = enumManager.getEnumItem(Long.valueOf(value.toString()));
				if (null != enumItem) {
					// Throws NumberFormatException if the item value is not an integer.
					int enumValue = Integer.valueOf(enumItem.getValue());
					if (!enumNotExist(enumValue, taskCode)) {
						taskParams.put(taskCode, enumItem.getValue());
					}
				}

			}
			else if (TriggerConfigEnum.projectId.getTaskCode().equals(taskCode)) {

				// A project is stored only when it exists, is not finished and passes
				// checkProjectRole. Its phase is stored with it, and both go in as strings.
				long projectId = Long.valueOf(value.toString());
				// 所属项目
				if (-1L != projectId) {// 字段为空的预设值时,projectId=-1
					ProjectApi projectApi = (ProjectApi) AppContext.getBean("projectApi");
					ProjectBO projectBO = projectApi.getProject(projectId);
					TaskInfoManager taskInfoManager = (TaskInfoManager) AppContext.getBean("taskInfoManager");
					if (null != projectBO && !projectBO.isFinish() && taskInfoManager.checkProjectRole(projectId)) {
						taskParams.put("projectId", String.valueOf(projectBO.getId()));
						taskParams.put("projectPhaseId", String.valueOf(projectBO.getPhaseId()));
					}
				}
			}
			else if (TriggerConfigEnum.starttime.getTaskCode().equals(taskCode)) {
				// The flag is true when the field's final type equals the TIMESTAMP key.
				taskParams.put(taskCode, value);
				// 判断是否是日期，非日期的为时间
				taskParams.put("startIsDate", Enums.FieldType.TIMESTAMP.getKey().equals(fieldBean.getFinalFieldType()));
			}
			else if (TriggerConfigEnum.endtime.getTaskCode().equals(taskCode)) {
				taskParams.put(taskCode, value);
				// 判断是否是日期，非日期的为时间
				taskParams.put("endIsDate", Enums.FieldType.TIMESTAMP.getKey().equals(fieldBean.getFinalFieldType()));
			}
			else if (TriggerConfigEnum.attachment.getTaskCode().equals(taskCode) || TriggerConfigEnum.document.getTaskCode().equals(taskCode)) {
				// 任务附件
				taskParams.put("hasAttachments", true);
			}
			else if (TriggerConfigEnum.feedbackAttachment.getTaskCode().equals(taskCode) || TriggerConfigEnum.feedbackdocument.getTaskCode().equals(taskCode)) {
				// 反馈附件
				taskParams.put("hasFeedbackAttachments", true);
			}
			else {
				// Any other task code stores the raw value under its own code.
				taskParams.put(taskCode, value);
			}
		}

	}

	/**
	 * 获取文本字段的名字
	 * 
	 * @param list
	 * @param taskCode
	 * @return
	 */
	public static String getFormFieldName(List<String> list, String taskCode) {
		// Entries have the form "taskCode|fieldName"; for example, "subject|f1" gives "f1". The
		// first entry that starts with taskCode wins, so a code that is a prefix of another also
		// matches the longer one's entry. It returns "" when nothing matches. A matching entry
		// with no "|" throws ArrayIndexOutOfBoundsException.
		String createField = "";
		for (String tAndF : list) {
			if (tAndF.startsWith(taskCode)) {
				createField = tAndF.split("[|]")[1];
				break;
			}
		}
		return createField;
	}

	/**
	 * 有符合条件的就直接往里面加就行，不需要判断是否增减
	 * 
	 * @param urls
	 * @param attaList
	 * @return
	 */
	public static Set<Long> checkAttaChange(Set<Long> urls, List<Attachment> attaList) {
		// When urls is non-null, that same set gets the file urls and is returned. Duplicate urls
		// collapse because it is a set.
		if (null == urls) {
			urls = new HashSet<Long>();
		}
		for (Attachment atta : attaList) {
			urls.add(atta.getFileUrl());
		}
		return urls;
	}
}
