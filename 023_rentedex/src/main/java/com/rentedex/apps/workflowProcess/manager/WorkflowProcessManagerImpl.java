/*
 * Builds workflow statistics tables for administrators and the per-item detail lists that their
 * count cells link to. findProcessAnalysisData normalises the organisation scope and calls
 * findWorkflowAnalysis, which queries aggregated per-entity counts from the DAO, pages them in
 * memory and appends a totals map as the last element. buildWorkflowTable then strips that map
 * into a footer and builds the header and body, whose layouts depend on whether the current user
 * is a group administrator. Each count cell carries a drill-down URL with a state code plus a
 * shared conditions map. getWorkStateList formats detail rows for one state code, using the same
 * condition keys. All six collaborators are set only through setters and are null until wired.
 */
package com.rentedex.apps.workflowProcess.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.workflowProcess.dao.WorkflowProcessDao;
import com.rentedex.apps.workflowProcess.vo.WorkStateDetail;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.util.WFComponentUtil;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.data.bo.DataHead;
import com.rentedex.ctp.report.data.bo.DataObject;
import com.rentedex.ctp.report.data.bo.DataPenetrate;
import com.rentedex.ctp.report.data.bo.DataSet;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Holds no per-request state; its only fields are collaborators, each assigned solely by its
 * setter.
 */
public class WorkflowProcessManagerImpl implements WorkflowProcessManager{

    /**
     * Resolves organisation data: an account's child departments, a department's child
     * departments, the root account, all accounts and a member's account.
     */
    private OrgManager          orgManager;
    /**
     * Computes elapsed working time between two timestamps for an account; getWorkStateList uses
     * it to fill missing overdue durations.
     */
    private WorkTimeManager     workTimeManager;
    /**
     * Supplies the per-item detail rows, as Object arrays read by index, for getWorkStateList.
     */
    private CollaborationApi    collaborationApi;
    /**
     * Runs the aggregated count queries: findGroupWfProcess for group administrators and
     * findAccountWfProcess for other administrators.
     */
    private WorkflowProcessDao  workflowProcessDao;
    /**
     * Consulted only when the edoc plugin is present, to test appType and to list every edoc
     * application key.
     */
    private EdocApi             edocApi;
	/**
	 * Looks up template subjects for the first column of non-group rows.
	 */
	private TemplateManager   templateManager;
	
    /**   
	 * @param orgManager the orgManager to set
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**   
	 * @param workTimeManager the workTimeManager to set
	 */
	public void setWorkTimeManager(WorkTimeManager workTimeManager) {
		this.workTimeManager = workTimeManager;
	}

	/**   
	 * @param collaborationApi the collaborationApi to set
	 */
	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

	/**   
	 * @param workflowProcessDao the workflowProcessDao to set
	 */
	public void setWorkflowProcessDao(WorkflowProcessDao workflowProcessDao) {
		this.workflowProcessDao = workflowProcessDao;
	}

