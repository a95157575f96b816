/*
 * Runs DEE flow tasks bound to workflow nodes, and copies those bindings when a process is
 * duplicated onto another form. executeDeeTask finds the node's bind record, falling back to the
 * formal bind table. It then loads the form definition and master data from the CAP4 or CAP3 form
 * API, depending on the form. The form XML and mapped values are packed into a Parameters set, the
 * flow runs synchronously through DeeBroker, and the result goes to form writing. copyDeeEventBind
 * rebuilds a bind's parameter string, keeping field values only where an isFieldExist overload
 * finds the field in both forms, and stores the new bind in a shared map keyed by event type and
 * process id. checkCopyDeeEventParams runs the same field checks and writes nothing.
 */
package com.rentedex.apps.dee.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.dee.dao.DeeEventBindDao;
import com.rentedex.apps.dee.dao.DeeNodeEventBindDao;
import com.rentedex.apps.dee.dao.FormDeeDevelopmentDao;
import com.rentedex.apps.dee.po.DeeEventBind;
import com.rentedex.apps.dee.po.DeeNodeEventBind;
import com.rentedex.apps.dee.po.FormDeeDevelopment;
import com.rentedex.apps.dee.util.Constants;
import com.rentedex.apps.dee.util.DeeBroker;
import com.rentedex.apps.dee.util.DeeUtils;
import com.rentedex.apps.dee.util.FlowFormUtil;
import com.rentedex.apps.dee.util.WorkflowEventUtil;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.ctp.cap.api.manager.CAPFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.shareMap.V3xShareMap;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.dee.bean.InfoPath_DeeParam;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class DeeBindEventManagerImpl implements DeeBindEventManager {

	private static  final  Log logger = CtpLogFactory.getLog(DeeBindEventManagerImpl.class);
	
	/**
	 * Per-summary node bind table, queried first when a task runs.
	 */
	private DeeNodeEventBindDao 			nodeEventBindDao;
	/**
	 * Formal bind table: fallback source in executeDeeTask, and the source and cache seed when
	 * copying.
	 */
	private DeeEventBindDao				deeEventBindDao;

	private FormApi4Cap3 					formApi4Cap3;
	private FormApi4Cap4					formApi4Cap4;
	private CollaborationApi				collaborationApi;
	
	/**
	 * Decides for each form id whether the CAP4 or the CAP3 form API and bean types are used.
	 */
	private CAPFormManager				capFormManager;
	/**
	 * SUCCESS and FAIL are the values stored under the "status" key of the map returned by
	 * executeDeeTask.
	 */
	private static final String SUCCESS = "success";
	private static final String FAIL = "fail";
    
    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }
    
    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }
    


	/**
	 * 执行流程节点超级节点任务
	 * @param bindId
	 * @param summaryId
	 * @param masterId
	 * @param operation
	 * @param content
	 */
    @SuppressWarnings("deprecation")
	public Map<String, String>  executeDeeTask(long bindId, long summaryId, long masterId, String operation, String content) {
		// Logs every argument before any lookup, so failed runs can still be matched to their
		// inputs.
		StringBuilder paramStr = new StringBuilder("流程节点开始执行dee任务：bindId=").append(bindId).append(",summaryId=").append(summaryId);
		paramStr.append(",masterId=").append(masterId).append(",operation=").append(operation).append(",content=").append(content);
		logger.info(paramStr);
		// The result starts as success. Each failure branch overwrites "status" with FAIL and adds
		// a "failMsg" entry, so callers only need to read those two keys.
		Map<String, String> resMap = new HashMap<String, String>();
		resMap.put("status", SUCCESS);
		String failMsg = "";
		
		try {
			// Looks up the bind by both the summary and the bind id, so the same bind used in
			// different summaries gives separate records.
			DeeNodeEventBind superBind = nodeEventBindDao.queryByEventId(summaryId, bindId);  
			if (null == superBind) {
				logger.error("DEE事件绑定临时表未查询到事件，此处从正式事件绑定表获取事件信息,bindId=" + bindId);
				// Fallback: builds a transient node bind from the formal bind table. This method
				// does not save it; it only lives for this run.
				ColSummary colSummary = getCurrentColSummary(summaryId);
				if (null != colSummary) {
				    DeeEventBind eventBind = deeEventBindDao.getDeeEventBindById(bindId);
				    if (null != eventBind) {
				    	superBind = new DeeNodeEventBind();
				    	superBind.setIdIfNew();
				    	superBind.setEventBind(eventBind.getContent());
				    	superBind.setEventId(eventBind.getId());
				    	superBind.setEventType(eventBind.getTypeId());
				    	superBind.setSummaryId(summaryId);
				    	// The record id is set to masterId, so the form data lookups below resolve
				    	// the row the caller passed in.
				    	superBind.setRecordId(masterId);
				    	superBind.setFormAppmainId(colSummary.getFormAppid());
				    } else {
				    	// With no formal bind, superBind stays null and the else branch further
				    	// down reports the failure.
				    	logger.info("dee_event_bind表没有绑定事件,bindId=" + bindId);
				    }
				} else {
					// superBind is still null after this, so the else branch below runs too and
					// replaces this failMsg with its own text, which adds the bindId.
					failMsg = ResourceUtil.getString("dee.exe.superBind.notFind") + "summaryId=" + summaryId;
					logger.error(failMsg);
					resMap.put("status", FAIL);
					resMap.put("failMsg", failMsg);
				}				
			}
			if (null != superBind) {
				// The form id comes from the bind record, not from the caller, and it picks the
				// CAP4 or CAP3 path.
				Long formId = superBind.getFormAppmainId();
				boolean isCap4 = capFormManager.isCAP4Form(formId);
				FormBean formBean = null;
				FormDataMasterBean formDataMasterBean = null;
				String formData = null;
				String deeXml = superBind.getEventBind();
				
				// Extracts the parameter mappings declared in the bind XML; they are filled with
				// form values by the process…DeeParamsValue call in either branch.
				List<InfoPath_DeeParam> infoPathParamList = WorkflowEventUtil.getDeeParam(deeXml);
				Parameters deeParameters = new Parameters();
				
				Long paramMasterId = null;
				// CAP4: tries the session copy of the master data first, then loads by the
				// caller's masterId. The CAP3 branch loads by the bind's record id instead, which
				// differs from masterId when the bind came from the node table.
				if(isCap4){
				    com.rentedex.cap4.form.bean.FormBean formBean4 = formApi4Cap4.getForm(formId);
				    com.rentedex.cap4.form.bean.FormDataMasterBean formDataMasterBean4 = formApi4Cap4.getSessioMasterDataBean(superBind.getRecordId());
				    if (null == formDataMasterBean4) {
				        formDataMasterBean4 = formApi4Cap4.getDataMasterBeanById(masterId, formBean4, null);
	                }
				    // Taken from the loaded bean, so a missing bean throws here and ends in the
				    // generic failure of the catch block.
				    paramMasterId = formDataMasterBean4.getId();
    				formData = WorkflowEventUtil.createCap4XMLStr(formBean4, formDataMasterBean4);          //XFDOM中的xml字符串
    				WorkflowEventUtil.processCap4DeeParamsValue(infoPathParamList, deeParameters, formBean4, formDataMasterBean4);
				}else{
				    formBean = formApi4Cap3.getForm(formId);
    				formDataMasterBean = formApi4Cap3.getSessioMasterDataBean(superBind.getRecordId());
    				if (null == formDataMasterBean) {
    				    formDataMasterBean = formApi4Cap3.getDataMasterBeanById(superBind.getRecordId(), formBean, null);
                    }
    				paramMasterId = formDataMasterBean.getId();
    				formData = WorkflowEventUtil.createXMLStr(formBean, formDataMasterBean);          //XFDOM中的xml字符串
    				WorkflowEventUtil.processDeeParamsValue(infoPathParamList, deeParameters, formBean, formDataMasterBean);
				}
				// Fetched again even when the fallback path already loaded it; a null summary
				// throws here and is caught below.
				ColSummary colSummary =  collaborationApi.getColSummary(summaryId);
				Map<String,String> formFlow_Data =FlowFormUtil.getFlowFormData(colSummary.getSubject(), Long.toString(colSummary.getId()), operation);

				// Fixed parameter names that the DEE flow reads; the form XML, master id,
				// attitude, mode, affair id, summary id and flow data all travel this way.
				deeParameters.add("FormData", formData);                  //增加表单数据
				deeParameters.add("masterId", paramMasterId);			  //masterBeanId
				deeParameters.add("a8DeeAttitude", operation);             //事件触发态度，是同意还是不同意
				deeParameters.add("a8DeeOperationMode", Constants.EventModel.block.name());  //事件触发模式
				deeParameters.add("a8AffairId", 0L);		//自动触发没有affairId
				deeParameters.add("a8SummaryId", summaryId);	
				deeParameters.add("formFlow_Data", formFlow_Data);    //流程表单数据

				// getDeeInfo returns the flow id, flow name, version and remote flag at indexes 0
				// to 3.
				String[] info = DeeUtils.getDeeInfo(deeXml);
				String flowId = info[0];
				String flowName = info[1];
				// No input document is passed; all input reaches the flow through deeParameters.
				Document document = null;
				String version = info[2];
				String remote = info[3];
				//同步执行
				String sync = "true";
				// The "true" sync flag makes execute return the resulting document, which
				// handFormWriter then processes in the same call.
				DeeBroker deeBroker = new DeeBroker();
				//执行event触发
				Document doc = deeBroker.execute(flowId, flowName, document, deeParameters, remote, version, sync);
				//处理formWriter
				DeeUtils.handFormWriter(doc);
			} else {
				failMsg = ResourceUtil.getString("dee.exe.superBind.notFind") + "bindId=" + bindId + ",summaryId=" + summaryId;
				logger.error(failMsg);
				resMap.put("status", FAIL);
				resMap.put("failMsg", failMsg);
			}
		} catch (Exception e) {
			// Any exception, including null lookups above, becomes one generic message in the
			// result; the cause is only written to the log.
			failMsg = ResourceUtil.getString("dee.exedee.msg.error");
			logger.error(failMsg ,e);
			resMap.put("status", FAIL);
			resMap.put("failMsg", failMsg);
		}
		
		return resMap;
	}
	
	/**
	 * Thin wrapper over collaborationApi, used only by the fallback path to confirm the summary
	 * exists and read its form id.
	 */
	private ColSummary getCurrentColSummary(long summaryId) throws BusinessException{
		ColSummary colSummary = collaborationApi.getColSummary(summaryId);
		return colSummary;
	}
	
	

	/**
	 * Returns true when no development record exists for the form and operation, or when its task
	 * count equals num. For example, taskNum 3 with num 3 gives true and num 2 gives false.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean validateDeeDevNum(long formId, long operationId, int num) {
		// The DAO is fetched by bean name from the application context on each call rather than
		// injected.
		FormDeeDevelopmentDao dao = (FormDeeDevelopmentDao)AppContext.getBean("formDeeDevelopmentDao");
		FormDeeDevelopment dev = dao.getFormDeeDevelopment(formId, operationId);
		if(dev !=null ){
			if(num ==(dev.getTaskNum())){
				return true;
			} else {
				return false;
			}
			
		} 
		return true;
	}
	
	/**
	 * 复制超级节点的事件绑定到新流程，并放入缓存
	 * @param oldBindId
	 * @param oldFormId
	 * @param newFormId
	 * @param newProcessId
	 * @return 新事件id，原事件不存在时为-1
	 * @throws Exception 
	 */
	public Long copyDeeEventBind(long oldBindId,long oldFormId, long newFormId, long newProcessId) throws Exception {
		// Stays -1 when the old bind is missing; callers get that value instead of an exception.
		Long newEventId = -1L;
		DeeEventBind oldEvent = deeEventBindDao.getDeeEventBindById(oldBindId);
		if( null != oldEvent ){
			int eventType = oldEvent.getTypeId();
			String newFormName = null;
			FormBean oldFormBean = null;
			FormBean newFormBean = null;
			com.rentedex.cap4.form.bean.FormBean oldFormBean4 = null;
            com.rentedex.cap4.form.bean.FormBean newFormBean4 = null;
			// Old and new forms are classified independently, so each of the four CAP3/CAP4
			// pairings reaches a matching isFieldExist overload.
			boolean isCap4OldForm = capFormManager.isCAP4Form(oldFormId);
			if(isCap4OldForm){
				oldFormBean4 =  formApi4Cap4.getForm(oldFormId);
			} else {
				oldFormBean = formApi4Cap3.getForm(oldFormId);
			}
			boolean isCap4NewForm = capFormManager.isCAP4Form(newFormId);
			if(isCap4NewForm){
				newFormBean4 = formApi4Cap4.getForm(newFormId);
				newFormName = newFormBean4.getFormName();
			} else {
				newFormBean = formApi4Cap3.getForm(newFormId);
				newFormName = newFormBean.getFormName();
			}
			// Reached only after both lookups; an exception here aborts the copy before anything
			// is cached.
			if( (oldFormBean == null && oldFormBean4 == null) || ((newFormBean == null) && (newFormBean4 == null))){
				throw new Exception("无法从缓存中获取formBean");
			}
			String content = oldEvent.getContent();
			List<InfoPath_DeeParam> infoPathParamList = WorkflowEventUtil.getDeeParam(content);
			StringBuilder taskParam = new StringBuilder();
			// Builds "name,value,display,realValue" entries joined by "|". For example, name p1,
			// value Amount, display Total and realValue field0001 give
			// "p1,Amount,Total,field0001"; if the field is missing the entry becomes
			// "p1,,Total,,", keeping the name and display.
			if( null != infoPathParamList && infoPathParamList.size() > 0 ) {
				String comma = ",";
				for( InfoPath_DeeParam param : infoPathParamList ) {
					String value = param.getValue();
					String realValue = param.getRealValue();
					boolean isExist = false;
					if(isCap4OldForm){
						if(isCap4NewForm){
							isExist = isFieldExist(oldFormBean4,newFormBean4,value , realValue);
						} else {
							isExist = isFieldExist(oldFormBean4,newFormBean,value , realValue);
						}
					} else {
						if(isCap4NewForm){
							isExist = isFieldExist(oldFormBean,newFormBean4,value , realValue);
						} else {
							isExist = isFieldExist(oldFormBean,newFormBean,value , realValue);
						}
					}
					//字段存在才绑定，否则就不绑定
					taskParam.append(param.getName()).append(comma);
					// The name has already been appended whatever the check returns, so the entry
					// keeps its position and name even when the field is dropped.
					if(isExist){
					    taskParam.append(value).append(comma).append(param.getDisplay()).append(comma).append(realValue);
					    }else{
					        taskParam.append(comma).append(param.getDisplay()).append(comma).append(comma);
					    logger.info("复制超级节点未绑定字段或绑定的字段："+value +"不存在，不复制绑定的字段");
					}
					taskParam.append("|");
				}
				// Drops the trailing "|" left by the last entry; with no parameters, taskParam
				// stays empty.
				if( taskParam.length() > 0 ) {
					taskParam.setLength(taskParam.length() - 1);
				}
			}
			String[] info = DeeUtils.getDeeInfo(content);
			String flowId = info[0];
			String flowName = info[1];
			String version = info[2];
			String remote = info[3];
			// The new content keeps the old flow id, name, version and remote flag; only the
			// parameter string changes.
			String newContent = WorkflowEventUtil.getContent(flowId, flowName, version, remote, taskParam.toString());
			DeeEventBind newEvent = new DeeEventBind();
			// A fresh id is used. ext1 holds the new process id, the same value the DAO query
			// below filters on, and ext3 holds the new form name.
			newEventId = UUIDLong.longUUID();
			newEvent.setId(newEventId);
			newEvent.setContent(newContent);
			newEvent.setTypeId(eventType);
			newEvent.setExt1(newProcessId);
			newEvent.setExt3(newFormName);
			// The shared map key is the type, "_dee_" and the process id, for example type 2 and
			// process 1001 give "2_dee_1001". On a miss it is seeded with the stored binds for
			// that process and type, so it holds those plus the new event.
			HashMap<String,DeeEventBind> cacheMap = (HashMap<String,DeeEventBind>) V3xShareMap.get(eventType+"_dee_"+newProcessId);
			if(cacheMap==null){
				cacheMap = new HashMap<String,DeeEventBind>();
				List<DeeEventBind> list =deeEventBindDao.getDeeEventBindByExt1(newProcessId, eventType);
				for(DeeEventBind event:list){
					cacheMap.put(event.getId().toString(), event);
				}
			}
			cacheMap.put(newEventId.toString(),newEvent);
			// Put back every time, so a map built on a cache miss is stored. The new event goes
			// only into this map; this method does not write it to the DAO.
			V3xShareMap.put(eventType+"_dee_"+newProcessId,cacheMap);
		} else {
			logger.info("超级节点流程bindId:" + oldBindId + ",不存在,不做任务拷贝");
		}
		return newEventId;
	}

	
	
	/**
	 * 检查复制节点绑定的字段在新旧表单中是否存在，返回最后一个绑定参数的检查结果，事件不存在或无参数时返回true。
	 * @param oldBindId
	 * @param oldFormId
	 * @param newFormId
	 * @param newProcessId
	 * @return
	 * @throws Exception
	 */
	public boolean checkCopyDeeEventParams(long oldBindId, long oldFormId, long newFormId, long newProcessId) throws Exception{
		boolean isExist = true;
		DeeEventBind oldEvent = deeEventBindDao.getDeeEventBindById(oldBindId);
		if( null != oldEvent ){
			FormBean oldFormBean = null;
			FormBean newFormBean = null;
			com.rentedex.cap4.form.bean.FormBean oldFormBean4 = null;
			com.rentedex.cap4.form.bean.FormBean newFormBean4 = null;
			boolean isCap4OldForm = capFormManager.isCAP4Form(oldFormId);
			if(isCap4OldForm){
				oldFormBean4 =  formApi4Cap4.getForm(oldFormId);
			} else {
				oldFormBean = formApi4Cap3.getForm(oldFormId);
			}
			boolean isCap4NewForm = capFormManager.isCAP4Form(newFormId);
			if(isCap4NewForm){
				newFormBean4 = formApi4Cap4.getForm(newFormId);
			} else {
				newFormBean = formApi4Cap3.getForm(newFormId);
			}
			// Same requirement as in copyDeeEventBind: both form beans must resolve or the check
			// throws.
			if( (oldFormBean == null && oldFormBean4 == null) || ((newFormBean == null) && (newFormBean4 == null))){
				throw new Exception("无法从缓存中获取formBean");
			}
			String content = oldEvent.getContent();
			List<InfoPath_DeeParam> infoPathParamList = WorkflowEventUtil.getDeeParam(content);
			if( null != infoPathParamList && infoPathParamList.size() > 0 ) {
				// Each pass overwrites isExist, so a missing field in an earlier parameter is only
				// logged and does not affect the result.
				for( InfoPath_DeeParam param : infoPathParamList ) {
					String value = param.getValue();
					String realValue = param.getRealValue();
					if(isCap4OldForm){
						if(isCap4NewForm){
							isExist = isFieldExist(oldFormBean4,newFormBean4,value , realValue);
						} else {
							isExist = isFieldExist(oldFormBean4,newFormBean,value , realValue);
						}
					} else {
						if(isCap4NewForm){
							isExist = isFieldExist(oldFormBean,newFormBean4,value , realValue);
						} else {
							isExist = isFieldExist(oldFormBean,newFormBean,value , realValue);
						}
					}
					if(!isExist){
					    logger.info("检查复制的超级节点参数字段："+value +"不存在，不复制绑定的字段");
					}
				}
			}
		} else {
			logger.info("检查超级节点复制参数，事件不存在oldBindId=" + oldBindId);
		}
		return isExist;
	}
	
	/**
	 * 判断字段在新旧表单中是否存在
	 * @param oldFormBean
	 * @param newFormBean
	 * @param fieldDisplayName
	 * @param realValue
	 * @return
	 */
	private boolean isFieldExist(com.rentedex.cap4.form.bean.FormBean oldFormBean , com.rentedex.cap4.form.bean.FormBean newFormBean , String fieldDisplayName,String realValue) {
		// Blank names are never bound. Display names containing "{", and any realValue without
		// "field", skip the lookup and count as existing. A null realValue with a non-blank name
		// would throw at the contains call.
		boolean isExist = true;
		if (StringUtils.isBlank(fieldDisplayName)) {
			return false;
		}
		if (!(fieldDisplayName.contains("{")) && realValue.contains("field")) {
			// A field found in the old master table only needs to be in the new master table;
			// sub-tables are searched only when the master lookup misses.
			FormTableBean oldMasterTableBean = oldFormBean.getMasterTableBean();
			FormFieldBean oldFieldBean = oldMasterTableBean.getFieldBeanByDisplay(fieldDisplayName);
			if (null == oldFieldBean) {
				List<FormTableBean> oldSubTableList = oldFormBean.getSubTableBean();
				// Each old sub-table that lacks the field sets false. The first one that has it
				// triggers a search of the new sub-tables, where the first match gives true, and
				// then the outer loop stops. For example, a field in the second of two old
				// sub-tables and in any new sub-table gives true.
				for (FormTableBean oldSubTable : oldSubTableList) {
					FormFieldBean oldSubFieldBean = oldSubTable.getFieldBeanByDisplay(fieldDisplayName);
					if (null == oldSubFieldBean) {
						isExist = false;
					} else { 
						List<FormTableBean> newSubTableList = newFormBean.getSubTableBean();
						for (FormTableBean newSubTable : newSubTableList) {
							FormFieldBean newSubFieldBean = newSubTable.getFieldBeanByDisplay(fieldDisplayName);
							if (null == newSubFieldBean) {
								isExist = false;
							} else {
								isExist = true;
								break;
							}
						}
						// Only the first old sub-table holding the field decides the result. If
						// the old form has no sub-tables the result stays true, and if the new
						// list is empty it keeps its prior value.
						break;
					}
				}
			} else { 
				FormTableBean newMasterTableBean = newFormBean.getMasterTableBean();
				FormFieldBean newFieldBean = newMasterTableBean.getFieldBeanByDisplay(fieldDisplayName);
				if (null == newFieldBean) {
					isExist = false;
				}
			}
		}
		
		return isExist;
	}

	/**
	 * 判断字段在新旧表单中是否存在
	 * @param oldFormBean
	 * @param newFormBean
	 * @param fieldDisplayName
	 * @param realValue
	 * @return
	 */
	private boolean isFieldExist(com.rentedex.cap4.form.bean.FormBean oldFormBean , FormBean newFormBean , String fieldDisplayName,String realValue) {
		// Same lookup order as the CAP4-to-CAP4 overload, with the new form read through the CAP3
		// bean types.
		boolean isExist = true;
		if (StringUtils.isBlank(fieldDisplayName)) {
			return false;
		}
		if (!(fieldDisplayName.contains("{")) && realValue.contains("field")) {
			FormTableBean oldMasterTableBean = oldFormBean.getMasterTableBean();
			FormFieldBean oldFieldBean = oldMasterTableBean.getFieldBeanByDisplay(fieldDisplayName);
			if (null == oldFieldBean) {
				List<FormTableBean> oldSubTableList = oldFormBean.getSubTableBean();
				for (FormTableBean oldSubTable : oldSubTableList) {
					FormFieldBean oldSubFieldBean = oldSubTable.getFieldBeanByDisplay(fieldDisplayName);
					if (null == oldSubFieldBean) {
						isExist = false;
					} else { 
						List<com.rentedex.ctp.form.bean.FormTableBean> newSubTableList = newFormBean.getSubTableBean();
						// Unlike the CAP4-new overloads, a null or empty new sub-table list gives
						// false here.
						if (null != newSubTableList && newSubTableList.size() != 0) {
							for (com.rentedex.ctp.form.bean.FormTableBean newSubTable : newSubTableList) {
								com.rentedex.ctp.form.bean.FormFieldBean newSubFieldBean = newSubTable.getFieldBeanByDisplay(fieldDisplayName);
								if (null == newSubFieldBean) {
									isExist = false;
								} else {
									isExist = true;
									break;
								}
							}
						} else {
							isExist = false;
						}
						break;
					}
				}
			} else { 
				com.rentedex.ctp.form.bean.FormTableBean newMasterTableBean = newFormBean.getMasterTableBean();
				com.rentedex.ctp.form.bean.FormFieldBean newFieldBean = newMasterTableBean.getFieldBeanByDisplay(fieldDisplayName);
				if (null == newFieldBean) {
					isExist = false;
				}
			}
		}
		
		return isExist;
	}
	
	/**
	 * 判断字段在新旧表单中是否存在
	 * @param oldFormBean
	 * @param newFormBean
	 * @param fieldDisplayName
	 * @param realValue
	 * @return
	 */
	private boolean isFieldExist(FormBean oldFormBean , com.rentedex.cap4.form.bean.FormBean newFormBean , String fieldDisplayName,String realValue) {
		// CAP3 old form checked against a CAP4 new form; blank names give false and the same "{"
		// and "field" guard applies.
		boolean isExist = true;
		if (StringUtils.isBlank(fieldDisplayName)) {
			return false;
		}
		if (!(fieldDisplayName.contains("{")) && realValue.contains("field")) {
			com.rentedex.ctp.form.bean.FormTableBean oldMasterTableBean = oldFormBean.getMasterTableBean();
			com.rentedex.ctp.form.bean.FormFieldBean oldFieldBean = oldMasterTableBean.getFieldBeanByDisplay(fieldDisplayName);
			if (null == oldFieldBean) {
				List<com.rentedex.ctp.form.bean.FormTableBean> oldSubTableList = oldFormBean.getSubTableBean();
				for (com.rentedex.ctp.form.bean.FormTableBean oldSubTable : oldSubTableList) {
					com.rentedex.ctp.form.bean.FormFieldBean oldSubFieldBean = oldSubTable.getFieldBeanByDisplay(fieldDisplayName);
					if (null == oldSubFieldBean) {
						isExist = false;
					} else { 
						List<FormTableBean> newSubTableList = newFormBean.getSubTableBean();
						// The new sub-table list is iterated without a null or empty check, so an
						// empty list leaves isExist at its previous value.
						for (FormTableBean newSubTable : newSubTableList) {
							FormFieldBean newSubFieldBean = newSubTable.getFieldBeanByDisplay(fieldDisplayName);
							if (null == newSubFieldBean) {
								isExist = false;
							} else {
								isExist = true;
								break;
							}
						}
						break;
					}
				}
			} else { 
				FormTableBean newMasterTableBean = newFormBean.getMasterTableBean();
				FormFieldBean newFieldBean = newMasterTableBean.getFieldBeanByDisplay(fieldDisplayName);
				if (null == newFieldBean) {
					isExist = false;
				}
			}
		}
		
		return isExist;
	}
	
	/**
	 * 判断字段在新旧表单中是否存在
	 * @param oldFormBean
	 * @param newFormBean
	 * @param fieldDisplayName
	 * @param realValue
	 * @return
	 */
	private boolean isFieldExist(FormBean oldFormBean , FormBean newFormBean , String fieldDisplayName,String realValue) {
		// Both forms are CAP3; the flow matches the other overloads.
		boolean isExist = true;
		if (StringUtils.isBlank(fieldDisplayName)) {
			return false;
		}
		if (!(fieldDisplayName.contains("{")) && realValue.contains("field")) {
			com.rentedex.ctp.form.bean.FormTableBean oldMasterTableBean = oldFormBean.getMasterTableBean();
			com.rentedex.ctp.form.bean.FormFieldBean oldFieldBean = oldMasterTableBean.getFieldBeanByDisplay(fieldDisplayName);
			if (null == oldFieldBean) {
				List<com.rentedex.ctp.form.bean.FormTableBean> oldSubTableList = oldFormBean.getSubTableBean();
				for (com.rentedex.ctp.form.bean.FormTableBean oldSubTable : oldSubTableList) {
					com.rentedex.ctp.form.bean.FormFieldBean oldSubFieldBean = oldSubTable.getFieldBeanByDisplay(fieldDisplayName);
					if (null == oldSubFieldBean) {
						isExist = false;
					} else { 
						List<com.rentedex.ctp.form.bean.FormTableBean> newSubTableList = newFormBean.getSubTableBean();
						// A null or empty new sub-table list gives false instead of keeping the
						// earlier value.
						if (null == newSubTableList || newSubTableList.size() == 0) {
							isExist = false;
						} else {
						for (com.rentedex.ctp.form.bean.FormTableBean newSubTable : newSubTableList) {
							com.rentedex.ctp.form.bean.FormFieldBean newSubFieldBean = newSubTable.getFieldBeanByDisplay(fieldDisplayName);
							if (null == newSubFieldBean) {
								isExist = false;
							} else {
								isExist = true;
								break;
							}
						}
						}
						break;
					}
				}
			} else { 
				com.rentedex.ctp.form.bean.FormTableBean newMasterTableBean = newFormBean.getMasterTableBean();
				com.rentedex.ctp.form.bean.FormFieldBean newFieldBean = newMasterTableBean.getFieldBeanByDisplay(fieldDisplayName);
				if (null == newFieldBean) {
					isExist = false;
				}
			}
		}
		
		return isExist;
	}
	

	/**
	 * The collaboration API serves both the fallback summary check and the subject and id passed
	 * as flow data.
	 */
	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}



	public void setNodeEventBindDao(DeeNodeEventBindDao nodeEventBindDao) {
		this.nodeEventBindDao = nodeEventBindDao;
	}

	public void setDeeEventBindDao(DeeEventBindDao deeEventBindDao) {
		this.deeEventBindDao = deeEventBindDao;
	}



	public void setCapFormManager(CAPFormManager capFormManager) {
		this.capFormManager = capFormManager;
	}



}
