/*
 * Turns values from a form trigger into task records and task feedback parameters. putTaskParams
 * fills a parameter map one configured field at a time: it shortens the subject, resolves enum
 * items, checks project access, records whether start and end fields are date-only, and turns
 * attachment fields into flags. constructionTask or updateTask then apply that map to a TaskInfo
 * through setTaskPublicInfo. getTaskFeedback reads a similar map into feedback parameters, or
 * reports sameFeedback when nothing would change. baseValidate checks a raw value against a
 * TriggerConfigEnum entry's required flag and class type, and throws ValidateException with a
 * localized message.
 */
package com.rentedex.cap4.form.modules.engin.trigger;

import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.RemindTimeEnums;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.math.BigDecimal;
import java.text.MessageFormat;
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

/**
 * Holds only static helpers, so the logger is the only shared state.
 */
public class CAP4TriggerTaskUtil {

    	/**
    	 * Written to only by throwValidateException, and only at info level.
    	 */
    	private static final Log log = LogFactory.getLog(CAP4TriggerTaskUtil.class);

	
	/**
	 * 根据表单数据 构建基本任务信息
	 * @param params
	 * @param user
	 * @return
	 */
	@SuppressWarnings("deprecation")
    public static TaskInfo constructionTask(Map<String,Object> params, User user){
		// Builds a new top-level task; the id is created first because the logical path, depth and
		// root id below are all derived from it.
		TaskInfo taskInfo = new TaskInfo();
		// Must run before the logical path and root id are set, since they read getId().
		taskInfo.setNewId();
		//设置公共属性
		setTaskPublicInfo(taskInfo, params);
		//构建默认数据
		taskInfo.setRiskLevel(0);
		taskInfo.setFinishRate(0F);
		taskInfo.setParentTaskSubject("");
		taskInfo.setParentTaskId(-1L);
		// A new task is its own root, so the path is just its id and the depth is the number of
		// dot-separated segments, e.g. "123" gives depth 1.
		taskInfo.setLogicalPath(taskInfo.getId().toString());
		taskInfo.setLogicalDepth(taskInfo.getLogicalPath().split("[.]").length);
		taskInfo.setRootTaskId(taskInfo.getId());
		taskInfo.setWeight(0F);
		taskInfo.setRemindStartTime(RemindTimeEnums.no.getKey());
		taskInfo.setRemindEndTime(RemindTimeEnums.no.getKey());
		// The source values are cast directly, so source_id and source_record_id must be Long and
		// source_type Integer; a value of another type throws ClassCastException, and an absent
		// key gives null.
		taskInfo.setSourceId((Long)params.get("source_id"));
		taskInfo.setSourceType((Integer)params.get("source_type"));
		taskInfo.setSourceRecordId((Long)params.get("source_record_id"));
		Date now = new Date();
		taskInfo.setCreateTime(now);
		taskInfo.setUpdateTime(now);
		// plannedStartTime was set by setTaskPublicInfo above; the task is not started only when
		// now is strictly before it, so a start time equal to or before now yields the marching
		// status.
		if(now.compareTo(taskInfo.getPlannedStartTime())<0){
			taskInfo.setStatus(TaskStatus.notstarted.getKey());
		}else{
			taskInfo.setStatus(TaskStatus.marching.getKey());
		}
		taskInfo.setCreateUser(user.getId());
		taskInfo.setUpdateUser(user.getId());
		taskInfo.setAccountId(user.getAccountId());
		taskInfo.setImportToCalendar(false);
		return taskInfo;
	}
	
	//检查枚举项是否存在
	private static boolean enumNotExist(int key, String taskCode){
		// Only the four codes below are checked; any other task code reports the key as existing.
		boolean b=false;
		if(TriggerConfigEnum.importantLevel.getTaskCode().equals(taskCode)){
			b = null==ImportantLevelEnums.findByKey(key);
		}else if(TriggerConfigEnum.milestone.getTaskCode().equals(taskCode)){
			// Milestone has no enum lookup; only 0 and 1 are accepted.
			b = key!=0&&key!=1;
		}else if(TriggerConfigEnum.status.getTaskCode().equals(taskCode)){
			b = null==TaskStatus.findByKey(key);
		}else if(TriggerConfigEnum.riskLevel.getTaskCode().equals(taskCode)){
			b = null==RiskEnums.findByKey(key);
		}
		return b;
	}
	
