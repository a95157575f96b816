package com.rentedex.apps.wfanalysis.utils;

import com.google.common.collect.Maps;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Query of the cases of one process template: the template, the sort order and the other
 * conditions the detail lists read by name.
 */
public class WfQueryParams extends WfDetailCommonQueryParams {
    private Long templateId;
    private List<WfAnalysisConstants.WfSortFieldEnum> sortFields = new ArrayList<>();
    private Map<String, Object> otherParams = Maps.newHashMap();

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public List<WfAnalysisConstants.WfSortFieldEnum> getSortFields() {
        return sortFields;
    }

    public void setSortFields(List<WfAnalysisConstants.WfSortFieldEnum> sortFields) {
        this.sortFields = sortFields;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
