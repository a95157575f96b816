/*
 * Serves mobile requests for DEE exchange data bound to form fields by reading loosely typed
 * parameter maps, calling the form and DEE services, and wrapping the answers in MString, MList,
 * MPageData or task-result objects. Master-id lookup and form filling fill in the shared
 * MHttpServletRequest, run a new DeeDataController against it, and read the answer back from the
 * returned model or the response content. Listing and detail lookups go through the injected
 * FormCacheManager and DeeDataManager instead. The two pre-handling methods both accept the same
 * six handleWay values and then delegate to the collaboration form bind event listener. Every
 * dependency is a field set through its setter, so each must be injected before the matching
 * method runs.
 */
package com.rentedex.apps.m1.dee.manager.impl;

import com.rentedex.apps.m1.collaboration.manager.MCollaborationManager;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.utils.MHttpServletRequest;
import com.rentedex.apps.m1.common.utils.MHttpServletResponse;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.dee.bo.MDeeUtils;
import com.rentedex.apps.m1.dee.manager.MDeeManager;
import com.rentedex.apps.m1.dee.vo.MDeeData;
import com.rentedex.apps.m1.dee.vo.MDeeDataField;
import com.rentedex.apps.m1.dee.vo.MDeeTaskResult;
import com.rentedex.apps.m1.dee.vo.MFormDevTaskResult;
import com.rentedex.apps.m1.dee.vo.MSubDeeData;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.dee.bean.DeeMasterDataBean;
import com.rentedex.ctp.form.dee.bean.DeeSubDataBean;
import com.rentedex.ctp.form.dee.bean.InfoPath_DeeField;
import com.rentedex.ctp.form.dee.bean.InfoPath_DeeTask;
import com.rentedex.ctp.form.dee.design.DeeDataController;
import com.rentedex.ctp.form.dee.design.DeeDataManager;
import com.rentedex.apps.dee.api.CollaborationFormBindEventListener;
import com.rentedex.ctp.form.service.FormCacheManager;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * Holds no per-call state of its own; everything shared is the injected managers, the listener and
 * the logger.
 */
public class MDeeManagerImpl implements MDeeManager {

    private FormCacheManager formCacheManager;
    private FormManager formManager;
    private DeeDataManager deeDataManager;
    private MCollaborationManager mCollaborationManager;
    private CollaborationFormBindEventListener collaborationFormBindEventListener;
    /**
     * Parameter key under which the caller passes the form's JSON text; getMDeeFormData moves it
     * into the thread context before the controller runs.
     */
    private static final String C_sJSONPARAMS_KEY = "_json_params";
    private static final Log log = LogFactory.getLog(MDeeManagerImpl.class);
    /**
     * 查询Dee交换任务的masterid
     */
    @Override
    public MString getMDeeMasterIds(Map<String, Object> params) throws BusinessException {

        String formID = ParamUtil.getString(params, "formID");
        //应用那条记录ID
        String contentDataID = ParamUtil.getString(params, "contentDataId");
        String formFiledName = ParamUtil.getString(params, "formFieldName");
        // The plugin check runs before any controller work, so without the dee plugin no request
        // parameters are touched and the caller gets a localized BusinessException.
        if (!AppContext.hasPlugin("dee")) {
            throw new BusinessException(ResourceUtil.getString("m1.dee.plugin.forbidden"));
        }
        // Delegates to the controller-driven lookup and wraps whatever id string the model held,
        // which may be null if the controller stored none.
        String masterIds = getDeeMasterIds(formID, formFiledName, contentDataID);
        MString result = new MString();
        result.setValue(masterIds);
        return result;
    }

