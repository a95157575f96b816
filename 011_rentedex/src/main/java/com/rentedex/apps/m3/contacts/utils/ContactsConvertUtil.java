/*
 * Converts organization records (members, accounts, departments and address book entries) into
 * contacts view objects, and filters a department's members down to those the viewer may see. All
 * methods share four manager beans looked up statically from the application context. Department
 * conversion counts visible members with one of two filters: the child-including filter when the
 * department lies in the viewer's own account, the cross-account filter otherwise. The two
 * work-scope filters also read the session user from AppContext and branch on whether that user
 * and the department are internal.
 */
package com.rentedex.apps.m3.contacts.utils;

import com.rentedex.apps.addressbook.manager.AddressBookManager;
import com.rentedex.apps.addressbook.po.AddressBookMember;
import com.rentedex.apps.addressbook.po.AddressBookSet;
import com.rentedex.apps.m3.app.manager.M3StartPageCustomManager;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.contacts.vo.ContactsMember;
import com.rentedex.apps.m3.contacts.vo.ContactsUnit;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通讯录页面使用的工具类
 */
public class ContactsConvertUtil { 
	
	private static final Log log = LogFactory.getLog(ContactsConvertUtil.class);
	
	/**
	 * These beans are resolved once, when the class is first initialized, so the application
	 * context must already be able to supply them at that moment.
	 */
	private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	private static PortalApi portalApi = (PortalApi) AppContext.getBean("portalApi");
	private static AddressBookManager addressBookManager = (AddressBookManager) AppContext.getBean("addressBookManager");
	private static M3StartPageCustomManager m3StartPageCustomManager = (M3StartPageCustomManager) AppContext.getBean("m3StartPageCustomManager");

	/**
	 * Prefixes the M3 server address to the avatar path, with "&smallPX=100" and everything after
	 * it cut off; for example "/img?id=5&smallPX=100&t=1" becomes "/img?id=5".
	 */
	public static String getMemberIconUrl(long memberId) {
		String m3Address = M3AppContextUtils.getM3ServerAccessURL();
		String iconURL = Functions.getAvatarImageUrl(memberId);
		if(iconURL != null && iconURL.contains("&smallPX=100")){
			iconURL = iconURL.substring(0, iconURL.indexOf("&smallPX=100"));
		}
		return m3Address + iconURL;
	}
	
	public static String getAccountLogoUrl(Long accountId) throws BusinessException {
		String logoUrl = portalApi.getAccountLogo(accountId);
		if(Strings.isNotBlank(logoUrl)) {
			// Blank logos are returned unchanged; otherwise "/logo.png" becomes
			// "/rentedex/logo.png", and a path already starting with "/rentedex" is kept as is.
			if(!logoUrl.startsWith("/rentedex")) {
				logoUrl = "/rentedex" + logoUrl;
			}
		}
		return logoUrl;
	}
	
