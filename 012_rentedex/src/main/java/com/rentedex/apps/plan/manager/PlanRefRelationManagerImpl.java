/*
 * Links plan records to the items they reference (other plans, tasks and meetings) and drives the
 * screens and form rows built from those links. Relations are stored through PlanRefRelationDao,
 * and sources are loaded from planDao, taskmanageApi or meetingApi. planReference, getSourceBytoId
 * and getSourceTypeBytoId read the relation of one target record. getSelectedFormData chains
 * getCurrentFormBean, fillPlanData (which uses getSubTableName and copyDataForPlanForm) and
 * getSelectedFormDataJSON to copy selected items into sub-table rows of the form data held in the
 * session and return them rendered as JSON. insertPlanRefRelations(Map, Plan, Plan) rebuilds a
 * plan's relations and then sends system messages to the creators of referenced plans; every
 * collaborator is injected through a setter and must be set before these methods run.
 */
package com.rentedex.apps.plan.manager;

import com.rentedex.apps.meeting.api.MeetingApi;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.bo.PlanRefRelationBO;
import com.rentedex.apps.plan.bo.RefMeetingBO;
import com.rentedex.apps.plan.dao.PlanDao;
import com.rentedex.apps.plan.dao.PlanRefRelationDao;
import com.rentedex.apps.plan.enums.PlanFormDataFieldEnum;
import com.rentedex.apps.plan.enums.PlanPublishStatusEnum;
import com.rentedex.apps.plan.enums.PlanReferTypeEnum;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRefRelation;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.plan.util.ConvertPlanBOUtil;
import com.rentedex.apps.plan.util.ConvertUtil;
import com.rentedex.apps.taskmanage.api.TaskmanageApi;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.DataContainer;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

public class PlanRefRelationManagerImpl implements PlanRefRelationManager {
    /**
     * Shared logger, used for conversion failures in getSourceBytoId and for field-lookup and copy
     * errors in copyDataForPlanForm.
     */
    private Log log = CtpLogFactory.getLog(PlanRefRelationManagerImpl.class);

    private PlanRefRelationDao planRefRelationDao;

    private FormApi4Cap3 formApi4Cap3;

    private PlanDao planDao;

    private EnumManager enumManagerNew;

    private UserMessageManager userMessageManager;

    private PlanManager planManager;

    private MeetingApi meetingApi;

    private AffairManager affairManager;

    private TaskmanageApi taskmanageApi;

    /**
     * Setter injection: none of the collaborator fields is created here, so each one stays null
     * until its setter has been called.
     */
    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setMeetingApi(MeetingApi meetingApi) {
        this.meetingApi = meetingApi;
    }

    public void setTaskmanageApi(TaskmanageApi taskmanageApi) {
        this.taskmanageApi = taskmanageApi;
    }

    public void setPlanManager(PlanManager planManager) {
        this.planManager = planManager;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setPlanDao(PlanDao planDao) {
        this.planDao = planDao;
    }

    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }

    public void setPlanRefRelationDao(PlanRefRelationDao planRefRelationDao) {
        this.planRefRelationDao = planRefRelationDao;
    }

    @Override
    public void insertPlanRefRelations(List<PlanRefRelation> planRefRelations)
            throws BusinessException {
        // Passes the list straight to the DAO with no id, time or creator filled in, so callers
        // must hand over fully populated relations; the map-based overload fills these itself
        // before calling the same DAO method.
        planRefRelationDao.insertPlanRefRelations(planRefRelations);

    }

