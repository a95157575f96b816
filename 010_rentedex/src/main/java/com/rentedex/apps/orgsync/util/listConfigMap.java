/*
 * Holds one pairing of a local account or department with a sync-side organization record, plus a
 * free type string, as a plain mutable bean. Nothing here validates the fields or keeps them
 * consistent with each other, so any field may stay null until a caller sets it.
 */
package com.rentedex.apps.orgsync.util;

import com.rentedex.apps.orgsync.po.OrgSyncOrg;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;

/**
 * 封装这些转化的POJO对象
 */
public class listConfigMap {
	/**
	 * OA单位
	 */
    private V3xOrgAccount v3xOrgAccount;
    /**
	 * OA部门
	 */
    private V3xOrgDepartment v3xOrgDept;
    /**
     * 接口单位
     */
    private OrgSyncOrg erpOrgCorp;
    /**
     * 类型
     */
    private String type;
	public V3xOrgAccount getV3xOrgAccount() {
		return v3xOrgAccount;
	}
	public OrgSyncOrg getErpOrgCorp() {
		return erpOrgCorp;
	}
	public void setErpOrgCorp(OrgSyncOrg erpOrgCorp) {
		this.erpOrgCorp = erpOrgCorp;
	}
	public void setV3xOrgAccount(V3xOrgAccount orgAccount) {
		this.v3xOrgAccount = orgAccount;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public V3xOrgDepartment getV3xOrgDept() {
		return v3xOrgDept;
	}
	public void setV3xOrgDept(V3xOrgDepartment orgDept) {
		this.v3xOrgDept = orgDept;
	} 
	
}
