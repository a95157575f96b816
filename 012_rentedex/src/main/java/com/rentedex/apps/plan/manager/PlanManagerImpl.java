/*
 * Manages work plans for the current user: creating, editing, deleting, status changes, summaries,
 * replies, reference lists, Excel export and full-text index records. Each plan is stored through
 * PlanDao with relevant-user rows (one creator row plus recipients), and updates delete and
 * re-insert those rows. Most writes then notify recipients other than the acting user, fire
 * timeView events when that plugin is present, refresh the index when the index plugin is present,
 * and bump the PLAN_CHANGE_ETAG and OTHERPLAN_CHANGE_ETAG keys. The pre* methods and
 * initPlanDetailFrame mainly fill the request context and choose a page view. Most methods read
 * the user from AppContext, and apart from injected collaborators, allRefPlanList is the only
 * field, rebuilt on demand.
 */
package com.rentedex.apps.plan.manager;

import com.rentedex.apps.calendar.api.CalendarApi;
import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.bo.PlanMentionedUserBO;
import com.rentedex.apps.plan.dao.PlanDao;
import com.rentedex.apps.plan.dao.PlanMentionedUserDao;
import com.rentedex.apps.plan.dao.PlanRefRelationDao;
import com.rentedex.apps.plan.dao.PlanReferenceConfigDao;
import com.rentedex.apps.plan.dao.PlanRelevantUserDao;
import com.rentedex.apps.plan.dao.PlanSummaryDao;
import com.rentedex.apps.plan.enums.PlanPublishStatusEnum;
import com.rentedex.apps.plan.enums.PlanStatusEnum;
import com.rentedex.apps.plan.enums.PlanTypeEnum;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.enums.TransferTypeEnum;
import com.rentedex.apps.plan.event.PlanAddEvent;
import com.rentedex.apps.plan.event.PlanDeleteEvent;
import com.rentedex.apps.plan.event.PlanReplyEvent;
import com.rentedex.apps.plan.event.PlanUpdateEvent;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanMentionedUser;
import com.rentedex.apps.plan.po.PlanRefRelation;
import com.rentedex.apps.plan.po.PlanReferenceConfig;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.plan.po.PlanSummary;
import com.rentedex.apps.plan.util.ConvertPlanBOUtil;
import com.rentedex.apps.plan.util.FormInteractiveUtil;
import com.rentedex.apps.plan.vo.PlanVO;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.bo.ProjectMemberInfoBO;
import com.rentedex.apps.project.po.ProjectPhaseEvent;
import com.rentedex.apps.taskmanage.api.TaskmanageApi;
import com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.webmail.api.WebmailApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.ContentConfig;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.customize.manager.CustomizeManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.office.trans.util.OfficeTransHelper;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.Partition;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.common.usermessage.UserMessageUtil;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.security.AccessControlBean;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;
import com.rentedex.v3x.contentTemplate.manager.ContentTemplateManager;
import com.rentedex.v3x.isearch.model.ConditionModel;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

/**
 * Implements PlanManager and IndexEnable; the index-related methods (getAppEnumKey,
 * findIndexResumeCount, findIndexResumeIDList, getIndexInfo) turn plan rows into search index
 * records.
 */
public class PlanManagerImpl implements PlanManager, IndexEnable {
	private final Log	LOG	= CtpLogFactory.getLog(PlanManagerImpl.class);

	/**
	 * Each collaborator field from here to customizeManager is assigned only through its setter
	 * near the end of the class; this class never creates them itself.
	 */
	private PlanDao	planDao;
	private PlanRelevantUserDao	planRelevantUserDao;
	private PlanSummaryDao	planSummaryDao;
	private AttachmentManager	attachmentManager;
	private CommentManager	ctpCommentManager;
	private ProjectApi	projectApi;
	private ContentTemplateManager	contentTemplateManager;
	private WebmailApi	webmailApi;
	private PlanRefRelationManager	planRefRelationManager;
	private TemplateManager	templateManager;
	private OrgManager	orgManager;
	private TaskmanageApi	taskmanageApi;
	private PlanReferenceConfigDao	planReferenceConfigDao;
	private AppLogManager	appLogManager;
	private UserMessageManager	userMessageManager;
	private IndexApi	indexApi;
	private PartitionManager	partitionManager;
	private FileManager	fileManager;
	private FormApi4Cap3	formApi4Cap3;
	private FileToExcelManager	fileToExcelManager;
	private PlanRefRelationDao	planRefRelationDao;
	private PortalApi	portalApi;
    private CalendarApi calendarApi;
    private MainbodyManager ctpMainbodyManager;
    private PlanMentionedUserManager planMentionedUserManager;
    private PlanMentionedUserDao planMentionedUserDao;
    private ETagCacheManager eTagCacheManager;
    private CustomizeManager customizeManager;
	/**
	 * Holds the last reference-plan list built by initAllRefPlanList for whichever user triggered
	 * it, so every caller of this instance shares it. It is replaced while the instance lock is
	 * held, and getPlansForRefrence copies it under that same lock, so paging works on a snapshot
	 * that a later rebuild cannot change.
	 */
	private List<PlanBO> allRefPlanList;

	/**
	 * Maps the search form's condition onto what the DAO expects. "title" passes the title.
	 * "author" passes the author and renames the condition to "creater". "date_time" passes the
	 * begin and end strings joined by a comma. If the chosen field is empty, the value stays null
	 * while the condition name is still passed on. Result rows are written into flipInfo by the
	 * paging overload of findProjectPlanByCondition.
	 */
	public FlipInfo queryProjectPlan(FlipInfo flipInfo, Map<String, Object> param) throws BusinessException {

		Long projectId = ParamUtil.getLong(param, "projectId");
		Long phaseId = ParamUtil.getLong(param, "phaseId");
		String condition = ParamUtil.getString(param, "condition");
		String title = ParamUtil.getString(param, "title");
		String author = ParamUtil.getString(param, "author");
		String beginTime = ParamUtil.getString(param, "beginTime");
		String endTime = ParamUtil.getString(param, "endTime");


		String conditionValue = null;
		if ("title".equals(condition) && !StringUtil.checkNull(title)) {
			conditionValue = title;
		} else if ("author".equals(condition) && !StringUtil.checkNull(author)) {
			conditionValue = author;
			condition = "creater";
		} else if ("date_time".equals(condition) && !(StringUtil.checkNull(beginTime) && StringUtil.checkNull(endTime))) {
			conditionValue = beginTime + "," + endTime;
		}

		findProjectPlanByCondition(Long.valueOf(AppContext.currentUserId()), projectId, phaseId, condition, conditionValue, flipInfo);

		return flipInfo;
	}

