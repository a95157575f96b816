// Stand-in for the host platform's portal template: the result of a report: the design, the member's conditions, the result and how it is drawn.
package com.rentedex.ctp.portal.section.templete;

import java.util.List;
import java.util.Map;

public class VReportResultTemplete extends BaseSectionTemplete {

    private String designId;
    private String conditionId;
    private String type;
    private String appCategory;
    private boolean success;
    private String msg;
    private Map<String, Object> reportResult;
    private List<Map<String, Object>> userConditions;
    private List<Map<String, Object>> indexes;

    public String getDesignId() {
        return designId;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppCategory() {
        return appCategory;
    }

    public void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, Object> getReportResult() {
        return reportResult;
    }

    public void setReportResult(Map<String, Object> reportResult) {
        this.reportResult = reportResult;
    }

    public List<Map<String, Object>> getUserConditions() {
        return userConditions;
    }

    public void setUserConditions(List<Map<String, Object>> userConditions) {
        this.userConditions = userConditions;
    }

    public List<Map<String, Object>> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<Map<String, Object>> indexes) {
        this.indexes = indexes;
    }

    public VReportResultTemplete() {
        success = true;
    }
}
