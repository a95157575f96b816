/*
 * Manages work plans from creation to deletion. It keeps each plan's relevant-user rows (the
 * creator plus recipients), its mention rows, its reference relations, its attachments and its
 * full-text index entry in step with the plan row. Most write paths follow one order: store the
 * plan row first, because every later step needs its id; then rebuild relevant users; then
 * references, the index, notifications and the app log. Page-preparation methods fill the request
 * context for the new, edit, detail and summary views. The class also implements IndexEnable, so
 * the indexer can pull a plan's body, form values, summaries, replies and owners through
 * getIndexInfo. The only shared mutable state is allRefPlanList, a reference-plan cache rebuilt
 * under the instance lock.
 */
package com.rentedex.apps.plan.manager;

import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.apps.collaboration.manager.CollaborationService;
import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.apps.plan.bo.PlanMentionedUserBO;
import com.rentedex.apps.plan.bo.SimplePlanBO;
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
import com.rentedex.apps.plan.event.PlanEvent;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanMentionedUser;
import com.rentedex.apps.plan.po.PlanRefRelation;
import com.rentedex.apps.plan.po.PlanReferenceConfig;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.plan.po.PlanSummary;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.ContentConfig;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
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
import com.rentedex.ctp.common.usermessage.MessageUtil;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.service.FormCacheManager;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.form.service.FormService;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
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
import com.rentedex.v3x.project.domain.ProjectPhaseEvent;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.project.manager.ProjectPhaseEventManager;
import com.rentedex.v3x.project.webmodel.ProjectCompose;
import com.rentedex.v3x.webmail.domain.MailBoxCfg;
import com.rentedex.v3x.webmail.manager.MailBoxManager;
import com.rentedex.v3x.webmail.manager.WebMailManager;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class PlanManagerImpl implements PlanManager, IndexEnable {
    private static final Log logger = LogFactory.getLog(PlanManagerImpl.class);

    /**
     * Set from the userIds argument each time getPlansForRefrence runs a query whose isall value
     * is not "true". Because it is an instance field, every caller of this bean shares it.
     */
    private String ids = "";

    private PlanDao planDao;

    private PlanRelevantUserDao planRelevantUserDao;

    private PlanSummaryDao planSummaryDao;

    private AttachmentManager attachmentManager;

    private CommentManager commentManager;

    private ProjectManager projectManager;

    private ProjectPhaseEventManager projectPhaseEventManager;

    private ContentTemplateManager contentTemplateManager;

    private WebMailManager webMailManager;

    private PlanRefRelationManager planRefRelationManager;

    private TemplateManager templateManager;

    private OrgManager orgManager;

    private TaskInfoManager taskInfoManager;

    private PlanReferenceConfigDao planReferenceConfigDao;

    private AppLogManager appLogManager;

    private UserMessageManager userMessageManager;

    private IndexManager indexManager;

    private PartitionManager partitionManager;

    private FileManager fileManager;

    private FormManager formManager;

    private FileToExcelManager fileToExcelManager;

    private PlanRefRelationDao planRefRelationDao;

    private SpaceManager spaceManager;

    private CalEventManager calEventManager;

    private MainbodyManager ctpMainbodyManager;

    private PlanMentionedUserManager planMentionedUserManager;

    private PlanMentionedUserDao planMentionedUserDao;

    private FormCacheManager formCacheManager;

    /**
     * Reference-plan cache shared by all callers of this instance. initAllRefPlanList rebuilds it
     * under the instance lock, and getPlansForRefrence reads it inside the same lock and copies it
     * before filtering. A later rebuild therefore cannot change a list that is being paged.
     */
    private List<SimplePlanBO> allRefPlanList;

    /**
     * The accessors below are injection points. Each collaborator stays null until its setter
     * runs, and the methods of this class call them without null checks, so all of them must be
     * wired before use.
     */
    public FormCacheManager getFormCacheManager() {
        return formCacheManager;
    }

    public void setFormCacheManager(FormCacheManager formCacheManager) {
        this.formCacheManager = formCacheManager;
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

    public void setSpaceManager(SpaceManager spaceManager) {
        this.spaceManager = spaceManager;
    }

    public void setPlanRefRelationDao(PlanRefRelationDao planRefRelationDao) {
        this.planRefRelationDao = planRefRelationDao;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }

    public void setFormManager(FormManager formManager) {
        this.formManager = formManager;
    }

    public void setCalEventManager(CalEventManager calEventManager) {
        this.calEventManager = calEventManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setPlanRefRelationManager(
            PlanRefRelationManager planRefRelationManager) {
        this.planRefRelationManager = planRefRelationManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setWebMailManager(WebMailManager webMailManager) {
        this.webMailManager = webMailManager;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public void setContentTemplateManager(
            ContentTemplateManager contentTemplateManager) {
        this.contentTemplateManager = contentTemplateManager;
    }

    public void setProjectPhaseEventManager(
            ProjectPhaseEventManager projectPhaseEventManager) {
        this.projectPhaseEventManager = projectPhaseEventManager;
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

    public void setPlanReferenceConfigDao(
            PlanReferenceConfigDao planReferenceConfigDao) {
        this.planReferenceConfigDao = planReferenceConfigDao;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setCommentManager(CommentManager commentManager) {
        this.commentManager = commentManager;
    }

    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
        this.taskInfoManager = taskInfoManager;
    }

    public void setIndexManager(IndexManager indexManager) {
        this.indexManager = indexManager;
    }

    public void setPartitionManager(PartitionManager partitionManager) {
        this.partitionManager = partitionManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    /**
     * Lists plans for the "my plans" grid. Request values arrive as strings and are rewritten in
     * place into the typed values the DAO query expects: a Long user id, a Date range and a list
     * of department ids. Each returned plan is then wrapped in a SimplePlanBO that carries the
     * current user's mention flag and process state.
     */
    @SuppressWarnings("unchecked")
    @Override
    public FlipInfo getMyPlan(FlipInfo fi, Map<String, Object> param) throws BusinessException {
        // An empty argument map falls back to the paging object's own params. If those are empty
        // too, the FlipInfo is returned untouched and no query runs.
        if (param.isEmpty()) {
            param = fi.getParams();
            if (param.isEmpty()) {
                return fi;
            }
        }

        // userId, startTime and endTime are required; a missing key fails with
        // NullPointerException on toString. accountId is removed, so it never reaches the DAO as a
        // filter.
        Long userId = Long.valueOf(param.get("userId").toString());
        param.put("userId", userId);
        param.remove("accountId");
        Date startTime = DateUtil.getByStandard19DateAndTime(param.get("startTime")
                .toString());
        Date endTime = DateUtil.getByStandard19DateAndTime(param.get("endTime")
                .toString());
        param.put("startTime", startTime);
        param.put("endTime", endTime);
        // Fixed to true here, so a mention lookup runs for every listed plan.
        boolean isShowMentioned = true;
        // A userType of 5 is removed from the map, so in that case the DAO receives no user-type
        // restriction. Any other value is passed through as given.
        if (param.get("userType") != null
                && Integer.parseInt(param.get("userType").toString()) == 5) {
            param.remove("userType");
        }
        //for 多级部门查询
        if(formatDepId((String)param.get("departmentIds"))==null){
            param.remove("departmentIds");
        }else{
            List<Long> departmentId=formatDepId((String)param.get("departmentIds"));
            param.put("departmentIds", departmentId);
        }

        // Empty strings for spender and replyStatus are removed, so they are not applied as
        // filters that match an empty value.
        if (param.get("spender") != null && "".equals(param.get("spender").toString())) {
            param.remove("spender");
        }

        if(param.get("replyStatus") != null && "".equals(param.get("replyStatus").toString())){
            param.remove("replyStatus");
        }

        // Each plan costs two more queries, one for the mention flag and one for the process
        // state, so the page size bounds the extra database work.
        List<Plan> planList = planDao.getMyPlanList(fi, param);
        List<SimplePlanBO> simplePlanBoList = new ArrayList<SimplePlanBO>();
        if (planList != null && planList.size() > 0) {
            for (Plan plan : planList) {
                SimplePlanBO sp = new SimplePlanBO(plan, null);

                if (isShowMentioned) {
                    int isMentioned = planMentionedUserDao.getMentioned(plan.getId(), userId);
                    sp.setIsMentioned(isMentioned);
                }

                // isProcessed returns 0 when the DAO reports no state, and that value is shown as
                // 2, so the grid never receives 0. Example: a plan the user has no process value
                // for is listed with process 2.
                int process = isProcessed(plan.getId(), userId);
                if (process == 0) {
                    process = 2;
                }
                sp.setProcess(process);
                simplePlanBoList.add(sp);
            }
        }

        // The page data becomes the BO list, while the total set by the DAO paging query is kept.
        fi.setData(simplePlanBoList);

        // The total is cached in the session only when a user is logged in; calls without a
        // session user skip it.
        if (AppContext.getCurrentUser() != null) {
            AppContext.putSessionContext("planListCount", fi.getTotal());
        }

        return fi;
    }

    /**
     * Turns a comma-separated department id string into a list for a department filter. An entry
     * ending in "|1" contributes only its own id. Any other entry contributes its id plus its
     * child departments from OrgManager (called with false). Example: "5|1,7" gives [5, 7]
     * followed by the children of 7. Null or empty input returns null, which getMyPlan treats as
     * "no department filter".
     */
    private List<Long > formatDepId(String depIdStr){
        if(depIdStr == null || "".equals(depIdStr)){
            return null;
        }
        List<Long>  depList=new ArrayList<Long>();
        String[] depIds=depIdStr.split(",");
        for(int i=0;i<depIds.length;i++){
            if(depIds[i].endsWith("|1")){
                // Only the literal suffix "|1" is stripped. An entry such as "5|2" is passed to
                // the other branch, where Long.parseLong fails on it.
                depList.add(Long.parseLong(depIds[i].replace("|1", "")));
            }else{
                // This parse is outside the try, so a non-numeric entry throws
                // NumberFormatException to the caller. The catches below cover only the child
                // lookup; their errors are logged and leave just the parent id in the list.
                depList.add(Long.parseLong(depIds[i]));
                try {
                    List<V3xOrgDepartment> childDepartments = orgManager.getChildDepartments(Long.parseLong(depIds[i]),
                            false);

                    for (V3xOrgDepartment childDepartment : childDepartments) {
                        depList.add(childDepartment.getId());
                    }
                }catch(NumberFormatException e){
                    logger.error(e.getLocalizedMessage(),e);
                }catch (BusinessException e){
                    logger.error(e.getLocalizedMessage(),e);
                }
            }
        }
        return depList;
    }

    /**
     * The project queries delegate to the DAO; in the size variant, size is passed through to
     * findByProjectId as its limit.
     */
    @Override
    public List<Plan> getProjectPlan(Long projectId, Long phaseId) {
        return planDao.findByProjectId(projectId, phaseId);
    }

    @Override
    public List<Plan> getProjectPlan(Long projectId, Long phaseId, int size) {
        return planDao.findByProjectId(projectId, phaseId, size);
    }

    @Override
    public List<Plan> getProjectPlanByCondition(String condition, Long projectId, Long phaseId,
            Map<String, Object> paramMap) {
        return planDao.findByProjectCondition(condition, projectId, phaseId, paramMap);
    }

    /**
     * Creates a plan and everything attached to it: the plan row, a project phase link, the
     * creator and recipient rows, reference relations, a collaboration event, notifications and an
     * app log. The order matters: every later step uses the id produced by insertPlan, and
     * firePlanEvent reads back the relevant-user rows written before it. Returns the new plan id.
     */
    @Override
    public Long savePlan(SimplePlanBO planBO, Map<String, Object> map) throws BusinessException {
        // -1 and "" stand for an unknown sender when there is neither a session user nor creator
        // data on the BO. They are then written as the creator id and used as the message sender.
        Long currentUserId = -1L;
        String currentUserName = "";
        Long accountId = -1L;

        if (AppContext.getCurrentUser() != null) {
            currentUserId = AppContext.currentUserId();
            currentUserName = AppContext.currentUserName();
            accountId = AppContext.currentAccountId();
        } else {
            // Without a session user, the creator comes from the BO only when both its id and a
            // non-empty name are present. The account id is taken separately whenever the BO has
            // one.
            if (planBO.getCreateUserId() != null
                    && !StringUtil.checkNull(planBO.getCreateUserName())) {
                currentUserId = planBO.getCreateUserId();
                currentUserName = planBO.getCreateUserName();
            }

            if (planBO.getAccountId() != null) {
                accountId = planBO.getAccountId();
            }
        }

        // The creator, account and create time are set first, and toPlan then copies the form
        // values onto the same object. insertPlan stores that merged row and fills in the id used
        // by every step below.
        Plan plan = new Plan();
        plan.setCreateUserId(currentUserId);
        plan.setRefAccountId(accountId);
        plan.setCreateTime(new Date());
        // 插入Plan表中，生成主键
        planDao.insertPlan(planBO.toPlan(plan));

        // Only plans whose BO status differs from draft are indexed. Index errors are logged and
        // swallowed, so a failing search index never aborts the save.
        if (!planBO.getPublishStatus().equals(PlanPublishStatusEnum.draft.getValue())) {
            // 新增计划全文检索
            try {
                if (AppContext.hasPlugin("index")) {
                    indexManager.add(plan.getId(), Integer.valueOf(ApplicationCategoryEnum.plan.getKey()));
                }
            } catch (Exception e) {
                logger.error("新增计划[id=" + plan.getId() + "]全文检索信息时出现异常：", e);
            }
        }

        // null or -1 means no related project. Otherwise a phase event links the plan to the
        // project's current phase. A project id that getProject cannot resolve fails with
        // NullPointerException on getPhaseId.
        if (planBO.getRelateProject() != null && planBO.getRelateProject() != -1) {
            ProjectSummary projectSummary = projectManager.getProject(planBO.getRelateProject());

            ProjectPhaseEvent projectPhaseEvent = new ProjectPhaseEvent(Integer.valueOf(ApplicationCategoryEnum.plan.getKey()),
                    plan.getId(), Long.valueOf(projectSummary.getPhaseId()));
            projectPhaseEventManager.save(projectPhaseEvent);
        }

        // 然后保存其相关人员，默认自己是第一个发送者
        PlanRelevantUser relevantUser = new PlanRelevantUser();
        // The creator row is written apart from the BO recipients, with type creator and a display
        // name resolved through Functions.showMemberName at save time.
        relevantUser.setRefUserId(currentUserId);
        relevantUser.setType(PlanUserTypeEnum.creator.getValue());
        relevantUser.setRefUserName(Functions.showMemberName(currentUserId));
        relevantUser.setPlan(plan);
        relevantUser.setNewId();
        planRelevantUserDao.insertPlanRelevantUser(relevantUser);

        // 然后保存PlanBO中的RelUser
        List<PlanRelevantUser> relevantUsers = planBO.toReUser(plan);
        planRelevantUserDao.insertPlanRelevantUsers(relevantUsers);

        // 保存计划关联关系
        String isRelation = ParamUtil.getString(map, "isRelation");
        if (isRelation != null) {
            planRefRelationManager.insertPlanRefRelations(map, plan, plan);
        }

        // Must follow both relevant-user inserts, because firePlanEvent looks up the current
        // user's relation type and the recipient list from the stored rows.
        firePlanEvent(plan, currentUserId);

        // 1、若表单中不存在提到字段，认为所有人均未提到，各发各的消息。
        // 2、若存在提到字段，且字段提到了相关人员，那么该相关人员可收到提到消息，没有提到的人收到“新增计划”消息
        String formDataId = ParamUtil.getString(map, "formDataId");
        // With form data, recipients are split by whether a form field mentions them. Example:
        // mentioned ids "11,22" with recipients 11 and 33 put 11 in the mentioned group
        // (plan.sendAndMention) and 33 in the other (plan.send). When no one is mentioned, the
        // string splits to a single empty element, nothing matches, and every recipient gets
        // plan.send.
        if (formDataId != null && !"".equals(formDataId)) {
            String fieldIdStr = ParamUtil.getString(map, "fieldIdStr");
            String fieldUsers = "";
            fieldUsers = getMentionedUsers(formDataId, fieldIdStr);

            String[] fielduserids = fieldUsers.split(",");

            List<PlanRelevantUser> mentionendUsers = new ArrayList<PlanRelevantUser>();
            List<PlanRelevantUser> noMentionendUsers = new ArrayList<PlanRelevantUser>();

            // 将重点关注人员分为两组：有被提及的和无被提及的，分别发送提及和新增计划消息。
            for (int i = 0; i < relevantUsers.size(); i++) {
                boolean isMetion = false;
                for (int j = 0; j < fielduserids.length; j++) {
                    // The check compares the decimal strings of the ids, so a mentioned entry with
                    // spaces or leading zeros does not match its user.
                    if (fielduserids[j].toString().equals(
                            relevantUsers.get(i).getRefUserId().toString())) {
                        isMetion = true;
                    }
                }

                if (isMetion) {
                    mentionendUsers.add(relevantUsers.get(i));
                } else {
                    noMentionendUsers.add(relevantUsers.get(i));
                }
            }
            //计划为草稿状态，不发消息。
            if (Integer.valueOf(plan.getPublishStatus())
                    .intValue() <= Integer.valueOf(PlanPublishStatusEnum.draft.getValue()).intValue()) {
            } else {
                // Publish status is compared numerically against the draft value, so any status at
                // or below draft sends nothing, and a non-numeric status string throws
                // NumberFormatException. Each group is sent only when non-empty, and
                // getReciverList removes the sender from it.
                if (!noMentionendUsers.isEmpty()) {
                    userMessageManager.sendSystemMessage(new MessageContent("plan.send", plan.getTitle(),
                            currentUserName), ModuleType.plan.getKey(),
                            currentUserId, getReciverList(noMentionendUsers, plan, currentUserId), plan.getType());
                }

                if (!mentionendUsers.isEmpty()) {
                    userMessageManager.sendSystemMessage(new MessageContent("plan.sendAndMention", plan.getTitle(),
                            currentUserName), ModuleType.plan.getKey(),
                            currentUserId, getReciverList(mentionendUsers, plan, currentUserId), plan.getType());
                }
            }
        } else {
            //计划为草稿状态，不发消息。
            if (Integer.valueOf(plan.getPublishStatus())
                    .intValue() <= Integer.valueOf(PlanPublishStatusEnum.draft.getValue()).intValue()) {
            } else {
                // Without form data, every BO recipient except the sender receives plan.send once
                // the status is past draft.
                userMessageManager.sendSystemMessage(new MessageContent("plan.send", plan.getTitle(),
                        currentUserName), ModuleType.plan.getKey(),
                        currentUserId, getReciverList(relevantUsers, plan, currentUserId), plan.getType());
            }
        }

        // The app log needs the session user object, so plans created without a logged-in user are
        // saved and announced but not logged.
        if (AppContext.getCurrentUser() != null) {
            AppLogAction appLogAction = AppLogAction.Plan_New;
            appLogManager.insertLog(AppContext.getCurrentUser(), appLogAction, AppContext.getCurrentUser()
                    .getName(), plan.getTitle());
        }

        return plan.getId();
    }

    /**
     * Builds one receiver per relevant user, skipping the sender. Each receiver links to the plan
     * with the message.link.plan.send key, whatever message it accompanies. Duplicate user ids in
     * the input give duplicate receivers. Example: users [7, 9, 7] with sender 9 give two
     * receivers for 7.
     */
    private List<MessageReceiver> getReciverList(List<PlanRelevantUser> relevantUsers, Plan plan, Long currentUserId) {
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        for (PlanRelevantUser relevantUser : relevantUsers) {
            // A null refUserId on any row fails here with NullPointerException.
            if(!relevantUser.getRefUserId().equals(currentUserId))
            receivers.add(new MessageReceiver(plan.getId(), relevantUser.getRefUserId(),"message.link.plan.send", plan.getId()));
        }
        return receivers;
    }

    @Override
    public List<Plan> getSenderOrMemberPlan(Long memberId, Long senderId) throws BusinessException {
        return planDao.findByMemberIdAndSenderId(memberId, senderId);
    }

    @Override
    public List<Plan> getSenderOrMemberPlan(Long memberId, Long senderId, int size) throws BusinessException {
        return planDao.findByMemberIdAndSenderId(memberId, senderId, size);
    }

    /**
     * Deletes a batch of plans given as maps carrying "planId". For each plan it loads the row and
     * its relevant users, removes form content, attachments and index entries, notifies recipients
     * and writes a log. The plan rows, both directions of reference relations, relevant users and
     * mention rows are then removed in bulk after the loop. A session user is required, since the
     * message and log use its name and id.
     */
    @Override
    public void deletePlan(List<HashMap> planBOs) throws BusinessException {
        int size = planBOs.size();
        List<Plan> plans = new ArrayList<Plan>();
        String planIds = "";
        List<Long> planIDList = new ArrayList<Long>();
        for (int i = 0; i < size; i++) {
            // A planId that no longer exists yields null and fails with NullPointerException on
            // getId, before any of that plan's cleanup runs.
            Plan plan = planDao.selectById(Long.valueOf(planBOs.get(i).get("planId").toString()));
            planIDList.add(plan.getId());
            // Builds a comma-joined id string for the bulk deletes at the end. Example: ids 3, 8
            // and 12 give "3,8,12".
            if (i == 0) {
                planIds += plan.getId().toString();
            } else {
                planIds += "," + plan.getId().toString();
            }

            PlanRelevantUser relevantUser = new PlanRelevantUser();
            relevantUser.setPlan(plan);

            // Recipients are read now, before the bulk delete after the loop removes them, so the
            // deletion message still has its receivers.
            List<PlanRelevantUser> relevantUsers = planRelevantUserDao.selectList(relevantUser, null);

            plans.add(plan);
            try {
                // Only form-bodied plans have their content rows removed here. An SQLException
                // aborts the batch as a BusinessException. Plans handled earlier in the loop have
                // by then lost their attachments and been announced as deleted, while no plan row
                // has been removed yet, since that happens after the loop.
                if (plan.getContentType() == MainbodyType.FORM.getKey()) {
                    MainbodyService.getInstance().deleteContentAllByModuleId(ModuleType.plan, plan.getId(), true);
                }
            } catch (SQLException e1) {
                throw new BusinessException(e1);
            }

            attachmentManager.removeByReference(plan.getId());

            // 同时从全文检索中删除该计划的信息
            try {
                if (AppContext.hasPlugin("index")) {
                    indexManager.delete(plan.getId(), Integer.valueOf(ApplicationCategoryEnum.plan.getKey()));
                }
            } catch (Exception e) {
                logger.error("删除计划[id=" + plan.getId() + "]全文检索信息时出现异常：", e);
            }

            // Plans whose numeric publish status is not above draft are deleted silently; only the
            // others trigger plan.del.
            if (Integer.valueOf(plan.getPublishStatus()).intValue() > Integer.valueOf(PlanPublishStatusEnum.draft.getValue()).intValue()) {
                userMessageManager.sendSystemMessage(new MessageContent("plan.del", plan.getTitle(), AppContext.getCurrentUser()
                        .getName()), ApplicationCategoryEnum.plan,
                        AppContext.getCurrentUser().getId(),
                        getReciverList(relevantUsers, plan, Long.valueOf(AppContext.currentUserId())), plan.getType());
            }

            AppLogAction appLogAction = AppLogAction.Plan_Delete;
            appLogManager.insertLog(AppContext.getCurrentUser(), appLogAction, AppContext.getCurrentUser()
                    .getName(), plan.getTitle());
        }
        // Plan rows go first, then both directions of plan-to-plan references, so a plan that
        // referenced a deleted one, or was referenced by it, loses that link.
        planDao.deletePlans(plans);

        // 删除计划关联关系
        planRefRelationManager.deleteSourceBytoIds(planIDList);
        planRefRelationManager.deleteSourceBysourceIds(planIDList);

        // 删除相关人员关联表中的人员
        planRelevantUserDao.deleteReleUsersByPlans(planIds);
        planMentionedUserManager.deletePlansRelevantUser(planIds); // 删除提到表中的相关人员

    }

    @Override
    public Plan selectById(Long planId) {
        return planDao.selectById(planId);
    }

    /**
     * Query by example: a Plan stub carrying only the id selects every relevant-user row of that
     * plan, the creator row included.
     */
    @Override
    public List<PlanRelevantUser> getRelevantUsersByPlanId(Long planId) {
        PlanRelevantUser relevantUser = new PlanRelevantUser();
        Plan plan = new Plan();
        plan.setId(planId);
        relevantUser.setPlan(plan);
        List<PlanRelevantUser> relevantUsers = planRelevantUserDao.selectList(relevantUser, null);
        return relevantUsers;
    }

    @Override
    public int getRefType(long planId, long refUserId) {
        return planDao.getRefType(planId, refUserId);
    }

    /**
     * Saves edits to an existing plan and returns its id, or -1 when the id is unknown. The plan
     * row is updated first. The relevant-user rows are then deleted and rebuilt from the BO with
     * the viewed state restored, references and the index are refreshed, and recipients get an
     * update, send or mention message. Requires a session user.
     */
    @Override
    public Long updatePlanForBO(SimplePlanBO planBO, Map<String, Object> map) throws BusinessException {
        Plan plan = planDao.selectById(Long.valueOf(planBO.getPlanId()));
        if (plan == null) {
            return -1L;
        } else {
            //如果计划格式由表单模板改成其他格式，删除关联关系
            if (plan.getContentType() == MainbodyType.FORM.getKey() && planBO.getContentType() != MainbodyType.FORM.getKey()) {
                List<Long> planIds = new ArrayList<Long>();
                Long planId = Long.parseLong(planBO.getPlanId());
                planIds.add(planId);
                planRefRelationManager.deleteSourceBytoIds(planIds);
                planRefRelationManager.deleteSourceBysourceIds(planIds);
            }

            // A snapshot taken before any field changes, so insertPlanRefRelations gets the old
            // values alongside the new ones. If cloning fails the snapshot stays null, the error
            // is only logged, and the update continues.
            Plan oldPlan = null;
            try {
                oldPlan = (Plan) BeanUtils.cloneBean(plan);
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
            }

            // Both sides are checked with endsWith against the status values. A draft that is
            // published, or a draft saved again as a draft, gets a fresh create time. The create
            // time of a draft therefore follows its latest save and then the moment it is
            // published.
            if ((planBO.getPublishStatus().endsWith(PlanPublishStatusEnum.published.getValue()) && plan
                    .getPublishStatus().endsWith(PlanPublishStatusEnum.draft.getValue()))
                    || (planBO.getPublishStatus().endsWith(
                            PlanPublishStatusEnum.draft.getValue()) && plan.getPublishStatus()
                            .endsWith(PlanPublishStatusEnum.draft.getValue()))) {
                plan.setCreateTime(new Date());
            }

            // This reads the stored status before toPlan applies the new one. Example: a draft
            // being published gets a new create time above but no update time here, while an
            // already published plan being edited gets an update time.
            if (!plan.getPublishStatus().endsWith(PlanPublishStatusEnum.draft.getValue())) {
                plan.setUpdateTime(new Date());
            }

            if (planBO.getRelateProject() != null && planBO.getRelateProject() != -1) {
                ProjectSummary projectSummary = projectManager.getProject(planBO.getRelateProject());

                ProjectPhaseEvent projectPhaseEvent = new ProjectPhaseEvent(Integer.valueOf(ApplicationCategoryEnum.plan.getKey()),
                        plan.getId(), Long.valueOf(projectSummary.getPhaseId()));
                projectPhaseEventManager.save(projectPhaseEvent);
            }

            // toPlan copies the BO values onto the loaded entity that already carries the times
            // set above, and updatePlan stores the merged object.
            planDao.updatePlan(planBO.toPlan(plan));

            // 先记下已查看的相关人员，重建相关人员后恢复其查看状态
            List<PlanRelevantUser> planViewedRelevantUsers = planRelevantUserDao.selectPlanRelevantUserListByProcess(Long.valueOf(planBO.getPlanId()),
                    2);
            planRelevantUserDao.deleteReleUsersByPlanId(Long.valueOf(planBO.getPlanId()));
            PlanRelevantUser relevantUser = new PlanRelevantUser();
            // The creator row is rebuilt with the current session user, not with the plan's stored
            // creator id, so a null session user fails here with NullPointerException.
            User user = AppContext.getCurrentUser();
            relevantUser.setRefUserId(user.getId());
            relevantUser.setType(PlanUserTypeEnum.creator.getValue());
            relevantUser.setPlan(plan);
            relevantUser.setNewId();
            planRelevantUserDao.insertPlanRelevantUser(relevantUser);

            List<PlanRelevantUser> relevantUsers = planBO.toReUser(plan);
            planRelevantUserDao.insertPlanRelevantUsers(relevantUsers);

            // A failure while rewriting references is logged and does not stop the update; the
            // plan row and recipients are already saved at this point.
            try {
                planRefRelationManager.insertPlanRefRelations(map, plan, oldPlan);
            } catch (Exception ex) {
                logger.error("更新计划关联关系[id=" + plan.getId() + "]时出现异常：", ex);
            }

            // The captured view state is restored only when at least one user had it, while the
            // reply update below runs on every edit.
            if (CollectionUtils.isNotEmpty(planViewedRelevantUsers)) {
                planRelevantUserDao.updatePlanRelUsersView(planViewedRelevantUsers);
            }
            planRelevantUserDao.updatePlanRelUsersReply(Long.valueOf(planBO.getPlanId()));

            // 更新计划全文检索
            try {
                // Index update errors are logged and never fail the edit.
                if (AppContext.hasPlugin("index")) {
                    indexManager.update(plan.getId(), Integer.valueOf(ApplicationCategoryEnum.plan.getKey()));

                }
            } catch (Exception e) {
                logger.error("更新计划[id=" + plan.getId() + "]全文检索信息时出现异常：", e);
            }

            //1、若表单中不存在提到字段，认为所有人均未提到，各发各的消息。
            //2、若存在提到字段，且字段提到了相关人员，那么该相关人员可收到提到消息，没有提到的人收到“新增计划”消息
            String formDataId = ParamUtil.getString(map, "formDataId");
            if (formDataId != null && !"".equals(formDataId)) {
                String fieldUsers = "";
                String fieldIdStr = ParamUtil.getString(map, "fieldIdStr");
                String formId = ParamUtil.getString(map, "formId");
                String planId = ParamUtil.getString(map, "planId");
                String mentionedInfo = ParamUtil.getString(map, "mentionedInfo");

                fieldUsers = getMentionedUsers(formDataId, fieldIdStr);

                //记录新建人员和提到人员
                String[] fielduserids = fieldUsers.split(",");

                List<PlanRelevantUser> mentionendUsers = new ArrayList<PlanRelevantUser>();
                List<PlanRelevantUser> noMentionendUsers = new ArrayList<PlanRelevantUser>();

                // 将重点关注人员分为两组：有被提及的和无被提及的，分别发送提及和新增计划消息。
                for (int i = 0; i < relevantUsers.size(); i++) {
                    boolean isMetion = false;
                    for (int j = 0; j < fielduserids.length; j++) {
                        if (fielduserids[j].toString().equals(relevantUsers.get(i).getRefUserId().toString())) {
                            isMetion = true;
                        }
                    }
                    if (isMetion) {
                        mentionendUsers.add(relevantUsers.get(i));
                    } else {
                        noMentionendUsers.add(relevantUsers.get(i));
                    }
                }

                //计划为草稿状态，不发消息。
                if (Integer.valueOf(plan.getPublishStatus()).intValue() <= Integer.valueOf(PlanPublishStatusEnum.draft.getValue()).intValue()) {
                } else {
                    // draftToFormal must be exactly "1"; any other value, or none, keeps the
                    // update wording.
                    String draftToFormal = ParamUtil.getString(map, "draftToFormal");

                    String sendMessage = "plan.update";
                    if (draftToFormal != null && "1".equals(draftToFormal)) {
                        sendMessage = "plan.send";
                    }

                    if (!noMentionendUsers.isEmpty()) {
                        userMessageManager.sendSystemMessage(new MessageContent(sendMessage, plan.getTitle(),
                                AppContext.getCurrentUser().getName()), ModuleType.plan.getKey(),
                                AppContext.getCurrentUser().getId(), getReciverList(noMentionendUsers, plan, Long.valueOf(AppContext.currentUserId())), plan.getType());
                    }

                    if (!mentionendUsers.isEmpty()) {
                        // The suffix is appended after the non-mentioned message has gone out, so
                        // the order of these two sends matters.
                        sendMessage += "AndMention";
                        userMessageManager.sendSystemMessage(new MessageContent(sendMessage, plan.getTitle(),
                                AppContext.getCurrentUser().getName()), ModuleType.plan.getKey(),
                                AppContext.getCurrentUser().getId(), getReciverList(mentionendUsers, plan, Long.valueOf(AppContext.currentUserId())), plan.getType());
                    }
                }

                // Mention rows are replaced, not merged: all rows of the plan are deleted and
                // rebuilt from the mentionedInfo string, using the formId and planId taken from
                // the map. This step also runs for drafts.
                planMentionedUserManager.deletePlanRelevantUser(plan.getId());
                saveMentionInfo(formId, planId, mentionedInfo);
            } else {
                //计划为草稿状态，不发消息。
                if (Integer.valueOf(plan.getPublishStatus()).intValue() <= Integer.valueOf(PlanPublishStatusEnum.draft.getValue()).intValue()) {
                } else {
                    String draftToFormal = ParamUtil.getString(map, "draftToFormal");

                    String sendMessage = "plan.update";
                    if (draftToFormal != null && "1".equals(draftToFormal)) {
                        sendMessage = "plan.send";
                    }

                    // Without form data, every BO recipient except the sender receives the chosen
                    // key, and mention rows are left untouched.
                    userMessageManager.sendSystemMessage(new MessageContent(sendMessage, plan.getTitle(), AppContext.getCurrentUser()
                            .getName()), ModuleType.plan.getKey(),
                            AppContext.getCurrentUser().getId(), getReciverList(relevantUsers, plan, Long.valueOf(AppContext.currentUserId())), plan.getType());
                }
            }

            // Every edit that reaches this point is logged with the session user's name and the
            // plan title.
            AppLogAction appLogAction = AppLogAction.Plan_Update;
            appLogManager.insertLog(AppContext.getCurrentUser(), appLogAction, AppContext.getCurrentUser()
                    .getName(), plan.getTitle());
            return plan.getId();
        }
    }

    /**
     * Sets the completion ratio and execution status, persists them, and returns what the DAO
     * update returns. Recipients other than the current user are notified before the row is
     * written, so a failing update still leaves the message sent. Throws when the plan is missing.
     */
    @Override
    public long changeStatus(long id, float rate, String planStatus) throws BusinessException {
        Plan plan = planDao.selectById(id);
        if (plan == null) {
            throw new BusinessException("该计划已不存在！");
        } else {
            plan.setFinishRatio(rate);
            plan.setPlanStatus(planStatus);

            // 发送信息给关联人
            PlanRelevantUser relevantUser = new PlanRelevantUser();
            relevantUser.setPlan(plan);
            List<PlanRelevantUser> relevantUsers = planRelevantUserDao.selectList(relevantUser, null);
            userMessageManager.sendSystemMessage(new MessageContent("plan.updateplanstatus", plan.getTitle(), AppContext
                    .getCurrentUser().getName()), ApplicationCategoryEnum.plan,
                    AppContext.getCurrentUser().getId(), getReciverList(relevantUsers, plan, Long.valueOf(AppContext.currentUserId())), plan.getType());

            return planDao.updatePlan(plan);
        }
    }

    /**
     * Applies a status change and an optional summary in one call. The plan id is read from
     * statusMap when it has entries, else from summaryMap; with both empty it stays -1. A message
     * goes out only when the status or ratio actually changes. A non-blank summary text also saves
     * a PlanSummary and marks the plan summarized.
     */
    @Override
    public void changeStatusAndSummary(Map statusMap, Map summaryMap) throws BusinessException {
        long planId = -1;
        if (statusMap != null && statusMap.size() > 0) {
            planId = Long.valueOf(statusMap.get("planId").toString());
        } else if (summaryMap != null && summaryMap.size() > 0) {
            planId = Long.valueOf(summaryMap.get("planId").toString());
        }

        Plan plan = planDao.selectById(planId);

        if (plan == null) {
            throw new BusinessException("该计划已不存在！");
        } else {
            if (statusMap != null && statusMap.size() > 0) {
                // A blank rate counts as 0. A missing "rate" or "planStatus" key fails with
                // NullPointerException on toString.
                float rate = Float.parseFloat(StringUtil.checkNull(statusMap.get("rate").toString()) ? "0" : statusMap.get("rate").toString());
                String planStatus = statusMap.get("planStatus").toString();
                // A plan with no ratio yet takes the incoming one first, so in that case the
                // comparison below reacts only to a status change.
                if (plan.getFinishRatio() == null) {
                    plan.setFinishRatio(rate);
                }

                // Example: stored status "1" with ratio 50.0, and incoming "1" with 50, sends
                // nothing; an incoming ratio of 60 updates both fields and notifies. The status is
                // compared with endsWith rather than equals.
                if (!plan.getPlanStatus().endsWith(planStatus)
                        || !plan.getFinishRatio().equals(rate)) {
                    plan.setFinishRatio(rate);
                    plan.setPlanStatus(planStatus);

                    // 发送信息给关联人
                    PlanRelevantUser relevantUser = new PlanRelevantUser();
                    relevantUser.setPlan(plan);
                    List<PlanRelevantUser> relevantUsers = planRelevantUserDao.selectList(relevantUser, null);
                    userMessageManager.sendSystemMessage(new MessageContent("plan.updateplanstatus", plan.getTitle(), AppContext
                            .getCurrentUser().getName()), ApplicationCategoryEnum.plan,
                            AppContext.getCurrentUser().getId(), getReciverList(relevantUsers, plan, Long.valueOf(AppContext.currentUserId())), plan.getType());
                }
            }

            String summaryText = "";
            if (summaryMap != null && summaryMap.size() > 0) {
                summaryText = (String) summaryMap.get("summaryText");
            }
            // A blank summary skips the summary path, but the status fields are still stored
            // through updatePlan in the else branch.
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

                // savePlanSummary refreshes the index and sends plan.summary, so recipients are
                // told about the summary before the plan row is marked summarized.
                savePlanSummary(ps);

                plan.setPublishStatus(PlanPublishStatusEnum.summarized.getValue());
                updatePlan(plan);

                try {
                    // Attachments are tied to the summary id rather than the plan id, matching how
                    // getPlanSummarys reads them back. A failure here is only logged.
                    attachmentManager.create(ApplicationCategoryEnum.plan, planId, ps.getId());
                } catch (Exception e) {
                    logger.error(e.getLocalizedMessage(), e);
                }
            } else {
                updatePlan(plan);
            }
        }
    }

    /**
     * Adapts calendar request keys to the names the plan DAO uses: beginDate becomes startTime,
     * endDate becomes endTime, and currentUserID becomes userId. The canceled execution status and
     * the draft publish status are added as parameters for the DAO query. The caller's map is
     * changed in place.
     */
    @Override
    public List<Plan> getPlanForCalendar(Map<String, Object> param) throws BusinessException {
        Long userid = (Long) param.get("currentUserID");
        param.put("startTime", param.get("beginDate"));
        param.put("endTime", param.get("endDate"));
        param.put("userId", userid);
        param.put("planStatus", PlanStatusEnum.canceled.getValue());
        param.put("publishStatus", PlanPublishStatusEnum.draft.getValue());
        param.remove("currentUserID");
        param.remove("beginDate");
        param.remove("endDate");
        return planDao.getPlanForCalendar(param);
    }

    /**
     * Saves a plan summary, then notifies all relevant users of the plan except the sender. A null
     * summary is ignored. The index call here is not wrapped in a try, so an index failure stops
     * the save.
     */
    @Override
    public void savePlanSummary(PlanSummary ps) throws BusinessException {
        if (ps == null) {
            return;
        }

        // 更新计划总结全文检索
        if (AppContext.hasPlugin("index")) {
            indexManager.update(ps.getPlanId(), Integer.valueOf(ApplicationCategoryEnum.plan.getKey()));
        }

        // A new summary gets an id before insert; an existing id is kept.
        if (ps.getId() == null) {
            ps.setIdIfNew();
        }
        planSummaryDao.savePlanSummary(ps);

        Plan plan = planDao.selectById(ps.getPlanId());

        // 发送信息给关联人
        PlanRelevantUser relevantUser = new PlanRelevantUser();
        relevantUser.setPlan(plan);
        List<PlanRelevantUser> relevantUsers = planRelevantUserDao.selectList(relevantUser, null);

        Long userId = -1L;
        String userName = "";
        // The sender is the session user, or else the user recorded on the summary, so summaries
        // saved outside a request still name their author.
        if (AppContext.getCurrentUser() != null) {
            userId = AppContext.currentUserId();
            userName = AppContext.currentUserName();
        } else if (ps != null) {
            userId = ps.getRefUserId();
            userName = ps.getRefUserName();
        }
        userMessageManager.sendSystemMessage(new MessageContent("plan.summary", plan.getTitle(), userName), ApplicationCategoryEnum.plan, userId,
                getReciverList(relevantUsers, plan, userId), plan.getType());
    }

    public void setPlanMentionedUserDao(PlanMentionedUserDao planMentionedUserDao) {
        this.planMentionedUserDao = planMentionedUserDao;
    }

    /**
     * Replaces the attachments stored under the plan's own reference pair (planId, planId) with
     * those AttachmentManager.create builds for the plan. Creation errors are only logged, so the
     * old set may already be gone when the new one fails. hasAttachments is set to true when any
     * attachments remain; an empty result leaves the flag as it was.
     */
    @Override
    public void saveAttachment(Long planId) throws BusinessException {
        attachmentManager.deleteByReference(planId, planId);
        try {
            attachmentManager.create(ApplicationCategoryEnum.plan, planId, planId);
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
        }

        List<Attachment> attachments = attachmentManager.getByReference(planId, planId);
        if (attachments != null && attachments.size() > 0) {
            Plan plan = planDao.selectById(planId);
            plan.setHasAttachments(true);
            planDao.updatePlan(plan);
        }
    }

    @Override
    public Plan getLastPlan(Long userId, String type) throws BusinessException {
        return planDao.getLastPlan(userId, type);
    }

    /**
     * Stores the comment and returns the saved object as JSON for the page.
     */
    @Override
    public String saveComment(Comment comment) throws BusinessException {
        comment = commentManager.insertComment(comment);
        return JSONUtil.toJSONString(comment);
    }

    @Override
    public Map<Integer, Map<Integer, List<Comment>>> getCommentsByPlanId(Long planId) throws BusinessException {
        Map<Integer, Map<Integer, List<Comment>>> map = commentManager.getCommentsWithForward(ModuleType.plan, planId);
        return map;
    }

    /**
     * Loads a plan's summaries and attaches to each a JSON list of its files, looked up by plan id
     * and summary id. A null DAO result is returned as null.
     */
    @Override
    public List<PlanSummary> getPlanSummarys(long planId) {
        List<PlanSummary> list = null;
        list = planSummaryDao.getSummarys(planId);
        if (list != null && list.size() > 0) {
            for (PlanSummary ps : list) {
                List<Attachment> attsList = attachmentManager.getByReference(ps.getPlanId(), ps.getId());
                String attsInfo = JSONUtil.toJSONString(attsList);
                ps.setAttsInfo(attsInfo);
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Null plans are ignored without error.
     */
    @Override
    public void updatePlan(Plan plan) throws BusinessException {
        if (plan != null) {
            planDao.updatePlan(plan);
        }
    }

    /**
     * Publishes a PlanEvent describing the current user's part in the plan. The relation type from
     * the DAO picks the cube action. creator gives plan_sent, stamped with the create time.
     * mainsender gives plan_toLeader_done and subsender gives plan_copyTo_done; both are stamped
     * now and list the current user in others. Any other relation leaves the action and time null,
     * but the event is still fired.
     */
    @Override
    public void firePlanEvent(Plan plan, Long currentUserId) {
        int type = planDao.getRefType(plan.getId(), currentUserId);
        List<PlanRelevantUser> relList = getRelevantUsersByPlanId(plan.getId());

        List<Long> relUserIds = new ArrayList<Long>();
        for (PlanRelevantUser reluser : relList) {
            if (PlanUserTypeEnum.creator.getValue().equals(reluser.getType())) {
                continue;
            } else {
                relUserIds.add(reluser.getRefUserId());
            }
        }

        List<Long> creator = new ArrayList<Long>();
        creator.add(plan.getCreateUserId());

        List<Long> others = new ArrayList<Long>();

        CollaborationCubeEnums ccenum = null;
        Date date = null;

        // The int relation type is turned into a string because the enum values are compared
        // against it as strings.
        String relType =String.valueOf(type);
        if (PlanUserTypeEnum.creator.getValue().equals(relType)) {
            ccenum = CollaborationCubeEnums.plan_sent;
            date = plan.getCreateTime();
        }

        if (PlanUserTypeEnum.mainsender.getValue().equals(relType)) {
            ccenum = CollaborationCubeEnums.plan_toLeader_done;
            others.add(currentUserId);
            date = new Date();
        }

        if (PlanUserTypeEnum.subsender.getValue().equals(relType)) {
            ccenum = CollaborationCubeEnums.plan_copyTo_done;
            others.add(currentUserId);
            date = new Date();
        }

        PlanEvent event = new PlanEvent(this);
        event.setCreator(creator);
        event.setOthers(others);
        event.setCollaborationCubeEnums(ccenum);
        event.setCubeDateTime(date);

        SimplePlanBO planBo = null;
        // A BO that cannot be built is logged, and the event goes out with a null plan.
        try {
            planBo = new SimplePlanBO(plan, relType, 0);
        } catch (BusinessException e) {
            logger.error(e.getLocalizedMessage(),e);
        }
        event.setPlan(planBo);

        EventDispatcher.fireEvent(event);
    }

    /**
     * Pages a department's published plans for the current user, newest start time first. An empty
     * map returns the FlipInfo unchanged. A missing or non-numeric departmentId fails in
     * Long.valueOf.
     */
    @Override
    public FlipInfo getDepartmentPlan(FlipInfo fi, Map<String, Object> param)
            throws BusinessException {
        Long departmentId = 0l;
        if (param.size() > 0) {
            fi.setParams(param);
            String departId = ParamUtil.getString(param, "departmentId");
            departmentId = Long.valueOf(departId);
            param.put("departmentId", departmentId);
            param.put("userId", AppContext.currentUserId());
            // "1" is the publish status passed to this DAO query. The sort is fixed whatever the
            // request asked for.
            param.put("publishStatus", "1");
            fi.setSortField("relUser.plan.startTime");
            fi.setSortOrder("DESC");
            fi = planDao.getDepartmentPlan(fi, param);
            return fi;
        }
        return fi;
    }

    @Override
    public void deleteFromDepPlan(List<Long> idList) {
        // Null means nothing to remove; an empty list is still passed to the DAO.
        if (idList == null)
            return;
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("ids", idList);
        planDao.deleteRelDep(param);
    }

    @Override
    public void updateRelUserProc(Long planId, Long userId) {
        // Null ids are logged and ignored rather than raising, so a bad call leaves the process
        // state unchanged.
        if (planId == null || userId == null) {
            logger.error("当前planID======================"+planId);
            logger.error("当前userId========================"+userId);
            return;
        }else{
            planRelevantUserDao.updateRelUserProc(planId, userId);
        }
    }

    @Override
    public void updateViewedUserProc(Long planId, Long userId)throws BusinessException {
        // Same guard as updateRelUserProc: the viewed state is recorded only when both ids are
        // present.
        if (planId == null || userId == null) {
            logger.error("当前planID======================"+planId);
            logger.error("当前userId========================"+userId);
            return;
        }else{
            planRelevantUserDao.updateViewedUserProc(planId, userId);
        }

    }

    /**
     * Returns the DAO's raw process value; getMyPlan shows 0 as 2, while the reference lists keep
     * 0.
     */
    @Override
    public int isProcessed(Long planId, Long userId) {
        return planRelevantUserDao.getProcesse(planId, userId);
    }

    /**
     * Answers whether an equivalent plan already exists, returning "yes", "false", or the
     * localized template-unusable message when the chosen template is deleted or in state 1. With
     * both a project and a department, any DAO match counts as a repeat. Otherwise
     * isDepartmentPlan and isProjectPlan are true when the found plan has no department or no
     * project. Example: a new plan with a project but no department repeats when a found plan has
     * no department.
     */
    @Override
    public String isPlanRepeated(SimplePlanBO simplePlanBO) throws BusinessException {
        String isRepeat = "false";
        if (simplePlanBO == null) {
            isRepeat = "false";
        } else {
            if (simplePlanBO.getTemplateId() != null) {
                CtpTemplate ctpTemplate = templateManager.getCtpTemplate(simplePlanBO.getTemplateId());
                if (ctpTemplate != null) {
                    if (ctpTemplate.isDelete() || ctpTemplate.getState() == 1) {
                        return ResourceUtil.getString("template.cannot.use");
                    }
                }
            }
            // toPlan fills a throwaway Plan, so the DAO sees the same field values a save would
            // write.
            Plan planParam = simplePlanBO.toPlan(new Plan());
            boolean isHasProject = false;
            boolean isHasDepart = false;

            if (planParam.getRefProjectId() != null && planParam.getRefProjectId() != -1) {
                isHasProject = true;
            }

            if (planParam.getRefDepartmentId() != null && planParam.getRefDepartmentId() != -1) {
                isHasDepart = true;
            }

            List<Plan> plans = planDao.isPlanRepeated(planParam);
            if (plans != null && plans.size() > 0) {
                if (isHasProject && isHasDepart) {
                    isRepeat = "yes";
                } else {
                    // One qualifying plan sets "yes", and later plans cannot reset it.
                    for (Plan plan : plans) {
                        boolean isDepartmentPlan = plan.getRefDepartmentId() == null || plan.getRefDepartmentId() == -1;
                        boolean isProjectPlan = plan.getRefProjectId() == null || plan.getRefProjectId() == -1;

                        if (isHasProject && !isHasDepart && isDepartmentPlan) {
                            isRepeat = "yes";
                        } else if (!isHasProject && isHasDepart && isProjectPlan) {
                            isRepeat = "yes";
                        } else if (!isHasProject && !isHasDepart && isDepartmentPlan && isProjectPlan) {
                            isRepeat = "yes";
                        }
                    }
                }
            }
        }

        return isRepeat;
    }

    @SuppressWarnings("unchecked")
    @Override
    public FlipInfo getMyPlan4Portal(FlipInfo fi, Map<String, Object> params)
            throws BusinessException {
        fi = planRelevantUserDao.getMyPlans(fi, params);
        return fi;
    }

    /**
     * Expands department entries in personList before the DAO query. Entries are "Type|id". Each
     * "Department|id" keeps its own entry and gains one "Department|childId" per child department
     * (OrgManager called with true). Example: ["Member|4", "Department|10"] with children 11 and
     * 12 becomes [..., "Department|11", "Department|12"]. The caller's list is modified.
     */
    @SuppressWarnings("unchecked")
    @Override
    public FlipInfo getOthersPlan4Portal(FlipInfo fi, Map<String, Object> params)
            throws BusinessException {
        if (params.containsKey("personList")) {
            List<String> personList = (ArrayList<String>) params.get("personList");
            List<String> depList = new ArrayList<String>();
            for (String member : personList) {
                String[] mem = member.split("[|]");
                if ("Department".equals(mem[0])) {
                    Long dId = Long.parseLong(mem[1]);
                    List<V3xOrgDepartment> list = orgManager.getChildDepartments(dId, true);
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
        fi = planRelevantUserDao.getOthersPlans(fi, params);
        return fi;
    }

    /**
     * Prepares the new-plan page. A transient plan (new id, not saved) is filled from the request,
     * from the user's last plan of the same type and its template, and from the project team when
     * a project is chosen. The BO and lookup lists go into the request context for the view. The
     * user's five most recent plans are passed as a JSON string for the reference picker.
     */
    @Override
    public ModelAndView preNewPlan(Map params) throws BusinessException {
        ModelAndView modelAndView = new ModelAndView("apps/plan/planNew");

        // Defaults: the week plan type, and "-1" meaning no project or no department.
        String type = ParamUtil.getString(params, "type", PlanTypeEnum.week_plan.getValue());
        String relateProject = ParamUtil.getString(params, "relateProject", "-1");
        String relateDepartment = ParamUtil.getString(params, "refDep", "-1");
        String fromType = ParamUtil.getString(params, "fromType", "");

        AppContext.putRequestContext("relateProjectId", relateProject);
        List<ProjectSummary> projectSummaries = projectManager.getProjectList(AppContext.getCurrentUser()); // 项目列表

        List<ContentTemplate> contentTemplates = contentTemplateManager.findTypeAll("2"); // 获取内容模块

        Long userId = AppContext.getCurrentUser().getId();
        Plan lastPlan = getLastPlan(userId, type);

        List<PlanRelevantUser> relevantUsers = new ArrayList<PlanRelevantUser>();
        Plan plan = new Plan();
        plan.setNewId();
        plan.setType(type);
        plan.setCreateUserId(userId);
        plan.setPlanStatus(PlanStatusEnum.notStart.getValue());// 新建计划默认为尚未开始
        plan.setTitle(" ");// 计划标题默认为空格
        plan.setContentType(MainbodyType.HTML.getKey());// 先设置内容类型为html

        String beginDateStr = ParamUtil.getString(params, "beginDate", "");
        Date beginDate = new Date();
        // Only the first ten characters, the length of "yyyy-MM-dd", are parsed, so a value with a
        // time part keeps just its date. A shorter or unparsable value leaves beginDate at now,
        // and a parse error is logged.
        if (!StringUtil.checkNull(beginDateStr) && beginDateStr.length() >= "yyyy-MM-dd".length()) {
            beginDateStr = beginDateStr.substring(0, "yyyy-MM-dd".length());
            try {
                beginDate = DateUtil.parse(beginDateStr);
            } catch (ParseException e) {
                logger.error(e);
            }
        }
        setStartAndEndTimeAccordingType(plan, beginDate);

        // 获取系统模板
        List<Integer> moduleTypes = new ArrayList<Integer>();
        moduleTypes.add(ModuleType.plan.getKey());
        List<CtpTemplate> templates = templateManager.getSystemTempletesByMemberId(userId, AppContext.getCurrentUser().getLoginAccount(),
                moduleTypes);

        // A client that sends the literal "undefined" is treated the same as no department.
        if ("undefined".equals(relateDepartment))
            relateDepartment = "-1";

        if (!StringUtil.checkNull(relateDepartment) && !"-1".equals(relateDepartment)) {
            plan.setRefDepartmentId(Long.parseLong(relateDepartment));
        }

        // A chosen project replaces the recipients with its team from composeRelevant. Otherwise
        // recipients are copied from the last plan of this type, but only when no department is
        // set.
        if (!StringUtil.checkNull(relateProject) && !"-1".equals(relateProject)) {
            plan.setRefProjectId(Long.valueOf(relateProject));
            ProjectCompose projectCompose = projectManager.getProjectComposeByID(Long.valueOf(relateProject), false);
            relevantUsers = composeRelevant(projectCompose);
        } else {
            // 新建普通计划时，默认带入上一条相应类型计划的相关人员
            if (lastPlan != null && plan.getRefDepartmentId() == null) {
                relevantUsers = getRelevantUsersByPlanId(lastPlan.getId());
            }
        }

        // Carries over the last plan's body type and template when the body type is one of the six
        // listed and its template is still offered, either as a system template or as a content
        // template. A last plan with template -1 gives HTML and keeps that -1 id. A template no
        // longer offered falls back to HTML with -1, and any other body type also gives HTML with
        // -1. A null template id on the last plan fails on equals.
        if (lastPlan != null && (lastPlan.getContentType() == MainbodyType.HTML.getKey()
                || lastPlan.getContentType() == MainbodyType.FORM.getKey()
                || lastPlan.getContentType() == MainbodyType.OfficeExcel.getKey()
                || lastPlan.getContentType() == MainbodyType.OfficeWord.getKey()
                || lastPlan.getContentType() == MainbodyType.WpsExcel.getKey()
                || lastPlan.getContentType() == MainbodyType.WpsWord.getKey())) {
            // Both loops run, so a template id found in either list counts as a match.
            if (!lastPlan.getTemplateId().equals(new Long(-1))) {
                boolean isMacth = false;
                for (CtpTemplate ctpTemplate : templates)
                    if (ctpTemplate.getId().equals(lastPlan.getTemplateId())) {
                        plan.setContentType(lastPlan.getContentType());
                        plan.setTemplateId(lastPlan.getTemplateId());
                        isMacth = true;
                        break;
                    }
                for (ContentTemplate contentTemplate : contentTemplates)
                    if (contentTemplate.getId().equals(lastPlan.getTemplateId())) {
                        plan.setContentType(lastPlan.getContentType());
                        plan.setTemplateId(lastPlan.getTemplateId());
                        isMacth = true;
                        break;
                    }

                if (!isMacth) {
                    plan.setContentType(MainbodyType.HTML.getKey());// 模板已不可用，改为HTML
                    plan.setTemplateId(new Long(-1));
                }

            } else {
                plan.setContentType(MainbodyType.HTML.getKey());
                plan.setTemplateId(lastPlan.getTemplateId());
            }

        } else {
            plan.setContentType(MainbodyType.HTML.getKey());
            plan.setTemplateId(new Long(-1));
        }
        // Built only after all defaults are set, because the BO takes its values from the plan
        // when it is created.
        SimplePlanBO simplePlanBO = new SimplePlanBO(plan, relevantUsers);

        // 创建人的部门和岗位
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
        AppContext.putRequestContext("projectSummaries", projectSummaries);
        AppContext.putRequestContext("simplePlan", simplePlanBO);

        // The first member post decides depId, postId and postName; a user with no posts fails
        // with IndexOutOfBoundsException.
        List<MemberPost> member = orgManager.getMemberPosts(AppContext.getCurrentUser().getLoginAccount(), AppContext.getCurrentUser().getId());
        MemberPost userinfo = member.get(0);
        V3xOrgPost post = orgManager.getPostById(userinfo.getPostId());
        AppContext.putRequestContext("depId", userinfo.getDepId());
        AppContext.putRequestContext("postId", userinfo.getPostId());
        AppContext.putRequestContext("postName", post != null ? post.getName() : "");

        //标记引用，最近五条计划
        int needCount = 5;
        List<Plan> mySendPlanList = planDao.getMySendPlanList(userId, needCount, type);

        // Built by hand: titles are HTML-escaped with Strings.toHTML, each item ends with a comma,
        // and the trailing comma is cut when at least one item was added. Example: two plans give
        // [{...},{...}]; none gives [].
        String js = "[";
        for (int i = 0; i < mySendPlanList.size(); i++) {
            js += "{\"planId\":\"" + mySendPlanList.get(i).getId() + "\",\"planName\":\""
                    + Strings.toHTML(mySendPlanList.get(i).getTitle()) + "\",\"contentType\":\""
                    + mySendPlanList.get(i).getContentType() + "\"},";
        }
        if (js.length() > 2) {
            js = js.substring(0, js.length() - 1);
        }
        js += "]";

        AppContext.putRequestContext("mySendPlanList", js);

        return modelAndView;
    }

    /**
     * Sets the default date range for a plan type. Day plans span from the first to the last time
     * of the given date. Month plans span from the first to the last day of its month. Anyscope
     * plans start and end now. Types not listed keep whatever times they had.
     */
    private void setStartAndEndTimeAccordingType(Plan plan, Date date) {
        if (PlanTypeEnum.day_plan.getValue().equals(plan.getType())) {
            plan.setStartTime(Datetimes.getTodayFirstTime(date));
            plan.setEndTime(Datetimes.getTodayLastTime(date));
        } else if (PlanTypeEnum.week_plan.getValue().equals(plan.getType())) {
            // Week plans start one day after the week's first day and end four days later, a
            // five-day span. If the week's first day is a Sunday, that is Monday to Friday.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(Datetimes.getFirstDayInWeek(date));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            plan.setStartTime(calendar.getTime());

           calendar.add(Calendar.DAY_OF_MONTH, 4);
            plan.setEndTime(calendar.getTime());
        } else if (PlanTypeEnum.month_plan.getValue().equals(plan.getType())) {
            plan.setStartTime(Datetimes.getFirstDayInMonth(date));
            plan.setEndTime(Datetimes.getLastDayInMonth(date));
        } else if (PlanTypeEnum.anyscope_plan.getValue().equals(plan.getType())) {
            plan.setStartTime(new Date());
            plan.setEndTime(new Date());
        }
    }

    /**
     * Turns a project's team into unsaved recipient rows with no plan link. Principals become
     * mainsender, assistants and members become subsender, and charges and interfix people become
     * telluser. Each list skips the current user. A person listed in two roles gets two rows.
     */
    private List<PlanRelevantUser> composeRelevant(ProjectCompose projectCompose) {
        List<PlanRelevantUser> relevantUsers = new ArrayList<PlanRelevantUser>();
        PlanRelevantUser relevantUser;
        List<V3xOrgMember> principals = projectCompose.getPrincipalLists();
        if (principals != null && principals.size() > 0) {
            for (int i = 0; i < principals.size(); i++) {
                if (principals.get(i).getId() != AppContext.currentUserId()) {
                    relevantUser = new PlanRelevantUser();
                    relevantUser.setType(PlanUserTypeEnum.mainsender.getValue());
                    relevantUser.setRefUserId(principals.get(i).getId());
                    relevantUsers.add(relevantUser);
                }
            }
        }

        List<V3xOrgMember> assistants = projectCompose.getAssistantLists();
        if (assistants != null && assistants.size() > 0) {
            for (int i = 0; i < assistants.size(); i++) {
                if (assistants.get(i).getId() != AppContext.currentUserId()) {
                    relevantUser = new PlanRelevantUser();
                    relevantUser.setType(PlanUserTypeEnum.subsender.getValue());
                    relevantUser.setRefUserId(assistants.get(i).getId());
                    relevantUsers.add(relevantUser);
                }
            }
        }

        List<V3xOrgMember> charges = projectCompose.getChargeLists();
        if (charges != null && charges.size() > 0) {
            for (int i = 0; i < charges.size(); i++) {
                if (charges.get(i).getId() != AppContext.currentUserId()) {
                    relevantUser = new PlanRelevantUser();
                    relevantUser.setType(PlanUserTypeEnum.telluser.getValue());
                    relevantUser.setRefUserId(charges.get(i).getId());
                    relevantUsers.add(relevantUser);
                }
            }
        }

        List<V3xOrgMember> members = projectCompose.getMemberLists();
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getId() != AppContext.currentUserId()) {
                    relevantUser = new PlanRelevantUser();
                    relevantUser.setType(PlanUserTypeEnum.subsender.getValue());
                    relevantUser.setRefUserId(members.get(i).getId());
                    relevantUsers.add(relevantUser);
                }
            }
        }

        List<V3xOrgMember> interfixs = projectCompose.getInterfixLists();
        if (interfixs != null && interfixs.size() > 0) {
            for (int i = 0; i < interfixs.size(); i++) {
                if (interfixs.get(i).getId() != AppContext.currentUserId()) {
                    relevantUser = new PlanRelevantUser();
                    relevantUser.setType(PlanUserTypeEnum.telluser.getValue());
                    relevantUser.setRefUserId(interfixs.get(i).getId());
                    relevantUsers.add(relevantUser);
                }
            }
        }

        return relevantUsers;
    }

    /**
     * Prepares the edit page for an existing plan. It loads the plan and its recipients into a BO,
     * runs SecurityCheck and returns null when access is denied. It then puts attachments,
     * references, templates, project data, the creator's department and post, and the recent-plan
     * list into the request context. planId and isModify must parse as numbers.
     */
    @Override
    public ModelAndView preUpdatePlan(Map params) throws BusinessException {
        ModelAndView modelAndView = new ModelAndView("apps/plan/planNew");

        String planId = ParamUtil.getString(params, "planId");
        String isModify = ParamUtil.getString(params, "isModify");

        List<ProjectSummary> projectSummaries = projectManager.getProjectList(AppContext.getCurrentUser()); // 项目列表

        List<ContentTemplate> contentTemplates = contentTemplateManager.findTypeAll("2");

        List<Integer> moduleTypes = new ArrayList<Integer>();
        moduleTypes.add(ModuleType.plan.getKey());

        List<CtpTemplate> templates = templateManager.getSystemTempletesByMemberId(AppContext.getCurrentUser().getId(), AppContext.getCurrentUser()
                .getLoginAccount(), moduleTypes); // 获取模板

        SimplePlanBO simplePlanBO = new SimplePlanBO();

        Plan plan = selectById(Long.valueOf(planId));

        List<PlanRelevantUser> relevantUsers = getRelevantUsersByPlanId(Long.valueOf(planId));
        simplePlanBO = new SimplePlanBO(plan, relevantUsers);

        simplePlanBO.setIsModify(Long.valueOf(isModify));
        AppContext.putRequestContext("ffarea1", simplePlanBO);

        // A related project adds its id and, when the project is still found, its name to the
        // model.
        if (simplePlanBO.getRelateProject() != null) {
            modelAndView.addObject("relateProjectId", simplePlanBO.getRelateProject());
            ProjectSummary summary = projectManager.getProject(simplePlanBO.getRelateProject());
            if (summary != null) {
                modelAndView.addObject("relateProjectName", summary.getProjectName());
            }
        }

        // The security check runs after the plan has been loaded and placed in the request
        // context, so a denied user gets a null view while the context already holds the BO.
        if(!SecurityCheck.isLicit(AppContext.getRawRequest(),AppContext.getRawResponse(),ApplicationCategoryEnum.plan,AppContext.getCurrentUser(),Long.valueOf(planId), null, null)){
            return null;
        }

        String attachments = attachmentManager.getAttListJSON(Long.valueOf(planId), Long.valueOf(planId));

        List<PlanRefRelation> planRefRelations = planRefRelationDao.getRefBytoId(plan.getId().toString());
        AppContext.putRequestContext("planRefRelations", JSONUtil.toJSONString(planRefRelations));
        AppContext.putRequestContext("contentCfg", ContentConfig.getConfig(ModuleType.plan));
        AppContext.putRequestContext("templates", templates);
        AppContext.putRequestContext("contentTemplates", contentTemplates);
        AppContext.putRequestContext("attachments", attachments);
        AppContext.putRequestContext("projectSummaries", projectSummaries);
        AppContext.putRequestContext("simplePlan", simplePlanBO);

        // 创建人的部门和岗位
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

        List<MemberPost> member = orgManager.getMemberPosts(AppContext.getCurrentUser().getLoginAccount(), AppContext.getCurrentUser().getId());
        MemberPost userinfo = member.get(0);
        V3xOrgPost post = orgManager.getPostById(userinfo.getPostId());
        AppContext.putRequestContext("depId", userinfo.getDepId());
        AppContext.putRequestContext("postId", userinfo.getPostId());
        AppContext.putRequestContext("postName", post != null ? post.getName() : "");

        int needCount = 6; // 5,此处加上当前计划所算需要拿出6条计划
        List<Plan> mySendPlanList = planDao.getMySendPlanList(AppContext.getCurrentUser().getId(), needCount,
                plan.getType());

        // The plan being edited is skipped, so up to five others are listed; when it is not among
        // the six fetched, all six appear.
        String js = "[";
        for (int i = 0; i < mySendPlanList.size(); i++) {
            if (!mySendPlanList.get(i).getId().equals(Long.valueOf(planId)))
                js += "{\"planId\":\"" + mySendPlanList.get(i).getId() + "\",\"planName\":\""
                        + Strings.toHTML(mySendPlanList.get(i).getTitle()) + "\",\"contentType\":\""
                        + mySendPlanList.get(i).getContentType() + "\"},";
        }
        if (js.length() > 2) {
            js = js.substring(0, js.length() - 1);
        }
        js += "]";

        AppContext.putRequestContext("mySendPlanList", js);

        return modelAndView;
    }

    /**
     * Opens the mail compose view with the plan as a forwarded message. Users without a default
     * mailbox, or whose mailbox lookup throws, get the webmail error view with code "2" and a link
     * to the mailbox settings list.
     */
    @Override
    public ModelAndView forwordMail(Map params) throws BusinessException {
        User user = AppContext.getCurrentUser();
        try {
            MailBoxCfg mbc = MailBoxManager.findUserDefaultMbc(String.valueOf(user.getId()));
            if (mbc == null) {
                ModelAndView mav = new ModelAndView("webmail/error");
                mav.addObject("errorMsg", "2");
                mav.addObject("url", "?method=list&jsp=set");
                return mav;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            ModelAndView mav = new ModelAndView("webmail/error");
            mav.addObject("errorMsg", "2");
            mav.addObject("url", "?method=list&jsp=set");
            return mav;
        }
        Long planId = ParamUtil.getLong(params, "planId");
        Plan plan = selectById(planId);

        String subject = plan.getTitle();
        List<Attachment> atts = attachmentManager.getByReference(planId, planId);
        Date createDate = plan.getCreateTime();

        // Both the HTML rendering and the raw content row are loaded, and the row's type decides
        // whether the body is sent as a file.
        String content = MainbodyService.getInstance().getContentHTML(ModuleType.plan.getKey(), planId);

        CtpContentAll contentAll = MainbodyService.getInstance().getContent(ModuleType.plan.getKey(), planId);

        // Office正文转发邮件时不在邮件中显示内容，将正文作为word或excel格式的附件添加到邮件中
        if (MainbodyType.WpsWord.getKey() == contentAll.getContentType() || MainbodyType.OfficeWord.getKey() == contentAll.getContentType()
                || MainbodyType.OfficeExcel.getKey() == contentAll.getContentType() || MainbodyType.WpsExcel.getKey() == contentAll.getContentType()) {
            // Office bodies store a file id in the content field. The file is decrypted to a
            // temporary copy, converted with getStandardOffice, saved as a mail file named after
            // the title with the extension from getBodyType, and attached, and the HTML text is
            // cleared. Any failure is logged, and the HTML text is forwarded instead.
            File file = null;
            File pathfile = null;
            try {
                String path = fileManager.getFile(Long.parseLong(contentAll.getContent())).getAbsolutePath();
                pathfile = CoderFactory.getInstance().decryptFileToTemp(path);
                file = fileManager.getStandardOffice(pathfile);
                V3XFile f = fileManager.save(file, ApplicationCategoryEnum.mail, subject + "." + getBodyType(plan), createDate, false);
                atts.add(new Attachment(f, ApplicationCategoryEnum.mail, Constants.ATTACHMENT_TYPE.FILE));
                content = "";
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
            } finally {
                // Only the decrypted temporary copy is deleted, on both success and failure.
                if (pathfile != null) {
                    pathfile.delete();
                }
            }
        }


        content = switchContent(plan, content);


        ModelAndView mav = webMailManager.forwordMail(planId, plan.getTitle(), content, atts);
        return mav;
    }

    /**
     * Maps the plan's body type to a file extension: xls, wps or et for the three matching types,
     * and doc for everything else, OfficeWord included.
     */
    private String getBodyType(Plan plan) {
        String bodyType = "doc";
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
     * Opens a new collaboration pre-filled from the plan's title, body type, attachments and
     * content. A formHTML request value takes precedence over the stored HTML. For office bodies
     * the stored HTML and the content data id are used instead, whatever formHTML held.
     */
    @Override
    public ModelAndView forwordCol(Map params) throws BusinessException {
        Long planId = ParamUtil.getLong(params, "planId");
        Plan plan = selectById(planId);
        List<Attachment> attachments = attachmentManager.getByReference(planId);

        String content = ParamUtil.getString(params, "formHTML");
        if (Strings.isBlank(content))
            content = MainbodyService.getInstance().getContentHTML(ModuleType.plan.getKey(), planId);

        Long contentDataId = null;
        Boolean isNotOffice = true;
        CtpContentAll contentAll = MainbodyService.getInstance().getContent(ModuleType.plan.getKey(), planId);
        if ((contentAll.getContentType() == MainbodyType.OfficeWord.getKey())
                || (contentAll.getContentType() == MainbodyType.OfficeExcel.getKey())
                || (contentAll.getContentType() == MainbodyType.WpsExcel.getKey())
                || (contentAll.getContentType() == MainbodyType.WpsWord.getKey())) {
            contentDataId = contentAll.getContentDataId();
            isNotOffice = false;
            content = MainbodyService.getInstance().getContentHTML(ModuleType.plan.getKey(), planId);
        }
        content = switchContent(plan, content);
        // Tabs and newlines are removed only for non-office content. All content has "onclick="
        // renamed to "noclick=", so browsers no longer read it as an inline click handler in the
        // forwarded copy.
        if (isNotOffice) {
            content = content.replace("\t", "").replace("\n", "");
        }
        content = content.replace("onclick=", "noclick=");
        ModelAndView mav = CollaborationService.appToColl(plan.getTitle(), contentAll.getContentType(), new Date(), content, attachments, false, null,
                contentDataId);

        return mav;
    }

    /**
     * For form bodies, removes every occurrence of the marker text formStyleHasUpgrade; the
     * pattern has no regex metacharacters, so it matches literally. Other body types pass through
     * unchanged.
     */
    private String switchContent(Plan plan, String content) {
        //表单去风格文件格式
        if (plan.getContentType() == MainbodyType.FORM.getKey()) {
            String regex = "formStyleHasUpgrade";
            content = content.replaceAll(regex, "");
        }

        return content;
    }

    /**
     * Builds the plan detail frame. Unless the page was opened from form statistics or form query,
     * the current user must be a relevant user. The view is then marked as read, and references,
     * tasks, calendar events, the creator's department and post, attachments, reply permission and
     * summaries are placed in the request context. SecurityCheck can still make it return null.
     */
    @Override
    public ModelAndView initPlanDetailFrame(Map params) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/plan/planDetailFrame");
        long planId = ParamUtil.getLong(params, "planId");
        // Access is registered under the collaboration category, keyed by the plan id, for the
        // current user.
        AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.collaboration, String.valueOf(planId),AppContext.currentUserId());

        boolean isRef = Boolean.parseBoolean(ParamUtil.getString(params, "isRef", "false"));

        Plan plan = selectById(planId);

        String openFrom = ParamUtil.getString(params, "openFrom");

        if (plan == null) {
            throw new BusinessException(ResourceUtil.getString("plan.alert.deleted"));
        } else {
            if (!"formStatistical".equals(openFrom) && !"formQuery".equals(openFrom)) {
                List<PlanRelevantUser> relevantUsers = new ArrayList<PlanRelevantUser>();
                relevantUsers = this.getRelevantUsersByPlanId(plan.getId());

                boolean hascurrentuser = false;
                for (PlanRelevantUser relevantUser : relevantUsers) {
                    if (relevantUser.getRefUserId().equals(AppContext.currentUserId())) {
                        hascurrentuser = true;
                    }
                }
                if (!hascurrentuser) {
                    throw new BusinessException(ResourceUtil.getString("plan.alert.nopotent"));
                }
            }

            // The viewed state is recorded before SecurityCheck runs below, so a user denied there
            // has already been marked as having viewed the plan.
            updateViewedUserProc(planId, AppContext.currentUserId());
            AppContext.putRequestContext("isRef", isRef);

            // 参照时候传过来的isFromRefer标记
            boolean isFromRefer = Boolean.parseBoolean(ParamUtil.getString(params, "isFromRefer", "false"));
            List<PlanRefRelation> planRefRelations = planRefRelationDao.getAllRefById(plan.getId().toString());
            List<TaskInfo> taskinfos = new ArrayList<TaskInfo>();
            // Task data is loaded only when the taskmanage plugin is present; otherwise an empty
            // list is serialized.
            if(AppContext.hasPlugin("taskmanage")){
                taskinfos = taskInfoManager.getAlltaskInfoByPlanId(plan.getId().toString());
            }
            List<CalEvent> calEvents = calEventManager.getCalEventByPlanId(plan.getId());

            V3xOrgMember orgMember = orgManager.getMemberById(plan.getCreateUserId());
            Long depId = -1L;
            Long postId = -1L;
            String departmentName = "";
            String postName = "";
            if (orgMember != null) {
                depId = orgMember.getOrgDepartmentId();
                postId = orgMember.getOrgPostId();

                V3xOrgDepartment orgDepartment = Functions.getDepartment(depId);
                V3xOrgPost orgPost = Functions.getPost(postId);

                if (orgDepartment != null)
                    departmentName = orgDepartment.getName();

                if (orgPost != null)
                    postName = orgPost.getName();
            }

            // In the calendar JSON, that exact attachment-icon span is replaced by a plain span;
            // any other markup is left unchanged.
            AppContext.putRequestContext("calEvent",
                    JSONUtil.toJSONString(calEvents).replaceAll("<span class='ico16 affix_16 margin_l_5'>",
                            "<span>"));
            AppContext.putRequestContext("taskInfo", JSONUtil.toJSONString(taskinfos));
            AppContext.putRequestContext("planRefRelations", JSONUtil.toJSONString(planRefRelations));

            AppContext.putRequestContext("isFromRefer", isFromRefer);
            AppContext.putRequestContext("planId", plan.getId());
            AppContext.putRequestContext("title", plan.getTitle());
            AppContext.putRequestContext("createTime", plan.getCreateTime());
            AppContext.putRequestContext("createUserId", plan.getCreateUserId());
            AppContext.putRequestContext("deparmentName", departmentName);
            AppContext.putRequestContext("postName", postName);
            AppContext.putRequestContext("contentType", plan.getContentType());

            AppContext.putRequestContext("isTransOffice", OfficeTransHelper.isOfficeTran());
            // An update time is shown only when it exists and differs from the create time.
            if (plan.getUpdateTime() != null && !plan.getCreateTime().equals(plan.getUpdateTime())) {

                AppContext.putRequestContext("updateTime", plan.getUpdateTime());
            }
            AppContext.putRequestContext("hasAtt", plan.isHasAttachments());
            if(!SecurityCheck.isLicit(AppContext.getRawRequest(),AppContext.getRawResponse(),ApplicationCategoryEnum.plan,AppContext.getCurrentUser(),planId, null, null)){
                return null;
            }

            if (plan.isHasAttachments()) {
                List<Attachment> attsList = attachmentManager.getByReference(Long.valueOf(planId), Long.valueOf(planId));
                String atts = "";
                if (attsList != null) {
                    atts = JSONUtil.toJSONString(attsList);
                }
                AppContext.putRequestContext("atts", atts);
            }

            this.getCommentsByPlanId(planId);

            AppContext.putThreadContext("THREAD_CTX_NOT_HIDE_TO_ID_KEY",plan.getCreateUserId());

            boolean canReply = false;
            String publishStatus = plan.getPublishStatus();
            // Replies are allowed only when publishStatus is exactly "2".
            if ("2".equals(publishStatus)) {
                canReply = true;
            }
            AppContext.putRequestContext("canReply", canReply);
            List<PlanSummary> summaryList = this.getPlanSummarys(planId);
            SimplePlanBO simplePlanBO = new SimplePlanBO(plan, null);
            AppContext.putRequestContext("simplePlanBO", simplePlanBO);
            AppContext.putRequestContext("summaryList", summaryList);

            return mav;
        }
    }

    /**
     * Picks the summary or process view by the current user's relation to the plan. readOnly
     * "true" gives processPlan with canProcess false. The creator gets myPlanSummary: canSummary
     * becomes true once the start time has been reached, and the ratio is truncated to an int
     * (66.7 becomes 66). Others get processPlan and can process unless they are a tell user or the
     * plan is summarized. Every view gets the recipient lists, dates, type, and department and
     * project names, which default to "无".
     */
    @Override
    public ModelAndView prePlanSummary(Map params) throws BusinessException {
        long planId = ParamUtil.getLong(params, "planId");
        long currentUserId = AppContext.currentUserId();
        int relType = getRefType(planId, currentUserId);

        String readOnly = ParamUtil.getString(params, "readOnly");
        Plan plan = selectById(planId);

        ModelAndView mav = null;

        if (!StringUtil.checkNull(readOnly) && "true".equals(readOnly)) {
            mav = new ModelAndView("apps/plan/processPlan");
            AppContext.putRequestContext("canProcess", false);
        } else if (relType == Integer.parseInt(PlanUserTypeEnum.creator.getValue())) {// 创建人
            mav = new ModelAndView("apps/plan/myPlanSummary");

            boolean canSummary = false;

            if (plan.getStartTime().compareTo(new Date()) <= 0) {
                canSummary = true;
            }

            Float r = plan.getFinishRatio();
            int fr = 0;
            if (r != null) {
                fr = r.intValue();
            }

            AppContext.putRequestContext("canSummary", canSummary);

            AppContext.putRequestContext("finishRatio", fr);
            AppContext.putRequestContext("planStatus", plan.getPlanStatus());
            AppContext.putRequestContext("publishStatus", plan.getPublishStatus());
        } else {
            mav = new ModelAndView("apps/plan/processPlan");

            boolean isTell = (relType == Integer.parseInt(PlanUserTypeEnum.telluser.getValue()));
            boolean summarized = PlanPublishStatusEnum.summarized.getValue().equals(plan.getPublishStatus());

            boolean canProcess = !isTell && !summarized;

            AppContext.putRequestContext("canProcess", canProcess);

        }
        Map<String, Object> allRelUsers = getAllRelUserLists(planId);
        String projectName = "无";
        if (plan.getRefProjectId() != null) {
            ProjectSummary ps = projectManager.getProject(plan.getRefProjectId());

            if (ps != null) {
                projectName = ps.getProjectName();
            }
        }

        String departmentName = "无";
        V3xOrgDepartment dep = orgManager.getDepartmentById(plan.getRefDepartmentId());
        if (dep != null) {
            departmentName = dep.getName();
        }

        AppContext.putRequestContext("allRelUsers", allRelUsers);
        mav.addObject("allRelUsers", allRelUsers);
        mav.addObject("startTime_", DateUtil.format((plan.getStartTime())));
        mav.addObject("endTime", DateUtil.format(plan.getEndTime()));
        // The plan type string must parse as an int for the label lookup.
        mav.addObject("planType", PlanTypeEnum.getTextByValue(Integer.parseInt(plan.getType())));
        mav.addObject("relDepartment", departmentName);
        mav.addObject("relProject", projectName);
        mav.addObject("createUser", plan.getCreateUserId());

        return mav;
    }

    /**
     * Groups a plan's recipients by type into mainTo, ccList and tellList, filling in each row's
     * display name, and joins creator names with commas. Example: creators named A and B give
     * "A,B,", and the trailing comma is cut because the string is longer than one character.
     */
    private Map<String, Object> getAllRelUserLists(long planId) throws BusinessException {
        Map<String, Object> userListMap = new HashMap<String, Object>();

        List<PlanRelevantUser> mainToList = new ArrayList<PlanRelevantUser>();
        List<PlanRelevantUser> ccList = new ArrayList<PlanRelevantUser>();
        List<PlanRelevantUser> tellList = new ArrayList<PlanRelevantUser>();
        String creatorList = "";

        List<PlanRelevantUser> relevantUsers = this.getRelevantUsersByPlanId(planId);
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
                creatorList += memberName;
                creatorList += ",";
            }
        }

        userListMap.put("mainTo", mainToList);
        userListMap.put("ccList", ccList);
        userListMap.put("tellList", tellList);
        userListMap.put("creatorList", creatorList.length() > 1 ? creatorList.substring(0, creatorList.length() - 1) : creatorList);
        return userListMap;
    }

    /**
     * Saves a summary and marks the plan summarized. Unlike changeStatusAndSummary, the text may
     * be blank: a missing summaryText becomes "" and is still saved. Attachments are bound to the
     * new summary id, and errors there are only logged.
     */
    @Override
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

        try {
            attachmentManager.create(ApplicationCategoryEnum.plan, planId, ps.getId());
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Saves a reply and returns its JSON. Returns "delete" when the plan no longer exists and
     * "over" when its publish status is "3". The replier is taken from the comment, falling back
     * to the session user. Only the plan creator is notified. The reply also marks the replier's
     * process state and fires a PlanEvent.
     */
    @Override
    public String savePlanReply(Comment comment) throws BusinessException {
        Long planId = comment.getModuleId();

        Long userId = -1L;
        String userName = "";

        // 更新回复全文检索
        if (AppContext.hasPlugin("index")) {
            // The index is refreshed before the plan is checked, so even a reply to a deleted or
            // closed plan triggers an index update for its id.
            indexManager.update(planId, Integer.valueOf(ApplicationCategoryEnum.plan.getKey()));
        }

        Plan plan = selectById(planId);
        if (plan == null) {
            return "delete";
        } else if ("3".equals(plan.getPublishStatus())) {
            return "over";
        } else {
            String temp_comment = this.saveComment(comment);

            if (comment.getCreateId() != null) {
                userId = comment.getCreateId();
            } else if (AppContext.getCurrentUser() != null) {
                userId = AppContext.currentUserId();
            }

            if (!StringUtil.checkNull(comment.getCreateName())) {
                userName = comment.getCreateName();
            } else if (AppContext.getCurrentUser() != null) {
                userName = AppContext.currentUserName();
            }

            this.updateRelUserProc(planId, userId);

            List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
            // The creator is added without comparing against the replier, so a creator replying to
            // their own plan is notified as well.
            receivers.add(new MessageReceiver(plan.getId(), plan.getCreateUserId(),
                    "message.link.plan.reply", plan.getId()));

            // Example: a visible comment with content "ok" and related files gives opinionType 1
            // and opinionAtt 2, so deviation is -4 and the message text is cut four characters
            // shorter. A hidden comment gives opinionType 0 and opinionAtt -1, whatever is
            // attached.
            int opinionType = Strings.isTrue(comment.isHidden()) ? 0// 隐藏意见
                    : (Strings.isBlank(comment.getContent()) ? -1// 无意见
                            : 1);// 有意见
            int opinionAtt = "[]".equals(comment.getRelateInfo()) || opinionType == 0 ? -1// 无附件
                    : (Strings.isBlank(comment.getContent()) ? 1// 仅附件，无内容
                            : 2);// 有附件，有内容
            int deviation = opinionAtt == 2 ? -4 : 0;// 有附件时截取消息内容的长度偏移
            String megContent = MessageUtil.getComment4Message(comment.getContent(), deviation);
            userMessageManager.sendSystemMessage(new MessageContent("plan.reply", plan.getTitle(), userName, megContent),
                    ApplicationCategoryEnum.plan,
                    userId, receivers, plan.getType());

            // firePlanEvent looks up the replier's relation, so a reply from a mainsender or
            // subsender produces a done action.
            firePlanEvent(plan, userId);

            return temp_comment;
        }
    }

    @Override
    public void getMyTaskList(Map requestMap) throws BusinessException {
        taskInfoManager.listTaskController(requestMap, TaskConstants.ListType.Personal);
    }

    /**
     * Returns "false" for a blank id, "absence" when the plan is gone, "true" when the current
     * user's relation type is above 0, and "false" otherwise. A non-numeric id throws
     * NumberFormatException.
     */
    @Override
    public String checkPotent(String planId) {
        if (StringUtil.checkNull(planId)) {
            return "false";
        }

        long planid = Long.parseLong(planId);
        if (selectById(planid) == null) {
            return "absence";
        }

        long userid = AppContext.currentUserId();
        int type = planDao.getRefType(planid, userid);
        if (type > 0) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Pages plans that can be referenced. When isall is not "true", the plans come from the chosen
     * users, capped per type by the current user's reference config, rebuilt into the shared cache
     * and paged in memory. When isall is "true", a DAO query returns the current user's plans from
     * the last year. A curPlanId that is set and not -1 is used to keep the plan being edited out
     * of the result.
     */
    @Override
    public FlipInfo getPlansForRefrence(FlipInfo fi, Map<String, Object> params) throws BusinessException {

        String userIds = (String) params.get("userIds");
        String isall = ParamUtil.getString(params, "isall");
        if (!"true".equals(isall)) {
            ids = userIds;
            List<Long> idsArray = new ArrayList<Long>();
            // userIds is required on this path: a null value fails on split, and each entry must
            // be numeric.
            for (String id : userIds.split(",")) {
                idsArray.add(Long.valueOf(Long.parseLong(id)));
            }
            List<SimplePlanBO> refPlanList;
            // The rebuild and the copy run under one lock on this instance, so a concurrent caller
            // cannot replace the list between the two steps.
            synchronized (this) {
                initAllRefPlanList(getPlanReferenceConfigByUserId(AppContext.currentUserId()), idsArray);
                refPlanList = new ArrayList<SimplePlanBO>(allRefPlanList);
            }
            String curPlanIdStr = StringUtil.filterNullObject(params.get("curPlanId"));
            if (!StringUtil.checkNull(curPlanIdStr) && !"-1".equals(curPlanIdStr)) {
                Long curPlanId = Long.parseLong(curPlanIdStr);
                for (int i = 0; i < refPlanList.size(); i++) {
                    SimplePlanBO simplePlanBO = refPlanList.get(i);
                    if (simplePlanBO.getId().equals(curPlanId)) {
                        refPlanList.remove(i);
                    }
                }
            }
            // Paging runs over the whole in-memory list, so fi's page and size pick the slice and
            // set the total.
            DBAgent.memoryPaging(refPlanList, fi);
            return fi;
        } else {
            Map<String, Object> param = new HashMap<String, Object>();
            // 31536000000 ms is 365 × 24 × 3600 × 1000. The start is formatted and parsed again,
            // so both ends reach the DAO as second-precision dates.
            String startTimeStr = DateUtil.format(new Date(DateUtil.currentDate().getTime() - new Long("31536000000")), "yyyy-MM-dd HH:mm:ss");// 取一年前日期
            String endTimeStr = DateUtil.currentDateString("yyyy-MM-dd HH:mm:ss");
            Date startTime = DateUtil.getByStandard19DateAndTime(startTimeStr);
            Date endTime = DateUtil.getByStandard19DateAndTime(endTimeStr);
            param.put("startTime", startTime);
            param.put("endTime", endTime);
            String curPlanIdStr = StringUtil.filterNullObject(params.get("curPlanId"));
            if (!StringUtil.checkNull(curPlanIdStr) && !"-1".equals(curPlanIdStr)) {
                param.put("curPlanId", curPlanIdStr);
            }
            fi = getAllplansForMe(fi, param);
        }

        return fi;
    }

    /**
     * Saves the current user's reference config. A new config gets an id and a create date; an
     * existing one is loaded by id and overwritten field by field. The owner is always set to the
     * current session user, whatever the incoming object holds. The shared reference cache is then
     * rebuilt from the saved config with a null id list.
     */
    @Override
    public PlanReferenceConfig saveRefConfig(PlanReferenceConfig prc) throws BusinessException {
        PlanReferenceConfig prcNew = new PlanReferenceConfig();

        if (prc.getId() == null) {
            prcNew.setIdIfNew();
            prcNew.setCreateDate(new Date());
        } else {
            prcNew = planReferenceConfigDao.load(prc.getId());
        }

        prcNew.setUserId(AppContext.currentUserId());
        prcNew.setUpdateDate(new Date());
        prcNew.setDayPlanCount(prc.getDayPlanCount());
        prcNew.setMonthPlanCount(prc.getMonthPlanCount());
        prcNew.setWeekPlanCount(prc.getWeekPlanCount());
        prcNew.setAnyScopePlanCount(prc.getAnyScopePlanCount());
        prcNew.setReferenceIds(prc.getReferenceIds());
        prcNew.setRefType(prc.getRefType());

        PlanReferenceConfig prc2 = planReferenceConfigDao.saveReferenceConfig(prcNew);
        initAllRefPlanList(prc2, null);

        return prc2;
    }

    @Override
    public PlanReferenceConfig getPlanReferenceConfigByUserId(Long userid) {
        // A user with no saved config gets an unsaved default: their own id as the only reference,
        // 7 day, 4 week, 2 month and 4 anyscope plans, and refType 0. The default uses the session
        // user's id, not the userid argument.
        PlanReferenceConfig prc = planReferenceConfigDao.getReferenceConfigByUserId(userid);
        if (prc == null) {
            prc = new PlanReferenceConfig();
            prc.setUserId(AppContext.currentUserId());
            prc.setReferenceIds(AppContext.currentUserId() + "");
            prc.setDayPlanCount(7);
            prc.setMonthPlanCount(2);
            prc.setWeekPlanCount(4);
            prc.setAnyScopePlanCount(4);
            prc.setRefType(0);
        }

        return prc;
    }

    @Override
    public PlanReferenceConfig getReferenceConfigByUserIdForReferMe(Long userid) {
        // Same default counts as the plain config, but with an empty reference list and refType 1.
        PlanReferenceConfig prc = planReferenceConfigDao.getReferenceConfigByUserIdForReferMe(userid);
        if (prc == null) {
            prc = new PlanReferenceConfig();
            prc.setUserId(AppContext.currentUserId());
            prc.setReferenceIds("");
            prc.setDayPlanCount(7);
            prc.setMonthPlanCount(2);
            prc.setWeekPlanCount(4);
            prc.setAnyScopePlanCount(4);
            prc.setRefType(1);
        }

        return prc;
    }

    /**
     * Rebuilds the shared reference cache from a config. It takes the newest plans of each type,
     * up to the configured count, in the order day, week, month, anyscope, and tags each with the
     * current user's mention flag and process state. The method is synchronized, so two rebuilds
     * cannot interleave their clear and fill steps. Unlike getMyPlan, a process value of 0 is kept
     * as 0.
     */
    private synchronized void initAllRefPlanList(PlanReferenceConfig prc, List<Long> idsArray) throws BusinessException {
        if (allRefPlanList == null) {
            allRefPlanList = new ArrayList<SimplePlanBO>();
        }

        if (!allRefPlanList.isEmpty()) {
            allRefPlanList.clear();
        }

        int dayPlanCount = prc.getDayPlanCount();
        List<SimplePlanBO> dayPlanList = planDao.getPlanListByTypeAndCount(PlanTypeEnum.day_plan, dayPlanCount, idsArray);

        int weekPlanCount = prc.getWeekPlanCount();
        List<SimplePlanBO> weekPlanList = planDao.getPlanListByTypeAndCount(PlanTypeEnum.week_plan, weekPlanCount, idsArray);

        int monthPlanCount = prc.getMonthPlanCount();
        List<SimplePlanBO> monthPlanList = planDao.getPlanListByTypeAndCount(PlanTypeEnum.month_plan, monthPlanCount, idsArray);

        int anyScopePlanCount = prc.getAnyScopePlanCount();
        List<SimplePlanBO> anyScopePlanList = planDao.getPlanListByTypeAndCount(PlanTypeEnum.anyscope_plan, anyScopePlanCount, idsArray);

        allRefPlanList.addAll(dayPlanList);
        allRefPlanList.addAll(weekPlanList);
        allRefPlanList.addAll(monthPlanList);
        allRefPlanList.addAll(anyScopePlanList);

        boolean isShowMentioned = true;
        List<SimplePlanBO> simplePlanBoList = new ArrayList<SimplePlanBO>();
        Long userId = AppContext.currentUserId();
        if (allRefPlanList != null && allRefPlanList.size() > 0) {
            for (SimplePlanBO sp : allRefPlanList) {
                if (isShowMentioned) {
                    int isMentioned = planMentionedUserDao.getMentioned(sp.getId(), userId);
                    sp.setIsMentioned(isMentioned);
                }

                sp.setProcess(isProcessed(sp.getId(), userId));
                simplePlanBoList.add(sp);
            }
        }
        // The field is pointed at a fresh list at the end, so a copy taken earlier from the old
        // list is not affected.
        allRefPlanList = simplePlanBoList;
    }

    // 根据配置的数量获取用户列表的plan
    @Override
    public List<SimplePlanBO> getAllRefPlanList(PlanReferenceConfig prc, List<Long> idsArray) throws BusinessException {
        // Same per-type collection as initAllRefPlanList, without the cache or the tagging: day,
        // week, month and anyscope plans, each capped by its config count, returned in a new list.
        List<SimplePlanBO> refPlanList = new ArrayList<SimplePlanBO>();

        int dayPlanCount = prc.getDayPlanCount();
        List<SimplePlanBO> dayPlanList = planDao.getPlanListByTypeAndCount(PlanTypeEnum.day_plan, dayPlanCount, idsArray);

        int weekPlanCount = prc.getWeekPlanCount();
        List<SimplePlanBO> weekPlanList = planDao.getPlanListByTypeAndCount(PlanTypeEnum.week_plan, weekPlanCount, idsArray);

        int monthPlanCount = prc.getMonthPlanCount();
        List<SimplePlanBO> monthPlanList = planDao.getPlanListByTypeAndCount(PlanTypeEnum.month_plan, monthPlanCount, idsArray);

        int anyScopePlanCount = prc.getAnyScopePlanCount();
        List<SimplePlanBO> anyScopePlanList = planDao.getPlanListByTypeAndCount(PlanTypeEnum.anyscope_plan, anyScopePlanCount, idsArray);

        refPlanList.addAll(dayPlanList);
        refPlanList.addAll(weekPlanList);
        refPlanList.addAll(monthPlanList);
        refPlanList.addAll(anyScopePlanList);
        return refPlanList;
    }

    // 根据配置的数量获取“提到我”用户列表的plan
    @Override
    public List<SimplePlanBO> getAllRefAndMentionPlanList(List<Long> mentionList, PlanReferenceConfig prc, List<Long> idsArray) throws BusinessException {
        // Mention-restricted version of getAllRefPlanList. The result lists week plans before day
        // plans, and getRepeatList follows this order when it sorts its rows.
        List<SimplePlanBO> refPlanList = new ArrayList<SimplePlanBO>();

        int dayPlanCount = prc.getDayPlanCount();
        List<SimplePlanBO> dayPlanList = planDao.getPlanListByTypeAndCountForMentionMe(PlanTypeEnum.day_plan, dayPlanCount, idsArray, mentionList);

        int weekPlanCount = prc.getWeekPlanCount();
        List<SimplePlanBO> weekPlanList = planDao.getPlanListByTypeAndCountForMentionMe(PlanTypeEnum.week_plan, weekPlanCount, idsArray, mentionList);

        int monthPlanCount = prc.getMonthPlanCount();
        List<SimplePlanBO> monthPlanList = planDao.getPlanListByTypeAndCountForMentionMe(PlanTypeEnum.month_plan, monthPlanCount, idsArray, mentionList);

        int anyScopePlanCount = prc.getAnyScopePlanCount();
        List<SimplePlanBO> anyScopePlanList = planDao.getPlanListByTypeAndCountForMentionMe(PlanTypeEnum.anyscope_plan, anyScopePlanCount, idsArray, mentionList);

        refPlanList.addAll(weekPlanList);
        refPlanList.addAll(dayPlanList);
        refPlanList.addAll(monthPlanList);
        refPlanList.addAll(anyScopePlanList);
        return refPlanList;
    }

    @Override
    public FlipInfo getListByConditions(FlipInfo fi, Map<String, Object> params) {
        fi = planDao.getPlanListByConditions(fi, params);
        return fi;
    }

    /**
     * Used by the index rebuild to count plans created in the given time window.
     */
    public Integer findIndexResumeCount(Date createTimeS, Date createTimeE) throws BusinessException {
        return planDao.findIndexResumeCount(createTimeS, createTimeE);
    }

    /**
     * firstRow is stored as the FlipInfo page number and pageSize as its size.
     */
    public List<Long> findIndexResumeIDList(Date createTimeS, Date createTimeE, Integer firstRow, Integer pageSize) throws BusinessException {
        FlipInfo fi = new FlipInfo();
        fi.setPage(firstRow);
        fi.setSize(pageSize);
        return planDao.findIndexResumeIDList(createTimeS, createTimeE, fi);
    }

    /**
     * Returns null; plans supply no extra source info to the indexer.
     */
    public Map<String, Object> findSourceInfo(Long arg0) throws BusinessException {
        return null;
    }

    public Integer getAppEnumKey() {
        return Integer.valueOf(ApplicationCategoryEnum.plan.getKey());
    }

    /**
     * Builds the full-text entry for one plan, or returns null when the plan is missing or its
     * form template is gone. Keywords are the stored body plus the names of all relevant users.
     * HTML bodies are indexed as text, form bodies as "label:value" pairs, and office bodies as a
     * file reference with partition and path. Summaries, replies and owner ids are added, and the
     * owner list limits who can find the plan.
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
        List<PlanRelevantUser> relevantUsers = planRelevantUserDao.selectList(pru, new FlipInfo());

        CtpContentAll ctpContentAll = null;
        StringBuilder content = new StringBuilder();

        // A body that cannot be loaded is logged. The entry is still built from the title,
        // summaries, replies and owners, without keywords or content.
        try {
            ctpContentAll = MainbodyService.getInstance().getContent(ModuleType.plan.getKey(), id);
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
        }

        if (ctpContentAll != null) {
            content.append(ctpContentAll.getContent());

            //往正文关键字中加入人员姓名，这样在全文检索时可通过人员姓名返回相应的计划
            for (PlanRelevantUser relevantUser : relevantUsers) {
                content.append(Functions.showMemberName(relevantUser.getRefUserId()) + " ");
            }
            indexInfo.setKeyword(content.toString());

            int contentType = plan.getContentType();
            if (MainbodyType.HTML.getKey() == contentType) {
                // The numeric content-type codes in this method are passed to IndexInfo as they
                // stand.
                indexInfo.setContentType(13);
                indexInfo.setContent(content.toString());
            } else if (MainbodyType.FORM.getKey() == contentType) {
                CtpTemplate templete = templateManager.getCtpTemplate(plan.getTemplateId());
                if (templete == null) {
                    return null;
                }

                long masterId = ctpContentAll.getContentDataId();
                long formId = ctpContentAll.getContentTemplateId();

                FormBean formBean = formCacheManager.getForm(formId);
                FormDataMasterBean formDataMasterBean = null;
                try {
                    formDataMasterBean = formManager.getDataMasterBeanById(masterId, formBean, null);
                } catch (SQLException e) {
                    logger.info("查询出错!", e);
                }
                StringBuilder formContent = new StringBuilder();

                if (formDataMasterBean != null) {
                    Map<String, Object> dataMap = formDataMasterBean.getAllDataMap();
                    if (dataMap != null) {
                        // Each field in the master data map is written as its display label and a
                        // colon, followed by its display value. Example: a field labelled Owner
                        // holding one member gives "Owner:name ". Decimal fields keep the label
                        // but their value is skipped, and names not found in the form definition
                        // are skipped entirely.
                        for (String key : dataMap.keySet()) {
                            Object obj = dataMap.get(key);
                            FormFieldBean formFieldBean = formBean.getFieldBeanByName(key);
                            if (formFieldBean == null) {
                                continue;
                            }
                            formFieldBean = formFieldBean.findRealFieldBean();
                            String display = formFieldBean.getDisplay();
                            String fieldType = null;
                            try {
                                // A field whose type cannot be read is treated as VARCHAR.
                                fieldType = formFieldBean.getFieldType();
                            } catch (Exception e) {
                                fieldType = Enums.FieldType.VARCHAR.getKey();
                            }

                            // For a list value, the label is written once per element, each
                            // followed by that element's display value.
                            if (obj != null && obj instanceof List<?>) {
                                List<Object> subList = (List<Object>) obj;
                                for (Object o : subList) {
                                    formContent.append(display).append(":");
                                    if (Enums.FieldType.DECIMAL.getKey().equalsIgnoreCase(fieldType)) {
                                        continue;
                                    }
                                    String disPlayValue = null;
                                    try {
                                        // Element 1 of the getDisplayValue array is the text that
                                        // gets indexed; any error is logged and the value is left
                                        // out.
                                        disPlayValue = (String) formFieldBean.getDisplayValue(o)[1];
                                    } catch (Exception e) {
                                        disPlayValue = "";
                                        logger.error("获取" + display + "表单字段实际值出错!" + "字段值：" + (o == null ? "空值" : String.valueOf(o)), e);
                                        logger.error("异常计划名称：" + plan.getTitle() + "  异常计划ID：" + plan.getId());
                                        logger.error("异常计划，当前操作人：" + AppContext.currentUserName());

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
                                    logger.error("获取" + display + "表单字段实际值出错!", e);
                                }
                                if (Strings.isNotBlank(disPlayValue)) {
                                    formContent.append(disPlayValue).append(" ");
                                }
                            }
                        }
                    }
                }
                indexInfo.setContent(formContent.toString());
            } else {
                if (MainbodyType.OfficeWord.getKey() == contentType) {
                    indexInfo.setContentType(4);
                } else if (MainbodyType.OfficeExcel.getKey() == contentType) {
                    indexInfo.setContentType(8);
                } else if (MainbodyType.WpsWord.getKey() == contentType) {     //wps word
                    indexInfo.setContentType(14);
                } else if (MainbodyType.WpsExcel.getKey() == contentType) {     //wps excel
                    indexInfo.setContentType(15);
                }

                // For office bodies, the content data id is passed as the content id, and the
                // partition and folder are chosen by the content's create date.
                Long fileId = ctpContentAll.getContentDataId();
                Date date = new Date(ctpContentAll.getCreateDate().getTime());
                indexInfo.setContentID(fileId);
                indexInfo.setContentCreateDate(date);
                Partition partition = partitionManager.getPartition(ctpContentAll.getCreateDate(), true);
                String contentPath = fileManager.getFolder(ctpContentAll.getCreateDate(), false);
                indexInfo.setContentAreaId(partition.getId().toString());
                // Keeps only the last 11 characters of the folder path and appends the platform
                // separator; a path shorter than 11 characters throws
                // StringIndexOutOfBoundsException.
                indexInfo.setContentPath(contentPath.substring(contentPath.length() - 11) + System.getProperty("file.separator"));
            }
        }

        indexInfo.setHasAttachment(plan.isHasAttachments());
        List<PlanSummary> planSummarys = planSummaryDao.getSummarys(plan.getId());
        if (CollectionUtils.isNotEmpty(planSummarys)) {
            StringBuilder opinion = new StringBuilder();
            for (PlanSummary planSummary : planSummarys) {
                opinion.append(planSummary.getSummaryText() + " ");
            }
            indexInfo.setOpinion(opinion.toString());
        }

        List<Comment> planReplys = commentManager.getCommentList(ModuleType.plan, plan.getId());
        if (CollectionUtils.isNotEmpty(planReplys)) {
            StringBuilder comment = new StringBuilder();
            for (Comment planReply : planReplys) {
                // Each reply is added as its author name, a space and its escaped text, with
                // nothing between one reply's text and the next author's name.
                comment.append(planReply.getCreateName() + " ");
                comment.append(planReply.getEscapedContent());
            }
            indexInfo.setComment(comment.toString());
        }

        // Every relevant user id, the creator row included, becomes an owner. With no rows, the
        // owner list is left unset on the AuthorizationInfo.
        List<String> ownerList = new ArrayList<String>();
        if (CollectionUtils.isNotEmpty(relevantUsers)) {
            for (PlanRelevantUser relevantUser : relevantUsers) {
                ownerList.add(relevantUser.getRefUserId().toString());
            }
        }

        AuthorizationInfo authorizationInfo = new AuthorizationInfo();
        if (ownerList.size() > 0) {
            authorizationInfo.setOwner(ownerList);
        }

        indexInfo.setAuthorizationInfo(authorizationInfo);
        indexInfo.setStartTime(plan.getStartTime());
        indexInfo.setEndTime(plan.getEndTime());

        IndexUtil.convertToAccessory(indexInfo);
        return indexInfo;
    }

    @Override
    public ContentTemplate getContentTemplateById(Long templateId) {
        ContentTemplate temp = contentTemplateManager.getById(templateId);
        return temp;
    }

    /**
     * Runs the search and keeps only plans in which the current user has a relation type above 0;
     * null entries are dropped. Each non-null plan costs one more query.
     */
    @Override
    public List<Plan> iSearch(ConditionModel cModel) {
        List<Plan> list = planDao.iSearch(cModel);
        List<Plan> newList = new ArrayList<Plan>();
        if (list != null) {
            for (Plan p : list) {
                if (p != null) {
                    int refType = planDao.getRefType(p.getId(), AppContext.currentUserId());
                    if (refType > 0) {
                        newList.add(p);
                    }
                }
            }
            return newList;
        }

        return newList;
    }

    /**
     * Tells the plan creator that the current user turned the plan into a task or a calendar
     * event. Task and calendar transfers each have their own message key and link; any other type
     * leaves both null. No message goes out when the current user is the creator. The receiver
     * carries the current time in milliseconds as its last argument, and the title passes through
     * ConvertUtil.cutString with 20.
     */
    @Override
    public void sendMessageForTran(int tranType, Long planId, Long objectId, String title) throws BusinessException {
        Plan plan = planDao.selectById(planId);
        String transMessage = null;
        String messageLink = null;
        if (tranType == TransferTypeEnum.transferTask.getKey()) {
            transMessage = "plan.transferTask";
            messageLink = "message.link.taskmanage.view";
        } else if (tranType == TransferTypeEnum.transferCal.getKey()) {
            transMessage = "plan.transferCal";
            messageLink = "message.link.cal.view";
        }
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        if (!AppContext.getCurrentUser().getId().equals(plan.getCreateUserId())) {
            receivers.add(new MessageReceiver(plan.getId(), plan.getCreateUserId(), messageLink, objectId,String.valueOf(System.currentTimeMillis())));
            userMessageManager.sendSystemMessage(new MessageContent(transMessage, AppContext.getCurrentUser().getName(), plan.getTitle(), ConvertUtil.cutString(title,20)),
                    ApplicationCategoryEnum.plan, AppContext.getCurrentUser().getId(), receivers, plan.getType());
        }
    }

    /**
     * Returns the stored body rows of a plan. The moduleType argument is ignored, and plan is
     * always used. When no rows are stored, moduleId is looked up as a content template, and a
     * match becomes a synthetic unsaved row. Its content type is 10 by default, or 41, 42, 43 or
     * 44 for the four office formats; in those four cases the template content is parsed as a Long
     * and used as the template id.
     */
    @Override
    public List<CtpContentAll> getMainbodyList(ModuleType moduleType, Long moduleId) {
        Map params = new HashMap();
        params.put("moduleType", ModuleType.plan.getKey());
        params.put("moduleId", moduleId);
        List contentList = DBAgent.findByNamedQuery("ctp_common_content_findContentByModule", params);
        if (CollectionUtils.isEmpty(contentList)) {
            ContentTemplate ct = contentTemplateManager.getById(moduleId);
            if (ct != null) {
                CtpContentAll myContent = new CtpContentAll();
                myContent.setId(ct.getId());
                myContent.setContent(ct.getContent());
                int contentType = 10;
                Long templateId = -1L;
                if ("OfficeWord".equals(ct.getTemplateFormat())) {
                    contentType = 41;
                    templateId = Long.parseLong(ct.getContent());
                } else if ("OfficeExcel".equals(ct.getTemplateFormat())) {
                    contentType = 42;
                    templateId = Long.parseLong(ct.getContent());
                } else if ("WpsWord".equals(ct.getTemplateFormat())) {
                    contentType = 43;
                    templateId = Long.parseLong(ct.getContent());
                } else if ("WpsExcel".equals(ct.getTemplateFormat())) {
                    contentType = 44;
                    templateId = Long.parseLong(ct.getContent());
                }
                myContent.setModuleTemplateId(templateId);
                myContent.setContentType(contentType);
                myContent.setCreateDate(ct.getCreateDate());
                myContent.setCreateId(ct.getCreateUser());
                myContent.setModuleId(moduleId);
                myContent.setModuleType(ModuleType.plan.getKey());

                contentList.add(myContent);
            }
        }

        return contentList;
    }

    /**
     * Pages the plans the DAO returns for the current user and wraps each in a BO with its mention
     * flag and process state. Data is replaced only when at least one plan came back, so an empty
     * result leaves fi's previous data in place.
     */
    @SuppressWarnings("unchecked")
    @Override
    public FlipInfo getAllplansForMe(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        List<Plan> refPlanList = new ArrayList<Plan>();
        if (params != null && params.size() > 0 && fi != null) {
            fi.setParams(params);
        }
        List<SimplePlanBO> simplePlanBoList = new ArrayList<SimplePlanBO>();
        refPlanList = planDao.getAllplansForMe(fi, params);
        boolean isShowMentioned = true;
        Long userId = AppContext.currentUserId();
        if (refPlanList != null && refPlanList.size() > 0) {
            for (Plan plan : refPlanList) {
                SimplePlanBO sp = new SimplePlanBO(plan, null);

                if (isShowMentioned) {
                    int isMentioned = planMentionedUserDao.getMentioned(plan.getId(), userId);
                    sp.setIsMentioned(isMentioned);
                }

                sp.setProcess(isProcessed(plan.getId(), userId));
                simplePlanBoList.add(sp);
            }
        }
        if (fi != null && CollectionUtils.isNotEmpty(simplePlanBoList)) {
            fi.setData(simplePlanBoList);
        }
        return fi;
    }

    /**
     * Writes a form data state through FormManager; a missing state is a no-op. The Long state is
     * narrowed to int for the enum lookup.
     */
    @Override
    public void updateFormState(Map<String, Object> map) throws BusinessException, SQLException {
        Long formId = ParamUtil.getLong(map, "formId");
        Long dataId = ParamUtil.getLong(map, "dataId");
        Long state = ParamUtil.getLong(map, "state");
        if (state != null) {
            formManager.updateDataState2DB(formId, dataId, Enums.FormDataStateEnum.getFlowFormDataStateEnumByKey(state.intValue()));
        }
    }

    /**
     * Streams the condition-filtered plan list to the raw HTTP response as an Excel file titled
     * "计划". Any failure, in the query or in the export, is logged only, so the caller sees no
     * error.
     */
    @Override
    public void getListByConditions(Map<String, Object> params) {
        HttpServletResponse response = AppContext.getRawResponse();
        try {
            DataRecord dataRecord = getDataRecord(params);
            // 导出Excel
            fileToExcelManager.save(response, dataRecord.getTitle(), dataRecord);
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Builds the export table: seven localized columns (title, creator, start, end, ratio,
     * execution status, publish status) and one row per plan. Only one page of at most 1000 plans
     * is read. An empty result yields a header-only record.
     */
    private DataRecord getDataRecord(Map<String, Object> params) throws BusinessException {
        FlipInfo fi = new FlipInfo();
        fi.setSize(1000);
        planDao.getPlanListByConditions(fi, params);

        DataRecord dataRecord = new DataRecord();
        short[] width = new short[] { 30, 30, 30, 30, 30, 30, 20 };
        String[] columnNames = { ResourceUtil.getString("plan.grid.label.title"), ResourceUtil.getString("plan.grid.label.creator"),
                ResourceUtil.getString("plan.grid.label.begintime"), ResourceUtil.getString("plan.grid.label.endtime"),
                ResourceUtil.getString("plan.grid.label.finishratio"), ResourceUtil.getString("plan.grid.label.status"),
                ResourceUtil.getString("plan.grid.label.publishstatus") };
        dataRecord.setColumnName(columnNames);
        dataRecord.setColumnWith(width);
        dataRecord.setTitle("计划");
        dataRecord.setSheetName("sheet1");

        List<SimplePlanBO> curList = fi.getData();

        if (CollectionUtils.isEmpty(curList)) {
            return dataRecord;
        }
        DataRow[] rows = new DataRow[curList.size()];

        for (int i = 0; i < curList.size(); i++) {
            SimplePlanBO simplePlanBO = curList.get(i);
            DataRow row = new DataRow();
            row.addDataCell(simplePlanBO.getTitle(), 1);
            row.addDataCell(simplePlanBO.getCreateUserName(), 1);
            // Dates are written as yyyy-MM-dd without the time. The ratio is written as its string
            // value plus "%", so 50.0 becomes "50.0%".
            row.addDataCell(DateUtil.format(simplePlanBO.getStartTime(), "yyyy-MM-dd"), 1);
            row.addDataCell(DateUtil.format(simplePlanBO.getEndTime(), "yyyy-MM-dd"), 1);
            row.addDataCell(String.valueOf(simplePlanBO.getFinishRatio()) + "%", 1);
            row.addDataCell(simplePlanBO.getPlanStatusName(), 1);
            row.addDataCell(simplePlanBO.getPublishStatusName(), 1);
            rows[i] = row;
        }

        dataRecord.addDataRow(rows);
        return dataRecord;
    }

    /**
     * Returns "yes" when templateId is "-1" or matches either a plan content template or a system
     * plan template visible to the current user. Otherwise, and also for a blank id, it returns
     * the localized template-unusable message.
     */
    @Override
    public String checkTemplate(String templateId) throws BusinessException {
        String isTemplate = ResourceUtil.getString("template.cannot.use");
        if (Strings.isBlank(templateId)) {
            return isTemplate;
        }
        if ("-1".equals(templateId)) {
            return "yes";
        }
        List<ContentTemplate> contentTemplates = contentTemplateManager.findTypeAll("2");
        List<Integer> moduleTypes = new ArrayList<Integer>();
        moduleTypes.add(ModuleType.plan.getKey());
        List<CtpTemplate> templates = templateManager.getSystemTempletesByMemberId(AppContext.getCurrentUser().getId(), AppContext.getCurrentUser()
                .getLoginAccount(), moduleTypes);
        if (CollectionUtils.isNotEmpty(contentTemplates)) {
            int j = contentTemplates.size();
            for (int i = 0; i < j; i++) {
                String tempId = String.valueOf(contentTemplates.get(i).getId());
                if (tempId.equals(templateId)) {
                    isTemplate = "yes";
                    break;
                }
            }
        }
        if (CollectionUtils.isNotEmpty(templates)) {
            int j = templates.size();
            for (int i = 0; i < j; i++) {
                String tempId = String.valueOf(templates.get(i).getId());
                if (tempId.equals(templateId)) {
                    isTemplate = "yes";
                    break;
                }
            }
        } else {
            return isTemplate;
        }
        return isTemplate;
    }

    /**
     * 检查取消发布计划的权限：计划的创建者、所选部门的部门负责人或所选空间的管理员。
     */
    @Override
    public boolean checkCancelPublish(Map<String, Object> params) throws BusinessException {
        // Permission is granted if any of three checks passes. Creator status holds only when
        // every listed plan was created by the current user; the loop stops at the first plan that
        // was not. Example: one plan created by the user and one by another person give false, and
        // the result then rests on the department and space checks. The department check tests
        // whether depId is among the departments the user manages; the space check looks for the
        // user among the members returned for the space with argument 1.
        boolean bool = false;
        boolean isPlanCreater = false;
        boolean isDepManager = false;
        boolean isSpaceManager = false;
        long userId = AppContext.currentUserId();
        if (params != null && params.size() > 0) {
            String planIdStr = StringUtil.filterNullObject(params.get("planIds"));
            if (!StringUtil.checkNull(planIdStr)) {

                List<Long> planIdList = CommonTools.parseStr2Ids(planIdStr);
                for (Long planId : planIdList) {
                    Plan plan = selectById(planId);
                    if (plan.getCreateUserId().equals(userId)) {
                        isPlanCreater = true;
                    } else {
                        isPlanCreater = false;
                        break;
                    }
                }
            }
        }

        // depId is read even when params is null or empty, and a null map throws
        // NullPointerException here.
        String depId = StringUtil.filterNullObject(params.get("depId"));
        if (!StringUtil.checkNull(depId)) {
            Long departMentId = Long.parseLong(depId);
            List<V3xOrgDepartment> orgDepartmentList = orgManager.getDeptsByManager(userId, AppContext.currentAccountId());
            for (V3xOrgDepartment orgDepartment : orgDepartmentList) {
                if (departMentId.equals(orgDepartment.getId())) {
                    isDepManager = true;
                    break;
                }
            }
        }

        String spaceId = StringUtil.filterNullObject(params.get("spaceId"));
        if (!StringUtil.checkNull(spaceId)) {
            List<V3xOrgMember> orgMemberList = spaceManager.getSpaceMemberBySecurity(Long.parseLong(spaceId), 1);
            for (V3xOrgMember orgMember : orgMemberList) {
                if (orgMember.getId().equals(userId)) {
                    isSpaceManager = true;
                    break;
                }
            }
        }
        if (isPlanCreater || isDepManager || isSpaceManager) {
            bool = true;
        }

        return bool;
    }

    //检查复制的计划和当前计划的关系
    @Override
    public Map copyFunction(Map<String, Object> map) throws BusinessException {
        Map ret = new HashMap();
        String beModifiedPlanId = (String) map.get("beModifiedPlanId");
        if (Strings.isNotBlank(beModifiedPlanId)) {
            ret.put("beModifiedPlanId", beModifiedPlanId);
            List<CtpContentAll> listBeModified = ctpMainbodyManager.getContentListByModuleIdAndModuleType(ModuleType.plan, Long.valueOf(beModifiedPlanId));
            // Only the first body row is used; a plan without any body row fails with
            // IndexOutOfBoundsException.
            map.put("beModifiedContentAllId", listBeModified.get(0).getId());
            map.put("beModifiedContentConTemId", listBeModified.get(0).getContentTemplateId());
            map.put("beModifiedContentDataId", listBeModified.get(0).getContentDataId());

            Plan beModifyId = planDao.selectById(Long.valueOf(beModifiedPlanId));
            map.put("beModifiedContentType", beModifyId.getContentType());
        }

        String copyplanId = (String) map.get("copyplanId");
        String copyPlanCt = (String) map.get("copyplanct");
        String contentType = (String) map.get("contentType");
        Plan copyplan = planDao.selectById(Long.valueOf(copyplanId));
        int copycontentType = copyplan.getContentType();

        String curTemplateId = (String) map.get("curTemplateId");

        String style = "";    //选择tip1、tip2、tip3
        if (copycontentType != 20) {
            map.put("isform", "no");
            if (copycontentType == Integer.parseInt(contentType)) {    //类型相同
                map.put("isSameContent", "yes");
                style = "tip1";
            } else {   //类型不同
                map.put("isSameContent", "no");
                style = "tip2";
            }
        } else {                   //复制的是表单
            map.put("isform", "yes");
            String checkStyle = this.checkStyle(copyplan.getTemplateId().toString());
            map.put("tId", copyplan.getTemplateId().toString());
            List<CtpContentAll> list = ctpMainbodyManager.getContentListByModuleIdAndModuleType(ModuleType.plan, Long.valueOf(copyplanId));
            map.put("contentAllId", list.get(0).getId());
            if (!"yes".equals(this.checkTemplate(copyplan.getTemplateId().toString()))) {    //模板已不可用
                style = "tip3";
            } else {
                if (copyplan.getTemplateId().equals(Long.valueOf(curTemplateId))) {    //模板相同
                    map.put("form_sameTemplate", "yes");
                    style = "tip1";
                } else if (Strings.isNotBlank(checkStyle)) {
                    map.put("form_sameTemplate", "no");
                    style = "tip2";
                }
            }
        }

        map.put("style", style);
        return map;
    }

    /**
     * Deletes the edited plan's old body row by id. When its recorded type is "20", the case the
     * code's comment marks as a form, it also deletes the form data. All four values are read back
     * as strings, so the caller must store them as strings. Form data errors are logged without
     * details. Returns null.
     */
    @Override
    public Map delContentData(Map<String, Object> map) throws BusinessException {

        String planIdStr = (String) map.get("planId");

        String beModifiedContentAllId = (String) map.get("beModifiedContentAllId");
        String beModifiedContentType = (String) map.get("beModifiedContentType");
        String beModifiedContentConTemId = (String) map.get("beModifiedContentConTemId");
        String beModifiedContentDataId = (String) map.get("beModifiedContentDataId");

        // 删除原有的正文
        ctpMainbodyManager.deleteById(Long.valueOf(beModifiedContentAllId));
        if (Strings.isNotBlank(beModifiedContentType) && ("20").equals(beModifiedContentType)) {    //被修改的是表单
            try {
                FormService.deleteFormData(Long.valueOf(beModifiedContentDataId), Long.valueOf(beModifiedContentConTemId));
            } catch (Exception e) {
                logger.error("删除原计划表单正文数据出错");
            }
        }

        return null;
    }

    /**
     * Deletes reference relations that match no row in the plan's form sub-tables. Row ids are
     * collected from every sub-table. Relations whose toDataId or sourceDataId matches a current
     * row are dropped from the list, and the relations left over are deleted by id. Example: rows
     * 1 and 2, with relations to 1 and to 3, delete only the one to 3. If reading the form data
     * throws SQLException, no row ids are collected and every relation of the plan is deleted.
     */
    @Override
    public void checkRefRelation(long planId) throws BusinessException {
        List<String> formItemIdlist = new ArrayList<String>();
        CtpContentAll ctpcontent = MainbodyService.getInstance().getContent(ModuleType.plan.getKey(), planId);
        long masterid = ctpcontent.getContentDataId();
        long formid = ctpcontent.getContentTemplateId();

        FormDataMasterBean data;
        try {
            data = FormService.findDataById(masterid, formid);
            Map<String, List<FormDataSubBean>> subDatas = data.getSubTables();
            Iterator<String> it = subDatas.keySet().iterator();
            String subTableName = null;
            while (it.hasNext()) {
                subTableName = it.next();
                List<FormDataSubBean> subRows = subDatas.get(subTableName);
                for (FormDataSubBean d : subRows) {
                    formItemIdlist.add(d.getId().toString());
                }
            }
        } catch (SQLException e) {
            logger.error(e.getLocalizedMessage(),e);
        }

        String planid = "" + planId;
        List<PlanRefRelation> planRefRelationsOther = planRefRelationDao.getAllRefById(planid);

        for (int f = 0; f < formItemIdlist.size(); f++) {
            // Iterating backwards keeps the remaining indexes valid while elements are removed.
            for (int x = planRefRelationsOther.size() - 1; x >= 0; x--) {
                PlanRefRelation p = planRefRelationsOther.get(x);
                if (p.getToDataId() == Long.parseLong(formItemIdlist.get(f))) {
                    planRefRelationsOther.remove(x);
                }
            }
        }

        for (int f = 0; f < formItemIdlist.size(); f++) {
            for (int x = planRefRelationsOther.size() - 1; x >= 0; x--) {
                PlanRefRelation p = planRefRelationsOther.get(x);
                if (p.getSourceDataId() == Long.parseLong(formItemIdlist.get(f))) {
                    planRefRelationsOther.remove(x);
                }
            }
        }

        List<Long> waitDeleteItemIdlist = new ArrayList<Long>();
        for (int y = 0; y < planRefRelationsOther.size(); y++) {
            waitDeleteItemIdlist.add(planRefRelationsOther.get(y).getId());
        }

        if (waitDeleteItemIdlist.size() != 0) {
            planRefRelationManager.deleteByIds(waitDeleteItemIdlist);
        }
    }

    /**
     * Returns "form" when the id is among the current user's system plan templates, and an empty
     * string otherwise; copyFunction treats any non-blank result as a match.
     */
    private String checkStyle(String tid) throws BusinessException {
        List<Integer> moduleTypes = new ArrayList<Integer>();
        moduleTypes.add(ModuleType.plan.getKey());
        List<CtpTemplate> templates = templateManager.getSystemTempletesByMemberId(AppContext.getCurrentUser().getId(), AppContext.getCurrentUser()
                .getLoginAccount(), moduleTypes);

        for (CtpTemplate ctpTemplate : templates) {
            if (ctpTemplate.getId().equals(Long.valueOf(tid))) {
                return "form";
            }
        }
        return "";
    }

    /**
     * Removes the plan's body rows, including form data, when a body exists; any error is logged.
     */
    @Override
    public void delFormData(Long oldPlanId) throws BusinessException {
        ModuleType moduletype = ModuleType.plan;
        try {
            CtpContentAll content = MainbodyService.getInstance().getContent(moduletype, oldPlanId);
            if (content != null) {
                MainbodyService.getInstance().deleteContentAllByModuleId(moduletype, oldPlanId, true);
            }
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(),e);
        }
    }

    /**
     * The attachment JSON string is serialized once more, so the caller receives it as a JSON
     * string literal.
     */
    @Override
    public String getAttsByPlanId(Long planId) throws BusinessException {
        String atts = attachmentManager.getAttListJSON(planId);
        return JSONUtil.toJSONString(atts);
    }

    /**
     * Lists the display names of users mentioned in the form who are not among the chosen
     * recipients, joined by "、". Anyone whose name equals the current user's name is skipped.
     * Example: mentioned 11, 22 and 33 with sendUser "11" give the names of 22 and 33. An empty
     * mention string returns "".
     */
    @Override
    public String getNoRangeUser(String fieldIdStr, String formDataId, String sendUser) throws BusinessException {
        String[] sendUsers = sendUser.split(",");
        String names = "";
        String fieldUserStr = getMentionedUsers(formDataId, fieldIdStr);
        if (!"".equals(fieldUserStr)) {
            String[] fieldUsers = fieldUserStr.split(",");
            for (int i = 0; i < fieldUsers.length; i++) {
                boolean inSendList = false;
                for (int j = 0; j < sendUsers.length; j++) {
                    if (sendUsers[j].equals(StringUtil.filterNullObject(fieldUsers[i]))) {
                        inSendList = true;
                    }
                }
                if (!inSendList) {
                    User user = AppContext.getCurrentUser();
                    String name = Functions.showMemberName(Long.parseLong(StringUtil.filterNullObject(fieldUsers[i])));
                    if (!user.getName().toString().equals(name)) {
                        names += Functions.showMemberName(Long.parseLong(StringUtil.filterNullObject(fieldUsers[i]))) + "、";
                    }
                }
            }
            if (!"".equals(names)) {
                names = names.substring(0, names.length() - 1);
            }
            return names;
        } else {
            return names;
        }
    }

    /**
     * Id version of getNoRangeUser: mentioned ids that are missing from sendUser and are not the
     * current user, comma-joined and always prefixed with a comma. Example: mentioned 11, 22 and
     * 33, sendUser "11" and current user 33 give ",22"; no remaining ids give ",".
     */
    @Override
    public String getNoRangeUserId(String fieldIdStr, String formDataId, String sendUser) throws BusinessException {
        String[] sendUsers = sendUser.split(",");
        String ids = "";
        String fieldUserStr = getMentionedUsers(formDataId, fieldIdStr);
        if (!"".equals(fieldUserStr)) {
            String[] fieldUsers = fieldUserStr.split(",");
            for (int i = 0; i < fieldUsers.length; i++) {
                boolean inSendList = false;
                for (int j = 0; j < sendUsers.length; j++) {
                    if (sendUsers[j].equals(StringUtil.filterNullObject(fieldUsers[i]))) {
                        inSendList = true;
                    }
                }
                if (!inSendList) {
                    String curUserid = StringUtil.filterNullObject(AppContext.currentUserId());
                    if (!curUserid.equals(StringUtil.filterNullObject(fieldUsers[i]))) {
                        ids += StringUtil.filterNullObject(fieldUsers[i]) + ",";
                    }
                }
            }
            if (!"".equals(ids)) {
                ids = ids.substring(0, ids.length() - 1);
            }
        }

        return new StringBuilder().append(",").append(ids).toString();
    }

    @Override
    public String getMentionedUsers(String formDataId, String fieldIdStr) throws BusinessException {
        // A blank form data id becomes -1 before the lookup.
        Long formdataid = StringUtil.checkNull(formDataId) ? -1 : Long.parseLong(formDataId);
        String fieldUsers = planMentionedUserManager.getMentionedUserByForm(formdataid, fieldIdStr);
        return fieldUsers;
    }

    /**
     * Parses a mention string and stores one row per mentioned user. Records are separated by "!",
     * and each is "recordId:user1,user2", optionally followed by "#fields". Example:
     * "7:11,12#f1!8:13" gives (7,11,f1), (7,12,f1) and (8,13,f1), because fields keeps its last
     * value for records without "#". A record without exactly one ":" gets recordId -1 and no
     * users, so it adds nothing. Null or empty input returns at once.
     */
    @Override
    public void saveMentionInfo(String formId, String planId, String mentionInfo) throws BusinessException {
        if (StringUtil.checkNull(mentionInfo)) {
            return;
        }
        String fields = "";
        Long plan_Id = Long.parseLong(planId);
        Long form_Id = Long.parseLong(formId);
        List<PlanMentionedUser> pmusers = new ArrayList<PlanMentionedUser>();
        String[] records = mentionInfo.split("!");
        for (int i = 0; i < records.length; i++) {
            String[] repeats = records[i].split("#");
            if (repeats.length > 0) {
                if (repeats.length == 2) {
                    fields = repeats[1];
                }

                String[] recordIdAndUsers = repeats[0].split(":");
                String record = "";
                Long recordId = -1L;
                String users = "";
                if (recordIdAndUsers.length == 2) {
                    record = recordIdAndUsers[0];
                    recordId = Long.parseLong(record);
                    users = recordIdAndUsers[1];
                }
                if (!"".equals(users)) {
                    String[] user = users.split(",");

                    for (int j = 0; j < user.length; j++) {
                        if (!"".equals(user[j])) {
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
        if (!pmusers.isEmpty()) {
            planMentionedUserManager.insertPlanRelevantUser(pmusers);
        }
    }

    /**
     * Fills "ffrepeatList" in the request context, passing only subTableName and curPlanId from
     * the request along with a fresh FlipInfo.
     */
    @Override
    public void getReferTomeList(Map requestMap) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        FlipInfo fi = new FlipInfo();
        params.put("subTableName", requestMap.get("subTableName"));
        params.put("curPlanId", requestMap.get("curPlanId"));
        AppContext.putRequestContext("ffrepeatList", getRepeatList(fi, params));
    }

    /**
     * Lists form sub-table rows in which the current user is mentioned. Plans that mention the
     * user are capped per type by the refer-me config, and their record ids are looked up. The
     * matching rows are loaded from the form with the configured fields plus id and formmain_id.
     * Each row becomes a BO with its plan title and sender, the rows are reordered to follow the
     * plan list, and the result is paged in memory.
     */
    @Override
    public FlipInfo getRepeatList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        Long refFormId = ParamUtil.getLong(params, "formId");
        String subTableName = ParamUtil.getString(params, "subTableName");
        String fieldName = ParamUtil.getString(params, "descFieldName");
        // id and formmain_id are appended so every row can report its own id and its master id,
        // both of which are read below.
        String[] fields = (planMentionedUserManager.getPlanField(refFormId, fieldName) + "id," + "formmain_id").split(",");
        // 1.根据用户得到recordid列表
        Long userId = AppContext.currentUserId();
        String userIds = (String) params.get("userIds");
        List<Long> idsArray = new ArrayList<Long>();
        if (userIds != null && !"".equals(userIds)) {
            for (String id : userIds.split(",")) {
                idsArray.add(Long.valueOf(Long.parseLong(id)));
            }
        }

        List<Long> allReferMePlanids = planMentionedUserDao.getPlanIdByUserId(userId);
        List<SimplePlanBO> plans = this.getAllRefAndMentionPlanList(allReferMePlanids, this
                .getReferenceConfigByUserIdForReferMe(AppContext.currentUserId()), idsArray);

        List<Long> selectedPlanIds = new ArrayList<Long>();

        for (int i = 0; i < plans.size(); i++) {
            selectedPlanIds.add(plans.get(i).getId());
        }

        Long[] recordids = planMentionedUserManager.getRecordid(userId, selectedPlanIds);
        // 2.根据recordid列表得到相应表单中的内容。
        List<FormDataBean> fdbs = new ArrayList<FormDataBean>();
        fdbs = formManager.selectDataById(recordids, subTableName, fields);
        List<PlanMentionedUserBO> pmbList = new ArrayList<PlanMentionedUserBO>();
        for (int i = 0; i < fdbs.size(); i++) {
            PlanMentionedUserBO pmb = new PlanMentionedUserBO();
            pmb.setId(StringUtil.filterNullObject(fdbs.get(i).getFieldValue("id")));

            Long formmainId = Long.parseLong(StringUtil.filterNullObject(fdbs.get(i).getFieldValue("formmain_id")));
            pmb.setFormmainId(formmainId);
            pmb.setFields(fields, fdbs.get(i));
            // Each row resolves its plan id and then loads the plan, so every row costs two
            // lookups.
            Long planId = planMentionedUserManager.getPlanIdByRecordId(pmb.getId());
            Plan plan = this.selectById(planId);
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

        // 对解析出来pmbList进行重排序
        List<PlanMentionedUserBO> seqPmbList = new ArrayList<PlanMentionedUserBO>();
        // Rows are grouped by plan in the order the plan list gives (week, day, month, anyscope);
        // a row whose plan is not in that list is dropped.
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
     * Returns false for a blank or null id and for an unknown plan; a non-numeric id throws
     * NumberFormatException.
     */
    @Override
    public boolean isPlanExist(String planIdStr) throws BusinessException {
        boolean isExist = false;

        if (!StringUtil.checkNull(planIdStr)) {
            Plan plan = this.selectById(Long.parseLong(StringUtil.filterNull(planIdStr)));

            if (plan == null) {
                isExist = false;
            } else {
                isExist = true;
            }
        }
        return isExist;
    }
}