	/**
	 * Lists plans related to the current user. An empty param map falls back to fi's own params;
	 * if those are empty too, the FlipInfo is returned without querying. The userId entry is
	 * always replaced with the current user and any accountId is dropped, so the listing stays
	 * scoped to the caller whatever the request sent.
	 */
	@Override
	public FlipInfo getMyPlan(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		if (param.isEmpty()) {
			param = fi.getParams();
			if (param.isEmpty()) {
				return fi;
			}
		}
		// 获取当前登录用户
		Long userId = AppContext.currentUserId();
		param.put("userId", userId);
		param.remove("accountId");

		Date startTime = null;
		Date endTime = null;
		// Both strings must match yyyy-MM-dd HH:mm:ss. If startTime fails to parse, endTime is
		// never parsed and both stay null. If only endTime fails, startTime keeps its value.
		// Either way the error is only logged.
		try {
			startTime = DateUtil.parse(ParamUtil.getString(param, "startTime"), "yyyy-MM-dd HH:mm:ss");
			endTime = DateUtil.parse(ParamUtil.getString(param, "endTime"), "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			LOG.error(e);
		}

		// The string values in param are overwritten with Date objects (or null), which is the
		// form getMyPlanList receives.
		param.put("startTime", startTime);
		param.put("endTime", endTime);
		// This flag is always true in this method, so each returned row costs one extra mention
		// lookup.
		boolean isShowMentioned = true;
		// A userType of 5 is dropped from the filter entirely. Any other value is passed on, and a
		// non-numeric value makes parseInt throw.
		if (param.get("userType") != null && Integer.parseInt(param.get("userType").toString()) == 5) {
			param.remove("userType");
		}
		// formatDepId returns null for a missing or empty string. Otherwise the comma string is
		// replaced by a list of Long ids that already includes child departments.
		if (this.formatDepId((String) param.get("departmentIds")) == null) {
			param.remove("departmentIds");
		} else {
			List<Long> departmentId = this.formatDepId((String) param.get("departmentIds"));
			param.put("departmentIds", departmentId);
		}
		// Empty strings for spender and replyStatus are removed so the DAO does not filter on an
		// empty value.
		if (null != param.get("spender") && "".equals(param.get("spender").toString())) {
			param.remove("spender");
		}
		if (null != param.get("replyStatus") && "".equals(param.get("replyStatus").toString())) {
			param.remove("replyStatus");
		}

		List<Plan> planList = this.planDao.getMyPlanList(fi, param);

		List<PlanBO> simplePlanBoList = new ArrayList<PlanBO>();
		if (planList != null && planList.size() > 0) {
			for (Plan plan : planList) {

				PlanBO sp = ConvertPlanBOUtil.toPlanBO(plan);
				if (isShowMentioned) {
					// Two extra DAO calls run per row: one for the mention flag here and one for
					// the process value in isProcessed.
					int isMentioned = this.planMentionedUserDao.getMentioned(plan.getId(), userId);
					sp.setIsMentioned(isMentioned);
				}
				// 是否已处理
				int process = this.isProcessed(plan.getId(), userId);
				// 处理状态为0时置为2
				if (process == 0) {
					process = 2;
				}
				sp.setProcess(process);
				simplePlanBoList.add(sp);
			}
		}
		fi.setData(simplePlanBoList);
		// The total count is kept in the session under planListCount only when a logged-in user is
		// present.
		if (AppContext.getCurrentUser() != null) {
			AppContext.putSessionContext("planListCount", fi.getTotal());
		}
		return fi;
	}

	/**
	 * Turns a comma list of department ids into Longs, adding child departments. An entry ending
	 * in "|1" only has that suffix removed and gets no child lookup. A plain entry is added and
	 * then followed by its children from orgManager.getChildDepartments(id, false). Example:
	 * "10|1,20", with department 20 having children 21 and 22, gives [10, 20, 21, 22]. Ids are not
	 * deduplicated. A non-numeric entry throws NumberFormatException from the first parse, outside
	 * the try, so it reaches the caller. Null or empty input returns null.
	 */
	private List<Long> formatDepId(String depIdStr) {
		if (depIdStr != null && !"".equals(depIdStr)) {
			List<Long> depList = new ArrayList<Long>();
			String[] depIds = depIdStr.split(",");
			for (int i = 0; i < depIds.length; i++) {
				// 如果是 部门加岗位，只需去除后面的岗位ID信息
				if (depIds[i].endsWith("|1")) {
					depList.add(Long.valueOf(Long.parseLong(depIds[i].replace("|1", ""))));
				} else {
					depList.add(Long.valueOf(Long.parseLong(depIds[i])));
					try {
						// 部门关系选人，需要查询下级部门信息
						List<V3xOrgDepartment> childDepartments = this.orgManager.getChildDepartments(Long.parseLong(depIds[i]),
								false);
						for (V3xOrgDepartment childDepartment : childDepartments) {
							depList.add(childDepartment.getId());
						}
					} catch (NumberFormatException e) {
						// A failed child lookup is logged and skipped. The department id itself
						// was already added, so the list only lacks its children.
						LOG.error(e.getLocalizedMessage(), e);
					} catch (BusinessException e) {
						LOG.error(e.getLocalizedMessage(), e);
					}

				}
			}
			return depList;
		}
		return null;
	}

	public List<Plan> findProjectPlanByProject(Long memberId, Long projectId, Long phaseId) throws BusinessException {
		return this.planDao.selectProjectPlanByProject(memberId, projectId, phaseId);
	}

	/**
	 * A size of -1 returns every matching plan for the current user. Any other size returns only
	 * the first page of that many rows.
	 */
	public List<Plan> getProjectPlan(Long projectId, Long phaseId, int size) throws BusinessException {
		if (size == -1) {
			return this.planDao.selectProjectPlanByProject(AppContext.currentUserId(), projectId, phaseId);
		}
		return this.planDao.selectProjectPlanByProject(AppContext.currentUserId(), projectId, phaseId, new FlipInfo(1, size));
	}

	/**
	 * memberId, projectId and size are required, while phaseId may be null. A size of -1 leaves
	 * the FlipInfo at its default page size instead of setting it.
	 */
	public List<PlanBO> findProjectPlanBySize(Long memberId, Long projectId, Long phaseId, Integer size) throws BusinessException {
		if (memberId == null || projectId == null || size == null) {
			throw new BusinessException("参数不能为空！");
		}
		FlipInfo fi = new FlipInfo();
		if (size.intValue()!=-1) {
			fi.setSize(size.intValue());
		}
		List<Plan> planList = this.planDao.selectProjectPlanByProject(memberId, projectId, phaseId, fi);
		List<PlanBO> planBOList = ConvertPlanBOUtil.toPlanBOList(planList);
		return planBOList;
	}

	public List<PlanBO> findProjectPlanByCondition(Long memberId, Long projectId, Long phaseId, String conditionType, String conditionValue) throws BusinessException {
		List<Plan> planList = this.planDao.selectProjectPlanByCondition(memberId, projectId, phaseId, conditionType, conditionValue);
		List<PlanBO> planBOList = ConvertPlanBOUtil.toPlanBOList(planList);
		return planBOList;
	}

	/**
	 * Unlike the overload above, this one pages through fi and also stores the converted list as
	 * fi's data, so callers can use either the return value or fi.
	 */
	public List<PlanBO> findProjectPlanByCondition(Long memberId, Long projectId, Long phaseId, String conditionType, String conditionValue, FlipInfo fi) throws BusinessException {
		List<Plan> planList = this.planDao.selectProjectPlanByCondition(memberId, projectId, phaseId, conditionType, conditionValue, fi);
		List<PlanBO> planBOList = ConvertPlanBOUtil.toPlanBOList(planList);
		fi.setData(planBOList);
		return planBOList;
	}

	/**
	 * A relateProject of null or -1 means no project. Otherwise the project's current phase id is
	 * fetched, and the plan is saved and linked to that phase. A PlanAddEvent is fired only when
	 * the timeView plugin is present and the plan is published. The new plan id is returned.
	 */
	public Long savePlan(PlanBO planBO,Map<String, Object> map) throws BusinessException {
		Plan plan = null;
		if (planBO.getRelateProject() != null && planBO.getRelateProject().longValue() != -1L) {
			ProjectBO projectSummary = this.projectApi.getProject(planBO.getRelateProject());
			plan = savePlanIncludeProject(planBO,map,projectSummary.getPhaseId());
		} else {
			plan = savePlanExcludeProject(planBO,map);
		}

		if (AppContext.hasPlugin("timeView")) {
			if(PlanPublishStatusEnum.published.getValue().equals(planBO.getPublishStatus())){
				PlanAddEvent event = new PlanAddEvent(this);
				// Recipients are rebuilt from planBO for the event because the saving methods
				// return only the Plan, not its relevant-user rows.
				List<PlanRelevantUser> relevantUsers = ConvertPlanBOUtil.toRelevantUsers(planBO);
				event.setPlanBO(ConvertPlanBOUtil.toPlanBO(plan, relevantUsers));
				EventDispatcher.fireEvent(event);
			}
		}
		return plan.getId();
	}

	/**
	 * Saves through savePlanExcludeProject, then records a project phase event tying the new plan
	 * id to phaseid. The ETag keys are also bumped inside savePlanExcludeProject, so on this path
	 * they are updated twice.
	 */
	public Plan savePlanIncludeProject(PlanBO planBO,Map<String, Object> map, Long phaseid) throws BusinessException {
		Plan plan = savePlanExcludeProject(planBO,map);
		this.projectApi.saveProjectPhaseEvent(new ProjectPhaseEvent(ApplicationCategoryEnum.plan.getKey(), plan.getId(), phaseid));
		if (AppContext.getCurrentUser() != null) {
			eTagCacheManager.updateETagDate("PLAN_CHANGE_ETAG", String.valueOf(AppContext.currentUserId()));
			eTagCacheManager.updateETagDate("OTHERPLAN_CHANGE_ETAG", "OTHERPLAN_CHANGE_ETAG");
		}

		return plan;
	}

	/**
	 * Main creation path. In order, it inserts the plan, indexes non-drafts, writes the creator
	 * row and recipient rows, stores reference relations when asked, sends the new-plan messages,
	 * writes the operation log and bumps the ETag keys. Messages come after the inserts because
	 * each receiver links to the plan id.
	 */
	public Plan savePlanExcludeProject(PlanBO planBO,Map<String, Object> map) throws BusinessException {
		// These -1 and empty defaults are overwritten right away from AppContext, so a session
		// user is required.
		Long currentUserId = Long.valueOf(-1L);
		String currentUserName = "";
		Long accountId = Long.valueOf(-1L);
		
		currentUserId = Long.valueOf(AppContext.currentUserId());
		currentUserName = AppContext.currentUserName();
		accountId = Long.valueOf(AppContext.currentAccountId());
		// 计划基本信息
		Plan plan = new Plan();
		plan.setCreateUserId(currentUserId);
		plan.setRefAccountId(accountId);
		plan.setCreateTime(new Date());
		
		// The creator, account and create time are set on the Plan first. ConvertPlanBOUtil.toPlan
		// then copies the form fields onto that same object before the insert, and the plan id
		// used from here on is read from this object.
		this.planDao.insertPlan(ConvertPlanBOUtil.toPlan(planBO, plan));
		// Drafts are not added to the index. An indexing failure is logged and swallowed, so the
		// inserted plan stays saved.
		if (!PlanPublishStatusEnum.draft.getValue().equals(planBO.getPublishStatus())) {
			try {
				if (AppContext.hasPlugin("index")) {
					this.indexApi.add(plan.getId(), ApplicationCategoryEnum.plan.getKey());
				}
			} catch (Exception e) {
				LOG.error("新增计划[id=" + plan.getId() + "]全文检索信息时出现异常：", e);
			}
		}
		// 创建者信息（区分所有者用）
		PlanRelevantUser relevantUser = new PlanRelevantUser();
		relevantUser.setRefUserId(currentUserId);
		relevantUser.setType(PlanUserTypeEnum.creator.getValue());
		relevantUser.setRefUserName(Functions.showMemberName(AppContext.currentUserId()));
		relevantUser.setPlan(plan);
		relevantUser.setNewId();
		this.planRelevantUserDao.insertPlanRelevantUser(relevantUser);

		// 关系人信息（包含主送人、抄送人以及告知人）
		List<PlanRelevantUser> relevantUsers = ConvertPlanBOUtil.toRelevantUsers(planBO);
		planRelevantUserDao.insertPlanRelevantUsers(relevantUsers);
		
		// Reference relations are written only when the request carries isRelation. The new plan
		// is passed as both the new and the old plan.
		String isRelation = ParamUtil.getString(map, "isRelation");
		if (isRelation != null) {
			this.planRefRelationManager.insertPlanRefRelations(map, plan,plan);
		}
		
		// When the plan body comes from form data, recipients are split by whether the form's user
		// fields mention them. Example: the fields yield "5,7" and the recipients are users 5 and
		// 8, so user 5 gets the plan.sendAndMention message and user 8 gets plan.send. Ids are
		// compared as strings.
		String formDataId = ParamUtil.getString(map,"formDataId");
		if(formDataId !=null && !"".equals(formDataId)){
			String fieldIdStr = ParamUtil.getString(map,"fieldIdStr");
			String fieldUsers = "";
			fieldUsers = this.getMentionedUsers(formDataId, fieldIdStr);
			String[] fielduserids = fieldUsers.split(",");
			List<PlanRelevantUser> mentionendUsers = new ArrayList<PlanRelevantUser>();
			List<PlanRelevantUser> noMentionendUsers = new ArrayList<PlanRelevantUser>();
			for(int i=0;i< relevantUsers.size();i++){
				boolean isMetion  = false;
				for(int j=0;j<fielduserids.length;j++){
					if(fielduserids[j].toString().equals(relevantUsers.get(i).getRefUserId().toString())){
						isMetion = true;
					}
				}
				if(isMetion){
					mentionendUsers.add(relevantUsers.get(i));
				}else{
					noMentionendUsers.add(relevantUsers.get(i));
				}
			}
			// Messages go out only when the publish status is numerically greater than the draft
			// value, so drafts notify nobody. getReciverList also drops the current user from each
			// list.
			if(Integer.parseInt(plan.getPublishStatus()) > Integer.parseInt(PlanPublishStatusEnum.draft.getValue())){
				if(!noMentionendUsers.isEmpty()){
					userMessageManager.sendSystemMessage(new MessageContent("plan.send", new Object[] {plan.getTitle(), currentUserName }),
							ModuleType.plan.getKey(), currentUserId.longValue(),
							getReciverList(noMentionendUsers, plan, currentUserId), new Object[]{plan.getType()});
				}
				if(!mentionendUsers.isEmpty()){
					userMessageManager.sendSystemMessage(new MessageContent("plan.sendAndMention", new Object[] {plan.getTitle(), currentUserName }),
							ModuleType.plan.getKey(), currentUserId.longValue(),
							getReciverList(mentionendUsers, plan, currentUserId), new Object[]{plan.getType()});
				}
			}
		}else{
			// Same rule without form data: every recipient except the current user gets a single
			// plan.send message.
			if(Integer.valueOf(plan.getPublishStatus()).intValue()>Integer.valueOf(PlanPublishStatusEnum.draft.getValue()).intValue()) {
				this.userMessageManager.sendSystemMessage(
						new MessageContent("plan.send", new Object[] {plan.getTitle(), AppContext.getCurrentUser().getName() }),
						ModuleType.plan.getKey(), AppContext.getCurrentUser().getId(), 
						getReciverList(relevantUsers, plan, currentUserId),
						new Object[] {plan.getType() });
			}
		}
		if (AppContext.getCurrentUser() != null) {
			AppLogAction appLogAction = AppLogAction.Plan_New;
			this.appLogManager.insertLog(AppContext.getCurrentUser(), appLogAction, new String[] {AppContext.getCurrentUser().getName(), plan.getTitle() });
		}
		// Refreshes the per-user ETag date for the current user and the shared OTHERPLAN key, so
		// anything keyed on those ETags sees a new date after this save.
		if (AppContext.getCurrentUser() != null) {
			eTagCacheManager.updateETagDate("PLAN_CHANGE_ETAG", String.valueOf(AppContext.currentUserId()));
			eTagCacheManager.updateETagDate("OTHERPLAN_CHANGE_ETAG", "OTHERPLAN_CHANGE_ETAG");
		}

		return plan;
	}

	/**
	 * Returns the current phase id of the plan's related project, or null when there is no project
	 * (null or -1).
	 */
	private Long getProjectPhaseId(PlanBO planBO) throws BusinessException {
		if (planBO.getRelateProject() != null && planBO.getRelateProject().longValue() != -1L) {
			ProjectBO projectSummary = this.projectApi.getProject(planBO.getRelateProject());
			return projectSummary.getPhaseId();
		}
		return null;
	}

	/**
	 * Builds one receiver per relevant user except currentUserId, each linking to the plan through
	 * message.link.plan.send with the plan id. The list is not deduplicated, so a user present in
	 * two rows gets two receivers.
	 */
	private List<MessageReceiver> getReciverList(List<PlanRelevantUser> relevantUsers, Plan plan, Long currentUserId) {
		List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();

		for (PlanRelevantUser relevantUser : relevantUsers) {
			if (!relevantUser.getRefUserId().equals(currentUserId)) {
				receivers.add(new MessageReceiver(plan.getId(), relevantUser.getRefUserId().longValue(),
						"message.link.plan.send", new Object[]{plan.getId()}));
			}
		}
		return receivers;
	}

	public List<Plan> getSenderOrMemberPlan(Long memberId, Long senderId) throws BusinessException {
		return this.planDao.findByMemberIdAndSenderId(memberId, senderId);
	}

	/**
	 * All three arguments are required; size goes to the DAO as the row limit.
	 */
	public List<PlanBO> getSenderOrMemberPlan(Long memberId, Long senderId, Integer size) throws BusinessException {
		if (memberId == null || senderId == null || size == null) {
			throw new BusinessException("参数不能为空！");
		}
		List<Plan> planList = this.planDao.findByMemberIdAndSenderId(memberId, senderId, size.intValue());
		List<PlanBO> planBOList = ConvertPlanBOUtil.toPlanBOList(planList);
		return planBOList;
	}

	/**
	 * Deletes each plan in the list. Per plan, it loads the row, reads its relevant users while
	 * they still exist, deletes a form body, attachments and the index entry, notifies recipients
	 * of a non-draft plan and writes the log. Only after the loop are relevant users, reference
	 * relations in both directions, mention rows and the plans themselves removed in bulk. Delete
	 * events for non-drafts come last and use the Plan objects kept in memory.
	 */
	public void deletePlan(List<HashMap> planBOs) throws BusinessException {
		int size = planBOs.size();
		List<Plan> plans = new ArrayList<Plan>();
		String planIds ="";
		List<Long> planIDList = new ArrayList<Long>();
		for (int i = 0; i < size; i++) {
			// Each map supplies the plan id under "id". If a plan no longer exists, selectById
			// gives null and getId throws here, before any bulk delete runs.
			Plan plan = this.planDao.selectById(ParamUtil.getLong(planBOs.get(i), "id"));
			planIDList.add(plan.getId());
			// Builds a comma list without a leading comma: ids 11, 12 and 13 give "11,12,13",
			// which the bulk deletes below take as their argument.
			if(i==0){
				planIds = planIds + plan.getId().toString();
			}else{
				planIds = planIds +","+ plan.getId().toString()+"";
			}
			PlanRelevantUser relevantUser = new PlanRelevantUser();
			relevantUser.setPlan(plan);
			// Relevant users are fetched before the bulk delete so the deletion message can still
			// reach them.
			List<PlanRelevantUser> relevantUsers = this.planRelevantUserDao.selectList(relevantUser, null);
			plans.add(plan);
			
			//删除正文表单
			try {
				// Only a form body is deleted here; other body types are not touched in this
				// method. An SQLException is rethrown as BusinessException and stops the batch.
				if(plan.getContentType() == MainbodyType.FORM.getKey())//判断正文是否为表单
					MainbodyService.getInstance().deleteContentAllByModuleId(ModuleType.plan, plan.getId(),true);
			} catch (SQLException e1) {
				throw new BusinessException(e1);
			}
			// 删除计划相关附件
			this.attachmentManager.removeByReference(plan.getId());
			//删除 全文检索信息
			try {
				if (AppContext.hasPlugin("index")) {
					this.indexApi.delete(plan.getId(), ApplicationCategoryEnum.plan.getKey());
				}
			} catch (Exception e) {
				LOG.error("删除计划[id=" + plan.getId() + "]全文检索信息时出现异常：", e);
			}
			// Drafts are deleted silently. Any later status sends plan.del to every relevant user
			// except the current user.
			if(Integer.parseInt(plan.getPublishStatus()) > Integer.parseInt(PlanPublishStatusEnum.draft.getValue())){
				this.userMessageManager.sendSystemMessage(
						new MessageContent("plan.del", new Object[] {plan.getTitle(), AppContext.getCurrentUser().getName() }),
						ApplicationCategoryEnum.plan, AppContext.getCurrentUser().getId(), getReciverList(relevantUsers, plan,Long.valueOf(AppContext.currentUserId())),
						new Object[] {plan.getType() });
			}
			
			AppLogAction appLogAction = AppLogAction.Plan_Delete;
			this.appLogManager.insertLog(AppContext.getCurrentUser(), appLogAction, new String[] {
					AppContext.getCurrentUser().getName(), plan.getTitle() });
		}
		// Bulk cleanup runs once after the loop. Relations are removed both where these plans are
		// the target and where they are the source.
		planRelevantUserDao.deleteReleUsersByPlans(planIds);
		planRefRelationManager.deleteSourceBytoIds(planIDList);
		planRefRelationManager.deleteSourceBysourceIds(planIDList);
		planMentionedUserManager.deletePlansRelevantUser(planIds);
		this.planDao.deletePlans(plans);
		
		// Events are built from the Plan objects captured in the loop, since the rows are already
		// gone.
		if (AppContext.hasPlugin("timeView")) {
			if (CollectionUtils.isNotEmpty(plans)) {
				for (Plan plan : plans) {
					if(!PlanPublishStatusEnum.draft.getValue().equals(plan.getPublishStatus())){
						PlanDeleteEvent event = new PlanDeleteEvent(this);
						event.setPlanBO(ConvertPlanBOUtil.toPlanBO(plan));
						EventDispatcher.fireEvent(event);
					}
				}
			}
		}
		if (AppContext.getCurrentUser() != null) {
			eTagCacheManager.updateETagDate("PLAN_CHANGE_ETAG", String.valueOf(AppContext.currentUserId()));
			eTagCacheManager.updateETagDate("OTHERPLAN_CHANGE_ETAG", "OTHERPLAN_CHANGE_ETAG");
		}
	}

	public Plan selectById(Long planId) {
		return this.planDao.selectById(planId);
	}

	public PlanBO getPlanById(Long planId) throws BusinessException {
		Plan plan = this.planDao.selectById(planId);
		if (plan == null) {
			return null;
		}
		return ConvertPlanBOUtil.toPlanBO(plan);
	}

	/**
	 * Builds a PlanRelevantUser that carries only a Plan with this id and passes it to selectList
	 * as the filter, so the plan row itself is not loaded.
	 */
	public List<PlanRelevantUser> getRelevantUsersByPlanId(Long planId) {
		PlanRelevantUser relevantUser = new PlanRelevantUser();
		Plan plan = new Plan();
		plan.setId(planId);
		relevantUser.setPlan(plan);

		List<PlanRelevantUser> relevantUsers = planRelevantUserDao.selectList(relevantUser, null);
		return relevantUsers;
	}

	public int getRefType(long planId, long refUserId) {
		return planDao.getRefType(planId, refUserId);
	}

	/**
	 * Edits an existing plan and returns its id, or -1 when the plan is absent. It snapshots the
	 * stored plan and applies the form data. It then rewrites all relevant-user rows while keeping
	 * the state of rows whose process is 2, and refreshes relations and the index. Finally it
	 * sends update messages, replaces mention rows for form bodies, and fires add or update
	 * events.
	 */
	public Long updatePlanForBO(PlanBO planBO, Map<String, Object> map) throws BusinessException {
		Plan plan = this.planDao.selectById(planBO.getId());
		if (plan == null) {
			return Long.valueOf(-1L);
		}

		// When a form body is switched to another body type, all reference relations in both
		// directions are removed.
		if(plan.getContentType() == MainbodyType.FORM.getKey() && planBO.getContentType() != MainbodyType.FORM.getKey()){
			List<Long> planIds = new ArrayList<Long>();
			Long planId = planBO.getId();
			planIds.add(planId);
			planRefRelationManager.deleteSourceBytoIds(planIds);
			planRefRelationManager.deleteSourceBysourceIds(planIds);
			
		}
		// A bean copy taken before any change, so relation updates and the draft-to-published
		// check below compare against the stored values. A failed copy is only logged.
		Plan oldPlan = null;
		try {
			oldPlan = (Plan) BeanUtils.cloneBean(plan);
		} catch (Exception e) {
			LOG.error(e.getLocalizedMessage(), e);
		}
		
		// The create time is reset when a draft is published or saved again as a draft. A plan
		// first published through an update therefore takes the publish time as its create time.
		// Statuses are compared with endsWith against the enum values.
		if ((planBO.getPublishStatus().endsWith(PlanPublishStatusEnum.published.getValue())&& plan.getPublishStatus().endsWith(PlanPublishStatusEnum.draft.getValue()))
		 || (planBO.getPublishStatus().endsWith(PlanPublishStatusEnum.draft.getValue()) && plan.getPublishStatus().endsWith(PlanPublishStatusEnum.draft.getValue()))) {
			plan.setCreateTime(new Date());
		}
		// The update time is set only when the stored plan is already past draft.
		if(!plan.getPublishStatus().endsWith(PlanPublishStatusEnum.draft.getValue())){
			plan.setUpdateTime(new Date());
		}
		// A project phase event for the plan is recorded on every update that names a project.
		if ((planBO.getRelateProject() != null) && (planBO.getRelateProject().longValue() != -1L)) {
			ProjectBO projectSummary = this.projectApi.getProject(planBO.getRelateProject());
			this.projectApi.saveProjectPhaseEvent(new ProjectPhaseEvent(ApplicationCategoryEnum.plan.getKey(), plan.getId(), projectSummary.getPhaseId()));
		}
		
		this.planDao.updatePlan(ConvertPlanBOUtil.toPlan(planBO, plan));
		
		// Rows with process 2 are read before the relevant-user rows are wiped.
		// updatePlanRelUsersView is applied to them after re-insertion so that state survives the
		// rewrite.
		List<PlanRelevantUser> planViewedRelevantUsers = this.planRelevantUserDao.selectPlanRelevantUserListByProcess(planBO.getId(), 2);
		
		// 初始化与本次计划发生关系的用户信息
		planRelevantUserDao.deleteReleUsersByPlanId(planBO.getId());
		// 创建者
		PlanRelevantUser relevantUser = new PlanRelevantUser();
		// The new creator row uses the current user; preUpdatePlan opens the edit page only for
		// the plan's creator.
		User user = AppContext.getCurrentUser();
		relevantUser.setRefUserId(user.getId());
		relevantUser.setType(PlanUserTypeEnum.creator.getValue());
		relevantUser.setPlan(plan);
		relevantUser.setNewId();
		planRelevantUserDao.insertPlanRelevantUser(relevantUser);
		//与本次相关的用户信息
		List<PlanRelevantUser> relevantUsers = ConvertPlanBOUtil.toRelevantUsers(planBO);
		planRelevantUserDao.insertPlanRelevantUsers(relevantUsers);
		
		// Relation failures are logged and the update continues.
		try {
			this.planRefRelationManager.insertPlanRefRelations(map, plan,oldPlan);
		} catch (Exception ex) {
			LOG.error("更新计划关联关系[id=" + plan.getId() + "]时出现异常：", ex);
		}
		if (CollectionUtils.isNotEmpty(planViewedRelevantUsers)) {
			this.planRelevantUserDao.updatePlanRelUsersView(planViewedRelevantUsers);
		}
		// updatePlanRelUsersReply runs on the rebuilt rows for this plan.
		this.planRelevantUserDao.updatePlanRelUsersReply(planBO.getId());

		try {
			if (AppContext.hasPlugin("index")) {
				this.indexApi.update(plan.getId(), ApplicationCategoryEnum.plan.getKey());
			}

		} catch (Exception e) {
			LOG.error("更新计划[id=" + plan.getId() + "]全文检索信息时出现异常：", e);
		}
		// Same mentioned/not-mentioned split as on creation. The message key is plan.update, or
		// plan.send when draftToFormal is "1". Mentioned users get the key with "AndMention"
		// appended, so a first publish sends plan.send and plan.sendAndMention.
		String formDataId = ParamUtil.getString(map,"formDataId");
		if(formDataId !=null && !"".equals(formDataId)){
			String fieldUsers = "";
			String fieldIdStr = ParamUtil.getString(map,"fieldIdStr");
			String formId = ParamUtil.getString(map, "formId");
	        String planId = ParamUtil.getString(map, "planId");
	        String mentionedInfo = ParamUtil.getString(map, "mentionedInfo");
			fieldUsers = this.getMentionedUsers(formDataId, fieldIdStr);
			String[] fielduserids = fieldUsers.split(",");
			List<PlanRelevantUser> mentionendUsers = new ArrayList<PlanRelevantUser>();
			List<PlanRelevantUser> noMentionendUsers = new ArrayList<PlanRelevantUser>();
			for(int i=0;i< relevantUsers.size();i++){
				boolean isMetion  = false;
				for(int j=0;j<fielduserids.length;j++){
					if(fielduserids[j].toString().equals(relevantUsers.get(i).getRefUserId().toString())){
						isMetion = true;
					}
				}
				if(isMetion){
					mentionendUsers.add(relevantUsers.get(i));
				}else{
					noMentionendUsers.add(relevantUsers.get(i));
				}
			}
			if(Integer.parseInt(plan.getPublishStatus()) > Integer.parseInt(PlanPublishStatusEnum.draft.getValue())){
				String draftToFormal = ParamUtil.getString(map, "draftToFormal");
				 
				String sendMessage = "plan.update";
				if (draftToFormal != null && "1".equals(draftToFormal)) {
					sendMessage = "plan.send";
				}
				if(!noMentionendUsers.isEmpty()){
					this.userMessageManager
					.sendSystemMessage(new MessageContent(sendMessage, new Object[] { plan.getTitle() ,AppContext.getCurrentUser().getName()}), ModuleType.plan.getKey(),
							AppContext.getCurrentUser().getId(),
							getReciverList(noMentionendUsers, plan, Long.valueOf(AppContext.currentUserId())),
							new Object[] {plan.getType() });
				}
				if(!mentionendUsers.isEmpty()){
					// The suffix is appended only after the non-mentioned message has gone out, so
					// that message keeps the plain key.
					sendMessage += "AndMention";
					this.userMessageManager
					.sendSystemMessage(new MessageContent(sendMessage, new Object[] { plan.getTitle() ,AppContext.getCurrentUser().getName()}), ModuleType.plan.getKey(),
							AppContext.getCurrentUser().getId(),
							getReciverList(mentionendUsers, plan, Long.valueOf(AppContext.currentUserId())),
							new Object[] {plan.getType() });
				}
			}
			// Mention rows are replaced: all rows for the plan are deleted, and saveMentionInfo
			// re-creates them from the request's formId, planId and mentionedInfo strings.
			planMentionedUserManager.deletePlanRelevantUser(plan.getId());
            saveMentionInfo(formId, planId, mentionedInfo);
		}else{
			if(Integer.valueOf(plan.getPublishStatus()).intValue()>Integer.valueOf(PlanPublishStatusEnum.draft.getValue()).intValue()) {
				String draftToFormal = ParamUtil.getString(map, "draftToFormal");
				 
				String sendMessage = "plan.update";
				if (draftToFormal != null && "1".equals(draftToFormal)) {
					sendMessage = "plan.send";
				}
				this.userMessageManager.sendSystemMessage(new MessageContent(sendMessage, new Object[] { plan.getTitle() ,AppContext.getCurrentUser().getName()}), ModuleType.plan.getKey(),
						AppContext.getCurrentUser().getId(), getReciverList(relevantUsers, plan, Long.valueOf(AppContext.currentUserId())),
						new Object[] {plan.getType() });
			}
		}
		
		// 添加事件监听
		if (AppContext.hasPlugin("timeView")) {
			// Drafts fire nothing. A draft turned published fires PlanAddEvent with the new
			// recipients. Any other save fires PlanUpdateEvent with the incoming BO, after copying
			// the stored creator and create time onto it and stamping the current user and time.
			if(PlanPublishStatusEnum.draft.getValue().equals(planBO.getPublishStatus())){
			}else{
				if (PlanPublishStatusEnum.draft.getValue().equals(oldPlan.getPublishStatus()) && PlanPublishStatusEnum.published.getValue().equals(planBO.getPublishStatus())) {
					// 计划从草稿转为发布
					PlanAddEvent event = new PlanAddEvent(this);
					event.setPlanBO(ConvertPlanBOUtil.toPlanBO(plan, relevantUsers));
					EventDispatcher.fireEvent(event);
				} else {
					PlanUpdateEvent event = new PlanUpdateEvent(this);
					planBO.setCreateUserId(plan.getCreateUserId());
					planBO.setCreateTime(plan.getCreateTime());
					planBO.setUpdateUserId(AppContext.currentUserId());
					planBO.setUpdateTime(new Date());
					event.setPlanBO(planBO);
					EventDispatcher.fireEvent(event);
				}
			}
		}

		if (AppContext.getCurrentUser() != null) {
			eTagCacheManager.updateETagDate("PLAN_CHANGE_ETAG", String.valueOf(AppContext.currentUserId()));
			eTagCacheManager.updateETagDate("OTHERPLAN_CHANGE_ETAG", "OTHERPLAN_CHANGE_ETAG");
		}

		AppLogAction appLogAction = AppLogAction.Plan_Update;
		this.appLogManager.insertLog(AppContext.getCurrentUser(), appLogAction, new String[] {AppContext.getCurrentUser().getName(), plan.getTitle() });
		return plan.getId();
	}

	/**
	 * Sets the finish ratio and plan status and notifies all relevant users except the current
	 * user with plan.updateplanstatus. Only then does it write the plan, returning the DAO's
	 * update result. Throws when the plan is gone.
	 */
	public long changeStatus(long id, float rate, String planStatus) throws BusinessException {
		Plan plan = this.planDao.selectById(Long.valueOf(id));
		if (plan == null) {
			throw new BusinessException("该计划已不存在！");
		}
		plan.setFinishRatio(rate);
		plan.setPlanStatus(planStatus);
		PlanRelevantUser relevantUser = new PlanRelevantUser();
		relevantUser.setPlan(plan);
		List<PlanRelevantUser> relevantUsers = this.planRelevantUserDao.selectList(relevantUser, null);
		this.userMessageManager.sendSystemMessage(
				new MessageContent("plan.updateplanstatus", new Object[] {plan.getTitle(), AppContext.getCurrentUser().getName() }), ApplicationCategoryEnum.plan,
				AppContext.getCurrentUser().getId(), getReciverList(relevantUsers, plan, Long.valueOf(AppContext.currentUserId())),
				new Object[] {plan.getType() });
		long result = this.planDao.updatePlan(plan);
		if (AppContext.getCurrentUser() != null) {
			eTagCacheManager.updateETagDate("PLAN_CHANGE_ETAG", String.valueOf(AppContext.currentUserId()));
			eTagCacheManager.updateETagDate("OTHERPLAN_CHANGE_ETAG", "OTHERPLAN_CHANGE_ETAG");
		}

		return result;
	}

	/**
	 * Updates status and progress and optionally adds a summary in one call. The plan id comes
	 * from statusMap when it has entries, otherwise from summaryMap. If both are empty, the id
	 * stays -1 and a null lookup raises the no-longer-exists error.
	 */
	@Override
	public void changeStatusAndSummary(Map statusMap, Map summaryMap) throws BusinessException {
		long planId = -1L;
		if(statusMap!=null && statusMap.size()>0) {
			planId = Long.parseLong(statusMap.get("planId").toString());
		} else if(summaryMap!=null && summaryMap.size()>0) {
			planId = Long.valueOf(summaryMap.get("planId").toString());
		}
		Plan plan = this.planDao.selectById(Long.valueOf(planId));
		if (plan == null) {
			throw new BusinessException("该计划已不存在！");
		}
		if(statusMap!=null && statusMap.size()>0) {
			// An empty rate counts as 0; "50" becomes 50.0.
			float rate = Float.parseFloat(Strings.isEmpty(statusMap.get("rate").toString())?"0":statusMap.get("rate").toString());
			String planStatus = statusMap.get("planStatus").toString();
			// The status message is sent only when the status or the ratio actually changed. The
			// new values are written by updatePlan further down.
			if (!plan.getPlanStatus().endsWith(planStatus) || !plan.getFinishRatio().equals(rate)) {
				plan.setFinishRatio(rate);
				plan.setPlanStatus(planStatus);
				PlanRelevantUser relevantUser = new PlanRelevantUser();
				relevantUser.setPlan(plan);
				List<PlanRelevantUser> relevantUsers = this.planRelevantUserDao.selectList(relevantUser, null);
				this.userMessageManager.sendSystemMessage(
						new MessageContent("plan.updateplanstatus", new Object[] {plan.getTitle(), AppContext.getCurrentUser().getName() }), ApplicationCategoryEnum.plan,
						AppContext.getCurrentUser().getId(), getReciverList(relevantUsers, plan, Long.valueOf(AppContext.currentUserId())),
						new Object[] {plan.getType() });
			}
		}
		String summaryText="";
		if(summaryMap!=null && summaryMap.size()>0) {
			summaryText = (String) summaryMap.get("summaryText");
		}
		// A non-blank summary creates a PlanSummary, which sends its own plan.summary message. The
		// plan is then marked summarized and saved, and its attachments are copied onto the
		// summary id. Otherwise the plan is only saved with the status changes.
		if (Strings.isNotBlank(summaryText)) {
			PlanSummary ps = new PlanSummary();
			ps.setCreateTime(new Date());
			ps.setIdIfNew();
			ps.setPlanId(planId);
			ps.setFinishRatio(plan.getFinishRatio());
			User user = AppContext.getCurrentUser();
			ps.setRefUserId(user.getId());
			ps.setRefUserName(user.getName());
			ps.setSummaryText(summaryText);
			savePlanSummary(ps);
			plan.setPublishStatus(PlanPublishStatusEnum.summarized.getValue());
			updatePlan(plan);
			// 附件复制到总结表
			try {
				attachmentManager.create(ApplicationCategoryEnum.plan, planId, ps.getId());
			} catch (Exception e) {
				LOG.error(e.getLocalizedMessage(), e);
			}
		}else{
			updatePlan(plan);
		}
		if (AppContext.getCurrentUser() != null) {
			eTagCacheManager.updateETagDate("PLAN_CHANGE_ETAG", String.valueOf(AppContext.currentUserId()));
			eTagCacheManager.updateETagDate("OTHERPLAN_CHANGE_ETAG", "OTHERPLAN_CHANGE_ETAG");
		}
	}
	
	public List<PlanBO> getPlanForCalendar(Long memberId, Date beginDate, Date endDate, List<String> states)
			throws BusinessException {
		List<Plan> planList = this.planDao.getPlanForCalendar(memberId, beginDate, endDate, states);
		return ConvertPlanBOUtil.toPlanBOList(planList);
	}

	/**
	 * Saves a summary and tells the plan's relevant users; null does nothing. The index is
	 * refreshed before the save, and a summary without an id gets a new id and create time. The
	 * sender is the session user when present, otherwise the summary's own user, and that sender
	 * is left out of the receivers.
	 */
	public void savePlanSummary(PlanSummary ps) throws BusinessException {
		if (ps == null) {
			return;
		}
		if (AppContext.hasPlugin("index")) {
			this.indexApi.update(ps.getPlanId(), ApplicationCategoryEnum.plan.getKey());
		}
		if (ps.getId() == null) {
			ps.setIdIfNew();
			ps.setCreateTime(new Date());
		}
		this.planSummaryDao.savePlanSummary(ps);

		Plan plan = this.planDao.selectById(ps.getPlanId());
		PlanRelevantUser relevantUser = new PlanRelevantUser();
		relevantUser.setPlan(plan);
		List<PlanRelevantUser> relevantUsers = this.planRelevantUserDao.selectList(relevantUser, null);

		Long userId = Long.valueOf(-1L);
		String userName = "";
		if (AppContext.getCurrentUser() != null) {
			userId = Long.valueOf(AppContext.currentUserId());
			userName = AppContext.currentUserName();
		} else {
			userId = ps.getRefUserId();
			userName = ps.getRefUserName();
		}

		this.userMessageManager.sendSystemMessage(new MessageContent("plan.summary", new Object[] {plan.getTitle(), userName }),
				ApplicationCategoryEnum.plan, userId.longValue(), getReciverList(relevantUsers, plan, userId),
				new Object[] {plan.getType() });

		if (AppContext.getCurrentUser() != null) {
			eTagCacheManager.updateETagDate("PLAN_CHANGE_ETAG", String.valueOf(AppContext.currentUserId()));
			eTagCacheManager.updateETagDate("OTHERPLAN_CHANGE_ETAG", "OTHERPLAN_CHANGE_ETAG");
		}
	}
	
	public void setPlanMentionedUserDao(PlanMentionedUserDao planMentionedUserDao) {
        this.planMentionedUserDao = planMentionedUserDao;
    }

	/**
	 * Replaces the plan's attachment rows keyed by (planId, planId). Existing rows are deleted and
	 * attachmentManager.create adds them again, with a failure only logged. If any remain, the
	 * plan is marked as having attachments. This method only ever sets the flag to true; it never
	 * clears it.
	 */
	public void saveAttachment(Long planId) throws BusinessException {
			attachmentManager.deleteByReference(planId, planId);
			try {
				attachmentManager.create(ApplicationCategoryEnum.plan, planId, planId);
			} catch (Exception e) {
				LOG.error(e.getLocalizedMessage(), e);
			}
			List<Attachment> attachments = attachmentManager.getByReference(planId, planId);
			if (attachments != null && attachments.size() > 0) {
				Plan plan = planDao.selectById(planId);
				plan.setHasAttachments(true);
				planDao.updatePlan(plan);
			}
		
	}
	public Plan getLastPlan(Long userId,String type) throws BusinessException{
		return this.planDao.getLastPlan(userId,type);
	}

	/**
	 * Loads summaries and gives each its attachment list as JSON. Attachments are keyed by
	 * (planId, summaryId), matching the attachmentManager.create calls that copy plan attachments
	 * to a summary.
	 */
	public List<PlanSummary> getPlanSummarys(long planId) {
		List<PlanSummary> list = null;
		list = this.planSummaryDao.getSummarys(planId);
		if (list != null && list.size() > 0) {
			for (PlanSummary ps : list) {
				List<Attachment> attsList = this.attachmentManager.getByReference(ps.getPlanId(), ps.getId());
				String attsInfo = JSONUtil.toJSONString(attsList);
				ps.setAttsInfo(attsInfo);
			}
		}
		return list;
	}

	/**
	 * Null is ignored. Otherwise it writes the plan and, with the timeView plugin present, fires
	 * PlanUpdateEvent unless the plan is a draft.
	 */
	public void updatePlan(Plan plan) throws BusinessException {
		 if(plan!=null){
			 this.planDao.updatePlan(plan);
			 // 添加事件监听
			 if (AppContext.hasPlugin("timeView")) {
				 if(PlanPublishStatusEnum.draft.getValue().equals(plan.getPublishStatus())){
				 }else{
					 PlanUpdateEvent event = new PlanUpdateEvent(this);
					 event.setPlanBO(ConvertPlanBOUtil.toPlanBO(plan));
					 EventDispatcher.fireEvent(event);
				 }
			 }
		 }
	}

	/**
	 * An empty param map returns fi unchanged. Otherwise departmentId is required as a numeric
	 * string. The user is forced to the current user, publishStatus is fixed to "1", and rows are
	 * sorted by start time, newest first.
	 */
	public FlipInfo getDepartmentPlan(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		Long departmentId = Long.valueOf(0L);
		if (param.size() > 0) {
			fi.setParams(param);
			String departId = ParamUtil.getString(param, "departmentId");
			departmentId = Long.valueOf(departId);
		
			param.put("departmentId", departmentId);
			param.put("userId", Long.valueOf(AppContext.currentUserId()));
			param.put("publishStatus", "1");
			fi.setSortField("relUser.plan.startTime");
			fi.setSortOrder("DESC");
			fi = this.planDao.getDepartmentPlan(fi, param);
			return fi;
		}
		return fi;
	}
	/**
	 * Null is ignored; the ids go to deleteRelDep under the key "ids".
	 */
	public void deleteFromDepPlan(List<Long> idList) {
		if (idList == null)
			return;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ids", idList);
		this.planDao.deleteRelDep(param);
	}

	/**
	 * Null ids are logged and the update is skipped.
	 */
	public void updateRelUserProc(Long planId, Long userId) {
		if ((planId == null) || (userId == null)) {
			LOG.error("当前planID======================" + planId);
			LOG.error("当前userId========================" + userId);
			return;
		}
		this.planRelevantUserDao.updateRelUserProc(planId, userId);
	}

	public void updateViewedUserProc(Long planId, Long userId) throws BusinessException {
		if ((planId == null) || (userId == null)) {
			LOG.error("当前planID======================" + planId);
			LOG.error("当前userId========================" + userId);
			return;
		}
		this.planRelevantUserDao.updateViewedUserProc(planId, userId);
	}

	/**
	 * Returns the DAO's process value for this user and plan as it stands. getMyPlan maps 0 to 2
	 * for display, but initAllRefPlanList and getAllplansForMe do not.
	 */
	public int isProcessed(Long planId, Long userId) {
		return this.planRelevantUserDao.getProcesse(planId, userId);
	}

	/**
	 * Returns "false", "yes", or the template-unusable message; a template that is deleted or has
	 * state 1 is rejected first. Otherwise the DAO finds candidate plans and scope decides. A new
	 * plan with both project and department repeats on any match. With only a project, it repeats
	 * when some match has no department; with only a department, when some match has no project;
	 * with neither, when some match has neither.
	 */
	public String isPlanRepeated(PlanBO simplePlanBO) throws BusinessException {
		String isRepeat = "false";
		if (simplePlanBO == null) {
			isRepeat = "false";
		} else {
			if (simplePlanBO.getTemplateId() != null) {
				CtpTemplate ctpTemplate = templateManager.getCtpTemplate(simplePlanBO.getTemplateId());
				if (ctpTemplate != null && (ctpTemplate.isDelete() || ctpTemplate.getState() == 1)) {
					return ResourceUtil.getString("template.cannot.use");
				}
			}

			Plan planParam = ConvertPlanBOUtil.toPlan(simplePlanBO, new Plan());

			boolean isHasProject = false;
			boolean isHasDepart = false;
			if ((planParam.getRefProjectId() != null) && (planParam.getRefProjectId().longValue() != -1L)) {
				isHasProject = true;
			}

			if ((planParam.getRefDepartmentId() != null) && (planParam.getRefDepartmentId().longValue() != -1L)) {
				isHasDepart = true;
			}

			List<Plan> plans = this.planDao.isPlanRepeated(planParam);
			if ((plans != null) && (plans.size() > 0)) {
				if ((isHasProject) && (isHasDepart)) {
					isRepeat = "yes";
				} else {
					for (Plan plan : plans) {
						// isDepartmentPlan is true when the existing plan has no department (null
						// or -1), and isProjectPlan is true likewise when it has no project.
						boolean isDepartmentPlan = (plan.getRefDepartmentId() == null)
								|| (plan.getRefDepartmentId().longValue() == -1L);
						boolean isProjectPlan = (plan.getRefProjectId() == null)
								|| (plan.getRefProjectId().longValue() == -1L);
						if ((isHasProject) && (!isHasDepart) && (isDepartmentPlan)) {
							isRepeat = "yes";
						} else if ((!isHasProject) && (isHasDepart) && (isProjectPlan)) {
							isRepeat = "yes";
						} else if ((!isHasProject) && (!isHasDepart) && (isDepartmentPlan)
								&& (isProjectPlan)) {
							isRepeat = "yes";
						}
					}
				}
			}
		}
		return isRepeat;
	}

	public FlipInfo getMyPlan4Portal(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		fi = this.planRelevantUserDao.getMyPlans(fi, params);
		return fi;
	}

	/**
	 * Each "Department|id" entry in personList is expanded with all child departments from
	 * getChildDepartments(id, true), appended as "Department|childId". Example: "Department|10"
	 * with children 11 and 12 adds "Department|11" and "Department|12". The caller's list is
	 * changed in place, and other entries are untouched.
	 */
	public FlipInfo getOthersPlan4Portal(FlipInfo fi, Map<String, Object> params)
			throws BusinessException {
		if (params.containsKey("personList")) {
			List<String> personList = (ArrayList) params.get("personList");
			List<String> depList = new ArrayList();
			for (String member : personList) {
				String[] mem = member.split("[|]");
				if ("Department".equals(mem[0])) {
					Long dId = Long.parseLong(mem[1]);
					List<V3xOrgDepartment> list = this.orgManager.getChildDepartments(dId, true);
					for (V3xOrgDepartment dep : list) {
						depList.add("Department|" + dep.getId());
					}
				}
			}
			if (CollectionUtils.isNotEmpty(depList)) {
				personList.addAll(depList);
				params.put("personList", personList);
			}
		}
		fi = this.planRelevantUserDao.getOthersPlans(fi, params);
		return fi;
	}

	/**
	 * Prepares the new-plan page with an unsaved Plan, defaulting to a week plan with no project
	 * and no department. Recipients come from the project members when a project is given.
	 * Otherwise they come from the user's last plan of the same type, provided no department is
	 * set. The last plan's template is kept only if it is still among the system or content
	 * templates visible to the user; otherwise the body falls back to HTML with template -1.
	 */
	public ModelAndView preNewPlan(Map params) throws BusinessException {
		ModelAndView modelAndView = new ModelAndView("apps/plan/planNew");
		PlanBO simplePlanBO = null;
		String type = ParamUtil.getString(params, "type", PlanTypeEnum.week_plan.getValue());
		String relateProject = ParamUtil.getString(params, "relateProject", "-1");
		String relateDepartment = ParamUtil.getString(params,"refDep","-1");
		String fromType = ParamUtil.getString(params,"fromType","");
		AppContext.putRequestContext("relateProjectId", relateProject);
		Plan lastPlan = null;
		List<PlanRelevantUser> relevantUsers = new ArrayList<PlanRelevantUser>();
		User user = AppContext.getCurrentUser();
		List<ContentTemplate> contentTemplates =null;
		// 根据用户
		contentTemplates = contentTemplateManager.findAccountTypesByScope(user.getId(), user.getLoginAccount(), "2");
		Long userId = user.getId();
		lastPlan = getLastPlan(userId,type);
		Plan plan = new Plan();
		// The plan gets a fresh id here but is not inserted by this method; the page receives it
		// only through the request context.
		plan.setNewId();
		plan.setType(type);
		plan.setCreateUserId(userId);
		plan.setPlanStatus(PlanStatusEnum.notStart.getValue());
		plan.setTitle(" ");
		plan.setContentType(MainbodyType.HTML.getKey());
		Date beginDate = new Date();
		String beginDateStr = ParamUtil.getString(params, "beginDate", "");
		// Only the first ten characters ("yyyy-MM-dd" length) are parsed. A shorter string or a
		// parse failure keeps today's date.
		if (Strings.isNotEmpty(beginDateStr)
				&& beginDateStr.length() >= "yyyy-MM-dd".length()) {
			beginDateStr = beginDateStr.substring(0, "yyyy-MM-dd".length());
			try {
				beginDate = DateUtil.parse(beginDateStr);
			} catch (ParseException e) {
				LOG.error(e);
			}
		}
		setStartAndEndTimeAccordingType(plan, beginDate);

		// 系统，应用模板
		List<ModuleType> moduleTypes = new ArrayList<ModuleType>();
		moduleTypes.add(ModuleType.plan);
		List<CtpTemplate> templates = templateManager.getSystemTemplatesByAcl(userId, moduleTypes);
		
		// A department of "undefined" is treated like -1.
		if("undefined".equals(relateDepartment)){
			relateDepartment = "-1";
		}
		if (Strings.isNotEmpty(relateDepartment) && !"-1".equals(relateDepartment)) {
			plan.setRefDepartmentId(Long.parseLong(relateDepartment));
		}

		// 查询出关联项目对应的人员关系信息
		if (Strings.isNotEmpty(relateProject) && !"-1".equals(relateProject)) {
			plan.setRefProjectId(Long.valueOf(relateProject));
			ProjectBO projectCompose = this.projectApi.getProject(Long.valueOf(relateProject));
			relevantUsers = composeRelevant(projectCompose);

		} else if ((lastPlan != null) && (plan.getRefDepartmentId() == null)) {
			// 新建计划时，主送、抄送人信息与上一条计划信息一致
			relevantUsers = getRelevantUsersByPlanId(lastPlan.getId());
		}

		// 最新计划以及模板信息一致
		if ((lastPlan != null) && ((lastPlan.getContentType() == MainbodyType.HTML.getKey())
				|| (lastPlan.getContentType() == MainbodyType.FORM.getKey()) 
				|| (lastPlan.getContentType() == MainbodyType.OfficeExcel.getKey())
				|| (lastPlan.getContentType() == MainbodyType.OfficeWord.getKey())
				|| (lastPlan.getContentType() == MainbodyType.WpsExcel.getKey())
				|| (lastPlan.getContentType() == MainbodyType.WpsWord.getKey())
				)) {
			// 上一条计划为模板，需要校验其有效性
			if (!(lastPlan.getTemplateId().equals(Long.valueOf(-1L)))) {
				// Checks both template sources. A match in either keeps the last plan's body type
				// and template; a match in both just sets the same values twice.
				boolean isMacth = false;
				// 页面模板和文档模板
				for (CtpTemplate ctpTemplate : templates) {
					if (ctpTemplate.getId().equals(lastPlan.getTemplateId())) {
						plan.setContentType(lastPlan.getContentType());
						plan.setTemplateId(lastPlan.getTemplateId());
						isMacth = true;
						break;
					}
				}
				// 应用模板
				for (ContentTemplate contentTemplate : contentTemplates) {
					if (contentTemplate.getId().equals(lastPlan.getTemplateId())) {
						plan.setContentType(lastPlan.getContentType());
						plan.setTemplateId(lastPlan.getTemplateId());
						isMacth = true;
						break;
					}
				}
				// No visible template is left, so the new plan starts as plain HTML with no
				// template.
				if (!isMacth) {
					plan.setContentType(MainbodyType.HTML.getKey());
					plan.setTemplateId(new Long(-1L));
				}
			} else { // 上一条计划非模板
				// The last plan had template -1, so this copies -1 and forces HTML even when the
				// last body was an Office, WPS or form type.
				plan.setContentType(MainbodyType.HTML.getKey());
				plan.setTemplateId(lastPlan.getTemplateId());
			}
		} else {
			plan.setContentType(MainbodyType.HTML.getKey());
			plan.setTemplateId(new Long(-1L));
		}

		simplePlanBO = ConvertPlanBOUtil.toPlanBO(plan, relevantUsers);
		V3xOrgMember orgMember = Functions.getMember(simplePlanBO.getCreateUserId());
		String departmentName = "";
		String postName = "";
		if (orgMember != null) {
			Long depId = orgMember.getOrgDepartmentId();
			Long postId = orgMember.getOrgPostId();
			V3xOrgDepartment orgDepartment = Functions.getDepartment(depId);
			V3xOrgPost orgPost = Functions.getPost(postId);
			if (orgDepartment != null) {
				departmentName = orgDepartment.getName();
			}
			if (orgPost != null) {
				postName = orgPost.getName();
			}
		}
		AppContext.putRequestContext("createUserDepartment", departmentName);
		AppContext.putRequestContext("createUserPost", postName);
		AppContext.putRequestContext("contentCfg", ContentConfig.getConfig(ModuleType.plan));
		modelAndView.addObject("contentCfg", ContentConfig.getConfig(ModuleType.plan));
		
		AppContext.putRequestContext("ffarea1", simplePlanBO);
		AppContext.putRequestContext("contentTemplates", contentTemplates);
		AppContext.putRequestContext("templates", templates);
		AppContext.putRequestContext("fromType", fromType);
		
		AppContext.putRequestContext("simplePlan", simplePlanBO);
		 
		// Department and post come from the current user's first MemberPost; an empty list makes
		// get(0) throw.
		List<MemberPost> member = this.orgManager.getMemberPosts(AppContext.getCurrentUser().getLoginAccount(),AppContext.getCurrentUser().getId());
		MemberPost userinfo = member.get(0);
	    V3xOrgPost post =this.orgManager.getPostById(userinfo.getPostId());
		AppContext.putRequestContext("depId",userinfo.getDepId());
		AppContext.putRequestContext("postId", userinfo.getPostId());
		AppContext.putRequestContext("postName",post!=null?post.getName():"");
		
		// 新建计划页面显示我最近发送的计划列表（上限5条）
		int needCount=5;
		// Fetches up to five recent plans of the same type sent by the user.
		List<Plan> mySendPlanList = planDao.getMySendPlanList(userId, needCount, type);
		// Builds a JSON array by string concatenation, with titles escaped by Strings.toHTML. The
		// trailing comma is cut only when at least one entry was added, so two plans give
		// "[{...},{...}]" and none gives "[]".
		String js="[";
			for(int a=0;a<mySendPlanList.size();a++){
				js+="{\"planId\":\""+mySendPlanList.get(a).getId()+"\",\"planName\":\""+Strings.toHTML(mySendPlanList.get(a).getTitle())+"\",\"contentType\":\""+mySendPlanList.get(a).getContentType()+"\"},";
			}
			if(js.length()>2){
			js=js.substring(0,js.length()-1);
			}
			js+="]";
			AppContext.putRequestContext("mySendPlanList",js);
		return modelAndView;
	}
	
	/**
	 * 根据计划类型设置合适的起始时间和结束时间
	 * 
	 * @param plan
	 * @param date
	 */
	private void setStartAndEndTimeAccordingType(Plan plan, Date date) {
		if (PlanTypeEnum.day_plan.getValue().equals(plan.getType())) {// 当天计划
			plan.setStartTime(Datetimes.getTodayLastTime(date));
			plan.setEndTime(Datetimes.getTodayLastTime(date));
		} else if (PlanTypeEnum.week_plan.getValue().equals(plan.getType())) {// 本周计划
			// Week plans start one day after the date Datetimes.getFirstDayInWeek returns, at
			// 23:59 with seconds left as they were, and end four days after that start.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(Datetimes.getFirstDayInWeek(date));
			calendar.add(Calendar.DATE, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			plan.setStartTime(calendar.getTime());
			calendar.add(Calendar.DATE, 4);
			plan.setEndTime(calendar.getTime());
		} else if (PlanTypeEnum.month_plan.getValue().equals(plan.getType())) {// 本月计划
			// Month plans start on the first day of the month at 23:59 and end at whatever
			// getLastDayInMonth returns. Types not listed in this chain leave both times unset.
			Calendar c = Calendar.getInstance();
			c.setTime(Datetimes.getFirstDayInMonth(date));
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			plan.setStartTime(c.getTime());
			// 设置结束为本月最后一天
			plan.setEndTime(Datetimes.getLastDayInMonth(date));
		}else if (PlanTypeEnum.anyscope_plan.getValue().equals(plan.getType())) {// 任意时间段计划
			plan.setStartTime(new Date());
			plan.setEndTime(new Date());
		}
	}

	/**
	 * Converts project members other than the current user into unsaved recipient rows. Managers
	 * become main senders; assistants and ordinary members become subsenders. Members of the
	 * charge and interfix types become tell users, and any other type is left out. The rows carry
	 * no plan and no id.
	 */
	private List<PlanRelevantUser> composeRelevant(ProjectBO projectCompose) throws BusinessException {
		List<PlanRelevantUser> relevantUsers = new ArrayList<PlanRelevantUser>();
		List<ProjectMemberInfoBO> projectMembers = this.projectApi.findProjectMembers(projectCompose.getId());

		for (ProjectMemberInfoBO ProjectMemberInfoBO1 : projectMembers) {
			if (ProjectMemberInfoBO1.getMemberId() == AppContext.currentUserId()) {
				continue;
			} else if (ProjectMemberInfoBO1.getMemberType() == ProjectMemberInfoBO.memberType_manager
					.byteValue()) {
				PlanRelevantUser relevantUser = new PlanRelevantUser();
				relevantUser.setType(PlanUserTypeEnum.mainsender.getValue());
				relevantUser.setRefUserId(ProjectMemberInfoBO1.getMemberId());
				relevantUsers.add(relevantUser);
			} else if (ProjectMemberInfoBO1.getMemberType() == ProjectMemberInfoBO.memberType_assistant
					.byteValue()) {
				PlanRelevantUser relevantUser = new PlanRelevantUser();
				relevantUser.setType(PlanUserTypeEnum.subsender.getValue());
				relevantUser.setRefUserId(ProjectMemberInfoBO1.getMemberId());
				relevantUsers.add(relevantUser);
			} else if (ProjectMemberInfoBO1.getMemberType() == ProjectMemberInfoBO.memberType_charge
					.byteValue()) {
				PlanRelevantUser relevantUser = new PlanRelevantUser();
				relevantUser.setType(PlanUserTypeEnum.telluser.getValue());
				relevantUser.setRefUserId(ProjectMemberInfoBO1.getMemberId());
				relevantUsers.add(relevantUser);
			} else if (ProjectMemberInfoBO1.getMemberType() == ProjectMemberInfoBO.memberType_member
					.byteValue()) {
				PlanRelevantUser relevantUser = new PlanRelevantUser();
				relevantUser.setType(PlanUserTypeEnum.subsender.getValue());
				relevantUser.setRefUserId(ProjectMemberInfoBO1.getMemberId());
				relevantUsers.add(relevantUser);
			} else if (ProjectMemberInfoBO1.getMemberType() == ProjectMemberInfoBO.memberType_interfix
					.byteValue()) {
				PlanRelevantUser relevantUser = new PlanRelevantUser();
				relevantUser.setType(PlanUserTypeEnum.telluser.getValue());
				relevantUser.setRefUserId(ProjectMemberInfoBO1.getMemberId());
				relevantUsers.add(relevantUser);
			}
		}
		return relevantUsers;
	}

	/**
	 * Only the plan's creator gets the edit page; anyone else gets a null ModelAndView. The
	 * SecurityCheck runs after the plan data is already in the request context, and a failed check
	 * also returns null. The recent-plan list skips the plan being edited.
	 */
	public ModelAndView preUpdatePlan(Map params, User user) throws BusinessException {
		ModelAndView modelAndView = null;

		Long planId = ParamUtil.getLong(params, "planId");
		Long userId = user.getId();
		Plan plan = selectById(planId);
		if (plan.getCreateUserId().equals(userId)) {
			modelAndView = new ModelAndView("apps/plan/planNew");
			String isModify = ParamUtil.getString(params, "isModify");
			PlanBO simplePlanBO = null;

			// 系统，应用模板
			List<ContentTemplate> contentTemplates =null;
			contentTemplates =contentTemplateManager.findAccountTypesByScope(user.getId(), user.getLoginAccount(), "2");
			List<ModuleType> moduleTypes = new ArrayList<ModuleType>();
			moduleTypes.add(ModuleType.plan);
			List<CtpTemplate> templates = templateManager.getSystemTemplatesByAcl(AppContext.getCurrentUser().getId(), moduleTypes);

			List<PlanRelevantUser> relevantUsers = getRelevantUsersByPlanId(planId);

			simplePlanBO = ConvertPlanBOUtil.toPlanBO(plan, relevantUsers);
			simplePlanBO.setIsModify(Long.valueOf(isModify));

			AppContext.putRequestContext("ffarea1", simplePlanBO);
			modelAndView.addObject("relateProjectId", simplePlanBO.getRelateProject());

			if (!SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(),
							ApplicationCategoryEnum.plan, AppContext.getCurrentUser(), planId, null, null)) {
				return null;
			}
			String attachments = attachmentManager.getAttListJSON(planId, planId);
			// Relations are loaded by this plan's id through getRefBytoId and handed to the page
			// as JSON.
			List<PlanRefRelation> planRefRelations = planRefRelationDao.getRefBytoId(plan.getId().toString());
			AppContext.putRequestContext("planRefRelations", JSONUtil.toJSONString(planRefRelations));
			AppContext.putRequestContext("contentCfg", ContentConfig.getConfig(ModuleType.plan));
			AppContext.putRequestContext("templates", templates);
			AppContext.putRequestContext("contentTemplates",contentTemplates);
			AppContext.putRequestContext("attachments", attachments);
			AppContext.putRequestContext("simplePlan", simplePlanBO);
			V3xOrgMember orgMember = Functions.getMember(simplePlanBO.getCreateUserId());
			String departmentName = "";
			String postName = "";
			if (orgMember != null) {
				Long depId = orgMember.getOrgDepartmentId();
				Long postId = orgMember.getOrgPostId();
				V3xOrgDepartment orgDepartment = Functions.getDepartment(depId);
				V3xOrgPost orgPost = Functions.getPost(postId);
				if (orgDepartment != null) {
					departmentName = orgDepartment.getName();
				}
				if (orgPost != null) {
					postName = orgPost.getName();
				}
			}
			AppContext.putRequestContext("createUserDepartment", departmentName);
			AppContext.putRequestContext("createUserPost", postName);
			
			List<MemberPost> member = orgManager.getMemberPosts(AppContext.getCurrentUser().getLoginAccount(),AppContext.getCurrentUser().getId());
			MemberPost userinfo = member.get(0);
			V3xOrgPost post =orgManager.getPostById(userinfo.getPostId());
			AppContext.putRequestContext("depId",userinfo.getDepId());
			AppContext.putRequestContext("postId", userinfo.getPostId());
			AppContext.putRequestContext("postName",post!=null?post.getName():"");
			
			// 编辑计划页面显示我最近发送的计划列表（不含当前计划）
			int needCount=6;//上限6条
			// Six are fetched so that up to five remain once the current plan is skipped; if the
			// current plan is not among them, all six are shown.
			List<Plan> mySendPlanList = planDao.getMySendPlanList(AppContext.getCurrentUser().getId(),needCount, plan.getType());
			String js="[";
				for(int a=0;a<mySendPlanList.size();a++){
					if(mySendPlanList.get(a).getId().equals(planId)){
						continue;
					}
					js+="{\"planId\":\""+mySendPlanList.get(a).getId()+"\",\"planName\":\""+Strings.toHTML(mySendPlanList.get(a).getTitle())+"\",\"contentType\":\""+mySendPlanList.get(a).getContentType()+"\"},";
				}
				if(js.length()>2){
				js=js.substring(0,js.length()-1);
				}
				js+="]";
				AppContext.putRequestContext("mySendPlanList",js);
		}
		return modelAndView;
	}

	/**
	 * Opens the mail compose page with the plan's title, body and attachments. Without a default
	 * mail account, it returns the mail error view with errorMsg "2". Office and WPS bodies are
	 * converted to a standard Office file, saved as a mail file named title plus extension, and
	 * attached, and the HTML body is emptied. A failure during that is logged and the HTML body is
	 * kept.
	 */
	public ModelAndView forwordMail(Map params) throws BusinessException {
		User user = AppContext.getCurrentUser();
		try {
			if (!webmailApi.hasDefaultMbc(user.getId())) {
				ModelAndView mav = new ModelAndView("webmail/error");
				mav.addObject("errorMsg", "2");
				mav.addObject("errorUrls", "?method=list&jsp=set");

				return mav;
			}
		} catch (Exception e1) {
			LOG.error(e1);
			throw new BusinessException(e1);
		}

		Long planId = ParamUtil.getLong(params, "planId");
		Plan plan = selectById(planId);
		String subject = plan.getTitle();
		List<Attachment> atts_ = attachmentManager.getByReference(planId, planId); 
		Date createDate = plan.getCreateTime();
		String content = com.rentedex.ctp.common.content.mainbody.MainbodyService.getInstance().
				getContentHTML(ModuleType.plan.getKey(), planId);
		CtpContentAll contentAll = MainbodyService.getInstance().getContent(ModuleType.plan.getKey(), planId);
		if(MainbodyType.WpsWord.getKey() == contentAll.getContentType() ||
		   MainbodyType.OfficeWord.getKey() == contentAll.getContentType() ||
		   MainbodyType.OfficeExcel.getKey() == contentAll.getContentType() ||
		   MainbodyType.WpsExcel.getKey() == contentAll.getContentType()){
			
			File file = null;
			try {
				String absolutePath = fileManager.getFile(contentAll.getContentDataId()).getAbsolutePath();
				file = fileManager.getStandardOffice(absolutePath);
				V3XFile f = fileManager.save(file, ApplicationCategoryEnum.mail, subject+"." + getBodyType(plan), createDate, false);
				atts_.add(new Attachment(f, ApplicationCategoryEnum.mail, Constants.ATTACHMENT_TYPE.FILE));
				content = "";
			} catch (Exception e) {
				LOG.error(e.getLocalizedMessage(), e);
			}
		}
		
		content = switchContent(plan,content);
		ModelAndView mav = this.webmailApi.forwardMail(planId, plan.getTitle(), content, atts_);
		 
		return mav;
	}

	/**
	 * Picks the file extension: OfficeExcel gives xls, WpsWord wps, WpsExcel et, and everything
	 * else, including OfficeWord, doc.
	 */
	private String getBodyType(Plan plan) {
		String bodyType="doc";
		if (MainbodyType.OfficeExcel.getKey() == plan.getContentType()) {
			bodyType = "xls";
		} else if (MainbodyType.WpsWord.getKey() == plan.getContentType()) {
			bodyType = "wps";
		} else if (MainbodyType.WpsExcel.getKey() == plan.getContentType()) {
			bodyType = "et";
		}
		return bodyType;
	}

	/**
	 * For form bodies, the formStyleHasUpgrade marker is stripped from the HTML; other bodies pass
	 * through. The literal contains no regex characters, so replaceAll removes it as plain text.
	 */
	private String switchContent(Plan plan, String content) {
		if (plan.getContentType() == MainbodyType.FORM.getKey()) {
			return content.replaceAll("formStyleHasUpgrade", "");
		} else {
			return content;
		}
 	}

	/**
	 * Builds the plan detail page. Before loading the plan, it updates the current user's
	 * system-message state for this plan and registers an access-control entry under the
	 * collaboration category. A nonexistent plan throws, and outside form statistics and form
	 * queries the user must be a relevant user. It then records the view and puts linked tasks,
	 * calendar events, relations, attachments, comments and summaries into the request context,
	 * and decides reply permissions.
	 */
	public ModelAndView initPlanDetailFrame(Map params) throws BusinessException {
		ModelAndView mav = new ModelAndView("apps/plan/planDetailFrame");
		List<Attachment> attsList = null;
		long planId = ParamUtil.getLong(params, "planId");

		this.userMessageManager.updateSystemMessageStateByUserAndReference(AppContext.currentUserId(), planId);
		AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.collaboration, String.valueOf(planId),
				AppContext.currentUserId());
		boolean isRef = Boolean.parseBoolean(ParamUtil.getString(params, "isRef", "false"));
		Plan plan = selectById(planId);
		String openFrom = ParamUtil.getString(params, "openFrom");
		boolean hascurrentuser = false;
		if (plan == null) {
			throw new BusinessException(ResourceUtil.getString("plan.alert.deleted"));
		}
		if(!"formStatistical".equals(openFrom)&& !"formQuery".equals(openFrom)){//非表单统计、表单查询打开时，校验当前用户是否为计划相关人
			List<PlanRelevantUser> relevantUsers = getRelevantUsersByPlanId(plan.getId());
			for (PlanRelevantUser relevantUser : relevantUsers) {
				if (relevantUser.getRefUserId().equals(AppContext.currentUserId())) {
					hascurrentuser = true;
				}
			}
			if (!hascurrentuser) {
				throw new BusinessException(ResourceUtil.getString("plan.alert.nopotent"));
			}
		}
			// 更新当前用户的查看状态
			updateViewedUserProc(planId, AppContext.currentUserId());
			AppContext.putRequestContext("isRef", isRef);
			boolean isFromRefer = Boolean.parseBoolean(ParamUtil.getString(params, "isFromRefer", "false"));
			List<PlanRefRelation> planRefRelations = this.planRefRelationDao.getAllRefById(plan.getId().toString());
			//关联任务
			List<TaskInfo4SourceBO> taskinfos=new ArrayList<TaskInfo4SourceBO>();
			if(AppContext.hasPlugin("taskmanage")){
				taskinfos = this.taskmanageApi.findTaskInfosBySourceId(plan.getId());
			}
			//关联日程
            List<CalEventBO> calEvents= new ArrayList<CalEventBO>();
            if(AppContext.hasPlugin("calendar")){
            	calEvents =this.calendarApi.findCalEventsByFromId(plan.getId());
            }
            //取部门和页面归属岗位
            V3xOrgMember orgMember= this.orgManager.getMemberById(plan.getCreateUserId());
            Long depId=-1L;
            Long postId =-1L;
            String departmentName = "";
			String postName = "";
			if (orgMember != null) {
				depId = orgMember.getOrgDepartmentId();
				postId = orgMember.getOrgPostId();
				V3xOrgDepartment orgDepartment = Functions.getDepartment(depId);
				V3xOrgPost orgPost = Functions.getPost(postId);
				if (orgDepartment != null) {
					departmentName = orgDepartment.getName();
				}
				if (orgPost != null) {
					postName = orgPost.getName();
				}
			}
			// In the calendar JSON, this icon span is replaced by a plain span before it reaches
			// the page.
			AppContext.putRequestContext("calEvent",JSONUtil.toJSONString(calEvents).replaceAll("<span class='ico16 affix_16 margin_l_5'>", "<span>") );
			AppContext.putRequestContext("taskInfo",JSONUtil.toJSONString(taskinfos) );
			AppContext.putRequestContext("planRefRelations",JSONUtil.toJSONString(planRefRelations));
			AppContext.putRequestContext("isFromRefer", Boolean.valueOf(isFromRefer));
			AppContext.putRequestContext("id", plan.getId());
			AppContext.putRequestContext("title", plan.getTitle());
			AppContext.putRequestContext("createTime", plan.getCreateTime());
			AppContext.putRequestContext("createUserId", plan.getCreateUserId());

			 
			AppContext.putRequestContext("deparmentName",departmentName);
			AppContext.putRequestContext("postName",postName);
			
			AppContext.putRequestContext("contentType", Integer.valueOf(plan.getContentType()));
			AppContext.putRequestContext("isTransOffice", Boolean.valueOf(OfficeTransHelper.isOfficeTran()));
			AppContext.putRequestContext("startTime", Datetimes.format(plan.getStartTime(), "yyyy-MM-dd"));
			AppContext.putRequestContext("endTime", Datetimes.format(plan.getEndTime(), "yyyy-MM-dd"));
			// The update time is shown only when it exists and differs from the create time.
			if ((plan.getUpdateTime() != null) && (!plan.getCreateTime().equals(plan.getUpdateTime()))) {
				AppContext.putRequestContext("updateTime", plan.getUpdateTime());
			}
			AppContext.putRequestContext("hasAtt", Boolean.valueOf(plan.isHasAttachments()));
			// hascurrentuser is true only when the relevant-user check ran and matched. For form
			// statistics and form queries it stays false, so access rests on SecurityCheck.isLicit
			// alone.
			if ((hascurrentuser) || SecurityCheck.isLicit(AppContext.getRawRequest(),
					AppContext.getRawResponse(), ApplicationCategoryEnum.plan, AppContext.getCurrentUser(),
					Long.valueOf(planId), null, null)) {
				if (plan.isHasAttachments()) {
					attsList = this.attachmentManager.getByReference(Long.valueOf(planId), Long.valueOf(planId));
					String atts = "";
					if (attsList != null) {
						atts = this.attachmentManager.getAttListJSON(attsList);
					}
					AppContext.putRequestContext("atts", atts);
				}
				// Every entry returned by getCommentsWithForward is copied into the request
				// context under its own key.
				Map<String, Object> map = this.ctpCommentManager.getCommentsWithForward(ModuleType.plan, Long.valueOf(planId));
				if (MapUtils.isNotEmpty(map)) {
					Set<Map.Entry<String, Object>> set = map.entrySet();
					for (Map.Entry<String, Object> entry : set) {
						AppContext.putRequestContext(entry.getKey(), entry.getValue());
					}
				}
			} else {
				throw new BusinessException(ResourceUtil.getString("plan.alert.nopotent"));
			}
			AppContext.putThreadContext("THREAD_CTX_NOT_HIDE_TO_ID_KEY", plan.getCreateUserId());
			boolean canReply = false;
			String publishStatus = plan.getPublishStatus();
			// Replies are allowed only when publishStatus is "2".
			if ("2".equals(publishStatus)) {
				canReply = true;
			}
			AppContext.putRequestContext("canReply", Boolean.valueOf(canReply));

			List<PlanSummary> summaryList = getPlanSummarys(planId);

			int relType = getRefType(planId, AppContext.currentUserId());
			boolean canSummaryReply = true;
			// canSummaryReply is false when the user has no relation (type 0) or when the relation
			// type, as a string, equals PlanUserTypeEnum.telluser's text.
			if ((relType == 0) || (PlanUserTypeEnum.telluser.getText().equals(String.valueOf(relType)))) {
				canSummaryReply = false;
			}
			AppContext.putRequestContext("canSummaryReply", Boolean.valueOf(canSummaryReply));
			if (CollectionUtils.isNotEmpty(summaryList)) {
				Map<Long, Object> summaryCommentMap = new HashMap<Long, Object>();
				for (PlanSummary summary : summaryList) {
					List<Comment> summaryCommentList = this.ctpCommentManager.getCommentList(ModuleType.plan, summary.getId());
					for (Comment comment : summaryCommentList) {
						String atts = comment.getRelateInfo();
						// A relateInfo containing a colon is read as a JSON list of attachments
						// and rewritten with office-transform flags. Parse errors are logged and
						// the original text is kept.
						if (Strings.isNotBlank(atts) && atts.indexOf(":") != -1) {
							try {
								List list = (List) JSONUtil.parseJSONString(atts, List.class);
								List<Attachment> l = ParamUtil.mapsToBeans(list, Attachment.class, false);
								l = this.attachmentManager.setOfficeTransformEnable(l);
								comment.setRelateInfo(JSONUtil.toJSONString(l));
							} catch (Exception e) {
								LOG.error(e);
							}
						}
					}
					summaryCommentMap.put(summary.getId(), summaryCommentList);
				}
				AppContext.putRequestContext("summaryCommentMap", summaryCommentMap);
			}
			PlanBO simplePlanBO = ConvertPlanBOUtil.toPlanBO(plan);
			AppContext.putRequestContext("simplePlanBO", simplePlanBO);
			AppContext.putRequestContext("summaryList", summaryList);

			return mav;
	}