    @Override
    public MPageData<MDeeData> getMDeeDataList(Map<String, Object> params) throws BusinessException {

        String selectType = ParamUtil.getString(params, "conditionType");
        String selectCondition = (String) params.get("condition");
        String masterIds = ParamUtil.getString(params, "masterIds");
        int number = ParamUtil.getInt(params, "Number");
        int size = ParamUtil.getInt(params, "size");
        String formId = ParamUtil.getString(params, "formID");
        String fieldName = ParamUtil.getString(params, "formFieldName");
        String contentDataId = ParamUtil.getString(params, "contentDataId");

        String recordId = ParamUtil.getString(params, "recordId");

        // A size of 0, which is also what an absent size gives if ParamUtil.getInt defaults to 0,
        // falls back to 20 rows per page so the division below never divides by zero.
        if (size == 0) {
            size = 20;
        }
        // Turns the zero-based record offset in Number into a one-based page: offset 0 with size
        // 20 gives (0+20)/20 = 1, offset 20 gives 2, and offset 25 gives 45/20 = 2.
        int page = (number + size) / size;
        FlipInfo finfo = new FlipInfo();
        finfo.setPage(page);
        finfo.setSize(size);
        // Renames the mobile parameter keys to the ones the DEE data manager reads, such as
        // conditionType to searchName and condition to searchValue.
        Map<String, Object> fparam = new HashMap<String, Object>();
        fparam.put("masterIds", masterIds);
        fparam.put("searchName", selectType);
        fparam.put("searchValue", selectCondition);
        fparam.put("formId", formId);
        fparam.put("fieldName", fieldName);
        fparam.put("contentDataId", contentDataId);
        fparam.put("recordId", recordId);
        // The manager returns the FlipInfo carrying both the row maps and the total, so the local
        // reference is replaced rather than reused.
        finfo = deeDataManager.getDeeMasterDataListByMasterId(finfo, fparam);
        List<Map<String, Object>> data = finfo.getData();
        log.info("测试日志 " + "获取DEE交换任务 返回值   " + data);

        // Row maps are converted with the same manager available to the converter, and the total
        // comes from FlipInfo so paging reflects all matches, not just this page.
        List<MDeeData> dataList = MDeeUtils.convertDeeDataList(data, deeDataManager);
        return MPageUtils.convert2PageObj(dataList, finfo.getTotal());

    }

    /**
     * @param formID             ：表单ID
     * @param formFiledName      ：表单字段名称
     * @param contentDataId：表单数据ID
     * @return 交换任务MASTERID集合
     * @throws BusinessException
     */
    private String getDeeMasterIds(String formID, String formFiledName, String contentDataId) throws BusinessException {
        // The controller reads its inputs from the request, so the three values are set under the
        // controller's own parameter names before it is invoked.
        MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
        request.setParameter("formId", formID);
        request.setParameter("fieldName", formFiledName);
        request.setParameter("contentDataId", contentDataId);
        MHttpServletResponse response = MAppContextUtils.getHttpServletRespnose();
        String ids = "";
        try {
            // A fresh controller is created per call rather than injected, so it only sees what is
            // placed on the request object here.
            DeeDataController dee = new DeeDataController();
            ModelAndView mav = dee.selectDeeDeeDataList(request, response);
            Map<String, Object> model = mav.getModel();
            // The ids come back as the deeMasterDataIds entry of the view model; a missing entry
            // yields null.
            ids = (String) model.get("deeMasterDataIds");
            return ids;
        } catch (Exception e1) {
            // Any failure inside the controller, including a cast failure on the model value,
            // surfaces as a BusinessException wrapping the cause.
            throw new BusinessException(e1);
        }
    }

    @Override
    public MList<MDeeDataField> getMDeeDataFieldList(Map<String, Object> params) throws BusinessException {

    	String formID=(String) params.get("formID");
    	String formFiledName=(String) params.get("formFieldName");

		// formID must be a numeric string; Long.valueOf throws NumberFormatException on null or
		// non-numeric input before any lookup happens.
		FormBean formBean = formCacheManager.getForm(Long.valueOf(formID));
		FormFieldBean  formFieldBean =formBean.getFieldBeanByName(formFiledName);
		//封装对象
		InfoPath_DeeTask deetask=formFieldBean.getDeeTask();
		List<InfoPath_DeeField> fieldList=deetask.getTaskFieldList();
		List<InfoPath_DeeField> fieldList1 = new ArrayList<InfoPath_DeeField>();
		// Keeps only task fields whose checked and ismaster flags both evaluate to true, i.e. the
		// master-table columns chosen for display; mMakeFieldNameAndDisplay takes the opposite set
		// for detail rows.
		for (InfoPath_DeeField field : fieldList){
			if(Boolean.valueOf(field.getChecked())&&Boolean.valueOf(field.getIsmaster())){
				fieldList1.add(field);
			}
		}
    	return MDeeUtils.convertDeeFieldList(fieldList1);
    }
    
