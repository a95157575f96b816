package com.rentedex.apps.zx.bo;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;

/**
 * 组织实体: an entity of a broadcast's scope (Account, Department or Member, its id, whether
 * the departments below count too); a department's path tells which department lies below
 * which. Two are the same when kind and id are.
 */
public class ZxOrgEntity {

	private Long id;

	private String type;

	private Boolean isIncludeSub;

	private String path;

	public ZxOrgEntity(Long id, String type, Boolean isIncludeSub) throws BusinessException {
		this.id = id;
		this.type = type;
		this.isIncludeSub = isIncludeSub;
		if ("Department".equals(type)) {
			V3xOrgDepartment department = ((OrgManager) AppContext.getBean("orgManager")).getDepartmentById(id);
			this.path = department == null ? "" : department.getPath();
		} else {
			this.path = "";
		}
	}

	public Long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public Boolean getIsIncludeSub() {
		return isIncludeSub;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ZxOrgEntity)) {
			return false;
		}
		ZxOrgEntity other = (ZxOrgEntity) o;
		return id.equals(other.id) && type.equals(other.type);
	}

	@Override
	public int hashCode() {
		return 31 * id.hashCode() + type.hashCode();
	}
}
