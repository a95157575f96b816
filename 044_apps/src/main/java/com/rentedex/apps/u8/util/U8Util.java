/*
 * Static helpers that carry corp, department, level, post and member data from the U8 side into
 * the local organization model. toCorpMap and sort prepare U8OrgCorp lists, and the date helpers
 * turn text into dates. createOrgSynParameters resolves each local id to a GUID, reads its sync
 * record, splits the record memo into entity types and builds one OrgSynParameter per type, with a
 * start date that is either given or taken from the last timestamp minus 30 minutes. The
 * getXxxFromIdList methods pick the entity that belongs to a target account, getAccountId maps a
 * pkCorp back to a local account, and the static pk_corp and ncUserPolice hold settings shared by
 * every caller.
 */
package com.rentedex.apps.u8.util;

import com.rentedex.apps.u8.manager.U8OrgManager;
import com.rentedex.apps.u8.po.OrgSynParameter;
import com.rentedex.apps.u8.po.U8OrgSynRecord;
import com.rentedex.apps.u8.pou8.U8OrgCorp;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class U8Util {
	// 禁止实例化
	private U8Util() {
	}

	private static final Log log = LogFactory.getLog(U8Util.class);

	/**
	 * Fallback start time used by getLastSyncDate when no timestamp record exists; it is moved
	 * back 30 minutes before use, like any other timestamp.
	 */
	public static final String DEFAULTTime = "2000-01-01 00:00:00";

	/**
	 * Mutable static state that setPk_corp replaces for every user of this class.
	 */
	public static String pk_corp = "";

	// 警告：对象类型不能修改，必须与guidMapper存储的参数一致，否则不能定位到正确的数据
	static final String NCCorpMapA8AccountType = "com.rentedex.v3x.organization.domain.V3xOrgAccount";

	public static final String LINE_BREAK_AND_RETURN_KEY = "\r\n";

	public static String getNCCorpMapA8AccountType() {
		return NCCorpMapA8AccountType;
	}

	public static void setPk_corp(String pk_corp) {
		U8Util.pk_corp = pk_corp;
	}

	/**
	 * 将单位列表转换为单位MAP，便于高速定位单位
	 * 
	 * @param list
	 *            单位列表
	 * @param needSeal
	 *            是否需要封存
	 * @param options
	 *            其它参数
	 * @return 返回处理后的结果单位MAP
	 */
	public static Map<String, U8OrgCorp> toCorpMap(List<U8OrgCorp> list, boolean needSeal, Object... options) {
		// A null list gives an empty map. A later corp with the same pkCorp replaces the earlier
		// one because pkCorp is the key.
		Map<String, U8OrgCorp> corpMap = new HashMap<String, U8OrgCorp>(2);
		if (list == null) {
			return corpMap;
		}
		synchronized (corpMap) {
			for (int i = 0; i < list.size(); i++) {
				U8OrgCorp corp = list.get(i);
				// Corps without a usable pkCorp are dropped, since pkCorp is the map key.
				if ((corp == null) || (StringUtils.isBlank(corp.getPkCorp()))) {
					continue;
				}
				// Sealed corps are always logged. They stay in the map only when needSeal is true,
				// and their name gets the sealed suffix only when no options are passed.
				if ("Y".equals(corp.getIsseal())) {
					log.warn(corp.getUnitname() + "(" + corp.getPkCorp() + ")" + "单位已经被封存");
					if (needSeal) {
						if (options.length == 0) {
							corp.setUnitname(corp.getUnitname() + "(已经被封存)");
						}
					} else {
						continue;
					}
				}
				corpMap.put(corp.getPkCorp(), corp);
			}
		}
		return corpMap;
	}

	public static String getNCCorpMapA8DepartmentType() {
		return NCCorpMapA8DepartmentType;
	}

	// GUID同步OA的那个单位（部门类型）
	static final String NCCorpMapA8DepartmentType = "com.rentedex.v3x.organization.domain.V3xOrgDepartment.u8.corp";

	/**
	 * Any exception from building the format or parsing, such as unparseable text, is swallowed,
	 * and null is returned instead.
	 */
	public static Date parseDateString(String date, String partten) {
		Date d = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(partten);
			d = sdf.parse(date);
		} catch (Exception e) {
		}
		return d;
	}

	/**
	 * 依据日期参数猜测日期的正确格式
	 * 
	 * @param date
	 * @return 日期
	 */
	public static Date catchRightDate(String date) {
		// Patterns are tried from most to least specific, and the first one that parses wins. For
		// example, "2020-05-06 13:45" fails the seconds pattern and is parsed by "yyyy-MM-dd
		// HH:mm", while a bare date only matches the last pattern. The result is null when all
		// four fail.
		Date d = null;
		d = parseDateString(date, "yyyy-MM-dd HH:mm:ss");
		if (d == null) {
			d = parseDateString(date, "yyyy-MM-dd HH:mm");
		}
		if (d == null) {
			d = parseDateString(date, "yyyy-MM-dd HH");
		}
		if (d == null) {
			d = parseDateString(date, "yyyy-MM-dd");
		}
		return d;
	}

	/**
	 * 排序
	 * 
	 * @return List<U8OrgCorp> 排序后的单位列表
	 */
	public static List<U8OrgCorp> sort(List<U8OrgCorp> corps) {
		// Sorts the caller's list in place by unit code and returns the same list. Each corp must
		// have a non-null unit code, because compare calls compareTo on the first corp's code.
		Collections.sort(corps, NCCorpComparator.getInstance());
		return corps;
	}

	/**
	 * 单位排序类
	 */
	static class NCCorpComparator implements Comparator<U8OrgCorp> {
		// 比较实体的引用
		private static NCCorpComparator compareSortEntity;

		/**
		 * The shared comparator is created lazily on first use and reused afterwards.
		 */
		public static NCCorpComparator getInstance() {
			if (compareSortEntity == null) {
				compareSortEntity = new NCCorpComparator();
			}
			return compareSortEntity;
		}

		@Override
		public int compare(U8OrgCorp ent1, U8OrgCorp ent2) {
			int result = 0;
			String id1 = ent1.getUnitcode();
			String id2 = ent2.getUnitcode();
			result = id1.compareTo(id2);
			return result;
		}
	}

	/**
	 * A null or empty id list gives an empty result. For the account map type, each non-null id is
	 * looked up through the private overload, which turns failures into empty lists. Otherwise, in
	 * auto mode each department id is mapped to a GUID under the department corp type. In manual
	 * mode the mapping rows for the ids are read from the sync record DAO, and each row supplies
	 * both the local id and the GUID.
	 */
	public static List<OrgSynParameter> createOrgSynParameters(U8OrgManager u8OrgManager, List<Long> lids, String mapType, String dataStr, boolean isAuto) throws BusinessException {
		List<OrgSynParameter> synParams = new ArrayList<OrgSynParameter>();
		if (CollectionUtils.isEmpty(lids))
			return synParams;

		if (mapType.equals(getNCCorpMapA8AccountType())) {
			for (Long id : lids) {
				if (id == null)
					continue;
				synParams.addAll(createOrgSynParameters(u8OrgManager, id.longValue(), mapType, dataStr));
			}
		} else {
			if (isAuto) {
				for (Long deptId : lids) {
					String id = u8OrgManager.getGuidMapper().getGuid(deptId, getNCCorpMapA8DepartmentType());
					synParams.addAll(createSynParam(u8OrgManager, deptId.longValue(), dataStr, id));
				}
			} else {
				List<CTPGuidMapper> aIds = u8OrgManager.getU8OrgRecordManager().getU8OrgSynRecordDao().getAllA8Dept(lids);
				for (CTPGuidMapper guidMapperPojo : aIds) {
					if (guidMapperPojo == null)
						continue;
					synParams.addAll(createSynParam(u8OrgManager, guidMapperPojo.getLocalId(), dataStr, guidMapperPojo.getGuid()));
				}
			}
		}
		return synParams;
	}

	/**
	 * Catches every exception so that one failing id adds nothing and the loop in the public
	 * method continues with the rest.
	 */
	private static List<OrgSynParameter> createOrgSynParameters(U8OrgManager u8OrgManager, long localId, String mapType, String dataStr) {
		try {

			String guid = u8OrgManager.getGuidMapper().getGuid(localId, mapType);
			return createSynParam(u8OrgManager, localId, dataStr, guid);
		} catch (Exception e) {
			log.error("", e);
			return new ArrayList<OrgSynParameter>();
		}
	}

	/**
	 * A blank GUID or a missing mapper record gives an empty list. Otherwise the record memo is
	 * split on dots, and each piece becomes one parameter; for example, a memo of "A.B" yields two
	 * parameters with the same id and GUID. When dataStr is null, each type gets its own date from
	 * its timestamp record, and NumberUtils.toInt turns a non-numeric piece into 0 for that
	 * lookup. Each piece is also used as an enum constant name, so the pieces must match
	 * U8OrgEntityEnum names.
	 */
	private static List<OrgSynParameter> createSynParam(U8OrgManager u8OrgManager, long localId, String dataStr, String guid) throws BusinessException {
		List<OrgSynParameter> synParams = new ArrayList<OrgSynParameter>();
		if (StringUtils.isNotBlank(guid)) {
			U8OrgSynRecord synRecord = u8OrgManager.getU8OrgRecordManager().getAccountMapperInfo(localId, guid);
			{
				if (synRecord != null) {
					String[] synType = splitSynTypePara(synRecord);
					for (int i = 0; i < synType.length; i++) {
						String date = dataStr;
						if (date == null) {
							U8OrgSynRecord orgSynRecord = u8OrgManager.getU8OrgRecordManager().getTimeStampInfo(localId, guid, NumberUtils.toInt(synType[i]));
							if (orgSynRecord == null) {
								date = getLastSyncDate(null);
							} else {
								date = getLastSyncDate(orgSynRecord.getDt());
							}
						}
						OrgSynParameter osp = new OrgSynParameter();
						osp.setLocalId(localId);
						osp.setGuid(guid);
						osp.setDate(date);
						if (synType[i] != null) {
							osp.setEntityEnum(U8OrgEntityEnum.valueOf(synType[i]));
						}
						synParams.add(osp);
					}
				}
			}
		}
		return synParams;
	}

	/**
	 * 依据单位ID找到等级对象，目的是解决单位等级重名的问题
	 * 
	 * @param om
	 * @param levels
	 * @param voaid
	 * @return
	 */
	public static V3xOrgLevel getLevelFromIdList(OrgManager om, List<Long> levels, long voaid) {
		// The list is walked from the end, so the last matching id wins. Lookup errors are logged
		// and the id is skipped, and deleted levels are ignored. A voaid of -1 accepts a level
		// from any account.
		if (levels == null) {
			return null;
		}
		for (int i = levels.size() - 1; i > -1; i--) {
			Long lid = levels.get(i);
			if (lid != null) {
				V3xOrgLevel level = null;
				try {
					level = om.getLevelById(lid);
				} catch (Exception e) {
					log.error("", e);
				}
				if ((level == null) || (level.getIsDeleted())) {
					continue;
				}
				long aid = level.getOrgAccountId();
				if ((voaid == aid) || (voaid == -1)) {
					return level;
				}
			}
		}
		return null;
	}

	/**
	 * 从等级列表中得到属于指定OA单位的等级对象
	 * 
	 * @param mapper
	 * @param om
	 *            OA的数据接口
	 * @param levels
	 * @param voaid
	 *            指定的OA单位
	 * @return 唯一的等级对象
	 */
	public static V3xOrgLevel getLevelByCode(GuidMapper mapper, OrgManager om, List<V3xOrgEntity> levels, long voaid) {
		// Same last-to-first rule as getLevelFromIdList, applied to entities that are already
		// loaded. An entity that is not a V3xOrgLevel fails the cast, stays null and is skipped.
		if (levels == null) {
			return null;
		}
		for (int i = levels.size() - 1; i > -1; i--) {
			V3xOrgEntity entity = levels.get(i);
			if (entity == null) {
				continue;
			}
			V3xOrgLevel level = null;
			try {
				level = (V3xOrgLevel) entity;
			} catch (Exception e) {
				log.error("", e);
			}
			if ((level == null) || (level.getIsDeleted())) {
				continue;
			}
			long aid = level.getOrgAccountId();
			if ((voaid == aid) || (voaid == -1)) {
				return level;
			}
		}
		return null;
	}

	/**
	 * 从部门ID列表中找到属于指定单位的部门ID
	 * 
	 * @param deps
	 * @param defaultId
	 * @return
	 * @throws BusinessException
	 */
	public static long getDepIdFromIdList(GuidMapper mapper, OrgManager om, List<Long> deps, long voaid, V3xOrgDepartment topDep, List<V3xOrgDepartment> corpDeptList, long defaultId) throws BusinessException {
		// Returns defaultId when deps is null, when topDep belongs to an account other than voaid,
		// or when nothing matches. Otherwise it returns the first id, in list order, whose
		// department has a path, is not deleted and belongs to the target account. A
		// BusinessException from the department lookup propagates to the caller.
		long retId = defaultId;
		long targetAccountId = voaid;
		String fPath = "";
		V3xOrgAccount account = om.getAccountById(voaid);
		if (account != null) {
			fPath = account.getPath();
		}

		// 如果有顶级部门限定，进行限制部门ID范围操作
		targetAccountId = topDep == null ? voaid : topDep.getOrgAccountId();

		if ((deps != null) && (targetAccountId == voaid)) {

			// 进行部分ID范围限定
			if (topDep != null) {
				if (StringUtils.isNotBlank(topDep.getPath())) {
					fPath = topDep.getPath();
				}
			}

			List<V3xOrgDepartment> corpDepts = corpDeptList;
			if (corpDepts == null) {
				corpDepts = getCorpDeptList(mapper, om, voaid, fPath);
			}

			for (int i = 0; i < deps.size(); i++) {
				Long did = deps.get(i);
				if (did != null) {
					V3xOrgDepartment dep = null;
					dep = om.getDepartmentById(did);
					if ((dep != null) && (!StringUtils.isBlank(dep.getPath())) && (!dep.getIsDeleted())) {
						long aid = dep.getOrgAccountId();
						if (targetAccountId == aid) {
							return did;
						}
					}
				}
			}
		}
		return retId;
	}

	/**
	 * The fallback result is topDep only when returnTop is true. Each department with a path is
	 * checked against the corp departments under fPath, which defaults to "0". The first one that
	 * is not below another corp department, is not deleted and has no GUID under the plain
	 * department type is returned.
	 */
	public static V3xOrgDepartment getDepFromList(GuidMapper mapper, OrgManager om, List deps, long voaid, V3xOrgDepartment topDep, boolean returnTop, List<V3xOrgDepartment> corpDeptList) {
		V3xOrgDepartment result = null;
		if (true == returnTop) {
			result = topDep;
		}
		if ((deps == null) || (deps.isEmpty())) {
			return result;
		}
		String fPath = "0";
		if (topDep != null) {
			if (StringUtils.isNotBlank(topDep.getPath())) {
				fPath = topDep.getPath();
			}
		}
		List<V3xOrgDepartment> corpDepts = corpDeptList;
		if (corpDepts == null) {
			corpDepts = getCorpDeptList(mapper, om, voaid, fPath);
		}

		for (int i = 0; i < deps.size(); i++) {
			V3xOrgDepartment dep = (V3xOrgDepartment) deps.get(i);
			if ((dep != null) && (!StringUtils.isBlank(dep.getPath()))) {
				V3xOrgDepartment ok = catchRightDep(corpDepts, dep, fPath);
				if ((ok != null) && (!ok.getIsDeleted())) {
					if ((ok != null) && (CollectionUtils.isEmpty(mapper.getGuids(ok.getId(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment")))) {
						return dep;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Collects the local departments mapped under the department corp type that are not deleted,
	 * belong to voaid and have a path starting with path. This is a plain string prefix test. Any
	 * failure for one id, including a missing department, is logged and that id is skipped.
	 */
	public static List<V3xOrgDepartment> getCorpDeptList(GuidMapper mapper, OrgManager om, long voaid, String path) {
		List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>();
		Map<Long, String> guidMap = mapper.getAll(getNCCorpMapA8DepartmentType());
		if (guidMap != null) {
			for (Long pid : guidMap.keySet()) {
				if (pid == null) {
					continue;
				}
				try {
					V3xOrgDepartment dep = om.getDepartmentById(pid);
					if (dep.getIsDeleted()) {
						continue;
					}
					long depAccountId = dep.getOrgAccountId();
					if ((voaid == depAccountId) && (dep.getPath().startsWith(path))) {
						log.info(dep.getName());
						deps.add(dep);
					}
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
		log.debug("ok deps");
		return deps;
	}

	/**
	 * 判断传递过来的对象是否是想要的，判断条件是否满足：部门必须不能存在上下级关系
	 * 
	 * @param dl
	 *            要比较的部门数组
	 * @param d
	 *            比较的部门
	 * @param path
	 *            限定的部门路径
	 * @return 假如返回空结果，表示d不是想要的；假如是非空，表示d是想要的
	 */

	public static V3xOrgDepartment catchRightDep(List<V3xOrgDepartment> dl, V3xOrgDepartment d, String path) {
		// The scope path is normalized to end with ".", so "0" becomes "0.". d conflicts with a
		// corp department in the same account that lies inside the scope and whose path plus "."
		// prefixes d's path, which means d sits below it. For example, ref "0.1" and d "0.1.5"
		// conflict, so the method returns null, while d "0.2" is returned unchanged.
		if ((d == null) || (dl == null)) {
			return null;
		}
		String fPath = "0";
		if (StringUtils.isNotBlank(path)) {
			fPath = path;
		}
		if (!fPath.endsWith(".")) {
			fPath = fPath + ".";
		}
		V3xOrgDepartment conflict = null;
		for (V3xOrgDepartment ref : dl) {
			long refAccountId = ref.getOrgAccountId();
			long dAccountId = d.getOrgAccountId();
			if (dAccountId == refAccountId) {
				if ((ref.getPath().startsWith(fPath)) && (d.getPath().startsWith(ref.getPath() + "."))) {
					if (!d.getPath().equals(ref.getPath())) {
						conflict = ref;
						break;
					}
				}
			}
		}
		if (conflict == null) {
			return d;
		}
		return null;
	}

	/**
	 * Returns the first member, in list order, that loads and is not deleted, otherwise -1. voaid
	 * does not filter the result; the member's account is only written to the debug log.
	 */
	public static long getMemberIdFromIdList(OrgManager om, List<Long> members, long voaid) {
		long retId = -1L;
		if (members == null) {
			return -1L;
		}
		for (int i = 0; i < members.size(); i++) {
			Long mid = members.get(i);
			if (mid != null) {
				V3xOrgMember m = null;
				try {
					m = om.getMemberById(mid);
				} catch (Exception e) {
					log.error("", e);
				}
				if ((m != null) && (!m.getIsDeleted())) {
					log.debug("本单位可用" + m.getOrgAccountId());
					return m.getId();
				}
			}
		}
		return retId;
	}

	/**
	 * Scanned from the end like levels, but a post must belong to exactly voaid because there is
	 * no -1 wildcard here. The method returns -1 when nothing matches.
	 */
	public static long getPostIdFromIdList(OrgManager om, List<Long> posts, long voaid) {
		long retId = -1L;
		if (posts == null) {
			return retId;
		}
		for (int i = posts.size() - 1; i > -1; i--) {
			Long pid = posts.get(i);
			if (pid != null) {
				V3xOrgPost post = null;
				try {
					post = om.getPostById(pid);
				} catch (Exception e) {
					log.error("", e);
				}
				if ((post == null) || (post.getIsDeleted())) {
					continue;
				}
				long aid = post.getOrgAccountId();
				if (voaid == aid) {
					return pid;
				}
			}
		}
		return retId;
	}

	/**
	 * Returns the first department id, in list order, that loads, has a path and is not deleted,
	 * from any account. It returns -1 for a null or empty list or when nothing qualifies.
	 */
	public static long getDepIdFromIdLists(GuidMapper mapper, OrgManager om, List<Long> deps) {
		long result = -1L;
		if (CollectionUtils.isEmpty(deps)) {
			return result;
		}
		for (int i = 0; i < deps.size(); i++) {
			Long did = deps.get(i);
			if (did != null) {
				V3xOrgDepartment dep = null;
				try {
					dep = om.getDepartmentById(did);
				} catch (Exception e) {
					log.error("", e);
				}
				if ((dep != null) && (!StringUtils.isBlank(dep.getPath())) && (!dep.getIsDeleted())) {
					return did;
				}
			}
		}
		return result;
	}

	/**
	 * Single shared instance, so the set and clear calls below change behaviour for every caller
	 * of this class.
	 */
	private static U8UserPolice ncUserPolice = new U8UserPolice();

	public static boolean isSynNcUer() {
		return ncUserPolice.isSynNCUser();
	}

	public static boolean isSynNcUerEnabled() {
		return ncUserPolice.isEnabled();
	}

	public static void setSynPost(String ncAccount) {
		ncUserPolice.setSynPost(ncAccount);
	}

	public static void setSynPost2Person(String ncAccount) {
		ncUserPolice.setSynPost2Person(ncAccount);
	}

	public static boolean isSynPost() {
		return ncUserPolice.isSynPost();
	}

	public static void clearSynPost(String ncAccount) {
		ncUserPolice.clearSynPost(ncAccount);
	}

	public static void setSynLevel(String ncAccount) {
		ncUserPolice.setSynLevel(ncAccount);
	}

	public static void setSynLevel2Person(String ncAccount) {
		ncUserPolice.setSynLevel2Person(ncAccount);
	}

	public static boolean isSynLevel() {
		return ncUserPolice.isSynLevel();
	}

	public static void clearSynLevel(String ncAccount) {
		ncUserPolice.clearSynLevel(ncAccount);
	}

	public static long getAccountId(GuidMapper mapper, OrgManager om, String pkCorp) throws BusinessException {
		// The pkCorp "0001" maps straight to the root account when one exists. Otherwise it falls
		// through to the normal GUID lookup.
		if ("0001".equals(pkCorp)) {
			V3xOrgAccount account = om.getRootAccount();
			if (account != null) {
				return account.getId();
			}
		}

		// -1 means no account mapping. In that case the pkCorp is tried as a department corp
		// mapping, and the owning account of that department is returned. If the department lookup
		// fails or returns null, the result is -1.
		long aid = mapper.getLocalId(pkCorp, "com.rentedex.v3x.organization.domain.V3xOrgAccount");
		if (aid == -1L) {
			aid = mapper.getLocalId(pkCorp, getNCCorpMapA8DepartmentType());
			if (aid != -1L) {
				long depId = aid;
				aid = -1L;
				try {
					V3xOrgDepartment dep = om.getDepartmentById(Long.valueOf(depId));
					if (dep != null) {
						aid = dep.getOrgAccountId();
					}
				} catch (BusinessException e) {
				}
			}
		}

		return aid;
	}

	/**
	 * split takes a regex, so the dot is written as the class [.] to mean a literal dot.
	 */
	private static String[] splitSynTypePara(U8OrgSynRecord synRecord) {
		return synRecord.getMemo().split("[.]");
	}

	/**
	 * 同步时间点往前推30分钟，避免同步时间点附近的数据漏同步
	 */
	private static String getLastSyncDate(Date srd) {
		// Moving the timestamp back 30 minutes makes the next sync overlap the previous one. For
		// example, 10:15:00 becomes 09:45:00, and 00:10:00 falls back to 23:40:00 on the previous
		// day.
		if (srd == null) {
			srd = Datetimes.parseDatetime(DEFAULTTime);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(srd);
		calendar.add(Calendar.MINUTE, -30);// 前30分钟
		return Datetimes.format(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 转换xml字符串为axiom的OMElement对象
	 * 
	 * @param xml
	 *            xml字符串
	 * @return axiom的OMElement对象
	 */
	/**
	 * BASE64编码（与 AioMessageManagerImpl.decode 相对），null 得 null。
	 */
	public static String encode(String str) {
		// getBytes here uses the platform default charset, so the encoded bytes depend on the JVM
		// setting.
		return str == null ? null : java.util.Base64.getEncoder().encodeToString(str.getBytes());
	}

	public static OMElement xmlToOM(String xml) {
		if (xml != null) {
			try {
				// The string is encoded as UTF-8 before parsing. Encoding or stream errors are
				// logged, and null is returned instead.
				return new StAXOMBuilder(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
			} catch (UnsupportedEncodingException e) {
				log.error("转换xml出现未支持编码格式错误：" + e.getMessage());
			} catch (XMLStreamException e) {
				log.error("转换xml出现xml流读取错误：" + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Takes the three characters right after the first "@". For example, "abc@xyz123" gives "xyz",
	 * and blank input or input without "@" gives "". At least three characters must follow the
	 * "@".
	 */
	public static String getAccount(String accountNo) {
		String account = "";
		if (Strings.isNotBlank(accountNo) && accountNo.indexOf("@") != -1)
			account = accountNo.substring(accountNo.indexOf("@") + 1, accountNo.indexOf("@") + 4);
		return account;
	}

}