	/**
	 * Returns null for a null member; otherwise fills a ContactsMember from the member and from
	 * its account, department, post and level looked up by id. currentUser is used, and must then
	 * be non-null, only when addressBookSet is given.
	 */
	public static ContactsMember v3OrgMemberToM3Member(V3xOrgMember v3Member , V3xOrgMember currentUser, 
			AddressBookSet addressBookSet, String phoneType, Long departmentId) throws BusinessException {
		ContactsMember m3Member = null;
		if(v3Member != null) {
			m3Member = new ContactsMember();
			Long v3MemberAccountId = v3Member.getOrgAccountId();
			Long v3MemberDeaprtId = v3Member.getOrgDepartmentId();
			Long v3MemberPostId = v3Member.getOrgPostId();
			//判断兼职
			if(departmentId!=null && !departmentId.equals(v3MemberDeaprtId)){
            	List<MemberPost> secondPosts=orgManager.getMemberSecondPosts(v3Member.getId());
            	for (MemberPost post : secondPosts) {
            		if(departmentId.equals(post.getDepId())){
            			v3MemberPostId=post.getPostId();
            		}
            	}
            }
			Long v3MemberLevelId = v3Member.getOrgLevelId();
			V3xOrgAccount v3Account = orgManager.getAccountById(v3MemberAccountId);
			V3xOrgDepartment v3Department = orgManager.getDepartmentById(v3MemberDeaprtId);
			V3xOrgPost v3Post = orgManager.getPostById(v3MemberPostId);
			V3xOrgLevel v3Level = orgManager.getLevelById(v3MemberLevelId);
			if(v3Account != null) {
				m3Member.setAccName(v3Account.getName());
				m3Member.setAccountId(v3MemberAccountId);
				m3Member.setAccShortName(v3Account.getShortName());
				m3Member.setCode(v3Account.getCode());
				if(phoneType !=null){
					// The start-page admin setting "knowSay" for this phone type and account
					// becomes the account motto, turned into text by concatenation.
					m3Member.setAccMotto(m3StartPageCustomManager.getCurrentAdminSet(phoneType, v3MemberAccountId).get("knowSay")+"");
				}
			}
			if(v3Department != null) {
				m3Member.setDepartmentId(v3MemberDeaprtId);
				m3Member.setDepartmentName(v3Department.getName());
			}
			//是否内部人员
			if(v3Member.getIsInternal()) {
				if(v3Post != null) {
					m3Member.setPostId(v3MemberPostId);
					m3Member.setPostName(v3Post.getName());
				}
				if(v3Level != null) {
					m3Member.setLevelId(v3MemberLevelId);
					m3Member.setLevelName(v3Level.getName());
				}
			}else {
				m3Member.setPostName(OrgHelper.getExtMemberPriPost(v3Member));
				m3Member.setLevelName(OrgHelper.getExtMemberLevel(v3Member));
			}
			m3Member.setEmail(v3Member.getEmailAddress());
			m3Member.setId(v3Member.getId().toString());
			m3Member.setJobNumber(v3Member.getPostalcode());
			m3Member.setName(v3Member.getName());
			m3Member.setTel(v3Member.getTelNumber());
			m3Member.setOfficeNumber(v3Member.getOfficeNum());
			// Masking runs after level and phone were filled in, so it overwrites them with
			// "******" when the address book rules deny the viewer. Without an address book set,
			// nothing is hidden.
			if(addressBookSet != null) {
				if(!addressBookManager.checkLevel(currentUser.getId(), v3Member.getId(), v3MemberAccountId, addressBookSet)) {
					m3Member.setLevelName("******");
				}
				//无权查看手机号码时隐藏
				if(!addressBookManager.checkPhone(currentUser.getId(), v3Member.getId(), v3MemberAccountId, addressBookSet)) {
					m3Member.setTel("******");
				}
			}
			m3Member.setIconUrl(ContactsConvertUtil.getMemberIconUrl(v3Member.getId()));
			m3Member.setNameSpell(ChineseToPinYinUtils.getFullSpell(v3Member.getName()));
			m3Member.setLoginName(v3Member.getLoginName());
		}
		return m3Member;
	}
	
	/**
	 * Returns null for a null account; hasChildren reflects whether the child account query
	 * returns anything, and parentId is the superior id as text.
	 */
	public static ContactsUnit v3AccountToM3Account(V3xOrgAccount v3Account) throws BusinessException {
		ContactsUnit m3Account = null;
		if(v3Account != null) {
			m3Account = new ContactsUnit();
			m3Account.setId(v3Account.getId().toString());
			m3Account.setName(v3Account.getName());
			m3Account.setIconUrl(ContactsConvertUtil.getAccountLogoUrl(v3Account.getId()));
			m3Account.setCode(v3Account.getCode());
			List<V3xOrgAccount> list = orgManager.getChildAccount(v3Account.getId(), false);
			m3Account.setHasChildren(!list.isEmpty());
			m3Account.setParentId(v3Account.getSuperior().toString());
		}
		return m3Account;
	}
	
