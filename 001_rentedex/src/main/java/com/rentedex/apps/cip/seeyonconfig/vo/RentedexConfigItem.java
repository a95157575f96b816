/*
 * Holds one configurable setting as plain strings: key, value, default, required flag, comment,
 * type, display markup, data type and validation pattern. The name is stored as given and is
 * resolved through ResourceUtil.getString only when read. Data type starts as "string" until a
 * setter changes it.
 */
package com.rentedex.apps.cip.seeyonconfig.vo;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * @description 参数设置项
 *
 */
public class RentedexConfigItem {
    /**
     * Keeps the string passed to setItemname unchanged; only the getter resolves it.
     */
    private String itemname;
    private String itemkey;
    /**
     * Kept as a String rather than a boolean, so callers must compare its text.
     */
    private String itemnotnull;
    private String itemdefaultvalue;
    private String itemvalue;
    private String itemcomment;
    private String itemtype;
    private String htmlDisplay;
    /** 默认为字符串类型 */
    private String itemdatatype = "string";
    /** 格式校验逻辑 */
    private String itemreg;

    public String getItemname() {
        // Calls ResourceUtil.getString on every read, so the result is that call's output for the
        // stored name and can differ from what was passed to setItemname.
        return ResourceUtil.getString(this.itemname);
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getItemkey() {
        return this.itemkey;
    }

    public void setItemkey(String itemkey) {
        this.itemkey = itemkey;
    }

    public String getItemnotnull() {
        return this.itemnotnull;
    }

    public void setItemnotnull(String itemnotnull) {
        this.itemnotnull = itemnotnull;
    }

    public String getItemvalue() {
        return this.itemvalue;
    }

    public void setItemvalue(String itemvalue) {
        this.itemvalue = itemvalue;
    }

    public String getItemcomment() {
        return this.itemcomment;
    }

    public void setItemcomment(String itemcomment) {
        this.itemcomment = itemcomment;
    }

    public String getItemtype() {
        return this.itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public String getHtmlDisplay() {
        return this.htmlDisplay;
    }

    public void setHtmlDisplay(String htmlDisplay) {
        this.htmlDisplay = htmlDisplay;
    }

    public String getItemdefaultvalue() {
        return itemdefaultvalue;
    }

    public void setItemdefaultvalue(String itemdefaultvalue) {
        this.itemdefaultvalue = itemdefaultvalue;
    }

    public String getItemdatatype() {
        return itemdatatype;
    }

    public void setItemdatatype(String itemdatatype) {
        this.itemdatatype = itemdatatype;
    }

    public String getItemreg() {
        return itemreg;
    }

    public void setItemreg(String itemreg) {
        this.itemreg = itemreg;
    }

}
