/*
 * Converts work plans between their stored entities (Plan, PlanRelevantUser), the business object
 * PlanBO and the view object PlanVO. Every toPlanBO overload ends in the four-argument version,
 * which copies the entity fields, formats the two timestamps, resolves the department name, fills
 * the three people lists from the relevance records and then applies the optional relType and
 * process values. Going the other way, toPlan writes a PlanBO onto a Plan the caller supplies, and
 * toRelevantUsers parses the PlanBO's comma-separated "Type|id" selector strings into relevance
 * records. fillPlanRelevantUserToPlanBO writes these strings as "Member|id," entries, and
 * transferSelectPoepleStr reads the id back out. All methods are static and share no state.
 */
package com.rentedex.apps.plan.util;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.enums.PlanTypeEnum;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.plan.vo.PlanVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 工作计划BO转换工具类
 */
public class ConvertPlanBOUtil {


    /**
     * 将工作计划实体类转换为工作计划业务类
     *
     * @param plan
     * @return PlanBO
     * @throws BusinessException
     */
    public static PlanBO toPlanBO(Plan plan) throws BusinessException {
        // Passes no relevance records and no params, so the people fields of the result stay unset
        // and relType and process are not applied.
        return toPlanBO(plan, null, null);
    }

    /**
     * 将工作计划实体类转换为工作计划业务类
     *
     * @param plan          工作计划实体类
     * @param relevantUsers 工作计划与人关系实体类
     * @return PlanBO
     * @throws BusinessException
     */
    public static PlanBO toPlanBO(Plan plan, List<PlanRelevantUser> relevantUsers) throws BusinessException {
        // Passes no params, so relType and process keep the PlanBO defaults.
        return toPlanBO(plan, relevantUsers, null);
    }

    /**
     * 将工作计划实体类转换为工作计划业务类
     *
     * @param plan    工作计划实体类
     * @param relType 关联类型
     * @param process 处理状态
     * @return PlanBO
     * @throws BusinessException
     */
    public static PlanBO toPlanBO(Plan plan, String relType, int process) throws BusinessException {
        // Wraps the two values in a map so the general overload can apply them; a process of -1 is
        // treated as absent there, so it leaves the BO's process unset.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("relType", relType);
        params.put("process", process);
        return toPlanBO(plan, null, params);
    }

