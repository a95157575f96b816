// Stand-in for the host platform's chart of a report: its series, the names of its points and their values, and
// how it is drawn (the host's chart renderer draws it from the XML that AnyChartManager writes).
package com.rentedex.ctp.report.chart.bo;

import com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode.ScaleNode;

import java.util.List;

public class AnyChart extends Chart {

    private String chartType;
    private boolean animation;
    private String toolTip;
    private String legend;
    private boolean checkEmpty = true;
    private ScaleNode yScale;

    /** One series a name; each series' values in the order of the point names. */
    public AnyChart(List<String> seriesNames, List<String> indexNames, List<List<String>> dataList) {
        setSeriesNames(seriesNames);
        setIndexNames(indexNames);
        setDataList(dataList);
    }

    public AnyChart() {
    }

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    /** The kind of chart by its number (ChartTypeEnum). */
    public void setChartType(Integer chartTypeKey) {
        this.chartType = com.rentedex.ctp.report.chart.enums.ChartTypeEnum.valueOfKey(chartTypeKey).getValue();
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public boolean isCheckEmpty() {
        return checkEmpty;
    }

    public void setCheckEmpty(boolean checkEmpty) {
        this.checkEmpty = checkEmpty;
    }

    public ScaleNode getyScale() {
        return yScale;
    }

    public void setyScale(ScaleNode yScale) {
        this.yScale = yScale;
    }

    private com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode.LabelsNode yLabels;
    private List<String> extraSeriesTooltip;

    public com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode.LabelsNode getyLabels() {
        return yLabels;
    }

    public void setyLabels(com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode.LabelsNode yLabels) {
        this.yLabels = yLabels;
    }

    public List<String> getExtraSeriesTooltip() {
        return extraSeriesTooltip;
    }

    public void setExtraSeriesTooltip(List<String> extraSeriesTooltip) {
        this.extraSeriesTooltip = extraSeriesTooltip;
    }
}
