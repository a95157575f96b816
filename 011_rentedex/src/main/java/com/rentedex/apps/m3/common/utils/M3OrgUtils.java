/*
 * Turns a comma-separated string of Type|id pairs into organization objects fetched through the
 * shared orgManager, then collects the accounts those objects belong to. parseV3xOrgData groups
 * the fetched objects into one list per type key. getAccountMapByOrgData walks that map and hands
 * each list to the matching getAccountMapBy* method, which reads each object's account id and lets
 * fillAccountMap look that account up once per id. getOrgName resolves a single type and id to a
 * display string. BusinessException from any lookup is logged and swallowed, so callers get
 * partial or null results instead of that exception.
 */
package com.rentedex.apps.m3.common.utils;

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
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Desc:M3组织机构相关数据工具类
 */
public class M3OrgUtils {

	private static final Log       log    = LogFactory.getLog(M3OrgUtils.class);
	/**
	 * Type keys accepted in the input string and used as keys of the map parseV3xOrgData returns;
	 * matching uses equals, so it is exact and case-sensitive.
	 */
	public static final String ORG_TYPE_MEMBER		= "Member";
	public static final String ORG_TYPE_UNIT		= "Unit";
	public static final String ORG_TYPE_DEPARTMENT	= "Department";
	public static final String ORG_TYPE_POST		= "Post";
	public static final String ORG_TYPE_LEVEL		= "Level";
	public static final String ORG_TYPE_TEAM        = "Team";
	public static final String ORG_TYPE_ROLE        = "Role";
	public static final String ORG_TYPE_RELATIONSHIP= "Relationship";
	public static final String ORG_TYPE_ACCOUNT     = "Account";
	/**
	 * Shared lookup service, fetched from the application context once when the class is
	 * initialized; every lookup in this class goes through it.
	 */
	private static OrgManager orgManager = (OrgManager) AppContext
			.getBean("orgManager");
	
