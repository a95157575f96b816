// Stand-in for the host report engine's result table: its head rows, its body rows of cells and its footer rows.
package com.rentedex.ctp.report.data.bo;

import java.util.List;

public class DataSet {

    private List<List<DataHead>> dataHeadList;

    private List<List<DataObject>> dataObjectList;

    private List<List<String>> dataList;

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
