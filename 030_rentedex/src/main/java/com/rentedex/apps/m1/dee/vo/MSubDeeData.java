/*
 * Holds one sub-table row of a form: the column it belongs to, its master record ID, a sort
 * position, its own row ID, its field values as a string-to-string map, and the sub-table name to
 * display.
 */
package com.rentedex.apps.m1.dee.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.Map;

/**
 * <P>
 * 表单子表数据
 * </P>
 * 
 */
public class MSubDeeData extends MBaseVO {
    /** 构造函数 */
    public MSubDeeData() {
    }

    /** 所属据信息列名 */
    private String column = "";

    /** 主表ID */
    private long masterID;

    /** 排序ID */
    private int sort;

    /** 子表数据ID */
    private long subDataID;

    /** 数据内容 */
    private Map<String, String> datas;

    /** 显示的子表名称 */
    private String displaySubTableName;

    /**
     * column starts as an empty string, so it is null only after setColumn(null); datas and
     * displaySubTableName have no default and are null until set.
     */
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public Map<String, String> getDatas() {
        return datas;
    }

    public void setDatas(Map<String, String> datas) {
        this.datas = datas;
    }

    public String getDisplaySubTableName() {
        return displaySubTableName;
    }

    public void setDisplaySubTableName(String displaySubTableName) {
        this.displaySubTableName = displaySubTableName;
    }

    public long getSubDataID() {
        return subDataID;
    }

    public void setSubDataID(long subDataID) {
        this.subDataID = subDataID;
    }

    /**
     * sort defaults to 0, and nothing here checks order or uniqueness.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getMasterID() {
        return masterID;
    }

    public void setMasterID(long masterID) {
        this.masterID = masterID;
    }

}
