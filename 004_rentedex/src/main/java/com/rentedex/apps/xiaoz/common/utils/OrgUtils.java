/*
 * Resolves comma-separated "Type|id" organization strings into organization objects, id strings,
 * owning accounts or display names through one shared OrgManager. parseV3xOrgDataToOrgObj groups
 * the looked-up objects by type, and getAccountMapByOrgData passes each group to the matching
 * getAccountMapBy* method. Those methods add entries to one account map through fillAccountMap,
 * which fetches each account id at most once per map. parseOrgDataStringToIdMap reads the same
 * format but keeps only the ids, and getOrgDataIdList picks one type out of that result.
 */
package com.rentedex.apps.xiaoz.common.utils;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * 组织机构数据工具类
 *
 */
public class OrgUtils {
	private static final Log log = LogFactory.getLog(OrgUtils.class);

	/**
	 * Type tags as they appear before the "|" in an organization data string; the parsers and
	 * getOrgName compare against these exact, case-sensitive values.
	 */
	public final static String ORG_TYPE_MEMBER = "Member";
	public final static String ORG_TYPE_UNIT = "Unit";
	public final static String ORG_TYPE_DEPARTMENT = "Department";
	public final static String ORG_TYPE_POST = "Post";
	public final static String ORG_TYPE_LEVEL = "Level";
	public final static String ORG_TYPE_TEAM = "Team";
	public final static String ORG_TYPE_ROLE = "Role";
	public final static String ORG_TYPE_RELATIONSHIP = "Relationship";
	public final static String ORG_TYPE_ACCOUNT = "Account";

	/**
	 * Fetched once from AppContext when the class is loaded, then shared by every static method
	 * for all lookups.
	 */
	private static OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");

	/**
	 *
	 * 将组织机构数据的字符串解析成具体的组织对象
	 *
	 * @param orgDataString
	 * @return Map<String, List> 其中 key 是组织类型 value是对应的 V3x数据对象集合
	 */
	public static Map<String, List> parseV3xOrgDataToOrgObj(String orgDataString){

		// Keys are added only for types that occur in the input, so a blank or null string yields
		// an empty map and never a map of empty lists.
		Map<String, List> result = new HashMap<String, List>();
			if (Strings.isNotBlank(orgDataString)) {

				List memberList = null;
				List unitList = null;
				List departmentList = null;
				List postList = null;
				List levelList = null;
				List teamList = null;
				List roleList = null;
				List relationshipList = null;
				List accountList = null;

				// Each entry is "Type|id". For example, "Member|1,Department|2,Member|3" gives
				// {Member:[member 1, member 3], Department:[department 2]}, with input order kept
				// inside each list.
				String[] orgLVDataList = orgDataString.split(",");
				for (int i = 0; i < orgLVDataList.length; i++) {
					String oneOrgLVData = orgLVDataList[i];
					String[] oneOrgDataKeyVal = oneOrgLVData.split("\\|");
					String orgType = oneOrgDataKeyVal[0];
					// The id is parsed outside the try. An entry with no "|" or a non-numeric id
					// throws out of the whole method rather than being skipped.
					long orgId = Long.parseLong(oneOrgDataKeyVal[1]);
					try {

					if(ORG_TYPE_MEMBER.equals(orgType)){
						// Each list is created lazily on first use and registered in the result
						// right away, so later adds go straight into the map's list.
						if(memberList==null){
							memberList = new ArrayList();
							result.put(ORG_TYPE_MEMBER, memberList);
						}
						memberList.add(orgManager.getMemberById(orgId));
					}
					else if(ORG_TYPE_UNIT.equals(orgType)){
						if(unitList==null){
							unitList = new ArrayList();
							result.put(ORG_TYPE_UNIT, unitList);
						}
						// A "Unit" entry is resolved through getAccountById, the same lookup used
						// for "Account", but it is stored under the Unit key.
						unitList.add(orgManager.getAccountById(orgId));
					}
					else if(ORG_TYPE_DEPARTMENT.equals(orgType)){
						if(departmentList==null){
							departmentList = new ArrayList();
							result.put(ORG_TYPE_DEPARTMENT, departmentList);
						}
						departmentList.add(orgManager.getDepartmentById(orgId));
					}
					else if(ORG_TYPE_POST.equals(orgType)){
						if(postList==null){
							postList = new ArrayList();
							result.put(ORG_TYPE_POST, postList);
						}
						postList.add(orgManager.getPostById(orgId));
					}
					else if(ORG_TYPE_LEVEL.equals(orgType)){
						if(levelList==null){
							levelList = new ArrayList();
							result.put(ORG_TYPE_LEVEL, levelList);
						}
						levelList.add(orgManager.getLevelById(orgId));
					}
					else if(ORG_TYPE_TEAM.equals(orgType)){
						if(teamList==null){
							teamList = new ArrayList();
							result.put(ORG_TYPE_TEAM, teamList);
						}
						teamList.add(orgManager.getTeamById(orgId));
					}
					else if(ORG_TYPE_ROLE.equals(orgType)){
						if(roleList==null){
							roleList = new ArrayList();
							result.put(ORG_TYPE_ROLE, roleList);
						}
						roleList.add(orgManager.getRoleById(orgId));
					}
					else if(ORG_TYPE_RELATIONSHIP.equals(orgType)){
						if(relationshipList==null){
							relationshipList = new ArrayList();
							result.put(ORG_TYPE_RELATIONSHIP, relationshipList);
						}
						relationshipList.add(orgManager.getV3xOrgRelationshipById(orgId));
					}
					else if(ORG_TYPE_ACCOUNT.equals(orgType)){
						if(accountList==null){
							accountList = new ArrayList();
							result.put(ORG_TYPE_ACCOUNT, accountList);
						}
						// Entries whose type matches none of the tags fall through every branch
						// and are dropped silently.
						accountList.add(orgManager.getAccountById(orgId));
					}
					}catch (BusinessException e) {
						// A lookup failure skips only that entry; the remaining entries are still
						// processed.
						log.error("M3解析组织机构竖线属性数据出错", e);
					}
				}
			}

		return result;
	}

