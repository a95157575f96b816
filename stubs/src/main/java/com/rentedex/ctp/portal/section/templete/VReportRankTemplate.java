// Stand-in for the host platform's portal template: a ranking of a report's statistics: its headers (key, name) and rows.
package com.rentedex.ctp.portal.section.templete;

import java.util.List;
import java.util.Map;

public class VReportRankTemplate extends BaseSectionTemplete {

    private boolean success;
    private String msg;
    private String conditionId;
    private String appCategory;
    private String firstSortField;
    private int dataNum;
    private List<String[]> headers;
    private List<Map<String, String>> datas;

    public static VReportRankTemplate of(boolean success) {
        VReportRankTemplate template = new VReportRankTemplate();
        template.success = success;
        return template;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public VReportRankTemplate setMsg(String msg) {
        this.msg = msg;
        return this;
    }
    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getAppCategory() {
        return appCategory;
    }

    public void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    public String getFirstSortField() {
        return firstSortField;
    }

    public void setFirstSortField(String firstSortField) {
        this.firstSortField = firstSortField;
    }

    public int getDataNum() {
        return dataNum;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public void setHeaders(List<String[]> headers) {
        this.headers = headers;
    }

    public List<Map<String, String>> getDatas() {
        return datas;
    }

    public void setDatas(List<Map<String, String>> datas) {
        this.datas = datas;
    }
}
