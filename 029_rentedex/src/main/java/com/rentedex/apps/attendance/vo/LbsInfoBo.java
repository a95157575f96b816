/*
 * Holds one location report for one person: department and user details, coordinates, an address
 * broken down from continent to street, the time, a category and a comment. Fields are only stored
 * and returned through matching getters and setters.
 */
package com.rentedex.apps.attendance.vo;

/**
 * Description: 人员签到记录临时bo
 */
public class LbsInfoBo {
    /**
     * Ids are primitive long, so an unset id reads 0 rather than null.
     */
    private long dptId;
    private String dptName;
    private String userName;
    private String imgUrl;
    private long levelId;
    /**
     * Coordinates are floats, with about seven significant digits. Near longitude 116 the gap
     * between adjacent floats is 2^-17, roughly 7.6e-6 degrees, and near latitude 39 it is 2^-18,
     * roughly 3.8e-6, so finer input digits are rounded away.
     */
    private float lbsLongitude;
    private float lbsLatitude;
    private String lbsAddr;
    private String lbsContinent;
    private String lbsCountry;
    private String lbsProvince;
    private String lbsCity;
    private String lbsTown;
    private String lbsStreet;
    /**
     * createDate is kept as a string; nothing here parses it or checks its format.
     */
    private String createDate;
    /**
     * Defaults to 0, which is neither of the listed codes, until setCategory is called.
     */
    private int category; //1--打卡轨迹 2--报销轨迹
    private String lbsComment;//报销轨迹上传时填写的报销原因,打卡轨迹时为开始打卡或者结束打卡
    private long lbsId;
    /**
     * Like the other ids, this defaults to 0 when it is never set.
     */
    private long referenceFormMasterDataId;

    public LbsInfoBo(){

    }

    public long getDptId() {
        return dptId;
    }

    public void setDptId(long dptId) {
        this.dptId = dptId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getLevelId() {
        return levelId;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public float getLbsLongitude() {
        return lbsLongitude;
    }

    /**
     * Takes a float, so a caller holding a double must narrow it first and loses the precision
     * described on the field.
     */
    public void setLbsLongitude(float lbsLongitude) {
        this.lbsLongitude = lbsLongitude;
    }

    public float getLbsLatitude() {
        return lbsLatitude;
    }

    public void setLbsLatitude(float lbsLatitude) {
        this.lbsLatitude = lbsLatitude;
    }

    public String getLbsAddr() {
        return lbsAddr;
    }

    public void setLbsAddr(String lbsAddr) {
        this.lbsAddr = lbsAddr;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getCategory() {
        return category;
    }

    /**
     * Stores any int without checking it against 1 or 2.
     */
    public void setCategory(int category) {
        this.category = category;
    }

    public String getLbsComment() {
        return lbsComment;
    }

    public void setLbsComment(String lbsComment) {
        this.lbsComment = lbsComment;
    }

    public long getLbsId() {
        return lbsId;
    }

    public void setLbsId(long lbsId) {
        this.lbsId = lbsId;
    }

    public long getReferenceFormMasterDataId() {
        return referenceFormMasterDataId;
    }

    public void setReferenceFormMasterDataId(long referenceFormMasterDataId) {
        this.referenceFormMasterDataId = referenceFormMasterDataId;
    }

    public String getDptName() {
        return dptName;
    }

    public void setDptName(String dptName) {
        this.dptName = dptName;
    }
}