	/**
	 * 解析多组织机构实体对象-字符串数据：格式如下：
	 * Member|-1560471647885792833,Department|3645914388660250695,Post|-2203358887452771826,Team|358412097762819499,Level|-4340372691703490372
	 */
	public static Map<String,List> parseV3xOrgData(String orgDataString){
		// Created before the blank check, so blank or null input yields an empty map, never null.
		Map<String,List> result = new HashMap<String, List>();
		try {
			if(Strings.isNotBlank(orgDataString)){
				// Lists are created lazily, so a type key appears in the result only if at least
				// one pair of that type was parsed.
				List memberList = null;
				List unitList = null;
				List departmentList = null;
				List postList = null;
				List levelList = null;
				List teamList = null;
				List roleList = null;
				List relationshipList = null;
				List accountList = null;
				// Example: "Member|12,Department|34,Member|56" gives {Member=[member 12, member
				// 56], Department=[department 34]}, with input order kept within each list.
				String[] orgLVDataList = orgDataString.split(",");
				for(int i=0;i<orgLVDataList.length;i++){
					String oneOrgLVData = orgLVDataList[i];
					// The bar is escaped because split takes a regex. A pair without a bar has no
					// index 1 and throws ArrayIndexOutOfBoundsException, and a non-numeric id
					// throws NumberFormatException; neither is caught by this method.
					String[] oneOrgDataKeyVal = oneOrgLVData.split("\\|");
					String orgType = oneOrgDataKeyVal[0];
					long orgId = Long.parseLong(oneOrgDataKeyVal[1]);
					// A type key that matches no branch falls through all of them and the pair is
					// skipped without notice.
					if (ORG_TYPE_MEMBER.equals(orgType)) {
						if (memberList == null) {
							memberList = new ArrayList<V3xOrgMember>();
							result.put(ORG_TYPE_MEMBER, memberList);
						}
						// Whatever the lookup returns is appended, including null for an id it
						// does not find; the account collectors later skip null entries.
						memberList.add(orgManager.getMemberById(orgId));
					}
					else if (ORG_TYPE_UNIT.equals(orgType)) {
						if (unitList == null) {
							// Unit ids are resolved as accounts and stored under the Unit key,
							// whereas getOrgName resolves Unit through getUnitById.
							unitList = new ArrayList<V3xOrgAccount>();
							result.put(ORG_TYPE_UNIT, unitList);
						}
						unitList.add(orgManager.getAccountById(orgId));
					}
					else if (ORG_TYPE_DEPARTMENT.equals(orgType)) {
						if (departmentList == null) {
							departmentList = new ArrayList<V3xOrgDepartment>();
							result.put(ORG_TYPE_DEPARTMENT, departmentList);
						}
						departmentList.add(orgManager.getDepartmentById(orgId));
					}
					else if (ORG_TYPE_POST.equals(orgType)) {
						if (postList == null) {
							postList = new ArrayList<V3xOrgPost>();
							result.put(ORG_TYPE_POST, postList);
						}
						postList.add(orgManager.getPostById(orgId));
					}
					else if (ORG_TYPE_LEVEL.equals(orgType)) {
						if (levelList == null) {
							levelList = new ArrayList<V3xOrgLevel>();
							result.put(ORG_TYPE_LEVEL, levelList);
						}
						levelList.add(orgManager.getLevelById(orgId));
					}
					else if (ORG_TYPE_TEAM.equals(orgType)) {
						if(teamList == null){
							teamList = new ArrayList<V3xOrgTeam>();
							result.put(ORG_TYPE_TEAM, teamList);
						}
						teamList.add(orgManager.getTeamById(orgId));
					}
					else if (ORG_TYPE_ROLE.equals(orgType)) {
						if(roleList == null){
							roleList = new ArrayList<V3xOrgRole>();
							result.put(ORG_TYPE_ROLE, roleList);
						}
						roleList.add(orgManager.getRoleById(orgId));
					}
					else if (ORG_TYPE_RELATIONSHIP.equals(orgType)) {
						if(relationshipList == null){
							relationshipList = new ArrayList<V3xOrgRelationship>();
							result.put(ORG_TYPE_RELATIONSHIP, relationshipList);
						}
						relationshipList.add(orgManager.getV3xOrgRelationshipById(orgId));
					}
					else if (ORG_TYPE_ACCOUNT.equals(orgType)) {
						if(accountList == null){
							accountList = new ArrayList<V3xOrgAccount>();
							result.put(ORG_TYPE_ACCOUNT, accountList);
						}
						accountList.add(orgManager.getAccountById(orgId));
					}
				}
			}
		} catch (BusinessException e) {
			// A lookup failure stops parsing at that pair, and the map returned still holds
			// everything added before it.
			log.error("M3解析组织机构纵线属性数据出错", e);
		}
		return result;
	}
	
