/*
 * Names the allowed values of NC configuration settings, each constant pairing a stored value with
 * a description. Several constants share a value: isOpen_Y and isPending_Y are both Y, and the
 * merge and source flags reuse true and false. A value alone therefore does not identify a
 * constant. Both getters pass their field through ResourceUtil.getString rather than returning it
 * raw.
 */
package com.rentedex.apps.nc.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * NC配置文件的枚举
 */
public enum NCConfigEnums implements EnumsCode {

    IS_SYNORG("1", "启动NC组织同步"),
    /**
     * NC版本
     */
    version_nc5("nc5", "NC版本为NC5"),
    version_nc6("nc6", "NC版本为NC6"),
    /**
     * NC消息获取开关
     */
    isOpen_Y("Y", "是否开启NC消息获取，Y为是"),
    isOpen_N("N", "是否开启NC消息获取，N为否"),
    /**
     * 是否开启NC消息获取
     */
    isPending_Y("Y", "是否开启NC消息获取，Y为是"),
    isPending_N("N", "是否开启NC消息获取，N为是否"),
    /**
     * NC空间打开方式
     */
    spaceOpenType_web("0", "NC空间打开方式0为web打开"),
    spaceOpenType_uclient("1", "NC空间打开方式1为UClient打开"),
	spaceOpenType_close("2", "NC空间打开方式2为关闭NC控件"),
    /**
     * 职务、岗位同步合并，部门主管同步及部门编码方式
     */
    level_merge_true("true", "职务同步合并为是，即合并同步"),
    level_merge_false("false", "职务同步合并为否，不合并同步"),
    post_merge_true("true", "岗位同步合并为是，即合并同步"),
    post_merge_false("false", "岗位同步合并为否，不合并同步"),
    dept_source_true("true", "同步部门主管，正常同步部门主管"),
    dept_source_false("false", "同步部门主管为否，不同步部门主管"),
    dept_corpCode("corpCode", "部门编码=NC单位编码+NC部门编码"),
    dept_pk("pk", "部门编码=NC部门主键pk"),
    ;


    /**
     * value is the code kept in configuration; text is the description resolved for display.
     */
    private String value;
    private String text;

    private NCConfigEnums(String value, String text) {
        this.value = value;
        this.text = text;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    @Override
    public String getValue() {
        return ResourceUtil.getString(this.value);
    }

}
