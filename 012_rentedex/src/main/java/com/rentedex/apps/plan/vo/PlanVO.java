/*
 * Carries a plan between the page layer and the Plan entity it extends, adding display text such
 * as member names, formatted times and status labels. The constructors read a Plan, and in the
 * fullest one its related users, into this object, encoding each related member as a "Member|id,"
 * entry and collecting matching display names. toPlan and toReUser go the other way: they copy
 * edited values back onto a Plan and rebuild PlanRelevantUser rows from those encoded strings.
 * transferSelectPoepleStr decodes the selector's "Type|id" entries for both directions. compareTo
 * orders plans newest first, by start time and then by creation time.
 */
package com.rentedex.apps.plan.vo;

import com.rentedex.apps.plan.enums.PlanTypeEnum;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRelevantUser;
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
 * Marked for JAXB, so an instance can be written as an XML root; JAXB relies on the public
 * no-argument constructor below.
 */
@XmlRootElement
public class PlanVO extends Plan implements Comparable<PlanVO>{
	public PlanVO(){
    }
    /**
     * Full constructor for showing a plan with its people. It copies the plan's own values,
     * formats the times, resolves the related department and sorts each related user into one of
     * three role groups by type. Users whose type matches none of the three roles are skipped.
     */
    public PlanVO(Plan plan, List<PlanRelevantUser> relevantUsers) throws BusinessException {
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
        this.hasAttatchment=plan.isHasAttachments();
        this.contentType=plan.getContentType();
        this.updateTime=plan.getUpdateTime();
        this.templateId=plan.getTemplateId();
        this.createTime=plan.getCreateTime();
        // Formatted strings are built only for times that exist; a missing time leaves its Str
        // field null.
        if(createTime!=null){
        this.createTimeStr= DateUtil.format(plan.getCreateTime(),"yyyy-MM-dd HH:mm");
        }
        if(updateTime!=null){
            this.updateTimeStr= DateUtil.format(plan.getUpdateTime(),"yyyy-MM-dd HH:mm");
        }
        if(!StringUtil.checkNull(String.valueOf(plan.getRefDepartmentId()))){
            // The department name and its selector-style "Department|id" value are set only when
            // the organisation manager finds the department, so an unknown id leaves both null.
            V3xOrgDepartment department = OrgHelper.getOrgManager().getDepartmentById(plan.getRefDepartmentId());
            if(department!=null){
                this.relateDepartmentName = OrgHelper.getOrgManager().getDepartmentById(plan.getRefDepartmentId()).getName();
                this.relateDepartment = "Department|" + plan.getRefDepartmentId();
            }
        }
        // Each group keeps a parallel ID string and name string. Example: mainsender users 11 and
        // 12 give planToMainUser "Member|11,Member|12," and planToMainUserName holding their two
        // names, each followed by a comma.
        if(relevantUsers!=null&&relevantUsers.size()>0){
                int size = relevantUsers.size();
                for(int i=0;i<size;i++){
                    PlanRelevantUser relevantUser = relevantUsers.get(i);
                    if(PlanUserTypeEnum.mainsender.getValue().equals(relevantUser.getType())){
                        this.planToMainUser += "Member|" + relevantUser.getRefUserId() + ",";
                        this.planToMainUserName += Functions.showMemberName(relevantUser.getRefUserId()) + ",";
                    }else if(PlanUserTypeEnum.subsender.getValue().equals(relevantUser.getType())){
                        this.planSubMainUser += "Member|" + relevantUser.getRefUserId() + ",";
                        this.planSubMainUserName += Functions.showMemberName(relevantUser.getRefUserId()) + ",";
                    }
                    else if(PlanUserTypeEnum.telluser.getValue().equals(relevantUser.getType())){
                        this.planTellUser += "Member|" + relevantUser.getRefUserId() + ",";
                        this.planTellUserName += Functions.showMemberName(relevantUser.getRefUserId()) + ",";
                    }
                }
                // Only the name strings lose their last comma; the ID strings keep it, and
                // toReUser checks each decoded id with checkNull before using it.
                if(!StringUtil.checkNull(this.planToMainUserName)){
                    this.planToMainUserName = this.planToMainUserName.substring(0, this.planToMainUserName.length() - 1);
                }
                if(!StringUtil.checkNull(this.planSubMainUserName)){
                    this.planSubMainUserName = this.planSubMainUserName.substring(0, this.planSubMainUserName.length() - 1);
                }
                if(!StringUtil.checkNull(this.planTellUserName)){
                    this.planTellUserName = this.planTellUserName.substring(0, this.planTellUserName.length() - 1);
                }
            }
    }
    /**
     * Lighter constructor for listings that also carries a relation type and a progress value.
     * Department, project, archive, template, related users and formatted time strings are not
     * set, so their getters return null or "".
     */
    public PlanVO(Plan plan,String relType,int process) throws BusinessException {
        this.id = plan.getId();
        this.planId = plan.getId().toString();
        this.createUserId = plan.getCreateUserId();
        this.createTime=plan.getCreateTime();
        this.createUserName = Functions.showMemberName(plan.getCreateUserId());
        this.endTime = plan.getEndTime();
        this.finishRatio = plan.getFinishRatio();
        this.hasAttatchment=plan.isHasAttachments();
        this.planStatus = plan.getPlanStatus();
        this.publishStatus = plan.getPublishStatus();
        this.startTime = plan.getStartTime();
        this.title = plan.getTitle();
        this.contentType=plan.getContentType();
        this.type=plan.getType();
        this.updateTime=plan.getUpdateTime();
        this.relType=relType;
        this.process=process;
    }
    /**
     * Minimal form with only id and title; every other field keeps its default.
     */
    public PlanVO(Plan plan) throws BusinessException {
        this.id = plan.getId();
        this.title = plan.getTitle();
    }
    private String planId;
    private String title;
    private String viewTitle;
    /**
     * Defaults to the HTML body type, which getViewTitle treats as having no icon.
     */
    private int contentType= MainbodyType.HTML.getKey();
    private Long accountId;
    private Long createUserId;
    private String createUserName;
    private Date startTime;
    private Date endTime;
    private Float finishRatio;
    private String planStatus;
    private String planStatusName;
    private String publishStatus;
    private String publishStatusName;
    private String type;
    private Long relateProject;
    private String relateDepartment;
    private String relateDepartmentName;
    private Long relatePigeonhole;
    /**
     * These six strings start as "" so that the constructor's += builds "Member|..." and names
     * directly, with no leading "null".
     */
    private String planToMainUser = "";
    private String planToMainUserName = "";
    private String planSubMainUser = "";
    private String planSubMainUserName = "";
    private String planTellUser = "";
    private String planTellUserName = "";
    private Long isModify;
    private boolean hasAttatchment;
    private int process;
    private Date createTime;
    private Date updateTime;
    private String createTimeStr;
    private String updateTimeStr;
    private String relType;
    private Long  templateId;
    private String referType;
    private int isMentioned;//是否有@提醒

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
     * Writes this object's edited values onto the plan it is given and returns that same instance.
     * planId must be numeric text, since it is parsed with Long.valueOf.
     */
    public Plan toPlan(Plan plan){
        plan.setId(Long.valueOf(this.planId));
        plan.setPublishStatus(this.publishStatus);
        plan.setType(this.type);
        plan.setTitle(this.title);
        plan.setStartTime(this.startTime);
        plan.setPlanStatus(this.planStatus);
        // The type is set just above, so this compares this object's type. A day plan takes its
        // end time from startTime and ignores the endTime field; every other type takes it from
        // endTime.
        if(plan.getType().equals(PlanTypeEnum.day_plan.getValue())){
            plan.setEndTime(Datetimes.getTodayLastTime(this.startTime));
        }else{
            plan.setEndTime(Datetimes.getTodayLastTime(this.endTime));
        }
        plan.setContentType(this.contentType);

        // Example: "Department|5" decodes to "5" and is stored as 5L. An empty value leaves the
        // plan's department as it was.
        if(!StringUtil.checkNull(this.relateDepartment)){
        	plan.setRefDepartmentId(Long.valueOf(this.transferSelectPoepleStr(this.relateDepartment)));
        }
        plan.setRefProjectId(this.relateProject);
        plan.setRefPigeonholeId(this.relatePigeonhole);
        plan.setTemplateId(templateId);
        plan.setHasAttachments(this.hasAttatchment);
        return plan;
    }