    /**
     * 将工作计划实体类转换为工作计划业务类
     *
     * @param plan          工作计划实体类
     * @param relevantUsers 工作计划与人关系实体类
     * @param params        参数集
     * @return PlanBO
     * @throws BusinessException
     */
    public static PlanBO toPlanBO(Plan plan, List<PlanRelevantUser> relevantUsers, Map<String, Object> params) throws BusinessException {
        // plan is dereferenced straight away, so it must be non-null; relevantUsers and params may
        // be null.
        PlanBO planBO = new PlanBO();
        planBO.setId(plan.getId());
        planBO.setTitle(plan.getTitle());
        planBO.setCreateUserId(plan.getCreateUserId());
        // The creator's display name is looked up by member id on each conversion rather than read
        // from the entity.
        planBO.setCreateUserName(Functions.showMemberName(plan.getCreateUserId()));
        planBO.setStartTime(plan.getStartTime());
        planBO.setEndTime(plan.getEndTime());
        planBO.setFinishRatio(plan.getFinishRatio());
        planBO.setPlanStatus(plan.getPlanStatus());
        planBO.setPublishStatus(plan.getPublishStatus());
        planBO.setType(plan.getType());
        planBO.setRelateProject(plan.getRefProjectId());
        planBO.setRelatePigeonhole(plan.getRefPigeonholeId());
        planBO.setHasAttatchment(plan.isHasAttachments());
        planBO.setContentType(plan.getContentType());
        planBO.setUpdateTime(plan.getUpdateTime());
        planBO.setTemplateId(plan.getTemplateId());
        planBO.setCreateTime(plan.getCreateTime());
        //增加单位ID
        planBO.setAccountId(plan.getRefAccountId());

        // Timestamps are rendered to the minute, for example "2020-01-05 09:30"; a null time
        // leaves its string field unset.
        if (planBO.getCreateTime() != null) {
            planBO.setCreateTimeStr(DateUtil.format(plan.getCreateTime(), "yyyy-MM-dd HH:mm"));
        }
        if (planBO.getUpdateTime() != null) {
            planBO.setUpdateTimeStr(DateUtil.format(plan.getUpdateTime(), "yyyy-MM-dd HH:mm"));
        }
        // filterNullObject turns the possibly null department id into a string, so a missing id
        // skips the organization lookup.
        if (Strings.isNotEmpty(StringUtil.filterNullObject(plan.getRefDepartmentId()))) {
            V3xOrgDepartment department = OrgHelper.getOrgManager().getDepartmentById(plan.getRefDepartmentId());
            if (department != null) {
                planBO.setRelateDepartmentName(OrgHelper.getOrgManager().getDepartmentById(plan.getRefDepartmentId()).getName());
                // Stored in the selector form "Department|<id>", which toPlan parses back to the
                // numeric id through transferSelectPoepleStr.
                planBO.setRelateDepartment("Department|" + plan.getRefDepartmentId());
            }
        }
        // Runs even when relevantUsers is null; the helper then sets nothing.
        fillPlanRelevantUserToPlanBO(planBO, plan, relevantUsers);
        if (params != null) {
            //关联类型
            String relType = ParamUtil.getString(params, "relType", "");
            //处理状态
            int process = ParamUtil.getInt(params, "process", -1);
            // An empty relType or a process of -1 counts as not given, so toPlanBO(plan, "x", -1)
            // sets relType only.
            if (Strings.isNotEmpty(relType)) {
                planBO.setRelType(relType);
            }
            if (process != -1) {
                planBO.setProcess(process);
            }
        }
        return planBO;
    }

    /**
     * 将工作计划实体类集合转换为工作计划业务类集合
     *
     * @param planList 工作计划实体类集合
     * @return List<PlanBO>
     * @throws BusinessException
     */
    public static List<PlanBO> toPlanBOList(List<Plan> planList) throws BusinessException {
        // Returns an empty list, never null, for null or empty input; each element is converted
        // without relevance records or params.
        List<PlanBO> planBOList = new ArrayList<PlanBO>();
        if (CollectionUtils.isNotEmpty(planList)) {
            for (Plan plan : planList) {
                planBOList.add(toPlanBO(plan));
            }
        }
        return planBOList;
    }

    /**
     * 将工作计划业务类转换为工作计划实体类
     *
     * @param planBO 工作计划业务类
     * @param plan   工作计划实体类
     * @return
     * @throws BusinessException
     */
    public static Plan toPlan(PlanBO planBO, Plan plan) throws BusinessException {
        // If either argument is null, nothing is written and plan is returned as given, possibly
        // null.
        if (planBO != null && plan != null) {
            // A BO without an id makes the entity generate a new one, so the result can be stored
            // as a new plan; otherwise the existing id is kept.
            if (planBO.getId() == null) {
                plan.setNewId();
            } else {
                plan.setId(planBO.getId());
            }
            plan.setPublishStatus(planBO.getPublishStatus());
            plan.setType(planBO.getType());
            plan.setTitle(planBO.getTitle());
            plan.setStartTime(planBO.getStartTime());
            plan.setPlanStatus(planBO.getPlanStatus());
            // The type has just been copied from the BO and must be non-null here. Day plans end
            // at the last moment of their start day and ignore the BO's end time; every other type
            // ends at the last moment of the BO's end day.
            if (plan.getType().equals(PlanTypeEnum.day_plan.getValue())) {
                plan.setEndTime(Datetimes.getTodayLastTime(planBO.getStartTime()));
            } else {
                plan.setEndTime(Datetimes.getTodayLastTime(planBO.getEndTime()));
            }
            plan.setContentType(planBO.getContentType());
            if (Strings.isNotEmpty(planBO.getRelateDepartment())) {
                // "Department|123" becomes 123, and a value without "|" is parsed whole; a
                // non-numeric id throws NumberFormatException.
                plan.setRefDepartmentId(Long.valueOf(transferSelectPoepleStr(planBO.getRelateDepartment())));
            }
            plan.setRefProjectId(planBO.getRelateProject());
            plan.setRefPigeonholeId(planBO.getRelatePigeonhole());
            // A missing template id is stored as -1.
            plan.setTemplateId(planBO.getTemplateId() == null ? -1 : planBO.getTemplateId());
            plan.setHasAttachments(planBO.isHasAttatchment());
        }
        return plan;
    }

