/*
 * Links rows of a plan form's sub-table to the plans, tasks and meetings they were filled from,
 * and uses these links to build the reference page, list referenced or referencing items, and fill
 * chosen rows. A selection runs through getSelectedFormData, then getCurrentFormBean and
 * fillPlanData. fillPlanData finds the target sub-table through getSubTableName and copies source
 * values into FormDataSubBean rows of the session master data, and getSelectedFormDataJSON renders
 * those rows as per-field HTML inside JSON. Saving goes through the map overload of
 * insertPlanRefRelations, which rewrites the stored relations and messages the creators of newly
 * referenced plans. Results reach callers through return values, the FlipInfo passed in, or
 * AppContext request attributes.
 */
package com.rentedex.apps.plan.manager;

import com.rentedex.apps.plan.bo.PlanRefRelationBO;
import com.rentedex.apps.plan.bo.RefMeetingBO;
import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.apps.plan.dao.PlanDao;
import com.rentedex.apps.plan.dao.PlanRefRelationDao;
import com.rentedex.apps.plan.enums.PlanFormDataFieldEnum;
import com.rentedex.apps.plan.enums.PlanPublishStatusEnum;
import com.rentedex.apps.plan.enums.PlanReferTypeEnum;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRefRelation;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.DataContainer;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.modules.engin.base.formData.FormDataManager;
import com.rentedex.ctp.form.service.FormCacheManager;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.meeting.dao.MtMeetingDao;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class PlanRefRelationManagerImpl implements PlanRefRelationManager {

	/**
	 * Written to only when copyDataForPlanForm fails to copy a single field value.
	 */
	private Log log= LogFactory.getLog(PlanRefRelationManagerImpl.class);
	private PlanRefRelationDao planRefRelationDao;
	private FormManager formManager;
	private FormCacheManager formCacheManager;
	private PlanDao planDao;
	private TaskInfoDao taskInfoDao;
	
	private EnumManager enumManagerNew;
	
	private UserMessageManager userMessageManager;
	
	private FormDataManager formDataManager;
	
	private PlanManager planManager;
  
    private MtMeetingDao mtMeetingDao; 
	private MtMeetingManager mtMeetingManager;
	
	private AffairManager affairManager;
	
	private TaskInfoManager taskInfoManager;

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
		this.mtMeetingManager = mtMeetingManager;
	}
	
	public void setMtMeetingDao(MtMeetingDao mtMeetingDao) {
		this.mtMeetingDao = mtMeetingDao;
	}
	
	public void setPlanManager(PlanManager planManager) {
		this.planManager = planManager;
	}
	
	public void setFormDataManager(FormDataManager formDataManager) {
		this.formDataManager = formDataManager;
	}
	
	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setTaskInfoDao(TaskInfoDao taskInfoDao) {
		this.taskInfoDao = taskInfoDao;
	}

	public void setPlanDao(PlanDao planDao) {
		this.planDao = planDao;
	}

	public void setFormCacheManager(FormCacheManager formCacheManager) {
		this.formCacheManager = formCacheManager;
	}

	public void setFormManager(FormManager formManager) {
		this.formManager = formManager;
	}

	public void setPlanRefRelationDao(PlanRefRelationDao planRefRelationDao) {
		this.planRefRelationDao = planRefRelationDao;
	}

	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}

	/**
	 * Hands the list to the DAO as given; unlike the map overload, it does not set ids, relate
	 * times or creators here.
	 */
	@Override
	public void insertPlanRefRelations(List<PlanRefRelation> planRefRelations) throws BusinessException {
		planRefRelationDao.insertPlanRefRelations(planRefRelations);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ModelAndView planReference(Map params) throws BusinessException {		
		// The view name is fixed; all page data goes into the request context under
		// "planRefRelationBO" and "simplePlan" rather than into the model.
		ModelAndView modelAndView = new ModelAndView("apps/plan/reference/planReference");				
		String type = ParamUtil.getString(params, "type", "2");  //1日,2周,3月		
		String recordid = ParamUtil.getString(params, "recordId");			
		String relationDatas = ParamUtil.getString(params, "relDatas");   //选择引用带入的参数
		// A non-null parse result means the user has just picked a source, which takes the first
		// branch. Otherwise any relation already stored for recordId is shown.
		Map<String, Object> relationDatasList = (Map<String, Object>) JSONUtil.parseJSONString(relationDatas);
		Long curPlanId = ParamUtil.getLong(params, "curPlanId"); //当前计划id
		// Starts empty; a plan source replaces it with the loaded plan, while task and meeting
		// sources only set its title, so the BO then carries a Plan holding nothing but a title.
		Plan curPlan = new Plan();
		if (relationDatasList != null) { 
			//修改--新建 传入选择引用的参数
			PlanRefRelation planRefRelation = new PlanRefRelation();
			// Both ids stay -1 and no source type is set when relType is none of the three known
			// values.
			Long sourceId = -1L; //引用来源Id			
			Long sourceDataId = -1L; //引用来源数据记录id
			String relType= relationDatasList.get("type").toString();
			if ("myPlan".equals(relType)) { //引用的是计划
				// For a plan, "sourceid" holds the plan id and "id" the referenced data row; for
				// tasks and meetings both ids are read from "id".
				sourceId = Long.valueOf(relationDatasList.get("sourceid").toString());
				sourceDataId = Long.valueOf(relationDatasList.get("id").toString());
				planRefRelation.setSourceType(ModuleType.plan.getKey());
				Plan plan = planDao.selectById(sourceId);
				if (plan != null) { //不为空 ，才有代表意义，否则 是新建不用传
					curPlan = plan;
				}
			} else if ("myTask".equals(relType)) { //引用的是任务
				sourceId = Long.valueOf(relationDatasList.get("id").toString());
				sourceDataId = Long.valueOf(relationDatasList.get("id").toString());
				TaskInfo taskInfo =  taskInfoDao.selectTaskInfoById(sourceId);
				if (taskInfo != null) { //不为空 ，才有代表意义，否则 是新建不用传
					curPlan.setTitle(taskInfo.getSubject());
				}				
				planRefRelation.setSourceType(ModuleType.taskManage.getKey());				
				
			} else if ("myMeeting".equals(relType)) {
				sourceId = Long.valueOf(relationDatasList.get("id").toString());
				sourceDataId = Long.valueOf(relationDatasList.get("id").toString());
				MtMeeting mtMeeting = (MtMeeting)(mtMeetingDao.get(sourceId));
				if (mtMeeting != null) { //不为空 ，才有代表意义，否则 是新建不用传
					curPlan.setTitle(mtMeeting.getTitle());
				}				
				planRefRelation.setSourceType(ModuleType.meeting.getKey());				
			} 
			planRefRelation.setSourceId(sourceId);
			planRefRelation.setSourceDataId(sourceDataId);
			planRefRelation.setToType(ModuleType.plan.getKey()); //目标类型
			planRefRelation.setToId(curPlanId); //当前计划Id
			// recordId and sourceCreator must both be present and numeric here; a missing key or
			// non-numeric text makes these conversions throw.
			planRefRelation.setToDataId(Long.valueOf(recordid)); //模板记录值 
			planRefRelation.setSourceCreator(Long.valueOf(relationDatasList.get("sourceCreator").toString()));
			// Task data is passed as null; for task and meeting sources, only the title copied
			// into curPlan reaches the page.
			PlanRefRelationBO planRefRelationBO = new PlanRefRelationBO(planRefRelation,curPlan,null);
			AppContext.putRequestContext("planRefRelationBO", planRefRelationBO);
		} else {
			//判断是否已经绑定过，以子表行Id作关系
			if (!StringUtil.checkNull(recordid)) {
			// A sub-table row id can be bound to at most the one relation that this lookup
			// returns.
			PlanRefRelation planRefRelation = planRefRelationDao.getSourceBytoId(recordid);
			if (planRefRelation != null) { 
				//不为空 ，才有代表意义，否则 是新建不用传
				if (planRefRelation.getSourceType() == ModuleType.plan.getKey()) {
					Plan plan = planDao.selectById(planRefRelation.getSourceId());
					PlanRefRelationBO planRefRelationBO = new PlanRefRelationBO(planRefRelation,plan,null);
					AppContext.putRequestContext("planRefRelationBO", planRefRelationBO);
				} else if (planRefRelation.getSourceType() == ModuleType.meeting.getKey()) {
					MtMeeting mtMeeting = (MtMeeting)(mtMeetingDao.get(planRefRelation.getSourceId()));
					if (mtMeeting != null) {
						curPlan.setTitle(mtMeeting.getTitle());
					}
					PlanRefRelationBO planRefRelationBO = new PlanRefRelationBO(planRefRelation,curPlan,null);
					AppContext.putRequestContext("planRefRelationBO", planRefRelationBO);
				} else {
					TaskInfo taskInfo = taskInfoDao.selectTaskInfoById(planRefRelation.getSourceId());
					// The plan argument is null in this case, so the page reads the source from
					// the task argument.
					PlanRefRelationBO planRefRelationBO = new PlanRefRelationBO(planRefRelation,null,taskInfo);
					AppContext.putRequestContext("planRefRelationBO", planRefRelationBO);
				}
			}
		  }
		}
		// Set on every path, including when no relation exists, so the page can always read the
		// requested period type.
		SimplePlanBO simplePlanBO = new SimplePlanBO();
		simplePlanBO.setType(type);//放入--数据，加载数据时使用
		AppContext.putRequestContext("simplePlan", simplePlanBO);
		return modelAndView;
	}	
	
	
	
	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo getSourceBytoId(FlipInfo fi, String toDataId) throws BusinessException {
		//该类型计划事件，需要判断当前登陆用户是否在计划执行人名单内。
		//不在--显示只读计划详情。
		//在--显示计划新建的编辑页面。		
		PlanRefRelation refRelation = planRefRelationDao.getSourceBytoId(toDataId);
		SimplePlanBO simplePlanBO = new SimplePlanBO();
		if (refRelation !=null && refRelation.getSourceType() == ModuleType.plan.getKey() ) {		
			//简单计划 （id、title、编号、创建人、计划起止日期）
			Plan plan =  planDao.selectById(refRelation.getSourceId());
			if(plan != null){			
				 simplePlanBO = new SimplePlanBO(plan,null);
				 simplePlanBO.setReferType(PlanReferTypeEnum.referPlan.getValue());
				// Starting progress value for the current user; the checks below may replace it
				// with 99.
				int process = planDao.getProcess(plan.getId(), AppContext.currentUserId());
				List<PlanRelevantUser> mainToList = new ArrayList<PlanRelevantUser>();
				List<PlanRelevantUser> ccList = new ArrayList<PlanRelevantUser>();
				List<PlanRelevantUser> tellList = new ArrayList<PlanRelevantUser>();
				String creatorList = "";
				List<PlanRelevantUser> relevantUsers = planManager.getRelevantUsersByPlanId(plan.getId());
				// Buckets the plan's relevant users by role; one user may appear in several
				// buckets and creators are handled separately.
				for (PlanRelevantUser relUser : relevantUsers) {
					if(relUser.getType().equals(PlanUserTypeEnum.mainsender.getValue())){
						mainToList.add(relUser);
					}
					if(relUser.getType().equals(PlanUserTypeEnum.subsender.getValue())){
						ccList.add(relUser);
					}
					if(relUser.getType().equals(PlanUserTypeEnum.telluser.getValue())){
						tellList.add(relUser);
					}
					if (relUser.getType().equals(PlanUserTypeEnum.creator.getValue())) {
						String memberName = Functions.showMemberName(relUser.getRefUserId());
						creatorList+=memberName;
						creatorList+=",";
					}
				}
				// Each flag becomes true if the current user occurs anywhere in the matching list;
				// the loops keep scanning after a match.
				boolean isMainSender = false;
				boolean isSubSender = false;
				boolean isTellUsers = false;
				for(int i=0;i<mainToList.size();i++){
					PlanRelevantUser pru = mainToList.get(i);
					if (pru.getRefUserId().equals(AppContext.currentUserId())) {
						isMainSender = true;
					}				
				}
				for(int i=0;i<ccList.size();i++){
					PlanRelevantUser pru = ccList.get(i);
					if (pru.getRefUserId().equals(AppContext.currentUserId())) {
						isSubSender = true;
					}				
				}
				for(int i=0;i<tellList.size();i++){
					PlanRelevantUser pru = tellList.get(i);
					if (pru.getRefUserId().equals(AppContext.currentUserId())) {
						isTellUsers = true;
					}				
				}
				// Forces 99 for the plan's creator or for a user in none of the three roles.
				// Example: a user listed only in ccList keeps the getProcess value, while the
				// creator gets 99 even if also a main sender.
				if (plan.getCreateUserId().equals(AppContext.currentUserId())
						|| (!isMainSender && !isSubSender && !isTellUsers)) {
					process = 99;
				}
				
				simplePlanBO.setProcess(process);
			}
			List<SimplePlanBO> planBOs = new ArrayList<SimplePlanBO>();
			if (refRelation !=null) {
				// A plan that was not found leaves the default SimplePlanBO with no title, so the
				// list stays empty.
				if (!StringUtil.checkNull(simplePlanBO.getTitle())) {
					planBOs.add(simplePlanBO);
				}
			}
			fi.setData(planBOs);
		} else if (refRelation !=null && refRelation.getSourceType() == ModuleType.taskManage.getKey() ) {
			//引用任务,需要一个任务bo简单的-id、title
			TaskInfoBO taskInfoBO = taskInfoManager.selectTaskInfoById(refRelation.getSourceId());
			List<TaskInfoBO> taskInfoBOs = new ArrayList<TaskInfoBO>();
			if (refRelation !=null) {
				if (!StringUtil.checkNull(taskInfoBO.getSubject())) {
					taskInfoBOs.add(taskInfoBO);
				}
			}
			fi.setData(taskInfoBOs);			
		} else if (refRelation !=null && refRelation.getSourceType() == ModuleType.meeting.getKey() ) {
			//引用会议，需要自己的会议bo,需要一个开始时间（创建会议的时间）
			MtMeeting meeting =  (MtMeeting)(mtMeetingDao.get(refRelation.getSourceId()));
			List<MtMeeting> meetingList = new ArrayList<MtMeeting>();
			// The meeting is added even when null, but conversion only runs for a non-null meeting
			// whose state is not 0; otherwise the data is an empty list.
			meetingList.add(meeting);	
			List<RefMeetingBO> refMeetingBOList = new ArrayList<RefMeetingBO>() ;														  
			if(meeting != null && meeting.getState().intValue() != 0){//草稿没有启动流程，不能参与计划、任务的引用。
				refMeetingBOList = ConvertUtil.converToMeetingBOList(meetingList, null, affairManager);
			}
			fi.setData(refMeetingBOList);					
		}
		return fi;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getSelectedFormData(Map<String, Object> map) throws BusinessException {	
		// rightId selects the form authorization view, which later controls both new-row creation
		// and the HTML each field is rendered with.
		Long rightId = ParamUtil.getLong(map, "rightId");
		Set<FormDataSubBean> resultDatas = new LinkedHashSet<FormDataSubBean>();		
		// 获取当前计划绑定的主表单模板ID
		FormBean currentFormBean = getCurrentFormBean(map);				
		FormAuthViewBean auth = currentFormBean.getAuthViewBeanById(rightId);
		// Replaces the empty set created above; rows come back in the order the selections were
		// processed.
		resultDatas = fillPlanData(map,currentFormBean , auth);					
		return getSelectedFormDataJSON(resultDatas, currentFormBean, auth);
	}
	
	/**
	 * 获取当前表单
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public FormBean getCurrentFormBean(Map<String, Object> map) throws BusinessException{
		// Both methods below repeat this lookup, so they use the same rule to decide which form
		// the plan is using.
		Long currentPlanId = ParamUtil.getLong(map, "planId");
		CtpContentAll currentContentAll = MainbodyService.getInstance().getContent(ModuleType.plan.getKey(),currentPlanId);
		Long currentFormId = -1L;
		String ischangeTemplate= ParamUtil.getString(map, "ischangeTemplate");
		// The stored template is used only when the saved plan body is a form and ischangeTemplate
		// is exactly "false". Example: ischangeTemplate absent or "true" switches to the
		// currentFormId request value even for a saved form plan.
		if (currentContentAll != null && currentContentAll.getContentType().intValue()==MainbodyType.FORM.getKey()&&"false".equals(ischangeTemplate)) {
			currentFormId = currentContentAll.getContentTemplateId(); //表单获取主表单
			formCacheManager.getForm(currentFormId);
		} else {
			currentFormId = ParamUtil.getLong(map, "currentFormId");
		}
		// Both branches end here, so a missing or unknown form id reaches this call unchecked.
		FormBean currentFormBean = formCacheManager.getForm(currentFormId);
		return currentFormBean;
	}
	
	/**
	 * 获取当前子表单名称
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public String getSubTableName(Map<String, Object> map) throws BusinessException{
		// Returns "" when the saved form has no sub-table holding an event description field.
		Long currentPlanId = ParamUtil.getLong(map, "planId");
		CtpContentAll currentContentAll = MainbodyService.getInstance().getContent(ModuleType.plan.getKey(),currentPlanId);
		Long currentFormId = -1L;
		String currentSubTableName = "";
		String ischangeTemplate= ParamUtil.getString(map, "ischangeTemplate");
		// Same condition as getCurrentFormBean; when it fails, the caller must send subTableName
		// along with currentFormId.
		if (currentContentAll != null && currentContentAll.getContentType().intValue()==MainbodyType.FORM.getKey()&&"false".equals(ischangeTemplate)) {
			currentFormId = currentContentAll.getContentTemplateId(); //表单获取主表单
			FormBean formBean = formCacheManager.getForm(currentFormId);
			if (formBean.getSubTableBean()!=null) {
				// The loop does not stop at the first match, so if several sub-tables have an
				// event description field, the last one in getSubTableBean order wins.
				for(FormTableBean subTableBean : formBean.getSubTableBean()){	    	
					FormTableBean formTableBean = formBean.getTableByTableName(subTableBean.getTableName());
					FormFieldBean descFieldBean = formTableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.eventDesc.getText());
					if (descFieldBean != null) {
						currentSubTableName = subTableBean.getTableName();
					}				    
				}
			}
		} else {
			currentSubTableName = ParamUtil.getString(map, "subTableName");
			currentFormId = ParamUtil.getLong(map, "currentFormId");
		}
		return currentSubTableName;
		
	} 
	
	/**
	 * 填充计划数据
	 * @param map
	 * @param currentFormBean
	 * @param auth
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<FormDataSubBean> fillPlanData(Map<String, Object> map,FormBean currentFormBean,FormAuthViewBean auth) throws BusinessException{
		// The master data being edited is taken from the form session by currentMasterDataId, and
		// rows are added to it in place; the returned set only tells the caller which rows to
		// render.
		Long currentMasterDataId = ParamUtil.getLong(map, "currentMasterDataId");
		FormDataMasterBean currentFormMasterDataBean = formManager
				.getSessioMasterDataBean(currentMasterDataId);
		// Caches source master records in this call, so several selections from the same source
		// plan load its master data only once.
		List<FormDataMasterBean> dataBeanList = new ArrayList<FormDataMasterBean>();
		// Together with recordid this sets the row mode. The default -1 refills each selection's
		// own toDataId row. -2 adds every selection as a new row. Any other id fills that row with
		// the first selection and adds the rest as new rows.
		boolean addTag = false;
		
		Set<FormDataSubBean> resultDatas = new LinkedHashSet<FormDataSubBean>();

		// The "data" entry must be a java.util.LinkedList; a missing entry fails at list.size()
		// and another List type fails on this cast.
		List<Map<String,Object>> list = (LinkedList)map.get("data"); //右侧勾选的数据,注意是勾选							
		Long currentRecordId = ParamUtil.getLong(map, "recordid",-1L);			
		
		if(new Long(-2L).equals(currentRecordId)){
			addTag = true;
		}
		String currentSubTableName = getSubTableName(map);
		// Anchor for positioning new rows. It starts at recordid, then follows each new row's id,
		// so every added row is placed using the one added before it.
		Long tempRecord = currentRecordId;
		for(int i=0;i<list.size();i++){			
			Map<String,Object> tempMap = list.get(i);
			Long recordId = ParamUtil.getLong(tempMap, "id");
			String sourceid = ParamUtil.getString(tempMap, "sourceid");
			String type = ParamUtil.getString(tempMap, "type");
			if ("myPlan".equals(type)) {	
				//id--数据Id, sourceid--计划Id
				CtpContentAll contentAll = MainbodyService.getInstance().getContent(ModuleType.plan.getKey(),Long.valueOf(sourceid));
				// Selections whose source plan has no body content are skipped without producing a
				// row.
				if (contentAll !=null) { //contentai 为空代表是内容不是表单或者电子公文
					String strFormId = contentAll.getContentTemplateId().toString();
					Long formId = Long.valueOf(strFormId);
					FormBean formBean = formCacheManager.getForm(formId);
					String tableName = "";
					// Picks the source form's sub-table using the same last-match event
					// description rule as getSubTableName.
					if (formBean.getSubTableBean()!=null) {
						for(FormTableBean subTableBean : formBean.getSubTableBean()){	    	
							FormTableBean formTableBean = formBean.getTableByTableName(subTableBean.getTableName());
							FormFieldBean descFieldBean = formTableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.eventDesc.getText());
							if (descFieldBean != null) {
							    tableName = subTableBean.getTableName();
							}				    
						}
					}
					
					Long masterDataId = contentAll.getContentDataId();					
					try {					
						
						boolean hasSelected = false;
						FormDataMasterBean formDataMasterBean = null;
						for (FormDataMasterBean mBean : dataBeanList) {
						    // Compares by long value, so a cached master record is reused whenever
						    // the ids match numerically.
						    if (masterDataId == mBean.getId().longValue()) {
							    hasSelected = true;
							    formDataMasterBean = mBean;
							    break;
						     }
						}
						if (!hasSelected) {
						    formDataMasterBean = formManager.getDataMasterBeanById(masterDataId, formBean, null);
						    dataBeanList.add(formDataMasterBean);
						}
						// The source row is found by the selection's own id in the source
						// sub-table chosen above.
						Map<String,Object> rowDataMap=formDataMasterBean.getSubDataMapById(tableName,recordId);
						FormDataSubBean sBean = null;					
						// Example with recordid 500 and two selections: the first takes the else
						// branch and fills row 500, which sets addTag. The second then builds a
						// fresh bean that is added with anchor 500.
						if(addTag && currentRecordId != -1){
							//有效记录---容错
							sBean = new FormDataSubBean(auth, currentFormBean.getTableByTableName(currentSubTableName), currentFormMasterDataBean);
						}else if(currentRecordId == -1){
							sBean = currentFormMasterDataBean.getFormDataSubBeanById(currentSubTableName, ParamUtil.getLong(tempMap, "toDataId"));
						}else{
							sBean = currentFormMasterDataBean.getFormDataSubBeanById(currentSubTableName, currentRecordId);
						}
						// If no target row is found, the selection is skipped and addTag is left
						// as it was.
						if(sBean != null){
							FormTableBean fromtableBean = currentFormBean
									.getTableByTableName(currentSubTableName);
							boolean sameForm = false;
							// Equal forms let copyDataForPlanForm copy every field by name;
							// different forms map only the recognised plan fields by display text.
							if (currentFormBean != null &  formBean != null & currentFormBean.equals(formBean)) {
								sameForm = true;
							}
							copyDataForPlanForm(sBean,fromtableBean, rowDataMap, formDataMasterBean,sameForm);
							if(addTag && currentRecordId != -1){
								// Only for recordid -2 does the first new row use the two-argument
								// addSubData. After that, tempRecord holds a real row id and the
								// anchored form is used.
								if(new Long(-2L).equals(tempRecord)){ 
									currentFormMasterDataBean.addSubData(currentSubTableName,sBean);
								}else{
									currentFormMasterDataBean.addSubData(currentSubTableName,sBean,tempRecord);
								}
								tempRecord = sBean.getId();
							}else{
								// With recordid -1 this flag has no effect, because the first
								// branch also needs recordid other than -1.
								addTag = true;
							}
							// A LinkedHashSet keeps the first insertion order and drops a bean
							// object added twice, for example two selections sharing one toDataId
							// in -1 mode.
							resultDatas.add(sBean);
						}				
					} catch (SQLException e) {
						// Database errors while loading source master data are rethrown as
						// BusinessException and stop the rest of the selections.
						throw new BusinessException(e);
					}
				}
			
			} else if ("myTask".equals(type)) {
				//资源任务需要的数据--id、名称【填充事件描述】、项目所有人【负责人】、时间【填充开始时间·结束时间】、需用对象【参与对象】、检查者【检查对象·检查者】、重要程度【重要级别】
				String name = ParamUtil.getString(tempMap, "name");
				// Description and owner come from the selection map itself, so they are filled
				// even if the task record below is missing.
				Long taskId = ParamUtil.getLong(tempMap, "id");
				String managers = ParamUtil.getString(tempMap, "managers");
				
				
				// A null task leaves the time, participant, inspector and importance fields
				// untouched.
				TaskInfo taskInfo = taskInfoDao.selectTaskInfoById(taskId);
				                
                FormDataSubBean sBean = null;
                // The row cases below match the plan branch: new row, refilled toDataId row, or
                // the edited recordid row.
                FormTableBean tableBean = currentFormBean.getTableByTableName(currentSubTableName);
                if(addTag && currentRecordId != -1){
                    //当前勾选的数据
                    sBean = new FormDataSubBean(auth, tableBean, currentFormMasterDataBean);
                }else if(currentRecordId == -1){
                    //新增的行上面有加过数据,将这些加过的数据显示出来
                    sBean = currentFormMasterDataBean.getFormDataSubBeanById(currentSubTableName, ParamUtil.getLong(tempMap, "toDataId"));
                }else{
                    //编辑的行
                    sBean = currentFormMasterDataBean.getFormDataSubBeanById(currentSubTableName, currentRecordId);
                }
                if(sBean != null){
                    FormFieldBean fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.eventDesc.getText());
                    if (fieldBean != null) {
                    	// Only '>', '<' and the single quote are escaped, and "&nbsp;" turns into
                    	// a space; for example a<b is stored as a&lt;b.
                    	sBean.addFieldValue(fieldBean.getName(),name.replace(">", "&gt;").replace("<", "&lt;").replace("'", "&#039;").replace("&nbsp;", " "));
                    }                             
                    
                    //计划时间{开始时间结束时间}、项目所有人
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.startTime.getText());
                    if (fieldBean != null && taskInfo != null) {
                    	// Start time and start date get the same "yyyy-MM-dd HH:mm" string from
                    	// the planned start; end time and end date both use the planned end.
                    	sBean.addFieldValue(fieldBean.getName(),DateUtil.format(taskInfo.getPlannedStartTime(), "yyyy-MM-dd HH:mm"));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.endTime.getText());
                    if (fieldBean != null && taskInfo != null) {
                        sBean.addFieldValue(fieldBean.getName(),DateUtil.format(taskInfo.getPlannedEndTime(), "yyyy-MM-dd HH:mm"));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.startDate.getText());
                    if (fieldBean != null && taskInfo != null) {
                        sBean.addFieldValue(fieldBean.getName(),DateUtil.format(taskInfo.getPlannedStartTime(), "yyyy-MM-dd HH:mm"));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.endDate.getText());
                    if (fieldBean != null && taskInfo != null) {
                        sBean.addFieldValue(fieldBean.getName(),DateUtil.format(taskInfo.getPlannedEndTime(), "yyyy-MM-dd HH:mm"));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.owner.getText());
                    if (fieldBean != null) {
                    	sBean.addFieldValue(fieldBean.getName(),managers);
                    }
                    //参与对象					
                    if (taskInfo!=null && !StringUtil.checkNull(taskInfo.getParticipators())) {
                        fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.participate.getText());
                        if (fieldBean != null) {
                            sBean.addFieldValue(fieldBean.getName(),taskInfo.getParticipators());
                        }
                    }
                    //检查对象					
                    if (taskInfo!=null && !StringUtil.checkNull(taskInfo.getInspectors())) {
                        fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.examiner.getText());
                        if (fieldBean != null) {
                            sBean.addFieldValue(fieldBean.getName(),taskInfo.getInspectors());
                        }
                    }
                    
                    //重要级别
                    if (taskInfo!=null && taskInfo.getImportantLevel() != null) {
                    	fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.importantLevel.getText());
                		if (fieldBean != null) {
	                		// Maps the task level to an enum value string: 3 becomes 0, 2 stays 2,
	                		// and every other level, 1 included, becomes 3.
	                		int importantLevel = 0;              
	                		if (taskInfo.getImportantLevel().intValue() == 3) {
								importantLevel = 0;
							} else if (taskInfo.getImportantLevel().intValue() == 2) {
								importantLevel = 2;
							} else {
								importantLevel = 3;
							}
	                		CtpEnumBean ctpEnumBean = enumManagerNew.getEnumByProCode("cal_event_signifyType");
	    					// Looks up the item by that value string in the enum with the code
	    					// shown; if no item matches, the field keeps its old value.
	    					CtpEnumItem ctpEnumItem = enumManagerNew.getCtpEnumItem(ctpEnumBean.getId(), 0, String.valueOf(importantLevel));
	                		if (ctpEnumItem != null) {
	                    		sBean.addFieldValue(fieldBean.getName(), ctpEnumItem.getId());//枚举字段填充id
							}
                		}
                	}
                    
                    // Same row placement and anchor chaining as in the plan branch.
                    if(addTag && currentRecordId != -1){
                    	if(new Long(-2L).equals(tempRecord)){
                            currentFormMasterDataBean.addSubData(currentSubTableName,sBean);
                        }else{
                            //按照新加入的行 展示数据 
                            currentFormMasterDataBean.addSubData(currentSubTableName,sBean,tempRecord);
                        }
                        tempRecord = sBean.getId();
                    }else{
                        addTag = true;
                    }
                    resultDatas.add(sBean);
                }
						
			} else if ("myMeeting".equals(type)) {
				//会议
				//name、mtid、managers
				String name = ParamUtil.getString(tempMap, "name");
				// Uses the selection's name and managers like the task branch; the meeting record
				// supplies only the begin and end times.
				Long mtId = ParamUtil.getLong(tempMap, "id");
				String managers = ParamUtil.getString(tempMap, "managers");
				

				MtMeeting mtMeeting = (MtMeeting)(mtMeetingDao.get(mtId));
				
				FormDataSubBean sBean = null;
                FormTableBean tableBean = currentFormBean.getTableByTableName(currentSubTableName);
                if(addTag && currentRecordId != -1){
                    //当前勾选的数据
                    sBean = new FormDataSubBean(auth, tableBean, currentFormMasterDataBean);
                }else if(currentRecordId == -1){
                    //新增的行上面有加过数据,将这些加过的数据显示出来
                    sBean = currentFormMasterDataBean.getFormDataSubBeanById(currentSubTableName, ParamUtil.getLong(tempMap, "toDataId",-1L));
                }else{
                    //编辑的行
                    sBean = currentFormMasterDataBean.getFormDataSubBeanById(currentSubTableName, currentRecordId);
                }
                if(sBean != null){
                    FormFieldBean fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.eventDesc.getText());
                    if (fieldBean != null) {
                    	//会议计划 组装描述是 会议：会议名称
                    	sBean.addFieldValue(fieldBean.getName(),ResourceUtil.getString("plan.desc.viewreferinfo.meeting") + "\uff1a" + name.replace(">", "&gt;").replace("<", "&lt;").replace("'", "&#039;").replace("&nbsp;", " "));
                    }                             
                    
                    //计划时间{开始时间结束时间}、项目所有人
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.startTime.getText());
                    if (fieldBean != null && mtMeeting != null) {
                    	// Begin and end dates are written to both the time fields and the date
                    	// fields in the same "yyyy-MM-dd HH:mm" format.
                    	sBean.addFieldValue(fieldBean.getName(),DateUtil.format(mtMeeting.getBeginDate(), "yyyy-MM-dd HH:mm"));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.endTime.getText());
                    if (fieldBean != null && mtMeeting != null) {
                        sBean.addFieldValue(fieldBean.getName(),DateUtil.format(mtMeeting.getEndDate(), "yyyy-MM-dd HH:mm"));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.startDate.getText());
                    if (fieldBean != null && mtMeeting != null) {
                        sBean.addFieldValue(fieldBean.getName(),DateUtil.format(mtMeeting.getBeginDate(), "yyyy-MM-dd HH:mm"));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.endDate.getText());
                    if (fieldBean != null && mtMeeting != null) {
                        sBean.addFieldValue(fieldBean.getName(),DateUtil.format(mtMeeting.getEndDate(), "yyyy-MM-dd HH:mm"));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.owner.getText());
                    if (fieldBean != null) {
                    	sBean.addFieldValue(fieldBean.getName(),managers);
                    }
                   
                    // Row placement and anchor chaining are the same as in the plan and task
                    // branches.
                    if(addTag && currentRecordId != -1){
                    	if(new Long(-2L).equals(tempRecord)){
                            currentFormMasterDataBean.addSubData(currentSubTableName,sBean);
                        }else{
                            //按照新加入的行 展示数据 
                            currentFormMasterDataBean.addSubData(currentSubTableName,sBean,tempRecord);
                        }
                        tempRecord = sBean.getId();
                    }else{
                        addTag = true;
                    }
                    resultDatas.add(sBean);
                }
				
			}
		}
		// Selection types other than the three known ones add nothing and leave addTag and
		// tempRecord unchanged.
		return resultDatas;
	}
	
	@Override
	public String getSelectedFormDataJSON(Set<FormDataSubBean> resultDatas,FormBean currentFormBean,FormAuthViewBean auth) throws BusinessException{
		Set<DataContainer> datas = new LinkedHashSet<DataContainer>();
		DataContainer dc = new DataContainer();
		
		for (FormDataSubBean formDataBean : resultDatas) {
			Map<String,Object> resultMap = new HashMap<String,Object>();
			List<FormFieldBean> fieldBeans = formDataBean.getFormTable().getFields();
			for(FormFieldBean fieldBean : fieldBeans){
				// Fields that take part in calculations trigger calcAllWithFieldIn on the row's
				// master data before the HTML is built.
				if(fieldBean.isInCalculate()){
					formDataManager.calcAllWithFieldIn(currentFormBean,
		                    fieldBean, formDataBean.getMasterData(), formDataBean.getId(),
		                    resultMap, auth, true, false);
				}
			}
			List<DataContainer> subDataLine = new ArrayList<DataContainer>();
			FormTableBean formTableBean = formDataBean.getFormTable();
			List<FormFieldBean> beans = formTableBean.getFields();
			for(FormFieldBean formFieldBean : beans){
				DataContainer tRecord = new DataContainer();
				// Each field is rendered with the access rights that the authorization view gives
				// to that field name.
				String result = FormFieldComBean.FormFieldComEnum
						.getHTML(currentFormBean, formFieldBean,
								auth.getFormAuthorizationField(formFieldBean
										.getName()), formDataBean);
				tRecord.put("fieldName", formFieldBean.getName());
				tRecord.put("value", result);
				subDataLine.add(tRecord);
				
			}
			DataContainer dataLine = new DataContainer();
			// The row id is sent as a string.
			dataLine.put("recordId", formDataBean.getId()+"");
			dataLine.put("data", subDataLine);   
			dataLine.put("tableName", formTableBean.getTableName());
			datas.add(dataLine);	
		}
		dc.add("success", "true");
		List<DataContainer> dataList = new ArrayList<DataContainer>();
		// Copies the set into a list in insertion order before it is put into the container.
		for (DataContainer d : datas) {
			dataList.add(d);
		}
		dc.put("datas", dataList);		
		return dc.getJson();		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo getRefBySourceId(FlipInfo fi, String sourceId) throws BusinessException {		
		// Lists the plans that reference sourceId, one page at a time as set by fi, with no time
		// bounds.
		List<SimplePlanBO> plans = planRefRelationDao.getRefBySourceId(fi,sourceId,null,null);
		//返回计划事件列表，需要判断当前登陆用户是否在计划执行人名单内。
		//不在--显示只读计划详情。
		//在--显示计划新建的编辑页面。		
		for (int i=0; i<plans.size();i++) {
			SimplePlanBO spb = plans.get(i);
		    Long planid = spb.getId();
		    Long userId = AppContext.currentUserId();
		    // Example: a viewer who did not create the plan and for whom getRefType returns
		    // non-zero keeps the getProcess value; being the creator or getting 0 sets 99.
		    int process = planDao.getProcess(planid, userId);		    
		    if (spb.getCreateUserId().equals(AppContext.currentUserId())) {
		    	process = 99;					
			}
		    int isPotent = planDao.getRefType(planid, AppContext.currentUserId());
			if (isPotent == 0) { //没有权限，修正process
				process = 99;
			}
			
		    spb.setProcess(process);
		    plans.set(i, spb);
		}
		fi.setData(plans);		
		return fi;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo getRefBySourceIdForList(FlipInfo fi, Map params) throws BusinessException {
		// The sourceId entry must be a String, or the cast throws.
		String sourceId = (String)params.get("sourceId");
		Date startTimeS=null;
		Date startTimeE=null;
		// A timeScope in "yyyy-MM-dd" limits results to the calendar month holding that day;
		// without it both bounds are null.
		if(!StringUtil.checkNull((String)params.get("timeScope"))){
			Date date =  Datetimes.parse((String)params.get("timeScope"),"yyyy-MM-dd");
			startTimeS= Datetimes.getFirstDayInMonth(date);
			startTimeE = Datetimes.getLastDayInMonth(date);			
		}
		List list = planRefRelationDao.getRefBySourceId(fi,sourceId,startTimeS,startTimeE);
		fi.setData(list);
		return fi;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void insertPlanRefRelations(Map<String, Object> map,Plan plan, Plan oldPlan) throws BusinessException {
		// "allData" holds the user's selections and "allDatas" the saved form rows; the two are
		// paired by index, so allDatas needs at least as many entries as allData.
		List<Map<String,Object>> list = (LinkedList)map.get("allData");		
		List<Map<String,Object>> formDatas = (LinkedList)map.get("allDatas");
		List<PlanRefRelation> relations = new ArrayList<PlanRefRelation>();				
	    if (list !=null && formDatas != null && formDatas.size() > 0 ) {		
			for(int i=0;i<list.size();i++){
				// A selection whose paired row has no recordId gets no relation.
				if (formDatas != null && formDatas.get(i).get("recordId") != null) {					
					Map<String,Object> data = list.get(i);			
					String id = (String)data.get("id");					
					String type = (String)data.get("type");
					String sourceid = (String)data.get("sourceid");
					String sourceCreator = (String)data.get("sourceCreator");
					PlanRefRelation planRefRelation = new PlanRefRelation();
					planRefRelation.setNewId();
					planRefRelation.setRelateTime(new java.util.Date());
					planRefRelation.setToId(plan.getId());
					planRefRelation.setToDataId(Long.valueOf((String)formDatas.get(i).get("recordId")));
					// A type other than myPlan or myTask is stored as a meeting reference.
					if ("myPlan".equals(type)) {
						planRefRelation.setSourceType(ModuleType.plan.getKey());//来源引用的 计划Id
						planRefRelation.setToType(ModuleType.plan.getKey());//目标计划ID
						planRefRelation.setSourceId(Long.valueOf(sourceid));
						planRefRelation.setSourceDataId(Long.valueOf(id));
					} else if ("myTask".equals(type)) {
						planRefRelation.setSourceType(ModuleType.taskManage.getKey());//来源引用的 任务模块的Id
						planRefRelation.setToType(ModuleType.plan.getKey());						
						planRefRelation.setSourceId(Long.valueOf(id));
						planRefRelation.setSourceDataId(Long.valueOf(id));						
					} else {
						planRefRelation.setSourceType(ModuleType.meeting.getKey());//来源引用的 会议模块的Id
						planRefRelation.setToType(ModuleType.plan.getKey());
						planRefRelation.setSourceId(Long.valueOf(id));
						planRefRelation.setSourceDataId(Long.valueOf(id));	
					}				
					// The current user is recorded as the creator of the referencing side;
					// sourceCreator is set only when the selection carries it.
					planRefRelation.setToCreator(AppContext.currentUserId());
					if (sourceCreator != null) {
						planRefRelation.setSourceCreator(Long.valueOf(sourceCreator));
					}				
					relations.add(planRefRelation);
				}
			}
			
	    }
	    // Read before any delete so that sources already referenced can be left out of the
	    // messages below.
	    List<PlanRefRelation> planOldRefRelations = planRefRelationDao.getRefBytoId(plan.getId().toString());//记录修正前的引用关系
	    
	    String isRelation  = ParamUtil.getString(map, "isRelation");	    
	    // Stored relations are rewritten only when the isRelation parameter is present; without it
	    // the rows built above are discarded. The delete uses oldPlan's id, while the reads use
	    // plan's id.
	    if (isRelation != null){
	    	
	    	//处理引用计划关系
	    	if (oldPlan != null) {
	    		planRefRelationDao.deleteSourceBytoId(oldPlan.getId().toString());	    		
	    	}
	    	planRefRelationDao.insertPlanRefRelations(relations);
			
	    }
	    
	    // If the earlier version was a draft, every plan referenced now counts as new and its
	    // creator is notified.
	    if ((oldPlan != null) && (oldPlan.getPublishStatus().equals(PlanPublishStatusEnum.draft.getValue())) ) {
	    	planOldRefRelations = null;
	    }
	    
	    List<PlanRefRelation> planRefRelations = planRefRelationDao.getRefBytoId(plan.getId().toString());//记录修正后的引用关系
	    
	    //给被引用的计划创建者发送系统消息提示
	    List<Long> plans= new ArrayList<Long>();		    
	    // Builds a comma-joined list of old source ids, for example "12,345".
	    StringBuffer oldSourceId= new StringBuffer();
	    PlanRefRelation tempplanRel = null;
	    if (CollectionUtils.isNotEmpty(planOldRefRelations)) {
	    	int j = planOldRefRelations.size();
	    	for (int i =0 ; i < j ; i++) {
	    		tempplanRel = planOldRefRelations.get(i);
				oldSourceId.append(tempplanRel.getSourceId());
				if ( i < (j -1) ) {
					oldSourceId.append((","));
				}
			}
		} 
	    for (PlanRefRelation planRefRelation:planRefRelations) {
	    	List<MessageReceiver> receivers=new ArrayList<MessageReceiver>();
	    	Plan sourcePlan = planDao.selectById(planRefRelation.getSourceId());
	    	// Messages go only for plan sources whose creator is known and is not the current
	    	// user, and only when the saved plan is not a draft.
	    	if (planRefRelation.getSourceType() == ModuleType.plan.getKey() 
	    			&& planRefRelation.getSourceCreator() != null
	    			&& (planRefRelation.getSourceCreator().longValue() != AppContext.currentUserId())
	    			&&(!plan.getPublishStatus().equals(PlanPublishStatusEnum.draft.getValue()))) {
	    			//草稿不判断
	    		//草稿待发-->待发 ，原来计划没有引用任何计划，后面发送时引用了，应当给被引用的人发 
				boolean issend = true;
				// Wrapping both sides in commas matches whole ids only. Example: ",12,345,"
				// contains ",345," but not ",34,", so source 34 is still notified.
				if (("," + oldSourceId + ",").indexOf("," + String.valueOf(planRefRelation.getSourceId()) + ",") > -1) { //在老的引用计划中
					issend = false;
				}
				// The plans list makes sure each source plan id is messaged at most once per call,
				// even if several rows reference it.
				if ((!(plans.size() !=0 && plans.contains(planRefRelation.getSourceId()))) && issend) {
					//入参列表-为空时加进去，不为空时查找是否存在
					plans.add(planRefRelation.getSourceId());//存储引用的所有计划id
					// A new receivers list is created for each relation, so each message has
					// exactly one receiver, the source plan's creator.
					receivers.add(new MessageReceiver(plan.getId(), planRefRelation.getSourceCreator(), "message.link.plan.send", new Object[]{plan.getId()}));							
					//消息类别模块 ，计划发送计划
					userMessageManager.sendSystemMessage(
							new  MessageContent("plan.referPlan", new Object[]{AppContext.getCurrentUser().getName(),plan.getTitle(),sourcePlan.getTitle()}),
							ModuleType.plan.getKey(), AppContext.getCurrentUser().getId(), receivers,new Object[] { "5" });
				}
				
	    	}
		}
	}

	@Override
	public void deleteSourceBytoId(String toId) throws BusinessException{
		planRefRelationDao.deleteSourceBytoId(toId);
	}

	@Override
	public void deleteSourceBytoIds(List<Long> toIds) throws BusinessException{
		planRefRelationDao.deleteSourceBytoIds(toIds);
	}
	
	@Override
	public void deleteSourceBysourceIds(List<Long> sourceIds) throws BusinessException{
		planRefRelationDao.deleteSourceBysourceIds(sourceIds);
	}
	@Override
	public void deleteByIds(List<Long> ids) throws BusinessException {
		planRefRelationDao.deleteByIds(ids);
	}
	
	@SuppressWarnings("unchecked")
	private void copyDataForPlanForm(FormDataSubBean sBean,FormTableBean fromtableBean, Map<String,Object> rowDataMap,FormDataMasterBean formDataMasterBean,boolean sameForm){
		for (Map.Entry<String, Object> entry : rowDataMap.entrySet()) {
			FormFieldBean tField = null;
			try {
				tField = formDataMasterBean.getFieldBeanByFieldName(entry.getKey());
			} catch (Exception e ) {
			}
				if(sameForm){
					//如果是共用模板,同名字段拷数据过去
					if (tField != null && !tField.isConstantField()) {
						try {
							FormFieldBean fromfieldBeanTemp = fromtableBean
									.getFieldBeanByDisplay(PlanFormDataFieldEnum.eventDesc
											.getText());
							if (fromfieldBeanTemp != null
									&& tField.getDisplay().equals(
											fromfieldBeanTemp.getDisplay())) { // 事件描述
								String descStr = StringUtil
										.filterNullObject(entry.getValue());
								// The event description goes through Strings.toHTMLescapeRN; other
								// fields keep their raw values.
								sBean.addFieldValue(tField.getName(),
										Strings.toHTMLescapeRN(descStr, false));

							} else {
								sBean.addFieldValue(tField.getName(),
										entry.getValue());
							}
						} catch (Exception ex) {
							// A failure on one field is logged and the loop goes on with the rest
							// of the row.
							log.error(ex.getLocalizedMessage(), ex);
						}
					}
				} else {
					//不是共用模板，按显示名称对应字段拷数据
					
					if (tField !=null && !tField.isConstantField() && (PlanFormDataFieldEnum.findByText(tField.getDisplay()) != null) ) {
						FormFieldBean fromfieldBean = fromtableBean
								.getFieldBeanByDisplay(PlanFormDataFieldEnum.eventDesc
										.getText());
						if (fromfieldBean != null
								&& tField.getDisplay().equals(
										fromfieldBean.getDisplay())) { // 事件描述
							String descStr = StringUtil
									.filterNullObject(entry.getValue());
							sBean.addFieldValue(fromfieldBean.getName(),
									Strings.toHTMLescapeRN(descStr, false));
						}
						
						fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.firstLevel.getText());
						if (fromfieldBean != null && tField.getDisplay().equals(fromfieldBean.getDisplay())) {
							// The level, owner, participant, examiner, time, date, duration and
							// importance fields below all copy values unchanged.
							sBean.addFieldValue(fromfieldBean.getName(),entry.getValue());
						}
						fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.secondLevel.getText());
						if (fromfieldBean != null && tField.getDisplay().equals(fromfieldBean.getDisplay())) {
							sBean.addFieldValue(fromfieldBean.getName(),entry.getValue());
						}
						
						fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.owner.getText());
						if (fromfieldBean != null && tField.getDisplay().equals(fromfieldBean.getDisplay())) {
							sBean.addFieldValue(fromfieldBean.getName(),entry.getValue());
						}
						
						fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.participate.getText());
						if (fromfieldBean != null && tField.getDisplay().equals(fromfieldBean.getDisplay())) {
							sBean.addFieldValue(fromfieldBean.getName(),entry.getValue());
						}
						
						fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.examiner.getText());
						if (fromfieldBean != null && tField.getDisplay().equals(fromfieldBean.getDisplay())) {
							sBean.addFieldValue(fromfieldBean.getName(),entry.getValue());
						}
						
						fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.startTime.getText());
						if (fromfieldBean != null && tField.getDisplay().equals(fromfieldBean.getDisplay())) {
							sBean.addFieldValue(fromfieldBean.getName(),entry.getValue());
						}
						
						fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.endTime.getText());
						if (fromfieldBean != null && tField.getDisplay().equals(fromfieldBean.getDisplay())) {
							sBean.addFieldValue(fromfieldBean.getName(),entry.getValue());
						}
						
						fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.startDate.getText());
						if (fromfieldBean != null && tField.getDisplay().equals(fromfieldBean.getDisplay())) {
							sBean.addFieldValue(fromfieldBean.getName(),entry.getValue());
						}
						
						fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.endDate.getText());
						if (fromfieldBean != null && tField.getDisplay().equals(fromfieldBean.getDisplay())) {
							sBean.addFieldValue(fromfieldBean.getName(),entry.getValue());
						}
						
						fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.wasteTime.getText());
						if (fromfieldBean != null && tField.getDisplay().equals(fromfieldBean.getDisplay())) {
							sBean.addFieldValue(fromfieldBean.getName(),entry.getValue());
						}
						
						fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.importantLevel.getText());
						if (fromfieldBean != null && tField.getDisplay().equals(fromfieldBean.getDisplay())) {
							sBean.addFieldValue(fromfieldBean.getName(),entry.getValue());
						}
						
					}
				}
		}
	}

	@Override
	public String getSourceTypeBytoId(String toDataId) throws BusinessException {
		// Returns "-1" when no relation is bound to toDataId or its source type is none of plan,
		// task or meeting.
		String returnValue = "-1";
		PlanRefRelation refRelation = planRefRelationDao.getSourceBytoId(toDataId);
		if (refRelation !=null && refRelation.getSourceType() == ModuleType.plan.getKey() ) {		
			
			returnValue = PlanReferTypeEnum.referPlan.getValue();
		} else if (refRelation !=null && refRelation.getSourceType() == ModuleType.taskManage.getKey() ) {
			returnValue = PlanReferTypeEnum.referTask.getValue();					
		} else if (refRelation !=null && refRelation.getSourceType() == ModuleType.meeting.getKey() ) {
			returnValue =PlanReferTypeEnum.referMeeting.getValue();						
		}
		return returnValue;
	}
}
