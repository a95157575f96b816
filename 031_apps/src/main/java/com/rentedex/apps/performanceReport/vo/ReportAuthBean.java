/*
 * Holds one report authorization record as a persistable object built on BasePO: a report id,
 * display names with matching id strings for persons, templates, query fields and query ranges,
 * plus a numeric value type and an auth type. It has no logic of its own, and nothing checks that
 * a name and its id agree.
 */
package com.rentedex.apps.performanceReport.vo;

import com.rentedex.ctp.common.po.BasePO;

public class ReportAuthBean extends BasePO {

    /**
     * This fixed serial version keeps serialized instances readable after the class is recompiled;
     * changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long	serialVersionUID	= -3387650783577490634L;
    private String reportId;
    private String personsName;
    private String templatesName;
    private String queryFields;
    private String queryRangs;
    /**
     * Each *Id field pairs with the name field of the same stem above, for example personsNameId
     * with personsName. Their setters update them separately, so callers must set both to keep a
     * pair consistent.
     */
    private String personsNameId;
    private String templatesNameId;
    private String queryFieldsId;
    private String queryRangsId;
    /**
     * Boxed Integer, so an unset value type is null rather than 0, and unboxing it without a check
     * throws NullPointerException.
     */
    private Integer valueType;
    private String authType;

    
    public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getPersonsName() {
        return personsName;
    }

    public void setPersonsName(String personsName) {
        this.personsName = personsName;
    }

    public String getTemplatesName() {
        return templatesName;
    }

    public void setTemplatesName(String templatesName) {
        this.templatesName = templatesName;
    }

    public String getQueryFields() {
        return queryFields;
    }

    public void setQueryFields(String queryFields) {
        this.queryFields = queryFields;
    }

    public String getQueryRangs() {
        return queryRangs;
    }

    public void setQueryRangs(String queryRangs) {
        this.queryRangs = queryRangs;
    }

    public String getPersonsNameId() {
        return personsNameId;
    }

    public void setPersonsNameId(String personsNameId) {
        this.personsNameId = personsNameId;
    }

    public String getTemplatesNameId() {
        return templatesNameId;
    }

    public void setTemplatesNameId(String templatesNameId) {
        this.templatesNameId = templatesNameId;
    }

    public String getQueryFieldsId() {
        return queryFieldsId;
    }

    public void setQueryFieldsId(String queryFieldsId) {
        this.queryFieldsId = queryFieldsId;
    }

    public String getQueryRangsId() {
        return queryRangsId;
    }

    public void setQueryRangsId(String queryRangsId) {
        this.queryRangsId = queryRangsId;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public Integer getValueType() {
        return valueType;
    }

    public void setValueType(Integer valueType) {
        this.valueType = valueType;
    }

}