	/**
	 * Returns null for a null department; count is the number of members the viewer may see, not
	 * the department's raw size.
	 */
	public static ContactsUnit v3DepartmentToM3Department(V3xOrgDepartment v3Department, V3xOrgMember currentUser, 
			AddressBookSet addressBookSet) throws BusinessException {
		ContactsUnit m3Department = null;
		if(v3Department != null) {
			m3Department = new ContactsUnit();
			m3Department.setId(v3Department.getId().toString());
			m3Department.setName(v3Department.getName());
			
			List<V3xOrgMember> v3Members = orgManager.getMembersByDepartment(v3Department.getId(), false);
			List<V3xOrgMember> addressMembers = null;
			// Within the viewer's own account, the filter also accepts external members in scope.
			// For any other account, the internal-only scope check runs against the department's
			// account.
			if(v3Department.getOrgAccountId().equals(currentUser.getOrgAccountId())) {
				addressMembers = checkLevelIncludeChildeDepart(v3Members, currentUser, v3Department, addressBookSet);
			}else {
				addressMembers = checkLevelOtherAccountForCount(v3Members, currentUser, v3Department, addressBookSet);
			}
			m3Department.setCount(addressMembers.size());
			
			// hasChildren comes from the child department query, whether or not any member of
			// those children is visible.
			List<V3xOrgDepartment> list = orgManager.getChildDepartments(v3Department.getId(), true);
			m3Department.setHasChildren(!list.isEmpty());
		}
		return m3Department;
	}
	
	/**
	 * Ignores the incoming list and reloads the department's members; if the reload fails, the
	 * error is logged and the passed list is filtered instead. Keeps only internal members that
	 * pass the level scope check against the department's account.
	 */
	private static List<V3xOrgMember> checkLevelOtherAccountForCount(List<V3xOrgMember> v3Members, V3xOrgMember currentUser,
			V3xOrgDepartment v3Department, AddressBookSet addressBookSet) {
		try {
			v3Members = orgManager.getMembersByDepartment(v3Department.getId(), false);
		} catch (BusinessException e) {
			log.error(e);
		}
		List<V3xOrgMember> addressMembers = new LinkedList<V3xOrgMember>();
		for (V3xOrgMember me : v3Members) {
			if (me.getIsInternal() && addressBookManager.checkLevelScope(currentUser, me,v3Department.getOrgAccountId(), addressBookSet)) {
				addressMembers.add(me);
			}
		}
		return addressMembers;
	}
	/**
	 * 跨单位权限判断 
	 */
	public static List<V3xOrgMember> checkLevelOtherAccountForAuth(List<V3xOrgMember> v3Members, V3xOrgMember currentUser,
			V3xOrgDepartment v3Department, AddressBookSet addressBookSet) {
		List<V3xOrgMember> addressMembers = new LinkedList<V3xOrgMember>();
		for (V3xOrgMember me : v3Members) {
			if (me.getIsInternal() && addressBookManager.checkLevelScope(currentUser, me,v3Department.getOrgAccountId(), addressBookSet)) {
				addressMembers.add(me);
			}
		}
		return addressMembers;
	}

	/**
	 * 判断当前人员是否在外部人员的工作范围内
	 */
	public static boolean checkOuterLevel(V3xOrgMember outer, V3xOrgMember currentMember) throws BusinessException {
		List<V3xOrgEntity> workScope = orgManager.getExternalMemberWorkScope(outer.getId(), false);
		V3xOrgDepartment currentDepart = orgManager.getDepartmentById(currentMember.getOrgDepartmentId());
		boolean result = false;
		for (V3xOrgEntity entity : workScope) {
			String entityType = OrgHelper.getEntityTypeByClassSimpleName(entity.getClass().getSimpleName());
			// A member entry covers only that exact member. A department entry covers the current
			// member when both share an account and the current department's path starts with the
			// entry's path; for example, entry path "0001" covers "00010003".
			if("Member".equals(entityType)) {
				if(!entity.getId().equals(currentMember.getId())) {
					continue;
				}
				result = true;
				break;
			}else if("Department".equals(entityType)) {
				V3xOrgDepartment depart = orgManager.getDepartmentById(entity.getId());
				if(!depart.getOrgAccountId().equals(currentDepart.getOrgAccountId())
						|| !currentDepart.getPath().startsWith(depart.getPath())) {
					continue;
				}
				result = true;
				break;
			}
			// An entry that is neither member nor department covers the current member at once.
			result = true;
			break;
		}
		return result;
	}
	
