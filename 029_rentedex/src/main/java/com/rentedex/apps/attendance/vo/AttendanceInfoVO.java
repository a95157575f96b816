package com.rentedex.apps.attendance.vo;

import java.io.Serializable;

/**
 * 打卡记录的展示对象: a punch with its member's and department's names, its type's text and whether it counts for the day before (crossDay 1).
 */
public class AttendanceInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long ownerId;//打卡人
    private String ownerName;//打卡人姓名
    private String ownerImgPath;//头像
    private String departmentName;//部门
    private String signTime;//打卡时间 yyyy-MM-dd HH:mm:ss
    private String signShortTime;//打卡时间 HH:mm
    private String punchDate;//考勤日期 yyyy-MM-dd
    private String sign;//打卡地点
    private String nearAddress;//附近地址
    private String remark;//备注
    private Integer type;//打卡类型
    private String typeDisplay;//打卡类型名称
    private String fixTime;//理应打卡时间
    private String longitude;//经度
    private String latitude;//纬度
    private Integer year;
    private Integer month;
    private Integer day;
    private Integer source;//打卡来源
    private int state;//打卡状态
    private Integer imgNum;
    private String imgInfo;
    private Integer recordNum;
    private String recordInfo;
    private String receiveIds;//@的人员
    private Integer modifyNum;//修改次数
    private String macAddress;//wifi的mac地址
    private int crossDay;//是否跨天 1/0
    private boolean workDay;//是否工作日

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerImgPath() {
        return ownerImgPath;
    }

    public void setOwnerImgPath(String ownerImgPath) {
        this.ownerImgPath = ownerImgPath;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getSignShortTime() {
        return signShortTime;
    }

    public void setSignShortTime(String signShortTime) {
        this.signShortTime = signShortTime;
    }

    public String getPunchDate() {
        return punchDate;
    }

    public void setPunchDate(String punchDate) {
        this.punchDate = punchDate;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getNearAddress() {
        return nearAddress;
    }

    public void setNearAddress(String nearAddress) {
        this.nearAddress = nearAddress;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTypeDisplay() {
        return typeDisplay;
    }

    public void setTypeDisplay(String typeDisplay) {
        this.typeDisplay = typeDisplay;
    }

    public String getFixTime() {
        return fixTime;
    }

    public void setFixTime(String fixTime) {
        this.fixTime = fixTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Integer getImgNum() {
        return imgNum;
    }

    public void setImgNum(Integer imgNum) {
        this.imgNum = imgNum;
    }

    public String getImgInfo() {
        return imgInfo;
    }

    public void setImgInfo(String imgInfo) {
        this.imgInfo = imgInfo;
    }

    public Integer getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(Integer recordNum) {
        this.recordNum = recordNum;
    }

    public String getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(String recordInfo) {
        this.recordInfo = recordInfo;
    }

    public String getReceiveIds() {
        return receiveIds;
    }

    public void setReceiveIds(String receiveIds) {
        this.receiveIds = receiveIds;
    }

    public Integer getModifyNum() {
        return modifyNum;
    }

    public void setModifyNum(Integer modifyNum) {
        this.modifyNum = modifyNum;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getCrossDay() {
        return crossDay;
    }

    public void setCrossDay(int crossDay) {
        this.crossDay = crossDay;
    }

    public boolean getWorkDay() {
        return workDay;
    }

    public void setWorkDay(boolean workDay) {
        this.workDay = workDay;
    }
}