	/**
	 * Chooses among three views. readOnly "true" shows processPlan with processing off. The
	 * creator gets myPlanSummary, where a summary is allowed once the start time has passed.
	 * Everyone else gets processPlan, with processing allowed unless they are a tell user or the
	 * plan is summarized. All three get the recipient lists, dates, type, and project and
	 * department names.
	 */
	public ModelAndView prePlanSummary(Map params) throws BusinessException {
		long planId = ParamUtil.getLong(params, "planId");
		long currentUserId = AppContext.currentUserId();
		int relType = getRefType(planId, currentUserId);
		String readOnly = ParamUtil.getString(params, "readOnly");
		Plan plan = selectById(planId);

		ModelAndView mav = null;
		if ((Strings.isNotEmpty(readOnly)) && ("true".equals(readOnly))) {
			mav = new ModelAndView("apps/plan/processPlan");
			AppContext.putRequestContext("canProcess", Boolean.valueOf(false));

		} else if (relType == Integer.parseInt(PlanUserTypeEnum.creator.getValue())) {
			mav = new ModelAndView("apps/plan/myPlanSummary");
			boolean canSummary = false;
			if (plan.getStartTime().compareTo(new Date()) <= 0) {
				canSummary = true;
			}
			// The ratio is truncated for display: 66.7 becomes 66, and null becomes 0.
			Float r = plan.getFinishRatio();
			int fr = 0;
			if (r != null)
				fr = r.intValue();
			AppContext.putRequestContext("canSummary", Boolean.valueOf(canSummary));
			AppContext.putRequestContext("finishRatio", Integer.valueOf(fr));
			AppContext.putRequestContext("planStatus", plan.getPlanStatus());
			AppContext.putRequestContext("publishStatus", plan.getPublishStatus());
		} else {
			mav = new ModelAndView("apps/plan/processPlan");

			boolean isTell = relType == Integer.parseInt(PlanUserTypeEnum.telluser.getValue());
			boolean summarized = PlanPublishStatusEnum.summarized.getValue().equals(plan.getPublishStatus());
			boolean canProcess = false;
			if (isTell || summarized) {
				canProcess = false;
			} else {
				canProcess = true;
			}
			AppContext.putRequestContext("canProcess", Boolean.valueOf(canProcess));
		}

		Map<String, Object> allRelUsers = getAllRelUserLists(planId);
		// The project name stays at this placeholder unless the plan has a project and the project
		// plugin is present.
		String projectName = "无";
		if ((plan.getRefProjectId() != null) && AppContext.hasPlugin("project")) {
			ProjectBO ps = this.projectApi.getProject(plan.getRefProjectId());
			if (ps != null) {
				projectName = ps.getProjectName();
			}
		}
		String departmentName = "无";
		V3xOrgDepartment dep = this.orgManager.getDepartmentById(plan.getRefDepartmentId());
		if (dep != null) {
			departmentName = dep.getName();
		}
		AppContext.putRequestContext("allRelUsers", allRelUsers);
		mav.addObject("allRelUsers", allRelUsers);
		mav.addObject("startTime_", DateUtil.format(plan.getStartTime()));
		mav.addObject("endTime", DateUtil.format(plan.getEndTime()));
		// The stored type string is parsed as an int to look up its display text.
		mav.addObject("planType", PlanTypeEnum.getTextByValue(Integer.parseInt(plan.getType())));
		mav.addObject("relDepartment", departmentName);
		mav.addObject("relProject", projectName);
		mav.addObject("createUser", plan.getCreateUserId());

		return mav;
	}

