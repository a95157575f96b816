/*
 * Runs a one-time group-edition upgrade that gives each non-group account its own copies of the
 * group's car-admin roles. updateDidiCarGroup checks a marker file under conf and reads the
 * accounts from OrgCache. It calls getCarRoleList twice, once for the template roles and once for
 * the accounts already holding the role. For each account lacking it, every template is cloned,
 * linked back by a relationship, and given copies of its resource grants. The three batches are
 * then inserted and the marker is stamped. All four collaborators are injected by setters and must
 * be set before the call.
 */
package com.rentedex.apps.didicar.manager;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.dao.OrgCache;
import com.rentedex.ctp.organization.dao.OrgDao;
import com.rentedex.ctp.organization.enums.RoleTypeEnum;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.po.OrgRole;
import com.rentedex.ctp.privilege.dao.RoleResourceDao;
import com.rentedex.ctp.privilege.po.PrivRoleResource;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.UniqueList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DidiCarGroupVerUpdateImpl {
	/**
	 * log
	 */
	private final static Log LOG = LogFactory.getLog(DidiCarGroupVerUpdateImpl.class);
	public static final String DIDI_UPDATE_FILE = "didi_update_file";

	// 如果这个文件存在，说明之前已经升级过没有必要再升级了
	public String filePath = new StringBuilder().append(SystemEnvironment.getBaseFolder()).append(File.separator)
			.append("conf").append(File.separator).append(DIDI_UPDATE_FILE).toString();

	private OrgCache orgCache;
	private OrgDao orgDao;
	private OrgManagerDirect orgManagerDirect;
	private RoleResourceDao roleResourceDao;

	public void setOrgCache(OrgCache orgCache) {
		this.orgCache = orgCache;
	}

	public void setOrgDao(OrgDao orgDao) {
		this.orgDao = orgDao;
	}

	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

	public void setRoleResourceDao(RoleResourceDao roleResourceDao) {
		this.roleResourceDao = roleResourceDao;
	}

	public void updateDidiCarGroup() throws BusinessException {
		// The upgrade runs only when the system flag reports a group edition; otherwise the method
		// returns with no effect.
		boolean isRun = (Boolean) SysFlag.sys_isGroupVer.getFlag();
		if (isRun) {
			File file = new File(filePath);
			// Only the marker's existence is tested, not its content.
			if (file.exists()) {
				LOG.info("滴滴插件针对集团版本不需要升级了!");
				return;
			} else {
				LOG.info("滴滴插件针对集团版本升级开始：");
			}

			List<V3xOrgAccount> allAccounts = orgCache.getAllAccounts();
			file = new File(filePath);
			try {
				file.createNewFile();
				// With exactly one account, the marker gets N and nothing is cloned. If creating
				// the file throws, the error is only logged, this check is skipped, and cloning
				// goes ahead.
				if (allAccounts.size() == 1) {
					LOG.info("新安装版本不需要升级！");
					FileUtils.writeStringToFile(file, "N", "UTF-8");
					return;
				}
			} catch (IOException e) {
				LOG.error(e.getMessage(), e);
			}

			List<OrgRole> newrolelist = new ArrayList<OrgRole>();
			List<V3xOrgRelationship> newRels = new ArrayList<V3xOrgRelationship>();
			List<PrivRoleResource> newroleResourcelist = new ArrayList<PrivRoleResource>();

			// rolelist holds the enabled group-account roles matching either role name.
			// hasCarRoleList holds the ids of accounts that already own an enabled
			// DepartmentSpecialTrainAdmin role.
			List<OrgRole> rolelist = getCarRoleList(true);
			List<Long> hasCarRoleList = getCarRoleList(false);

			// When every non-group account already has the role, the method returns and the
			// marker stays empty.
			boolean allHaveCarRole = true;
			for (V3xOrgAccount account : allAccounts) {
				// A valid group account is exempt. Example: accounts G (group), A (has the role)
				// and B (lacks it) clear the flag, so the copy loop works on B only.
				if (!(account.isValid() && account.isGroup()) && !hasCarRoleList.contains(account.getOrgAccountId())) {
					allHaveCarRole = false;
				}
			}
			if (allHaveCarRole) {
				LOG.info("已经存在用车管理员不需要再升级!");
				return;
			}
			for (V3xOrgAccount v3xOrgAccount : allAccounts) {
				if (v3xOrgAccount.isValid() && v3xOrgAccount.isGroup()) {
					LOG.info("集团单位不处理!");
					continue;
				}

				// Membership is tested with the account's orgAccountId, while the clones below are
				// assigned the account's getId.
				if (hasCarRoleList.contains(v3xOrgAccount.getOrgAccountId())) {
					LOG.info(new StringBuilder().append("此单位已经存在用车管理员角色:").append(v3xOrgAccount.getName())
							.toString());
					continue;
				}

				LOG.info(new StringBuilder().append("单位添加用车角色:").append(v3xOrgAccount.getName()).toString());

				for (OrgRole orgRole : rolelist) {
					OrgRole newroel = new OrgRole();
					try {
						// All template properties are copied first. The id, account, create time,
						// type and enable flag are then overwritten, keeping the template's update
						// time.
						BeanUtils.copyProperties(newroel, orgRole);
						newroel.setNewId();
						newroel.setOrgAccountId(v3xOrgAccount.getId());
						newroel.setCreateTime(DateUtil.currentDate());
						newroel.setType(RoleTypeEnum.relativeflag.getKey());
						newroel.setUpdateTime(orgRole.getUpdateTime());
						newroel.setEnable(true);

						newrolelist.add(newroel);

						// The relationship ties the clone, as source, to its template, as
						// objective0, under the Banchmark_Role key.
						V3xOrgRelationship newrel = new V3xOrgRelationship();
						newrel.setId(UUIDLong.longUUID());
						newrel.setSourceId(newroel.getId());
						newrel.setObjective0Id(orgRole.getId());
						newrel.setKey(OrgConstants.RelationshipType.Banchmark_Role.name());
						newRels.add(newrel);

						// The template's resource grants are read again for each account and
						// copied with fresh ids onto the clone.
						List<PrivRoleResource> roleResourcelist = orgDao.getRoleResource(orgRole);

						for (PrivRoleResource privRoleResource : roleResourcelist) {
							PrivRoleResource newprivRoleResource = new PrivRoleResource();
							newprivRoleResource.setIdIfNew();
							newprivRoleResource.setMenuid(privRoleResource.getMenuid());
							newprivRoleResource.setModifiable(privRoleResource.getModifiable());
							newprivRoleResource.setResourceid(privRoleResource.getResourceid());

							newprivRoleResource.setRoleid(newroel.getId());
							newroleResourcelist.add(newprivRoleResource);
						}
					} catch (Exception e) {
						// Any failure while cloning ends the run before anything is inserted,
						// because the batches are written only after the loop.
						throw new BusinessException(e);
					}
				}
			}

			// Roles, relationships and resource grants are each inserted as one batch; the latter
			// two refer to the clone ids generated above.
			orgDao.insertOrgRole(newrolelist);
			orgManagerDirect.addOrgRelationships(newRels);
			roleResourceDao.insertRoleResourcePatchAll(newroleResourcelist);

			try {
				// After the inserts, the marker holds the local date and time. A write failure
				// here is ignored, and the file already exists from createNewFile.
				FileUtils.writeStringToFile(file, DateUtil.getLocalDateAndTime(), "UTF-8");
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Queries enabled OrgRole rows. With isRoot true it returns the group account's roles named
	 * AccountSpecialTrainAdmin or DepartmentSpecialTrainAdmin. With false it returns the distinct
	 * orgAccountIds of every DepartmentSpecialTrainAdmin role. The unchecked cast means callers
	 * must choose T to match isRoot.
	 */
	private <T> List<T> getCarRoleList(boolean isRoot) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = new HashMap<String, Object>();

		hql.append(new StringBuilder().append(" FROM ").append(OrgRole.class.getSimpleName()).append(" WHERE 1=1 ")
				.toString());

		if (isRoot) {
			hql.append("  and orgAccountId=:orgAccountId");
			hql.append(" and  (name=:roleName1 OR name=:roleName2)");
			params.put("orgAccountId", OrgConstants.GROUPID);
			params.put("roleName1", OrgConstants.Role_NAME.AccountSpecialTrainAdmin.name());
		} else {
			hql.append(" and  name=:roleName2");
		}

		// roleName2 is bound outside the branch because both query forms use it.
		params.put("roleName2", OrgConstants.Role_NAME.DepartmentSpecialTrainAdmin.name());

		hql.append(" and enable=true");

		List<OrgRole> list = DBAgent.find(hql.toString(), params);

		if (isRoot) {
			return (List<T>) list;
		}

		UniqueList<Long> accountIds = new UniqueList<Long>();
		for (OrgRole role : list) {
			accountIds.add(role.getOrgAccountId());
		}

		return (List<T>) accountIds;
	}
}