    @Override
    public ModelAndView planReference(Map params) throws BusinessException {
        // Always returns this view, whichever branch runs; the branches only decide which objects
        // go into the request context.
        ModelAndView modelAndView = new ModelAndView("apps/plan/reference/planReference");
        // Defaults to "2" when the request has no type, and the value ends up only in the
        // simplePlan object put into the request at the end.
        String type = ParamUtil.getString(params, "type", "2");
        String recordid = ParamUtil.getString(params, "recordId");
        String relationDatas = ParamUtil.getString(params, "relDatas");
        // The relDatas parameter describes an item picked in the browser; when it parses to a map,
        // a relation is built for display without being saved, and otherwise the stored relation
        // of recordId is used.
        Map<String, Object> relationDatasList = (Map<String, Object>) JSONUtil.parseJSONString(relationDatas);
        Long curPlanId = ParamUtil.getLong(params, "curPlanId");
        // For task and meeting sources this blank Plan is only a carrier for the source title
        // handed to the converter; for plan sources it is replaced by the loaded plan when one
        // exists.
        Plan curPlan = new Plan();
        if (relationDatasList != null) {
            PlanRefRelation planRefRelation = new PlanRefRelation();
            Long sourceId = -1L;
            Long sourceDataId = -1L;
            // The selection map must hold type, id and sourceCreator, and sourceid for plans; each
            // is read with toString and parsed as a long, so a missing key or a non-numeric value
            // throws.
            String relType = relationDatasList.get("type").toString();
            if ("myPlan".equals(relType)) {
                // For a plan the source id is the plan (sourceid) and the data id is the picked
                // row (id); tasks and meetings below use id for both.
                sourceId = Long.valueOf(relationDatasList.get("sourceid").toString());
                sourceDataId = Long.valueOf(relationDatasList.get("id").toString());
                planRefRelation.setSourceType(ModuleType.plan.getKey());
                Plan plan = planDao.selectById(sourceId);
                if (plan != null) {
                    curPlan = plan;
                }
            } else if ("myTask".equals(relType)) {
                sourceId = Long.valueOf(relationDatasList.get("id").toString());
                sourceDataId = Long.valueOf(relationDatasList.get("id").toString());
                TaskInfoBO taskInfo = taskmanageApi.getTaskInfo(sourceId);
                if (taskInfo != null) {
                    curPlan.setTitle(taskInfo.getSubject());
                }
                planRefRelation.setSourceType(ModuleType.taskManage.getKey());
            } else if ("myMeeting".equals(relType)) {
                sourceId = Long.valueOf(relationDatasList.get("id").toString());
                sourceDataId = Long.valueOf(relationDatasList.get("id").toString());
                MeetingBO mtMeeting = meetingApi.getMeeting(sourceId);
                if (mtMeeting != null) {
                    curPlan.setTitle(mtMeeting.getTitle());
                }
                planRefRelation.setSourceType(ModuleType.meeting.getKey());
            }
            planRefRelation.setSourceId(sourceId);
            planRefRelation.setSourceDataId(sourceDataId);
            planRefRelation.setToType(ModuleType.plan.getKey());
            planRefRelation.setToId(curPlanId);
            // recordid must be a numeric string in this branch, because Long.valueOf throws
            // NumberFormatException on null or text.
            planRefRelation.setToDataId(Long.valueOf(recordid));
            planRefRelation.setSourceCreator(Long.valueOf(relationDatasList.get("sourceCreator").toString()));
            PlanRefRelationBO planRefRelationBO = ConvertUtil.converToPlanRefRelationBO(planRefRelation, curPlan, null);
            AppContext.putRequestContext("planRefRelationBO", planRefRelationBO);
        } else if (Strings.isNotEmpty(recordid)) {
            PlanRefRelation planRefRelation = planRefRelationDao.getSourceBytoId(recordid);
            if (planRefRelation != null) {
                // Plans are passed to the converter as loaded, even if selectById returns null.
                // Meetings only contribute their title through curPlan. Every other source type is
                // treated as a task and goes in as the third converter argument.
                if (planRefRelation.getSourceType() == ModuleType.plan.getKey()) {
                    Plan plan = planDao.selectById(planRefRelation.getSourceId());
                    PlanRefRelationBO planRefRelationBO = ConvertUtil.converToPlanRefRelationBO(planRefRelation, plan, null);
                    AppContext.putRequestContext("planRefRelationBO", planRefRelationBO);
                } else if (planRefRelation.getSourceType() == ModuleType.meeting.getKey()) {
                    MeetingBO mtMeeting = meetingApi.getMeeting(planRefRelation.getSourceId());
                    if (mtMeeting != null) {
                        curPlan.setTitle(mtMeeting.getTitle());
                    }
                    PlanRefRelationBO planRefRelationBO = ConvertUtil.converToPlanRefRelationBO(planRefRelation, curPlan, null);
                    AppContext.putRequestContext("planRefRelationBO", planRefRelationBO);
                } else {
                    TaskInfoBO taskInfo = taskmanageApi.getTaskInfo(planRefRelation.getSourceId());
                    PlanRefRelationBO planRefRelationBO = ConvertUtil.converToPlanRefRelationBO(planRefRelation, null, taskInfo);
                    AppContext.putRequestContext("planRefRelationBO", planRefRelationBO);
                }
            }
        }
        // simplePlan is published on every path, including when neither branch found a relation.
        PlanBO simplePlanBO = new PlanBO();
        simplePlanBO.setType(type);
        AppContext.putRequestContext("simplePlan", simplePlanBO);
        return modelAndView;
    }

