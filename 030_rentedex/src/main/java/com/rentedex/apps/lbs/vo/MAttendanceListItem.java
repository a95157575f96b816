/*
 * Carries one location check-in record for list display: coordinates, the address split into
 * levels plus a combined text form, a provider address code and its type, the check-in category
 * and time, sender data, a comment and attachments. A second group of ids links the record to a
 * related record, workflow instance, form, form data row and template. There is no logic; each
 * getter returns exactly what its setter stored. MAttendanceOther extends it to add owner details
 * per record.
 */
package com.rentedex.apps.lbs.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;

import java.util.Date;
import java.util.List;

/**
 * The long, int and double fields start at 0, so a value that was never set reads as 0 rather than
 * as missing.
 */
public class MAttendanceListItem extends MBaseVO {

    /**
     * A fixed serialization id; changing it makes instances serialized under the old id fail to
     * deserialize.
     */
    private static final long serialVersionUID = -4197731041296060250L;

    /**
     * LBS信息ID
     */
    private long lbsId;

    /**
     * 签到地位地址-经度
     */
    private double lbsLongitude;

    /**
     * 签到地位地址-纬度
     */
    private double lbsLatitude;

    /**
     * 地理位置以及周边信息(用于列表加载使用)
     */
    private String lbsAddr;

    /**
     * 签到地位地址-大洲级别
     */
    private String lbsContinent;

    /**
     * 签到地位地址-国家级别
     */
    private String lbsCountry;

    /**
     * 签到地位地址-省级别
     */
    private String lbsProvince;

    /**
     * 签到地位地址-市级别
     */
    private String lbsCity;

    /**
     * 签到地位地址-区县级别
     */
    private String lbsTown;

    /**
     * 签到地位地址-详细地址(区县级以下)
     */
    private String lbsStreet;

    /**
     * 签到地位地址-周边建筑
     */
    private String lbsNearAddress;

    /**
     * LBS关联的地址编码, 和第三方约定的地址代码
     */
    private String lbsAddressCode;

    /**
     * LBS关联的地址编码的类别<br/>
     * 1. 腾讯<br/>
     * 2. 高德<br/>
     */
    private int lbsAddressType;

    /**
     * 签到类别
     * managerType==15：1-考勤打卡，2-考勤异常申请，3-考勤补签
     * managerType==26：1-签到，2-签退
     */
    private int category;

    /**
     * 签到时间
     */
    private Date createDate;

    /**
     * 签到创建人id
     */
    private String senderIds;

    /**
     * 签到创建人名称
     */
    private List<String> senderNames;

    //编号
    private String lbsComment;

    /**
     * Stored and returned only here; it is separate from both category and lbsAddressType.
     */
    private int lbsType;

    //************************  以下是关联信息  *********************************

    /**
     * 关联记录ID
     */
    private long referenceRecordId;

    /**
     * 关联流程实例
     */
    private long referenceSummaryId;

    /**
     * 关联表单模板
     */
    private long referenceFormId;

    /**
     * 关联定位字段
     */
    private String referenceFieldName;

    /**
     * 关联表单记录ID
     */
    private long referenceFormMasterDataId;

    /**
     * 关联流程模板ID
     */
    private long referenceTemplateId;

    /**
     * May be null until setAttachmentList is called; getAttachmentList hands back this same list,
     * so a caller's changes show up here.
     */
    private List<MAttachment> attachmentList;
    public List<MAttachment> getAttachmentList() {
        return attachmentList;
    }
    public void setAttachmentList(List<MAttachment> attachmentList) {
        this.attachmentList = attachmentList;
    }
    /**
     * Leaves every object field null and every numeric field 0 until the setters run.
     */
    public MAttendanceListItem() {
        super();
    }

    public int getLbsType() {
        return lbsType;
    }

    public void setLbsType(int lbsType) {
        this.lbsType = lbsType;
    }

    public String getSenderIds() {
        return senderIds;
    }

    public void setSenderIds(String senderIds) {
        this.senderIds = senderIds;
    }

    /**
     * Returns the stored list itself, not a copy; senderIds is a single String and is not kept
     * aligned with this list.
     */
    public List<String> getSenderNames() {
        return senderNames;
    }

    public void setSenderNames(List<String> senderNames) {
        this.senderNames = senderNames;
    }

    public String getLbsComment() {
        return lbsComment;
    }

    public void setLbsComment(String lbsComment) {
        this.lbsComment = lbsComment;
    }

