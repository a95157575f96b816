// Stand-in for the host platform's stored location record (a check-in or a shared location).
package com.rentedex.ctp.common.lbs.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class CmpLBSBase extends BasePO {

    private static final long serialVersionUID = 1L;
    private Long ownerId;
    private Long dptId;
    private Long levelId;
    private int category;
    private int state;
    private int lbsType;
    private int lbsAddressType;
    private String senderId;
    private Date createDate;
    private float lbsLongitude;
    private float lbsLatitude;
    private String lbsAddr;
    private String lbsContinent;
    private String lbsCountry;
    private String lbsProvince;
    private String lbsCity;
    private String lbsTown;
    private String lbsStreet;
    private String lbsComment;
    private Long referenceFormMasterDataId;

    public Long getOwnerId() { return ownerId; }
    public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
    public Long getDptId() { return dptId; }
    public void setDptId(Long dptId) { this.dptId = dptId; }
    public Long getLevelId() { return levelId; }
    public void setLevelId(Long levelId) { this.levelId = levelId; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getLbsType() { return lbsType; }
    public void setLbsType(int lbsType) { this.lbsType = lbsType; }
    public int getLbsAddressType() { return lbsAddressType; }
    public void setLbsAddressType(int lbsAddressType) { this.lbsAddressType = lbsAddressType; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
    public float getLbsLongitude() { return lbsLongitude; }
    public void setLbsLongitude(float lbsLongitude) { this.lbsLongitude = lbsLongitude; }
    public float getLbsLatitude() { return lbsLatitude; }
    public void setLbsLatitude(float lbsLatitude) { this.lbsLatitude = lbsLatitude; }
    public String getLbsAddr() { return lbsAddr; }
    public void setLbsAddr(String lbsAddr) { this.lbsAddr = lbsAddr; }
    public String getLbsContinent() { return lbsContinent; }
    public void setLbsContinent(String lbsContinent) { this.lbsContinent = lbsContinent; }
    public String getLbsCountry() { return lbsCountry; }
    public void setLbsCountry(String lbsCountry) { this.lbsCountry = lbsCountry; }
    public String getLbsProvince() { return lbsProvince; }
    public void setLbsProvince(String lbsProvince) { this.lbsProvince = lbsProvince; }
    public String getLbsCity() { return lbsCity; }
    public void setLbsCity(String lbsCity) { this.lbsCity = lbsCity; }
    public String getLbsTown() { return lbsTown; }
    public void setLbsTown(String lbsTown) { this.lbsTown = lbsTown; }
    public String getLbsStreet() { return lbsStreet; }
    public void setLbsStreet(String lbsStreet) { this.lbsStreet = lbsStreet; }
    public String getLbsComment() { return lbsComment; }
    public void setLbsComment(String lbsComment) { this.lbsComment = lbsComment; }
    public Long getReferenceFormMasterDataId() { return referenceFormMasterDataId; }
    public void setReferenceFormMasterDataId(Long referenceFormMasterDataId) { this.referenceFormMasterDataId = referenceFormMasterDataId; }
}