    /**
     * 根据Masterid，formid，表单字段名称查询明细表数据集合
     */
	@Override
	public MList<MSubDeeData> getMSubDeeDataList(Map<String, Object> params)
			throws BusinessException {
		 String masterId = ParamUtil.getString(params,"masterId");
		 String formID=(String) params.get("formID");
	     String formFiledName=(String) params.get("formFieldName");

	        FormBean formBean = formCacheManager.getForm(Long.valueOf(formID));
			FormFieldBean  formFieldBean =formBean.getFieldBeanByName(formFiledName);
			//封装对象
			InfoPath_DeeTask deetask=formFieldBean.getDeeTask();
			List<InfoPath_DeeField> fieldList=deetask.getTaskFieldList();
			// Maps each non-master field name to its display name, used below to label
			// detail-table columns.
			Map fieldMap=mMakeFieldNameAndDisplay(fieldList);

		 List<MSubDeeData> mSubDeeDatas= new ArrayList<MSubDeeData>();
         MList<MSubDeeData> mSubDeeDataList=new MList<MSubDeeData>();

         // A null or empty masterId skips all loading and the method returns null rather than an
         // empty list.
         if(masterId!=null&&!"".equals(masterId)){
             DeeMasterDataBean ddmb = deeDataManager.getSessioMasterDataBean(Long.parseLong(masterId));
             Map<String,List<DeeSubDataBean>> subMap = ddmb.getSubTables();
             // Each entry is one detail table keyed by its table name; all rows from all tables
             // end up in a single flat list.
             for(Map.Entry<String,List<DeeSubDataBean>> map : subMap.entrySet()){
                 Map<String,Object> data4HeaderKey = null;
                 String columnHeader = "";
                 int n=0;
                 int n1=0;
                 for(DeeSubDataBean dsdb : map.getValue()){
                     // Both data4HeaderKey and n are reset for every table, so each table's header
                     // is taken from its own first row and reused as the key order for the
                     // remaining rows.
                     if(data4HeaderKey==null&&n==0){
                         //这里由于原始数据是HashMap的数据(无序) 上面的显示持续为name,sex数据则不停的换排序
                         //所以此处用第一循环(循环最少一次的数据为源数据)
                         //之后的会按照该数据去取值,而不会由于顺序的颠倒而导致的取值混乱
                         data4HeaderKey = dsdb.getDataValue();
                         // Builds a comma-joined header from the first row's keys, with n1
                         // suppressing the leading comma: keys a and b displayed as Name and Sex
                         // give "Name,Sex".
                         for(Map.Entry<String,Object> headerKey : data4HeaderKey.entrySet()){
                       
                            String headername=((String)fieldMap.get(headerKey.getKey()));
                             if(n1==0){
                                 columnHeader += headername;
                                 n1++;
                             }else{
                                 columnHeader += ","+headername;
                             }
                             
                         }
                     }
                     n++;
                     MSubDeeData mSubDeeData= new MSubDeeData();
                     mSubDeeData.setMasterID(dsdb.getDeeMasterId());
                     Map<String, String> datas= new HashMap<String,String>();
                     
                     // Each value is stored under the display name of its key; a key not present
                     // in the first row leaves headerkeyName empty, so such values share the empty
                     // key and later ones overwrite earlier ones.
                     for(Map.Entry<String,Object> data1 : dsdb.getDataValue().entrySet()){
                    	 String headerkeyName="";
                        for(Map.Entry<String,Object> headerKey:data4HeaderKey.entrySet()){
                        	if(headerKey.getKey().equals(data1.getKey())){
                        		headerkeyName=((String)fieldMap.get(headerKey.getKey()));
                        		break;
                        	}
                        }
                        // toString is called on the raw value, so a null cell throws
                        // NullPointerException.
                        datas.put(headerkeyName, data1.getValue().toString());
                     }
                     
                     // Every row of the same table carries the same header string, so the client
                     // can render columns from any row.
                     mSubDeeData.setColumn(columnHeader);
                     //set数据
                     mSubDeeData.setDatas(datas);
                     
                     mSubDeeData.setSort(dsdb.getSort());//排序
                     // Rows without a persisted id are given -1 so the client always receives a
                     // numeric id.
                     mSubDeeData.setSubDataID(dsdb.getId()==null?-1L:dsdb.getId());//数据id
                     //显示名数据
                     mSubDeeData.setDisplaySubTableName((String) ddmb.getSubTablesDisplay().get(map.getKey()));
                     mSubDeeDatas.add(mSubDeeData);
                 }
             }
             mSubDeeDataList.setValue(mSubDeeDatas);
            return mSubDeeDataList;
         }
		return null;
	}
    
