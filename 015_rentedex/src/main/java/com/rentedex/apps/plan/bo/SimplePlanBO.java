/*
 * Holds one plan's fields in a shape for pages and forms, and converts between that shape and the
 * persistent Plan and PlanRelevantUser objects. The constructors fill the object from a Plan and
 * its related users, from a Plan plus a schedule type and progress, or from a TaskInfo. Going the
 * other way, toPlan copies the form values into a given Plan, and toReUser turns the three
 * comma-separated people strings into PlanRelevantUser rows linked to that plan. Each entry in
 * those strings has the form "Member|id" or "Department|id", and transferSelectPoepleStr extracts
 * the id part. compareTo orders plans newest first, by start time and then by creation time.
 */
package com.rentedex.apps.plan.bo;

import com.rentedex.apps.plan.enums.PlanTypeEnum;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 简单的计划对象
 */
@XmlRootElement
public class SimplePlanBO extends Plan implements Comparable<SimplePlanBO> {
    /**
     * Decimal string form of the plan id. toPlan parses it with Long.valueOf, so it must hold a
     * number there, or a NumberFormatException follows.
     */
    private String planId;
    private String title;
    private String viewTitle;

    /**
     * Defaults to the HTML body type. getViewTitle shows an icon only for types other than HTML
     * and 0.
     */
    private int contentType = MainbodyType.HTML.getKey();

    private Long accountId;
    private Long createUserId;
    private String createUserName;
    private Date startTime;
    private Date endTime;
    /**
     * May stay null. getFinishRatio reports null as 0.0.
     */
    private Float finishRatio;
    private String planStatus;
    private String planStatusName;
    private String publishStatus;
    private String publishStatusName;
    private String type;
    private Long relateProject;
    /**
     * Selection string such as "Department|123". The first constructor writes it in this form and
     * toPlan reads the id back out of it.
     */
    private String relateDepartment;
    private String relateDepartmentName;
    private Long relatePigeonhole;

    /**
     * These start as empty strings so that the constructor's concatenation builds "Member|7," and
     * not "nullMember|7,". Each id string keeps its trailing comma; the matching name string has
     * its trailing comma removed.
     */
    private String planToMainUser = "";
    private String planToMainUserName = "";
    private String planSubMainUser = "";
    private String planSubMainUserName = "";
    private String planTellUser = "";
    private String planTellUserName = "";

    /**
     * 前台显示 是否修改的字段
     */
    private Long isModify;
    /**
     * Copied to and from the plan's hasAttachments flag.
     */
    private boolean hasAttatchment;

    /**
     * Progress value. Only the schedule constructor sets it.
     */
    private int process;
    private Date createTime;
    private Date updateTime;

    /**
     * Formatted "yyyy-MM-dd HH:mm" from a plan's creation time. For a TaskInfo it holds the
     * planned start instead, and updateTimeStr holds the planned end.
     */
    private String createTimeStr;
    private String updateTimeStr;
    //日程类型
    private String relType;

    private Long templateId;

    //关联状态
    private String referType;

    private int isMentioned;


    public int getIsMentioned() {
        return isMentioned;
    }