    /**
     * 将工作计划业务类转换为工作计划与人关系实体类集合
     *
     * @param planBO
     * @return List集合
     * @throws BusinessException
     */
    public static List<PlanRelevantUser> toRelevantUsers(PlanBO planBO) throws BusinessException {
        // The result is empty when planBO is null or all three selector strings are empty.
        List<PlanRelevantUser> relevantUsers = new ArrayList<PlanRelevantUser>();
        if (planBO != null) {
            // Each field holds comma-separated selector entries such as "Member|1,Member|2,", the
            // form that fillPlanRelevantUserToPlanBO produces.
            String planToMainUser = planBO.getPlanToMainUser();
            String planSubMainUser = planBO.getPlanSubMainUser();
            String planTellUser = planBO.getPlanTellUser();
            if (Strings.isNotEmpty(planToMainUser)) {
                String[] mainUsers = StringUtil.split(planToMainUser, ",");
                int size = mainUsers.length;
                for (int i = 0; i < size; i++) {
                    PlanRelevantUser relevantUser = new PlanRelevantUser();
                    String mainUserId = transferSelectPoepleStr(mainUsers[i]);
                    // Entries that yield an empty id are skipped, so they add no record.
                    if (Strings.isNotEmpty(mainUserId)) {
                        Long memberId = Long.valueOf(mainUserId);
                        relevantUser.setRefUserId(memberId);
                        relevantUser.setType(PlanUserTypeEnum.mainsender.getValue());
                        // Each relevance record gets its own new id.
                        relevantUser.setNewId();
                        relevantUser.setRefUserName(Functions.showMemberName(memberId));
                        // Each record gets its own Plan built by toPlan; when the BO has no id,
                        // each of these Plans receives a separate new id.
                        Plan plan = new Plan();
                        toPlan(planBO, plan);
                        relevantUser.setPlan(plan);
                        relevantUsers.add(relevantUser);
                    }
                }
            }
            // Same parsing as the main-sender loop, but records are typed as sub senders.
            if (Strings.isNotEmpty(planSubMainUser)) {
                String[] subMainUsers = StringUtil.split(planSubMainUser, ",");
                int size = subMainUsers.length;
                for (int i = 0; i < size; i++) {
                    PlanRelevantUser relevantUser = new PlanRelevantUser();
                    String subUserId = transferSelectPoepleStr(subMainUsers[i]);
                    if (Strings.isNotEmpty(subUserId)) {
                        Long memberId = Long.valueOf(subUserId);
                        relevantUser.setRefUserId(memberId);
                        relevantUser.setType(PlanUserTypeEnum.subsender.getValue());
                        relevantUser.setNewId();
                        relevantUser.setRefUserName(Functions.showMemberName(memberId));
                        Plan plan = new Plan();
                        toPlan(planBO, plan);
                        relevantUser.setPlan(plan);
                        relevantUsers.add(relevantUser);
                    }
                }
            }
            // Same parsing again, with records typed as users to be told.
            if (Strings.isNotEmpty(planTellUser)) {
                String[] tellUsers = StringUtil.split(planTellUser, ",");
                int size = tellUsers.length;
                for (int i = 0; i < size; i++) {
                    PlanRelevantUser relevantUser = new PlanRelevantUser();
                    String tellUserId = transferSelectPoepleStr(tellUsers[i]);
                    if (Strings.isNotEmpty(tellUserId)) {
                        Long memberId = Long.valueOf(tellUserId);
                        relevantUser.setRefUserId(memberId);
                        relevantUser.setType(PlanUserTypeEnum.telluser.getValue());
                        relevantUser.setNewId();
                        relevantUser.setRefUserName(Functions.showMemberName(memberId));
                        Plan plan = new Plan();
                        toPlan(planBO, plan);
                        relevantUser.setPlan(plan);
                        relevantUsers.add(relevantUser);
                    }
                }
            }
        }
        return relevantUsers;
    }

