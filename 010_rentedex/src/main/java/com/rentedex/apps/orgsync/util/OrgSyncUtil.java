/*
 * Matches sync-side organization records to local org entities and supplies helpers around that
 * sync. catchA8Entity reads GUID mappings under the getEntityMappingKey key and keeps the first
 * live id via getEntityIdFromIdList. Failing that, it runs a code or name query narrowed by
 * getEntityFromList, and getRealAccid uses it to find an owning account. The data source class is
 * cached in static state.
 */
package com.rentedex.apps.orgsync.util;

import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.po.OrgSyncAbstractEntity;
import com.rentedex.apps.orgsync.po.OrgSyncOrg;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.DBAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgSyncUtil {
	private static Log log = LogFactory.getLog(OrgSyncUtil.class);

	/**
	 * Set on first use by getOrgSyncDataSource; later calls only instantiate it.
	 */
	private static Class orgSyncDataSourceClass;

	public OrgSyncUtil() {
		super();
	}

	/**
	 * Returns the local account id, or -1. For account mapping, a rootId equal to the hard-coded
	 * id is resolved through the GUID mapping of the org's PK, or of the key groupdirect when the
	 * PK is empty; any other rootId is the account itself. For department mapping the department's
	 * owning account is returned.
	 */
	public static long getRealAccid(OrgManager orgManager, GuidMapper guidMapper, String mappingtype,
                                    OrgSyncAbstractEntity org, long rootId) throws Exception {
		long accId = -1;
		if (mappingtype.equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET)) {

			if (rootId == -1730833917365171641l) {
				if (StringUtils.isNotEmpty(org.getEntityOrgPK())) {
					V3xOrgAccount a = (V3xOrgAccount) catchA8Entity(orgManager, guidMapper, V3xOrgAccount.class, org.getEntityOrgPK(), "", "", -1l);
					accId = a != null ? a.getId() : -1;
				} else {
					V3xOrgAccount a = (V3xOrgAccount) catchA8Entity(orgManager, guidMapper, V3xOrgAccount.class, "groupdirect", "", "", -1l);
					accId = a != null ? a.getId() : -1;
				}
			} else {
				accId = rootId;
			}

		} else if (mappingtype.equals(OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET)) {
			V3xOrgDepartment d = orgManager.getDepartmentById(rootId);
			if (d != null) {
				accId = d.getOrgAccountId();
			}
		}
		return accId;

	}

	public static boolean isNullDate(String date) {
		if (StringUtils.isEmpty(date) || "N".equalsIgnoreCase(date)) {
			return true;
		}
		return false;
	}

	/**
	 * Finds the local entity mapped to pkSyn; falls back to a lookup by code
	 * (members, accounts, departments) or by name (other entity types).
	 */
	public static V3xOrgEntity catchA8Entity(OrgManager om, GuidMapper mapper, Class entity,
                                             String pkSyn, String entityCode, String entityName, Long accId) throws BusinessException {
		String field = "";
		String value = "";
		if (entity.equals(V3xOrgMember.class) || entity.equals(V3xOrgAccount.class)
				|| entity.equals(V3xOrgDepartment.class)) {
			field = "code";
			value = entityCode;
		} else {
			field = "name";
			value = entityName;
		}
		V3xOrgEntity returnEntity = null;
		List<Long> idList = mapper.getLocalIds(pkSyn, getEntityMappingKey(entity));

		// First mapped id whose entity loads and is not deleted and, except for members and
		// accounts, belongs to accId; -1 if none.
		long deptId = getEntityIdFromIdList(mapper, om, entity, idList, accId, -1l);

		if (-1 == deptId) {
			if (StringUtils.isEmpty(value)) {
				return null;
			}
			List<V3xOrgEntity> l = om.getEntityList(entity.getSimpleName(), field, value, accId);
			List<V3xOrgEntity> n = new ArrayList<V3xOrgEntity>();

			// Keeps only exact, case-sensitive matches from the query result.
			for (V3xOrgEntity e : l) {
				if ("code".equals(field)) {
					if (e.getCode().equals(value)) {
						n.add(e);
					}
				} else {
					if (e.getName().equals(value)) {
						n.add(e);
					}
				}
			}

			returnEntity = getEntityFromList(mapper, om, entity, n, entityCode, entityName, accId);

		} else {
			returnEntity = (V3xOrgEntity) om.getEntityById(entity, deptId);

			if (returnEntity == null) {

				if (StringUtils.isEmpty(value)) {
					return null;
				}
				List<V3xOrgEntity> l = om.getEntityList(entity.getSimpleName(), field, value, accId);
				returnEntity = getEntityFromList(mapper, om, entity, l, entityCode, entityName, accId);
			}
		}

		return returnEntity;
	}

	/**
	 * Walks the list in order and returns the first non-deleted entity with no GUID mapping for
	 * this type yet. An already mapped entity is taken only when its code (members, accounts,
	 * departments) or name equals the given one. Null for a null or empty list or no hit.
	 */
	private static V3xOrgEntity getEntityFromList(GuidMapper mapper, OrgManager om, Class entity, List acc,
                                                  String entityCode, String entityName, long accId) throws BusinessException {
		V3xOrgEntity rdep = null;

		if (acc != null && !acc.isEmpty()) {
			for (int i = 0; i < acc.size(); i++) {
				V3xOrgEntity dep = (V3xOrgEntity) acc.get(i);
				if (dep == null || dep.getIsDeleted()) {
					continue;
				} else {
					if (CollectionUtils.isEmpty(mapper.getGuids(dep.getId(), getEntityMappingKey(entity)))) {
						return dep;
					} else {
						if (entity.equals(V3xOrgMember.class) || entity.equals(V3xOrgAccount.class)
								|| entity.equals(V3xOrgDepartment.class)) {
							if (StringUtils.isNotEmpty(dep.getCode()) && dep.getCode().equals(entityCode)) {
								return dep;
							}
						} else {
							if (dep.getName().equals(entityName)) {
								return dep;
							}
						}
					}

				}
			}
		}

		return rdep;
	}

	/**
	 * Accepts members and accounts from any account, other types only when their account equals
	 * accId; defaultId when deps is null or nothing qualifies.
	 */
	private static long getEntityIdFromIdList(GuidMapper mapper, OrgManager om, Class entity, List<Long> deps,
                                              long accId, long defaultId) throws BusinessException {
		long retId = defaultId;
		if (deps == null) {
			return retId;
		}
		for (int i = 0; i < deps.size(); i++) {
			Long did = deps.get(i);
			if (did != null) {
				V3xOrgEntity dep = null;
				dep = (V3xOrgEntity) om.getEntityById(entity, did);
				if (dep != null && !dep.getIsDeleted()) {
					if (entity.equals(V3xOrgMember.class) || entity.equals(V3xOrgAccount.class)
							|| dep.getOrgAccountId() == accId) {
						return did;
					}
				}
			}
		}
		return retId;
	}

	/**
	 * New instance per call; any reflection failure is logged and null returned, so callers must
	 * check.
	 */
	public static OrgSyncDataSource getOrgSyncDataSource() {
		try {
			if (orgSyncDataSourceClass == null) {
				orgSyncDataSourceClass = Class.forName("com.rentedex.apps.orgsync.datasource.OrgSyncSAPDataSource");
			}
			return (OrgSyncDataSource) orgSyncDataSourceClass.newInstance();
		} catch (ClassNotFoundException e) {
			log.error(e.getMessage(), e);
		} catch (InstantiationException e) {
			log.error(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Indexes orgs by entityOrgPK, skipping null entries and blank PKs. Orgs whose ENABLESTATE is
	 * not Y are dropped unless needSeal is set. When kept with no isDisplay argument, the sealed
	 * suffix is appended to the caller's own object. For a duplicate PK the later org wins.
	 */
	public static Map<String, OrgSyncOrg> toCorpMap(List<OrgSyncOrg> list, boolean needSeal, Object... isDisplay) {
		Map<String, OrgSyncOrg> rm = new HashMap<String, OrgSyncOrg>(2);
		if (list == null) {
			return rm;
		}
		synchronized (rm) {
			for (int i = 0; i < list.size(); i++) {
				OrgSyncOrg c = list.get(i);
				if (c != null && !StringUtils.isBlank(c.getEntityOrgPK())) {
					if (!"Y".equals(c.getENABLESTATE())) { //非启用状态	
						if(!needSeal){
							continue;
						}else{
							if(isDisplay.length==0){
								c.setORGNAME(c.getORGNAME()+"(已经被封存)");
							}
						}
					}
					rm.put(c.getEntityOrgPK(), c);
				}
			}
		}
		return rm;
	}

	/**
	 * For example V3xOrgMember gives sync_V3xOrgMember; catchA8Entity and getEntityFromList both
	 * use it, so lookups and mapping checks share one key.
	 */
	public static String getEntityMappingKey(Class e) {
		return "sync_" + e.getSimpleName();
	}

	/**
	 * Tries patterns from longest to shortest, because SimpleDateFormat.parse accepts a matching
	 * prefix and ignores trailing text, so the date-only pattern first would silently drop the
	 * time. Hours and minutes without seconds fail the first pattern and parse with the second.
	 */
	public static Date catchRightDate(String dateString) {
		Date d = null;
		d = parseDateString(dateString, "yyyy-MM-dd HH:mm:ss");
		if (d == null) {
			d = parseDateString(dateString, "yyyy-MM-dd HH:mm");
		}
		if (d == null) {
			d = parseDateString(dateString, "yyyy-MM-dd HH");
		}
		if (d == null) {
			d = parseDateString(dateString, "yyyy-MM-dd");
		}
		return d;
	}

	/**
	 * Returns null when dateString does not match partten.
	 */
	public static Date parseDateString(String dateString, String partten) {
		// A fresh formatter per call avoids sharing SimpleDateFormat; a null dateString also ends
		// as null via the catch.
		Date d = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(partten);
			d = format.parse(dateString);
		} catch (Exception e) {
		}
		return d;
	}

	/**
	 * Logs title:name1->name2, but only the title and a semicolon go into sb.
	 */
	public static void transMomMsg(StringBuilder sb, String title, Object name1, Object name2){
		StringBuilder b = new StringBuilder();
		b.append(title).append(":").append(name1).append("->").
		append(name2).append(";");
		log.info(b.toString());
		sb.append(title).append(";");
	}
	
	 public static List<OrgUnit> getOrgUnitPOByPath(String path) {
		Map<String,Object> params = new HashMap<String,Object>();
		// Trailing percent makes a prefix match: the unit at path and all units below it; percent
		// or underscore in path also act as wildcards.
		params.put("path", path+"%");
		List lst = DBAgent.find("SELECT m FROM OrgUnit as m where m.path like :path", params);
		return lst;
	}
	
}