    /**
     * Returns field name to display name for every non-null field not flagged master ("true" in
     * any case); when names repeat, the last field wins.
     */
    private Map<String,String> mMakeFieldNameAndDisplay(List<InfoPath_DeeField> fieldList){
        Map fieldMap=new HashMap();
        for(InfoPath_DeeField df : fieldList){
            if(df!=null&&!"true".equalsIgnoreCase(df.getIsmaster())){
                fieldMap.put(df.getName(), df.getDisplay());
            }
        }
        return fieldMap;
    }

    @Override
    public MString getMDeeFormData(Map<String, Object> params)
            throws BusinessException {
		String masterIds=ParamUtil.getString(params, "masterIds");
		Long contentDataId=ParamUtil.getLong(params,"contentDataId");
		Long formId=ParamUtil.getLong(params,"formID");	
		Long rightId=ParamUtil.getLong(params,"rightId");
		Long recordId=ParamUtil.getLong(params,"recordId");
		String fieldName=ParamUtil.getString(params, "formFieldName");
		Long masterId=ParamUtil.getLong(params,"masterId");//dee交换任务id
		MHttpServletRequest request=MAppContextUtils.getHttpServletRequest();		
		MHttpServletResponse response=MAppContextUtils.getHttpServletRespnose();
		// The JSON text is placed in the thread context before the controller call because the
		// controller does not receive it through the request parameters.
		String jsonFormParam = (String) params.get(C_sJSONPARAMS_KEY);
		AppContext.putThreadContext("THREAD_CONTEXT_JSONSTR_KEY", jsonFormParam);
		DeeDataController deeDataController = new DeeDataController();
		// All values are set on the request as strings; toString on the Long values needs each of
		// them to be present in params.
		request.setParameter("masterIds", masterIds);
		request.setParameter("contentDataId", contentDataId.toString());
		request.setParameter("formId", formId.toString());			
		request.setParameter("rightId", rightId.toString());
		request.setParameter("recordId", recordId.toString());
		request.setParameter("fieldName", fieldName);
		request.setParameter("masterId", masterId.toString());
        try {
            // The controller writes its result into the response object instead of returning it,
            // which is why the content is read back from the response afterwards.
            deeDataController.deeDataFill4Form(request,response);
        }catch(Exception e){
            throw new BusinessException("invoke PC deeDataFill4Form() method error.",e);
        }
		String content=response.getContent();
		MString result=new MString();
		result.setValue(content);
		return result;
	}