	/**
	 * 外部人员在工作范围内的权限控制
	 */
	@SuppressWarnings("deprecation")
	private static List<V3xOrgMember> checkLevelIncludeChildeDepart(List<V3xOrgMember> v3Members, V3xOrgMember currentUser, 
			V3xOrgDepartment v3Department, AddressBookSet addressBookSet) throws BusinessException {
		List<V3xOrgMember> addressMembers = new LinkedList<V3xOrgMember>();
		User user = AppContext.getCurrentUser();
		// Internal viewer, external department: keeps only external members in the viewer's
		// external work scope whose main department is exactly this one.
		if(!v3Department.getIsInternal() && user.isInternal()) {
			List<V3xOrgMember> extMembers = orgManager.getMemberWorkScopeForExternal(user.getId(), false);
			for (V3xOrgMember member : extMembers) {
				if(member.getOrgDepartmentId().equals(v3Department.getId())) {
					addressMembers.add(member);
				}
			}
		}else if(user.isInternal() && v3Department.getIsInternal()) {
			// Both internal: the passed list is replaced by a fresh load, and internal members are
			// kept by level scope against the viewer's login account. External members in scope
			// are then added when their department path contains this department's path, so
			// sub-departments count too.
			v3Members = orgManager.getMembersByDepartment(v3Department.getId(), false);
			for (V3xOrgMember me : v3Members) {
				if(me.getIsInternal()
						&& addressBookManager.checkLevelScope(currentUser, me,user.getLoginAccount(), addressBookSet)) {
					addressMembers.add(me);
				}
			}
			
			List<V3xOrgMember> extMembers = orgManager.getMemberWorkScopeForExternal(user.getId(), false);
			for (V3xOrgMember member : extMembers) {
				V3xOrgDepartment extDepart = orgManager.getDepartmentById(member.getOrgDepartmentId());
				if(extDepart.getPath().contains(v3Department.getPath())) {
					addressMembers.add(member);
				}
			}
		}else if(v3Department.getIsInternal() || user.isInternal()) {
			// Reached only for an internal department with an external viewer. A member entry adds
			// that member when it sits in this department's subtree of the same account. A
			// matching department entry replaces everything collected with that department's
			// members and ends the loop. Any other entry type replaces the list with this
			// department's own members, and the loop goes on.
			List<V3xOrgEntity> workScope = orgManager.getExternalMemberWorkScope(user.getId(), false);
			for (V3xOrgEntity entity : workScope) {
				String entityType = OrgHelper.getEntityTypeByClassSimpleName(entity.getClass().getSimpleName());
				if("Member".equals(entityType)) {
					V3xOrgMember externalMember = orgManager.getMemberById(entity.getId());
					V3xOrgDepartment depart = orgManager.getDepartmentById(externalMember.getOrgDepartmentId());
					if(externalMember.getOrgAccountId().equals(v3Department.getOrgAccountId())
							&& depart.getPath().startsWith(v3Department.getPath())) {
						addressMembers.add(externalMember);
					}
						continue;
				}else if("Department".equals(entityType)) {
					V3xOrgDepartment depart = orgManager.getDepartmentById(entity.getId());
					if(depart.getOrgAccountId().equals(v3Department.getOrgAccountId())
							&& depart.getPath().startsWith(v3Department.getPath())) {
						addressMembers =  orgManager.getMembersByDepartment(entity.getId(), false);
						break;
					}
				}else {
					addressMembers = orgManager.getMembersByDepartment(v3Department.getId(), false);
				}
			}
			// Afterwards, if the viewer's own department lies under this one, the members returned
			// for the viewer's department with the flag set are appended.
			V3xOrgDepartment currentDepart = orgManager.getDepartmentById(user.getDepartmentId());
			if(currentDepart.getPath().contains(v3Department.getPath())) {
				addressMembers.addAll(orgManager.getMembersByDepartment(currentDepart.getId(), true));
			}
		}else {
			// Both external: only the viewer's own department shows anything, and then the passed
			// list itself is returned, not a copy.
			if(v3Department.getId().equals(user.getDepartmentId())) {
				addressMembers = v3Members;
			}
		}
		return addressMembers;
	}
	
