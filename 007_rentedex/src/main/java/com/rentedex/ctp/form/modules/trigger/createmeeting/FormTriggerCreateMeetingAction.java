/*
 * Creates a meeting when a form trigger fires, filling the meeting from master-record fields
 * according to a configured list of field mappings. execute reads each mapped value, checks it
 * against meetingPropertiesMap (type, length, required), converts it and collects it in a
 * parameter map, copying any attachments so they point at the new meeting id. It then builds the
 * sending user from the mapped creator, runs validate, sends the meeting, saves the attachments,
 * writes a process log entry and asks the form API to fill back the record. Any rule failure goes
 * through sendErrorMsg, which messages the error receivers and writes a failed log entry.
 */
package com.rentedex.ctp.form.modules.trigger.createmeeting;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;
import com.rentedex.apps.meeting.manager.MeetingNewManager;
import com.rentedex.apps.meeting.manager.MeetingTypeManager;
import com.rentedex.apps.meeting.po.MeetingType;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.processlog.ProcessLogAction;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormTriggerActionBean;
import com.rentedex.ctp.form.bean.FormTriggerBean;
import com.rentedex.ctp.form.modules.trigger.FormTriggerActionTypeManagerInterface;
import com.rentedex.ctp.form.modules.trigger.TriggerActionContextInterface;
import com.rentedex.ctp.form.po.FormTriggerEvent;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 表单触发会议
 */
public class FormTriggerCreateMeetingAction implements FormTriggerActionTypeManagerInterface{