	/**   
	 * @param edocApi the edocApi to set
	 */
	public void setEdocApi(EdocApi edocApi) {
		this.edocApi = edocApi;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	/**
	 * Entry point for the analysis table. It changes params in place: departmentIds may be
	 * rewritten, and findWorkflowAnalysis adds apps, templateIds, beginDate, endDate, entityIds
	 * and entityType. The result holds headList, dataObjectList (the body), dataList (one footer
	 * row of four totals) and pageTotle (the row count before paging). When too many users are
	 * selected, it holds only OutOfRange=true.
	 */
	@Override
	public Map<String, Object> findProcessAnalysisData(Map<String, Object> params,int size,int page) throws BusinessException {
		Map<String, Object> returnMap = new HashMap<String, Object>();
		String toDep = ParamUtil.getString(params, "toDep");
		// Group drill-back from accounts to departments. Each departmentIds entry is split on '|'
		// and its second part is read as an account id, whatever the prefix. That account is
		// replaced by all its child departments. Example: 'Account|100', with departments 7 and 8,
		// becomes 'Department|7,Department|8'.
		if("Account".equals(toDep)){//集团管理员回溯到部门统计
			String[] accounts=ParamUtil.getString(params, "departmentIds").split(",");
		    StringBuilder departments = new StringBuilder(50);
		    for(String account : accounts){
		    	String[] at =account.split("\\|");
		    	List<V3xOrgDepartment> depts=orgManager.getChildDeptsByAccountId(Long.valueOf(at[1]),true);
		    	if(CollectionUtils.isNotEmpty(depts)){
		    		for(V3xOrgDepartment dep :depts){
		    			departments.append("Department|").append(dep.getId()).append(",");
		    		}
		    	}
		    	
		    }
		    // departmentIds is rewritten only when at least one department was found, so accounts
		    // without departments keep the original value; substring drops the trailing comma.
		    if(org.apache.commons.lang.StringUtils.isNotEmpty(departments.toString())){
		    	 params.put("departmentIds", departments.substring(0, departments.length()-1));
		    }
		   
		}
		// More than 150 comma-separated user ids stops before any query; exactly 150 passes. The
		// returned map then lacks every table key, so callers must check OutOfRange first.
		if(params.containsKey("user_id")){
			String checkUserIds = ParamUtil.getString(params, "user_id");
			if(org.apache.commons.lang.StringUtils.isNotEmpty(checkUserIds)){
				String[] users = checkUserIds.split(",");
				if(users.length > 150 ){
					returnMap.put("OutOfRange", true);
					return  returnMap;
				}
			}
			
		}
		// The data returned here ends with the totals map, which buildWorkflowTable consumes and
		// removes, so this order of calls must be kept.
		FlipInfo fi = this.findWorkflowAnalysis(params,size,page);
		DataSet dataSet = buildWorkflowTable(params,fi.getData());//结果集
		returnMap.put("headList", dataSet.getDataHeadList());
		returnMap.put("dataList", dataSet.getDataList());
		List<List<DataObject>> dataObjectList = dataSet.getDataObjectList();
		returnMap.put("pageTotle", fi.getTotal());
		returnMap.put("dataObjectList",dataObjectList);
		return returnMap;
	}

	
	/**
	 * 构建表内容、表头、表尾
	 * @param params
	 * @param data
	 * @return
	 * @throws BusinessException 
	 */
	private DataSet buildWorkflowTable(Map<String, Object> params,List<Map<String, Object>> data) throws BusinessException{
		// The footer defaults to four zeros when the query returned nothing, because
		// findWorkflowAnalysis appends the totals map only to a non-empty result.
		Object[] total = {0,0,0,0};
		if(CollectionUtils.isNotEmpty(data)){
			Map<String, Object> rm = data.get(data.size()-1);
			total[0] = rm.get("sendTotal");
			total[1] = rm.get("doTotal");
			total[2] = rm.get("pendTotal");
			total[3] = rm.get("overTotal");
			// Keeps the totals map, which has none of the per-entity keys such as department_id,
			// out of the body builders.
			data.remove(rm);
		}
		DataSet dataSet = new DataSet();
		dataSet.setDataHeadList(buildTableHead(params));//表头
		dataSet.setDataObjectList(buildTablebody(params,data));//表内容
		dataSet.setDataList(buildTableFooter(total));//表尾
		return dataSet;
	}
	
	/**
	 * 构建表尾
	 * @param total
	 * @return
	 */
	private List<List<String>> buildTableFooter(Object[] total){
		List<List<String>> dataLists = Lists.newArrayList();
		List<String> dataList = Lists.newArrayList();
		dataList.add(total[0].toString());
		dataList.add(total[1].toString());
		dataList.add(total[2].toString());
		dataList.add(total[3].toString());
		dataLists.add(dataList);
		return dataLists;
	}
	
	/**
	 * 构建表内容
	 * @param params
	 * @param data
	 * @return
	 * @throws BusinessException
	 */
	private List<List<DataObject>> buildTablebody(Map<String, Object> params,List<Map<String, Object>> data) throws BusinessException {
		// Empty data yields an empty body. The role check here must agree with buildTableHead so
		// that each row's cell count matches the header.
		List<List<DataObject>> dataObjects = Lists.newArrayList();
		boolean isGroup = AppContext.isGroupAdmin();//判断是否集团管理员
		if(CollectionUtils.isNotEmpty(data)){
			if(!isGroup){
				dataObjects = buildAdminTableBody(params, data);
			}else{
				dataObjects = buildGroupTableBody(params, data);
			}
		}
		return dataObjects;
	}
	
	/**
	 * 构建集团管理员表内容
	 * @param params
	 * @param data
	 * @return
	 */
	private List<List<DataObject>> buildGroupTableBody(Map<String, Object> params,List<Map<String, Object>> data) {
		// Each row becomes 6 cells, or 7 for Member statistics: a name column, an optional member
		// name, four count cells with drill-down links and an overtime column, matching
		// buildGroupTableHead.
		String startDate = ParamUtil.getString(params, "start_time");
		String endDate = ParamUtil.getString(params, "end_time");
		String appType = ParamUtil.getString(params, "appType");
		String statType = ParamUtil.getString(params, "statType");
		List<List<DataObject>> dataObjects =  Lists.newArrayList();
		/*
		 * 数据结构：
		 * account_id : 单位ID
		 * department_id :部门ID
		 * member_id: 人员ID
		 * send_num
		 * do_num
		 * pend_num
		 * over_num
		 * over_worktime
		 */
		for(Map<String, Object> row : data){
			List<DataObject> dataObject = Lists.newArrayList();
			String showMemberTitle = "";
			String entityId =null;//根据条件获取对应的id
			//单位
			if("Account".equals(params.get("statType"))){
				entityId = row.get("account_id").toString();
				showMemberTitle = Functions.showOrgEntities(entityId,  params.get("statType").toString(), "pageContext");
			//部门	
			}else if("Department".equals(params.get("statType"))){
				entityId = row.get("department_id").toString();
				showMemberTitle = Functions.showOrgEntities(entityId,  params.get("statType").toString(), "pageContext");
			}else if("Member".equals(params.get("statType"))){
				entityId = row.get("member_id").toString();
				showMemberTitle = Functions.showOrgEntities(row.get("department_id").toString(), "Department", "pageContext");
			}
			DataObject object = new DataObject();
			object.setDisplay(showMemberTitle);
			dataObject.add(object);
			
			//封装人员到列
			if("Member".equals(params.get("statType"))){
				object = new DataObject();
				object.setDisplay(Functions.showMemberName(Long.valueOf(row.get("member_id").toString())));
				dataObject.add(object);
			}
			//查询条件
			Map<String, String> conditions = Maps.newHashMap();
			conditions.put("entityId", entityId);
			conditions.put("beginDate", startDate);
			conditions.put("endDate", endDate);
			conditions.put("appType", appType);
			conditions.put("entityType", statType);
			conditions.put("statScope", ParamUtil.getString(params, "statScope"));//统计范围节点
			object = new DataObject();
			object.setDisplay(ParamUtil.getString(row, "send_num"));
			DataPenetrate dp = new DataPenetrate();
			// State codes in the drill-down links, in header column order: 2 sent, 4 processed, 3
			// pending, -1 overdue.
			dp.setUrl("/performanceReport/WorkFlowAnalysisController.do?method=statResultListMain&state=2");
			dp.setConditions(conditions);
			object.setDataPenetrate(dp);
			dataObject.add(object);
			object = new DataObject();
			object.setDisplay(ParamUtil.getString(row, "do_num"));
			dp = new DataPenetrate();
			dp.setUrl("/performanceReport/WorkFlowAnalysisController.do?method=statResultListMain&state=4");
			dp.setConditions(conditions);
			object.setDataPenetrate(dp);
			dataObject.add(object);
			object = new DataObject();
			object.setDisplay(ParamUtil.getString(row, "pend_num"));
			dp = new DataPenetrate();
			dp.setUrl("/performanceReport/WorkFlowAnalysisController.do?method=statResultListMain&state=3");
			dp.setConditions(conditions);
			object.setDataPenetrate(dp);
			dataObject.add(object);
			object = new DataObject();
			object.setDisplay(ParamUtil.getString(row, "over_num"));
			dp = new DataPenetrate();
			dp.setUrl("/performanceReport/WorkFlowAnalysisController.do?method=statResultListMain&state=-1");
			dp.setConditions(conditions);
			object.setDataPenetrate(dp);
			dataObject.add(object);
			object = new DataObject();
			// Zero overtime, which is also the default when the value is missing, is shown as an
			// empty cell rather than a zero duration.
			int over_worktime = ParamUtil.getInt(row, "over_worktime", 0);
			if(over_worktime!=0){
				object.setDisplay(Functions.showDateByWork(over_worktime));
			}else{
				object.setDisplay("");
			}
			dataObject.add(object);
			dataObjects.add(dataObject);
		}
		return dataObjects;
	}

	/**
	 * 构建管理员表内容
	 * @param params
	 * @param data
	 * @return
	 */
	private List<List<DataObject>> buildAdminTableBody(Map<String, Object> params,List<Map<String, Object>> data) throws BusinessException {
		String startDate = ParamUtil.getString(params, "start_time");
		String endDate = ParamUtil.getString(params, "end_time");
		String appType = ParamUtil.getString(params, "appType");
		String statType = ParamUtil.getString(params, "statType");
		// templeteId here is the query's selected template list; the per-row templete_id read
		// below identifies the row's own template.
		String templeteIds = ParamUtil.getString(params, "templeteId");
		List<List<DataObject>> dataObjects =  Lists.newArrayList();
		/*
		 * 数据结构：
		 * department_id :部门ID
		 * member_id: 人员ID
		 * send_num
		 * do_num
		 * pend_num
		 * over_num
		 * over_worktime
		 */
		for(Map<String, Object> row : data){
			/**
			 * 获取实体ID
			 */
			String entityId = "Department".equals(statType) ? row.get("department_id").toString() : row.get("member_id").toString();
			List<DataObject> dataObject = Lists.newArrayList();
			String typeTitle = "";
			Long templeteId  =  ParamUtil.getLong(row, "templete_id", -1L);
			// When the selected template list is exactly '-1', every row is labelled 自建流程
			// (self-built process). Otherwise the subject of the row's own template is looked up,
			// so each row must carry a templete_id that resolves to a template.
			if("-1".equals(templeteIds)){
				typeTitle =  "自建流程";
			}else{
				typeTitle =  templateManager.getCtpTemplate(templeteId).getSubject();
			}
			// Each row becomes 7 cells, or 8 for Member statistics: business type, department, an
			// optional member name, four linked counts and overtime, matching buildAdminTableHead.
			DataObject object = new DataObject();
			// 第一列：单据类型
			object.setDisplay(typeTitle);
			dataObject.add(object);
			String showMember = Functions.showOrgEntities(row.get("department_id").toString(), "Department", "pageContext");//部门名称
			object = new DataObject();
			object.setDisplay(showMember!=null?showMember:"");
			dataObject.add(object);
			//封装人员到列[仅针对人员统计]
			if("Member".equals(params.get("statType"))){
				object = new DataObject();
				String memName = Functions.showMemberName(ParamUtil.getLong(row, "member_id", -1L));
				object.setDisplay(memName);
				dataObject.add(object);
			}
			//查询条件
			Map<String, String> conditions = Maps.newHashMap();
			// entityId came from department_id only for Department statistics; every other
			// statType, Account included, links by member_id.
			conditions.put("entityId",entityId);
			// templateId is blank when the row has no template (-1), so the drill-down is not
			// limited to one template. Unlike the group body, no statScope is passed.
			conditions.put("templateId", templeteId!=null&&templeteId!=-1?templeteId +"":"");
			conditions.put("beginDate", startDate);
			conditions.put("endDate", endDate);
			conditions.put("appType", appType);
			conditions.put("entityType", statType);
			object = new DataObject();
			String sendNum =ParamUtil.getString(row, "send_num");
			object.setDisplay(sendNum);
			DataPenetrate dp = new DataPenetrate();
			dp.setUrl("/performanceReport/WorkFlowAnalysisController.do?method=statResultListMain&state=2");
			dp.setConditions(conditions);
			object.setDataPenetrate(dp);
			dataObject.add(object);
			object = new DataObject();
			String doNum =ParamUtil.getString(row, "do_num");
			object.setDisplay(doNum);
			dp = new DataPenetrate();
			dp.setUrl("/performanceReport/WorkFlowAnalysisController.do?method=statResultListMain&state=4");
			dp.setConditions(conditions);
			object.setDataPenetrate(dp);
			dataObject.add(object);
			object = new DataObject();
			String pendNum =ParamUtil.getString(row, "pend_num");
			object.setDisplay(pendNum);
			dp = new DataPenetrate();
			dp.setUrl("/performanceReport/WorkFlowAnalysisController.do?method=statResultListMain&state=3");
			dp.setConditions(conditions);
			object.setDataPenetrate(dp);
			dataObject.add(object);
			object = new DataObject();
			String overNum =ParamUtil.getString(row, "over_num");
			object.setDisplay(overNum);
			dp = new DataPenetrate();
			dp.setUrl("/performanceReport/WorkFlowAnalysisController.do?method=statResultListMain&state=-1");
			dp.setConditions(conditions);
			object.setDataPenetrate(dp);
			dataObject.add(object);
			object = new DataObject();
			int over_worktime = ParamUtil.getInt(row, "over_worktime", 0);
			if(over_worktime!=0){
				object.setDisplay(Functions.showDateByWork(over_worktime));
			}else{
				object.setDisplay("");
			}
			dataObject.add(object);
			dataObjects.add(dataObject);
		}
		return dataObjects;
	}

	/**
	 * 构建表头
	 * @param params 查询条件
	 * @return
	 */
	private List<List<DataHead>> buildTableHead(Map<String, Object> params) {
		// 集团管理员
		if (AppContext.isGroupAdmin()) {
			// Header and body choose their layout from the same AppContext.isGroupAdmin check,
			// which keeps the column counts aligned.
			return buildGroupTableHead(params);
		}
		return buildAdminTableHead(params);
	}
		
	/**
	 * 构建普通管理员表头
	 * @return
	 */
	private  List<List<DataHead>> buildAdminTableHead(Map<String, Object> params) {
		List<List<DataHead>> dataHead = Lists.newArrayList();
		List<DataHead> heads = Lists.newArrayList();
		DataHead head = new DataHead();
	    head.setTitle(ResourceUtil.getString("workflowProcess.业务类型"));//业务类型
        heads.add(head);
        //部门名称
        head = new DataHead();
        head.setTitle(ResourceUtil.getString("workflowProcess.workFlowAnalysis.workFlowStat.department"));
        heads.add(head);   
        // The name column is added only for Member statistics, mirroring the extra cell in
        // buildAdminTableBody.
        if("Member".equals(params.get("statType"))){
	        head = new DataHead();
	        head.setTitle(ResourceUtil.getString("workflowProcess.authorize.list.personsName"));//姓名
	        heads.add(head);
	        }
        head = new DataHead();
        head.setTitle(ResourceUtil.getString("workflowProcess.workFlowAnalysis.sendNum"));//已发
        heads.add(head);
        head = new DataHead();
        head.setTitle(ResourceUtil.getString("workflowProcess.workFlowAnalysis.doNum"));//已处理
        heads.add(head);
        head = new DataHead();
        head.setTitle(ResourceUtil.getString("workflowProcess.workFlowAnalysis.pendingNum"));//待处理
        heads.add(head);
        head = new DataHead();
        head.setTitle(ResourceUtil.getString("workflowProcess.workFlowAnalysis.overNum"));//超期
        heads.add(head);
        head = new DataHead();
        head.setTitle(ResourceUtil.getString("workflowProcess.workFlowAnalysis.overtime"));//超时及超时时长
        heads.add(head);
        dataHead.add(heads);
		return dataHead;
	}
	
	/**
	 * 构建集团管理员表头
	 * @param params
	 * @return
	 */
	private  List<List<DataHead>> buildGroupTableHead(Map<String, Object> params) {
		List<List<DataHead>> dataHead = Lists.newArrayList();
		List<DataHead> heads = Lists.newArrayList();
		DataHead head = new DataHead();
		//单位或部门
	    String  key = "Account".equals(ParamUtil.getString(params, "statWhat"))?ResourceUtil.getString("workflowProcess.queryMain.reports.account"):ResourceUtil.getString("workflowProcess.workFlowAnalysis.workFlowStat.department");
	    head.setTitle(key);
        heads.add(head);
        if("Member".equals(params.get("statType"))){
        head = new DataHead();
        head.setTitle(ResourceUtil.getString("workflowProcess.authorize.list.personsName"));//姓名
        heads.add(head);
        }
        head = new DataHead();
        head.setTitle(ResourceUtil.getString("workflowProcess.workFlowAnalysis.sendNum"));//已发
        heads.add(head);
        head = new DataHead();
        head.setTitle(ResourceUtil.getString("workflowProcess.workFlowAnalysis.doNum"));//已处理
        heads.add(head);
        head = new DataHead();
        head.setTitle(ResourceUtil.getString("workflowProcess.workFlowAnalysis.pendingNum"));//待处理
        heads.add(head);
        head = new DataHead();
        head.setTitle(ResourceUtil.getString("workflowProcess.workFlowAnalysis.overNum"));//超期
        heads.add(head);
        head = new DataHead();
        head.setTitle(ResourceUtil.getString("workflowProcess.workFlowAnalysis.overtime"));//超时及超时时长
        heads.add(head);
        dataHead.add(heads);
		return dataHead;
	}

	/**
	 * 按条件查询
	 */
	private FlipInfo findWorkflowAnalysis(Map<String, Object> params,int size,int page) throws BusinessException {
		//查询条件
		int appType = ParamUtil.getInt(params, "appType",-1);
		// Dates are widened to whole days: start_time to the first moment of its day and end_time
		// to the last, so a one-day range still covers that day.
		String statType = ParamUtil.getString(params, "statType");
		String departmentStr = ParamUtil.getString(params, "departmentIds");
		String personStr = ParamUtil.getString(params, "personIds");
	    Date startDate = Datetimes.getTodayFirstTime(ParamUtil.getString(params, "start_time"));
		Date endDate = Datetimes.getTodayLastTime(ParamUtil.getString(params, "end_time"));
		boolean isGroupAdmin = AppContext.isGroupAdmin();
		// Member statistics take ids from personIds and all others from departmentIds; getIdsUtils
		// parses both.
		List<Long> entityIds = "Member".equals(statType)? getIdsUtils(personStr):getIdsUtils(departmentStr);
        // For group administrators outside Member statistics, a first id equal to the root account
        // stands for the whole group. The entire id list is then replaced by the ids of all
        // accounts.
        if(isGroupAdmin&&!"Member".equals(statType)&&CollectionUtils.isNotEmpty(entityIds)){
        	Long accountId = entityIds.get(0);
        	Long rootAccountId = orgManager.getRootAccount().getId();
        	if(accountId.equals(rootAccountId)){
        		List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
        		entityIds = Lists.newArrayList();
	        	for (V3xOrgAccount account : accounts) {
	        		entityIds.add(account.getId());
				}
        	}
        }
		// 流程分类集合：公文、协同（含表单）、信息报送
		List<Integer> apps = Lists.newArrayList();
		// Builds the application keys to query. All edoc keys are added when the edoc plugin is
		// present and appType is an edoc type other than info. Form or collaboration adds
		// collaboration, and info adds info alone. Any other value leaves apps empty.
		if(AppContext.hasPlugin("edoc")&&edocApi.isEdoc(appType)&&appType!=ApplicationCategoryEnum.info.getKey()){
			apps.addAll(edocApi.findEdocAllAppEnumKeys());
		}
		if((appType == ApplicationCategoryEnum.form.getKey()) || (appType == ApplicationCategoryEnum.collaboration.getKey())) {
			apps.add(ApplicationCategoryEnum.collaboration.getKey());
        }else if (appType == ApplicationCategoryEnum.info.getKey()) {
            apps.add(ApplicationCategoryEnum.info.getKey());
        }
		params.put("apps", apps);
		/**
		 * 流程模板id集合
		 */
		List<Long> templateIds = CommonTools.parseStr2Ids(ParamUtil.getString(params, "templeteId"), ",");
		params.put("templateIds", templateIds);
		
		//开始时间、结束时间
		params.put("beginDate", startDate);
		params.put("endDate", endDate);
		//部门ids
		params.put("entityIds", entityIds);
		
		List<Map<String, Object>> result=Lists.newLinkedList();
		// Group administrators always query. Other administrators query only when at least one
		// template is selected, and Account statistics are mapped to Department. Otherwise result
		// stays empty.
		if(isGroupAdmin){
			params.put("entityType",statType);
			result = workflowProcessDao.findGroupWfProcess(params);
		}else if(!CollectionUtils.isEmpty(templateIds)){
			params.put("entityType", "Account".equals(statType)?"Department":statType);
			//普通管理员（分单位、部门统计）
			result = workflowProcessDao.findAccountWfProcess(params);
		}
		FlipInfo fi = new FlipInfo();
		// total counts entity rows before paging and before the totals map is added.
		int total = result.size();
		fi.setTotal(total);
		 if(CollectionUtils.isNotEmpty(result)){
				// Totals sum every row, not just the current page, so the footer stays the same
				// across pages.
				int sendTotal = 0;//已发送
				int doTotal = 0;//已处理
				int pendTotal = 0;//待办
				int overTotal = 0;//超期
				Map<String,Object> mp = Maps.newHashMap();
				for (int i = 0; i < result.size(); i++) {
					Map<String,Object> rs = result.get(i);
					sendTotal += ParamUtil.getInt(rs, "send_num", 0);
					doTotal   += ParamUtil.getInt(rs, "do_num", 0);
					pendTotal += ParamUtil.getInt(rs, "pend_num", 0);
					overTotal += ParamUtil.getInt(rs, "over_num", 0);
				}
				mp.put("sendTotal", sendTotal);
				mp.put("doTotal", doTotal);
				mp.put("pendTotal", pendTotal);
				mp.put("overTotal", overTotal);
				// Pages are 1-based. With 25 rows and size 10, page 2 takes rows 10 to 19 and page
				// 3 takes rows 20 to 24. Page 5 starts at min(40,25)=25, giving an empty slice. A
				// page or size of 0 or less returns all rows.
				if(page>0&&size>0){
					//最后一页记录数不够size条
					if(page*size>=total){
						result = result.subList(Math.min(( page - 1 ) * size, total),total);
					}else{
						result = result.subList(( page - 1 ) * size,page*size);
					}
				}
				// The totals map goes last, where buildWorkflowTable expects to find it, even when
				// the page slice is empty.
				result.add(mp);
		 }
		 fi.setData(result);
		return fi;
	}
	
	/**
	 * 获取id集合
	 * @param str
	 * @return
	 * @throws BusinessException 
	 * @throws NumberFormatException 
	 */
	@SuppressWarnings("rawtypes")
	private List<Long> getIdsUtils(String str) throws NumberFormatException, BusinessException {
		// Parses 'Type|id' or 'Type|id|flag' entries; blank input gives an empty list and unknown
		// types are skipped. A Department entry with flag 1 adds only itself; otherwise it adds
		// itself plus getChildDepartments(id, false). Example: 'Member|5,Department|9|1' gives [5,
		// 9]. Ids can repeat if a parent and its child are both listed.
		List<Long> tempIds = new ArrayList<Long>();
		if (StringUtils.isNotBlank(str)) {
			String[] allMembers = str.split(",");
			for (int i = 0; i < allMembers.length; i++) {
				String user[] = allMembers[i].split("[|]");
				if (user[0].equals("Member")) {
					tempIds.add(Long.valueOf(user[1]));
				} else if (user[0].equals("Account")) {
					tempIds.add(Long.valueOf(user[1]));
				} else if (user[0].equals("Department")) {
					if(user.length>2&&1L==Long.valueOf(user[2])){
						tempIds.add(Long.valueOf(user[1]));
					}else{
					tempIds.add(Long.valueOf(user[1]));
					List<V3xOrgDepartment> v3xOrgDepartmentList = orgManager.getChildDepartments(Long.valueOf(user[1]), false);
						for (V3xOrgDepartment v3xOrgDepartment : v3xOrgDepartmentList) {
							tempIds.add(v3xOrgDepartment.getId());
						}
					}
				}	
			}
		}
		return tempIds;
		
	}
	
	/**
	 * Builds the detail list for one drill-down. appType and state must be present and numeric,
	 * while entityId and templateId are optional, with empty strings counting as absent. beginDate
	 * and endDate are yyyy-MM-dd strings widened to 00:00:00 and 23:59:59. fi is passed to the
	 * collaboration API for paging and returned holding WorkStateDetail rows.
	 */
	@Override
	public FlipInfo getWorkStateList(FlipInfo fi, Map param) throws WorkTimeSetExecption, BusinessException, ParseException {
		List<WorkStateDetail> rs = new ArrayList<WorkStateDetail>();
		int appType = Integer.parseInt(param.get("appType").toString());
		String entityType = param.get("entityType") == null ? "" : param.get("entityType").toString();
		Long entityId = null;
		if(param.get("entityId")!=null&&!"".equals(param.get("entityId"))){
			entityId =  Long.valueOf(param.get("entityId").toString());
		}
		String state = param.get("state") == null ? "" : param.get("state").toString();
		Date beginDate = param.get("beginDate") == null ? null:Datetimes.parse(param.get("beginDate")+" 00:00:00", "yyyy-MM-dd HH:mm:ss");
		Date endDate = param.get("endDate") == null ? null:Datetimes.parse(param.get("endDate")+" 23:59:59", "yyyy-MM-dd HH:mm:ss");
		Long templateId = null;
		if(param.get("templateId")!=null&&!"".equals(param.get("templateId"))){
			templateId = Long.valueOf(param.get("templateId").toString());
		}
		String statScope = param.get("statScope") ==null ? "":param.get("statScope").toString();//统计范围
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("appType", appType);
		params.put("entityId", entityId);
		params.put("entityType", entityType);
		params.put("state", Integer.parseInt(state));
		params.put("beginDate", beginDate);
		params.put("endDate", endDate);
		params.put("templateId", templateId);
		params.put("statScope", statScope);
		
		// 已办、待办、已发、超期
		List<Object[]> results = collaborationApi.transStatList(fi,params);
		
		//对于超期并且超时时间为空的特殊处理
		for(Object[] row : results){
			// Rows are read by index: 1 sender id, 2 subject, 3 create time, 4 finish marker, 5
			// deadline, 6 receive time, 7 complete time, 8 handling member id, 9 overtime in
			// minutes, 10 the value shown as deadline for processed items.
			Timestamp deadline = (Timestamp)row[5];
			long memberId = (Long)row[8];
			Long overWorktime = (Long)row[9];
			// A row with a deadline but no overtime gets the working time from receipt to
			// completion, or to now if still open, using the member's account. Milliseconds become
			// minutes, so 5,400,000 ms gives 90. workDeadLine is 0, so the stored value equals the
			// elapsed minutes.
			if(deadline!=null&&overWorktime==null){
				Timestamp receive = (Timestamp)row[6];
				Timestamp complete = (Timestamp)row[7];
				if(complete==null){
					complete = new Timestamp(new Date().getTime());
				}
				long orgAccountId = orgManager.getMemberById(memberId).getOrgAccountId();
				long time = workTimeManager.getDealWithTimeValue(receive,complete,orgAccountId);
				//时间  单位转换成分钟
				time = time / 60000;
				
				long workDeadLine = 0;
				row[9] = (time - workDeadLine);
			}
		}
		
		WorkStateDetail ws = null;
		String memberName = null;
		String pattern = "yyyy-MM-dd HH:mm";
		Date date = null;
		String time = null;
		for (Object[] result : results) {
			ws = new WorkStateDetail();
			// 获取标题
			ws.setSubject(result[2] == null ? "-" : result[2].toString()); 
			// 获取发送人
			memberName = Functions.showMemberName(Long.parseLong(result[1] == null ? "0":result[1].toString()));
			// A null sender id is looked up as 0, and an empty name shows a dash.
			ws.setSender("".equals(memberName)?"-":memberName); 
			// 超期列表不显示发送时间
			if(!"-1".equals(state)){
				if (result[3] == null) {
					ws.setCreateTime("－");
				} else {
					date = Datetimes.parseNoTimeZone(result[3].toString(), pattern);
					time = Datetimes.formatDatetimeWithoutSecond(date);
					ws.setCreateTime(time);
				}
			}
			// 获取处理人
			if(!"2".equals(state)){
				memberName = Functions.showMemberName(Long.parseLong(result[8] == null ? "0":result[8].toString()));
				ws.setHander("".equals(memberName)?"－":memberName);
			}
			
			if("-1".equals(state)||"3".equals(state)){
				if(result[6] != null){
					date = Datetimes.parseNoTimeZone(result[6].toString(), pattern);
					time = Datetimes.formatDatetimeWithoutSecond(date);
					ws.setReceviewTime(time);
				} else {
					ws.setReceviewTime("－");
				}
			}
			
			if("-1".equals(state)||"4".equals(state)){
				if(result[7] != null){
					date = Datetimes.parseNoTimeZone(result[7].toString(), pattern);
					time = Datetimes.formatDatetimeWithoutSecond(date);
					ws.setCompleteTime(time);
				} else {
					ws.setCompleteTime("－");
				}
			}
			
			// Processed rows show the index-10 value and overdue rows the index-9 minutes, both
			// formatted as a work duration; a null value becomes 0.
			if("4".equals(state)){
				ws.setDealline(Functions.showDateByWork(result[10] == null ? 0:Integer.parseInt(result[10].toString())));
			}
			
			if("-1".equals(state)){
				ws.setOverWorkTime(Functions.showDateByWork(result[9] == null ? 0:Integer.parseInt(result[9].toString())));
			}
			
			// States 1 and 2 leave the processing-status text unset; every other state derives it
			// from the deadline at index 5.
			if("1".equals(state) || "2".equals(state)){
				//状态显示为空
			}else {
				Timestamp dealDate = (Timestamp)result[5];
				ws.setProcessDate(WFComponentUtil.getDeadLineName(dealDate));
			}
			// Any non-null finish marker shows 是 (yes) and a null one shows 否 (no).
			ws.setIsfinished(result[4] == null ? "否" : "是"); 
			rs.add(ws);
		}
		fi.setData(rs);
		return fi;
	}
	
	/**
	 * 存放统计节点和其丛属的所有部门ids
	 * @param departmentIds
	 * @return
	 * @throws BusinessException 
	 * @throws NumberFormatException 
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public List<Long> getChildDeparentmentIds(String departmentIds)
			throws NumberFormatException, BusinessException {
		// Each 'Type|id' entry adds its id plus the ids from getChildDepartments(id, false),
		// whatever the type prefix. Blank input gives an empty list, and duplicates are kept.
		List<Long> departmentIdList = new ArrayList<Long>();
		if (StringUtils.isNotBlank(departmentIds)) {
			String[] allMembers = departmentIds.split(",");
			for (int i = 0; i < allMembers.length; i++) {
				String user[] = allMembers[i].split("[|]");
				departmentIdList.add(Long.valueOf(user[1]));
				List<V3xOrgDepartment> v3xOrgDepartmentList = orgManager
						.getChildDepartments(Long.valueOf(user[1]), false);
				for (V3xOrgDepartment v3xOrgDepartment : v3xOrgDepartmentList) {
					departmentIdList.add(v3xOrgDepartment.getId());
				}
			}
		}
		return departmentIdList;
	}
	
}
