/*
 * Form trigger action that creates a meeting from a submitted form's master data. execute reads
 * the trigger config as comma-separated "meetingKey|formField" pairs. It checks each field value
 * against the type, length and required rules in meetingPropertiesMap, converts the value and
 * stores it in a parameter map, and copies any referenced attachments to a pre-generated meeting
 * id. It then builds the sending user from the createUser value, picks a meeting type, runs
 * validate and sends the meeting through meetingNewManager. Each failure in the field loop or in
 * validate goes through an error message to the configured receivers plus a failed process log;
 * success writes a success log and records the trigger.
 */
package com.rentedex.ctp.form.modules.trigger.createmeeting;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.meeting.manager.MeetingNewManager;
import com.rentedex.apps.meeting.manager.MeetingTypeManager;
import com.rentedex.apps.meeting.po.MeetingType;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormFieldComEnum;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.modules.engin.trigger.FormTriggerAbstractBaseAction;
import com.rentedex.cap4.form.modules.engin.trigger.TriggerActionContext;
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
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 表单触发新建会议服务
 *
 */
public class FormTriggerCreateMeeting4CAP4Action extends FormTriggerAbstractBaseAction {

	private static final Log LOGGER = LogFactory.getLog(FormTriggerCreateMeeting4CAP4Action.class);
    /**
     * These collaborators are injected through the setters below and must all be set before
     * execute runs; execute uses them without null checks.
     */
    private MeetingNewManager meetingNewManager;
    private MeetingTypeManager meetingTypeManager;
    private AttachmentManager attachmentManager;
    private OrgManager orgManager;
    private ProcessLogManager processLogManager;
    private FormApi4Cap4 formApi4Cap4;
    private UserMessageManager userMessageManager;
    private CollaborationApi collaborationApi;

    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
		this.formApi4Cap4 = formApi4Cap4;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

	public ProcessLogManager getProcessLogManager() {
		return processLogManager;
	}

