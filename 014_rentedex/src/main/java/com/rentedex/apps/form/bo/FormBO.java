/*
 * Business object carrying a form together with its related data: access entries, extension info,
 * element lists in both business and persistence form, flow-permission bounds, attachments,
 * opinion display settings, its persistence record, summary record, and xml/xls content. Aside
 * from plain getters and setters, the only logic is clone. It gives the copy fresh instances of
 * six of the lists and its own summary record, while sharing everything else with the original.
 */
package com.rentedex.apps.form.bo;

import com.rentedex.apps.form.po.GovForm;
import com.rentedex.apps.form.po.GovFormAcl;
import com.rentedex.apps.form.po.GovFormElement;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.apps.form.po.GovFormFlowPermBound;
import com.rentedex.apps.form.po.SummaryPO;
import com.rentedex.apps.form.vo.FormOpinionDisplayConfig;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
* <p>
* Title:表单BO类
* </p>
*/
public class FormBO implements Serializable, Cloneable {
    private static final long serialVersionUID = 0L;

    /**
     * Constants are declared in this order so their ordinals 0 and 1 match the status values
     * documented on the status field.
     */
    public enum FormStatusEnum {
        disabled,/*0:废弃*/
        enabel  /*1:启用*/
    };

    private Long id;
    /**
     * @Fields name : 名称
     */
    private String name;

    /**
     * @Fields status : 状态(0,废弃,1,启用)
     */
    private Integer status;

    /**
     * @Fields isDefault : 是否默认表单
     */
    private Boolean isDefault = Boolean.FALSE;

    /**
     * @Fields appType : 应用类型
     */
    private Integer appType;

    /**
     * @Fields type : 表单类型(0,标准表单,1,自定义表单)
     */
    private Integer type;

    /**
     * @Fields domainId : 域ID
     */
    private Long domainId;

    /**
     * @Fields optionFormatSet : 样式信息
     */
    private String optionFormatSet;

    /**
     * @Fields authUnitIds : 分管单位ID
     */
    private String authUnitIds;

    /**
     * @Fields authUnitNames : 分管单位名称
     */
    private String authUnitNames;

    /**
     * 表单绑定元素ID的列表集合
     */
    private List<Long> elementIdList = new ArrayList<Long>();

    /**
     * 表单权限列表集合
     */
    private List<GovFormAcl> formAclList = new ArrayList<GovFormAcl>();

    /**
     * 表单扩展信息列表集合
     */
    private List<GovFormExtendInfo> formExtendInfoList = new ArrayList<GovFormExtendInfo>();

    /** 表单元素BO列表集合*/
    private List<FormElementBO> formElementList = new ArrayList<FormElementBO>();

    /** 表单元素列表集合 PO类 */
    private List<GovFormElement> govFormElementList = new ArrayList<GovFormElement>();

    /**
     * 表单流程权限边界列表集合
     */
    private List<GovFormFlowPermBound> formPermissioinBoundList = new ArrayList<GovFormFlowPermBound>();

    /**附件列表集合*/
    private List<Attachment> attachmentList = new ArrayList<Attachment>();

    /**
     * 表单意见展示配置列表 集合
     */
    private List<FormOpinionDisplayConfig> formOpinionDisplayConfigList = new ArrayList<FormOpinionDisplayConfig>();

    /**表单PO类*/
    private GovForm formPO;

    /**摘要PO类*/
    private SummaryPO summaryPO;

    /**元素列表字符串*/
    private String listStr;

    /**表单xml*/
    private String xml;
    
    /**表单xls*/
    private String xls;