	/**
	 * Adds the account of each non-null member to accountMap and returns that same map; the other
	 * getAccountMapBy* methods follow this pattern for their own types. Results are written into
	 * the map passed in, so a null map comes back as null.
	 */
	public static Map<Long,V3xOrgAccount> getAccountMapByMember(List<V3xOrgMember> memberList,Map<Long,V3xOrgAccount> accountMap){
		try {
			if(memberList!=null && memberList.size()>0){
				for(V3xOrgMember member : memberList){
					if(member!=null){
						long accountId = member.getOrgAccountId();
						fillAccountMap(accountId,accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			// A failed account lookup abandons the rest of the list, but the map keeps the
			// accounts already filled.
			log.error("M3获取单位出错", e);
		}
		return accountMap;
	}
	
	public static Map<Long,V3xOrgAccount> getAccountMapByPost(List<V3xOrgPost> postList,Map<Long,V3xOrgAccount> accountMap){
		try {
			if(postList!=null && postList.size()>0){
				for(V3xOrgPost post : postList){
					if(post!=null){
						long accountId = post.getOrgAccountId();
						fillAccountMap(accountId,accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}
		return accountMap;
	}
	
	public static Map<Long,V3xOrgAccount> getAccountMapByLevel(List<V3xOrgLevel> levelList,Map<Long,V3xOrgAccount> accountMap){
		try {
			if(levelList!=null && levelList.size()>0){
				for(V3xOrgLevel level : levelList){
					if(level!=null){
						long accountId = level.getOrgAccountId();
						fillAccountMap(accountId,accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}
		return accountMap;
	}
	
	public static Map<Long,V3xOrgAccount> getAccountMapByTeam(List<V3xOrgTeam> teamList,Map<Long,V3xOrgAccount> accountMap){
		try {
			if(teamList!=null && teamList.size()>0){
				for(V3xOrgTeam team : teamList){
					if(team!=null){
						long accountId = team.getOrgAccountId();
						fillAccountMap(accountId,accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}
		return accountMap;
	}
	
	public static Map<Long,V3xOrgAccount> getAccountMapByDepartment(List<V3xOrgDepartment> departmentList,Map<Long,V3xOrgAccount> accountMap){
		try {
			if(departmentList!=null && departmentList.size()>0){
				for(V3xOrgDepartment department : departmentList){
					if(department!=null){
						long accountId = department.getOrgAccountId();
						fillAccountMap(accountId,accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}
		return accountMap;
	}
	
	public static Map<Long,V3xOrgAccount> getAccountMapByRole(List<V3xOrgRole> roleList,Map<Long,V3xOrgAccount> accountMap){
		try {
			if(roleList!=null && roleList.size()>0){
				for(V3xOrgRole role : roleList){
					if(role!=null){
						long accountId = role.getOrgAccountId();
						fillAccountMap(accountId,accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}
		return accountMap;
	}
	
	public static Map<Long,V3xOrgAccount> getAccountMapByRelationship(List<V3xOrgRelationship> relationshipList,Map<Long,V3xOrgAccount> accountMap){
		try {
			if(relationshipList!=null && relationshipList.size()>0){
				for(V3xOrgRelationship relationship : relationshipList){
					if(relationship!=null){
						long accountId = relationship.getOrgAccountId();
						fillAccountMap(accountId,accountMap);
					}
				}
			}
		} catch (BusinessException e) {
			log.error("M3获取单位出错", e);
		}
		return accountMap;
	}
	
	/**
	 * Unlike the other collectors, this one takes accounts directly and creates the map when it is
	 * null; an id already present keeps its existing value.
	 */
	public static Map<Long,V3xOrgAccount> getAccountMap(List<V3xOrgAccount> accounts ,Map<Long,V3xOrgAccount> accountMap){
		if(accountMap == null){
			accountMap = new HashMap<Long,V3xOrgAccount>();
		}
		if(accounts != null && !accounts.isEmpty()){
			for(V3xOrgAccount account : accounts){
				if(account != null && !accountMap.containsKey(account.getId())){
					accountMap.put(account.getId(), account);
				}
			}
		}
		return accountMap;
	}
	
	/**
	 * Synchronized on the class, so concurrent calls run one at a time. Unit entries from
	 * parseV3xOrgData have no branch here and contribute no accounts; blank input returns an empty
	 * map.
	 */
	public synchronized static Map<Long,V3xOrgAccount> getAccountMapByOrgData(String orgDataString){
		Map<String,List> orgDataMap = parseV3xOrgData(orgDataString);
		// Starts non-null so each collector below writes into it and returns it.
		Map<Long,V3xOrgAccount> accountMap = new HashMap<Long,V3xOrgAccount>();
		if(!orgDataMap.isEmpty()){
			for(Map.Entry<String, List> entry:orgDataMap.entrySet()){
				String orgType = entry.getKey();
				if(ORG_TYPE_MEMBER.equals(orgType)){
					// The raw list is assigned unchecked; it holds members because parseV3xOrgData
					// fills this key only from getMemberById.
					List<V3xOrgMember> members = entry.getValue();
					accountMap = getAccountMapByMember(members,accountMap);
				}
				else if(ORG_TYPE_DEPARTMENT.equals(orgType)){
					List<V3xOrgDepartment> departments = entry.getValue();
					accountMap = getAccountMapByDepartment(departments,accountMap);
				}
				else if(ORG_TYPE_POST.equals(orgType)){
					List<V3xOrgPost> posts = entry.getValue();
					accountMap = getAccountMapByPost(posts,accountMap);
				}
				else if(ORG_TYPE_LEVEL.equals(orgType)){
					List<V3xOrgLevel> levels = entry.getValue();
					accountMap = getAccountMapByLevel(levels, accountMap);
				}
				else if(ORG_TYPE_TEAM.equals(orgType)){
					List<V3xOrgTeam> teams = entry.getValue();
					accountMap = getAccountMapByTeam(teams, accountMap);
				}
				else if(ORG_TYPE_ROLE.equals(orgType)){
					List<V3xOrgRole> roles = entry.getValue();
					accountMap = getAccountMapByRole(roles, accountMap);
				}
				else if(ORG_TYPE_RELATIONSHIP.equals(orgType)){
					List<V3xOrgRelationship> relationships = entry.getValue();
					accountMap = getAccountMapByRelationship(relationships, accountMap);
				}
				else if(ORG_TYPE_ACCOUNT.equals(orgType)){
					List<V3xOrgAccount> accounts = entry.getValue();
					accountMap = getAccountMap(accounts, accountMap);
				}
			}
		}
		return accountMap;
	}
	
	/**
	 * Returns null for an unknown type, an id that is not found, or when the lookup throws
	 * BusinessException.
	 */
	public static String getOrgName(String orgType,Long orgId){
		// Stays null when orgType matches no branch.
		String orgName = null;
		try {
			if(ORG_TYPE_MEMBER.equals(orgType)){
				V3xOrgMember member = orgManager.getMemberById(orgId);
				orgName = member == null ? null : member.getName();
			}
			else if(ORG_TYPE_UNIT.equals(orgType)){
				V3xOrgUnit unit = orgManager.getUnitById(orgId);
				orgName = unit == null ? null : unit.getName();
			}
			else if(ORG_TYPE_DEPARTMENT.equals(orgType)){
				V3xOrgDepartment department = orgManager.getDepartmentById(orgId);
				orgName = department == null ? null : department.getName();
			}
			else if(ORG_TYPE_POST.equals(orgType)){
				V3xOrgPost post = orgManager.getPostById(orgId);
				orgName = post == null ? null : post.getName();
			}
			else if(ORG_TYPE_LEVEL.equals(orgType)){
				V3xOrgLevel level = orgManager.getLevelById(orgId);
				orgName = level == null ? null : level.getName();
			}
			else if(ORG_TYPE_TEAM.equals(orgType)){
				V3xOrgTeam team = orgManager.getTeamById(orgId);
				orgName = team == null ? null : team.getName();
			}
			else if(ORG_TYPE_ROLE.equals(orgType)){
				V3xOrgRole role = orgManager.getRoleById(orgId);
				orgName = role == null ? null : role.getName();
			}
			else if(ORG_TYPE_RELATIONSHIP.equals(orgType)){
				V3xOrgRelationship relationship = orgManager.getV3xOrgRelationshipById(orgId);
				// A relationship's key is returned in place of a name.
				orgName = relationship == null ? null : relationship.getKey();
			}
			else if(ORG_TYPE_ACCOUNT.equals(orgType)){
				V3xOrgAccount account = orgManager.getAccountById(orgId);
				orgName = account == null ? null : account.getName();
			}
		} catch (BusinessException e) {
			log.error("获取组织机构名称出错", e);
		}
		return orgName;
	}
	
	/**
	 * Fetches an account only the first time its id is seen; a null lookup result is stored too,
	 * so that id is not fetched again. A BusinessException propagates to the calling collector,
	 * which logs it.
	 */
	private static void fillAccountMap(long accountId,Map<Long,V3xOrgAccount> accountMap)throws BusinessException{
		if(accountMap == null){
			accountMap = new HashMap<Long,V3xOrgAccount>();
		}
		if(!accountMap.containsKey(accountId)){
			V3xOrgAccount account = orgManager.getAccountById(accountId);
			accountMap.put(accountId, account);
		}
	}
	
}