	/**
	 * Adds to the caller's map the account of each non-null member and returns that same map. The
	 * try surrounds the loop, so a BusinessException stops the remaining members, and the map
	 * keeps whatever was added before the failure.
	 */
	public static Map<Long, V3xOrgAccount> getAccountMapByMember(List<V3xOrgMember> memberList, Map<Long, V3xOrgAccount> accountMap){
		try {
			if(memberList!=null && memberList.size()>0){
				for(V3xOrgMember member:memberList){
					if(member!=null){
						long accountId = member.getOrgAccountId();
						fillAccountMap(accountId, accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}

		return accountMap;
	}

	/**
	 * Same pattern as getAccountMapByMember, keyed on each post's getOrgAccountId(). A failed
	 * lookup ends the loop and is only logged.
	 */
	public static Map<Long, V3xOrgAccount> getAccountMapByPost(List<V3xOrgPost> postList, Map<Long, V3xOrgAccount> accountMap){
		try {
			if(postList!=null && postList.size()>0){
				for(V3xOrgPost post:postList){
					if(post!=null){
						long accountId = post.getOrgAccountId();
						fillAccountMap(accountId, accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}

		return accountMap;
	}

	/**
	 * Same pattern for levels. Accounts already in the map are not fetched again, so many levels
	 * under one account cost a single lookup.
	 */
	public static Map<Long, V3xOrgAccount> getAccountMapByLevel(List<V3xOrgLevel> levelList, Map<Long, V3xOrgAccount> accountMap){
		try {
			if(levelList!=null && levelList.size()>0){
				for(V3xOrgLevel level:levelList){
					if(level!=null){
						long accountId = level.getOrgAccountId();
						fillAccountMap(accountId, accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}

		return accountMap;
	}

	/**
	 * Same pattern for teams. The shared map is both changed in place and returned.
	 */
	public static Map<Long, V3xOrgAccount> getAccountMapByTeam(List<V3xOrgTeam> teamList, Map<Long, V3xOrgAccount> accountMap){
		try {
			if(teamList!=null && teamList.size()>0){
				for(V3xOrgTeam team:teamList){
					if(team!=null){
						long accountId = team.getOrgAccountId();
						fillAccountMap(accountId, accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}

		return accountMap;
	}


	/**
	 * Same pattern for departments, using each department's own getOrgAccountId().
	 */
	public static Map<Long, V3xOrgAccount> getAccountMapByDepartment(List<V3xOrgDepartment> departmentList, Map<Long, V3xOrgAccount> accountMap){
		try {
			if(departmentList!=null && departmentList.size()>0){
				for(V3xOrgDepartment department:departmentList){
					if(department!=null){
						long accountId = department.getOrgAccountId();
						fillAccountMap(accountId, accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}

		return accountMap;
	}

	/**
	 * Same pattern for roles. A null entry in the list is skipped, not counted as an error.
	 */
	public static Map<Long, V3xOrgAccount> getAccountMapByRole(List<V3xOrgRole> roleList, Map<Long, V3xOrgAccount> accountMap){
		try {
			if(roleList!=null && roleList.size()>0){
				for(V3xOrgRole role:roleList){
					if(role!=null){
						long accountId = role.getOrgAccountId();
						fillAccountMap(accountId, accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}

		return accountMap;
	}

	/**
	 * Same pattern for relationships, using each relationship's getOrgAccountId().
	 */
	public static Map<Long, V3xOrgAccount> getAccountMapByRelationship(List<V3xOrgRelationship> relationshipList, Map<Long, V3xOrgAccount> accountMap){
		try {
			if(relationshipList!=null && relationshipList.size()>0){
				for(V3xOrgRelationship relationship:relationshipList){
					if(relationship!=null){
						long accountId = relationship.getOrgAccountId();
						fillAccountMap(accountId, accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}
		return accountMap;
	}

	/**
	 * Unlike the other builders, this one already holds the account objects, so it needs no lookup
	 * and cannot throw BusinessException. It creates the map when null is passed. When ids repeat,
	 * the account already in the map is kept.
	 */
	public static  Map<Long, V3xOrgAccount> getAccountMap(List<V3xOrgAccount> accounts, Map<Long, V3xOrgAccount> accountMap){
		if(accountMap==null){
			accountMap = new HashMap<Long, V3xOrgAccount>();
		}
		if(accounts!=null && !accounts.isEmpty()){
			for(V3xOrgAccount account:accounts){
				if(account!=null && !accountMap.containsKey(account.getId())){
					accountMap.put(account.getId(),account);
				}
			}
		}
		return accountMap;
	}

	public static Map<Long, V3xOrgAccount> getAccountMapByOrgData(String orgDataString){

		// The groups come back as raw Lists, so the typed assignments below depend on the parser
		// having stored the object type that matches each key.
		Map<String, List> orgDataMap = parseV3xOrgDataToOrgObj(orgDataString);
		// One map is shared by every branch, so an account reached through several types (for
		// example a member and that member's department) is fetched and stored only once.
		Map<Long, V3xOrgAccount> accountMap = new HashMap<Long, V3xOrgAccount>();
		if(!orgDataMap.isEmpty()){
			for(Map.Entry<String, List> entry:orgDataMap.entrySet()){
				String orgType = entry.getKey();
				if(ORG_TYPE_MEMBER.equals(orgType)){
					List<V3xOrgMember> members = entry.getValue();
					getAccountMapByMember(members, accountMap);
				}
				else if(ORG_TYPE_DEPARTMENT.equals(orgType)){
					List<V3xOrgDepartment> departments = entry.getValue();
					getAccountMapByDepartment(departments, accountMap);
				}
				else if(ORG_TYPE_POST.equals(orgType)){
					List<V3xOrgPost> posts = entry.getValue();
					getAccountMapByPost(posts, accountMap);
				}
				else if(ORG_TYPE_LEVEL.equals(orgType)){
					List<V3xOrgLevel> levels = entry.getValue();
					getAccountMapByLevel(levels, accountMap);
				}
				else if(ORG_TYPE_TEAM.equals(orgType)){
					List<V3xOrgTeam> teams = entry.getValue();
					getAccountMapByTeam(teams, accountMap);
				}
				else if(ORG_TYPE_ROLE.equals(orgType)){
					List<V3xOrgRole> roles = entry.getValue();
					getAccountMapByRole(roles, accountMap);
				}
				else if(ORG_TYPE_RELATIONSHIP.equals(orgType)){
					List<V3xOrgRelationship> relationships = entry.getValue();
					getAccountMapByRelationship(relationships, accountMap);
				}
				else if(ORG_TYPE_ACCOUNT.equals(orgType)){
					List<V3xOrgAccount> accounts = entry.getValue();
					getAccountMap(accounts, accountMap);
				}
			}
		}

		return accountMap;
	}

	/**
	 * Returns the name of the object with the given type and id. For Relationship it returns
	 * getKey(), because that branch reads no name. It returns null when the type matches no tag or
	 * when a lookup throws BusinessException, which is logged.
	 */
	public static String getOrgName(String orgType, Long orgId){
		String orgName = null;
		try {
			if(ORG_TYPE_MEMBER.equals(orgType)){
				orgName = orgManager.getMemberById(orgId).getName();
			}
			else if(ORG_TYPE_UNIT.equals(orgType)){
				// Units are looked up with getUnitById here, while the parser resolves "Unit" ids
				// with getAccountById.
				orgName = orgManager.getUnitById(orgId).getName();
			}
			else if(ORG_TYPE_DEPARTMENT.equals(orgType)){
				orgName = orgManager.getDepartmentById(orgId).getName();
			}
			else if(ORG_TYPE_POST.equals(orgType)){
				orgName = orgManager.getPostById(orgId).getName();
			}
			else if(ORG_TYPE_LEVEL.equals(orgType)){
				orgName = orgManager.getLevelById(orgId).getName();
			}
			else if(ORG_TYPE_TEAM.equals(orgType)){
				orgName = orgManager.getTeamById(orgId).getName();
			}
			else if(ORG_TYPE_ROLE.equals(orgType)){
				orgName = orgManager.getRoleById(orgId).getName();
			}
			else if(ORG_TYPE_RELATIONSHIP.equals(orgType)){
				orgName = orgManager.getV3xOrgRelationshipById(orgId).getKey();
			}
			else if(ORG_TYPE_ACCOUNT.equals(orgType)){
				orgName = orgManager.getAccountById(orgId).getName();
			}
		} catch (BusinessException e) {
			log.error("获取组织机构名称出错", e);
		}
		return orgName;
	}

	/**
	 * Fetches the account only when its id is not yet a key, so repeated ids cost one OrgManager
	 * call. A BusinessException from the lookup propagates to the getAccountMapBy* caller.
	 */
	private static void fillAccountMap(long accountId,  Map<Long, V3xOrgAccount> accountMap) throws BusinessException{
		if(accountMap==null){
			accountMap = new HashMap<Long, V3xOrgAccount>();
		}
		if(!accountMap.containsKey(accountId)){
			V3xOrgAccount account = orgManager.getAccountById(accountId);
			accountMap.put(accountId, account);
		}
	}

	/**
	 *
	 * 将组织机构数据的字符串解析成组织对象id集合
	 *
	 * @param orgDataString
	 * @return Map<String, List<String>> 其中 key 是组织类型 value是对应的 V3x数据对象id集合
	 */
	public static  Map<String, List> parseOrgDataStringToIdMap(String orgDataString){
		// Reads the same "Type|id" format as parseV3xOrgDataToOrgObj but makes no OrgManager
		// calls. It has no try block, so a malformed entry throws to the caller.
		Map<String, List> result = new HashMap<String, List>();
		if (Strings.isNotBlank(orgDataString)) {
			List memberList = null;
			List unitList = null;
			List departmentList = null;
			List postList = null;
			List levelList = null;
			List teamList = null;
			List roleList = null;
			List relationshipList = null;
			List accountList = null;

			String[] orgLVDataList = orgDataString.split(",");
			for (int i = 0; i < orgLVDataList.length; i++) {
				String oneOrgLVData = orgLVDataList[i];
				String[] oneOrgDataKeyVal = oneOrgLVData.split("\\|");
				String orgType = oneOrgDataKeyVal[0];
				// The id goes through Long.parseLong and back through String.valueOf, which
				// normalizes it. For example, "Member|007" is stored as "7" and "Member|+5" as
				// "5".
				long orgId = Long.parseLong(oneOrgDataKeyVal[1]);

				if(ORG_TYPE_MEMBER.equals(orgType)){
					if(memberList==null){
						memberList = new ArrayList();
						result.put(ORG_TYPE_MEMBER, memberList);
					}
					memberList.add(String.valueOf(orgId));
				}
				else if(ORG_TYPE_UNIT.equals(orgType)){
					if(unitList==null){
						unitList = new ArrayList();
						result.put(ORG_TYPE_UNIT, unitList);
					}
					// Unlike the object parser, Unit and Account ids stay under separate keys here
					// even though both name accounts.
					unitList.add(String.valueOf(orgId));
				}
				else if(ORG_TYPE_DEPARTMENT.equals(orgType)){
					if(departmentList==null){
						departmentList = new ArrayList();
						result.put(ORG_TYPE_DEPARTMENT, departmentList);
					}
					departmentList.add(String.valueOf(orgId));
				}
				else if(ORG_TYPE_POST.equals(orgType)){
					if(postList==null){
						postList = new ArrayList();
						result.put(ORG_TYPE_POST, postList);
					}
					postList.add(String.valueOf(orgId));
				}
				else if(ORG_TYPE_LEVEL.equals(orgType)){
					if(levelList==null){
						levelList = new ArrayList();
						result.put(ORG_TYPE_LEVEL, levelList);
					}
					levelList.add(String.valueOf(orgId));
				}
				else if(ORG_TYPE_TEAM.equals(orgType)){
					if(teamList==null){
						teamList = new ArrayList();
						result.put(ORG_TYPE_TEAM, teamList);
					}
					teamList.add(String.valueOf(orgId));
				}
				else if(ORG_TYPE_ROLE.equals(orgType)){
					if(roleList==null){
						roleList = new ArrayList();
						result.put(ORG_TYPE_ROLE, roleList);
					}
					roleList.add(String.valueOf(orgId));
				}
				else if(ORG_TYPE_RELATIONSHIP.equals(orgType)){
					if(relationshipList==null){
						relationshipList = new ArrayList();
						result.put(ORG_TYPE_RELATIONSHIP, relationshipList);
					}
					relationshipList.add(String.valueOf(orgId));
				}
				else if(ORG_TYPE_ACCOUNT.equals(orgType)){
					if(accountList==null){
						accountList = new ArrayList();
						result.put(ORG_TYPE_ACCOUNT, accountList);
					}
					accountList.add(String.valueOf(orgId));
				}
			}
		}
		return result;
	}

	public static  List<String> getOrgDataIdList(String orgDataString, String type){
		// A null string returns this empty list. A blank string also ends with an empty list,
		// because the parser returns an empty map.
		List<String> result = new ArrayList<String>();
		if(orgDataString!=null){
			Map<String, List> orgDataIdMap = parseOrgDataStringToIdMap(orgDataString);
			if(orgDataIdMap!=null && !orgDataIdMap.isEmpty()){
				// When the string parses but holds no entry of the requested type, map.get yields
				// null, so callers get null rather than an empty list in that case.
				result = orgDataIdMap.get(type);
			}
		}
		return result;
	}
}
