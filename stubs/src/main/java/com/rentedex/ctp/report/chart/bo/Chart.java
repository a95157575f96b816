// Stand-in for the host platform's chart of a report: its name and title, series (names, kinds), the names of its points,
// each series' values (and their ids, labels and tips) and its extra y axes.
package com.rentedex.ctp.report.chart.bo;

import com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode.ExtraYaxisNode;

import java.util.List;

public class Chart {

    private String name;
    private String title;
    private List<String> seriesNames;
    private List<Integer> seriesTypes;
    private List<String> indexNames;
    private List<List<String>> dataList;
    private List<List<String>> dataIdList;
    private List<List<String>> dataLabelList;
    private List<List<String>> dataToolTipList;
    private List<String> extraYaxisNameList;
    private List<ExtraYaxisNode> extraYaxisNodeList;
    private Integer chartCatgory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getSeriesNames() {
        return seriesNames;
    }

    public void setSeriesNames(List<String> seriesNames) {
        this.seriesNames = seriesNames;
    }

    public List<Integer> getSeriesTypes() {
        return seriesTypes;
    }

    public void setSeriesTypes(List<Integer> seriesTypes) {
        this.seriesTypes = seriesTypes;
    }

    public List<String> getIndexNames() {
        return indexNames;
    }

    public void setIndexNames(List<String> indexNames) {
        this.indexNames = indexNames;
    }

    public List<List<String>> getDataList() {
        return dataList;
    }

    public void setDataList(List<List<String>> dataList) {
        this.dataList = dataList;
    }

    public List<List<String>> getDataIdList() {
        return dataIdList;
    }

    public void setDataIdList(List<List<String>> dataIdList) {
        this.dataIdList = dataIdList;
    }

    public List<List<String>> getDataLabelList() {
        return dataLabelList;
    }

    public void setDataLabelList(List<List<String>> dataLabelList) {
        this.dataLabelList = dataLabelList;
    }

    public List<List<String>> getDataToolTipList() {
        return dataToolTipList;
    }

    public void setDataToolTipList(List<List<String>> dataToolTipList) {
        this.dataToolTipList = dataToolTipList;
    }

    public List<String> getExtraYaxisNameList() {
        return extraYaxisNameList;
    }

    public void setExtraYaxisNameList(List<String> extraYaxisNameList) {
        this.extraYaxisNameList = extraYaxisNameList;
    }

    public List<ExtraYaxisNode> getExtraYaxisNodeList() {
        return extraYaxisNodeList;
    }

    public void setExtraYaxisNodeList(List<ExtraYaxisNode> extraYaxisNodeList) {
        this.extraYaxisNodeList = extraYaxisNodeList;
    }

    public Integer getChartCatgory() {
        return chartCatgory;
    }

    public void setChartCatgory(Integer chartCatgory) {
        this.chartCatgory = chartCatgory;
    }
}