	/**
	 * 外部人员在工作范围内的权限控制 不包含子部门
	 */
	public static List<V3xOrgMember> checkLevelExcludeChildDepart(List<V3xOrgMember> sourceList, V3xOrgMember currentUser, 
			V3xOrgDepartment v3Department, AddressBookSet addressBookSet) throws BusinessException {
		List<V3xOrgMember> addressMembers = new LinkedList<V3xOrgMember>();
		User user = AppContext.getCurrentUser();
		if(!v3Department.getIsInternal() && user.isInternal()) {
			List<V3xOrgMember> extMembers = orgManager.getMemberWorkScopeForExternal(user.getId(), false);
			for (V3xOrgMember member : extMembers) {
				if(member.getOrgDepartmentId().equals(v3Department.getId())) {
					addressMembers.add(member);
				}
			}
		}else if(user.isInternal() && v3Department.getIsInternal()) {
			for (V3xOrgMember me : sourceList) {
				if(me.getIsInternal()
						&& addressBookManager.checkLevelScope(currentUser, me,user.getLoginAccount(), addressBookSet)) {
					addressMembers.add(me);
				}
			}
			
			List<V3xOrgMember> extMembers = orgManager.getMemberWorkScopeForExternal(user.getId(), false);
			for (V3xOrgMember member : extMembers) {
				V3xOrgDepartment extDepart = orgManager.getDepartmentById(member.getOrgDepartmentId());
				if(extDepart.getId().equals(v3Department.getId())) {
					addressMembers.add(member);
				}
			}
		}else if(v3Department.getIsInternal() || user.isInternal()) {
			// Unlike the child-including filter, this branch does not append the viewer's own
			// department afterwards.
			List<V3xOrgEntity> workScope = orgManager.getExternalMemberWorkScope(user.getId(), false);
			for (V3xOrgEntity entity : workScope) {
				String entityType = OrgHelper.getEntityTypeByClassSimpleName(entity.getClass().getSimpleName());
				if("Member".equals(entityType)) {
					V3xOrgMember externalMember = orgManager.getMemberById(entity.getId());
					V3xOrgDepartment depart = orgManager.getDepartmentById(externalMember.getOrgDepartmentId());
					if(externalMember.getOrgAccountId().equals(v3Department.getOrgAccountId())
							&& depart.getPath().startsWith(v3Department.getPath())) {
						addressMembers.add(externalMember);
					}
					continue;
				}else if("Account".equals(entityType)) {
					// An entry for this department's account replaces the list with this
					// department's members, loaded with the flag set. Unlike a matching department
					// entry, it does not end the loop. Entry types other than member, account and
					// department are ignored.
					if(entity.getId().equals(v3Department.getOrgAccountId())) {
						addressMembers = orgManager.getMembersByDepartment(v3Department.getId(), true);
						
					}
				}else if("Department".equals(entityType)) {
					V3xOrgDepartment depart = orgManager.getDepartmentById(entity.getId());
					if(depart.getOrgAccountId().equals(v3Department.getOrgAccountId())
							&& depart.getPath().startsWith(v3Department.getPath())) {
						addressMembers =  orgManager.getMembersByDepartment(entity.getId(), false);
						break;
					}
				}
			}
		}else {
			// Both external: sourceList is returned as is only for the viewer's own department;
			// otherwise the result is empty.
			if(v3Department.getId().equals(user.getDepartmentId())) {
				addressMembers = sourceList;
			}
		}
		return addressMembers;
	}
	
	/**
	 * Copies only id, name, company post, avatar address and name spelling; the avatar is looked
	 * up by the address book entry's id through the same method used for organization members.
	 */
	public static ContactsMember addressBookMemberToM3Member(AddressBookMember addressBookMember) {
		ContactsMember member = new ContactsMember();
		member.setId(addressBookMember.getId().toString());
		member.setName(addressBookMember.getName());
		member.setIconUrl(ContactsConvertUtil.getMemberIconUrl(addressBookMember.getId()));
		member.setPostName(addressBookMember.getCompanyPost());
		member.setNameSpell(ChineseToPinYinUtils.getFullSpell(addressBookMember.getName()));
		return member;
	}
	
	/**
	 * Each member becomes its own one-entry map from id text to name, kept in list order; members
	 * sharing an id still yield separate maps.
	 */
	public static List<Map<String, String>> v3OrgMemberToMap(List<V3xOrgMember> v3Members) {
		List<Map<String, String>> maps = new LinkedList<Map<String, String>>();
		for (V3xOrgMember m : v3Members) {
			Map<String , String> map = new HashMap<String, String>();
			map.put(m.getId().toString(), m.getName());
			maps.add(map);
		}
		return maps;
	}
	
}
