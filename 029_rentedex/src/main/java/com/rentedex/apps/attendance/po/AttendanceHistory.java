package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 打卡修改记录: a punch as it was before a change (its signTime, place and remark).
 */
public class AttendanceHistory extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 打卡记录 */
	private Long attendanceId;
	/** 打卡人 */
	private Long ownerId;
	/** 打卡时间 */
	private Date signTime;
	/** 理应打卡时间 */
	private String fixTime;
	/** 打卡类型 */
	private Integer type;
	/** 打卡来源 */
	private Integer source;
	/** 打卡地点 */
	private String sign;
	/** 备注 */
	private String remark;
	/** 录音数 */
	private Integer recordNum;
	/** 图片数 */
	private Integer imgNum;

	public Long getAttendanceId() {
		return attendanceId;
	}

	public void setAttendanceId(Long attendanceId) {
		this.attendanceId = attendanceId;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	public Date getSignTime() {
		return signTime;
	}

	public void setSignTime(Date signTime) {
		this.signTime = signTime;
	}

	public String getFixTime() {
		return fixTime;
	}

	public void setFixTime(String fixTime) {
		this.fixTime = fixTime;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(Integer recordNum) {
		this.recordNum = recordNum;
	}

	public Integer getImgNum() {
		return imgNum;
	}

	public void setImgNum(Integer imgNum) {
		this.imgNum = imgNum;
	}
}