	private static final Log LOGGER = LogFactory.getLog(FormTriggerCreateMeetingAction.class);
    private MeetingNewManager meetingNewManager;
    private MeetingTypeManager meetingTypeManager;
    private AttachmentManager attachmentManager;
    private OrgManager orgManager;
    private UserMessageManager userMessageManager;
    private ProcessLogManager processLogManager;
    private FormApi4Cap3 formApi4Cap3;
    private CollaborationApi collaborationApi;
    private EdocApi edocApi;
    public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public void setProcessLogManager(ProcessLogManager processLogManager) {
		this.processLogManager = processLogManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	
	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	/**
	 * @return the meetingNewManager
	 */
	public MeetingNewManager getMeetingNewManager() {
		return meetingNewManager;
	}


	/**
	 * @param meetingNewManager the meetingNewManager to set
	 */
	public void setMeetingNewManager(MeetingNewManager meetingNewManager) {
		this.meetingNewManager = meetingNewManager;
	}

	public MeetingTypeManager getMeetingTypeManager() {
		return meetingTypeManager;
	}
	
	public void setMeetingTypeManager(MeetingTypeManager meetingTypeManager) {
		this.meetingTypeManager = meetingTypeManager;
	}
    
    public void setEdocApi(EdocApi edocApi) {
		this.edocApi = edocApi;
	}
    /**
     * 会议字段的校验规则：类型|长度|是否必填
     */
    static Map<String, String> meetingPropertiesMap = new HashMap<String, String>();
    static {
        // Each entry is "type|maxLength|required", where an empty length means no limit and "1"
        // means required; for example "java.lang.Long||1" splits into the three parts
        // "java.lang.Long", "" and "1". Mapped keys that are absent from this map get no type and
        // are never stored.
        meetingPropertiesMap.put("createUser", "java.lang.Long||1");
        meetingPropertiesMap.put("title", "java.lang.String|60|1");
        meetingPropertiesMap.put("emceeId", "java.lang.Long||1");
        meetingPropertiesMap.put("beginDate", "java.util.Date||1");
        meetingPropertiesMap.put("endDate", "java.util.Date||1");
        meetingPropertiesMap.put("conferees", "java.lang.String||1");
        meetingPropertiesMap.put("meetingPlace", "java.lang.String|200|0");
        meetingPropertiesMap.put("recorderId", "java.lang.Long||0");
        meetingPropertiesMap.put("impart", "java.lang.String||0");
        meetingPropertiesMap.put("projectId", "java.lang.Long||0");
        meetingPropertiesMap.put("isHasAtt", "java.lang.Long||0");
        meetingPropertiesMap.put("content", "java.lang.String||0");
        meetingPropertiesMap.put("mtTitle","java.lang.String|85|0");
        meetingPropertiesMap.put("leader","java.lang.String||0");
        meetingPropertiesMap.put("attender","java.lang.String|85|0");
        meetingPropertiesMap.put("tel","java.lang.String|50|0");
        meetingPropertiesMap.put("notice","java.lang.String|200|0");
        meetingPropertiesMap.put("plan","java.lang.String|200|0");
    }
    
	/**
	 * Mapped fields are handled in configuration order, and the first failing field ends the run
	 * after one error message, so later fields are never read.
	 */
	public void execute(TriggerActionContextInterface context) throws BusinessException {
		FormTriggerActionBean actionBean = context.getActionBean();
		// 表单bean
		FormBean formBean = context.getFormBean();

		// 解析配置信息
		Long formId = actionBean.getFormTriggerBean().getFormId();
		String templateName = "";// 模板名称
		String meetingName = "";// 会议名称
		// If the trigger's target form cannot be loaded, the action returns without any message or
		// log.
		FormBean toFormBean = formApi4Cap3.getForm(formId);
		if (null == toFormBean) {
			return;
		}
		String configValue = context.getConfigValue();
		// The configuration is a comma-separated list of "meetingField|formField" pairs, such as
		// "conferees|extend2".
		String[] props = configValue.split(",");

		Long moduleId = context.getModuleId();

		// 获取Vo
		MeetingNewVO newVo = new MeetingNewVO();
		Map<String, String> parameterMap = new HashMap<String, String>();
		
		String createUserId = "";//用于存储发起人id
		List<Attachment> attachments = new ArrayList<Attachment>();
		// One id is generated up front so that copied attachments and the parameter map both refer
		// to the same meeting.
		Long meetingId=UUIDLong.longUUID();
		parameterMap.put("id", meetingId.toString());
		// 需要解析成字符的字段
        List<String> canbedigtail = new ArrayList<String>(); 
        canbedigtail.add("title"); 
        canbedigtail.add("meetingPlace"); 
        canbedigtail.add("content"); 
        canbedigtail.add("mtTitle"); 
        canbedigtail.add("attender");
        canbedigtail.add("tel"); 
        canbedigtail.add("notice"); 
        canbedigtail.add("plan");
		FormDataMasterBean masterBean = context.getMasterBean();
		String mtrecord = "";// 用于会议日志记录
		for (String pro : props) {
			String[] p = pro.split("\\|");
			String key = p[0];// 会议的字段 conferees
			String val = p[1];// 表单的字段extend2
			FormFieldBean fb = formBean.getFieldBeanByName(val);
			String display = fb.getDisplay();
			List<Object> list = masterBean.getDataList(val);
			// An empty list, or one whose first element is null, counts as no value, so required
			// checks and storage both treat it as missing.
			if (list.isEmpty() || (!list.isEmpty() && list.get(0) == null)) {
				list = null;
			}
			// 需要的字段信息的属性
			String fieldType = "";
			String len = "";// 长度
			String isMust = "";// 是否必填 0:否,1:是
			if (meetingPropertiesMap.containsKey(key)) {
				String validateStr = meetingPropertiesMap.get(key);
				String[] validate = validateStr.split("\\|");
				fieldType = validate[0];
				len = validate[1];
				isMust = validate[2];
			}
			// 字段值不能为空
			if ("1".equals(isMust) && Strings.isEmpty(list)) {
				LOGGER.info(display + " 数据不能为空！");
				sendErrorMsg(ResourceUtil.getString("mt.cm.title.cantnull", display),context,toFormBean, templateName);
				return;
			}
			if (!Strings.isEmpty(list)) {
				Object fieldValue = null;
				if (list != null && list.size() > 0) {
					// 处理附件
					if (meetingPropertiesMap.containsKey(key) && "isHasAtt".equals(key)) {
						// For isHasAtt the form value is a reference id; attachments under it are
						// copied, moved onto the new meeting id and category, and kept in memory
						// until the meeting has been sent.
						List<Attachment> orgAtt = attachmentManager.getByReference(Long.valueOf(context.getModuleId()),Long.valueOf(list.get(0).toString()));
			
						if (!Strings.isEmpty(orgAtt)) {
							List<Attachment> copy = attachmentManager.copy(Long.valueOf(context.getModuleId()),Long.valueOf(list.get(0).toString()));
							if (!Strings.isEmpty(copy)) {
								for (Attachment a : copy) {
									a.setReference(meetingId);
									a.setSubReference(meetingId);
									a.setCategory(ApplicationCategoryEnum.meeting.getKey());
									attachments.add(a);
								}
								parameterMap.put("isHasAtt", "true");
							}
						}
					} else {
						// 验证字符串长度,类型,发起人id
						fieldValue = list.get(0);
						// These checks work by trying a parse or cast: a Long field whose text
						// does not parse as a number, or a Date field holding a non-Date object,
						// throws and is reported as a format error.
						try {
							if ("java.lang.Integer".equals(fieldType)) {
								Integer.valueOf(fieldValue.toString());
							}
							if ("java.lang.Long".equals(fieldType) || "customerNum".equals(fieldType)) {
								Double.valueOf(fieldValue.toString());
							}
							if ("java.util.Date".equals(fieldType)) {
								Date date = (Date) fieldValue;
							}
						} catch (Exception e) {
							LOGGER.info(display + " 数据格式不正确！");
							sendErrorMsg(ResourceUtil.getString("mt.cm.title.incorrectDF", display),context, toFormBean, templateName);
							return;
						}
						if ("java.lang.String".equals(fieldType) && (fieldValue instanceof String || fieldValue instanceof BigDecimal)) {
							String value = fieldValue.toString();
							// A meeting place held in a plain field is limited to 60 characters
							// instead of 200; only the custom meeting-room control keeps the 200
							// limit.
							if ("meetingPlace".equals(key) && !"customcontrol".equals(fb.getInputType())) {
								len = "60";
							}
							// Length is checked only for text or BigDecimal values; for example, a
							// 70-character title fails against the limit of 60.
							if (Strings.isNotBlank(len) && value.length() > Integer.valueOf(len)) {
								LOGGER.info(display + " 数据长度不能大于" + len);
								sendErrorMsg(ResourceUtil.getString("mt.cm.title.lenth", display, len),context, toFormBean, templateName);
								return;
							}
						}
						// 放到vo中
						if (meetingPropertiesMap.containsKey(key)) {
							// 需要解析成字符的字段
							if (canbedigtail.contains(key) && fieldValue instanceof BigDecimal) {
								fieldValue = fieldValue.toString();
							}
							if ("title".equals(key)) {
								meetingName = (String) fieldValue;
								mtrecord = (String) fieldValue;
							}

							if ("content".equals(key)) {
								// Content is converted with Strings.toHTML and wrapped in a
								// paragraph, since the parameter map later declares the body type
								// as HTML.
								fieldValue = "<p>" + Strings.toHTML(fieldValue.toString(), false)
										+ "</p>";
							}
							
							if (Strings.isNotBlank(mtrecord)) {
								LOGGER.info("表单触发会议记录日志：key=" + key
										+ ",fb.getInputType()=" + fb.getInputType()
										+ ",会议名称：" + mtrecord);
							} else {
								LOGGER.info("表单触发会议记录日志：key=" + key
										+ ",fb.getInputType()=" + fb.getInputType());
							}

							// Conferees, informed people and leaders are stored with a type prefix
							// chosen from the field's input type; a relation field is resolved to
							// its real field so the prefix matches the underlying org type.
							if (("conferees".equals(key) || "impart".equals(key) || "leader".equals(key))
									&& Strings.isNotBlank(fb.getInputType())) {
								//参会人员、告知人员、参会领导，关联字段取其真实字段类型
								String inputType = fb.getInputType();
								if("relation".equals(fb.getInputType())){
									FormFieldBean realFieldBean = fb.findRealFieldBean();
									if(null != realFieldBean){
										inputType =	realFieldBean.getInputType();
									}
								}
								fieldValue = formatDBstyle(inputType, (String) fieldValue);
							}
							//发起人
							if("createUser".equals(key)){
								createUserId  = fieldValue.toString();
							}
							//会议室
							if ("meetingPlace".equals(key) && "customcontrol".equals(fb.getInputType())) {
								if(fieldValue != null && "" !=fieldValue){
									// The custom control's value is comma-separated; with more
									// than four parts, parts 1 to 4 give room approval flag,
									// booking begin, booking end and room id, and part 0 is not
									// used. With fewer parts nothing is stored for the place.
									String[] meetingMessage = fieldValue.toString().split(",");
									if (null != meetingMessage&&meetingMessage.length>4) {
										String roomNeedApp = meetingMessage[1];//会议是否占用会议室
										String beginDate = meetingMessage[2];
										String endDate = meetingMessage[3];
										String roomId = meetingMessage[4];
										saveDataToVo(parameterMap, "roomId", roomId);
										saveDataToVo(parameterMap, "roomNeedApp", roomNeedApp);
										saveDataToVo(parameterMap, "roomAppBeginDate", beginDate);
										saveDataToVo(parameterMap, "roomAppEndDate", endDate);
									}
								}
							}else{
								saveDataToVo(parameterMap, key, fieldValue);
							}
						}
					}
				}
			}
		}
		newVo.setAction("sendForm");//表单触发发起会议
		 // 生成一个user对象
        V3xOrgMember memberById = orgManager.getMemberById(Long.valueOf(createUserId));
        Long accountId = memberById.getOrgAccountId();
        User actionUser = new User();
        actionUser.setId(memberById.getId());
        actionUser.setName(memberById.getName());
        actionUser.setLoginAccount(accountId);
        actionUser.setDepartmentId(memberById.getOrgDepartmentId());
        actionUser.setAccountId(accountId);
        newVo.setCurrentUser(actionUser);
        newVo.setParameterMap(parameterMap);
        parameterMap.put("bodyType", "HTML");
        //会议类型
		List<MeetingType> meetingTypeList = meetingTypeManager
				.getFormMeetingTypeList(AppContext.getCurrentUser().getAccountId());
		if (!Strings.isEmpty(meetingTypeList)) {
			parameterMap.put("meetingTypeId", meetingTypeList.get(0).getId()
					.toString());
		}
		newVo.setSystemNowDatetime(DateUtil.currentDate());
		try {
			// If validate fails it has already sent the message and failed log itself, so nothing
			// is sent or saved here.
			if (validate(parameterMap, context,toFormBean, templateName)) {
				meetingNewManager.transSend(newVo);
				if (!Strings.isEmpty(attachments)) {
					// Attachments are saved only after the meeting is sent, so a failed send
					// leaves no attachment records pointing at the meeting id.
					attachmentManager.create(attachments);
				}
				saveFlowLog(true, formBean.getFormName(), context, meetingName);
				// 回填操作
				formApi4Cap3.getNewRecord(context, moduleId, toFormBean.getId()
						+ "|" + moduleId + "|" + masterBean.getId(),
						Enums.TriggerState.TRIGGERED, context.getDateSubIds());
			}
		} catch (Exception e) {
			// Exceptions from sending, attachment saving, logging or fill-back are logged, sent to
			// the error receivers and written as a failed log entry.
			LOGGER.error("表单触发会议报错:",e);
			sendErrorMsg(e.toString(), context, toFormBean, templateName);
		}
	}
    
	/**
	 * 存入数据库格式化
	 * @param str
	 * @param value
	 * @return
	 */
	private  String formatDBstyle(String str,String value){
    	// Single-value org types get one "Type|" prefix, so member "123" becomes "Member|123"; the
    	// multi types prefix every element through mergeStr, and other input types return the
    	// value unchanged.
    	String _value = value;
    	if("department".equals(str)){
    		_value="Department|"+value;
    	}else if("member".equals(str)){
    		_value="Member|"+value;
    	}else if("account".equals(str)){
    		_value="Account|"+value;
    	}else if("post".equals(str)){
    		_value="Post|"+value;
    	}else if("level".equals(str)){
    		_value="Level|"+value;
    	}else if("multimember".equals(str)){
    		_value = mergeStr(value,"Member");
    	}else if("multiaccount".equals(str)){
    		_value= mergeStr(value,"Account");
    	}else if("multidepartment".equals(str)){
    		_value= mergeStr(value,"Department");
    	}else if("multipost".equals(str)){
    		_value= mergeStr(value,"Post");
    	}else if("multilevel".equals(str)){
    		_value= mergeStr(value,"Level");
    	}
    	return _value;
    }

	/**
	 * Every comma-separated element gets the prefix and the commas are kept, so "1,2" with style
	 * Member becomes "Member|1,Member|2", and a single "5" becomes "Member|5".
	 */
	private  String mergeStr(String s ,String style){
    	String tranrStr="";
    	String[]split=s.split(",");
    	if(null !=split){    		
    		if(split.length>1){    			
    			for(int a=0;a<split.length;a++){
    				if(a==split.length-1){
    					tranrStr+=style+"|"+split[a]; 
    				}else{
    					tranrStr+=style+"|"+split[a]+","; 
    				}
    				
    			}
    		}else{
    			tranrStr=style+"|"+split[0];
    		}
    	}
    	return tranrStr;
    }
	/**
	 * 存入临时vo中
	 * @param vo
	 * @param key
	 * @param value
	 */
	private void saveDataToVo(Map vo, String key, Object value) {
		// Raw-typed map, so values of any type (Timestamp, Long, String) go into the same
		// parameter map that validate later reads.
		vo.put(key, value);
	}
	/**
	 * 错误发送消息
	 * @param reason 错误原因
	 * @param context
	 * @throws BusinessException 
	 */
	private void sendErrorMsg(String reason,TriggerActionContextInterface context,FormBean toFormBean, String templateName) throws BusinessException {

		// The reason is placed into a localized message with the trigger title and sent as a
		// system message to the context's error receivers; a failed process log entry is then
		// written with the reason as its argument.
		Set<Long> errorReceivers = context.getErrorReceivers();

		String formName = context.getTitle();
		LOGGER.info("表单触发会议失败，原因：" + reason);
        userMessageManager.sendSystemMessage(MessageContent.get(
                ResourceUtil.getString("meeting.trigger.triggerSet.actions.error.createMeeting.exception",formName,reason)), ApplicationCategoryEnum.form, 2L,
                MessageReceiver.get(-1L, errorReceivers));
		saveFlowLog(false, templateName, context, reason);

	}
	/**
	 * 插入日志
	 * @param isSuccess
	 * @param templateName
	 * @param context
	 * @param meetingName
	 * @throws BusinessException
	 */
	private void saveFlowLog(boolean isSuccess, String templateName,TriggerActionContextInterface context,String meetingName) throws BusinessException{
		// 记录流程日志
		ColSummary summary = collaborationApi.getColSummary(context.getModuleId());
		// The module is looked up first as a collaboration and then as an official document; if
		// neither summary exists, no log is written. The summary's process id must parse as a
		// long.
		if(summary != null){
			if (isSuccess) {
				processLogManager.insertLog(AppContext.getCurrentUser(),
						Long.parseLong(summary.getProcessId()), 1L, ProcessLogAction.triggerMeetingSuccess,
						new String[] { meetingName });

			} else {
				processLogManager.insertLog(AppContext.getCurrentUser(),
						Long.parseLong(summary.getProcessId()), 1L, ProcessLogAction.triggerMeetingFailed,
						new String[] {  meetingName });

			}
		}else{
			EdocSummaryBO edocSumBO = edocApi.getEdocSummary(context.getModuleId());
			if(edocSumBO != null){
				if (isSuccess) {
					processLogManager.insertLog(AppContext.getCurrentUser(),
							Long.parseLong(edocSumBO.getProcessId()), 1L, ProcessLogAction.triggerMeetingSuccess,
							new String[] { meetingName });

				} else {
					processLogManager.insertLog(AppContext.getCurrentUser(),
							Long.parseLong(edocSumBO.getProcessId()), 1L, ProcessLogAction.triggerMeetingFailed,
							new String[] {  meetingName });

				}
			}
		}
	}
	@Override
	public String getId() {
		// Identifier under which this action type is registered with the trigger framework.
		return "createMeeting";
	}

	@Override
	public void init() {
		
	}

	@Override
	public String doPreCheckExecute(FormTriggerBean triggerBean, FormTriggerActionBean actionBean,
			Map<String, Object> param) {
		// Returns null, so no pre-check message is ever produced for this action.
		return null;
	}

	@Override
	public boolean preExecute(Map<String, Object> param, FormTriggerActionBean actionBean, FormTriggerBean triggerBean,
			FormTriggerEvent event) {
		// Always lets execution go ahead; every check happens inside execute.
		return true;
	}

	@Override
	public boolean canUse(Map<String, Object> param, FormTriggerEvent event) throws BusinessException {
		return true;
	}
    /**
     * 校验会议的开始时间是否大于结束时间，以及标题、地点等字段是否含特殊字符
     * @param map
     * @param context
     * @param toFormBean
     * @param templateName
     * @return
     * @throws ParseException 
     * @throws BusinessException 
     */
	@SuppressWarnings("unused")
	private boolean validate(Map<String, String> map, TriggerActionContextInterface context,FormBean toFormBean, String templateName) throws ParseException, BusinessException{
		// The time order is compared only when both dates are Timestamps; equal times also fail,
		// for example begin and end both at 09:00.
		Object benginDate = map.get("beginDate");
		Object endDate = map.get("endDate");
		String msg ="";
        Set errorReceivers = context.getErrorReceivers();
		String formName = context.getTitle();
		if(benginDate instanceof Timestamp && endDate instanceof Timestamp){
			Timestamp bd = (Timestamp) benginDate;
			Timestamp ed = (Timestamp) endDate;
			if(bd.compareTo(ed) >= 0){
				msg = ResourceUtil.getString("mt.cm.title.timeincorect");
			}
		}
		if(Strings.isBlank(msg)){
			Object title = map.get("title");
			// The title is checked for angle brackets only after the dates pass, so at most one
			// reason is reported.
			char[] searchChars = {'<', '>'};
			if (StringUtils.containsAny(title.toString(), searchChars)) {
				msg = ResourceUtil.getString("mt.cm.title.specialchar");
			}
		}
		//校验会议地点、告知列表、及议程安排
		if(Strings.isBlank(msg)){
			Set<String> keySet = map.keySet();
			Iterator<String> it = keySet.iterator();
			while(it.hasNext()){
				String key = it.next();
				// Place, notice and plan are scanned against a wider special-character set, and
				// the scan stops at the first key that matches.
				if("meetingPlace".equals(key) || "notice".equals(key) || "plan".equals(key)){
					char[] searchChars = {'#', '￥', '%', '&', '~', '<', '>', '/', '|', '"', '\''};
					Object inputValue = map.get(key);
					if(inputValue != null && StringUtils.containsAny(inputValue.toString(), searchChars)){
						msg = ResourceUtil.getString("mt.cm.input.specialchar");
						break;
					}
				}
			}
		}
		
		// On any failure the same message and failed log as sendErrorMsg are produced here, and
		// false tells execute not to send the meeting.
		if(Strings.isNotBlank(msg)){
	        userMessageManager.sendSystemMessage(MessageContent.get(
	                ResourceUtil.getString("meeting.trigger.triggerSet.actions.error.createMeeting.exception",formName,msg)), ApplicationCategoryEnum.form, 2L,
	                MessageReceiver.get(-1L, errorReceivers));
			saveFlowLog(false, templateName, context, msg);
			return false;
		}else{
			return true;
		}
	}
}
