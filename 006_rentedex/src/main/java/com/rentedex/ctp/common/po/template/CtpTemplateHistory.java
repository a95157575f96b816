/*
 * Holds a member id, template category, templete id and call date through plain accessors. It also
 * carries a subject and a map of extra attributes next to the stored fields. The map starts empty,
 * so lookups work before any setter is called.
 */
package com.rentedex.ctp.common.po.template;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CtpTemplateHistory extends BasePO {
    /** memberId */
    private Long _memberId;

    /** 模版类别 */
    private Integer _type;

    /** 模版id */
    private Long _templeteId;

    /** 上次调用时间 */
    private Date _callDate;

    public CtpTemplateHistory(){
        initialize();
    }

    public CtpTemplateHistory(Long id){
        this.setId(id);
        initialize();
    }

    protected void initialize(){
    }

    public Long getMemberId() {
        return this._memberId;
    }

    public void setMemberId(Long value) {
        this._memberId = value;
    }

    public Integer getType() {
        return this._type;
    }

    public void setType(Integer value) {
        this._type = value;
    }

    public Long getTempleteId() {
        return this._templeteId;
    }

    public void setTempleteId(Long value) {
        this._templeteId = value;
    }

    public Date getCallDate() {
        return this._callDate;
    }

    public void setCallDate(Date value) {
        this._callDate = value;
    }

    /**
     * The template's subject and extended settings as the template's editing page hands them in with the
     * history; not stored with it.
     */
    private String _subject;

    /**
     * Starts as an empty HashMap, so getExtraAttr on a new object returns null rather than
     * throwing. setExtraAttrs replaces the map, and setting null makes later lookups throw
     * NullPointerException.
     */
    private Map<String, Object> _extraAttrs = new HashMap<String, Object>();

    public String getSubject() {
        return this._subject;
    }

    public void setSubject(String value) {
        this._subject = value;
    }

    /**
     * Returns null both for an absent key and for a key mapped to null.
     */
    public Object getExtraAttr(String key) {
        return this._extraAttrs.get(key);
    }

    /**
     * Returns the live map, so a caller's puts change this object.
     */
    public Map<String, Object> getExtraAttrs() {
        return this._extraAttrs;
    }

    public void setExtraAttrs(Map<String, Object> value) {
        this._extraAttrs = value;
    }
}
