/*
 * Carries one plan's fields between layers: identity, title, owners and related users, dates,
 * status codes and relation details. Most members are plain accessors. The two status-name getters
 * and getViewTitle compute their results instead of returning the stored field. compareTo orders
 * plans newest first by start time, then by creation time, so sorting a list puts the
 * latest-starting plan at the head.
 */
package com.rentedex.apps.plan.bo;

import com.rentedex.ctp.common.bo.BaseBO;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.Date;

public class PlanBO extends BaseBO implements Comparable<PlanBO> {

	private static final long serialVersionUID = -6597584959503224611L;
	private Long id;   
    private String title;
    /**
     * Stored by setViewTitle but never read; getViewTitle derives its value from contentType.
     */
    private String viewTitle;
	/**
	 * Defaults to the HTML body key, so getViewTitle returns an empty string for a plan whose type
	 * is never set.
	 */
	private int contentType = MainbodyType.HTML.getKey();
    private Long accountId;
    private Long createUserId;
    private String createUserName;
    private Long updateUserId;
    private String updateUserName;
    private Date startTime;
    private Date endTime;
    /**
     * A Float, so it can be null, unlike the int process field.
     */
    private Float finishRatio;
    private String planStatus;
    /**
     * Like publishStatusName below, this field is written by its setter, but its getter rebuilds
     * the name from the status code.
     */
    private String planStatusName;
    private String publishStatus;
    private String publishStatusName;

    private String type;
    private Long relateProject;
    private String relateDepartment;
    private String relateDepartmentName;
    private Long relatePigeonhole;  //pick from resource library(Document)
    
    /**
     * These six user strings start as empty strings, so their getters return "" rather than null
     * before any setter runs.
     */
    private String planToMainUser = "";
    private String planToMainUserName = "";
    private String planSubMainUser = "";
    private String planSubMainUserName = "";
    
    private String planTellUser = "";
    private String planTellUserName = "";
    
    private Long isModify;    
    
    private boolean hasAttatchment;
    /**
     * process and isMentioned are ints that default to 0, while isModify is a Long that stays null
     * until set.
     */
    private int process;  
    private Date createTime;
    private Date updateTime;
    
    /**
     * Text forms kept apart from createTime and updateTime; setting a Date does not refresh its
     * string.
     */
    private String createTimeStr;
    private String updateTimeStr;
    private String relType;
    
    private Long templateId;
    private String referType;
    private int isMentioned;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViewTitle() {
    	// Holds the result, which stays empty unless the check below selects a non-HTML type.
    	String vTitle = "";
		// A content type of 0 is treated like HTML and skipped, so neither one reaches the icon
		// lookup.
		if (this.contentType != 0 && this.contentType != MainbodyType.HTML.getKey()) {
			// Looks up the body type for the stored key and returns its icon string.
			vTitle = MainbodyType.getEnumByKey(this.contentType).getIcon();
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


    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }
    
    public Long getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Long updateUserId) {
        this.updateUserId = updateUserId;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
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
        return finishRatio;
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

    public String getPlanStatusName() {
        // Builds the resource key from the raw code: planStatus "2" reads key
        // plan.execution.state.2, and a null status reads plan.execution.state.null.
        return ResourceUtil.getString("plan.execution.state."+planStatus);
    }

    public void setPlanStatusName(String planStatusName) {
        this.planStatusName = planStatusName;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getPublishStatusName() {
        // Same lookup under the plan.publish.state. prefix, so publishStatus "1" reads
        // plan.publish.state.1.
        return ResourceUtil.getString("plan.publish.state."+publishStatus);
    }

    public void setPublishStatusName(String publishStatusName) {
        this.publishStatusName = publishStatusName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getRelateDepartmentName() {
        return relateDepartmentName;
    }

    public void setRelateDepartmentName(String relateDepartmentName) {
        this.relateDepartmentName = relateDepartmentName;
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

    public String getPlanToMainUserName() {
        return planToMainUserName;
    }

    public void setPlanToMainUserName(String planToMainUserName) {
        this.planToMainUserName = planToMainUserName;
    }
    
    public String getPlanSubMainUser() {
        return planSubMainUser;
    }

    public void setPlanSubMainUser(String planSubMainUser) {
        this.planSubMainUser = planSubMainUser;
    }

    public String getPlanSubMainUserName() {
        return planSubMainUserName;
    }

    public void setPlanSubMainUserName(String planSubMainUserName) {
        this.planSubMainUserName = planSubMainUserName;
    }

    public String getPlanTellUser() {
        return planTellUser;
    }

    public void setPlanTellUser(String planTellUser) {
        this.planTellUser = planTellUser;
    }

    public String getPlanTellUserName() {
        return planTellUserName;
    }

    public void setPlanTellUserName(String planTellUserName) {
        this.planTellUserName = planTellUserName;
    }

    public Long getIsModify() {
        return isModify;
    }

    public void setIsModify(Long isModify) {
        this.isModify = isModify;
    }
    
    public boolean isHasAttatchment() {
        return hasAttatchment;
    }

    public void setHasAttatchment(boolean hasAttatchment) {
        this.hasAttatchment = hasAttatchment;
    }  

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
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
	public String getRelType() {
		return relType;
	}

	public void setRelType(String relType) {
		this.relType = relType;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public String getReferType() {
		return referType;
	}

	public void setReferType(String referType) {
		this.referType = referType;
	}
	
	public int getIsMentioned() {
		return isMentioned;
	}

	public void setIsMentioned(int isMentioned) {
		this.isMentioned = isMentioned;
	}
	
	
	/**
	 * Not tied to equals: two different plans with identical start and creation times compare as
	 * 0.
	 */
	@Override
	public int compareTo(PlanBO o) {
		// Reverses chronological order. If this starts earlier, it ranks after o: with this at
		// t=10 and o at t=20 the result is 1, so o sorts first. Both start times must be non-null,
		// because before dereferences them.
		if(this.getStartTime().before(o.getStartTime())){
			return 1;
		}
		// On equal start times, the earlier-created plan also ranks after. For example, this
		// created at t=5 and o at t=8 gives 1, so the newest creation comes first. Both creation
		// times must then be non-null too.
		if(this.getStartTime().compareTo(o.getStartTime())== 0 && this.getCreateTime().before(o.getCreateTime())){
			return 1;
		}
		// Equal start and creation times share a position, so a stable sort keeps their input
		// order.
		if(this.getStartTime().compareTo(o.getStartTime())== 0 && this.getCreateTime().compareTo(o.getCreateTime())== 0){
			return 0;
		}
		// Reached when this starts later, or starts at the same time and was created later.
		return -1;
	}
}