	/**
	 * Groups the plan's relevant users into mainTo, ccList and tellList and resolves their names.
	 * Creator names are joined with commas and the trailing comma is cut. One creator "A" gives
	 * "A,", which is longer than 1, so "A" is returned; with no creator the value is "".
	 */
	private Map<String, Object> getAllRelUserLists(long planId) throws BusinessException {
		Map<String, Object> userListMap = new HashMap<String, Object>();

		List<PlanRelevantUser> mainToList = new ArrayList<PlanRelevantUser>();
		List<PlanRelevantUser> ccList = new ArrayList<PlanRelevantUser>();
		List<PlanRelevantUser> tellList = new ArrayList<PlanRelevantUser>();

		String creatorList = "";

		List<PlanRelevantUser> relevantUsers = getRelevantUsersByPlanId(planId);
		for (PlanRelevantUser relUser : relevantUsers) {
			relUser.setRefUserName(Functions.showMemberName(relUser.getRefUserId()));
			if (relUser.getType().equals(PlanUserTypeEnum.mainsender.getValue())) {
				mainToList.add(relUser);
			}
			if (relUser.getType().equals(PlanUserTypeEnum.subsender.getValue())) {
				ccList.add(relUser);
			}
			if (relUser.getType().equals(PlanUserTypeEnum.telluser.getValue())) {
				tellList.add(relUser);
			}
			if (relUser.getType().equals(PlanUserTypeEnum.creator.getValue())) {
				String memberName = Functions.showMemberName(relUser.getRefUserId());
				creatorList = creatorList + memberName;
				creatorList = creatorList + ",";
			}
		}
		userListMap.put("mainTo", mainToList);
		userListMap.put("ccList", ccList);
		userListMap.put("tellList", tellList);
		userListMap.put("creatorList", creatorList.length() > 1 ? creatorList.substring(0, creatorList.length() - 1)
						: creatorList);

		return userListMap;
	}

