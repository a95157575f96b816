/*
 * Syncs source organizations into platform accounts. createA8Entity builds a new account and finds
 * its parent account through guidMapper. editA8Entity and isChanged handle only the account name.
 * When no account is mapped to the PK "groupdirect", after scans the source for an active
 * department with no org PK, or a person holding an active main job with no org PK. If it finds
 * either, it creates one "groupdirect" account and maps its ID to that same PK.
 */
package com.rentedex.apps.orgsync.action;

import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.po.OrgSyncAbstractEntity;
import com.rentedex.apps.orgsync.po.OrgSyncDept;
import com.rentedex.apps.orgsync.po.OrgSyncJob;
import com.rentedex.apps.orgsync.po.OrgSyncOrg;
import com.rentedex.apps.orgsync.po.OrgSyncPsn;
import com.rentedex.apps.orgsync.util.OrgSyncUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.AccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class OrgSyncOrgAction extends OrgSyncAbstractAction {

	@Override
	public void after(OrgSyncDataSource s) throws BusinessException {
		// A null result means the group-direct account has not been created and mapped yet. Only
		// then does the scan below run.
		V3xOrgAccount forg = (V3xOrgAccount) OrgSyncUtil.catchA8Entity(orgManager, this.guidMapper, V3xOrgAccount.class, "groupdirect", "", "", -1L);
		if (forg == null) {
			List<OrgSyncDept> listDept = s.getDetp("ORGSYNC_DATASOURCE_FILTER_ALL", null);
			boolean havGroupDirect = false;
			for (OrgSyncDept dept : listDept) {
				// Departments with DR "1" are skipped, so they cannot trigger the group-direct
				// account.
				if ("1".equals(dept.getDR()))
					continue;
				// Both the literal "NULL" and an empty org PK count as having no owning
				// organization.
				if ("NULL".equals(dept.getEntityOrgPK()) || StringUtils.isEmpty(dept.getEntityOrgPK())) {
					havGroupDirect = true;
					break;
				}
			}
			List<OrgSyncPsn> listPsn = s.getPsn("ORGSYNC_DATASOURCE_FILTER_ALL", null);
			for (OrgSyncPsn psn : listPsn) {
				// A job triggers creation only if its org PK is empty, ISMAINJOB is "Y" and its
				// end date is null.
				for (OrgSyncJob job : psn.getJob()) {
					if (StringUtils.isEmpty(job.getEntityOrgPK()) && "Y".equals(job.getISMAINJOB())
							&& OrgSyncUtil.isNullDate(job.getENDDATE())) {
						havGroupDirect = true;
						break;
					}
				}
			}
			if (havGroupDirect) {
				OrgSyncOrg org = new OrgSyncOrg();
				org.setEntityPK("groupdirect");
				org.setEntityName("集团直属公司");
				org.setORGCODE("groupdirect");
				org.setORGNAME("集团直属公司");
				// -1 is passed as both accId and rootId. Inside createA8Entity that -1 is the
				// account handed to getMaxSortNum.
				V3xOrgAccount acc = (V3xOrgAccount) this.createA8Entity(s, -1, -1, org, 1000);
				this.guidMapper.map(acc.getId(), org.getEntityPK(),
					OrgSyncUtil.getEntityMappingKey(this.getA8EntityType()));

			}
		}
	}

	@Override
	public List getData(OrgSyncDataSource s) {
		return s.getOrg("ORGSYNC_DATASOURCE_FILTER_ALL", null);
	}

	@Override
	public V3xOrgEntity createA8Entity(OrgSyncDataSource s, long accId, long rootId, OrgSyncAbstractEntity synentity, int i) throws BusinessException {
		AccountManager am = (AccountManager) AppContext.getBean("accountManager");
		OrgSyncOrg org = (OrgSyncOrg) synentity;
		// 处理上级单位，得到上级单位的entityPk，匹配guid表取出id
		String superiorName = "Account|";
		// An empty parent PK, or "null" in any letter case, falls back to the fixed account ID
		// below.
		if (StringUtils.isEmpty(org.getPK_FATHERORG()) || "null".equalsIgnoreCase(org.getPK_FATHERORG())) {
			// 上级单位主键为空或者null时，上级单位使用Id为-1730833917365171641的单位
			superiorName += "-1730833917365171641";

		} else {
			// Otherwise the parent is found through its GUID mapping, so a parent must be synced
			// and mapped before any of its children.
			V3xOrgAccount forg = (V3xOrgAccount) OrgSyncUtil.catchA8Entity(orgManager, this.guidMapper, V3xOrgAccount.class,
					org.getPK_FATHERORG(), "", "", -1L);
			superiorName += forg.getId();
		}

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("code", org.getORGCODE()); // 公司编码
		paramMap.put("name", org.getORGNAME()); // 组织名称
		paramMap.put("shortName", org.getORGSHORTNAME());
		paramMap.put("superiorName", superiorName);
		paramMap.put("sortIdtype1", "0");
		// The admin login is "admin" plus the org code, so code "C01" gives "adminC01".
		paramMap.put("adminName", "admin" + org.getORGCODE()); // 单位管理员登录名："admin"+单位编码
		paramMap.put("adminPass", OrgHelper.getOrgManager().getInitPWD()); // 单位管理员初始密码：orgManager的默认初始密码
		paramMap.put("permissionType", "0");

		int maxNum = orgManagerDirect.getMaxSortNum(this.getA8EntityType().getSimpleName(), accId);
		// The pre-increment makes sortId one past the current maximum, so 4 becomes 5.
		paramMap.put("sortId", String.valueOf(++maxNum));

		long returnAccId = am.createAcc(paramMap);
		return orgManager.getAccountById(returnAccId);
	}

	@Override
	public Class getA8EntityType() {
		return V3xOrgAccount.class;
	}

	@Override
	public V3xOrgEntity editA8Entity(
			OrgSyncDataSource s, long accId, long rootId, V3xOrgEntity a8entity,
			OrgSyncAbstractEntity entity, int i) throws BusinessException {
		// Only the name is copied and saved. Code and parent are not changed on edit.
		a8entity.setName(entity.getEntityName());
		orgManagerDirect.updateAccount((V3xOrgAccount) a8entity);
		return a8entity;
	}

	@Override
	public String isChanged(OrgSyncDataSource s, long accId, long rootId,
			V3xOrgEntity a8entity, OrgSyncAbstractEntity entity, int i) throws BusinessException {
		StringBuilder sb = new StringBuilder();

		// Only the name is compared, so edits to other source fields return an empty string and
		// are treated as unchanged.
		if (!a8entity.getName().equals(entity.getEntityName())) {
			sb.append("名称改变");
		}

		return sb.toString();
	}

}