    /**
     * 根据handleWay获取 事物接口返回值（事物id ， 提示语，流程状态）
     */
	@Override
    public MFormDevTaskResult beforeHandleFormColl(Map<String,Object> params) throws BusinessException {
                // The accepted submit value is the literal "sumbit"; any other spelling, or a
                // blank value, is rejected before the listener is called.
                String handleWay = ParamUtil.getString(params,"handleWay");
                String startStr = "start";
                String submitStr = "sumbit";
                String repealStr = "repeal";
                String stepBackStr = "stepBack";
                String stepstopStr = "stepstop";
                String takebackStr = "takeback";
                MFormDevTaskResult result= new MFormDevTaskResult();
                if(Strings.isBlank(handleWay)||
                        !(
                        handleWay.equals(submitStr)||
                                handleWay.equals(repealStr)||
                                handleWay.equals(stepBackStr)||
                                handleWay.equals(stepstopStr)||
                                handleWay.equals(takebackStr)||
                                handleWay.equals(startStr))){
                    throw new BusinessException("handleWay 必须是....");
                }
                // The result keeps the handleWay as received; the remapping of sumbit below only
                // affects what the listener sees.
                result.setTaskHandle(handleWay);
                // Defaults: an empty opinion and affair id -1 when the caller omits them.
                String content= ParamUtil.getString(params, "opinionContent", "");
                long affairId =  ParamUtil.getLong(params,"affairID",-1L);
                // For start there is no affair yet, so the content data id stands in as the affair
                // id and the node permission id, as text, replaces the opinion: rightId 42 gives
                // content "42".
                if(handleWay.equals(startStr)){
                    Long contentDataId =  ParamUtil.getLong(params,"contentDataId");
                    Long operationId =  ParamUtil.getLong(params,"rightId");//节点权限id
                    content = operationId+"";
                    affairId = contentDataId;
                }
                // The listener expects the read-attitude key for a submit rather than the mobile
                // handleWay string.
                if(handleWay.equals(submitStr)){
                    handleWay = "collaboration.dealAttitude.haveRead";
                }
                String[] resultArray = collaborationFormBindEventListener.preHandler(affairId,handleWay,content);
                // A null answer means no task is bound: the result reports no task, success, task
                // type 2 and an empty reason.
                if(resultArray == null){
                    result.setTaskExists(false);
                    result.setResultState(true);
                    result.setTaskType(2);
                    result.setResultReason("");
                }else{
                    // Only a three-element answer is unpacked; any other length leaves the result
                    // with just the task handle set.
                    if(resultArray != null && resultArray.length == 3){
                        // Element 0 must be an integer string or parseInt throws; for ["1", "",
                        // "run"] the result gets type 1, task exists, empty reason, state true and
                        // flow state "run".
                        int taskType = Integer.parseInt(resultArray[0]);
                        String reason = resultArray[1];
                        String flowState = resultArray[2];
                        result.setTaskType(taskType);
                        result.setTaskExists(true);
                        result.setResultReason(reason==null?"":reason);
                        // A blank reason is read as success, while any non-blank reason marks the
                        // result as failed.
                        result.setResultState(Strings.isBlank(reason));
                        if(Strings.isNotBlank(flowState)){
                            result.setFlowState(flowState);
                        }
                    }
                }
                return result;
    }