	/**
	 * Same summary steps as changeStatusAndSummary but without the blank check, so an empty text
	 * still creates a summary and marks the plan summarized.
	 */
	public void doSummary(Map params) throws BusinessException {
		Long planId = ParamUtil.getLong(params, "planId");
		Plan plan = selectById(planId);
		String summaryText = ParamUtil.getString(params, "summaryText", "");
		PlanSummary ps = new PlanSummary();
		ps.setCreateTime(new Date());
		ps.setIdIfNew();
		ps.setPlanId(planId);
		ps.setFinishRatio(plan.getFinishRatio());
		User user = AppContext.getCurrentUser();
		ps.setRefUserId(user.getId());
		ps.setRefUserName(user.getName());
		ps.setSummaryText(summaryText);
		savePlanSummary(ps);
		plan.setPublishStatus(PlanPublishStatusEnum.summarized.getValue());
		updatePlan(plan);
		// 附件复制到总结表
		try {
			attachmentManager.create(ApplicationCategoryEnum.plan, planId, ps.getId());
		} catch (Exception e) {
			LOG.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Saves a reply to a plan and returns the stored comment as JSON. It returns "delete" when the
	 * plan is gone and "over" when its publishStatus is "3", and the index is refreshed before
	 * those checks. The comment is inserted with pushMessage off because pushMessageToRelMember
	 * sends the notifications here. A top-level reply (no pid or pid 0) marks the current user's
	 * relevant row through updateRelUserProc. ETags are bumped for the plan creator and the
	 * replier.
	 */
	public String savePlanReply(Comment comment) throws BusinessException {
		Long planId = comment.getModuleId();
		if (AppContext.hasPlugin("index")) {
			this.indexApi.update(planId, ApplicationCategoryEnum.plan.getKey());
		}
		Plan plan = selectById(planId);
		if (plan == null) {
			return "delete";
		}
		if ("3".equals(plan.getPublishStatus())) {
			return "over";
		}
		comment.setPushMessage(false); 
		comment = this.ctpCommentManager.insertComment(comment);
		pushMessageToRelMember(plan, comment);
		if ((comment.getPid() == null)
				|| (((comment.getPid() != null) && (0L == comment.getPid().longValue())))) {
			updateRelUserProc(planId, AppContext.currentUserId());
		}
		PlanReplyEvent event = new PlanReplyEvent(this);
		event.setCurrentUserId(AppContext.getCurrentUser().getId());
		event.setPlanBO(ConvertPlanBOUtil.toPlanBO(plan));
		EventDispatcher.fireEvent(event);
		comment.setCreateName(AppContext.getCurrentUser().getName());
		eTagCacheManager.updateETagDate("PLAN_CHANGE_ETAG", String.valueOf(plan.getCreateUserId()));
		eTagCacheManager.updateETagDate("PLAN_CHANGE_ETAG", String.valueOf(AppContext.currentUserId()));
		eTagCacheManager.updateETagDate("OTHERPLAN_CHANGE_ETAG", "OTHERPLAN_CHANGE_ETAG");
		return JSONUtil.toJSONString(comment);
	}

	/**
	 * A reply to a summary gets the same notifications, event and ETag updates on the summary's
	 * plan. There is no status check, and the user's process state is left as it is.
	 */
	public String savePlanSummaryReply(Comment comment) throws BusinessException {
		Long summaryId = comment.getModuleId();
		PlanSummary summary = (PlanSummary) this.planSummaryDao.get(summaryId);
		comment.setPushMessage(false);
		comment = this.ctpCommentManager.insertComment(comment);
		Plan plan = selectById(summary.getPlanId());
		pushMessageToRelMember(plan, comment);
		PlanReplyEvent event = new PlanReplyEvent(this);
		event.setCurrentUserId(AppContext.getCurrentUser().getId());
		event.setPlanBO(ConvertPlanBOUtil.toPlanBO(plan));
		EventDispatcher.fireEvent(event);
		comment.setCreateName(AppContext.getCurrentUser().getName());
		eTagCacheManager.updateETagDate("PLAN_CHANGE_ETAG", String.valueOf(AppContext.currentUserId()));
		eTagCacheManager.updateETagDate("OTHERPLAN_CHANGE_ETAG", "OTHERPLAN_CHANGE_ETAG");
		return JSONUtil.toJSONString(comment);
	}

	/**
	 * Notifies the people a reply concerns. The plan creator is told unless they wrote it, with
	 * plan.replyForPlanCreater when it answers another comment and plan.replyForPlanCreater2
	 * otherwise. The parent comment's author is told with plan.replyForReply unless they wrote it.
	 * Example: user B answers a comment by the creator A, so A gets both the creator message and
	 * the reply message.
	 */
	private void pushMessageToRelMember(Plan plan, Comment comment) throws BusinessException {
		Comment parent = this.ctpCommentManager.getParentComment(comment);
		Long commentUserId = comment.getCreateId();
		Long planCreaterId = plan.getCreateUserId();
		String commentCreateName = AppContext.getCurrentUser().getName();

		// opinionType is 0 for a hidden comment, -1 for blank content and 1 otherwise. opinionAtt
		// is -1 when relateInfo is "[]" or the comment is hidden, 1 for blank content and 2
		// otherwise. Only opinionAtt 2 changes the result, passing -4 instead of 0 to
		// getComment4Message.
		int opinionType = Strings.isTrue(Boolean.valueOf(comment.isHidden())) ? 0
				: Strings.isBlank(comment.getContent()) ? -1 : 1;
		int opinionAtt = ("[]".equals(comment.getRelateInfo())) || (opinionType == 0) ? -1
				: Strings.isBlank(comment.getContent()) ? 1 : 2;

		String megContent = null;
		if (opinionAtt == 2) {
			megContent = UserMessageUtil.getComment4Message(comment.getContent(), -4);
		} else {
			megContent = UserMessageUtil.getComment4Message(comment.getContent(), 0);
		}
		if ((parent != null) && (!planCreaterId.equals(commentUserId))) {
			List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
			MessageReceiver receiver = new MessageReceiver(plan.getId(), planCreaterId, "message.link.plan.reply",
					new Object[]{plan.getId()});
			receiver.setReply(true);
			receivers.add(receiver);
			MessageContent messageContent = new MessageContent("plan.replyForPlanCreater", new Object[] {
					commentCreateName, plan.getTitle(), Functions.getMember(parent.getCreateId()).getName(),
					megContent });
			this.userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.plan,
					commentUserId.longValue(), receivers, new Object[] {plan.getType() });
		} else if ((parent == null) && (!planCreaterId.equals(commentUserId))) {
			List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
			MessageReceiver receiver = new MessageReceiver(plan.getId(), planCreaterId, "message.link.plan.reply",
					new Object[]{plan.getId()});
			receiver.setReply(true);
			receivers.add(receiver);
			this.userMessageManager.sendSystemMessage(
					new MessageContent("plan.replyForPlanCreater2", new Object[] {commentCreateName, plan.getTitle(),
							megContent }), ApplicationCategoryEnum.plan,
					commentUserId.longValue(), receivers, new Object[] {plan.getType() });
		}
		if ((parent != null) && (!parent.getCreateId().equals(commentUserId))) {
			List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
			MessageReceiver receiver = new MessageReceiver(plan.getId(), parent.getCreateId(),
					"message.link.plan.reply", new Object[]{plan.getId()});
			receiver.setReply(true);
			receivers.add(receiver);
			MessageContent messageContent = new MessageContent("plan.replyForReply", new Object[] {
					commentCreateName, plan.getTitle(), megContent });
			this.userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.plan,
					commentUserId.longValue(), receivers, new Object[] {plan.getType() });
		}
	}

