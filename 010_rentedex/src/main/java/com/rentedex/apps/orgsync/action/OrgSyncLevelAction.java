/*
 * Syncs job levels from an external data source into the platform's level entities. getData
 * supplies every source level. isChanged compares one platform level with one source record, and
 * createA8Entity and editA8Entity write that record into the platform. after then runs stopLevel,
 * which tags each mapped platform level that no longer matches any source record. Platform IDs and
 * source PKs are linked through guidMapper under the key for V3xOrgLevel. A source record counts
 * as enabled only when its end date is null and its DR flag is not "1", and create, edit and
 * compare all use this rule.
 */
package com.rentedex.apps.orgsync.action;

import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.po.OrgSyncAbstractEntity;
import com.rentedex.apps.orgsync.po.OrgSyncLevel;
import com.rentedex.apps.orgsync.util.OrgSyncUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.manager.LevelManager;
import com.rentedex.ctp.organization.po.OrgUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgSyncLevelAction extends OrgSyncAbstractAction {

	private static Log log = LogFactory.getLog(OrgSyncLevelAction.class);

	@Override
	public void after(OrgSyncDataSource s) throws Exception {
		stopLevel(s);
	}
	
	/**
	 * Walks every account unit under the sync root and checks each of its mapped levels against
	 * the full source list. A level with no match is renamed with a stop suffix when the sync
	 * option type is 1.
	 */
	private void stopLevel(OrgSyncDataSource s) throws BusinessException {
		// 获取数据源的职务级别
		List<OrgSyncAbstractEntity> listSAPLevel = null;
		// The source list is loaded once and reused for every platform level. If it is empty, the
		// method returns before any level can be tagged.
		listSAPLevel = new ArrayList<OrgSyncAbstractEntity>(s.getLevel("ORGSYNC_DATASOURCE_FILTER_ALL", null));
		if (listSAPLevel == null || listSAPLevel.size() == 0)
			return;
		String path = "";
		// The root ID names an account under account mapping and a department otherwise. Its path
		// selects the units that are scanned.
		if (s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET)) {
			V3xOrgAccount rootEntity = orgManager.getAccountById(s.getRootId());
			path = rootEntity.getPath();
		} else {
			V3xOrgDepartment rootEntity = orgManager.getDepartmentById(s.getRootId());

			path = rootEntity.getPath();
		}
		List<OrgUnit> listUnit = OrgSyncUtil.getOrgUnitPOByPath(path);

		// 循环单位下的职务级别
		for (OrgUnit unit : listUnit) {
			// Only units of type "Account" are scanned, because levels are read per account.
			if (!"Account".equals(unit.getType()))
				continue;
			List<V3xOrgLevel> listOrgLevel = orgManager.getAllLevels(unit.getId());
			for (V3xOrgLevel orgLevel : listOrgLevel) {
				List<String> listLevelGuid = guidMapper.getGuids(orgLevel.getId(),
					OrgSyncUtil.getEntityMappingKey(this.getA8EntityType()));
				// Levels with no GUID mapping are skipped, so a level created only on the platform
				// is never tagged.
				if (listLevelGuid == null || listLevelGuid.size() == 0)
					continue;
				String pkOrg = "";
				// Under account mapping, the org PK to compare is the GUID mapped to the unit's
				// account. Otherwise it is the data source's single org PK.
				if (s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET)) {
					pkOrg = guidMapper.getGuid(unit.getOrgAccountId(), OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
				} else {
					pkOrg = s.getPk_Org();
				}
				boolean haveLevel = false;
				for (OrgSyncAbstractEntity SAPLevel : listSAPLevel) {
					// At the group root with account mapping, a PK match alone is enough.
					// Elsewhere the source record's org PK must also equal pkOrg. For example,
					// GUID "L1" with org PK "O2" does not match pkOrg "O1".
					if (s.getRootId() == OrgSyncConstants.ORG_A8GROUPROOTID.longValue()
							&& s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET)) {
						// 集团根节点按单位映射时，只比对「职务级别」的sourceId和基础信息表的entityPK
						for (String levelGuid : listLevelGuid) {
							if (levelGuid.equals(SAPLevel.getEntityPK())) {
								haveLevel = true;
								break;
							}
						}
					} else {
						/**
						 * 比对「职务级别」表的sourceId和基础信息表的entityPK以及基础信息表所属单位的pk是否一致，如果一致则标识存在
						 **/
						for (String levelGuid : listLevelGuid) {
							if (levelGuid.equals(SAPLevel.getEntityPK()) && SAPLevel.getEntityOrgPK().equals(pkOrg)) {
								haveLevel = true;
								break;
							}
						}
					}
					if (haveLevel)
						break;
				}

				// Levels are only tagged when the sync option type is 1. With any other value the
				// match result is computed but not used.
				if (s.getSyncOptType() == 1 && !haveLevel) {
					V3xOrgLevel stopLevel = orgManager.getLevelById(orgLevel.getId());
					// The endsWith check means a level already named "X(suffix)" is left alone on
					// a second run, so the suffix is never added twice.
					if (!stopLevel.getName().endsWith("(" + ResourceUtil.getString("orgsync.org.sync.appstop") + ")")) {
						stopLevel.setName(stopLevel.getName() + "(" + ResourceUtil.getString("orgsync.org.sync.appstop") + ")");
						orgManagerDirect.updateLevel(stopLevel);
					}
				}
			}
		}
	}
	
	@Override
	public Class getA8EntityType() {
		return V3xOrgLevel.class;
	}

	@Override
	public List getData(OrgSyncDataSource s) {
		return s.getLevel("ORGSYNC_DATASOURCE_FILTER_ALL", null);
	}

	@Override
	public V3xOrgEntity createA8Entity(OrgSyncDataSource s, long accId, long rootId, OrgSyncAbstractEntity entity, int i)
			throws Exception {
		// Builds the string parameter map that LevelManager.saveLevel takes, and returns the level
		// reloaded by the new ID.
		LevelManager dm = (LevelManager) AppContext.getBean("levelManager");
		OrgSyncLevel sapLevel = (OrgSyncLevel) entity;
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("code", sapLevel.getLEVELCODE()); // 职务级别编码
		paramMap.put("name", sapLevel.getLEVELNAME()); // 职务级别名称
		paramMap.put("sortIdtype", "1");
		paramMap.put("levelId", "1");
		paramMap.put("enabled", "true"); // 默认启用

		paramMap.put("orgAccountId", String.valueOf(accId));

		// This replaces the earlier "enabled" entry. An ENDDATE of null with DR "0" gives "true",
		// while DR "1" or any end date gives "false".
		if (OrgSyncUtil.isNullDate(sapLevel.getENDDATE()) && !"1".equals(sapLevel.getDR()))
			paramMap.put("enabled", "true");
		else
			paramMap.put("enabled", "false");

		// The new level is sorted last in its account: a current maximum of 7 gives sortId 8.
		int maxNum = orgManagerDirect.getMaxSortNum(getA8EntityType().getSimpleName(), accId);
		paramMap.put("sortId", String.valueOf(maxNum + 1));

		long returnAccId = dm.saveLevel(String.valueOf(accId), paramMap);

		return orgManager.getLevelById(returnAccId);
	}

	@Override
	public V3xOrgEntity editA8Entity(OrgSyncDataSource s, long accId, long rootId, V3xOrgEntity a8Level, OrgSyncAbstractEntity sapLevel, int i)
			throws BusinessException {
		log.info("开始修改：" + a8Level.getName());
		// Copies code, name, enabled state and account from the source, then saves with
		// updateLevel.
		a8Level.setCode(sapLevel.getEntityCode());
		a8Level.setName(sapLevel.getEntityName());
		if ((OrgSyncUtil.isNullDate(sapLevel.getENDDATE()) && !"1".equals(sapLevel.getDR())))
			a8Level.setEnabled(true);
		else
			a8Level.setEnabled(false);
		a8Level.setOrgAccountId(accId);
		orgManagerDirect.updateLevel((V3xOrgLevel) a8Level);
		log.info("修改完成：" + a8Level.getName());
		return a8Level;
	}

	@Override
	public String isChanged(OrgSyncDataSource s, long accId, long rootId2, V3xOrgEntity a8Level, OrgSyncAbstractEntity sapLevel, int i)
			throws BusinessException {
		log.info("进入比较:" + a8Level.getName());
		// Collects one label for each differing field. An empty result means the level matches the
		// source record.
		StringBuilder sb = new StringBuilder();

		if (a8Level.getCode() == null || !a8Level.getCode().equals(sapLevel.getEntityCode())) {
			sb.append("名称改变");
		}

		if (!a8Level.getName().equals(sapLevel.getEntityName())) {
			sb.append("编码改变");
		}

		// Same enabled rule as in create and edit. getEnabled returns a Boolean, so equals
		// compares it with the autoboxed result.
		boolean isNotStop = OrgSyncUtil.isNullDate(sapLevel.getENDDATE()) && !"1".equals(sapLevel.getDR());

		if (!a8Level.getEnabled().equals(isNotStop)) {
			sb.append("状态改变");
		}

		// Also flags a level whose account differs from the target account passed in.
		if (a8Level.getOrgAccountId().longValue() != accId) {
			sb.append("公司改变");
		}
		log.info("完成比较:" + sb.toString());
		return sb.toString();
	}
}