    /**
     * 获取选人界面返回字符串中id
     * @param user
     * @return
     */
    private static String transferSelectPoepleStr(String user){
        // Returns the text between the first and second "|", or everything after a single "|", or
        // the whole string when there is none. For example, "Member|123|x" and "Member|123" both
        // give "123", and "123" stays "123". user must be non-null.
        String userid = null;

        if (user.indexOf("|") > -1) {
            String subUser = user.substring(user.indexOf("|") + 1);
            if (subUser.indexOf("|") > -1) {
                subUser = subUser.substring(0, subUser.indexOf("|"));
                userid = subUser;
            }else{
                userid = subUser;
            }
        } else {
            userid = user;
        }
        return userid;
    }



    /**
     * 将工作计划与人关系实体类的相关属性填充到工作计划业务类的相对应属性中
     *
     * @param planBO        工作计划业务类
     * @param plan          工作计划实体类
     * @param relevantUsers 工作计划与人关系实体类集合
     * @throws BusinessException
     */
    private static void fillPlanRelevantUserToPlanBO(PlanBO planBO, Plan plan, List<PlanRelevantUser> relevantUsers) throws BusinessException {
        // The builders stay null unless there are records to process, in which case none of the
        // BO's people fields are touched.
        StringBuilder planToMainUserSbr = null;
        StringBuilder planToMainUserNameSbr = null;
        StringBuilder planSubMainUserSbr = null;
        StringBuilder planSubMainUserNameSbr = null;
        StringBuilder planTellUserSbr = null;
        StringBuilder planTellUserNameSbr = null;
        if (CollectionUtils.isNotEmpty(relevantUsers) && planBO != null && plan != null) {
            int size = relevantUsers.size();
            planToMainUserSbr = new StringBuilder();
            planToMainUserNameSbr = new StringBuilder();
            planSubMainUserSbr = new StringBuilder();
            planSubMainUserNameSbr = new StringBuilder();
            planTellUserSbr = new StringBuilder();
            planTellUserNameSbr = new StringBuilder();
            for (int i = 0; i < size; i++) {
                PlanRelevantUser relevantUser = relevantUsers.get(i);
                // The type is compared by its enum value; records of any other type are ignored.
                if (PlanUserTypeEnum.mainsender.getValue().equals(relevantUser.getType())) {
                    // Ids are written as "Member|id" followed by a comma, and the display names
                    // are built in the same order.
                    planToMainUserSbr.append("Member|").append(relevantUser.getRefUserId()).append(",");
                    planToMainUserNameSbr.append(Functions.showMemberName(relevantUser.getRefUserId())).append(",");
                } else if (PlanUserTypeEnum.subsender.getValue().equals(relevantUser.getType())) {
                    planSubMainUserSbr.append("Member|").append(relevantUser.getRefUserId()).append(",");
                    planSubMainUserNameSbr.append(Functions.showMemberName(relevantUser.getRefUserId())).append(",");
                } else if (PlanUserTypeEnum.telluser.getValue().equals(relevantUser.getType())) {
                    planTellUserSbr.append("Member|").append(relevantUser.getRefUserId()).append(",");
                    planTellUserNameSbr.append(Functions.showMemberName(relevantUser.getRefUserId())).append(",");
                }
            }
            // Only categories with at least one entry are set. The id string keeps its trailing
            // comma, for example "Member|1,Member|2,", while the last comma is cut from the name
            // string, giving "name1,name2".
            if (Strings.isNotEmpty(planToMainUserSbr.toString())) {
                String planToMainUserName = planToMainUserNameSbr.toString();
                planToMainUserName = planToMainUserName.substring(0, planToMainUserName.length() - 1);
                planBO.setPlanToMainUserName(planToMainUserName);
                planBO.setPlanToMainUser(planToMainUserSbr.toString());
            }
            if (Strings.isNotEmpty(planSubMainUserSbr.toString())) {
                String planSubMainUserName = planSubMainUserNameSbr.toString();
                planSubMainUserName = planSubMainUserName.substring(0, planSubMainUserName.length() - 1);
                planBO.setPlanSubMainUserName(planSubMainUserName);
                planBO.setPlanSubMainUser(planSubMainUserSbr.toString());
            }
            if (Strings.isNotEmpty(planTellUserSbr.toString())) {
                String planTellUserName = planTellUserNameSbr.toString();
                planTellUserName = planTellUserName.substring(0, planTellUserName.length() - 1);
                planBO.setPlanTellUserName(planTellUserName);
                planBO.setPlanTellUser(planTellUserSbr.toString());
            }
        }
    }