	/**
	 * Returns "false" for an empty id and "absence" when the plan does not exist. It returns
	 * "true" when the user has any relation (getRefType above 0) and "false" otherwise. A
	 * non-numeric id throws.
	 */
	public String checkPotent(String planId) {
		if (Strings.isEmpty(planId)) {
			return "false";
		}
		long planid = Long.parseLong(planId);
		if (selectById(planid) == null) {
			return "absence";
		}
		// 当前用户只要有此计划的数据权限就可以看评论
		long userid = AppContext.currentUserId();
		int type = this.planDao.getRefType(planid, userid);
		if (type > 0) {
			return "true";
		}
		return "false";
	}

	/**
	 * Both ids are required; any relation type above 0 allows viewing.
	 */
	public boolean validatePlanView(Long userId, Long planId) throws BusinessException {
		boolean bool = false;
		if ((userId == null) || (planId == null)) {
			throw new BusinessException("参数不能为空！");
		}
		int isView = this.planDao.getRefType(planId, userId);
		if (isView > 0) {
			bool = true;
		}

		return bool;
	}

	/**
	 * With isall "true", lists all plans for the user in the last year through getAllplansForMe,
	 * leaving out curPlanId. Otherwise userIds must be a comma list of numeric ids. The shared
	 * reference list is rebuilt for them with the user's reference config, copied under the lock,
	 * cleared of the current plan, and paged in memory.
	 */
	public FlipInfo getPlansForRefrence(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		String userIds = (String) params.get("userIds");
		String isall = ParamUtil.getString(params, "isall");

		if (!"true".equals(isall)) {
			List<Long> idsArray = new ArrayList<Long>();
			String[] ids = userIds.split(",");
			for (String id : ids) {
				idsArray.add(Long.valueOf(Long.parseLong(id)));
			}

			List<PlanBO> refPlanList;
			synchronized (this) {
				initAllRefPlanList(getPlanReferenceConfigByUserId(Long.valueOf(AppContext.currentUserId())), idsArray);
				refPlanList = new ArrayList<PlanBO>(this.allRefPlanList);
			}

			String curPlanIdStr = StringUtil.filterNullObject(params.get("curPlanId"));
			if ((Strings.isNotEmpty(curPlanIdStr)) && (!"-1".equals(curPlanIdStr))) {
				Long curPlanId = Long.valueOf(Long.parseLong(curPlanIdStr));
				// Removes entries whose id equals curPlanId; an empty value or "-1" means there is
				// no current plan to exclude.
				for (int i = 0; i < refPlanList.size(); i++) {
					PlanBO simplePlanBO = refPlanList.get(i);
					if (simplePlanBO.getId().equals(curPlanId)) {
						refPlanList.remove(i);
					}
				}
			}
			DBAgent.memoryPaging(refPlanList, fi);
		} else {
			Map<String, Object> param = new HashMap<String, Object>();
			Date endTime = DateUtil.currentDate();
			// The window is one year, ending now.
			Date startTime = DateUtils.addYears(endTime, -1);
			param.put("startTime", startTime);
			param.put("endTime", endTime);
			String curPlanIdStr = StringUtil.filterNullObject(params.get("curPlanId"));
			if ((Strings.isNotEmpty(curPlanIdStr)) && (!"-1".equals(curPlanIdStr))) {
				param.put("curPlanId", curPlanIdStr);
			}
			fi = getAllplansForMe(fi, param);
		}
		return fi;
	}
	/**
	 * Creates a config when prc has no id; otherwise it loads the stored one. Either way the
	 * counts, reference ids and ref type are copied from prc, the user is set to the current user,
	 * and the update date is stamped. The shared reference list is then rebuilt without an id
	 * filter.
	 */
	@Override
	public PlanReferenceConfig saveRefConfig(PlanReferenceConfig prc) throws BusinessException {
		PlanReferenceConfig prcNew =new PlanReferenceConfig();
		if (prc.getId() == null) {
			prcNew.setIdIfNew();
			prcNew.setCreateDate(new Date());
		} else {
			prcNew=planReferenceConfigDao.load(prc.getId());
		}
		prcNew.setUserId(Long.valueOf(AppContext.currentUserId()));
		prcNew.setUpdateDate(new Date());
		prcNew.setDayPlanCount(prc.getDayPlanCount());
		prcNew.setMonthPlanCount(prc.getMonthPlanCount());
		prcNew.setWeekPlanCount(prc.getWeekPlanCount());
		prcNew.setAnyScopePlanCount(prc.getAnyScopePlanCount());
		prcNew.setReferenceIds(prc.getReferenceIds());
		prcNew.setRefType(prc.getRefType());
		PlanReferenceConfig prc2 = this.planReferenceConfigDao.saveReferenceConfig(prcNew);
		initAllRefPlanList(prc2, null);

		return prc2;
	}

	/**
	 * A user without a stored config gets an unsaved default that refers to the current user's own
	 * plans, with refType 0. The fallback is filled for the current user rather than for userid.
	 */
	public PlanReferenceConfig getPlanReferenceConfigByUserId(Long userid) {
		PlanReferenceConfig prc = this.planReferenceConfigDao.getReferenceConfigByUserId(userid);

		if (prc == null) {
			prc = new PlanReferenceConfig();
			prc.setUserId(Long.valueOf(AppContext.currentUserId()));
			prc.setReferenceIds(String.valueOf(AppContext.currentUserId()));
			// 日、周、月、自定义时间引用数默认值是7、4、2、4
			prc.setDayPlanCount(Integer.valueOf(7));
			prc.setMonthPlanCount(Integer.valueOf(2));
			prc.setWeekPlanCount(Integer.valueOf(4));
			prc.setAnyScopePlanCount(Integer.valueOf(4));
			prc.setRefType(0);
		}
		return prc;
	}

	/**
	 * Fallback for the refer-me list: no reference ids and refType 1, with the same per-type
	 * counts.
	 */
	public PlanReferenceConfig getReferenceConfigByUserIdForReferMe(Long userid) {
		PlanReferenceConfig prc = this.planReferenceConfigDao.getReferenceConfigByUserIdForReferMe(userid);

		if (prc == null) {
			prc = new PlanReferenceConfig();
			prc.setUserId(Long.valueOf(AppContext.currentUserId()));
			prc.setReferenceIds("");
			// 日、周、月、自定义时间引用数默认值是7、4、2、4
			prc.setDayPlanCount(Integer.valueOf(7));
			prc.setMonthPlanCount(Integer.valueOf(2));
			prc.setWeekPlanCount(Integer.valueOf(4));
			prc.setAnyScopePlanCount(Integer.valueOf(4));
			prc.setRefType(1);
		}
		return prc;
	}

