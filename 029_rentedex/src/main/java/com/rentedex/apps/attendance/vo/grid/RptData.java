/*
 * Holds a report grid as a list of header rows and a list of data rows, with each row a list of
 * cells. Rows can be passed whole through the constructor or setters, or appended one at a time.
 * The add methods create the outer list on first use.
 */
package com.rentedex.apps.attendance.vo.grid;

import com.rentedex.apps.wfanalysis.bo.grid.RptHeadCell;

import java.util.ArrayList;
import java.util.List;

public class RptData {
    /**
     * 当前表单的头信息
     */
    private List<List<RptHeadCell>> headRowList;
    /**
     * 当前表单实际要展示的数据
     */
    private List<List<RptCell>> rowList;

    /**
     * Defaults to true, and neither constructor changes it.
     */
    private boolean hasAddIcon = true;

    /**
     *
     * @param headRowList 数据表单的<b>头部信息</b>
     * @param rowList 数据表单的<b>数据内容</b>
     */
    public RptData(List<List<RptHeadCell>> headRowList,List<List<RptCell>> rowList){
    	this.headRowList=headRowList;
    	this.rowList=rowList;
    }
    public RptData(){}
    /**
     * 往数据表单中添加头信息
     * @param rptHeadList
     */
    public void addHeadRow(List<RptHeadCell> rptHeadList){
        // Lazy creation lets the no-arg constructor be used before any row is added. The given row
        // list is appended as is, even when it is null.
        if(null==headRowList){
            headRowList = new ArrayList<List<RptHeadCell>>();
        }
        headRowList.add(rptHeadList);
    }
    /**
     * 往数据表单中添加数据
     * @param dataRow 单独的一行数据
     */
    public void addRow(List<RptCell> dataRow){
        if(null==rowList){
            rowList = new ArrayList<List<RptCell>>();
        }
        rowList.add(dataRow);
    }

    public List<List<RptHeadCell>> getHeadRowList() {
        return headRowList;
    }

    public void setHeadRowList(List<List<RptHeadCell>> headRowList) {
        this.headRowList = headRowList;
    }

    public List<List<RptCell>> getRowList() {
        return rowList;
    }

    public void setRowList(List<List<RptCell>> rowList) {
        this.rowList = rowList;
    }

    public boolean isHasAddIcon() {
        return hasAddIcon;
    }

    public void setHasAddIcon(boolean hasAddIcon) {
        this.hasAddIcon = hasAddIcon;
    }
}