    /**
     * Returns an empty list for null or empty input; a null element adds a null entry, because
     * PlanVO2PlanBO returns null for it.
     */
    public static List<PlanBO> PlanVOs2PlanBOs(List<PlanVO> planVOs) {
        List<PlanBO> planBOs = new ArrayList<PlanBO>();
        if (planVOs != null && planVOs.size() > 0) {
            for (PlanVO planVo : planVOs) {
                planBOs.add(PlanVO2PlanBO(planVo));
            }
        }
        return planBOs;
    }

    /**
     * A plain field copy that does no member or department lookups and no formatting: names,
     * formatted times and selector strings are taken as the VO holds them. Returns null for null
     * input.
     */
    public static PlanBO PlanVO2PlanBO(PlanVO planVO) {
        PlanBO planBO=null;
        if (planVO != null) {
            planBO=new PlanBO();
            planBO.setId(planVO.getId());
            planBO.setTitle(planVO.getTitle());
            planBO.setViewTitle(planVO.getViewTitle());
            planBO.setContentType(planVO.getContentType());
            planBO.setAccountId(planVO.getAccountId());
            planBO.setCreateUserId(planVO.getCreateUserId());
            planBO.setCreateUserName(planVO.getCreateUserName());
            planBO.setStartTime(planVO.getStartTime());
            planBO.setEndTime(planVO.getEndTime());
            planBO.setFinishRatio(planVO.getFinishRatio());
            planBO.setPlanStatus(planVO.getPlanStatus());
            planBO.setPlanStatusName(planVO.getPlanStatusName());
            planBO.setType(planVO.getType());
            planBO.setRelateProject(planVO.getRelateProject());
            planBO.setRelateDepartment(planVO.getRelateDepartment());
            planBO.setRelateDepartmentName(planVO.getRelateDepartmentName());
            planBO.setRelatePigeonhole(planVO.getRelatePigeonhole());
            planBO.setPlanToMainUser(planVO.getPlanToMainUser());
            planBO.setPlanToMainUserName(planVO.getPlanToMainUserName());
            planBO.setPlanSubMainUser(planVO.getPlanSubMainUser());
            planBO.setPlanSubMainUserName(planVO.getPlanSubMainUserName());
            planBO.setPlanTellUser(planVO.getPlanTellUser());
            planBO.setPlanTellUserName(planVO.getPlanTellUserName());
            planBO.setIsModify(planVO.getIsModify());
            planBO.setHasAttatchment(planVO.getHasAttatchment());
            planBO.setProcess(planVO.getProcess());
            planBO.setCreateTime(planVO.getCreateTime());
            planBO.setUpdateTime(planVO.getUpdateTime());
            planBO.setCreateTimeStr(planVO.getCreateTimeStr());
            planBO.setUpdateTimeStr(planVO.getUpdateTimeStr());
            planBO.setRelType(planVO.getRelType());
            planBO.setTemplateId(planVO.getTemplateId());
            planBO.setReferType(planVO.getReferType());
            planBO.setIsMentioned(planVO.getIsMentioned());
            planBO.setPublishStatus(planVO.getPublishStatus());
        }
        return planBO;
    }
}