    /*克隆：列表复制为新集合，摘要PO另行克隆*/
    @Override
    public FormBO clone(){
        // super.clone first makes a field-by-field shallow copy. The steps below then replace
        // selected lists, so adding to or removing from them on the copy leaves the original's
        // lists untouched.
        FormBO cloneBO = null;
        try {
            cloneBO = (FormBO)super.clone();

            List<GovFormAcl> cloneFormAclList = new ArrayList<GovFormAcl>();
            List<GovFormExtendInfo> cloneFormExtendInfoList = new ArrayList<GovFormExtendInfo>();
            List<FormElementBO> cloneFormElementList = new ArrayList<FormElementBO>();
            List<GovFormElement> cloneGovFormElementList = new ArrayList<GovFormElement>();
            List<GovFormFlowPermBound> cloneFormPermissionBoundList = new ArrayList<GovFormFlowPermBound>();
            List<Attachment> cloneAttachmentList = new ArrayList<Attachment>();

            // Only the lists are new; the objects inside them are the same instances in both
            // copies. A list set to null through its setter makes addAll throw
            // NullPointerException here.
            cloneFormAclList.addAll(getFormAclList());
            cloneFormExtendInfoList.addAll(getFormExtendInfoList());
            cloneFormElementList.addAll(getFormElementList());
            cloneGovFormElementList.addAll(getGovFormElementList());
            cloneFormPermissionBoundList.addAll(getFormPermissioinBoundList());
            cloneAttachmentList.addAll(getAttachmentList());

            // elementIdList and formOpinionDisplayConfigList are not replaced, so the copy and the
            // original share those two lists.
            cloneBO.setFormAclList(cloneFormAclList);
            cloneBO.setFormExtendInfoList(cloneFormExtendInfoList);
            cloneBO.setFormElementList(cloneFormElementList);
            cloneBO.setGovFormElementList(cloneGovFormElementList);
            cloneBO.setFormPermissioinBoundList(cloneFormPermissionBoundList);
            cloneBO.setAttachmentList(cloneAttachmentList);
            // The summary record is copied through its own clone method; a null summary stays null
            // from the shallow copy.
            if (getSummaryPO() != null) {
                cloneBO.setSummaryPO((SummaryPO)getSummaryPO().clone());
            }
            // The form record and id are the same references the shallow copy already holds, so
            // both objects share one form record.
            cloneBO.setFormPO(getFormPO());
            cloneBO.setId(getId());
        } catch (CloneNotSupportedException e) {
        }
        // Because the class implements Cloneable, super.clone does not throw here; had it thrown,
        // null would be returned.
        return cloneBO;
    }


    public void setFormElementList(List<FormElementBO> formElementList) {
        this.formElementList = formElementList;
    }

    /**
     * Getters hand out the live lists, so callers that modify them change this object directly.
     */
    public List<FormElementBO> getFormElementList() {
        return formElementList;
    }

    public GovForm getFormPO() {
        return formPO;
    }

    public void setFormPO(GovForm formPO) {
        this.formPO = formPO;
    }

    public List<GovFormAcl> getFormAclList() {
        return formAclList;
    }

    /**
     * Setters store the given list itself without copying, and passing null replaces the empty
     * default.
     */
    public void setFormAclList(List<GovFormAcl> formAclList) {
        this.formAclList = formAclList;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public List<GovFormExtendInfo> getFormExtendInfoList() {
        return formExtendInfoList;
    }

    public void setFormExtendInfoList(List<GovFormExtendInfo> formExtendInfoList) {
        this.formExtendInfoList = formExtendInfoList;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Per the field comment, 0 means discarded and 1 enabled; the setter does not check the value.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    /**
     * Defaults to FALSE but accepts null.
     */
    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public String getListStr() {
        return listStr;
    }

    public void setListStr(String listStr) {
        this.listStr = listStr;
    }

    public List<GovFormFlowPermBound> getFormPermissioinBoundList() {
        return formPermissioinBoundList;
    }

    public void setFormPermissioinBoundList(List<GovFormFlowPermBound> formPermissioinBoundList) {
        this.formPermissioinBoundList = formPermissioinBoundList;
    }

    public String getOptionFormatSet() {
        return optionFormatSet;
    }

    public void setOptionFormatSet(String optionFormatSet) {
        this.optionFormatSet = optionFormatSet;
    }

    /**
     * Starts as an empty list, and clone does not copy it.
     */
    public List<Long> getElementIdList() {
        return elementIdList;
    }

    public void setElementIdList(List<Long> elementIdList) {
        this.elementIdList = elementIdList;
    }

    public String getAuthUnitIds() {
        return authUnitIds;
    }

    /**
     * Kept as a single string alongside authUnitNames; this class neither parses it nor checks
     * that the two agree.
     */
    public void setAuthUnitIds(String authUnitIds) {
        this.authUnitIds = authUnitIds;
    }

    public String getAuthUnitNames() {
        return authUnitNames;
    }

    public void setAuthUnitNames(String authUnitNames) {
        this.authUnitNames = authUnitNames;
    }

    public List<GovFormElement> getGovFormElementList() {
        return govFormElementList;
    }

    public void setGovFormElementList(List<GovFormElement> govFormElementList) {
        this.govFormElementList = govFormElementList;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public String getXls() {
        return xls;
    }

    public void setXls(String xls) {
        this.xls = xls;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This is the only non-list field that clone copies through its own clone method.
     */
    public SummaryPO getSummaryPO() {
        return summaryPO;
    }

    public void setSummaryPO(SummaryPO summaryPO) {
        this.summaryPO = summaryPO;
    }

    /**
     * Like elementIdList, this list is shared between a clone and its original.
     */
    public List<FormOpinionDisplayConfig> getFormOpinionDisplayConfigList() {
        return formOpinionDisplayConfigList;
    }

    public void setFormOpinionDisplayConfigList(
            List<FormOpinionDisplayConfig> formOpinionDisplayConfigList) {
        this.formOpinionDisplayConfigList = formOpinionDisplayConfigList;
    }

}
