package com.rentedex.apps.didicar.bo;

import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 用车单位：集团、单位或部门在云端的用车额度，金额由上级单位分配
 */
public class DidicarUnit {

	/**
	 * 单位类型：集团、单位、一级部门、二级及以下部门
	 */
	public static enum UnitType {
		Group,
		Account,
		DepartmentFirst,
		DepartmentOther
	}

	/** 组织机构中单位或部门的id */
	private String id;
	private String name;
	private String orgAccountId;
	private String path;
	/** UnitType的名称 */
	private String type;
	private String description;
	/** 累计分配金额 */
	private String aggregateAmount;
	/** 可用金额 */
	private String availableAmount;
	private String enterpriseClientId;
	private String fromUnitId;
	private String fromUnitPath;
	private String fromUnitType;
	private String creator;
	private String updator;
	private String createTime;
	private String updateTime;
	/** 单位用车管理员姓名，以逗号分隔 */
	private String adminNames;
	/** 金额分配明细 */
	private List<DidicarUnitAmountDetail> details = new ArrayList<DidicarUnitAmountDetail>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(String orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAggregateAmount() {
		return aggregateAmount;
	}

	public void setAggregateAmount(String aggregateAmount) {
		this.aggregateAmount = aggregateAmount;
	}

	public String getAvailableAmount() {
		return availableAmount;
	}

	public void setAvailableAmount(String availableAmount) {
		this.availableAmount = availableAmount;
	}

	public String getEnterpriseClientId() {
		return enterpriseClientId;
	}

	public void setEnterpriseClientId(String enterpriseClientId) {
		this.enterpriseClientId = enterpriseClientId;
	}

	public String getFromUnitId() {
		return fromUnitId;
	}

	public void setFromUnitId(String fromUnitId) {
		this.fromUnitId = fromUnitId;
	}

	public String getFromUnitPath() {
		return fromUnitPath;
	}

	public void setFromUnitPath(String fromUnitPath) {
		this.fromUnitPath = fromUnitPath;
	}

	public String getFromUnitType() {
		return fromUnitType;
	}

	public void setFromUnitType(String fromUnitType) {
		this.fromUnitType = fromUnitType;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getUpdator() {
		return updator;
	}

	public void setUpdator(String updator) {
		this.updator = updator;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getAdminNames() {
		return adminNames;
	}

	/** 管理员姓名，以逗号分隔 */
	public void setAdminNames(List<V3xOrgMember> admins) {
		StringBuilder names = new StringBuilder();
		for (V3xOrgMember admin : admins) {
			if (names.length() > 0) {
				names.append(",");
			}
			names.append(admin.getName());
		}
		this.adminNames = names.toString();
	}

	public List<DidicarUnitAmountDetail> getDetails() {
		return details;
	}

	public void setDetails(List<DidicarUnitAmountDetail> details) {
		this.details = details;
	}

}
