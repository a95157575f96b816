/*
 * Carries the filters and sort order for a summary query. The filters are run-work-time bounds,
 * start and finish date ranges, a template, account and relation id, flow states and an over-time
 * flag. Sorting is a list of SortFieldEnum values, each naming a field and a direction, and it
 * falls back to start date descending when left empty.
 */
package com.rentedex.apps.collaboration.bo;

import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuerySummaryParam implements Serializable{
	
	
	/**
	 * Each constant pairs a field name with a direction string, either "DESC" or "ASC". The two
	 * constants for a field differ only in direction.
	 */
	public enum SortFieldEnum {
		
		RUN_WORK_TIME_DESC("runWorktime", "DESC"),
		RUN_WORK_TIME_ASC("runWorktime", "ASC"),
		OVER_WORK_TIME_DESC("overWorktime", "DESC"),
		OVER_WORK_TIME_ASC("overWorktime", "ASC"),
		START_DATE_DESC("startDate", "DESC"),
		START_DATE_ASC("startDate", "ASC"),
		FINISH_DATE_DESC("finishDate", "DESC"),
		FINISH_DATE_ASC("finishDate", "ASC"),
		IS_OVER_TIME_DESC("coverTime", "DESC"),//是否超期
		IS_OVER_TIME_ASC("coverTime", "ASC");//是否超期
	
		private String field = null;
		private String type = null;
	
		private SortFieldEnum(String field, String type) {
			this.field = field;
			this.type = type;
		}
	
		/**
		 * The getter's name is spelled getFiled, not getField. It returns the field name, and any
		 * code calling it must use this spelling.
		 */
		public String getFiled() {
			return field;
		}
	
		public String getType() {
			return type;
		}
	}
	
	/**
	 * Every filter starts as null. Boxed types let each one stay unset, separate from a real zero
	 * or false value.
	 */
	private Long minRunWorktime = null;
	private Long maxRunWorktime = null;
	private Boolean isOverTime = null;
	private Date startBeginTime = null;
	private Date startEndTime = null;
	private Date finishBeginTime = null;
	private Date finishEndTime = null;
	private Long templateId = null;
	/**
	 * The list starts empty but non-null, so the default branch in getSortField can add to it.
	 */
	private List<SortFieldEnum> sortField = new ArrayList<SortFieldEnum>();
	private Long accountId = null;
	/**
	 * Stays null until a caller sets it. Unlike sortField, it gets no default.
	 */
	private List<CollaborationEnum.flowState> states = null;
    private Long relationId = null; 
	
	//是否只获取总条数
	private boolean onlyQueryCount = false;
	
	public Boolean getIsOverTime() {
		return isOverTime;
	}

	public void setIsOverTime(Boolean isOverTime) {
		this.isOverTime = isOverTime;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	/**
	 * When Strings.isEmpty reports the list empty, START_DATE_DESC is added to the stored list
	 * itself. The getter therefore changes state, and later calls see that default as though a
	 * caller had set it.
	 */
	public List<SortFieldEnum> getSortField() {
		if(Strings.isEmpty(sortField)){
			sortField.add(SortFieldEnum.START_DATE_DESC);
		}
		return sortField;
	}

	/**
	 * The given list replaces the default and is stored as passed. Later default insertion by
	 * getSortField adds to that same list.
	 */
	public void setSortField(List<SortFieldEnum> sortField) {
		this.sortField = sortField;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getMinRunWorktime() {
		return minRunWorktime;
	}

	public void setMinRunWorktime(Long minRunWorktime) {
		this.minRunWorktime = minRunWorktime;
	}

	public Long getMaxRunWorktime() {
		return maxRunWorktime;
	}

	public void setMaxRunWorktime(Long maxRunWorktime) {
		this.maxRunWorktime = maxRunWorktime;
	}

	public Date getStartBeginTime() {
		return startBeginTime;
	}

	public void setStartBeginTime(Date startBeginTime) {
		this.startBeginTime = startBeginTime;
	}

	public Date getStartEndTime() {
		return startEndTime;
	}

	public void setStartEndTime(Date startEndTime) {
		this.startEndTime = startEndTime;
	}

	public Date getFinishBeginTime() {
		return finishBeginTime;
	}

	public void setFinishBeginTime(Date finishBeginTime) {
		this.finishBeginTime = finishBeginTime;
	}

	public Date getFinishEndTime() {
		return finishEndTime;
	}

	public void setFinishEndTime(Date finishEndTime) {
		this.finishEndTime = finishEndTime;
	}
	/**
	 * May return null when no states were set. Callers need to check before iterating.
	 */
	public List<CollaborationEnum.flowState> getStates() {
		return states;
	}

	public void setStates(List<CollaborationEnum.flowState> states) {
		this.states = states;
	}

    public boolean isOnlyQueryCount() {
        return onlyQueryCount;
    }

    public void setOnlyQueryCount(boolean onlyQueryCount) {
        this.onlyQueryCount = onlyQueryCount;
    }

	public Long getRelationId() {
		return relationId;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}
	
}
