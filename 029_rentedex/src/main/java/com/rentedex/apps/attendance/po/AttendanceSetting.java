package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 打卡配置: a place (LBS: longitude, latitude, range in metres) or a wifi (name, mac addresses) of an account where members may punch.
 */
public class AttendanceSetting extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 单位 */
	private Long accountId;
	/** 类型 (AttendanceSettingType's ordinal: 0 LBS, 1 WIFI, 2 IP) */
	private Integer type;
	/** 名称 (a place's name, a wifi's SSID) */
	private String name;
	/** wifi的mac地址, comma separated */
	private String filtrateEntity;
	/** 经度 */
	private String longitude;
	/** 纬度 */
	private String latitude;
	/** 打卡范围 (metres) */
	private Integer attendRange;
	/** 别名 */
	private String remark;
	/** 是否可用 */
	private Boolean available;
	/** 创建人 */
	private Long createMember;
	/** 最后修改时间 */
	private Date lastModify;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFiltrateEntity() {
		return filtrateEntity;
	}

	public void setFiltrateEntity(String filtrateEntity) {
		this.filtrateEntity = filtrateEntity;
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

	public Integer getAttendRange() {
		return attendRange;
	}

	public void setAttendRange(Integer attendRange) {
		this.attendRange = attendRange;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Boolean getAvailable() {
		return available;
	}

	public void setAvailable(Boolean available) {
		this.available = available;
	}

	public Long getCreateMember() {
		return createMember;
	}

	public void setCreateMember(Long createMember) {
		this.createMember = createMember;
	}

	public Date getLastModify() {
		return lastModify;
	}

	public void setLastModify(Date lastModify) {
		this.lastModify = lastModify;
	}
}