    @Override
    @AjaxAccess
    public FlipInfo getSourceBytoId(FlipInfo fi, String toDataId) throws BusinessException {
        PlanRefRelation refRelation = planRefRelationDao.getSourceBytoId(toDataId);
        PlanBO simplePlanBO = new PlanBO();
        if (refRelation != null && refRelation.getSourceType() == ModuleType.plan.getKey()) {
            Plan plan = planDao.selectById(refRelation.getSourceId());
            if (plan != null) {
                simplePlanBO = ConvertPlanBOUtil.toPlanBO(plan);
                simplePlanBO.setReferType(PlanReferTypeEnum.referPlan.getValue());
                // Progress of the current user on the source plan; it is kept for the creator and
                // for listed relevant users and replaced by 99 for anyone else.
                int process = planDao.getProcess(plan.getId(), AppContext.currentUserId());
                List<PlanRelevantUser> mainToList = new ArrayList<>();
                List<PlanRelevantUser> ccList = new ArrayList<>();
                List<PlanRelevantUser> tellList = new ArrayList<>();
                String creatorList = "";
                List<PlanRelevantUser> relevantUsers = planManager.getRelevantUsersByPlanId(plan.getId());
                // Sorts relevant users by role. The four checks are independent, so one record
                // matches at most the role its type equals, and a person with several records can
                // land in several lists.
                for (PlanRelevantUser relUser : relevantUsers) {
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
                boolean isMainSender = false;
                boolean isSubSender = false;
                boolean isTellUsers = false;
                PlanRelevantUser pru;
                // Each loop only sets a flag when the current user's id equals a listed user's id;
                // the order of the lists does not matter.
                for (int i = 0; i < mainToList.size(); i++) {
                    pru = mainToList.get(i);
                    if (pru.getRefUserId().equals(AppContext.currentUserId())) {
                        isMainSender = true;
                    }
                }
                for (int i = 0; i < ccList.size(); i++) {
                    pru = ccList.get(i);
                    if (pru.getRefUserId().equals(AppContext.currentUserId())) {
                        isSubSender = true;
                    }
                }
                for (int i = 0; i < tellList.size(); i++) {
                    pru = tellList.get(i);
                    if (pru.getRefUserId().equals(AppContext.currentUserId())) {
                        isTellUsers = true;
                    }
                }
                // Empty branches keep the computed process. Example: a user who neither created
                // the plan nor appears as main sender, sub sender or tell user gets process 99.
                if (plan.getCreateUserId().equals(AppContext.currentUserId())) {

                } else if (isMainSender || isSubSender || isTellUsers) {

                } else {
                    process = 99;
                }
                simplePlanBO.setProcess(process);
            }
            List<PlanBO> planBOs = new ArrayList<>();
            // The plan is listed only when the built PlanBO has a non-empty title, so a plan that
            // was not found gives an empty list when the fresh PlanBO has no title.
            if (refRelation != null && Strings.isNotEmpty(simplePlanBO.getTitle())) {
                planBOs.add(simplePlanBO);
            }
            fi.setData(planBOs);
        } else if (refRelation != null && refRelation.getSourceType() == ModuleType.taskManage.getKey()) {
            TaskInfoBO taskInfoBO = taskmanageApi.getTaskInfo(refRelation.getSourceId());
            List<Map<String, Object>> taskInfoBOs = new ArrayList<>();
            if (refRelation != null && taskInfoBO != null && Strings.isNotEmpty(taskInfoBO.getSubject())) {
                try {
                    // BeanUtils.describe turns the task's readable properties into a map;
                    // managerNames is added by resolving the managers value through OrgHelper. Any
                    // exception, including a missing managers entry, is logged and leaves the list
                    // empty.
                    Map map = BeanUtils.describe(taskInfoBO);
                    map.put("managerNames", OrgHelper.showOrgEntities(map.get("managers").toString(), "Member", ","));
                    taskInfoBOs.add(map);
                } catch (Exception e) {
                    log.error("对象转换为Map出错: ", e);
                }
            }
            fi.setData(taskInfoBOs);
        } else if (refRelation != null && refRelation.getSourceType() == ModuleType.meeting.getKey()) {
            MeetingBO meeting = meetingApi.getMeeting(refRelation.getSourceId());
            List<MeetingBO> meetingList = new ArrayList<>();
            // The meeting is put into a one-element list for the converter, but that list is only
            // converted when the meeting exists and its state is not 0; otherwise an empty list is
            // returned.
            meetingList.add(meeting);
            List<RefMeetingBO> refMeetingBOList = new ArrayList<>();
            if (meeting != null && meeting.getState() != 0) {
                refMeetingBOList = ConvertUtil.converToMeetingBOList(meetingList, null, affairManager);
            }
            fi.setData(refMeetingBOList);
        }
        return fi;
    }

    @Override
    @AjaxAccess
    public String getSelectedFormData(Map<String, Object> map)
            throws BusinessException {
        // rightId picks the form authorization view that controls both how new rows are created
        // and how each field is rendered; fillPlanData changes the session master data as a side
        // effect before the JSON is built.
        Long rightId = ParamUtil.getLong(map, "rightId");
        FormBean currentFormBean = getCurrentFormBean(map);
        FormAuthViewBean auth = currentFormBean.getAuthViewBeanById(rightId);
        Set<FormDataSubBean> resultDatas = fillPlanData(map, currentFormBean, auth);
        return getSelectedFormDataJSON(resultDatas, currentFormBean, auth);
    }

    @Override
    public FormBean getCurrentFormBean(Map<String, Object> map) throws BusinessException {
        // Uses the plan's own form only when the plan's stored content is a form and
        // ischangeTemplate is exactly "false"; in every other case, including a missing flag or a
        // plan with no content, currentFormId from the request decides. Example: ischangeTemplate
        // absent gives null, so the request's form id is used.
        Long currentPlanId = ParamUtil.getLong(map, "planId");
        CtpContentAll currentContentAll = (CtpContentAll) MainbodyService.getInstance().getContent(ModuleType.plan.getKey(), currentPlanId);
        Long currentFormId = -1L;
        String ischangeTemplate = ParamUtil.getString(map, "ischangeTemplate");
        if (currentContentAll != null && currentContentAll.getContentType().intValue() == MainbodyType.FORM.getKey()
                && "false".equals(ischangeTemplate)) {
            currentFormId = currentContentAll.getContentTemplateId();
        } else {
            currentFormId = ParamUtil.getLong(map, "currentFormId");
        }
        FormBean currentFormBean = formApi4Cap3.getForm(currentFormId);
        return currentFormBean;
    }

    @Override
    public String getSubTableName(Map<String, Object> map) throws BusinessException {
        // Makes the same stored-form or request choice as getCurrentFormBean, so that the table
        // name matches the form chosen there.
        Long currentPlanId = ParamUtil.getLong(map, "planId");
        CtpContentAll currentContentAll = (CtpContentAll) MainbodyService.getInstance().getContent(ModuleType.plan.getKey(), currentPlanId);
        Long currentFormId = -1L;
        String currentSubTableName = "";
        String ischangeTemplate = ParamUtil.getString(map, "ischangeTemplate");
        if (currentContentAll != null && currentContentAll.getContentType().intValue() == MainbodyType.FORM.getKey()
                && "false".equals(ischangeTemplate)) {
            currentFormId = currentContentAll.getContentTemplateId();
            FormBean formBean = formApi4Cap3.getForm(currentFormId);
            if (formBean.getSubTableBean() != null) {
                // Picks the sub-table that contains a field whose display text equals the
                // eventDesc text; if several match, the last one scanned wins, and if none match
                // the result stays the empty string.
                for (FormTableBean subTableBean : formBean.getSubTableBean()) {
                    FormTableBean formTableBean = formBean.getTableByTableName(subTableBean.getTableName());
                    FormFieldBean descFieldBean = formTableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.eventDesc.getText());
                    if (descFieldBean != null) {
                        currentSubTableName = subTableBean.getTableName();
                    }
                }
            }
        } else {
            // When the request decides, subTableName is taken as given; it is null if the
            // parameter is absent.
            currentSubTableName = ParamUtil.getString(map, "subTableName");
            currentFormId = ParamUtil.getLong(map, "currentFormId");
        }
        return currentSubTableName;
    }