	//去除重复
	public static String removeRepeatId(String memberIds, String allMemIds){
		// Keeps the ids in memberIds that do not appear in allMemIds, preserving their order, and
		// joins them with commas. Blank memberIds returns "". Ids repeated inside memberIds itself
		// are kept.
		StringBuilder sb = new StringBuilder();
		if(StringUtils.isNotBlank(memberIds)){
			String[] members = memberIds.split(",");

			for (String memId : members) {
				// Wrapping both sides in commas forces whole-id matches, e.g. memberIds "5,12,7"
				// with allMemIds "12,3" tests ",12,3," for ",5,", ",12," and ",7," and yields
				// "5,7"; without the commas "2" would match inside "12".
				if(!(","+allMemIds+",").contains(","+memId+",")){
					sb.append(",").append(memId);
				}
			}
			if(sb.length()!=0){
				// Each kept id was appended with a leading comma, so the first character is
				// removed.
				sb.deleteCharAt(0);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 联动基本校验
	 * @param _enum
	 * @param value
	 * @throws ValidateException
	 */
	public static void baseValidate(TriggerConfigEnum _enum, Object value, FormFieldBean fieldBean) throws ValidateException{
		// A null value fails only when the entry is required; a non-null value is then checked
		// against the entry's classType string.
		if(null==value){
			if(_enum.getIsRequired()){
				throwValidateException(ValidateException.NOT_NULL, fieldBean, _enum.getTaskDisplay());
			}
		}else{
			// A required string entry also rejects blank text, checked through toString before the
			// type test.
			if("java.lang.String".equals(_enum.getClassType())){
				if(_enum.getIsRequired()&&StringUtils.isBlank(value.toString())){
					throwValidateException(ValidateException.NOT_NULL, fieldBean, _enum.getTaskDisplay());
				}
				// Subject, content and feedback content also accept numbers, since later steps
				// read them through toString.
				if(TriggerConfigEnum.subject==_enum||TriggerConfigEnum.content==_enum||TriggerConfigEnum.feedbackContent==_enum){
					if(!(value instanceof String)&&!(value instanceof Number)){
						throwValidateException(ValidateException.TYPE_ERROR, fieldBean, _enum.getTaskDisplay());
					}
				}else{
					if(!(value instanceof String)){
						throwValidateException(ValidateException.TYPE_ERROR, fieldBean, _enum.getTaskDisplay());
					}
				}
			}
			if("java.lang.Integer".equals(_enum.getClassType())){
				if(!(value instanceof Integer)){
					throwValidateException(ValidateException.TYPE_ERROR, fieldBean, _enum.getTaskDisplay());
				}
			}
			if("java.lang.Long".equals(_enum.getClassType())){
				if(!(value instanceof Long)){
					throwValidateException(ValidateException.TYPE_ERROR, fieldBean, _enum.getTaskDisplay());
				}
			}
			// The classType text "java.lang.Date" is matched as written and checks for
			// java.util.Date; entries with an empty classType skip every type check.
			if("java.lang.Date".equals(_enum.getClassType())){
				if(!(value instanceof Date)){
					throwValidateException(ValidateException.TYPE_ERROR, fieldBean, _enum.getTaskDisplay());
				}
			}
		}
	}
	
	//抛出异常
	private static void throwValidateException(int errorType, FormFieldBean fieldBean, String taskAttr) throws ValidateException{
		// This generic message is kept only when errorType is neither NOT_NULL nor TYPE_ERROR.
		String message = ResourceUtil.getString("taskmanage.message.wrong");
		if(ValidateException.NOT_NULL==errorType){
			message = ResourceUtil.getString("taskmanage.trigger.linkage.field.not.empty",fieldBean.getDisplay(),taskAttr);
		}else if(ValidateException.TYPE_ERROR==errorType){
			message = ResourceUtil.getString("taskmanage.trigger.linkage.field.mismatch",fieldBean.getDisplay(),taskAttr);
		}
		if(log.isInfoEnabled()){
			// The log line prefixes the message with the field's owner table and display name; the
			// exception carries only the message.
			String msg = MessageFormat.format(ResourceUtil.getString("taskmanage.message.formFeild"),fieldBean.getOwnerTableName(),fieldBean.getDisplay()) +  message;
			log.info(msg);
		}
		// Always throws, so callers can treat a call as ending validation.
		throw new ValidateException(message);
	}
	
	/**
	 * 获取任务创建者id
	 * @param masterBean
	 * @param _enum
	 * @param createFieldName
	 * @return
	 * @throws ValidateException
	 * @throws BusinessException
	 */
	public static long getSenderId(FormDataMasterBean masterBean, TriggerConfigEnum _enum, String createFieldName) throws ValidateException, BusinessException{
		// The value must pass the createUser rules (required, String) before it is parsed; text
		// that is not a number makes Long.valueOf throw NumberFormatException.
		FormFieldBean createUserField = masterBean.getFieldBeanByFieldName(createFieldName);
		Object value = masterBean.getFieldValue(createFieldName);
		baseValidate(TriggerConfigEnum.createUser, value, createUserField);
		return value==null?-1:Long.valueOf(value.toString());
	}
	
	/**
	 * 构造任务更新信息
	 * @param taskInfo
	 * @param params
	 * @return
	 */
	public static TaskInfo updateTask(Map<String,Object> params,User user,TaskInfo taskInfo){
		// Reapplies only the common fields and the update stamp; id, status, creator and logical
		// path keep their stored values.
		setTaskPublicInfo(taskInfo, params);
		taskInfo.setUpdateTime(new Date());
		taskInfo.setUpdateUser(user.getId());
		return taskInfo;
	}

	
	/**
	 * 设置任务公共属性
	 * @param taskInfo
	 * @param params
	 */
	private static void setTaskPublicInfo(TaskInfo taskInfo,Map<String,Object> params){
		//标题
		taskInfo.setSubject(ParamUtil.getString(params, "subject"));
		//全天
		boolean isFullTime = true;
		// startIsDate and endIsDate are unboxed below, so putTaskParams must have recorded both;
		// starttime and endtime must also both be present, because checkTaskTime dereferences
		// them.
		Boolean startIsDate = (Boolean)params.get("startIsDate");
		Boolean endIsDate = (Boolean)params.get("endIsDate");
		Date startTime = (Date)params.get("starttime");
		Date endTime = (Date)params.get("endtime");
		// When start is not before end, the end is rebuilt from the start: a date-only start spans
		// that whole day, while a timed start, e.g. start 09:00 and end 08:00, gets end 10:00 and
		// is not full-day.
		if(checkTaskTime(startTime, endTime)){//时间不合法
			if(startIsDate){
				startTime=Datetimes.getTodayFirstTime(startTime);
				endTime=Datetimes.getTodayLastTime(startTime);
			}else{
				isFullTime = false;
				Calendar c = Calendar.getInstance();
				c.setTime(startTime);
				c.add(Calendar.HOUR, 1);
				endTime=c.getTime();
			}
		}else{
			// A task is full-day only when both ends are date-only; otherwise each date-only end
			// is still stretched, e.g. a date-only start moves to the first moment of its day
			// while a timed end stays unchanged.
			isFullTime = startIsDate&&endIsDate;
			if(isFullTime){
				startTime=Datetimes.getTodayFirstTime(startTime);
				endTime=Datetimes.getTodayLastTime(endTime);
			}else{
				if(startIsDate){
					startTime=Datetimes.getTodayFirstTime(startTime);
				}
				if(endIsDate){
					endTime=Datetimes.getTodayLastTime(endTime);
				}
			}
		}
		taskInfo.setFullTime(isFullTime);
		taskInfo.setPlannedStartTime(startTime);
		taskInfo.setPlannedEndTime(endTime);
		//负责人 参与人 知情人
		String managers = ParamUtil.getString(params, "managers");
		// Unlike managers, participators and inspectors default to "".
		String participators = ParamUtil.getString(params, "participators","");
		String inspectors = ParamUtil.getString(params, "inspectors","");
		taskInfo.setManagers(managers);
		// Roles are cleaned in order: participators lose any manager id, and inspectors lose any
		// manager or participator id.
		participators=removeRepeatId(participators,managers);
		taskInfo.setParticipators(participators);
		inspectors=removeRepeatId(inspectors,managers+","+participators);
		taskInfo.setInspectors(inspectors);
		//附件
		taskInfo.setHasAttachments(null==params.get("hasAttachments")?false:(Boolean)params.get("hasAttachments"));
		//描述
		taskInfo.setContent(ParamUtil.getString(params, "content",""));
		//重要等级
		taskInfo.setImportantLevel(ParamUtil.getInt(params, "importantLevel",ImportantLevelEnums.general.getKey()));
		//里程碑
		taskInfo.setMilestone(ParamUtil.getInt(params, "milestone",0));
		//所属项目
		taskInfo.setProjectId(ParamUtil.getLong(params, "projectId",-1L));
		// Without a projectId from putTaskParams, the project defaults to -1 and the phase to 1.
		taskInfo.setProjectPhaseId(ParamUtil.getLong(params, "projectPhaseId",1L));
	}
	
	/**
	 * 构造任务反馈信息
	 * @param params
	 * @param task
	 * @param backTaskList
	 * @return
	 * @throws ValidateException
	 */
	public static Map<String,Object> getTaskFeedback(Map<String,Object> params,TaskInfo task,List<String> backTaskList) throws ValidateException{
		//状态
		int status = ParamUtil.getInt(params, "status",task.getStatus());
		// An unrecognized status falls back to the task's current status instead of failing.
		if(enumNotExist(status, TriggerConfigEnum.status.getTaskCode())){
			status = task.getStatus();
		}
		
		//完成率
		String finishrate_text="0";
		// The finish rate follows the status: not started gives 0 and finished gives 100; any
		// other status takes the supplied rate only if it lies in 0 to 100, otherwise 0.
		if(TaskStatus.notstarted.getKey()==status){
			finishrate_text="0";
		}else if(TaskStatus.finished.getKey()==status){
			finishrate_text="100";
		}else{
			if(null!=params.get(TriggerConfigEnum.finishRate.getTaskCode())){
				// The rate must be a BigDecimal in the map; another type throws
				// ClassCastException.
				BigDecimal finishRate = (BigDecimal)params.get(TriggerConfigEnum.finishRate.getTaskCode());
				if(checkTaskFinishRate(finishRate)){
					finishrate_text=finishRate.toString();
					if(TaskStatus.canceled.getKey()==status||TaskStatus.marching.getKey()==status){
						// The comparison is on text, so it matches a BigDecimal whose string is
						// exactly "100"; for example, status marching with rate 100 yields "0",
						// and rate 55.5 yields "55.5".
						if("100".equals(finishRate.toString())){//取消、进行中时，不允许填入100%
							finishrate_text="0";
						}
					}
				}
			}
		}
		
		//风险
		int riskLevel = ParamUtil.getInt(params, TriggerConfigEnum.riskLevel.getTaskCode(),RiskEnums.no.getKey());
		// An out-of-range risk level is reset to no risk instead of being rejected.
		if(enumNotExist(riskLevel, TriggerConfigEnum.riskLevel.getTaskCode())){
			riskLevel = RiskEnums.no.getKey();
		}
		//实际用时
		String elapsed_time_text = "0";
		// The elapsed time is used only when it lies between 0 and 100000 inclusive; otherwise it
		// stays "0".
		if(null!=params.get(TriggerConfigEnum.elapsedTime.getTaskCode())){
			BigDecimal elapsedTime = (BigDecimal)params.get(TriggerConfigEnum.elapsedTime.getTaskCode());
			if(checkTaskElapsedTime(elapsedTime)){
				elapsed_time_text = elapsedTime.toEngineeringString();
			}
		}
		//反馈内容
		Object feedbackContent=params.get(TriggerConfigEnum.feedbackContent.getTaskCode());
		
		//判断是否未改变反馈
		boolean sameFeedback=false;
		// isUpdate must be present in params, since it is unboxed directly.
		boolean isUpdate = (Boolean)params.get("isUpdate");
		if(isUpdate){
			// An update counts as unchanged when status, risk, finish rate and elapsed time all
			// equal the stored values and no feedback text was given; the rates are compared as
			// BigDecimal built from floats, so a stored 50F equals the text "50".
			if(task.getStatus().intValue()==status 
					&& task.getRiskLevel().intValue()==riskLevel
					&& new BigDecimal(task.getFinishRate()).compareTo(new BigDecimal(Float.valueOf(finishrate_text).floatValue()))==0
					&& new BigDecimal(task.getActualTaskTime()).compareTo(new BigDecimal(Float.valueOf(elapsed_time_text).floatValue()))==0
					&& (null==feedbackContent||StringUtils.isEmpty(feedbackContent.toString()))){
				sameFeedback=true;
			}
		}
		Map<String,Object> feedbackParams = new HashMap<String, Object>();
		feedbackParams.put("sameFeedback", sameFeedback);
		// When the feedback is unchanged, the map holds only sameFeedback, so callers must check
		// it before reading other keys.
		if(!sameFeedback){
			// The localized auto-feedback prefix is always used, and the user text after it is cut
			// to the feedbackContent length of 450 characters.
			String content = ResourceUtil.getString("taskmanage.trigger.linkage.auto.feedback");				
			if(null!=feedbackContent){
				String contentStr = feedbackContent.toString();
				if(contentStr.length()>TriggerConfigEnum.feedbackContent.getLength()){
					content = content + contentStr.substring(0, TriggerConfigEnum.feedbackContent.getLength());
				}else{
					content = content + contentStr;
				}
				
			}
			boolean hasFeedbackAttachments = null==params.get("hasFeedbackAttachments")?false:(Boolean)params.get("hasFeedbackAttachments");
			
			// All values are strings except the two booleans sameFeedback and
			// hasFeedbackAttachments.
			feedbackParams.put("task_id", task.getId().toString());
			feedbackParams.put("status", String.valueOf(status));
			feedbackParams.put("finishrate_text", finishrate_text);
			feedbackParams.put("select_risk", String.valueOf(riskLevel));
			feedbackParams.put("elapsed_time_text", String.valueOf(elapsed_time_text));
			feedbackParams.put("content",content);
			feedbackParams.put("hasFeedbackAttachments",hasFeedbackAttachments);
			feedbackParams.put("sourceType",task.getSourceType().toString());
		}
		return feedbackParams;
	}
	
	/**
	 * 校验任务时间
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static boolean checkTaskTime(Date startTime, Date endTime){
		// Returns true when the range is unusable, meaning the start is equal to or after the end.
		return startTime.getTime()-endTime.getTime()>=0;
	}
	
	//检查实际用时是否合法
	private static boolean checkTaskElapsedTime(BigDecimal elapsedTime){
		// Both bounds are inclusive: 0 and 100000 are accepted.
		return elapsedTime.compareTo(new BigDecimal(0))>=0 && elapsedTime.compareTo(new BigDecimal(100000))<=0;
	}
	
	//检查完成率是否合法
	private static boolean checkTaskFinishRate(BigDecimal finishRate){
		// Both bounds are inclusive, so 0 and 100 are valid rates.
		return finishRate.compareTo(new BigDecimal(0))>=0 && finishRate.compareTo(new BigDecimal(100))<=0;
	}

	/**
	 * 设置任务参数
	 * @param taskParams
	 * @param fieldBean
	 * @param taskCode
	 * @param value
	 * @throws BusinessException 
	 */
	@SuppressWarnings("unchecked")
    public static void putTaskParams(Map<String,Object> taskParams, FormFieldBean fieldBean, String taskCode, Object value) throws BusinessException{
		// Null values add nothing to the map, so the defaults in setTaskPublicInfo apply to those
		// fields.
		if(null!=value){
			if(TriggerConfigEnum.subject.getTaskCode().equals(taskCode)){
				String subjectVal = value.toString();
				// Subjects longer than the subject entry's length of 85 are cut to their first 85
				// characters.
				if(TriggerConfigEnum.subject.getLength()<subjectVal.length()){
					subjectVal = subjectVal.substring(0, TriggerConfigEnum.subject.getLength());
				}
				taskParams.put(taskCode, subjectVal);
			}else if(TriggerConfigEnum.importantLevel.getTaskCode().equals(taskCode)
				 || TriggerConfigEnum.milestone.getTaskCode().equals(taskCode)
				 || TriggerConfigEnum.status.getTaskCode().equals(taskCode)
				 || TriggerConfigEnum.riskLevel.getTaskCode().equals(taskCode)){
				// For these codes the value is an enum item id; the item's own value is stored
				// only if enumNotExist accepts it, and an unknown item or out-of-range value is
				// skipped.
				EnumManager enumManager = (EnumManager)AppContext.getBean("enumManagerNew");
				CtpEnumItem enumItem = enumManager.getEnumItem(Long.valueOf(value.toString()));
				if(null!=enumItem){
					// A non-numeric item value makes Integer.valueOf throw NumberFormatException.
					int enumValue=Integer.valueOf(enumItem.getValue());
					if(!enumNotExist(enumValue, taskCode)){
						taskParams.put(taskCode, enumItem.getValue());
					}
				}
			}else if(TriggerConfigEnum.projectId.getTaskCode().equals(taskCode)){
				// A project is stored only if it exists, is not finished and passes
				// checkProjectRole; id and phase are stored as strings and read back by ParamUtil
				// in setTaskPublicInfo.
				long projectId = Long.valueOf(value.toString());
				if(-1!=projectId){
					//检查项目的关系
					ProjectApi projectApi = (ProjectApi)AppContext.getBean("projectApi");
					ProjectBO projectBO = projectApi.getProject(projectId);
					
					TaskInfoManager taskInfoManager = (TaskInfoManager)AppContext.getBean("taskInfoManager");
					if(null!=projectBO&&!projectBO.isFinish()&&taskInfoManager.checkProjectRole(projectId)){
						taskParams.put("projectId", String.valueOf(projectBO.getId()));
						taskParams.put("projectPhaseId", String.valueOf(projectBO.getPhaseId()));
					}
				}
			}else if(TriggerConfigEnum.starttime.getTaskCode().equals(taskCode)){
				taskParams.put(taskCode, value);
				// startIsDate is true when the field's final type equals the TIMESTAMP key of
				// Enums.FieldType; setTaskPublicInfo uses it to stretch the start to the start of
				// its day.
				taskParams.put("startIsDate", Enums.FieldType.TIMESTAMP.getKey().equals(fieldBean.getFinalFieldType()));
			}else if(TriggerConfigEnum.endtime.getTaskCode().equals(taskCode)){
				taskParams.put(taskCode, value);
				taskParams.put("endIsDate", Enums.FieldType.TIMESTAMP.getKey().equals(fieldBean.getFinalFieldType()));
			}else if(TriggerConfigEnum.attachment.getTaskCode().equals(taskCode) || TriggerConfigEnum.document.getTaskCode().equals(taskCode)){
				// Attachment and document fields set only a flag; their values are not stored.
				taskParams.put("hasAttachments", true);
			}else if(TriggerConfigEnum.feedbackAttachment.getTaskCode().equals(taskCode) || TriggerConfigEnum.feedbackdocument.getTaskCode().equals(taskCode)){
				taskParams.put("hasFeedbackAttachments", true);
			}else{
				// Any other code, such as managers or content, is stored unchanged under its own
				// task code.
				taskParams.put(taskCode, value);
			}
		}
	}
	
	public static String getFormFieldName(List<String> list, String taskCode){
		// Entries take the form "taskCode|fieldName"; the first entry starting with the code wins,
		// e.g. "subject|field0001" gives "field0001", and no match returns "".
		String createField = "";
		for(String tAndF:list){
			if(tAndF.startsWith(taskCode)){
				// An entry that matches but has no "|" throws ArrayIndexOutOfBoundsException.
				createField= tAndF.split("[|]")[1];
				break;	
			}
		}	
		return createField;
	}
	
	public static Set<Long> checkAttaChange(Set<Long> urls, List<Attachment> attaList){
		// Adds each attachment's file url to the given set, creating the set if it is null, and
		// returns the same set; attaList must not be null.
		if(null==urls){
			urls = new HashSet<Long>();
		}
		for(Attachment atta:attaList){
			urls.add(atta.getFileUrl());
		}
		return urls;
	}
	
	//任务创建前置配置项枚举
	public enum TriggerConfigEnum{
		/**
		 * Arguments are task code, localized display name, expected class type text, maximum
		 * length and required flag; display names are resolved once, when the enum is first
		 * loaded.
		 */
		createUser("createUser",ResourceUtil.getString("taskmanage.detail.creator.label"),"java.lang.String",null,true),
		subject("subject",ResourceUtil.getString("taskmanage.subject.label"),"java.lang.String",85,true),
		starttime("starttime",ResourceUtil.getString("taskmanage.starttime"),"java.lang.Date",null,true),
		endtime("endtime",ResourceUtil.getString("taskmanage.endtime"),"java.lang.Date",null,true),
		managers("managers",ResourceUtil.getString("taskmanage.manager"),"java.lang.String",null,true),
		content("content",ResourceUtil.getString("taskmanage.description.js"),"java.lang.String",null,false),
		participators("participators",ResourceUtil.getString("taskmanage.participator"),"",null,false),
		inspectors("inspectors",ResourceUtil.getString("taskmanage.detail.tell.label"),"",null,false),
		importantLevel("importantLevel",ResourceUtil.getString("taskmanage.detail.importantLevel.label"),"",null,false),
		milestone("milestone",ResourceUtil.getString("taskmanage.mark.milestone.label"),"",null,false),
		projectId("projectId",ResourceUtil.getString("taskmanage.project.belong.js"),"",null,false),
		attachment("attachment",ResourceUtil.getString("taskmanage.trigger.attachment"),"",null,false),
		document("document",ResourceUtil.getString("taskmanage.trigger.document"),"",null,false),
		//反馈字段信息
		status("status",ResourceUtil.getString("taskmanage.status"),"",null,false),
		finishRate("finishRate",ResourceUtil.getString("taskmanage.finishrate"),"",null,false),
		riskLevel("riskLevel",ResourceUtil.getString("taskmanage.risk"),"",null,false),
		elapsedTime("elapsedTime",ResourceUtil.getString("taskmanage.elapsedTime"),"",null,false),
		feedbackContent("feedbackContent",ResourceUtil.getString("taskmanage.detail.report.label")+ResourceUtil.getString("taskmanage.explain.label"),"",450,false),
		feedbackAttachment("feedbackAttachment",ResourceUtil.getString("taskmanage.project.belong.js"),"",null,false),
		feedbackdocument("feedbackdocument",ResourceUtil.getString("taskmanage.trigger.attachment"),"",null,false);
		
		private String taskCode;
		
		private String taskDisplay;
		
		/**
		 * Read only by baseValidate; an empty string means no type check.
		 */
		private String classType;
		
		/**
		 * Set only for subject (85) and feedbackContent (450); null elsewhere.
		 */
		private Integer length;
		
		/**
		 * Boxed, and unboxed by baseValidate when it tests a value.
		 */
		private Boolean isRequired;
		
		private TriggerConfigEnum(String taskCode, String taskDisplay, String classType, Integer length, Boolean isRequired){
			this.taskCode=taskCode;
			this.taskDisplay=taskDisplay;
			this.classType=classType;
			this.length=length;
			this.isRequired=isRequired;
		}
		
		public String getTaskCode(){
			return this.taskCode;
		}
		
		public String getTaskDisplay(){
			return this.taskDisplay;
		}
		
		public String getClassType(){
			return this.classType;
		}
		
		public Integer getLength(){
			return this.length;
		}
		
		public Boolean getIsRequired(){
			return this.isRequired;
		}
		
		/**
		 * Linear search over all entries; returns null for an unknown code.
		 */
		public static TriggerConfigEnum getByTaskCode(String taskCode){
			TriggerConfigEnum[] enums = TriggerConfigEnum.values();
			for (TriggerConfigEnum fieldEnum : enums) {
				if (fieldEnum.getTaskCode().equals(taskCode)) {
					return fieldEnum;
				}
			}
			return null;
		}
		
	}
	
	/**
	 * Checked exception carrying only the localized message; NOT_NULL and TYPE_ERROR choose which
	 * message throwValidateException builds.
	 */
	public static class ValidateException extends Exception{

		private static final long serialVersionUID = -3871587882115299007L;
		//不能为空
		public static final int NOT_NULL = 0;
		//非空 类型不匹配
		public static final int TYPE_ERROR = 1;

		public ValidateException(String message){
			super(message);
		}
		
		@Override
		public synchronized Throwable fillInStackTrace() {
			return super.fillInStackTrace();
		}
		
	}
	
}