	/**
	 * Rebuilds allRefPlanList. Each plan type is fetched with its count from prc and filtered by
	 * idsArray, then the lists are appended in week, day, month and any-scope order. With the
	 * default config, the counts are 7, 4, 2 and 4. Each entry gets the current user's mention
	 * flag and raw process value, and the field is then pointed at the new list.
	 */
	private synchronized void initAllRefPlanList(PlanReferenceConfig prc, List<Long> idsArray) throws BusinessException {
		if (this.allRefPlanList == null) {
			this.allRefPlanList = new ArrayList();
		}
		if (!this.allRefPlanList.isEmpty()) {
			this.allRefPlanList.clear();
		}
		int dayPlanCount = prc.getDayPlanCount().intValue();
		List<PlanVO> dayPlanList = this.planDao.getPlanListByTypeAndCount(PlanTypeEnum.day_plan, dayPlanCount,
				idsArray);
		int weekPlanCount = prc.getWeekPlanCount().intValue();
		List<PlanVO> weekPlanList = this.planDao.getPlanListByTypeAndCount(PlanTypeEnum.week_plan,
				weekPlanCount, idsArray);
		int monthPlanCount = prc.getMonthPlanCount().intValue();
		List<PlanVO> monthPlanList = this.planDao.getPlanListByTypeAndCount(PlanTypeEnum.month_plan,
				monthPlanCount, idsArray);
		int anyScopePlanCount = prc.getAnyScopePlanCount().intValue();
		List<PlanVO> anyScopePlanList = this.planDao.getPlanListByTypeAndCount(PlanTypeEnum.anyscope_plan,
				anyScopePlanCount, idsArray);
		this.allRefPlanList.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(weekPlanList));
		this.allRefPlanList.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(dayPlanList));
		this.allRefPlanList.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(monthPlanList));
		this.allRefPlanList.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(anyScopePlanList));
		
		List<PlanBO> simplePlanBoList = new ArrayList<PlanBO>();
		Long userId = Long.valueOf(AppContext.currentUserId());
		if ((this.allRefPlanList != null) && (CollectionUtils.isNotEmpty(this.allRefPlanList))) {
			for (PlanBO sp : this.allRefPlanList) {
				int isMentioned = this.planMentionedUserDao.getMentioned(sp.getId(), userId);
				sp.setIsMentioned(isMentioned);
				sp.setProcess(this.isProcessed(sp.getId(), userId));
				simplePlanBoList.add(sp);
			}
		}
		this.allRefPlanList = simplePlanBoList;
	}

	/**
	 * Same fetch and order as initAllRefPlanList, but into a fresh list, without the mention and
	 * process values and without touching shared state.
	 */
	public List<PlanBO> getAllRefPlanList(PlanReferenceConfig prc, List<Long> idsArray)
			throws BusinessException {
		List<PlanBO> refPlanList = new ArrayList();

		int dayPlanCount = prc.getDayPlanCount().intValue();
		List<PlanVO> dayPlanList = this.planDao.getPlanListByTypeAndCount(PlanTypeEnum.day_plan, dayPlanCount,
				idsArray);
		int weekPlanCount = prc.getWeekPlanCount().intValue();
		List<PlanVO> weekPlanList = this.planDao.getPlanListByTypeAndCount(PlanTypeEnum.week_plan,
				weekPlanCount, idsArray);
		int monthPlanCount = prc.getMonthPlanCount().intValue();
		List<PlanVO> monthPlanList = this.planDao.getPlanListByTypeAndCount(PlanTypeEnum.month_plan,
				monthPlanCount, idsArray);
		int anyScopePlanCount = prc.getAnyScopePlanCount().intValue();
		List<PlanVO> anyScopePlanList = this.planDao.getPlanListByTypeAndCount(PlanTypeEnum.anyscope_plan,
				anyScopePlanCount, idsArray);
		refPlanList.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(weekPlanList));
		refPlanList.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(dayPlanList));
		refPlanList.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(monthPlanList));
		refPlanList.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(anyScopePlanList));

		return refPlanList;
	}

	/**
	 * Same as getAllRefPlanList, but each type query also receives mentionList, the ids of plans
	 * that mention the current user.
	 */
	public List<PlanBO> getAllRefAndMentionPlanList(List<Long> mentionList, PlanReferenceConfig prc,
			List<Long> idsArray) throws BusinessException {
		List<PlanBO> refPlanList = new ArrayList();

		int dayPlanCount = prc.getDayPlanCount().intValue();
		List<PlanVO> dayPlanList = this.planDao.getPlanListByTypeAndCountForMentionMe(PlanTypeEnum.day_plan,
				dayPlanCount, idsArray, mentionList);
		int weekPlanCount = prc.getWeekPlanCount().intValue();
		List<PlanVO> weekPlanList = this.planDao.getPlanListByTypeAndCountForMentionMe(PlanTypeEnum.week_plan,
				weekPlanCount, idsArray, mentionList);
		int monthPlanCount = prc.getMonthPlanCount().intValue();
		List<PlanVO> monthPlanList = this.planDao.getPlanListByTypeAndCountForMentionMe(PlanTypeEnum.month_plan,
				monthPlanCount, idsArray, mentionList);
		int anyScopePlanCount = prc.getAnyScopePlanCount().intValue();
		List<PlanVO> anyScopePlanList = this.planDao
				.getPlanListByTypeAndCountForMentionMe(PlanTypeEnum.anyscope_plan, anyScopePlanCount, idsArray,
						mentionList);
		refPlanList.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(weekPlanList));
		refPlanList.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(dayPlanList));
		refPlanList.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(monthPlanList));
		refPlanList.addAll(ConvertPlanBOUtil.PlanVOs2PlanBOs(anyScopePlanList));

		return refPlanList;
	}

	@Override
	public FlipInfo getListByConditions(FlipInfo fi, Map<String, Object> params) {

		fi = this.planDao.getPlanListByConditions(fi, params);
		return fi;
	}

	public Integer findIndexResumeCount(Date createTimeS, Date createTimeE) throws BusinessException {
		return this.planDao.findIndexResumeCount(createTimeS, createTimeE);
	}

	/**
	 * firstRow is passed to FlipInfo.setPage as it stands, with pageSize as the page size.
	 */
	public List<Long> findIndexResumeIDList(Date createTimeS, Date createTimeE, Integer firstRow, Integer pageSize)
			throws BusinessException {
		FlipInfo fi = new FlipInfo();
		fi.setPage(firstRow.intValue());
		fi.setSize(pageSize.intValue());
		return this.planDao.findIndexResumeIDList(createTimeS, createTimeE, fi);
	}

	/**
	 * Returns null for every source id.
	 */
	public Map<String, Object> findSourceInfo(Long sourceId) throws BusinessException {

		return null;
	}

	public Integer getAppEnumKey() {

		return ApplicationCategoryEnum.plan.getKey();
	}

	/**
	 * Builds the index record for one plan, or returns null when the plan does not exist or its
	 * form template is gone. The keyword text is the body plus the names of all relevant users.
	 * Summaries become the opinion text, visible replies with their authors become the comment
	 * text, and relevant-user ids become the owners. convertToAccessory runs on the finished
	 * record.
	 */
	public IndexInfo getIndexInfo(Long id) throws BusinessException {
		Plan plan = selectById(id);
		if (plan == null) {
			return null;
		}
		IndexInfo indexInfo = new IndexInfo();
		indexInfo.setAppType(ApplicationCategoryEnum.plan);
		indexInfo.setEntityID(id);
		indexInfo.setTitle(plan.getTitle());
		indexInfo.setStartMemberId(plan.getCreateUserId());
		indexInfo.setAuthor(Functions.showMemberName(plan.getCreateUserId()));
		indexInfo.setCreateDate(plan.getCreateTime());
		indexInfo.setState(ResourceUtil.getString("plan.execution.state." + plan.getPlanStatus()));
		PlanRelevantUser pru = new PlanRelevantUser();
		pru.setPlan(plan);
		List<PlanRelevantUser> relevantUsers = this.planRelevantUserDao.selectList(pru, new FlipInfo());
		CtpContentAll ctpContentAll = null;
		StringBuilder content = new StringBuilder();
		try {
			ctpContentAll = com.rentedex.ctp.common.content.mainbody.MainbodyService.getInstance().
					getContent(ModuleType.plan.getKey(), id);
		} catch (Exception e) {
			LOG.error(e.getLocalizedMessage(), e);
		}
		// If the body cannot be loaded, the keyword and content are skipped, but the attachment
		// flag, summaries, replies and owners are still set.
		if (ctpContentAll != null) {
			content.append(ctpContentAll.getContent());
			for (PlanRelevantUser relevantUser : relevantUsers) {
				content.append(Functions.showMemberName(relevantUser.getRefUserId()) + " ");
			}
			indexInfo.setKeyword(content.toString());
			// The numeric content-type codes set below are passed to the index as they stand.
			int contentType = plan.getContentType();
			if (MainbodyType.HTML.getKey() == contentType) {
				indexInfo.setContentType(Integer.valueOf(13));
				indexInfo.setContent(content.toString());
			} else if (MainbodyType.FORM.getKey() == contentType) {
				CtpTemplate templete = this.templateManager.getCtpTemplate(plan.getTemplateId());
				if (templete == null) {
					return null;
				} else {
					long masterId = ctpContentAll.getContentDataId();
					long formId = ctpContentAll.getContentTemplateId();
					FormBean formBean = this.formApi4Cap3.getForm(formId);
					FormDataMasterBean formDataMasterBean = null;
					try {
						formDataMasterBean = this.formApi4Cap3.getDataMasterBeanById(masterId, formBean, null);
					} catch (SQLException e) {
						LOG.info("查询出错!", e);
					}
					StringBuilder formContent = new StringBuilder();
					if (formDataMasterBean != null) {
						Map<String, Object> dataMap = formDataMasterBean.getAllDataMap();
						if (dataMap != null) {
							// Each form field with a known field bean adds "label:" followed by
							// its display value and a space. List values (sub-table rows) add one
							// label per row.
							for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
								String key = entry.getKey();
								Object obj = entry.getValue();
								FormFieldBean formFieldBean = formBean.getFieldBeanByName(key);
								if (formFieldBean == null) {
									continue;
								} else {
									formFieldBean = formFieldBean.findRealFieldBean();
									String display = formFieldBean.getDisplay();
									String fieldType = null;
									try {
										fieldType = formFieldBean.getFieldType();
									} catch (Exception e) {
										// A field whose type cannot be read is treated as VARCHAR.
										fieldType = Enums.FieldType.VARCHAR.getKey();
									}
									if ((obj != null) && ((obj instanceof List))) {
										List<Object> subList = (List) obj;
										for (Object o : subList) {
											formContent.append(display).append(":");
											// For DECIMAL fields, the label is written but the
											// value is skipped.
											if (Enums.FieldType.DECIMAL.getKey().equalsIgnoreCase(fieldType)) {
												continue;
											}
											String disPlayValue = null;
											try {
												// Element 1 of getDisplayValue's result is used as
												// the display text. A failure logs the field, plan
												// and current user, and leaves the value empty.
												disPlayValue = (String) formFieldBean.getDisplayValue(o)[1];
											} catch (Exception e) {
												disPlayValue = "";
												LOG.error("获取" + display
														+ "表单字段实际值出错!字段值："
														+ (o == null ? "空值" : String.valueOf(o)), e);
												LOG.error("异常计划名称："
														+ plan.getTitle() + "  异常计划ID："
														+ plan.getId());
												LOG.error("异常计划，当前操作人："
														+ AppContext.currentUserName());
											}
											if (Strings.isNotBlank(disPlayValue)) {
												formContent.append(disPlayValue).append(" ");
											}
										}
									} else {
										formContent.append(display).append(":");
										if (Enums.FieldType.DECIMAL.getKey().equalsIgnoreCase(fieldType)) {
											continue;
										}
										String disPlayValue = null;
										try {
											disPlayValue = (String) formFieldBean.getDisplayValue(obj)[1];
										} catch (Exception e) {
											disPlayValue = "";
											LOG.error("获取" + display + "表单字段实际值出错!", e);
										}
										if (Strings.isNotBlank(disPlayValue)) {
											formContent.append(disPlayValue).append(" ");
										}
									}
								}
							}
						}
					}
					indexInfo.setContent(formContent.toString());
				}
			} else if ((ctpContentAll.getCreateDate() != null)
					&& ((MainbodyType.OfficeWord.getKey() == contentType)
					|| (MainbodyType.OfficeExcel.getKey() == contentType)
												|| (MainbodyType.WpsWord.getKey() == contentType)
								|| (MainbodyType.WpsExcel.getKey() == contentType))) {
				if (MainbodyType.OfficeWord.getKey() == contentType) {
					indexInfo.setContentType(Integer.valueOf(4));
				} else if (MainbodyType.OfficeExcel.getKey() == contentType) {
					indexInfo.setContentType(Integer.valueOf(8));
				} else if (MainbodyType.WpsWord.getKey() == contentType) {
					indexInfo.setContentType(Integer.valueOf(14));
				} else if (MainbodyType.WpsExcel.getKey() == contentType) {
					indexInfo.setContentType(Integer.valueOf(15));
				}
				// Office and WPS bodies are indexed from the stored file. The record gets the file
				// id, its create date, the partition id, and the last 11 characters of the date
				// folder path plus the file separator.
				Long fileId = ctpContentAll.getContentDataId();
				indexInfo.setContentID(fileId);
				indexInfo.setContentCreateDate(ctpContentAll.getCreateDate());
				Partition partition = this.partitionManager.getPartition(ctpContentAll.getCreateDate(), true);
				String contentPath = this.fileManager.getFolder(ctpContentAll.getCreateDate(), false);
				indexInfo.setContentAreaId(partition.getId().toString());
				indexInfo.setContentPath(
						contentPath.substring(contentPath.length() - 11) + System.getProperty("file.separator"));
			}
		}

		indexInfo.setHasAttachment(plan.isHasAttachments());
		List<PlanSummary> planSummarys = this.planSummaryDao.getSummarys(plan.getId());
		if (CollectionUtils.isNotEmpty(planSummarys)) {
			StringBuilder opinion = new StringBuilder();
			for (PlanSummary planSummary : planSummarys) {
				opinion.append(planSummary.getSummaryText() + " ");
			}
			indexInfo.setOpinion(opinion.toString());
		}
		List<Comment> planReplys = this.ctpCommentManager.getCommentList(ModuleType.plan,
				plan.getId());
		if (CollectionUtils.isNotEmpty(planReplys)) {
			StringBuilder comment = new StringBuilder();
			for (Comment planReply : planReplys) {
				// Hidden replies are left out of the indexed comment text.
				if (planReply.isHidden()) {
					continue;
				}
				String createName = "";
				V3xOrgMember member = this.orgManager.getMemberById(planReply.getCreateId());
				if (member != null) {
					createName = member.getName();
				}
				comment.append(createName + " ");
				comment.append(planReply.getEscapedContent());
			}
			indexInfo.setComment(comment.toString());
		}

		List<String> ownerList = new ArrayList<String>();
		if (CollectionUtils.isNotEmpty(relevantUsers)) {
			for (PlanRelevantUser relevantUser : relevantUsers) {
				ownerList.add(relevantUser.getRefUserId().toString());
			}
		}
		AuthorizationInfo authorizationInfo = new AuthorizationInfo();
		// The owner list is set only when there is at least one relevant user; otherwise the
		// AuthorizationInfo has no owners.
		if (ownerList.size() > 0) {
			authorizationInfo.setOwner(ownerList);
		}
		indexInfo.setAuthorizationInfo(authorizationInfo);
		indexInfo.setStartTime(plan.getStartTime());
		indexInfo.setEndTime(plan.getEndTime());
		this.indexApi.convertToAccessory(indexInfo);
		return indexInfo;
	}

	@Override
	public ContentTemplate getContentTemplateById(Long templateId) {
		return contentTemplateManager.getById(templateId);
	}

	/**
	 * Keeps only search hits the current user is related to (getRefType above 0), with one DAO
	 * call per hit; null hits are dropped.
	 */
	public List<Plan> iSearch(ConditionModel cModel) {
		List<Plan> list = this.planDao.iSearch(cModel);
		List<Plan> newList = new ArrayList<Plan>();
		if (list != null) {
			for (Plan p : list) {
				if (p != null) {
					int refType = this.planDao.getRefType(p.getId(), AppContext.currentUserId());
					if (refType > 0) {
						newList.add(p);
					}
				}
			}
		}
		return newList;
	}

	/**
	 * Tells the plan creator that the current user turned the plan into a task or a calendar
	 * event; all four arguments are required. The title is cut to 20 characters by
	 * ConvertUtil.cutString, and the link carries objectId plus the current time in milliseconds.
	 * Nothing is sent when the current user is the creator. An unknown tranType leaves the message
	 * key and link null.
	 */
	public void sendMessageForTran(Integer tranType, Long planId, Long objectId, String title) throws BusinessException {
		if ((tranType == null) || (planId == null) || (objectId == null) || (Strings.isEmpty(title))) {
			throw new BusinessException("参数不能为空！");
		}
		Plan plan = this.planDao.selectById(planId);
		String transMessage = null;
		String messageLink = null;
		if (tranType.intValue() == TransferTypeEnum.transferTask.getKey()) {
			transMessage = "plan.transferTask";
			messageLink = "message.link.taskmanage.view";
		} else if (tranType.intValue() == TransferTypeEnum.transferCal.getKey()) {
			transMessage = "plan.transferCal";
			messageLink = "message.link.cal.view";
		}
		List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
		if (!AppContext.getCurrentUser().getId().equals(plan.getCreateUserId())) {
			receivers.add(new MessageReceiver(plan.getId(), plan.getCreateUserId().longValue(), messageLink,
					new Object[]{objectId, String.valueOf(System.currentTimeMillis())}));
			this.userMessageManager.sendSystemMessage(
					new MessageContent(transMessage,
							new Object[]{AppContext.getCurrentUser().getName(), plan.getTitle(),
									ConvertUtil.cutString(title, 20)}),
					ApplicationCategoryEnum.plan, AppContext.getCurrentUser().getId(), receivers,
					new Object[]{plan.getType()});
		}
	}

	/**
	 * Queries with ModuleType.plan's key regardless of the moduleType argument. When no body
	 * exists, moduleId is tried as a content-template id, and a transient CtpContentAll is built
	 * from that template.
	 */
	@Override
	public List<CtpContentAll> getMainbodyList(ModuleType moduleType, Long moduleId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("moduleType", ModuleType.plan.getKey());
        params.put("moduleId", moduleId);
        List contentList = DBAgent.findByNamedQuery("ctp_common_content_findContentByModule", params);

        if(CollectionUtils.isEmpty(contentList)) {
			ContentTemplate ct = contentTemplateManager.getById(moduleId);

			if(ct != null) {
				CtpContentAll myContent = new CtpContentAll();
				myContent.setId(ct.getId());
				myContent.setContent(ct.getContent());

				// HTML templates keep type 10 and template -1. The four Office and WPS formats set
				// their own type codes and parse the template's content as the template id.
				int contentType = 10;
				Long templateId = -1L;
				if("OfficeWord".equals(ct.getTemplateFormat())){
					contentType = 41;
					templateId = Long.parseLong(ct.getContent());
				} else if("OfficeExcel".equals(ct.getTemplateFormat())){
					contentType = 42;
					templateId = Long.parseLong(ct.getContent());
				} else if("WpsWord".equals(ct.getTemplateFormat())){
					contentType = 43;
					templateId = Long.parseLong(ct.getContent());
				} else if("WpsExcel".equals(ct.getTemplateFormat())){
					contentType = 44;
					templateId = Long.parseLong(ct.getContent());
				}

				myContent.setModuleTemplateId(templateId);
				myContent.setContentType(contentType);
				myContent.setCreateDate(ct.getCreateDate());
				myContent.setCreateId(ct.getCreateUser());

				myContent.setModuleId(moduleId);
				myContent.setModuleType(ModuleType.plan.getKey());

				contentList = new ArrayList<CtpContentAll> ();
				contentList.add(myContent);
			}
		}
        
        return contentList;
	}

	/**
	 * Pages plans for the current user through the DAO and gives each the mention flag and raw
	 * process value. fi's params are replaced only when params is non-empty, and fi's data is set
	 * only when rows were found.
	 */
	@Override
	public FlipInfo getAllplansForMe(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		List<Plan> refPlanList = new ArrayList();
		if ((params != null) && (params.size() > 0) && (fi != null)) {
			fi.setParams(params);
		}
		List<PlanBO> simplePlanBoList = new ArrayList<PlanBO>();
		refPlanList = this.planDao.getAllplansForMe(fi, params);
		
		Long userId = Long.valueOf(AppContext.currentUserId());
		if ((refPlanList != null) && (refPlanList.size() > 0)) {
			for (Plan plan : refPlanList) {
				PlanBO sp = ConvertPlanBOUtil.toPlanBO(plan);
				int isMentioned = this.planMentionedUserDao.getMentioned(plan.getId(), userId);
				sp.setIsMentioned(isMentioned);
				sp.setProcess(this.isProcessed(plan.getId(), Long.valueOf(AppContext.currentUserId())));
				simplePlanBoList.add(sp);
			}
		}

		if ((fi != null) && (CollectionUtils.isNotEmpty(simplePlanBoList))) {
			fi.setData(simplePlanBoList);
		}
		return fi;
	}

	/**
	 * Does nothing when no state is given. Otherwise formId and dataId are required, and the state
	 * key is mapped through FormDataStateEnum.
	 */
	@Override
	public void updateFormState(Map<String, Object> map) throws BusinessException, SQLException {
		Long formId = ParamUtil.getLong(map, "formId");
		Long dataId = ParamUtil.getLong(map, "dataId");
		Long state = ParamUtil.getLong(map, "state");
		if (state != null) {
			this.formApi4Cap3.updateDataState2DB(formId.longValue(), dataId.longValue(),
					Enums.FormDataStateEnum.getFlowFormDataStateEnumByKey(state.intValue()));
		}
	}
	
	/**
	 * Writes the filtered plan list to the response as an Excel file named by the record title;
	 * any failure is only logged.
	 */
	@Override
	public void getListByConditions(Map<String, Object> params) {
		HttpServletResponse response = (HttpServletResponse) AppContext.getRawResponse();
		try {
			DataRecord dataRecord = getDataRecord(params);
			fileToExcelManager.save(response, dataRecord.getTitle(), new DataRecord[] {dataRecord});
		} catch (Exception e) {
			LOG.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Exports at most the first 1000 rows. The DAO fills fi's data, which is why its return value
	 * is not kept. Seven columns match the seven widths, and the finish ratio is printed with a
	 * percent sign. An empty result still yields the header.
	 */
	private DataRecord getDataRecord(Map<String, Object> params) throws BusinessException {
		FlipInfo fi = new FlipInfo();
		fi.setSize(1000);
		 this.planDao.getPlanListByConditions(fi, params);

		DataRecord dataRecord = new DataRecord();
		short[] width = {30, 30, 30, 30, 30, 30, 20};
		/* 1. 设定列 */
		String[] columnNames = { ResourceUtil.getString("plan.grid.label.title"),ResourceUtil.getString("plan.grid.label.creator"),ResourceUtil.getString("plan.grid.label.begintime"),ResourceUtil.getString("plan.grid.label.endtime"),ResourceUtil.getString("plan.grid.label.finishratio"),ResourceUtil.getString("plan.grid.label.status"),ResourceUtil.getString("plan.grid.label.publishstatus")};
		dataRecord.setColumnName(columnNames);
		dataRecord.setColumnWith(width);
		dataRecord.setTitle("计划");
		dataRecord.setSheetName("sheet1");

		/* 2. 设定数据行 */
		List<PlanBO> curList = (List) fi.getData();
		if (CollectionUtils.isEmpty(curList)) {
			return dataRecord;
		}
		DataRow[] rows = new DataRow[curList.size()];
		for (int i = 0; i < curList.size(); i++) {
			// 表格行
			PlanBO simplePlanBO = curList.get(i);
			DataRow row = new DataRow();
			row.addDataCell(simplePlanBO.getTitle(), 1);// 标题
			row.addDataCell(simplePlanBO.getCreateUserName(), 1);// 创建人
			row.addDataCell(DateUtil.format(simplePlanBO.getStartTime(),"yyyy-MM-dd"), 1);
			row.addDataCell(DateUtil.format(simplePlanBO.getEndTime(),"yyyy-MM-dd"), 1);
			row.addDataCell(String.valueOf(simplePlanBO.getFinishRatio())+"%" , 1);
			row.addDataCell(simplePlanBO.getPlanStatusName(), 1);
			row.addDataCell(simplePlanBO.getPublishStatusName(), 1);
			rows[i] = row;
		}

		dataRecord.addDataRow(rows);
		return dataRecord;
	}

	/**
	 * Returns "yes" for "-1" or for a template found among the user's content templates or system
	 * templates. Anything else, including a blank id, returns the localized
	 * template-cannot-be-used message, so callers test for "yes".
	 */
	@Override
	public String checkTemplate(String templateId) throws BusinessException {
		User user = AppContext.getCurrentUser();
		String isTemplate =  ResourceUtil.getString("template.cannot.use");
		if(Strings.isBlank(templateId)){
			return isTemplate;
		}
		if("-1".equals(templateId)){
			return "yes";
		}
		// 根据用户
		List<ContentTemplate> contentTemplates = contentTemplateManager.findAccountTypesByScope(user.getId(), user.getLoginAccount(), "2");

		List<ModuleType> moduleTypes = new ArrayList<ModuleType>();
		moduleTypes.add(ModuleType.plan);
		List<CtpTemplate> templates = templateManager.getSystemTemplatesByAcl(AppContext.getCurrentUser().getId(), moduleTypes);
		if(contentTemplates !=null && !contentTemplates.isEmpty()){
			int j=contentTemplates.size();
			for(int i=0;i<j;i++){
				String tempId = String.valueOf(contentTemplates.get(i).getId());
				if(tempId.equals(templateId)){
					isTemplate = "yes";
					break;
				}
			}
		}
		if(templates !=null && !templates.isEmpty()){
			int j=templates.size();
			for(int i=0;i<j;i++){
				String tempId = String.valueOf(templates.get(i).getId());
				if(tempId.equals(templateId)){
					isTemplate = "yes";
					break;
				}
			}
		}
		return isTemplate;
	}
	/**
	 * Returns true when the user created every plan in planIds, manages the department in depId,
	 * or is returned by getSpaceMemberBySecurity for spaceId. Example: planIds "1,2", where the
	 * user created 1 but not 2, makes the creator check false. An empty params map gives false.
	 */
	@Override
	public boolean checkCancelPublish(Map<String, Object> params) throws BusinessException {
		boolean bool = false;
		boolean isPlanCreater = false;
		boolean isDepManager = false;
		boolean isSpaceManager = false;
		long userId=AppContext.currentUserId();
		if (!MapUtils.isNotEmpty(params)) {
			return bool;
		}
		String planIdStr = StringUtil.filterNullObject(params.get("planIds"));
		if(Strings.isNotEmpty(planIdStr)){
			List<Long> planIdList = CommonTools.parseStr2Ids(planIdStr);
			for(Long planId : planIdList){
				Plan plan = this.selectById(planId);
				// Stops at the first plan the user did not create; a plan that no longer exists
				// makes getCreateUserId throw.
				if(plan.getCreateUserId().equals(userId)){
					isPlanCreater = true;
				}else{
					isPlanCreater = false;
					break;
				}
			}
		}
		
		String depId = StringUtil.filterNullObject(params.get("depId"));
		if(Strings.isNotEmpty(depId)){
			Long departMentId = Long.parseLong(depId);
			List<V3xOrgDepartment> orgDepartmentList = orgManager.getDeptsByManager(userId,AppContext.currentAccountId());
			for(V3xOrgDepartment orgDepartment : orgDepartmentList){
				if (departMentId.equals(orgDepartment.getId())) {
					isDepManager = true;
					break;
				}
			}
		}
		String spaceId = StringUtil.filterNullObject(params.get("spaceId"));
		if(Strings.isNotEmpty(spaceId)){
			List<Long> orgMemberList = portalApi.getSpaceMemberBySecurity(Long.parseLong(spaceId), 1);
			for(Long orgMember : orgMemberList){
				if(orgMember.equals(userId)){
					isSpaceManager = true;
					break;
				}
			}
		}
		if(isPlanCreater || isDepManager || isSpaceManager){
			bool = true;
		}
		return bool;
	}

	/**
	 * Compares the plan to copy with the one being edited and stores the outcome in map, recording
	 * the edited plan's body ids and type for delContentData. Non-form bodies give style tip1 when
	 * the body type matches and tip2 otherwise. Form bodies give tip3 when the template is
	 * unusable, tip1 for the same template and tip2 for another system template. A form with a
	 * usable but non-system, different template keeps an empty style.
	 */
	@Override
	public Map copyFunction(Map<String, Object> map) throws BusinessException {
		String beModifiedPlanId = (String) map.get("beModifiedPlanId");
		if (Strings.isNotBlank(beModifiedPlanId)) {
			List<CtpContentAll> listBeModified = ctpMainbodyManager.getContentListByModuleIdAndModuleType(
					ModuleType.plan, Long.valueOf(beModifiedPlanId));
			if(CollectionUtils.isNotEmpty(listBeModified)){
				map.put("beModifiedContentAllId", listBeModified.get(0).getId());
				map.put("beModifiedContentConTemId", listBeModified.get(0).getContentTemplateId());
				map.put("beModifiedContentDataId", listBeModified.get(0).getContentDataId());
			}
			Plan beModifyId = planDao.selectById(Long.valueOf(beModifiedPlanId));
			map.put("beModifiedContentType", beModifyId.getContentType());
		}
		String curTemplateId = (String) map.get("curTemplateId");
		String copyplanId = (String) map.get("copyplanId");

		String contentType = (String) map.get("contentType");
		Plan copyplan = planDao.selectById(Long.valueOf(copyplanId));
		int copycontentType = copyplan.getContentType();

		String style = "";
		// 20 为表单正文
		if (copycontentType != 20) {
			map.put("isform", "no");
			if (copycontentType == Integer.parseInt(contentType)) {
				map.put("isSameContent", "yes");
				style = "tip1";
			} else {
				map.put("isSameContent", "no");
				style = "tip2";
			}
		} else {
			map.put("isform", "yes");
			String checkStyle = checkStyle(copyplan.getTemplateId().toString());
			map.put("tId", copyplan.getTemplateId().toString());
			List<CtpContentAll> list = ctpMainbodyManager.getContentListByModuleIdAndModuleType(ModuleType.plan,
					Long.valueOf(copyplanId));
			// The first body row of the copied plan supplies contentAllId; a form plan without a
			// body row makes get(0) throw.
			map.put("contentAllId", list.get(0).getId());
			if (!"yes".equals(checkTemplate(copyplan.getTemplateId().toString()))) {
				style = "tip3";
			} else if (copyplan.getTemplateId().equals(Long.valueOf(curTemplateId))) {
				map.put("form_sameTemplate", "yes");
				style = "tip1";
			} else if (Strings.isNotBlank(checkStyle)) {
				map.put("form_sameTemplate", "no");
				style = "tip2";
			}
		}
		map.put("style", style);
		return map;
	}

	/**
	 * Deletes the edited plan's body row and, when its type is "20", its form data. A form-data
	 * failure is logged and rethrown. The method returns null.
	 */
	@Override
	public Map delContentData(Map<String, Object> map) throws BusinessException {
	      String beModifiedContentAllId = ParamUtil.getString(map,"beModifiedContentAllId");
	      String beModifiedContentType = ParamUtil.getString(map,"beModifiedContentType");
	      String beModifiedContentConTemId = ParamUtil.getString(map,"beModifiedContentConTemId");
	      String beModifiedContentDataId = ParamUtil.getString(map,"beModifiedContentDataId");
	      ctpMainbodyManager.deleteById(Long.valueOf(beModifiedContentAllId));
	      if(Strings.isNotBlank(beModifiedContentType)){
	    	  if("20".equals(beModifiedContentType)){
	    		  try {
		    		  formApi4Cap3.deleteFormData(Long.parseLong(beModifiedContentDataId), Long.parseLong(beModifiedContentConTemId));
	    		  } catch (Exception e) {
	    			  LOG.error("删除原计划表单正文数据出错", e);
	    			  throw new BusinessException(e);
	    		  }
	          }
	      }
		return null;
	}

	/**
	 * Removes reference relations of a form plan whose sub-table rows no longer exist. All current
	 * sub-row ids are collected; relations whose target or source is one of them are kept, and the
	 * rest are deleted. Example: with rows 101 and 102, a relation to 101 stays, while one from
	 * 103 to 104 is deleted.
	 */
	@Override
	public void checkRefRelation(long planId) throws BusinessException {
		List<String> formItemIdlist = new ArrayList<String>();
        CtpContentAll ctpcontent = com.rentedex.ctp.common.content.mainbody.MainbodyService.getInstance().getContent(ModuleType.plan.getKey(), planId);
        long masterid = ctpcontent.getContentDataId();
        long formid = ctpcontent.getContentTemplateId();
        try {
            FormDataMasterBean data = formApi4Cap3.findDataById(masterid, formid);
            Map<String,List<FormDataSubBean>> subDatas = data.getSubTables();
            Iterator<String> it = subDatas.keySet().iterator();
            String subTableName = null;
            while(it.hasNext()){
                subTableName = it.next();
                List<FormDataSubBean> subRows = (List)subDatas.get(subTableName);
                int xx = 0;
                for(FormDataSubBean d:subRows){
                	xx++;
                	formItemIdlist.add(d.getId()+"");
                }
            }
        } catch (SQLException e) {
        	LOG.error(e.getLocalizedMessage(), e);
        }
		String planid = planId + "";
		//查询此条计划下的所有关联关系
		List<PlanRefRelation> planRefRelationsOther = planRefRelationDao.getAllRefById(planid);
		//排除仍对应表单明细行的关联关系，其余的删除
		for(int f=0;f<formItemIdlist.size();f++){
			// Runs backwards so that removing an element does not shift the ones still to be
			// checked.
			for(int x=planRefRelationsOther.size()-1;x>=0;x--){
				PlanRefRelation p = planRefRelationsOther.get(x);
				if(p.getToDataId()==Long.parseLong(formItemIdlist.get(f))){
					planRefRelationsOther.remove(x);
				}
			}
		}
		for(int f=0;f<formItemIdlist.size();f++){
			for(int x=planRefRelationsOther.size()-1;x>=0;x--){
				PlanRefRelation p = planRefRelationsOther.get(x);
				if(p.getSourceDataId()==Long.parseLong(formItemIdlist.get(f))){
					planRefRelationsOther.remove(x);
				}
			}
		}
		List<Long> waitDeleteItemIdlist = new ArrayList<Long>();
		for(int y=0;y<planRefRelationsOther.size();y++){
			waitDeleteItemIdlist.add(planRefRelationsOther.get(y).getId());
		}
		if(waitDeleteItemIdlist.size()!=0){
			planRefRelationManager.deleteByIds(waitDeleteItemIdlist);
		}
	    
	}
	
	/**
	 * Returns "form" when tid is a system template visible to the current user, otherwise "".
	 */
	private String checkStyle(String tid) throws BusinessException {
		// 系统，应用模板
		List<ModuleType> moduleTypes = new ArrayList<ModuleType>();
		moduleTypes.add(ModuleType.plan);
		List<CtpTemplate> templates = templateManager.getSystemTemplatesByAcl(AppContext.getCurrentUser().getId(), moduleTypes);
		for (CtpTemplate ctpTemplate : templates) {
			if (ctpTemplate.getId().equals(Long.valueOf(tid))) {
				return "form";
			}
		}
		return "";
	}

	/**
	 * Deletes the plan body only when one exists; errors are logged and swallowed.
	 */
	public void delFormData(Long oldPlanId) throws BusinessException {
		ModuleType moduletype = ModuleType.plan;
			try {
				CtpContentAll content = com.rentedex.ctp.common.content.mainbody.MainbodyService.getInstance().
    					getContent(moduletype, oldPlanId);
				if(content!=null)
					com.rentedex.ctp.common.content.mainbody.MainbodyService.getInstance().
						deleteContentAllByModuleId(moduletype, oldPlanId, true);
			} catch (Exception e) {
				LOG.error(e.getLocalizedMessage(), e);
			}
	}
	public String getAttsByPlanId(Long planId) throws BusinessException{
		String atts = this.attachmentManager.getAttListJSON(planId);
        return JSONUtil.toJSONString(atts);
	}
	/**
	 * Returns the display names of users named in the form's user fields who are not in sendUser,
	 * joined with "、". The current user is left out by name. Example: the fields give "5,7,9",
	 * sendUser is "5" and the current user is 9, so only user 7's name is returned.
	 */
	public String getNoRangeUser(String fieldIdStr,String formDataId,String sendUser) throws BusinessException {
		String sendUsers[] = sendUser.split(",");
		String names = "";
		String fieldUserStr = getMentionedUsers(formDataId,fieldIdStr);
		if(!"".equals(fieldUserStr)){
			String fieldUsers[] = fieldUserStr.split(",");
			for(int i=0;i < fieldUsers.length;i++){
				boolean inSendList = false;
				for(int j = 0;j < sendUsers.length;j++){
					if(sendUsers[j].equals(StringUtil.filterNullObject(fieldUsers[i]))){
						inSendList = true;
					}
				}
				if(!inSendList){
					 User user = AppContext.getCurrentUser();
					 String name = Functions.showMemberName(Long.parseLong(StringUtil.filterNullObject(fieldUsers[i])));
					 if(!user.getName().toString().equals(name)){
						 names += Functions.showMemberName(Long.parseLong(StringUtil.filterNullObject(fieldUsers[i])))+"、";
					 }
				}
			}
			if(!"".equals(names)){
				names = names.substring(0, names.length()-1);
			}
		}
		return names;
	}
	/**
	 * Same selection as getNoRangeUser but returns ids, compares the current user by id, and
	 * always adds a leading comma. User 7 alone gives ",7", and no one gives ",".
	 */
	public String getNoRangeUserId(String fieldIdStr,String formDataId,String sendUser) throws BusinessException {
		String sendUsers[] = sendUser.split(",");
		String ids = "";
		String fieldUserStr = getMentionedUsers(formDataId,fieldIdStr);
		if(!"".equals(fieldUserStr)){
			String fieldUsers[] = fieldUserStr.split(",");
			for(int i=0;i < fieldUsers.length;i++){
				boolean inSendList = false;
				for(int j = 0;j < sendUsers.length;j++){
					if(sendUsers[j].equals(StringUtil.filterNullObject(fieldUsers[i]))){
						inSendList = true;
					}
				}
				if(!inSendList){
					String curUserid = StringUtil.filterNullObject(AppContext.currentUserId());
					if(!curUserid.equals(StringUtil.filterNullObject(fieldUsers[i]))){
						ids += StringUtil.filterNullObject(fieldUsers[i])+",";
					}
				}
			}
			if(!"".equals(ids)){
				ids = ids.substring(0, ids.length()-1);
			}
		}
		return ","+ids;
	}
	
	
	/**
	 * An empty formDataId is looked up as -1.
	 */
	@Override
	public String getMentionedUsers(String formDataId, String fieldIdStr)
			throws BusinessException {
		Long formdataid = Strings.isEmpty(formDataId)?-1:Long.parseLong(formDataId);
		return planMentionedUserManager.getMentionedUserByForm(formdataid, fieldIdStr);
	}
	/**
	 * Parses mentionInfo as records joined by "!", each shaped "recordId:user,user#fields".
	 * Example: "11:5,7#f1!12:8" gives rows (11,5,f1), (11,7,f1) and (12,8,f1), because fields
	 * carries over to records with no "#" part. A record without exactly one colon gets no users
	 * and adds nothing.
	 */
	public void saveMentionInfo(String formId,String planId,String mentionInfo) throws BusinessException{
		if(Strings.isNotEmpty(mentionInfo)){
			String fields = "";
			Long plan_Id = Long.parseLong(planId);
			Long form_Id = Long.parseLong(formId);
			List<PlanMentionedUser> pmusers = new ArrayList<PlanMentionedUser>();
			String records[] = mentionInfo.split("!");
			
			for (int i = 0; i < records.length; i++) {
				String repeats[] = records[i].split("#");
				if(repeats.length>0){
					if (repeats.length == 2) {
						fields = repeats[1];
					}
		            String recordIdAndUsers[] = repeats[0].split(":");
		            String record="";
		            Long recordId=-1L;
		            String users="";
		            if (recordIdAndUsers.length==2) {
		                record = recordIdAndUsers[0];
		                recordId = Long.parseLong(record);
		                users = recordIdAndUsers[1];
		            }
		            if(!"".equals(users)){
		                String user[] =users.split(",");
		                for( int j=0;j<user.length;j++){
		                    if(!"".equals(user[j])){
		                        PlanMentionedUser pmu = new PlanMentionedUser();
		                        pmu.setIdIfNew();
		                        pmu.setRefFormId(form_Id);
		                        pmu.setRefPlanId(plan_Id);
		                        pmu.setRefRecordId(recordId);
		                        pmu.setRefUserId(Long.parseLong(user[j]));
		                        pmu.setRefFieldId(fields);
		                        pmusers.add(pmu);
		                    }
		                }
		            }
				}
			}
			if(!pmusers.isEmpty()){
				this.planMentionedUserManager.insertPlanRelevantUser(pmusers);
			}
		}
	}

	/**
	 * Fills ffrepeatList with getRepeatList's result, passing only subTableName and curPlanId; no
	 * formId, field name or user filter is given.
	 */
	@Override
	public void getReferTomeList(Map requestMap) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		FlipInfo fi = new FlipInfo();
		params.put("subTableName", requestMap.get("subTableName"));
		params.put("curPlanId", requestMap.get("curPlanId"));
		AppContext.putRequestContext("ffrepeatList",getRepeatList(fi, params));
	}
	
	/**
	 * Lists form sub-table rows that mention the current user. It reads the plans that mention the
	 * user and narrows them with the refer-me config and userIds. It then fetches the mentioned
	 * record ids in those plans and loads those rows with the requested fields plus id and
	 * formmain_id. Finally it attaches plan title and sender, orders the rows by the plan list,
	 * and pages them in memory.
	 */
	@Override
	public FlipInfo getRepeatList(FlipInfo fi, Map<String, Object> params)
			throws BusinessException {
		Long refFormId = ParamUtil.getLong(params,"formId");
		String subTableName = ParamUtil.getString(params,"subTableName");
		String fieldName = ParamUtil.getString(params,"descFieldName");
		// The field list is getPlanField's result with "id,formmain_id" appended directly and
		// split on commas.
		String fields[] = (planMentionedUserManager.getPlanField(refFormId,fieldName)+"id,"+"formmain_id").split(",");
		Long userId = Long.valueOf(AppContext.currentUserId());
		String userIds = (String) params.get("userIds");
		List<Long> idsArray = new ArrayList<Long>();
		if (StringUtils.isNotBlank(userIds)) {
			String[] ids = userIds.split(",");
			for (String id : ids) {
				idsArray.add(Long.valueOf(Long.parseLong(id)));
			}
		}
		// 获取所有@当前用户的计划id
		List<Long> allReferMePlanids = planMentionedUserDao.getPlanIdByUserId(userId);
		// 获取所有关联计划
		List<PlanBO> plans = getAllRefAndMentionPlanList(allReferMePlanids,
				getReferenceConfigByUserIdForReferMe(AppContext.currentUserId()), idsArray);
		List<Long> selectedPlanIds = new ArrayList<Long>();
		for (int i = 0; i < plans.size(); i++) {
			selectedPlanIds.add(plans.get(i).getId());
		}

		Long[] recordids = planMentionedUserManager.getRecordid(userId, selectedPlanIds);
		List<FormDataBean> fdbs = Collections.emptyList();
		// No records means no form query and an empty list.
		if (ArrayUtils.isNotEmpty(recordids)) {
			fdbs = formApi4Cap3.selectDataById(recordids, subTableName, fields);
		}
		List<PlanMentionedUserBO> pmbList = new ArrayList<PlanMentionedUserBO>();
		for (int i = 0; i < fdbs.size(); i++) {
			PlanMentionedUserBO pmb = new PlanMentionedUserBO();
			pmb.setId(StringUtil.filterNullObject(fdbs.get(i).getFieldValue("id")));
			Long formmainId = Long.parseLong(StringUtil.filterNullObject(fdbs.get(i).getFieldValue("formmain_id")));
			pmb.setFormmainId(formmainId);
			FormInteractiveUtil.setPlanMentionedFields(fields, fdbs.get(i), pmb);
			Long planId = planMentionedUserManager.getPlanIdByRecordId(pmb.getId());
			Plan plan = selectById(planId);
			String planTitle = plan.getTitle();
			String senderName = Functions.showMemberName(plan.getCreateUserId());
			Long senderId = plan.getCreateUserId();
			pmb.setFormId(refFormId);
			pmb.setPlanId(planId);
			pmb.setPlanTitle(planTitle);
			pmb.setSenderId(senderId);
			pmb.setSenderName(senderName);
			pmb.setSubTableName(subTableName);
			pmbList.add(pmb);
		}
		// 让查询结果按照计划列表中的顺序来排列
		List<PlanMentionedUserBO> seqPmbList = new ArrayList<PlanMentionedUserBO>();
		// Rows are emitted in plan-list order; a row whose plan is not in that list is dropped.
		for (int k = 0; k < plans.size(); k++) {
			for (PlanMentionedUserBO temppmb : pmbList) {
				if (temppmb.getPlanId().longValue() == plans.get(k).getId().longValue()) {
					seqPmbList.add(temppmb);
				}
			}
		}
		DBAgent.memoryPaging(seqPmbList, fi);
		return fi;
	}
	
	/**
	 * An empty id gives false; a non-numeric one throws.
	 */
	@Override
	public boolean isPlanExist(String planIdStr) throws BusinessException {
		boolean isExist = false;
		if (Strings.isNotEmpty(planIdStr)) {
			Plan plan = selectById(Long.parseLong(StringUtil.filterNull(planIdStr)));
			if (plan == null) {
				isExist = false;
			} else {
				isExist = true;
			}
		}
		return isExist;
	}
	
	/**
	 * Returns "absence" when the plan does not exist; otherwise "true" or "false" from
	 * validatePlanView for the current user.
	 */
	@Override
	public String validatePlan(String planId) throws BusinessException {
		boolean isExist = isPlanExist(planId);//判断该计划是否存在
		String msg = "";
		if (isExist) {// 该计划存在则判断当前用户有没有权限查看该计划
			msg = validatePlanView(Long.valueOf(AppContext.currentUserId()), Long.valueOf(planId)) ? "true" : "false";
		} else {
			msg = "absence";
		}
		return msg;
	}

	 public PlanMentionedUserManager getPlanMentionedUserManager() {
        return planMentionedUserManager;
    }

    public void setPlanMentionedUserManager(PlanMentionedUserManager planMentionedUserManager) {
        this.planMentionedUserManager = planMentionedUserManager;
    }
	public MainbodyManager getCtpMainbodyManager() {
		return ctpMainbodyManager;
	}

	public void setCtpMainbodyManager(MainbodyManager ctpMainbodyManager) {
		this.ctpMainbodyManager = ctpMainbodyManager;
	}

	public void setPortalApi(PortalApi portalApi) {
		this.portalApi = portalApi;
	}

	public void setPlanRefRelationDao(PlanRefRelationDao planRefRelationDao) {
		this.planRefRelationDao = planRefRelationDao;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public void setCalendarApi(CalendarApi calendarApi) {
		this.calendarApi = calendarApi;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setPlanRefRelationManager(PlanRefRelationManager planRefRelationManager) {
		this.planRefRelationManager = planRefRelationManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setWebmailApi(WebmailApi webmailApi) {
		this.webmailApi = webmailApi;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setContentTemplateManager(ContentTemplateManager contentTemplateManager) {
		this.contentTemplateManager = contentTemplateManager;
	}

	public void setPlanDao(PlanDao planDao) {
		this.planDao = planDao;
	}

	public void setPlanSummaryDao(PlanSummaryDao planSummaryDao) {
		this.planSummaryDao = planSummaryDao;
	}

	public void setPlanRelevantUserDao(PlanRelevantUserDao planRelevantUserDao) {
		this.planRelevantUserDao = planRelevantUserDao;
	}

	public void setPlanReferenceConfigDao(PlanReferenceConfigDao planReferenceConfigDao) {
		this.planReferenceConfigDao = planReferenceConfigDao;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setCtpCommentManager(CommentManager ctpCommentManager) {
		this.ctpCommentManager = ctpCommentManager;
	}

	public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}

	public void setTaskmanageApi(TaskmanageApi taskmanageApi) {
		this.taskmanageApi = taskmanageApi;
	}

	public void setIndexApi(IndexApi indexApi) {
		this.indexApi = indexApi;
	}

	public void setPartitionManager(PartitionManager partitionManager) {
		this.partitionManager = partitionManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
	
    public void setCustomizeManager(CustomizeManager customizeManager) {
        this.customizeManager = customizeManager;
    }
	/**
	 * Returns true for every plan.
	 */
	public boolean isShowIndexSummary(Long id, Map<String, String> extendProperties)
			throws BusinessException {
		return true;
	}

	/**
	 * Only published and summarized plans are returned for the given members, statuses and time
	 * range.
	 */
	@Override
	public List<Map<String, Object>> findPartPlanByMembers(List<Long> memberId, Date startDate, Date endDate,
			List<String> states) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", memberId);
		params.put("planStatus", states);
		params.put("startTime", startDate);
		params.put("endTime", endDate);
		params.put("publishStatus", new String[] { PlanPublishStatusEnum.published.getValue(), PlanPublishStatusEnum.summarized.getValue() });

		return this.planDao.findPartPlanByMembers(params);
	}

	/**
	 * Same filter as findPartPlanByMembers, plus the current user id, which the DAO receives as
	 * currentUserId.
	 */
	@Override
	public List<Map<String, Object>> findOtherPlanByMembers(List<Long> memberIds, Date startDate, Date endDate, List<String> states) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", memberIds);
		params.put("planStatus", states);
		params.put("startTime", startDate);
		params.put("endTime", endDate);
		params.put("currentUserId", AppContext.currentUserId());
		params.put("publishStatus", new String[] { PlanPublishStatusEnum.published.getValue(), PlanPublishStatusEnum.summarized.getValue() });

		return this.planDao.findOtherPlanByMembers(params);
	}
	
	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	/**
	 * A blank type is ignored. Otherwise it is stored per user under plan_view_type, which
	 * getCustomPlanViewType reads back.
	 */
	@Override
	public void saveCustomPlanViewType(String type) {
		if(StringUtils.isNotBlank(type)) {
			customizeManager.saveOrUpdateCustomize(AppContext.currentUserId(), "plan_view_type", type);
		}
	}

	@Override
	public String getCustomPlanViewType() {
		String viewType = customizeManager.getCustomizeValue(AppContext.currentUserId(), "plan_view_type");
		return viewType;
	}

	
}