    public void setIsMentioned(int isMentioned) {
        this.isMentioned = isMentioned;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    public String getReferType() {
        return referType;
    }

    public void setReferType(String referType) {
        this.referType = referType;
    }

    /**
     * 转成计划对象
     */
    public Plan toPlan(Plan plan) {

        // Writes the form values into the caller's plan and returns that same instance. A null or
        // non-numeric planId makes Long.valueOf throw before any field is copied.
        plan.setId(Long.valueOf(planId));
        plan.setPublishStatus(publishStatus);
        plan.setType(type);
        plan.setTitle(title);
        plan.setStartTime(startTime);
        plan.setPlanStatus(planStatus);
        // The branch is decided by the type value that was just copied in.
        if (plan.getType().equals(PlanTypeEnum.day_plan.getValue())) {
            //日计划只有开始时间 将结束时间设置为当天最后一秒
            plan.setEndTime(Datetimes.getTodayLastTime(startTime));
        } else {
            // For other plan types the chosen end time is also moved to the last second of its own
            // day, so a bare end date covers that whole day.
            plan.setEndTime(Datetimes.getTodayLastTime(endTime));
        }

        plan.setContentType(contentType);

        // For example, "Department|123" becomes "123" and then 123L. When the string is blank,
        // setRefDepartmentId is not called at all.
        if (!StringUtil.checkNull(relateDepartment)) {
            plan.setRefDepartmentId(Long.valueOf(transferSelectPoepleStr(relateDepartment)));
        }
        // Project, pigeonhole and template ids are passed as they stand, null included.
        plan.setRefProjectId(relateProject);
        plan.setRefPigeonholeId(relatePigeonhole);
        plan.setTemplateId(templateId);

        plan.setHasAttachments(hasAttatchment);

        return plan;

    }

    /**
     * Builds one relevant-user row for each non-blank id found in the main, sub and tell strings,
     * in that order. Each row gets a new id, the member's display name and a link to the given
     * plan. Duplicate ids produce duplicate rows. A null string skips its group, and an id that is
     * not numeric throws NumberFormatException.
     */
    public List<PlanRelevantUser> toReUser(Plan plan) {

        List<PlanRelevantUser> relevantUsers = new ArrayList<PlanRelevantUser>();

        if (planToMainUser != null) {
            // For "Member|1,Member|2," any empty or blank piece yields a blank id, which the
            // checkNull test below skips.
            String[] mainUsers = StringUtil.split(planToMainUser, ",");
            int size = mainUsers.length;
            for (int i = 0; i < size; i++) {
                PlanRelevantUser relevantUser = new PlanRelevantUser();
                String mainUserId = transferSelectPoepleStr(mainUsers[i]);
                if (!StringUtil.checkNull(mainUserId)) {
                    Long memberId = Long.valueOf(mainUserId);
                    relevantUser.setRefUserId(memberId);
                    // The type value is what the first constructor matches on when it rebuilds
                    // these strings, so the two directions stay in step.
                    relevantUser.setType(PlanUserTypeEnum.mainsender.getValue());
                    relevantUser.setNewId();
                    relevantUser.setRefUserName(Functions.showMemberName(memberId));
                    relevantUser.setPlan(plan);
                    relevantUsers.add(relevantUser);
                }
            }
        }
        if (planSubMainUser != null) {
            String[] subMainUsers = StringUtil.split(planSubMainUser, ",");
            int size = subMainUsers.length;
            for (int i = 0; i < size; i++) {
                PlanRelevantUser relevantUser = new PlanRelevantUser();
                String subUserId = transferSelectPoepleStr(subMainUsers[i]);
                if (!StringUtil.checkNull(subUserId)) {

                    Long memberId = Long.valueOf(subUserId);
                    relevantUser.setRefUserId(memberId);
                    // Sub senders follow the same steps as the main group, with only the type
                    // value changed.
                    relevantUser.setType(PlanUserTypeEnum.subsender.getValue());
                    relevantUser.setNewId();
                    relevantUser.setRefUserName(Functions.showMemberName(memberId));
                    relevantUser.setPlan(plan);

                    relevantUsers.add(relevantUser);
                }
            }
        }
        if (planTellUser != null) {
            String[] tellUsers = StringUtil.split(planTellUser, ",");
            int size = tellUsers.length;
            for (int i = 0; i < size; i++) {
                PlanRelevantUser relevantUser = new PlanRelevantUser();
                String tellUserId = transferSelectPoepleStr(tellUsers[i]);
                if (!StringUtil.checkNull(tellUserId)) {
                    Long memberId = Long.valueOf(tellUserId);
                    relevantUser.setRefUserId(memberId);
                    // People to be informed take the third type value.
                    relevantUser.setType(PlanUserTypeEnum.telluser.getValue());
                    relevantUser.setNewId();
                    relevantUser.setRefUserName(Functions.showMemberName(memberId));
                    relevantUser.setPlan(plan);
                    relevantUsers.add(relevantUser);
                }
            }

            // Both branches return the same list, so the result never depends on planTellUser
            // alone.
            return relevantUsers;
        } else {
            return relevantUsers;
        }

    }

    /**
     * 从选人串（如 "Member|id"）中取出 id 部分
     *
     * @param user
     * @return
     */
    public String transferSelectPoepleStr(String user) {
        // Takes the text after the first '|' and, if a second '|' follows, only the part up to it.
        // So "Member|5" gives "5", "Member|5|x" gives "5", and a string without '|' is returned
        // unchanged. A null argument throws NullPointerException at indexOf.
        String userid = null;
        if (user.indexOf("|") > -1) {
            String subUser = user.substring(user.indexOf("|") + 1);
            if (subUser.indexOf("|") > -1) {
                subUser = subUser.substring(0, subUser.indexOf("|"));
                userid = subUser;
            } else {
                userid = subUser;
            }
        } else {
            userid = user;
        }
        return userid;
    }

    public boolean getHasAttatchment() {
        return hasAttatchment;
    }

    public void setHasAttatchment(boolean hasAttatchment) {
        this.hasAttatchment = hasAttatchment;
    }

    public Long getIsModify() {
        return isModify;
    }

    public void setIsModify(Long isModify) {
        this.isModify = isModify;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    /**
     * There are two overloads, one taking a primitive long and one taking Long; both just store
     * the value.
     */
    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getRelateDepartmentName() {
        return relateDepartmentName;
    }

    public void setRelateDepartmentName(String relateDepartmentName) {
        this.relateDepartmentName = relateDepartmentName;
    }

    public Long getRelateProject() {
        return relateProject;
    }

    public void setRelateProject(Long relateProject) {
        this.relateProject = relateProject;
    }

    public String getRelateDepartment() {
        return relateDepartment;
    }

    public void setRelateDepartment(String relateDepartment) {
        this.relateDepartment = relateDepartment;
    }

    public Long getRelatePigeonhole() {
        return relatePigeonhole;
    }

    public void setRelatePigeonhole(Long relatePigeonhole) {
        this.relatePigeonhole = relatePigeonhole;
    }

    public String getPlanToMainUser() {
        return planToMainUser;
    }

    public void setPlanToMainUser(String planToMainUser) {
        this.planToMainUser = planToMainUser;
    }

    public String getPlanSubMainUser() {
        return planSubMainUser;
    }

    public void setPlanSubMainUser(String planSubMainUser) {
        this.planSubMainUser = planSubMainUser;
    }

    public String getPlanTellUser() {
        return planTellUser;
    }

    public void setPlanTellUser(String planTellUser) {
        this.planTellUser = planTellUser;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getPlanToMainUserName() {
        return planToMainUserName;
    }

    public void setPlanToMainUserName(String planToMainUserName) {
        this.planToMainUserName = planToMainUserName;
    }

    public String getPlanSubMainUserName() {
        return planSubMainUserName;
    }

    public void setPlanSubMainUserName(String planSubMainUserName) {
        this.planSubMainUserName = planSubMainUserName;
    }

    public String getPlanTellUserName() {
        return planTellUserName;
    }

    public void setPlanTellUserName(String planTellUserName) {
        this.planTellUserName = planTellUserName;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Float getFinishRatio() {

        // Turns a missing ratio into 0.0, so callers never see null from this getter.
        return finishRatio == null ? 0.0f : finishRatio.floatValue();
    }

    public void setFinishRatio(Float finishRatio) {
        this.finishRatio = finishRatio;
    }

    public String getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(String planStatus) {
        this.planStatus = planStatus;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public String getPlanStatusName() {
        // Built from a resource key each time it is called. Status "1", for example, looks up
        // "plan.execution.state.1".
        return ResourceUtil.getString("plan.execution.state." + planStatus);
    }

    public void setPlanStatusName(String planStatusName) {
        this.planStatusName = planStatusName;
    }

    public String getPublishStatusName() {

        // Publish status "2", for example, resolves the key "plan.publish.state.2".
        return ResourceUtil.getString("plan.publish.state." + publishStatus);

    }

    public void setPublishStatusName(String publishStatusName) {
        this.publishStatusName = publishStatusName;
    }

    public String getViewTitle() {
        String vTitle = "";
        // Returns the icon of the body type, or an empty string for HTML and for 0.
        if (contentType != 0 && contentType != MainbodyType.HTML.getKey()) {
            vTitle = MainbodyType.getEnumByKey(contentType).getIcon();
        }
        return vTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getRelType() {
        return relType;
    }

    public void setRelType(String relType) {
        this.relType = relType;
    }

    public SimplePlanBO() {

    }

    public SimplePlanBO(Plan plan, List<PlanRelevantUser> relevantUsers) throws BusinessException {
        // Copies the plan's fields, formats the time strings, resolves the department, and
        // flattens the relevant users into the selection strings that toReUser parses.
        super();
        this.id = plan.getId();
        this.planId = String.valueOf(plan.getId());
        this.title = plan.getTitle();
        this.createUserId = plan.getCreateUserId();
        this.createUserName = Functions.showMemberName(plan.getCreateUserId());
        this.startTime = plan.getStartTime();
        this.endTime = plan.getEndTime();
        this.finishRatio = plan.getFinishRatio();
        this.planStatus = plan.getPlanStatus();
        this.publishStatus = plan.getPublishStatus();
        this.type = plan.getType();

        this.relateProject = plan.getRefProjectId();
        this.relatePigeonhole = plan.getRefPigeonholeId();
        this.hasAttatchment = plan.isHasAttachments();
        this.contentType = plan.getContentType();
        this.updateTime = plan.getUpdateTime();
        this.templateId = plan.getTemplateId();
        this.createTime = plan.getCreateTime();

        if (createTime != null) {
            // Each time string is formatted only when its source time is present; otherwise it
            // stays null.
            this.createTimeStr = DateUtil.format(plan.getCreateTime(), "yyyy-MM-dd HH:mm");
        }

        if (updateTime != null) {
            this.updateTimeStr = DateUtil.format(plan.getUpdateTime(), "yyyy-MM-dd HH:mm");
        }

        if (!StringUtil.checkNull(String.valueOf(plan.getRefDepartmentId()))) {
            // The department lookup runs once for the check and again for the name.
            V3xOrgDepartment department = OrgHelper.getOrgManager().getDepartmentById(plan.getRefDepartmentId());
            if (department != null) {//部门可以被删除
                this.relateDepartmentName = OrgHelper.getOrgManager().getDepartmentById(plan.getRefDepartmentId()).getName();
                // Written in the same "Department|id" form that toPlan parses back.
                this.relateDepartment = "Department|" + plan.getRefDepartmentId();
            }
        }

        // Users are grouped by type value; a user whose type matches none of the three is ignored.
        // For example, main senders 7 and 9 give "Member|7,Member|9," and "Name7,Name9" after the
        // trim below.
        if (relevantUsers != null && relevantUsers.size() > 0) {
            int size = relevantUsers.size();

            for (int i = 0; i < size; i++) {
                PlanRelevantUser relevantUser = relevantUsers.get(i);

                if (PlanUserTypeEnum.mainsender.getValue().equals(relevantUser.getType())) {
                    planToMainUser = planToMainUser + "Member|" + relevantUser.getRefUserId() + ",";
                    planToMainUserName = planToMainUserName + Functions.showMemberName(relevantUser.getRefUserId()) + ",";

                } else if (PlanUserTypeEnum.subsender.getValue().equals(relevantUser.getType())) {
                    planSubMainUser = planSubMainUser + "Member|" + relevantUser.getRefUserId() + ",";
                    planSubMainUserName = planSubMainUserName + Functions.showMemberName(relevantUser.getRefUserId()) + ",";

                } else if (PlanUserTypeEnum.telluser.getValue().equals(relevantUser.getType())) {
                    planTellUser = planTellUser + "Member|" + relevantUser.getRefUserId() + ",";
                    planTellUserName = planTellUserName + Functions.showMemberName(relevantUser.getRefUserId()) + ",";

                }

            }

            // Only the name strings lose their last comma. The id strings keep it, and toReUser
            // tolerates it because blank ids are skipped.
            if (!StringUtil.checkNull(planToMainUserName)) {
                planToMainUserName = planToMainUserName.substring(0, planToMainUserName.length() - 1);
            }

            if (!StringUtil.checkNull(planSubMainUserName)) {
                planSubMainUserName = planSubMainUserName.substring(0, planSubMainUserName.length() - 1);
            }

            if (!StringUtil.checkNull(planTellUserName)) {
                planTellUserName = planTellUserName.substring(0, planTellUserName.length() - 1);
            }
        }
    }



    /**
     * 构造日程对象
     * relType 日程类型
     */
    public SimplePlanBO(Plan plan, String relType, int process) throws BusinessException {
        // Builds a schedule entry. Department, relevant users, project, pigeonhole, template and
        // the formatted time strings are not filled here.
        super();
        this.id = plan.getId();
        this.planId = plan.getId().toString();
        this.createUserId = plan.getCreateUserId();
        this.createTime = plan.getCreateTime();
        this.createUserName = Functions.showMemberName(plan.getCreateUserId());
        this.endTime = plan.getEndTime();
        this.finishRatio = plan.getFinishRatio();
        this.hasAttatchment = plan.isHasAttachments();
        this.planStatus = plan.getPlanStatus();
        this.publishStatus = plan.getPublishStatus();
        this.startTime = plan.getStartTime();
        this.title = plan.getTitle();
        this.contentType = plan.getContentType();
        this.type = plan.getType();
        this.updateTime = plan.getUpdateTime();
        this.relType = relType;

        // The progress value comes from the caller, not from the plan.
        this.process = process;


    }

    public SimplePlanBO(Plan plan) throws BusinessException {
        // Fills only id and title; every other field keeps its default.
        super();
        this.id = plan.getId();
        this.title = plan.getTitle();
    }

    public SimplePlanBO(TaskInfo taskInfo) {
        // planId is not set here, only the inherited id. The task's planned start and end are
        // stored in the two time-string fields.
        this.id = taskInfo.getId();
        this.title = taskInfo.getSubject();
        this.createUserId = taskInfo.getCreateUser();
        this.createUserName = Functions.showMemberName(taskInfo.getCreateUser());

        if (taskInfo.isFullTime()) {//全天显示年月日
            this.createTimeStr = DateUtil.format(taskInfo.getPlannedStartTime(), "yyyy-MM-dd");
            this.updateTimeStr = DateUtil.format(taskInfo.getPlannedEndTime(), "yyyy-MM-dd");

        } else {
            // A task that is not full-day keeps hours and minutes.
            this.createTimeStr = DateUtil.format(taskInfo.getPlannedStartTime(), "yyyy-MM-dd HH:mm");
            this.updateTimeStr = DateUtil.format(taskInfo.getPlannedEndTime(), "yyyy-MM-dd HH:mm");
        }


    }

    /*
     * 此处为按照时间降序排列，此处有两级排序权，先按照开始时间排序，
     * 如果开始时间一致，则按照创建时间排序
     *
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(SimplePlanBO o) {

        // A plan that starts earlier than o returns 1, so it sorts after o and later starts come
        // first. For example, with A starting on day 1 and B on day 2, A.compareTo(B) is 1. A null
        // start or creation time throws NullPointerException.
        if (this.getStartTime().before(o.getStartTime())) {
            return 1;
        } else {
            // When start times are equal, an earlier creation time also sorts later, so the most
            // recently created plan comes first.
            if ((this.getStartTime().compareTo(o.getStartTime()) == 0) && this.getCreateTime().before(o.getCreateTime())) {
                return 1;
            } else if ((this.getStartTime().compareTo(o.getStartTime()) == 0) && (this.getCreateTime().compareTo(o.getCreateTime()) == 0)) {
                // Returns 0 only when both the start time and the creation time are equal.
                return 0;
            } else {
                return -1;
            }
        }
    }

}
