/*
 * Holds one form record: a numeric ID, a flag for extended attributes, and the field values as a
 * string-to-string map.
 */
package com.rentedex.apps.m1.dee.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.Map;

/**
 * <P>
 * 表单数据(包含子表)
 * </P>
 * 
 */
public class MDeeData extends MBaseVO{
    /** 构造函数 */
	public MDeeData() {

	}

    /** 数据ID */
	private long dataID;
	
    /** 是否存在扩展属性 */
	private boolean extendFlag;

    /** 数据内容 */
	private Map<String, String> datas;

    public long getDataID() {
        return dataID;
    }

    public void setDataID(long dataID) {
        this.dataID = dataID;
    }

    public boolean isExtendFlag() {
        return extendFlag;
    }

    public void setExtendFlag(boolean extendFlag) {
        this.extendFlag = extendFlag;
    }

    /**
     * Returns the held map itself; it is null until setDatas runs, since the constructor sets
     * nothing.
     */
    public Map<String, String> getDatas() {
        return datas;
    }

    public void setDatas(Map<String, String> datas) {
        this.datas = datas;
    }
}
