/*
 * Holds one mapping record that ties a form ID and a template ID to a string formtalkId, together
 * with mapping data text, a form type, two timestamps, a name and one extension attribute. Every
 * field is a plain get/set pair, and only the transfer type gets a default when read.
 */
package com.rentedex.apps.formtalk.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class ConnectFormtalkMapperPO extends BasePO{
	
    private static final long serialVersionUID = 1221234034370625983L;
    //UC表单ID
    private Long formId;
    //OA模板ID
    private Long templateId;
    
    private String formtalkId;
    //映射数据
    private String  mapperData; 
    //创建时间
    private Date    createTime;
    //更新时间
    private Date    updateTime;
    //表单类型 外单/流程
    private Integer formType;
    
    private String  connectFormtalkName;
    
    private String extAttr1;
    
    /**
     * 影响类型 0：同步到OA（默认） 1：同步到UC
     */
    private String transType;
    
    public Long getFormId() {
        return formId;
    }
    public void setFormId(Long formId) {
        this.formId = formId;
    }
    public String getFormtalkId() {
        return formtalkId;
    }
    public void setFormtalkId(String formtalkId) {
        this.formtalkId = formtalkId;
    }
    public String getMapperData() {
        return mapperData;
    }
    public void setMapperData(String mapperData) {
        this.mapperData = mapperData;
    }
    public Date getCreateTime() {
        return createTime;
    }
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    public Date getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
    public Integer getFormType() {
        return formType;
    }
    public void setFormType(Integer formType) {
        this.formType = formType;
    }
    public String getConnectFormtalkName() {
        return connectFormtalkName;
    }
    public void setConnectFormtalkName(String connectFormtalkName) {
        this.connectFormtalkName = connectFormtalkName;
    }
    public String getExtAttr1() {
        return extAttr1;
    }
    public void setExtAttr1(String extAttr1) {
        this.extAttr1 = extAttr1;
    }
    public Long getTemplateId() {
        return templateId;
    }
    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }
    /**
     * Reads never return null or empty: an unset or empty transType comes back as "0", the
     * sync-to-OA default named in the field comment. Callers can therefore compare against "0" and
     * "1" without a null check.
     */
    public String getTransType() {
    	return StringUtils.isEmpty(transType) ? "0" : transType;
    }
    /**
     * Stores the value as given, including null or an empty string; the default is applied only on
     * read, by getTransType.
     */
    public void setTransType(String transType) {
        this.transType = transType;
    }
	
}
