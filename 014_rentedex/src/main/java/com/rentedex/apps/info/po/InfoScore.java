package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 信息评分标准：名称、分值、级别(枚举项)、状态、类型(0 采用评分 1 报送评分)、所属单位和发布范围
 */
public class InfoScore extends BasePO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The id of the system's enumeration whose items are the score levels (program code info_score_level). */
	public static Long enumId = 3200L;

	private String name;
	private Double score;
	private Integer state;
	private Integer type;
	private Long enumitemId;
	private java.util.Date createTime;
	private Long createUser;
	private Integer isSys;
	private String desc;
	private Long domainId;
	private String publishToViewRangeIds;
	private String publishToViewRangeNames;
	private String publishToPublicRangeIds;
	private String publishToPublicRangeNames;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getEnumitemId() {
		return enumitemId;
	}

	public void setEnumitemId(Long enumitemId) {
		this.enumitemId = enumitemId;
	}

	public java.util.Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(java.util.Date createTime) {
		this.createTime = createTime;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Integer getIsSys() {
		return isSys;
	}

	public void setIsSys(Integer isSys) {
		this.isSys = isSys;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public String getPublishToViewRangeIds() {
		return publishToViewRangeIds;
	}

	public void setPublishToViewRangeIds(String publishToViewRangeIds) {
		this.publishToViewRangeIds = publishToViewRangeIds;
	}

	public String getPublishToViewRangeNames() {
		return publishToViewRangeNames;
	}

	public void setPublishToViewRangeNames(String publishToViewRangeNames) {
		this.publishToViewRangeNames = publishToViewRangeNames;
	}

	public String getPublishToPublicRangeIds() {
		return publishToPublicRangeIds;
	}

	public void setPublishToPublicRangeIds(String publishToPublicRangeIds) {
		this.publishToPublicRangeIds = publishToPublicRangeIds;
	}

	public String getPublishToPublicRangeNames() {
		return publishToPublicRangeNames;
	}

	public void setPublishToPublicRangeNames(String publishToPublicRangeNames) {
		this.publishToPublicRangeNames = publishToPublicRangeNames;
	}

}