    /**
     * Builds new rows in the order main, sub, tell. Each row gets a fresh id, the member's display
     * name and a link back to the given plan; rows already stored for the plan are not read or
     * changed here.
     */
    public  List<PlanRelevantUser> toReUser(Plan plan){
        List<PlanRelevantUser> relevantUsers = new ArrayList<PlanRelevantUser>();
        if(this.planToMainUser != null){
            String []mainUsers = StringUtil.split(this.planToMainUser, ",");
            int size = mainUsers.length;
            for(int i=0;i<size;i++){
                PlanRelevantUser relevantUser = new PlanRelevantUser();
                String mainUserId = this.transferSelectPoepleStr(mainUsers[i]);
                // Entries that decode to nothing are skipped. Example: "Member|11,Member|12,"
                // yields two main-sender rows, for members 11 and 12.
                if(!StringUtil.checkNull(mainUserId)){
                    Long memberId = Long.valueOf(mainUserId);
                    relevantUser.setRefUserId(memberId);
                    relevantUser.setType(PlanUserTypeEnum.mainsender.getValue());
                    relevantUser.setNewId();
                    relevantUser.setRefUserName(Functions.showMemberName(memberId));
                    relevantUser.setPlan(plan);
                    relevantUsers.add(relevantUser);
                }
            }
        }
        if(this.planSubMainUser != null){
            String []subMainUsers = StringUtil.split(this.planSubMainUser, ",");
            int size = subMainUsers.length;
            for(int i=0;i<size;i++){
                PlanRelevantUser relevantUser = new PlanRelevantUser();
                String subUserId = this.transferSelectPoepleStr(subMainUsers[i]);
                if(!StringUtil.checkNull(subUserId)){
                    Long memberId = Long.valueOf(subUserId);
                    relevantUser.setRefUserId(memberId);
                    relevantUser.setType(PlanUserTypeEnum.subsender.getValue());
                    relevantUser.setNewId();
                    relevantUser.setRefUserName(Functions.showMemberName(memberId));
                    relevantUser.setPlan(plan);
                    relevantUsers.add(relevantUser);
                }
            }
        }
        if(this.planTellUser!=null){
            String []tellUser = StringUtil.split(this.planTellUser, ",");
            int size = tellUser.length;
            for(int i=0;i<size;i++){
                PlanRelevantUser relevantUser = new PlanRelevantUser();
                String tellUserId = this.transferSelectPoepleStr(tellUser[i]);
                if(!StringUtil.checkNull(tellUserId)){
                    Long memberId = Long.valueOf(tellUserId);
                    relevantUser.setRefUserId(memberId);
                    relevantUser.setType(PlanUserTypeEnum.telluser.getValue());
                    relevantUser.setNewId();
                    relevantUser.setRefUserName(Functions.showMemberName(memberId));
                    relevantUser.setPlan(plan);
                    relevantUsers.add(relevantUser);
                }
            }
        }
        return relevantUsers;
    }
    //转换ajax传递的选人特殊字符
    public String transferSelectPoepleStr(String user){
        String userid = null;
        if(user.indexOf("|")>-1){
            String subUser = user.substring(user.indexOf("|") + 1);
            if(subUser.indexOf("|")>-1){
                subUser = subUser.substring(0, subUser.indexOf("|"));
                userid = subUser;
            }else{
                userid = subUser;
            }
        }else{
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

    /**
     * The override returns this class's own field, so code holding this object as a Plan reads the
     * value set by these constructors and setters.
     */
    @Override
    public Long getCreateUserId() {
        return createUserId;
    }

    /**
     * Primitive overload of the Long setter below; both write the same field.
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

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Long getTemplateId() {
        return templateId;
    }

    @Override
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

    @Override
    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public Float getFinishRatio() {
        // A missing ratio is reported as 0 instead of null.
        return finishRatio==null ? 0 : finishRatio;
    }

    @Override
    public void setFinishRatio(Float finishRatio) {
        this.finishRatio = finishRatio;
    }

    @Override
    public String getPlanStatus() {
        return planStatus;
    }

    @Override
    public void setPlanStatus(String planStatus) {
        this.planStatus = planStatus;
    }

    @Override
    public String getPublishStatus() {
        return publishStatus;
    }

    @Override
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
        // The label comes from a resource key each time, not from the stored planStatusName. For
        // example, status "1" reads key "plan.execution.state.1", so the setter below does not
        // change what this getter returns.
        return ResourceUtil.getString("plan.execution.state."+planStatus);
    }

    public void setPlanStatusName(String planStatusName) {
        this.planStatusName = planStatusName;
    }

    public String getPublishStatusName() {
        // Same as the execution label: the key is built from publishStatus, and the stored
        // publishStatusName is not read.
        return ResourceUtil.getString("plan.publish.state."+publishStatus);
    }

    public void setPublishStatusName(String publishStatusName) {
        this.publishStatusName = publishStatusName;
    }

    /**
     * The stored viewTitle is not read. The title prefix is empty for content type 0 or HTML; any
     * other type takes the icon of its MainbodyType entry.
     */
    public String getViewTitle() {
        String vTitle="";
        if(contentType==0||contentType== MainbodyType.HTML.getKey()) {
        }else{
        	vTitle= MainbodyType.getEnumByKey(contentType).getIcon();
        }
        return vTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    @Override
    public int getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public Date getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public Date getUpdateTime() {
        return updateTime;
    }

    @Override
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getRelType() {
        return relType;
    }

    public void setRelType(String relType) {
        this.relType = relType;
    }

    @Override
    public int compareTo(PlanVO o) {
        if(this.getStartTime().before(o.getStartTime())){
            return 1;
        }else if(this.getStartTime().compareTo(o.getStartTime())==0){
            if(this.getCreateTime().before(o.getCreateTime())){
                return 1;
            }else if(this.getCreateTime().compareTo(o.getCreateTime())==0){
                return 0;
            }
        }
        return -1;
    }
}