    /**
     * 根据handleWay获取 dee接口返回值（）
     */
	@Override
    public MDeeTaskResult executeTaskbeforeHandleColl(Map<String,Object> params) throws BusinessException{
        String handleWay = ParamUtil.getString(params,"handleWay");
        String startStr = "start";
        String submitStr = "sumbit";
        String repealStr = "repeal";
        String stepBackStr = "stepBack";
        String stepstopStr = "stepstop";
        String takebackStr = "takeback";
        MDeeTaskResult result= new MDeeTaskResult();
        if(Strings.isBlank(handleWay)||
                !(
                        handleWay.equals(submitStr)||
                                handleWay.equals(repealStr)||
                                handleWay.equals(stepBackStr)||
                                handleWay.equals(stepstopStr)||
                                handleWay.equals(takebackStr)||
                                handleWay.equals(startStr))){
            throw new BusinessException("handleWay 必须是....");
        }
        // Unlike beforeHandleFormColl the affair id defaults to null, which reaches
        // achieveTaskType as the text "null".
        Long affairId = ParamUtil.getLong(params,"affairID",null);
        String currentEventId = ParamUtil.getString(params,"currentEventId");
        String operationId =ParamUtil.getLong(params,"rightId")+"";
        if(handleWay.equals(startStr)){
            Long contentDataId = ParamUtil.getLong(params,"contentDataId");
            affairId = contentDataId;
        }
        // The task type is resolved with the unmapped handleWay and with the permission id, before
        // operationId is reassigned below.
        String taskType = collaborationFormBindEventListener.achieveTaskType(affairId+"",handleWay,operationId+"");
        // After the task type lookup, operationId carries the opinion text for every way except
        // start, which keeps the permission id.
        if(!handleWay.equals(startStr)){
            operationId = ParamUtil.getString(params,"opinionContent");
        }
        log.info("taskType = "+taskType);
        // Only the "dee" task type does any further work; every other type returns the empty
        // MDeeTaskResult.
        if (!"ext".equals(taskType)){
    		if ("dee".equals(taskType)){

        		// The submit remap is applied only on this path, after the task type lookup has
        		// already used the raw value.
        		if(handleWay.equals(submitStr)){
                    handleWay = "collaboration.dealAttitude.haveRead";
                }
        		log.info("dee start affairId = "+affairId+",handleWay = "+handleWay+",operationId="+operationId);
        		// The last argument is passed as the string "false"; currentEventId is forwarded
        		// so the listener can continue from a given event.
        		Map<String,String> resultMap =collaborationFormBindEventListener.preDeeHandler(Long.valueOf(affairId), handleWay, operationId, currentEventId, "false");
        		if(resultMap != null){
                    Object exception = resultMap.get("exception");
                    log.info(" M1 dee exception  = "+exception);
                    // When the listener reports an exception the detail is replaced by a fixed
                    // localized error, no next event and empty write-back JSON, while
                    // skipConcurrent and currentEventId are still copied so the client keeps its
                    // position.
                    if(exception != null){
                        result.setBlockInfoMsgType("error");
                        result.setBlockInfoReason(ResourceUtil.getString("m1.task.error.msg"));
                        result.setHasNaxtEvent("false");
                        result.setBlockFormWriteBackJson("");
                        result.setSkipConcurrent(resultMap.get("skipConcurrent"));
                        result.setCurrentEventId(resultMap.get("currentEventId"));
                    }else {
                        // On success the listener's fields are copied one to one, with a null
                        // write-back JSON turned into an empty string; a null resultMap leaves the
                        // result empty.
                        String json = resultMap.get("blockFormWriteBackJson");
                        result.setBlockFormWriteBackJson(json==null?"":json);
                        result.setBlockInfoMsgType(resultMap.get("blockInfoMsgType"));
                        result.setHasNaxtEvent(resultMap.get("hasNext"));
                        result.setSkipConcurrent(resultMap.get("skipConcurrent"));
                        result.setCurrentEventId(resultMap.get("currentEventId"));
                        result.setBlockInfoReason(resultMap.get("blockInfoReason"));
                    }
                }
                log.info("dee end info"+resultMap);
        	}
        }
    	return result;
	}

    /**
     * Accessor pairs for the injected collaborators; each field stays null until its setter is
     * called.
     */
    public FormCacheManager getFormCacheManager() {
        return formCacheManager;
    }


    public void setFormCacheManager(FormCacheManager formCacheManager) {
        this.formCacheManager = formCacheManager;
    }

    public FormManager getFormManager() {
        return formManager;
    }

    public void setFormManager(FormManager formManager) {
        this.formManager = formManager;
    }


    public DeeDataManager getDeeDataManager() {
        return deeDataManager;
    }


    public void setDeeDataManager(DeeDataManager deeDataManager) {
        this.deeDataManager = deeDataManager;
    }

    public MCollaborationManager getmCollaborationManager() {
        return mCollaborationManager;
    }


    public void setmCollaborationManager(MCollaborationManager mCollaborationManager) {
        this.mCollaborationManager = mCollaborationManager;
    }


    /**
     * The event listener is needed by both pre-handling methods; without it they throw
     * NullPointerException once validation passes.
     */
    public CollaborationFormBindEventListener getCollaborationFormBindEventListener() {
        return collaborationFormBindEventListener;
    }


    public void setCollaborationFormBindEventListener(
            CollaborationFormBindEventListener collaborationFormBindEventListener) {
        this.collaborationFormBindEventListener = collaborationFormBindEventListener;
    }

}