	public void setProcessLogManager(ProcessLogManager processLogManager) {
		this.processLogManager = processLogManager;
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

	public MeetingNewManager getMeetingNewManager() {
		return meetingNewManager;
	}

	public void setMeetingNewManager(MeetingNewManager meetingNewManager) {
		this.meetingNewManager = meetingNewManager;
	}

	public MeetingTypeManager getMeetingTypeManager() {
		return meetingTypeManager;
	}

	public void setMeetingTypeManager(MeetingTypeManager meetingTypeManager) {
		this.meetingTypeManager = meetingTypeManager;
	}

	/**
	 * Rules per meeting property, written as "type|maxLength|required". The type drives the format
	 * checks, an empty length means no limit, and 1 marks a value that must be present. For
	 * example, title is a String of at most 60 characters and is required.
	 */
	static Map<String,String>meetingPropertiesMap=new HashMap<String, String>();
    static{
        meetingPropertiesMap.put("createUser", "java.lang.Long||1");//使用人
        meetingPropertiesMap.put("title", "java.lang.String|60|1");//会议主题
        meetingPropertiesMap.put("emceeId", "java.lang.Long||1");//主持人
        meetingPropertiesMap.put("beginDate", "java.util.Date||1");//会议开始日期
        meetingPropertiesMap.put("endDate", "java.util.Date||1");//会议结束日期
        meetingPropertiesMap.put("conferees", "java.lang.String||1");//到会
        meetingPropertiesMap.put("meetingPlace", "java.lang.String|200|0");//会议地点
        meetingPropertiesMap.put("recorderId", "java.lang.Long||0");//记录人
        meetingPropertiesMap.put("impart", "java.lang.String||0");//列席
        meetingPropertiesMap.put("projectId", "java.lang.Long||0");//所属项目
        meetingPropertiesMap.put("isHasAtt", "java.lang.Long||0");//会议相关附件
        meetingPropertiesMap.put("content", "java.lang.String||0");//会议内容
        meetingPropertiesMap.put("mtTitle", "java.lang.String|85|0");
        meetingPropertiesMap.put("leader", "java.lang.String||0");
        meetingPropertiesMap.put("attender", "java.lang.String|85|0");
        meetingPropertiesMap.put("tel", "java.lang.String|50|0");
        meetingPropertiesMap.put("notice", "java.lang.String|200|0");//通知
        meetingPropertiesMap.put("plan", "java.lang.String|200|0");
    }
	/* (non-Javadoc)
	 * @see com.rentedex.cap4.form.modules.engin.trigger.FormTriggerAbstractBaseAction#getId()
	 */
	@Override
	public String getId() {	    
		// Ties this action to the CreateMeeting trigger type.
		return FormTriggerBean.TriggerType.CreateMeeting.getKey();
	}

	@Override
	public void execute(TriggerActionContext context) throws BusinessException{
        FormBean formBean = context.getFormBean();
        Long formId = context.getTriggerBean().getSourceFormId();
        String templateName = "";
        String meetingName = "";
        // Looks up the trigger's source form; if none is found the trigger ends quietly, with no
        // error message or log.
        FormBean toFormBean=formApi4Cap4.getForm(formId);
		if(null==toFormBean){
			return;
		}
        String configValue= context.getConfigValue();

        // Each entry is "meetingKey|formFieldName"; for example, "title|field0001" maps the form
        // field named field0001 to the meeting title.
        String[] props = configValue.split(",");
        MeetingNewVO newVo=new MeetingNewVO();
        Map<String, String> parameterMap = new HashMap<String, String>();
        String createUserId = "";
        List<Attachment> attachments = new ArrayList<Attachment>();
        // The meeting id is generated up front so that copied attachments can reference it before
        // the meeting is sent.
        Long meetingId = UUIDLong.longUUID();
        parameterMap.put("id", meetingId.toString());
        // Keys whose BigDecimal display values are turned into strings before being stored.
        List<String>canbedigtail=new ArrayList<String>();
        canbedigtail.add("title");
        canbedigtail.add("meetingPlace");
        canbedigtail.add("content");
        canbedigtail.add("mtTitle");
        canbedigtail.add("attender");
        canbedigtail.add("tel");
        canbedigtail.add("notice");
        canbedigtail.add("plan");
        FormDataMasterBean masterBean=context.getMasterBean();
        String mtrecord="";
        for(String pro:props){
            String []parts=pro.split("\\|");
            String key=parts[0];
            String val=parts[1];
            FormFieldBean fieldBean = formBean.getFieldBeanByName(val);
            String display=fieldBean.getDisplay();
            Object fieldVal=masterBean.getFieldValue(val);
            boolean isEmpty=null==fieldVal;
            String fieldType="";
            String len="";
            String isMust="";
            // Keys absent from meetingPropertiesMap keep an empty type, length and required flag,
            // so they are never required or type-checked, and further down they are never stored.
            if(meetingPropertiesMap.containsKey(key)){
                String validateStr=meetingPropertiesMap.get(key);
                String[]validate=validateStr.split("\\|");
                fieldType=validate[0];
                len=validate[1];
                isMust=validate[2];
            }
            // A required property whose field has no value stops the whole trigger after the error
            // receivers are notified.
            if("1".equals(isMust) && isEmpty){
                LOGGER.info(display+" 数据不能为空！");
				sendErrorMsg(ResourceUtil.getString("mt.cm.title.cantnull", display), context,
                        toFormBean, templateName);
				return;
            }
            // Optional fields with no value contribute nothing to the meeting.
            if(isEmpty){continue;}
			Object displayValue = fieldBean.getDisplayValue(fieldVal)[0];
			if(!isEmpty){
				if(meetingPropertiesMap.containsKey(key) && "isHasAtt".equals(key)) {
                    // The display value is taken as the attachment sub-reference under the module
                    // id. Those attachments are copied, re-pointed at the new meeting id and
                    // recategorised as meeting attachments.
                    List<Attachment> orgAtt = attachmentManager.getByReference(Long.valueOf(context.getModuleId()), Long.valueOf(displayValue.toString()));
                    if (!Strings.isEmpty(orgAtt)) {
                        List<Attachment> copy = attachmentManager.copy(Long.valueOf(context.getModuleId()), Long.valueOf(displayValue.toString()));
                        if (!Strings.isEmpty(copy)) {
                            for (Attachment attachment : copy) {
                                attachment.setReference(meetingId);
                                attachment.setSubReference(meetingId);
                                attachment.setCategory(ApplicationCategoryEnum.meeting.getKey());
                                attachments.add(attachment);
                            }
                            // isHasAtt is set only when at least one copy was made; the copied
                            // attachment records are created later, and only after the meeting is
                            // sent.
                            parameterMap.put("isHasAtt", "true");
                        }
                    }
					// The attachment key skips the format, length and storage steps that follow.
					continue;
                }
				try {
                    if ("java.lang.Integer".equals(fieldType)) {
                        Integer.valueOf(displayValue.toString());
                    }
                    // The Double parse accepts decimal text such as "12.5" as well as whole ids;
                    // its result is discarded, and only a parse failure matters.
                    if ("java.lang.Long".equals(fieldType) || "customerNum".equals(fieldType)) {
                        Double.valueOf(displayValue.toString());
                    }
                    // Date properties must already be Date objects; they are re-encoded as
                    // "yyyy-MM-dd HH:mm:ss" text, which validate later parses back.
                    if ("java.util.Date".equals(fieldType)) {
                        if (!(displayValue instanceof Date)) {
							throw new BusinessException("不是日期类型。");
						}
						displayValue = DateUtil.format(((Date)displayValue), "yyyy-MM-dd HH:mm:ss");
					}
				}catch (Exception e){
					LOGGER.info(display+" 数据格式不正确！");
                    sendErrorMsg(ResourceUtil.getString("mt.cm.title.incorrectDF", display), context,
                            toFormBean, templateName);
                    return;
				}
				if("java.lang.String".equals(fieldType)
						&& (displayValue instanceof String || displayValue instanceof BigDecimal)){
					String value=displayValue.toString();
					// A meeting place from an ordinary field is capped at 60 characters. A meeting
					// place from the custom room control keeps the 200 limit, because its value
					// packs name, flag, times and id.
					if("meetingPlace".equals(key) && !FormFieldComEnum.CUSTOM_CONTROL.equals(fieldBean.getInputTypeEnum())){
						len="60";
					}
					// For example, a 61-character title exceeds its limit of 60 and aborts the
					// trigger; an empty length skips the check.
					if(Strings.isNotBlank(len) && value.length()>Integer.valueOf(len)){
						LOGGER.info(display+" 数据长度不能大于"+len);
						sendErrorMsg(ResourceUtil.getString("mt.cm.title.lenth",display,len), context,
								toFormBean, templateName);
						return;
					}
				}

				if(meetingPropertiesMap.containsKey(key)){
                    // Numeric values bound for text properties are stored as strings.
                    if(canbedigtail.contains(key) && displayValue instanceof BigDecimal){
                        displayValue=displayValue.toString();
                    }
                    // The title becomes the meeting name written to the success process log and
                    // appears in the log lines below.
                    if ("title".equals(key)) {
                        meetingName = (String)displayValue;
                        mtrecord = (String)displayValue;
                    }
                    if("content".equals(key)){
                        // Content is passed through Strings.toHTML and wrapped in a paragraph,
                        // matching the HTML body type set later.
                        displayValue="<p>"+Strings.toHTML(displayValue.toString(), false)+"</p>";
                    }
                    if (Strings.isNotBlank(mtrecord)) {
                		LOGGER.info("表单触发会议记录日志：key="+key+",fb.getInputType()="+fieldBean.getInputType()+",会议名称："+mtrecord);
                	}else {
                		LOGGER.info("表单触发会议记录日志：key="+key+",fb.getInputType()="+fieldBean.getInputType());
                	}
                	// Attendee-style properties are rewritten by formatDBstyle according to the
                	// field's input type; for example, a member field value "123" becomes
                	// "Member|123".
                	if (("conferees".equals(key) || "impart".equals(key) || "leader".equals(key)) &&
                         Strings.isNotBlank(fieldBean.getInputType())) {
                    	String inputType=fieldBean.getInputType();
						if("relation".equals(fieldBean.getInputType())){
				    		inputType=fieldBean.getInputType();
				    	}
                    	displayValue=formatDBstyle(inputType, (String)displayValue);
                    }
                    if ("createUser".equals(key)) {
                        createUserId = displayValue.toString();
                    }
                    // The room control value splits into name, need-apply flag, begin, end and
                    // room id, and at least five parts are required. "A,1,b,e,9" stores roomId 9,
                    // roomNeedApp 1, roomAppBeginDate b and roomAppEndDate e. No meetingPlace
                    // entry is stored in this case.
                    if("meetingPlace".equals(key) && FormFieldComEnum.CUSTOM_CONTROL.equals(fieldBean.getInputTypeEnum())) {
                    	if(displayValue != null && "" != displayValue) {
                        	String[] meetingMessage = displayValue.toString().split(",");
                        	if(null != meetingMessage && meetingMessage.length > 4) {
                        		String roomNeedApp = meetingMessage[1];
                        		String beginDate = meetingMessage[2];
                        		String endDate = meetingMessage[3];
                        		String roomId = meetingMessage[4];
                           		//记录roomId
                        		saveDataToVo(parameterMap,"roomId",roomId);
                        		//记录是否需要申请
                        		saveDataToVo(parameterMap,"roomNeedApp",roomNeedApp);
                        		//记录会议室申请开始日期
                        		saveDataToVo(parameterMap,"roomAppBeginDate",beginDate);
                        		//记录会议室申请结束日期
                        		saveDataToVo(parameterMap,"roomAppEndDate",endDate);
                        	}
                    	}
                    }else {
                    	// Every other mapped key is stored under its own name with its converted
                    	// display value.
                    	saveDataToVo(parameterMap,key,displayValue);
                    }
				}
			}
		}
        newVo.setAction("sendForm");
        // Resolves the createUser member and builds the user the meeting is sent as; that member's
        // account serves as both the login and the owning account.
        V3xOrgMember memberById = orgManager.getMemberById(Long.valueOf(createUserId));
        Long accountId = memberById.getOrgAccountId();
        User actionUser=new User();
        actionUser.setId(memberById.getId());
        actionUser.setName(memberById.getName());
        actionUser.setLoginAccount(accountId);
        actionUser.setDepartmentId(memberById.getOrgDepartmentId());
        actionUser.setAccountId(accountId);
        newVo.setCurrentUser(actionUser);
        newVo.setParameterMap(parameterMap);
        parameterMap.put("bodyType", "HTML");
        // The meeting type is the first form meeting type of the current session user's account;
        // if there is none, the parameter is left out.
        List<MeetingType> meetingTypeList = meetingTypeManager.getFormMeetingTypeList(AppContext.getCurrentUser().getAccountId());
        if (!Strings.isEmpty(meetingTypeList)) {
            parameterMap.put("meetingTypeId", meetingTypeList.get(0).getId().toString());
        }
        newVo.setSystemNowDatetime(DateUtil.currentDate());
		try {
			// When validate returns false it has already sent its own error message and failed
			// log, so nothing more happens here.
			if(validate(parameterMap, context, toFormBean, templateName)){
				// Serialises meeting sends made through this action instance.
				synchronized (this) {
					meetingNewManager.transSend(newVo);
				}
		        // Copied attachments are persisted only after the meeting send returns without an
		        // exception.
		        if (!Strings.isEmpty(attachments)) {
		        	attachmentManager.create(attachments);
		        }
				//保存流程日志
				saveFlowLog(true, formBean.getFormName(), context, meetingName);
				Long moduleId = context.getModuleId();
				//记录本次触发
				formApi4Cap4.getNewRecord(context, moduleId, toFormBean.getId()+"|"+moduleId+"|"+masterBean.getId(), FormTriggerBean.TriggerState.TRIGGERED, context.getDateSubIds());
			}
		} catch (Exception e) {
			LOGGER.error("表单触发会议报错:"+e.getMessage(), e);
			sendErrorMsg(String.valueOf(e.getMessage()), context, toFormBean, templateName);
		}
	}

	/**
	 * Prefixes a value with its organisation entity kind: a "department" value "7" becomes
	 * "Department|7", and "multi" types prefix each comma-separated id. Unknown types return the
	 * value unchanged.
	 */
	private String formatDBstyle(String type, String value) {
    	String _value=value;
		if("department".equals(type)){
			_value="Department|"+value;
		}else if("member".equals(type)){
			_value="Member|"+value;
		}else if("account".equals(type)) {
			_value="Account|"+value;
		}else if("post".equals(type)) {
			_value="Post|"+value;
		}else if("level".equals(type)) {
			_value="Level|"+value;
		}else if("multimember".equals(type)) {
			_value=mergeStr(value,"Member");
		}else if("multiaccount".equals(type)) {
			_value=mergeStr(value,"Account");
		}else if("multidepartment".equals(type)) {
			_value=mergeStr(value,"Department");
		}else if("multipost".equals(type)) {
			_value=mergeStr(value,"Post");
		}else if("multilevel".equals(type)) {
			_value=mergeStr(value,"Level");
		}

		return _value;
    }
	/**
	 * Prefixes each comma-separated id with style: "1,2" with "Member" gives "Member|1,Member|2",
	 * and "5" gives "Member|5". split never returns null, so the guard always passes.
	 */
	private String mergeStr(String values,String style) {
		String tranrStr="";
		String[] split = values.split(",");
		if(null != split) {
			if(split.length > 1) {
				for(int i=0;i<split.length;i++) {
					if(i==split.length-1) {
						tranrStr=tranrStr+style+"|"+split[i];
					}else {
						tranrStr=tranrStr+style+"|"+split[i]+",";
					}
				}
			}else {
				tranrStr=style+"|"+split[0];
			}
		}
		return tranrStr;
	}

	/**
	 * Takes the map raw, so a value of any type, such as a non-string display object, can be
	 * stored.
	 */
	@SuppressWarnings("unchecked")
    private void saveDataToVo(Map vo, String key, Object value) {
        vo.put(key, value);
    }

    /**
     * Sends a system message in the form category to the trigger's error receivers, quoting the
     * form title and reason, then writes a failed process log with the reason as its text.
     */
    private void sendErrorMsg(String reason, TriggerActionContext context, FormBean toFormBean, String templateName)
            throws BusinessException {
        Set<Long> errorReceivers = context.getErrorReceivers();
        String formName = context.getTitle();//数据来源
        LOGGER.info("表单触发会议失败，原因：" + reason);
        userMessageManager.sendSystemMessage(MessageContent.get(
                ResourceUtil.getString("meeting.trigger.triggerSet.actions.error.createMeeting.exception", formName, reason))
                , ApplicationCategoryEnum.form, 2L, MessageReceiver.get(-1L, errorReceivers)
        );
        saveFlowLog(false, templateName, context, reason);
    }

    private void saveFlowLog(boolean isSuccess,String templateName, TriggerActionContext context, String meetingName) throws BusinessException {
        // Finds the collaboration summary for the module and writes a success or failed trigger
        // log against its process id, using the given meeting name or reason as the text.
        ColSummary summary = collaborationApi.getColSummary(context.getModuleId());
        if (isSuccess) {
            processLogManager.insertLog(AppContext.getCurrentUser(),
                    Long.parseLong(summary.getProcessId()), 1L, ProcessLogAction.triggerMeetingSuccess, meetingName);
        }else {
            processLogManager.insertLog(AppContext.getCurrentUser(),
                    Long.parseLong(summary.getProcessId()), 1L, ProcessLogAction.triggerMeetingFailed, meetingName);
        }
    }

    /**
     * Runs three checks in order; the first failure sets msg and skips the rest. A begin time
     * equal to the end time passes, because after is strict.
     */
    private boolean validate(Map<String, String> map, TriggerActionContext context, FormBean toFormBean, String templateName) throws ParseException, BusinessException {
   	 String msg = "";
   	 Set<Long> errorReceivers = context.getErrorReceivers();
   	String formName = context.getTitle();//数据来源
     Date beginDate = DateUtil.parse(map.get("beginDate"));
     Date endDate = DateUtil.parse(map.get("endDate"));
     if (beginDate.after(endDate)) {
         msg = ResourceUtil.getString("mt.cm.title.timeincorect");
     }
     if (Strings.isBlank(msg)) {
         Object title = map.get("title");
			 char[] searchChars = { '<', '>'};
			 // The title must not contain '<' or '>'.
			 if (StringUtils.containsAny(title.toString(), searchChars)) {
				msg = ResourceUtil.getString("mt.cm.title.specialchar");
			 }
     }
		 if (Strings.isBlank(msg)) {
		 Set<String> keySet = map.keySet();
		 for (String key : keySet) {
			 // Only meetingPlace, notice and plan are scanned for special characters; a room
			 // chosen through the custom control is stored under the room keys, so it is not
			 // scanned.
			 if ("meetingPlace".equals(key) || "notice".equals(key) || "plan".equals(key)) {
				 char[] searchChars = { '#', '￥', '%', '&', '~', '<', '>', '/', '|', '\"', '\''};
				 Object inputValue = map.get(key);
				 if (inputValue != null && StringUtils.containsAny(inputValue.toString(), searchChars)) {
					msg = ResourceUtil.getString("mt.cm.input.specialchar");
					break;
				 }
			 }
		 }
	 }

    // On failure the receivers are messaged and a failed log written here, so the caller only
    // needs the false return.
    if (Strings.isNotBlank(msg)) {
 		userMessageManager.sendSystemMessage(MessageContent.get(
 	           ResourceUtil.getString("meeting.trigger.triggerSet.actions.error.createMeeting.exception", formName, msg))
 	           , ApplicationCategoryEnum.form, 2L, MessageReceiver.get(-1L, errorReceivers));
 	    saveFlowLog(false, templateName, context, msg);
 	    return false;
 	}
 	    return true;
    }
}
