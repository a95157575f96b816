package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 打卡记录: one punch of a member (table attendance_info); punchDate is the attendance day it counts for.
 */
public class AttendanceInfo extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 打卡人 */
	private Long ownerId;
	/** 打卡人部门 */
	private Long deptId;
	/** 打卡人单位 */
	private Long accountId;
	/** 打卡时间 */
	private Date signTime;
	/** 打卡地点 (or the wifi's name) */
	private String sign;
	/** 附近地址 */
	private String nearAddress;
	/** 打卡类型 (AttendanceType: 1 签到, 2 签退, 3 外勤) */
	private Integer type;
	/** 理应打卡时间 */
	private String fixTime;
	/** 年 */
	private Integer year;
	/** 月 */
	private Integer month;
	/** 日 */
	private Integer day;
	/** 备注 */
	private String remark;
	/** 经度 */
	private String longitude;
	/** 纬度 */
	private String latitude;
	/** 考勤日期 */
	private Date punchDate;
	/** 打卡来源 (AttendanceSourceEnum) */
	private Integer source;
	/** 打卡状态 (AttendanceStateEnum) */
	private Integer state;
	/** 是否工作日 */
	private Boolean workDay;
	/** 图片数 */
	private Integer imgNum;
	/** 图片 */
	private String imgInfo;
	/** 录音数 */
	private Integer recordNum;
	/** 录音 */
	private String recordInfo;
	/** @的人员 (Member|id,...) */
	private String receiveIds;
	/** 修改次数 */
	private Integer modifyNum;
	/** wifi的mac地址 */
	private String macAddress;
	/** 设备 */
	private String deviceInfo;

	public AttendanceInfo() {
	}

	/** The columns that the paged query of AttendanceDaoImpl reads. */
	public AttendanceInfo(Long id, Long ownerId, Long deptId, Long accountId, Date signTime, String sign, Integer type,
			String fixTime, Integer year, Integer month, Integer day, String remark, String longitude, String latitude,
			Date punchDate) {
		this.id = id;
		this.ownerId = ownerId;
		this.deptId = deptId;
		this.accountId = accountId;
		this.signTime = signTime;
		this.sign = sign;
		this.type = type;
		this.fixTime = fixTime;
		this.year = year;
		this.month = month;
		this.day = day;
		this.remark = remark;
		this.longitude = longitude;
		this.latitude = latitude;
		this.punchDate = punchDate;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	public Long getDeptId() {
		return deptId;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Date getSignTime() {
		return signTime;
	}

	public void setSignTime(Date signTime) {
		this.signTime = signTime;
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getFixTime() {
		return fixTime;
	}

	public void setFixTime(String fixTime) {
		this.fixTime = fixTime;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public Date getPunchDate() {
		return punchDate;
	}

	public void setPunchDate(Date punchDate) {
		this.punchDate = punchDate;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Boolean getWorkDay() {
		return workDay;
	}

	public void setWorkDay(Boolean workDay) {
		this.workDay = workDay;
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

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
}
