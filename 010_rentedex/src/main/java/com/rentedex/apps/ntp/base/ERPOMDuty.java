/*
 * Turns an ERP duty record into a local V3xOrgLevel; the subclass supplies the target account and
 * whether the duty is enabled. createLevel fixes the account, then catchLevel picks a path from
 * the GuidMapper entries for pkOmDuty. With no entries, or several (which are cleared first), it
 * matches by code, then by name, and otherwise creates a level; a single entry is loaded and
 * reconciled. Each path either returns a level for the caller to save, or records only a mapping
 * and returns null. Notes go to catchRecordDetail, and createNew tells whether the returned level
 * is new.
 */
package com.rentedex.apps.ntp.base;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.util.NCConfigEnums;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.apps.ntp.util.V3xOrgEntityUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class ERPOMDuty extends ERPOrgEntity {
	private static final Log logger = LogFactory.getLog(ERPOMDuty.class);

	private static final long serialVersionUID = -811209027280889239L;
	/**
	 * ERP key of the duty; every mapper call uses it as the GUID, paired with the V3xOrgLevel type
	 * name.
	 */
	private String pkOmDuty;
	private String dutyCode;
	private String dutyName;
	private String pkCorp;

	public ERPOMDuty() {

		this.setType(NCOrgEntityEnum.duty);
	}

	/**
	 * Returns the local account for the level; -1 makes createLevel fall back to the top account.
	 */
	protected abstract long getExtendAccountid(GuidMapper mapper, OrgManager om) throws BusinessException;

	public abstract boolean isEnable();

	/**
	 * Returns null without touching any mapping when the name is blank. createNew is reset here
	 * and set to true again on the paths that go on to build a new level.
	 */
	public V3xOrgLevel createLevel(GuidMapper mapper, OrgManager om, V3xOrgAccount topAccount, ERPOrgCorp erpOrgCorp)
			throws BusinessException {
		catchRecordDetail().appendData("职级名：" + dutyName);
		catchRecordDetail().appendData("职级编码：" + dutyCode);
    logger.info("职级名:" + dutyName + "  职级编码:" + dutyCode);
		if (Strings.isBlank(dutyName)) {
			return null;
		}
		this.setCreateNew(false);
		long accountId = getExtendAccountid(mapper, om);
		if (accountId == -1) {
			accountId = topAccount.getId();
		}
		V3xOrgLevel level = catchLevel(mapper, om,accountId,erpOrgCorp);
		if (level == null) {
			return null;
		}
    logger.info("职务级别同步:" + level.getName());
		return level;
	}

	private V3xOrgLevel catchLevel(GuidMapper mapper, OrgManager om, long accountId, ERPOrgCorp erpOrgCorp)
			throws BusinessException {
		// All local level ids already mapped to this duty's key.
		List<Long> localids = mapper.getLocalIds(pkOmDuty, "com.rentedex.v3x.organization.domain.V3xOrgLevel");
		V3xOrgLevel level = null;
		// Every path renames first, so a duty synced again compares the same name. When
		// ntp.level.merge is the false value, code "01" and name "Manager" give "01Manager", and the
		// name lookups below use that name.
		updateLevelNameAndCode(erpOrgCorp);
		if (CollectionUtils.isNotEmpty(localids)) {// 匹配有正常的关联关系为1，多个为多。
			if (localids.size() > 1) {// 匹配到多个，原映射全部清除，新映射建立。
				// Several mappings are ambiguous, so all are dropped and the duty is matched
				// afresh as if unmapped.
				mapper.removeByGuid(pkOmDuty, "com.rentedex.v3x.organization.domain.V3xOrgLevel");
				level = catchA8levelsByCode(mapper, om, accountId, level);
				level = catchOALevelCode(mapper, om, level, accountId);
			} else {// 只映射到一个，本同步
				level = catchOALevel(om, localids, accountId);
				level = catchOALevelMapper(mapper, om, level, accountId);
			}
		} else {// 没匹配到，新职级
			level = catchA8levelsByCode(mapper, om, accountId, level);
			level = catchOALevelCode(mapper, om, level, accountId);
		}

		return level;

	}

	/**
	 * Under the no-merge setting the code is prefixed onto dutyName itself. It must therefore run
	 * once per object; a second call would prefix again, e.g. "0101Manager".
	 */
	private void updateLevelNameAndCode(ERPOrgCorp erpOrgCorp) {

		if (NCConfigEnums.level_merge_false.getValue()
				.equals(CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.level.merge"))) {
			String corpCode = erpOrgCorp.getUnitcode() != null ? erpOrgCorp.getUnitcode() : "";
			corpCode = "null".equals(corpCode) ? "" : corpCode;
			this.setDutyName(dutyCode+""+ dutyName);
		}
	}

	/**
	 * Takes the level matched by code, or null. With no code match it tries the name, then maps to
	 * the name match or creates a level. A code match whose name equals dutyName is updated in
	 * place. Otherwise level is non-null, so catchA8levelsByName hands it back unchanged and
	 * catchOALevelCodeByName receives the code-matched level.
	 */
	private V3xOrgLevel catchOALevelCode(GuidMapper mapper, OrgManager om, V3xOrgLevel level, long accountId)
			throws BusinessException {
		if (level == null) {// 编码未匹配，按名称匹配

			level = catchA8levelsByName(mapper, om, accountId, level);

			level = catchOALevelNoCodeByName(mapper, level, accountId);

		} else {
			if (level.getName().equals(dutyName)) {
				// 编码和名称都匹配上，更新职级
				level = createA8Level(level, accountId, dutyName, dutyCode);
			} else {
				level = catchA8levelsByName(mapper, om, accountId, level);
				level = catchOALevelCodeByName(mapper, level, accountId);
			}
		}
		return level;
	}

	/**
	 * 按名称匹配
	 */
	private V3xOrgLevel catchOALevelCodeByName(GuidMapper mapper, V3xOrgLevel level, long accountId)
			throws BusinessException {
		// Null creates a new level, and a level with the same code is updated. A different code
		// means code and name hit different levels, so only the mapping is saved and null is
		// returned, leaving that level unchanged.
		if (level == null) {
			level = createA8Level(level, accountId, dutyName, dutyCode);
		} else {
			if (level.getCode().equals(dutyCode)) {
				level = createA8Level(level, accountId, dutyName, dutyCode);
			} else {
				catchRecordDetail().setMemo("编码和名称分别匹配到了一个职级上，以名称匹配优先，保存匹配关系，但不修改OA中得职级信息");
				mapper.map(level.getId(), pkOmDuty, "com.rentedex.v3x.organization.domain.V3xOrgLevel");
				return null;
			}

		}
		return level;
	}

	/**
	 * 按名称匹配
	 */
	private V3xOrgLevel catchOALevelNoCodeByName(GuidMapper mapper, V3xOrgLevel level, long accountId)
			throws BusinessException {
		// No name match means a new level. A name match is only mapped to the duty, and null is
		// returned so that level is left unchanged.
		if (level == null) {
			this.setCreateNew(true);
			level = createA8Level(level, accountId, dutyName, dutyCode);
			return level;
		} else {
			catchRecordDetail().setMemo("根据名称匹配成功。");
			mapper.map(level.getId(), pkOmDuty, "com.rentedex.v3x.organization.domain.V3xOrgLevel");
			return null;
		}
	}

	/**
	 * Reconciles the one mapped level. If the mapped id no longer yields a level, the stale
	 * mapping is removed and a new level is built. If the names differ and another level already
	 * holds dutyName, that level takes over the mapping and null is returned; otherwise the mapped
	 * level is renamed. A surviving level is then updated by createA8Level.
	 */
	private V3xOrgLevel catchOALevelMapper(GuidMapper mapper, OrgManager om, V3xOrgLevel level, long accountId)
			throws BusinessException {
		if (level != null) {
			// 比较名称编码，如果名称不一致，用名称去查找，找到了，删除旧的映射关系，如果没找到，修改名称编码，
			if (!level.getName().equals(dutyName)) {
				catchRecordDetail().setMemo("匹配已有关系成功，修改职级名称匹配");
				// 先按名称找到对应职务
				List<V3xOrgEntity> levels = om.getEntityList(V3xOrgLevel.class.getSimpleName(), "name", dutyName,
						accountId);
				V3xOrgLevel lev = NcUtil.getLevelByCode(mapper, om, levels, "name", dutyName);
				if (lev != null) {
					// The old pair is removed before the new one is added, so the key keeps a
					// single mapping and later syncs take the single-mapping path.
					mapper.removeByLocalIdAndGuid(level.getId(), pkOmDuty);
					mapper.map(lev.getId(), pkOmDuty, "com.rentedex.v3x.organization.domain.V3xOrgLevel");
					return null;
				} else {
					level.setName(dutyName);
				}
			} else {
				catchRecordDetail().setMemo("匹配已有关系成功");
			}
		} else {
			// 删除旧的映射关系
			mapper.removeByGuid(pkOmDuty, "com.rentedex.v3x.organization.domain.V3xOrgLevel");

			this.setCreateNew(true);
			// 匹配不到，要新建
		}
		level = createA8Level(level, accountId, dutyName, dutyCode);
		return level;
	}

	private V3xOrgLevel catchOALevel(OrgManager om, List<Long> levels, long accountId) {
		V3xOrgLevel level = NcUtil.getLevelFromIdList(om, levels, accountId);
		return level;
	}

	/**
	 * 从A8找，先找编码，再找名称
	 */
	private V3xOrgLevel catchLevel(GuidMapper mapper, OrgManager om, long accountId, V3xOrgLevel level) {
		if (level == null) {
			try {
				List l = om.getEntityList(V3xOrgLevel.class.getSimpleName(), "code", dutyCode, accountId);
				level = NcUtil.getLevelByCode(mapper, om, l, "code", dutyCode);
				if (level == null) {
					l = om.getEntityList(V3xOrgLevel.class.getSimpleName(), "name", dutyName, accountId);
					level = NcUtil.getLevelByCode(mapper, om, l, "name", dutyName);
				}
			} catch (BusinessException e) {
				logger.error(e);
			}
		}
		return level;
	}

	/**
	 * Queries only while level is null, so calls chain as fallbacks. A BusinessException is logged
	 * and leaves level null, and the caller treats it as no match.
	 */
	private V3xOrgLevel catchA8levelsByCode(GuidMapper mapper, OrgManager om, long accountId, V3xOrgLevel level) {
		if (level == null) {
			try {
				List l = om.getEntityList(V3xOrgLevel.class.getSimpleName(), "code", dutyCode, accountId);
				level = NcUtil.getLevelByCode(mapper, om, l, "code", dutyCode);
			} catch (BusinessException e) {
				logger.error(e);
			}
		}
		return level;
	}

	/**
	 * Same contract as catchA8levelsByCode, matching on dutyName instead of dutyCode.
	 */
	private V3xOrgLevel catchA8levelsByName(GuidMapper mapper, OrgManager om, long accountId, V3xOrgLevel level) {
		if (level == null) {
			try {
				List list = om.getEntityList(V3xOrgLevel.class.getSimpleName(), "name", dutyName, accountId);
				level = NcUtil.getLevelByCode(mapper, om, list, "name", dutyName);
			} catch (BusinessException e) {
				logger.error(e);

			}
		}
		return level;
	}

	/**
	 * Builds or updates a level from dutyName and dutyCode. A disabled duty never yields a new
	 * level and returns null; an existing level is kept but set to DISABLED. The code is written
	 * only when the code argument is non-blank; the name and account are written always.
	 */
	private V3xOrgLevel createA8Level(V3xOrgLevel level, long accountId, String name, String code) {
		if (level == null) {
			if (!this.isEnable()) {
				logger.warn("不同步停用职务级别");
				return null;
			}
			level = V3xOrgEntityUtil.toNewV3xOrgLevel();
			try {
				// A parse failure is only logged, and the level is still created.
				level.setCreateTime(DateUtil.parseTimestamp(ts));
			} catch (ParseException e) {
				logger.error(e.getMessage(), e);

			}
			this.setCreateNew(true);
		}
		if (!this.isEnable()) {
			catchRecordDetail().setAction("申请停用");
			logger.warn("申请停用职务级别");
			level.setStatus(OrgConstants.ORGENT_STATUS.DISABLED.ordinal());
		} else {
			level.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
		}
		if (Strings.isNotBlank(code)) {
			level.setCode(dutyCode);
		}

		level.setName(dutyName);
		level.setOrgAccountId(accountId);
		logger.info("职务级别同步:" + level.getName());
		return level;
	}

	public String getPkOmDuty() {
		return pkOmDuty;
	}

	public void setPkOmDuty(String pkOmDuty) {
		this.pkOmDuty = pkOmDuty;
	}

	public String getDutyCode() {
		return dutyCode;
	}

	public void setDutyCode(String dutyCode) {
		this.dutyCode = dutyCode;
	}

	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	public String getPkCorp() {
		return pkCorp;
	}

	public void setPkCorp(String pkCorp) {
		this.pkCorp = pkCorp;
	}
}
