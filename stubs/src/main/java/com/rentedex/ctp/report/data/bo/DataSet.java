// Stand-in for the host report engine's result table: its head rows, its body rows of cells and its footer rows, with its charts and the raw rows.
package com.rentedex.ctp.report.data.bo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSet {

    private List<List<DataHead>> dataHeadList;

    private List<List<DataObject>> dataObjectList = new ArrayList<List<DataObject>>();

    private List<List<String>> dataList = new ArrayList<List<String>>();

    private List charList;

    private List<Map> rawDataList;

    public List getCharList() {
        return charList;
    }

    public void setCharList(List charList) {
        this.charList = charList;
    }

    public List<Map> getRawDataList() {
        return rawDataList;
    }

    public void setRawDataList(List<Map> rawDataList) {
        this.rawDataList = rawDataList;
    }

    public List<List<DataHead>> getDataHeadList() {
        return dataHeadList;
    }

    public void setDataHeadList(List<List<DataHead>> dataHeadList) {
        this.dataHeadList = dataHeadList;
    }

    public List<List<DataObject>> getDataObjectList() {
        return dataObjectList;
    }

    public void setDataObjectList(List<List<DataObject>> dataObjectList) {
        this.dataObjectList = dataObjectList;
    }

    public List<List<String>> getDataList() {
        return dataList;
    }

    public void setDataList(List<List<String>> dataList) {
        this.dataList = dataList;
    }
}
