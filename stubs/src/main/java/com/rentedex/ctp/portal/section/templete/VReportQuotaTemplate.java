// Stand-in for the host platform's portal template: key figures of reports and how they are drawn.
package com.rentedex.ctp.portal.section.templete;

import java.util.List;
import java.util.Map;

public class VReportQuotaTemplate extends BaseSectionTemplete {

    private String sectionStyle;
    private String columnsName;
    private String chartColor;
    private String fontColor;
    private String showColor;
    private String customColor;
    private String clickable;
    private String quotaLayout;
    private String customizeResolveFunction;
    private List<Map<String, Object>> indexes;

    public String getSectionStyle() {
        return sectionStyle;
    }

    public void setSectionStyle(String sectionStyle) {
        this.sectionStyle = sectionStyle;
    }

    public String getColumnsName() {
        return columnsName;
    }

    public void setColumnsName(String columnsName) {
        this.columnsName = columnsName;
    }

    public String getChartColor() {
        return chartColor;
    }

    public void setChartColor(String chartColor) {
        this.chartColor = chartColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getShowColor() {
        return showColor;
    }

    public void setShowColor(String showColor) {
        this.showColor = showColor;
    }

    public String getCustomColor() {
        return customColor;
    }

    public void setCustomColor(String customColor) {
        this.customColor = customColor;
    }

    public String getClickable() {
        return clickable;
    }

    public void setClickable(String clickable) {
        this.clickable = clickable;
    }

    public String getQuotaLayout() {
        return quotaLayout;
    }

    public void setQuotaLayout(String quotaLayout) {
        this.quotaLayout = quotaLayout;
    }

    public String getCustomizeResolveFunction() {
        return customizeResolveFunction;
    }

    public void setCustomizeResolveFunction(String customizeResolveFunction) {
        this.customizeResolveFunction = customizeResolveFunction;
    }

    public List<Map<String, Object>> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<Map<String, Object>> indexes) {
        this.indexes = indexes;
    }
}