    /**
     * An unset id reads as 0, because the field is a primitive long.
     */
    public long getLbsId() {
        return lbsId;
    }

    public void setLbsId(long lbsId) {
        this.lbsId = lbsId;
    }

    /**
     * Longitude and latitude are independent doubles; neither setter checks ranges or order.
     */
    public double getLbsLongitude() {
        return lbsLongitude;
    }

    public void setLbsLongitude(double lbsLongitude) {
        this.lbsLongitude = lbsLongitude;
    }

    public double getLbsLatitude() {
        return lbsLatitude;
    }

    public void setLbsLatitude(double lbsLatitude) {
        this.lbsLatitude = lbsLatitude;
    }

    public String getLbsContinent() {
        return lbsContinent;
    }

    public void setLbsContinent(String lbsContinent) {
        this.lbsContinent = lbsContinent;
    }

    public String getLbsCountry() {
        return lbsCountry;
    }

    public void setLbsCountry(String lbsCountry) {
        this.lbsCountry = lbsCountry;
    }

    public String getLbsProvince() {
        return lbsProvince;
    }

    public void setLbsProvince(String lbsProvince) {
        this.lbsProvince = lbsProvince;
    }

    public String getLbsCity() {
        return lbsCity;
    }

    public void setLbsCity(String lbsCity) {
        this.lbsCity = lbsCity;
    }

    public String getLbsTown() {
        return lbsTown;
    }

    public void setLbsTown(String lbsTown) {
        this.lbsTown = lbsTown;
    }

    public String getLbsStreet() {
        return lbsStreet;
    }

    public void setLbsStreet(String lbsStreet) {
        this.lbsStreet = lbsStreet;
    }

    public String getLbsNearAddress() {
        return lbsNearAddress;
    }

    public void setLbsNearAddress(String lbsNearAddress) {
        this.lbsNearAddress = lbsNearAddress;
    }

    public String getLbsAddressCode() {
        return lbsAddressCode;
    }

    public void setLbsAddressCode(String lbsAddressCode) {
        this.lbsAddressCode = lbsAddressCode;
    }

    /**
     * The field doc lists 1 and 2 as the known values; the setter accepts any int, and 0 means
     * never set.
     */
    public int getLbsAddressType() {
        return lbsAddressType;
    }

    public void setLbsAddressType(int lbsAddressType) {
        this.lbsAddressType = lbsAddressType;
    }

    /**
     * All reference ids are primitive longs, so a record with no link reports 0 for each of them.
     */
    public long getReferenceSummaryId() {
        return referenceSummaryId;
    }

    public void setReferenceSummaryId(long referenceSummaryId) {
        this.referenceSummaryId = referenceSummaryId;
    }

    public long getReferenceRecordId() {
        return referenceRecordId;
    }

    public void setReferenceRecordId(long referenceRecordId) {
        this.referenceRecordId = referenceRecordId;
    }

    public long getReferenceFormId() {
        return referenceFormId;
    }

    public void setReferenceFormId(long referenceFormId) {
        this.referenceFormId = referenceFormId;
    }

    /**
     * This is the only reference field held as text; it is null when there is no link.
     */
    public String getReferenceFieldName() {
        return referenceFieldName;
    }

    public void setReferenceFieldName(String referenceFieldName) {
        this.referenceFieldName = referenceFieldName;
    }

    public long getReferenceTemplateId() {
        return referenceTemplateId;
    }

    public void setReferenceTemplateId(long referenceTemplateId) {
        this.referenceTemplateId = referenceTemplateId;
    }

    public long getReferenceFormMasterDataId() {
        return referenceFormMasterDataId;
    }

    public void setReferenceFormMasterDataId(long referenceFormMasterDataId) {
        this.referenceFormMasterDataId = referenceFormMasterDataId;
    }

    /**
     * lbsAddr is stored independently of the split address fields; setting lbsCity or lbsStreet
     * does not change it.
     */
    public String getLbsAddr() {
        return lbsAddr;
    }

    public void setLbsAddr(String lbsAddr) {
        this.lbsAddr = lbsAddr;
    }

    /**
     * Returns the stored Date object itself, so changing it also changes this item's time.
     */
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public int getCategory() {
        return category;
    }

    /**
     * The field doc ties the meaning of each value to a managerType; the setter stores any int
     * without checking it.
     */
    public void setCategory(int category) {
        this.category = category;
    }

}
