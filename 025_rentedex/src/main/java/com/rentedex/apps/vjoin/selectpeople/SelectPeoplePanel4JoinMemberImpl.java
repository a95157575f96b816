/*
 * Provides the "JoinMember" select-people panel, which returns an account's interconnect external
 * members as a JSON array. orgManager supplies the account's last-modified timestamp, and orgCache
 * supplies the member list; both are injected through setters. If the cache returns null, the
 * result is "[]".
 */
package com.rentedex.apps.vjoin.selectpeople;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgCache;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.selectpeople.manager.AbstractSelectPeoplePanel;

import java.util.Date;
import java.util.List;

public class SelectPeoplePanel4JoinMemberImpl extends AbstractSelectPeoplePanel {
	public static final String ORGENT_TYPE_JOINMEMBER = "JoinMember";

	private OrgManager orgManager;
    private OrgCache   orgCache;
    
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
  public void setOrgCache(OrgCache orgCache) {
    this.orgCache = orgCache;
  }
	
	@Override
	public String getType() {
		return ORGENT_TYPE_JOINMEMBER;
	}

	@Override
	public Date getLastModifyTimestamp(Long accountId) throws BusinessException {
		return orgManager.getModifiedTimeStamp(accountId);
	}

	@Override
	public String getJsonString(long memberId, long accountId, String extParameters) throws BusinessException {
		StringBuilder json = new StringBuilder();
		json.append("[");
		//返回互联成员
		List<V3xOrgMember> members = orgCache.getAllV3xOrgEntityNoClone(V3xOrgMember.class, accountId,OrgConstants.ExternalType.Interconnect1.ordinal());
		// Counts only the members actually written, so the comma logic ignores skipped entries.
		int count = 0;
		if(members != null) {
			for (V3xOrgMember m : members) {
				// Invalid members are left out.
				if (!m.isValid()){
					continue;
				}
				
				//过滤所属部门的管理员
				if (m.getIsAdmin() && m.getOrgDepartmentId() != null && m.getOrgDepartmentId() != -1){
					continue;
				}
				
				// A comma is written before every member except the first one written.
				if (count++ != 0) {
					json.append(",");
				}
				
				// Each member appends its own JSON object straight into the shared builder.
				m.toJsonString(json, orgCache, false,null, null);
			}
		}
		json.append("]");
		return json.toString();
	}
	
}