    @Override
    public Set<FormDataSubBean> fillPlanData(Map<String, Object> map,
                                             FormBean currentFormBean, FormAuthViewBean auth) throws BusinessException {
        Long currentMasterDataId = ParamUtil.getLong(map, "currentMasterDataId");
        // The target rows live in the master data bean held in the session under
        // currentMasterDataId, so new rows are added to that in-memory bean and not written to
        // storage here.
        FormDataMasterBean currentFormMasterDataBean = formApi4Cap3.getSessioMasterDataBean(currentMasterDataId);

        List<FormDataMasterBean> dataBeanList = new ArrayList<>();
        boolean addTag = false;
        // A LinkedHashSet keeps the rows in the order the items were processed, which is the order
        // the JSON lists them.
        Set<FormDataSubBean> resultDatas = new LinkedHashSet<>();
        // The "data" entry must be present: the loop reads its size without a null check.
        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
        Long currentRecordId = ParamUtil.getLong(map, "recordid", Long.valueOf(-1L));
        // -2 turns on append mode from the first item, while any other id switches it on only
        // after the first item has been written into the existing row.
        if (Long.valueOf(-2L).equals(currentRecordId)) {
            addTag = true;
        }
        String currentSubTableName = getSubTableName(map);
        // tempRecord holds the row that the next new row is placed after. It starts at the
        // requested record, and after each insert it moves to the id of the row just added, which
        // keeps the inserted items in the order they were selected.
        Long tempRecord = currentRecordId;
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> tempMap = list.get(i);
            Long recordId = ParamUtil.getLong(tempMap, "id");
            String sourceid = ParamUtil.getString(tempMap, "sourceid");
            String type = ParamUtil.getString(tempMap, "type");
            if ("myPlan".equals(type)) {
                // The source plan's content supplies both its form and its master data; a plan
                // with no content is skipped silently.
                CtpContentAll contentAll = (CtpContentAll) MainbodyService.getInstance().getContent(ModuleType.plan.getKey(), Long.parseLong(sourceid));
                if (contentAll != null) {
                    String strFormId = contentAll.getContentTemplateId().toString();
                    Long formId = Long.valueOf(strFormId);
                    FormBean formBean = formApi4Cap3.getForm(formId);
                    String tableName = "";
                    // Same eventDesc-based search as getSubTableName, applied to the source plan's
                    // form to find the table holding the picked row.
                    if (formBean.getSubTableBean() != null) {
                        for (FormTableBean subTableBean : formBean.getSubTableBean()) {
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
                        // dataBeanList caches source master beans within this call, so several
                        // rows picked from the same plan load its master data only once.
                        for (FormDataMasterBean mBean : dataBeanList) {
                            if (masterDataId.longValue() == mBean.getId().longValue()) {
                                hasSelected = true;
                                formDataMasterBean = mBean;
                                break;
                            }
                        }
                        if (!hasSelected) {
                            formDataMasterBean = formApi4Cap3.getDataMasterBeanById(masterDataId, formBean, null);
                            dataBeanList.add(formDataMasterBean);
                        }
                        // Reads the picked row (the item's id) from the source plan's sub-table as
                        // a field-name to value map, which copyDataForPlanForm then walks.
                        Map<String, Object> rowDataMap = formDataMasterBean.getSubDataMapById(tableName, recordId);
                        FormDataSubBean sBean = null;
                        // A new row is made only in append mode; with -1 the item's toDataId names
                        // the row to overwrite, otherwise the requested record is reused. If the
                        // row lookup finds nothing, the item is skipped and append mode does not
                        // switch on.
                        if (addTag && currentRecordId.longValue() != -1L) {
                            sBean = new FormDataSubBean(auth,
                                    currentFormBean.getTableByTableName(currentSubTableName),
                                    currentFormMasterDataBean, new boolean[0]);
                        } else if (currentRecordId.longValue() == -1L) {

                            sBean = currentFormMasterDataBean.getFormDataSubBeanById(currentSubTableName, ParamUtil.getLong(tempMap, "toDataId"));
                        } else {

                            sBean = currentFormMasterDataBean.getFormDataSubBeanById(currentSubTableName, currentRecordId);
                        }
                        if (sBean != null) {
                            FormTableBean fromtableBean = currentFormBean.getTableByTableName(currentSubTableName);
                            boolean sameForm = false;
                            // When the source plan uses the same form as the current plan,
                            // copyDataForPlanForm copies every non-constant field by name;
                            // otherwise it maps only plan fields whose display text matches.
                            if (currentFormBean != null & formBean != null && currentFormBean.equals(formBean)) {
                                sameForm = true;
                            }
                            copyDataForPlanForm(sBean, fromtableBean, rowDataMap, formDataMasterBean, sameForm);
                            // Example with recordid 500 and three items: the first overwrites row
                            // 500 and sets addTag, the second is inserted after 500, and the third
                            // after the second's new id.
                            if (addTag && currentRecordId.longValue() != -1L) {
                                if (Long.valueOf(-2L).equals(tempRecord)) {
                                    currentFormMasterDataBean.addSubData(currentSubTableName, sBean);
                                } else {
                                    currentFormMasterDataBean.addSubData(currentSubTableName, sBean, tempRecord);
                                }
                                tempRecord = sBean.getId();
                            } else {
                                addTag = true;
                            }
                            resultDatas.add(sBean);
                        }
                    } catch (SQLException e) {
                        // SQL failures while loading source data are rethrown as
                        // BusinessException, which ends the whole selection.
                        throw new BusinessException(e);
                    }

                }

            } else if ("myTask".equals(type)) {
                // Name, managers, participators and inspectors come from the item map sent by the
                // page; only times, importance and the presence checks use the task loaded by id.
                String name = ParamUtil.getString(tempMap, "name");
                Long taskId = ParamUtil.getLong(tempMap, "id");
                String managers = ParamUtil.getString(tempMap, "managers");
                TaskInfoBO taskInfo = this.taskmanageApi.getTaskInfo(taskId);
                FormDataSubBean sBean = null;
                FormTableBean tableBean = currentFormBean.getTableByTableName(currentSubTableName);
                if (addTag && currentRecordId.longValue() != -1L) {
                    sBean = new FormDataSubBean(auth, tableBean, currentFormMasterDataBean, new boolean[0]);
                } else if (currentRecordId.longValue() == -1L) {
                    sBean = currentFormMasterDataBean.getFormDataSubBeanById(currentSubTableName, ParamUtil.getLong(tempMap, "toDataId"));
                } else {
                    sBean = currentFormMasterDataBean.getFormDataSubBeanById(currentSubTableName, currentRecordId);
                }
                if (sBean != null) {
                    FormFieldBean fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.eventDesc.getText());
                    if (fieldBean != null) {
                        // The description escapes >, < and ' as HTML entities and turns &nbsp;
                        // into a space. Example: a name a<b becomes a&lt;b.
                        sBean.addFieldValue(fieldBean.getName(), name.replace(">", "&gt;").replace("<", "&lt;").replace("'", "&#039;").replace("&nbsp;", " "));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.startTime.getText());
                    if (fieldBean != null && taskInfo != null) {
                        // Both the time fields and the date fields receive the task's planned
                        // start and end values unchanged.
                        sBean.addFieldValue(fieldBean.getName(), taskInfo.getPlannedStartTime());
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.endTime.getText());
                    if (fieldBean != null && taskInfo != null) {
                        sBean.addFieldValue(fieldBean.getName(), taskInfo.getPlannedEndTime());
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.startDate.getText());
                    if (fieldBean != null && taskInfo != null) {
                        sBean.addFieldValue(fieldBean.getName(), taskInfo.getPlannedStartTime());
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.endDate.getText());
                    if (fieldBean != null && taskInfo != null) {
                        sBean.addFieldValue(fieldBean.getName(), taskInfo.getPlannedEndTime());
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.owner.getText());
                    if (fieldBean != null) {
                        sBean.addFieldValue(fieldBean.getName(), managers);
                    }
                    // Participants and examiners are written from the item map only when the
                    // loaded task has a non-empty value of its own for them.
                    if (taskInfo != null && Strings.isNotEmpty(taskInfo.getParticipators())) {
                        fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.participate.getText());
                        if (fieldBean != null) {
                            sBean.addFieldValue(fieldBean.getName(), ParamUtil.getString(tempMap, "participators"));
                        }
                    }
                    if (taskInfo != null && Strings.isNotEmpty(taskInfo.getInspectors())) {
                        fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.examiner.getText());
                        if (fieldBean != null) {
                            sBean.addFieldValue(fieldBean.getName(), ParamUtil.getString(tempMap, "inspectors"));
                        }
                    }
                    if (taskInfo != null) {
                        fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.importantLevel.getText());
                        if (fieldBean != null) {
                            // Translates the task's importance into the calendar enum value used
                            // below: 3 maps to 0, 2 stays 2, and any other level maps to 3.
                            // Example: a task at level 1 stores the enum item whose value is "3".
                            int importantLevel = 0;
                            if (taskInfo.getImportantLevel() == 3) {
                                importantLevel = 0;
                            } else if (taskInfo.getImportantLevel() == 2) {
                                importantLevel = 2;
                            } else {
                                importantLevel = 3;
                            }
                            // The enum is found by its code and the item by the translated value;
                            // if no item matches, the importance field is left unset.
                            CtpEnumBean ctpEnumBean = this.enumManagerNew.getEnumByProCode("cal_event_signifyType");
                            CtpEnumItem ctpEnumItem = this.enumManagerNew.getCtpEnumItem(ctpEnumBean.getId(), 0, String.valueOf(importantLevel));
                            if (ctpEnumItem != null) {
                                sBean.addFieldValue(fieldBean.getName(), ctpEnumItem.getId());
                            }
                        }
                    }
                    // Row placement is identical to the plan branch, so the three item types can
                    // be mixed in one selection and still keep their order.
                    if (addTag && currentRecordId.longValue() != -1L) {
                        if (Long.valueOf(-2L).equals(tempRecord)) {
                            currentFormMasterDataBean.addSubData(currentSubTableName, sBean);
                        } else {
                            currentFormMasterDataBean.addSubData(currentSubTableName, sBean, tempRecord);
                        }
                        tempRecord = sBean.getId();
                    } else {
                        addTag = true;
                    }
                    resultDatas.add(sBean);
                }
            } else if ("myMeeting".equals(type)) {
                String name = ParamUtil.getString(tempMap, "name");
                Long mtId = ParamUtil.getLong(tempMap, "id");
                String managers = ParamUtil.getString(tempMap, "managers");
                MeetingBO mtMeeting = this.meetingApi.getMeeting(mtId);
                FormDataSubBean sBean = null;
                FormTableBean tableBean = currentFormBean.getTableByTableName(currentSubTableName);
                if (addTag && currentRecordId.longValue() != -1L) {
                    sBean = new FormDataSubBean(auth, tableBean, currentFormMasterDataBean, new boolean[0]);
                } else if (currentRecordId.longValue() == -1L) {
                    // Unlike the task branch, a missing toDataId defaults to -1 here before the
                    // row lookup.
                    sBean = currentFormMasterDataBean.getFormDataSubBeanById(currentSubTableName, ParamUtil.getLong(tempMap, "toDataId", Long.valueOf(-1L)));
                } else {
                    sBean = currentFormMasterDataBean.getFormDataSubBeanById(currentSubTableName, currentRecordId);
                }
                if (sBean != null) {
                    FormFieldBean fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.eventDesc.getText());
                    if (fieldBean != null) {
                        // The description is a localised label, a full-width colon and the escaped
                        // meeting name, so a copied meeting can be told apart from a task.
                        sBean.addFieldValue(fieldBean.getName(), ResourceUtil.getString("plan.desc.viewreferinfo.meeting") + "：" + name.replace(">", "&gt;").replace("<", "&lt;").replace("'", "&#039;").replace("&nbsp;", " "));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.startTime.getText());
                    if (fieldBean != null && mtMeeting != null) {
                        // Meeting begin and end are formatted as yyyy-MM-dd HH:mm for both the
                        // time fields and the date fields; meetings set no participants, examiners
                        // or importance.
                        sBean.addFieldValue(fieldBean.getName(), DateUtil.format(mtMeeting.getBeginDate(), "yyyy-MM-dd HH:mm"));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.endTime.getText());
                    if (fieldBean != null && mtMeeting != null) {
                        sBean.addFieldValue(fieldBean.getName(), DateUtil.format(mtMeeting.getEndDate(), "yyyy-MM-dd HH:mm"));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.startDate.getText());
                    if (fieldBean != null && mtMeeting != null) {
                        sBean.addFieldValue(fieldBean.getName(), DateUtil.format(mtMeeting.getBeginDate(), "yyyy-MM-dd HH:mm"));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.endDate.getText());
                    if (fieldBean != null && mtMeeting != null) {
                        sBean.addFieldValue(fieldBean.getName(), DateUtil.format(mtMeeting.getEndDate(), "yyyy-MM-dd HH:mm"));
                    }
                    fieldBean = tableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.owner.getText());
                    if (fieldBean != null) {
                        sBean.addFieldValue(fieldBean.getName(), managers);
                    }
                    if (addTag && currentRecordId.longValue() != -1L) {
                        if (Long.valueOf(-2L).equals(tempRecord)) {
                            currentFormMasterDataBean.addSubData(currentSubTableName, sBean);
                        } else {
                            currentFormMasterDataBean.addSubData(currentSubTableName, sBean, tempRecord);
                        }
                        tempRecord = sBean.getId();
                    } else {
                        addTag = true;
                    }
                    resultDatas.add(sBean);
                }
            }
        }
        return resultDatas;
    }

    @Override
    public String getSelectedFormDataJSON(Set<FormDataSubBean> resultDatas, FormBean currentFormBean, FormAuthViewBean auth) throws BusinessException {
        DataContainer dataLine;

        Set<DataContainer> datas = new LinkedHashSet<>();
        DataContainer dc = new DataContainer();
        FormDataSubBean formDataBean;
        for (Iterator<FormDataSubBean> temI = resultDatas.iterator(); temI.hasNext(); ) {
            formDataBean = temI.next();
            Map<String, Object> resultMap = new HashMap<>();
            List<FormFieldBean> fieldBeans = formDataBean.getFormTable().getFields();
            // Calculated fields are evaluated for the row before any field is rendered; resultMap
            // is a fresh scratch map for each row and is not used afterwards.
            for (FormFieldBean fieldBean : fieldBeans) {
                if (fieldBean.isInCalculate()) {
                    this.formApi4Cap3.calcAllWithFieldIn(currentFormBean, fieldBean, formDataBean.getMasterData(), formDataBean.getId(), resultMap, auth, true, false);
                }
            }
            List<DataContainer> subDataLine = new ArrayList<>();
            for (Iterator<FormFieldBean> iterator1 = fieldBeans.iterator(); iterator1.hasNext(); ) {
                FormFieldBean formFieldBean = iterator1.next();
                DataContainer tRecord = new DataContainer();
                // Each field is rendered with its own authorization entry from auth, so the same
                // row can produce different HTML for different views.
                String result = FormFieldComBean.FormFieldComEnum.getHTML(currentFormBean, formFieldBean, auth.getFormAuthorizationField(formFieldBean.getName()), formDataBean);
                tRecord.put("fieldName", formFieldBean.getName());
                tRecord.put("value", result);
                subDataLine.add(tRecord);
            }
            dataLine = new DataContainer();
            dataLine.put("recordId", formDataBean.getId() + "");
            dataLine.put("data", subDataLine);
            dataLine.put("tableName", formDataBean.getFormTable().getTableName());
            datas.add(dataLine);
        }
        dc.add("success", "true");
        List<DataContainer> dataList = new ArrayList<>();
        // The ordered set is copied into a list so that datas is stored as a list in row order.
        for (DataContainer d : datas) {
            dataList.add(d);
        }
        dc.put("datas", dataList);
        return dc.getJson();
    }

    @Override
    @AjaxAccess
    public FlipInfo getRefBySourceId(FlipInfo fi, String sourceId)
            throws BusinessException {
        List<PlanBO> plans = planRefRelationDao.getRefBySourceId(fi, sourceId, null, null);
        for (int i = 0; i < plans.size(); ++i) {
            PlanBO spb = plans.get(i);
            Long planid = spb.getId();
            Long userId = AppContext.currentUserId();

            int process = planDao.getProcess(planid, userId);
            if (spb.getCreateUserId().equals(AppContext.currentUserId())) {
                process = 99;
            }
            int isPotent = planDao.getRefType(planid, AppContext.currentUserId());
            if (isPotent == 0) {
                process = 99;
            }
            spb.setProcess(process);
            plans.set(i, spb);
        }
        fi.setData(plans);
        return fi;
    }

    @Override
    @AjaxAccess
    public FlipInfo getRefBySourceIdForList(FlipInfo fi, Map params) throws BusinessException {
        // sourceId must be a String in the map, because it is cast directly.
        String sourceId = (String) params.get("sourceId");
        Date startTimeS = null;
        Date startTimeE = null;
        // A timeScope in yyyy-MM-dd narrows the query to the whole month containing that day, from
        // its first to its last day; without it both bounds stay null and the DAO gets no date
        // range.
        if (Strings.isNotEmpty((String) params.get("timeScope"))) {
            Date date = Datetimes.parse((String) params.get("timeScope"), "yyyy-MM-dd");
            startTimeS = Datetimes.getFirstDayInMonth(date);
            startTimeE = Datetimes.getLastDayInMonth(date);
        }
        List list = this.planRefRelationDao.getRefBySourceId(fi, sourceId, startTimeS, startTimeE);
        fi.setData(list);
        return fi;
    }

    @Override
    public void insertPlanRefRelations(Map<String, Object> map, Plan plan, Plan oldPlan) throws BusinessException {
        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("allData");
        List<Map<String, Object>> formDatas = (List<Map<String, Object>>) map.get("allDatas");
        List<PlanRefRelation> relations = new ArrayList<>();
        if (list != null && formDatas != null && formDatas.size() > 0) {
            Map<String, Object> data;
            String id;
            String type;
            String sourceid;
            String sourceCreator;
            PlanRefRelation planRefRelation;
            for (int i = 0; i < formDatas.size(); ++i) {
                // Rows without recordId were not saved, so they create no relation; recordId must
                // be a String holding a number.
                if (formDatas != null && formDatas.get(i).get("recordId") != null) {
                    data = list.get(i);
                    id = (String) data.get("id");
                    type = (String) data.get("type");
                    sourceid = (String) data.get("sourceid");
                    sourceCreator = (String) data.get("sourceCreator");
                    planRefRelation = new PlanRefRelation();
                    planRefRelation.setNewId();
                    planRefRelation.setRelateTime(new Date());
                    planRefRelation.setToId(plan.getId());
                    planRefRelation.setToDataId(Long.valueOf((String) formDatas.get(i).get("recordId")));
                    String msgContent = "";
                    // myPlan takes the source from sourceid and the data row from id; myTask uses
                    // id for both; any other type is stored as a meeting with id for both.
                    if ("myPlan".equals(type)) {
                        planRefRelation.setSourceType(ModuleType.plan.getKey());
                        planRefRelation.setToType(ModuleType.plan.getKey());
                        planRefRelation.setSourceId(Long.valueOf(sourceid));
                        planRefRelation.setSourceDataId(Long.valueOf(id));
                        msgContent = "plan.referPlan";
                    } else if ("myTask".equals(type)) {
                        planRefRelation.setSourceType(ModuleType.taskManage.getKey());
                        planRefRelation.setToType(ModuleType.plan.getKey());
                        planRefRelation.setSourceId(Long.valueOf(id));
                        planRefRelation.setSourceDataId(Long.valueOf(id));
                        msgContent = "plan.referTask";
                    } else {
                        planRefRelation.setSourceType(ModuleType.meeting.getKey());
                        planRefRelation.setToType(ModuleType.plan.getKey());
                        planRefRelation.setSourceId(Long.valueOf(id));
                        planRefRelation.setSourceDataId(Long.valueOf(id));
                    }

                    planRefRelation.setToCreator(AppContext.currentUserId());
                    // sourceCreator is optional; without it the relation has no source creator,
                    // and it is then excluded from notification below.
                    if (sourceCreator != null) {
                        planRefRelation.setSourceCreator(Long.valueOf(sourceCreator));
                    }
                    relations.add(planRefRelation);
                }
            }
        }
        // Read before any delete or insert, so it still holds the relations that existed before
        // this save; it is used to avoid notifying about sources already referenced.
        List<PlanRefRelation> planOldRefRelations = planRefRelationDao.getRefBytoId(plan.getId().toString());
        String isRelation = ParamUtil.getString(map, "isRelation");
        // Stored relations change only when the request carries isRelation. Then the old plan's
        // relations are deleted by its id and the new list is inserted, and with no old plan the
        // list is inserted without deleting.
        if (isRelation != null) {
            if (oldPlan != null) {
                planRefRelationDao.deleteSourceBytoId(oldPlan.getId().toString());
            }
            planRefRelationDao.insertPlanRefRelations(relations);
        }
        // If the old plan was a draft, its earlier relations are ignored, so publishing a draft
        // notifies the creators of every referenced plan.
        if (oldPlan != null && oldPlan.getPublishStatus().equals(PlanPublishStatusEnum.draft.getValue())) {
            planOldRefRelations = null;
        }
        // Re-read after the write, so the messages below reflect exactly what is now stored for
        // the plan.
        List<PlanRefRelation> planRefRelations = planRefRelationDao.getRefBytoId(plan.getId().toString());
        List<Long> plans = new ArrayList<>();
        // Comma-joined source ids of the earlier relations. Example: sources 5 and 12 give "5,12";
        // wrapped as ",5,12," it matches ",12," but not ",2,", so one id never matches inside
        // another.
        StringBuilder oldSourceId = new StringBuilder();
        PlanRefRelation tempplanRel = null;
        if (CollectionUtils.isNotEmpty(planOldRefRelations)) {
            int j = planOldRefRelations.size();
            for (int i = 0; i < j; ++i) {
                tempplanRel = planOldRefRelations.get(i);
                oldSourceId.append(tempplanRel.getSourceId());
                if (i < j - 1) {
                    oldSourceId.append(",");
                }
            }
        }
        for (PlanRefRelation planRefRelation : planRefRelations) {
            List<MessageReceiver> receivers = new ArrayList<>();
            Plan sourcePlan = planDao.selectById(planRefRelation.getSourceId());
            // A message goes out only for plan sources whose creator is recorded and is not the
            // current user, and only while the saved plan is not a draft.
            if (planRefRelation.getSourceType() == ModuleType.plan.getKey()
                    && planRefRelation.getSourceCreator() != null
                    && planRefRelation.getSourceCreator().longValue() != AppContext.currentUserId()
                    && !plan.getPublishStatus().equals(PlanPublishStatusEnum.draft.getValue())) {
                boolean issend = true;
                if (("," + oldSourceId + ",").indexOf("," + planRefRelation.getSourceId() + ",") > -1) {
                    issend = false;
                }
                // plans collects source plan ids already notified in this call, so a source plan
                // referenced by several rows produces one message.
                if (plans.size() == 0 || !plans.contains(planRefRelation.getSourceId())) {
                    if (issend) {
                        plans.add(planRefRelation.getSourceId());
                        receivers.add(new MessageReceiver(plan.getId(), planRefRelation.getSourceCreator().longValue(), "message.link.plan.send", new Object[]{plan.getId()}));
                        // receivers is rebuilt for each relation, so each message has a single
                        // receiver. The text key gets the current user's name, this plan's title
                        // and the source plan's title, and the receiver's link parameter is this
                        // plan's id.
                        this.userMessageManager.sendSystemMessage(new MessageContent("plan.referPlan", new Object[]{AppContext.getCurrentUser().getName(), plan.getTitle(), sourcePlan.getTitle()}), ModuleType.plan.getKey(), AppContext.getCurrentUser().getId().longValue(), receivers, new Object[]{"5"});
                    }
                }
            }
        }
    }

    @Override
    public void deleteSourceBytoId(String toId) throws BusinessException {
        // Delegates the target id as text to the DAO; insertPlanRefRelations(Map, Plan, Plan)
        // calls the same DAO method with the old plan's id before re-inserting.
        planRefRelationDao.deleteSourceBytoId(toId);

    }

    @Override
    public void deleteSourceBytoIds(List<Long> toIds) throws BusinessException {
        // Batch form of deleteSourceBytoId, passing the id list to the DAO unchanged.
        planRefRelationDao.deleteSourceBytoIds(toIds);

    }

    @Override
    public void deleteSourceBysourceIds(List<Long> sourceIds)
            throws BusinessException {
        // Passes the source ids to the DAO unchanged; nothing else is updated here.
        planRefRelationDao.deleteSourceBysourceIds(sourceIds);
    }

    @Override
    public void deleteByIds(List<Long> ids) throws BusinessException {
        // Passes the relation ids to the DAO unchanged.
        planRefRelationDao.deleteByIds(ids);
    }

    /**
     * Copies one source row map into sBean. The keys formmain_id, sort and id are never copied,
     * and each other column is resolved to its field through the source master bean. With the same
     * form, every non-constant field is copied under its own name. With different forms, a value
     * is copied only into the target field whose display text equals the source field's, and only
     * for twelve plan fields listed below.
     */
    private void copyDataForPlanForm(FormDataSubBean sBean, FormTableBean fromtableBean, Map<String, Object> rowDataMap, FormDataMasterBean formDataMasterBean, boolean sameForm)
            throws BusinessException {
        for (Map.Entry<String, Object> entry : rowDataMap.entrySet()) {
            FormFieldBean tField = null;
            try {
                String fieldName = entry.getKey();
                if (!"formmain_id".equals(fieldName) && !"sort".equals(fieldName) && !"id".equals(fieldName)) {
                    tField = formDataMasterBean.getFieldBeanByFieldName(fieldName);
                }
            } catch (Exception ee) {
                this.log.error(ee);
                throw new BusinessException(ee);
            }
            if (sameForm) {
                if ((tField != null) && (!tField.isConstantField())) {
                    try {
                        FormFieldBean fromfieldBeanTemp = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.eventDesc.getText());
                        // The field whose display matches the target table's eventDesc field is
                        // HTML-escaped with line breaks handled and null turned into text first;
                        // every other field is copied as stored.
                        if ((fromfieldBeanTemp != null) && (tField.getDisplay().equals(fromfieldBeanTemp.getDisplay()))) {
                            String descStr = StringUtil.filterNullObject(entry.getValue());
                            sBean.addFieldValue(tField.getName(), Strings.toHTMLescapeRN(descStr, false));
                        } else {
                            sBean.addFieldValue(tField.getName(), entry.getValue());
                        }
                    } catch (Exception ex) {
                        // A failed write for one field is logged and the copy moves on to the next
                        // field.
                        this.log.error(ex.getLocalizedMessage(), ex);
                    }
                }
            } else if ((tField != null) && (!tField.isConstantField()) && (PlanFormDataFieldEnum.findByText(tField.getDisplay()) != null)) {
                // Each of the twelve checks looks up the target table's field for one plan field
                // and writes the value under the target field's name when the displays match. A
                // display text that appears in none of these twelve is not copied.
                FormFieldBean fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.eventDesc.getText());
                if ((fromfieldBean != null) && (tField.getDisplay().equals(fromfieldBean.getDisplay()))) {
                    String descStr = StringUtil.filterNullObject(entry.getValue());
                    sBean.addFieldValue(fromfieldBean.getName(), Strings.toHTMLescapeRN(descStr, false));
                }
                fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.firstLevel.getText());
                if ((fromfieldBean != null) && (tField.getDisplay().equals(fromfieldBean.getDisplay()))) {
                    sBean.addFieldValue(fromfieldBean.getName(), entry.getValue());
                }
                fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.secondLevel.getText());
                if ((fromfieldBean != null) && (tField.getDisplay().equals(fromfieldBean.getDisplay()))) {
                    sBean.addFieldValue(fromfieldBean.getName(), entry.getValue());
                }
                fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.owner.getText());
                if ((fromfieldBean != null) && (tField.getDisplay().equals(fromfieldBean.getDisplay()))) {
                    sBean.addFieldValue(fromfieldBean.getName(), entry.getValue());
                }
                fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.participate.getText());
                if ((fromfieldBean != null) && (tField.getDisplay().equals(fromfieldBean.getDisplay()))) {
                    sBean.addFieldValue(fromfieldBean.getName(), entry.getValue());
                }
                fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.examiner.getText());
                if ((fromfieldBean != null) && (tField.getDisplay().equals(fromfieldBean.getDisplay()))) {
                    sBean.addFieldValue(fromfieldBean.getName(), entry.getValue());
                }
                fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.startTime.getText());
                if ((fromfieldBean != null) && (tField.getDisplay().equals(fromfieldBean.getDisplay()))) {
                    sBean.addFieldValue(fromfieldBean.getName(), entry.getValue());
                }
                fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.endTime.getText());
                if ((fromfieldBean != null) && (tField.getDisplay().equals(fromfieldBean.getDisplay()))) {
                    sBean.addFieldValue(fromfieldBean.getName(), entry.getValue());
                }
                fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.startDate.getText());
                if ((fromfieldBean != null) && (tField.getDisplay().equals(fromfieldBean.getDisplay()))) {
                    sBean.addFieldValue(fromfieldBean.getName(), entry.getValue());
                }
                fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.endDate.getText());
                if ((fromfieldBean != null) && (tField.getDisplay().equals(fromfieldBean.getDisplay()))) {
                    sBean.addFieldValue(fromfieldBean.getName(), entry.getValue());
                }
                fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.wasteTime.getText());
                if ((fromfieldBean != null) && (tField.getDisplay().equals(fromfieldBean.getDisplay()))) {
                    sBean.addFieldValue(fromfieldBean.getName(), entry.getValue());
                }
                fromfieldBean = fromtableBean.getFieldBeanByDisplay(PlanFormDataFieldEnum.importantLevel.getText());
                if ((fromfieldBean != null) && (tField.getDisplay().equals(fromfieldBean.getDisplay()))) {
                    sBean.addFieldValue(fromfieldBean.getName(), entry.getValue());
                }
            }
        }
    }

    @Override
    public String getSourceTypeBytoId(String toDataId) throws BusinessException {
        // Returns "-1" when no relation is stored for toDataId or its source type is not plan,
        // task or meeting; otherwise returns the matching PlanReferTypeEnum value.
        String returnValue = "-1";
        PlanRefRelation refRelation = planRefRelationDao.getSourceBytoId(toDataId);
        if (refRelation != null && refRelation.getSourceType() == ModuleType.plan.getKey()) {
            returnValue = PlanReferTypeEnum.referPlan.getValue();
        } else if (refRelation != null && refRelation.getSourceType() == ModuleType.taskManage.getKey()) {
            returnValue = PlanReferTypeEnum.referTask.getValue();
        } else if (refRelation != null && refRelation.getSourceType() == ModuleType.meeting.getKey()) {
            returnValue = PlanReferTypeEnum.referMeeting.getValue();
        }
        return returnValue;
    }
}
