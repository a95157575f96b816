/*
 * Serves a mobile person picker and contact sync for the current user. It lists accounts,
 * departments, posts, levels and members, searches members by name, and reads or writes the user's
 * private address book. The listing methods typically read entities from OrgManager, filter them
 * by whether the AppContext user is internal or external and by level or work scope, sort them
 * with CompareSortEntity, page them with MPageUtils and convert them through MChoosePersonUtils.
 * An integer from code between 100 and 104 chooses which filtering and conversion branch runs.
 * setOrgManager must run before any converting method, since it is the only place
 * choosePersonUtils is created.
 */
package com.rentedex.apps.m1.common.manager.chooseperson.impl;

import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.manager.chooseperson.MChoosePersonManager;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MAddressBookTeam;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.common.vo.chooseperson.MMobileContact;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.CompareSortEntity;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.DepartmentManager;
import com.rentedex.ctp.organization.manager.OrgIndexManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.apps.addressbook.po.AddressBookMember;
import com.rentedex.apps.addressbook.po.AddressBookSet;
import com.rentedex.apps.addressbook.po.AddressBookTeam;
import com.rentedex.apps.addressbook.manager.AddressBookManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dependencies arrive through setters. Apart from these managers, the converter and the logger, no
 * state is kept between calls, and each request reads the current user from AppContext.
 */
public class MChoosePersonManagerImpl implements MChoosePersonManager {

	/**
	 * Main source of accounts, departments, members, levels and posts; setting it also builds
	 * choosePersonUtils.
	 */
	private OrgManager orgManager;

	private DepartmentManager departmentManager;

	/**
	 * Converts org entities to MChooseOrg rows. It is created from orgManager in setOrgManager and
	 * never reassigned after that.
	 */
	private MChoosePersonUtils choosePersonUtils;

	private AddressBookManager addressBookManager;

	/**
	 * Used for the unfiltered member list of an account and for member lists that include disabled
	 * members.
	 */
	private OrgManagerDirect orgManagerDirect;
	
	/**
	 * Supplies and stores the current user's recent selections.
	 */
	private OrgIndexManager orgIndexManager;

	private static final Log log = LogFactory
			.getLog(MChoosePersonManagerImpl.class);

	/**
	 * Resource key for the label of the catch-all team with ID -1 that getAddressBookTeam appends.
	 */
	private static final String C_sChoosePerson_AddressBookTeamName = "m1.choosePerson.addressBook.teamName";

	/**
	 * 获取单位首层标记，单位存在且不是当前登录用户所属单位时为false
	 * 
	 * @param accountID
	 * @return
	 * @throws BusinessException
	 */
	private boolean getTopFlag(long accountID) throws BusinessException {
		V3xOrgAccount account = orgManager.getAccountById(accountID);
		// A missing account falls through with this default of true.
		boolean top = true;
		if (null != account) {
			long belongAccountID = AppContext.getCurrentUser()
					.getAccountId();
			if (accountID != belongAccountID) {
				top = false;
			}
		}

		return top;
	}

	/**
	 * Builds the external departments visible for accountID. departmentManager.showDepList4Ext
	 * returns rows as maps, and each row's "id" entry is parsed with Long.valueOf, so a
	 * non-numeric id throws NumberFormatException.
	 */
	private List<V3xOrgDepartment> getExtDepartListByAccountID(long accountID)
			throws BusinessException {
		FlipInfo info = departmentManager.showDepList4Ext(
				new FlipInfo(), new HashMap<String, String>());
		@SuppressWarnings("rawtypes")
		List<Map<String, String>> extDepartList = (List<Map<String, String>>) info
				.getData();
		List<V3xOrgDepartment> source = new ArrayList<V3xOrgDepartment>();
		if (extDepartList != null && extDepartList.size() > 0) {
			V3xOrgDepartment ext_depart = null;
			User user = AppContext.getCurrentUser();
			for (Map<String, String> entry : extDepartList) {
				String ext_departID = entry.get("id");
				ext_depart = orgManager.getDepartmentById(Long
						.valueOf(ext_departID));
				// Internal users see every external department of the requested account, with the
				// localized external label prefixed to the name; setName is called on the object
				// returned by orgManager.
				if (ext_depart != null
						&& ext_depart.getOrgAccountId() == accountID
						&& user.isInternal()) {
					/**
					 * 非外部人员
					 */
					ext_depart.setName("("
							+ ResourceUtil
									.getString("m1.org.externalDepart")
							+ ")" + ext_depart.getName());
					source.add(ext_depart);
					continue;
				}
				/**
				 * 外部人员
				 */
				if (!user.isInternal() && ext_depart != null
						&& ext_depart.getId().equals(user.getDepartmentId())) {
					source.add(ext_depart);
				}
			}
		}
		// The result is sorted here because the rows arrive in departmentManager's order.
		Collections.sort(source, CompareSortEntity.getInstance());
		return source;
	}

	/**
	 * Drops every department whose getIsInternal is false, in place, so the list must support
	 * Iterator.remove. A null or empty list is left alone.
	 */
	private void removeExternalDepart(List<V3xOrgDepartment> departList) {
		if (departList != null && departList.size() > 0) {
			Iterator<V3xOrgDepartment> iter = departList.iterator();
			while (iter.hasNext()) {
				V3xOrgDepartment tempDepart = iter.next();
				if (!tempDepart.getIsInternal()) {
					iter.remove();
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Marks the user's own department with the self-department label and puts it first in the
	 * list. When the requested account is not the user's account, sourceList is returned
	 * untouched.
	 */
	private List<V3xOrgDepartment> setSelfDepart(int from, long accountID,
			List<V3xOrgDepartment> sourceList, V3xOrgAccount account)
			throws BusinessException {
		User user = AppContext.getCurrentUser();
		if (user.getAccountId() != accountID) {
			return sourceList;
		}
		Long departID = user.getDepartmentId();
		V3xOrgDepartment currentDepart = orgManager
				.getDepartmentById(departID);
		Long memberID = user.getId();
		// A concurrent post in this account replaces the primary department. The department of the
		// first post collected from the map values is used, so which post wins depends on the
		// map's iteration order.
		Map<Long, List<MemberPost>> postMapper = orgManager
				.getConcurentPostsByMemberId(accountID, memberID);
		List<MemberPost> secondPostList = null;
		if (postMapper != null) {
			secondPostList = new ArrayList<MemberPost>();
			Collection<List<MemberPost>> memberPostConllection = postMapper
					.values();
			for (List<MemberPost> postList : memberPostConllection) {
				secondPostList.addAll(postList);
			}
		}
		if (secondPostList != null && secondPostList.size() > 0) {
			// 获取兼职所在部门
			MemberPost post = secondPostList.get(0);
			currentDepart = orgManager.getDepartmentById(post.getDepId());
		}
		long currentAccountID = AppContext.currentAccountId();
		// A null department yields an empty path, which cannot equal the account path in the
		// checks below.
		String departPath = currentDepart == null ? "" : currentDepart
				.getParentPath();
		String accountPath = account.getPath();
		List<V3xOrgDepartment> source = new ArrayList<V3xOrgDepartment>();
		// Only codes 100, 102, 103 and 104 keep sourceList. Any other code discards it and returns
		// a fresh internal first-layer list from getIntenalDepart.
		if (from == 104 || from == 100 || 103 == from || 102 == from) {
			// External user: each entry matching the primary or the effective department gets the
			// self-department prefix and is moved ahead of the rest, which keep their order.
			// Example: [D1, D2 (own), D3] becomes [self:D2, D1, D3].
			if (!user.isInternal()) {

				Iterator<V3xOrgDepartment> iter = sourceList.iterator();
				Long tempID = -1l;
				while (iter.hasNext()) {
					V3xOrgDepartment tempDepart = iter.next();
					tempID = tempDepart.getId();
					if (departID.equals(tempDepart.getId())
							|| tempID.equals(currentDepart.getId())) {
						tempDepart.setName(ResourceUtil
								.getString("m1.org.selfdepartment")
								+ ":" + tempDepart.getName());
						iter.remove();
						source.add(tempDepart);
					}

				}
				source.addAll(sourceList);
				return source;
			} else {
				// Internal non-administrator whose session account is accountID and whose
				// effective department hangs directly under the account (its parent path equals
				// the account path). That department is already in the first layer, so it is
				// renamed and moved to the front instead of being added.
				if (!user.isAdministrator() && sourceList != null
						&& currentAccountID == accountID
						&& departPath.equals(accountPath)) {
					/**
					 * 非外部人员
					 */
					Iterator<V3xOrgDepartment> iter = sourceList.iterator();
					while (iter.hasNext()) {
						V3xOrgDepartment tempDepart = iter.next();
						if (departID.equals(tempDepart.getId())
								|| tempDepart.getId().equals(
										currentDepart.getId())) {
							tempDepart.setName(ResourceUtil
									.getString("m1.org.selfdepartment")
									+ ":" + tempDepart.getName());
							iter.remove();
							source.add(tempDepart);
						}

					}
					source.addAll(sourceList);
					return source;
				} else {
					// Deeper department: it is not in the first layer, so it is renamed and
					// prepended, with sourceList following unchanged. Administrators, or a session
					// account other than accountID, get sourceList as it is.
					if (!user.isAdministrator() && sourceList != null
							&& currentAccountID == accountID) {
						currentDepart.setName(ResourceUtil
								.getString("m1.org.selfdepartment")
								+ ":" + currentDepart.getName());
						source.add(currentDepart);
						source.addAll(sourceList);
					} else {
						if (sourceList != null) {
							source.addAll(sourceList);
						}
					}
				}
			}
		} else {
			// For these codes, the work-scope departments that getDepartList4Product added to
			// sourceList are replaced by a plain internal first-layer list.
			source = getIntenalDepart(accountID, true);

		}
		return source;
	}

	/**
	 * Collects the departments, in the given account, of external members inside the user's work
	 * scope, each name prefixed with the external label. The HashSet drops repeats according to
	 * V3xOrgDepartment's equals. Because the set's order is unspecified, the result is sorted at
	 * the end.
	 */
	private List<V3xOrgDepartment> getMemberWorkScopeForExternal(User user,
			long currentAccountId) throws BusinessException {
		List<V3xOrgMember> extarnalForCurrentUser = orgManager
				.getMemberWorkScopeForExternal(user.getId(), false);
		List<V3xOrgDepartment> returnList = new ArrayList<V3xOrgDepartment>();
		Set<V3xOrgDepartment> getExtDepartSet = new HashSet<V3xOrgDepartment>();
		if (extarnalForCurrentUser != null && extarnalForCurrentUser.size() > 0) {
			for (V3xOrgMember ext : extarnalForCurrentUser) {
				if (!ext.getIsInternal()
						&& !ext.getId().equals(user.getDepartmentId())
						&& ext.getOrgAccountId() == currentAccountId) {
					// 组合名称
					V3xOrgDepartment depart = orgManager
							.getDepartmentById(ext.getOrgDepartmentId());
					if (depart != null) {
						depart.setName("("
								+ ResourceUtil
										.getString("m1.org.externalDepart")
								+ ")" + depart.getName());
						getExtDepartSet.add(depart);
					}
				}
			}
		}

		if (getExtDepartSet.size() > 0) {
			for (V3xOrgDepartment department : getExtDepartSet) {
				returnList.add(department);
			}
		}
		Collections.sort(returnList, CompareSortEntity.getInstance());
		return returnList;
	}

	/**
	 * Returns the account's child departments with external ones removed and the rest sorted;
	 * firtLayer is passed straight to getChildDeptsByAccountId. The list returned by orgManager is
	 * modified in place.
	 */
	private List<V3xOrgDepartment> getIntenalDepart(long accountID,
			boolean firtLayer) throws BusinessException {
		List<V3xOrgDepartment> source = orgManager.getChildDeptsByAccountId(
				accountID, firtLayer);
		removeExternalDepart(source);
		Collections.sort(source, CompareSortEntity.getInstance());
		return source;
	}

	/**
	 * Entry point for code 104; an unknown account gives an empty page. The size argument is not
	 * read: the page length handed to getPageResult is the full list size, and total is the full
	 * count.
	 */
	public MPageData<MChooseOrg> getFirstLayerDepByAccountID(long accountID,
			int startIndex, int size) throws BusinessException {
		V3xOrgAccount account = orgManager.getAccountById(accountID);
		if (null == account) {
			return MPageUtils.convert2PageObj(new ArrayList<MChooseOrg>(), 0);
		}
		int from = 104;
		List<V3xOrgDepartment> source = getDepartList4Product(accountID, from,
				account);
		List<MChooseOrg> tmpList = choosePersonUtils.convertDepartmentList(
				from, -1L, source, true, getTopFlag(accountID), accountID);
		List<MChooseOrg> dataList = MPageUtils.getPageResult(tmpList,
				startIndex, tmpList.size());
		return MPageUtils.convert2PageObj(dataList, tmpList.size());
	}

	/**
	 * Same flow as getFirstLayerDepByAccountID but with code 100, which changes how
	 * getDepartList4Product, setSelfDepart and the converter treat the list.
	 */
	private MPageData<MChooseOrg> getFirstDepListInAddressBook(long accountID,
			int startIndex, int size) throws BusinessException {
		V3xOrgAccount account = orgManager.getAccountById(accountID);
		if (null == account) {
			return MPageUtils.convert2PageObj(new ArrayList<MChooseOrg>(), 0);
		}
		int from = 100;
		List<V3xOrgDepartment> source = getDepartList4Product(accountID, from,
				account);
		List<MChooseOrg> tmpList = choosePersonUtils.convertDepartmentList(
				from, -1L, source, true, getTopFlag(accountID), accountID);
		List<MChooseOrg> dataList = MPageUtils.getPageResult(tmpList,
				startIndex, tmpList.size());
		return MPageUtils.convert2PageObj(dataList, tmpList.size());
	}

	/**
	 * Appends to source, in place, the departments covered by an external user's work scope, and
	 * returns that same list, so a caller may ignore the return value. Department entries are
	 * added as they come. A member entry adds the member's department in accountID; for a member
	 * of another account, it adds the department of the first concurrent post in accountID. A
	 * member with no such post adds nothing.
	 */
	private List<V3xOrgDepartment> workScopeInMember(List<V3xOrgEntity> extWorks,
			List<V3xOrgDepartment> source, long accountID)
			throws BusinessException {
		Set<V3xOrgDepartment> set = new HashSet<V3xOrgDepartment>();
		for (V3xOrgEntity entity : extWorks) {
			String entityTypes = OrgHelper.getEntityTypeByClassSimpleName(entity
					.getClass().getSimpleName());
			if ("Department".equals(entityTypes)){
				source.add(orgManager.getDepartmentById(entity.getId()));
				continue ;
			}
			V3xOrgMember tmep = orgManager.getMemberById(entity.getId()) ;
			long aid = tmep.getOrgAccountId() ;
			if(accountID != aid){
				List<MemberPost> concurrentList = tmep.getConcurrent_post() ;
				for(MemberPost mp : concurrentList){
					if(mp.getOrgAccountId().longValue() == accountID){
						set.add(orgManager.getDepartmentById(mp.getDepId()));
						break;
					}
				}
			}else{
				set.add(orgManager.getDepartmentById(tmep.getOrgDepartmentId())) ;
			}
		}
		// Member-derived departments pass through the set first, so two members of one department
		// add it once. The set's order is unspecified, and no sort happens here.
		Iterator<V3xOrgDepartment> iter = set.iterator() ;
		while(iter.hasNext()){
			source.add(iter.next()) ;
		}
		return source;
	}

	/**
	 * Builds the first-layer department list for a product code. Internal users, and anyone using
	 * code 103, start from internal departments; external users start from their work scope.
	 * setSelfDepart then runs on either result.
	 */
	private List<V3xOrgDepartment> getDepartList4Product(long accountID,
			int from, V3xOrgAccount account) throws BusinessException {
		List<V3xOrgDepartment> source = null;
		User user = AppContext.getCurrentUser();
		if (user.isInternal() || from == 103) {
			source = getIntenalDepart(accountID, true);
			// External departments from the user's work scope are added only when the user is
			// browsing their own account.
			if (user.getAccountId() == accountID) {
				source.addAll(getMemberWorkScopeForExternal(user, accountID));
			}
			source = setSelfDepart(from, accountID, source, account);
		} else {
			// 获取外部人员的授权范围
			List<V3xOrgEntity> extWorks = orgManager
					.getExternalMemberWorkScope(user.getId(), false);
			// Only the first scope entity's type is checked. An Account entry there means
			// account-wide access; an empty scope takes the else branch.
			String entityType = extWorks.isEmpty() ? null : OrgHelper
					.getEntityTypeByClassSimpleName(extWorks.get(0).getClass()
							.getSimpleName());
			if ("Account".equals(entityType)) {
				// 把单位下的部门取出来
				source = getIntenalDepart(accountID, true);
				source.addAll(getExtDepartListByAccountID(accountID));
			} else {
				source = new ArrayList<V3xOrgDepartment>();
				// 把登陆人员所在部门添加进去
				source.add(orgManager.getDepartmentById(AppContext
						.getCurrentUser().getDepartmentId()));
				// The user's own department goes in first. workScopeInMember then appends the
				// scope departments to the same list in place.
				workScopeInMember(extWorks, source, accountID);
			}
			// 设定自己部门的显示
			source = setSelfDepart(from, accountID, source, account);
		}
		return source;
	}

	/**
	 * Lists one department's child departments followed by its members, as a page.
	 * includeCurrentDepart marks a first-layer view and reserves one extra slot on the first page.
	 * isFirstLayer is cleared for any page after the first.
	 */
	public MPageData<MChooseOrg> getOrgByParentID(int from, long accountID,
			long parentID, boolean isFirstLayer, int startIndex, int size)
			throws BusinessException {
		boolean includeCurrentDepart = isFirstLayer;
		if (startIndex > 0) {
			isFirstLayer = false;
		}
		V3xOrgAccount account = orgManager.getAccountById(accountID);
		V3xOrgDepartment depart = orgManager.getDepartmentById(parentID);
		String parentPath = depart.getPath();
		// A department whose path equals the account path is treated as first-layer even when the
		// caller passed false.
		if (parentPath != null && parentPath.equals(account.getPath())) {
			includeCurrentDepart = true;
		}
		// Later pages shift back by one to make up for the extra entry on page one. Example:
		// startIndex 20 becomes 19.
		if (startIndex > 0 && includeCurrentDepart) {
			startIndex--;
		}

		User use = AppContext.getCurrentUser();
		/**
		 * 取二级部门
		 */
		List<V3xOrgDepartment> childrenDepartmentList = orgManager
				.getChildDepartments(parentID, true);
		/**
		 * 取部门下的人员
		 */
		List<V3xOrgMember> memberList = null;
		// Codes 100 and 103 take every department member; other codes restrict the list to members
		// the user may see by level.
		if (from == 100 || from == 103) {
			memberList = orgManager.getMembersByDepartment(parentID, true);
		} else {
			/**
			 * 按级别范围取部门人员
			 */
			memberList = orgManager.getMembersByDeptIdWithCheckLevelScope(
					use.getId(), parentID);
		}

		/**
		 * 当人员为外部人员
		 */
		if (!use.isInternal() && use.getDepartmentId() != parentID) {
			// External user browsing a department other than their own. A Member scope entry hides
			// all child departments and keeps only scoped members that sit in parentID, either
			// directly or through a concurrent post in accountID. A Department entry restores the
			// full child list, clears scopeFlag so the earlier member list stands, and stops the
			// scan.
			List<V3xOrgMember> externalMembers = new ArrayList<V3xOrgMember>();
			boolean scopeFlag = false;
			List<V3xOrgEntity> workScope = orgManager
					.getExternalMemberWorkScope(use.getId(), false);
			for (V3xOrgEntity entity : workScope) {
				String entityType = OrgHelper
						.getEntityTypeByClassSimpleName(entity.getClass()
								.getSimpleName());
				if ("Member".equals(entityType)) {
					childrenDepartmentList = null;
					V3xOrgMember externalMember = orgManager
							.getMemberById(entity.getId());
					if (externalMember.getOrgAccountId() == accountID) {
						if (externalMember.getOrgDepartmentId() == parentID) {
							externalMembers.add(externalMember);
							scopeFlag = true;
							isFirstLayer = false;
						}
					} else {
						MemberPost memberPost = checkcorrentMember(
								externalMember, accountID);
						if (null != memberPost
								&& memberPost.getDepId() == parentID) {
							externalMembers.add(externalMember);
							scopeFlag = true;
							isFirstLayer = false;
						}
					}
				} else if ("Department".equals(entityType)) {
					List<V3xOrgDepartment> copyChildrenDepartmentList = new ArrayList<V3xOrgDepartment>(
							orgManager.getChildDepartments(parentID, true));
					scopeFlag = false;
					/**
					 * 按部门授权时保留全部子部门与部门人员
					 */
					childrenDepartmentList = copyChildrenDepartmentList;
					break;
				}
			}

			// scopeFlag is true only when a Member entry matched and no later Department entry
			// reset it. If no member matched, the member list fetched earlier is kept even though
			// the children were dropped.
			if (scopeFlag) {
				memberList = externalMembers;
			}

		} else if (use.isInternal() && !depart.getIsInternal()) {
			// Internal user opening an external department: only the external members from the
			// user's own work scope who sit in that department are listed.
			memberList = new ArrayList<V3xOrgMember>();
			List<V3xOrgMember> extMembers = orgManager
					.getMemberWorkScopeForExternal(use.getId(), false);
			for (V3xOrgMember member : extMembers) {
				if (member.getOrgDepartmentId() == parentID) {
					memberList.add(member);
				}
			}
		}
		/**
		 * 获取设置到通迅录下的人员 only for addressBook
		 */
		if (from == 100 && depart.getIsInternal()) {
			// Code 100 on an internal department narrows the members to those the address book
			// settings expose for this account.
			memberList = MChoosePersonUtils.listDeptMembersInAddressBook(
					parentID, accountID, memberList);
		}
		// Total counts child departments plus members. When that sum exceeds 20 on a first-layer
		// view outside code 100, one more is added for the extra entry. Example: 5 children and 18
		// members give 23, which becomes 24.
		int total = 0;
		if (childrenDepartmentList != null) {
			total += childrenDepartmentList.size();
		}
		if (memberList != null) {
			total += memberList.size();
			//部门人员超过20，加上查询按钮
			if (total > 20 && from != 100 && includeCurrentDepart) {
				total += 1;
			}
		}
		// Only the children are sorted here; members keep the order that orgManager or the filters
		// above produced.
		if (childrenDepartmentList != null) {
			Collections.sort(childrenDepartmentList,
					CompareSortEntity.getInstance());
		}

		List<MChooseOrg> dataList = choosePersonUtils
				.convertDeparmentAndMemberList(from, childrenDepartmentList,
						memberList, parentID, accountID, isFirstLayer,
						startIndex, size);

		return MPageUtils.convert2PageObj(dataList, total);
	}

	/**
	 * Lists the accounts the user can reach, converted with code 104 whatever code the caller
	 * uses. When the org.isGroupVer property is "true", sortOrg reorders the rows. An external
	 * user sees only their own account if it is among the rows; otherwise the full list stays. The
	 * size argument is not read; the page length passed is the list size.
	 */
	public MPageData<MChooseOrg> getAccountList(boolean needLevelScopeCtrl,
			int startIndex, int size) throws BusinessException {
		long memberID = AppContext.getCurrentUser().getId();
		int from = 104;
		List<V3xOrgAccount> sourceList = orgManager.accessableAccounts(memberID);
		Collections.sort(sourceList, CompareSortEntity.getInstance());
		List<MChooseOrg> tmpList = choosePersonUtils.convertAccountList(from,
				sourceList, needLevelScopeCtrl);
		User user = AppContext.getCurrentUser();
		if ("true".equals(SystemProperties.getInstance().getProperty(
				"org.isGroupVer"))) {
			tmpList = choosePersonUtils.sortOrg(tmpList);
		}
		List<MChooseOrg> dataList;
		if (!user.isInternal()) {
			long currentAccountID = user.getAccountId();
			for (MChooseOrg org : tmpList) {
				if (currentAccountID == org.getAccountID()) {
					tmpList = new ArrayList<MChooseOrg>(1);
					tmpList.add(org);
					break;
				}
			}
		}
		dataList = MPageUtils.getPageResult(tmpList, startIndex, tmpList.size());
		return MPageUtils.convert2PageObj(dataList, tmpList.size());
	}

	/**
	 * 获取单位或部门列表
	 */
	public MPageData<MChooseOrg> getDeparmentList(long accountID, long parentID,
			boolean isAccount, int startIndex, int size)
			throws BusinessException {
		// With isAccount, the account's internal first-layer departments are converted first and
		// then paged. Otherwise, the children of an enabled department in the same account are
		// paged first and then converted. In both cases total is the unpaged count. A missing
		// account, or a department that is disabled or belongs to another account, gives an empty
		// page.
		int from = 103;
		MPageData<MChooseOrg> result = null;
		if (isAccount) {
			V3xOrgAccount account = orgManager.getAccountById(accountID);
			if (null != account) {
				List<V3xOrgDepartment> sourceList = orgManager
						.getChildDeptsByAccountId(accountID, true);
				List<V3xOrgDepartment> filterExtDepart = new ArrayList<V3xOrgDepartment>();
				for (V3xOrgDepartment department : sourceList) {
					if (department.getIsInternal() == true) {
						filterExtDepart.add(department);
					}
				}
				Collections.sort(filterExtDepart,
						CompareSortEntity.getInstance());
				List<MChooseOrg> tmpList = choosePersonUtils
						.convertDepartmentList(from, -1L, filterExtDepart,
								false, getTopFlag(accountID), accountID);
				List<MChooseOrg> dataList = MPageUtils.getPageResult(tmpList,
						startIndex, size);
				result = MPageUtils.convert2PageObj(dataList, tmpList.size());
			} else {
				result = MPageUtils.convert2PageObj(new ArrayList<MChooseOrg>(),
						0);
			}
		} else {
			V3xOrgDepartment orgDepart = orgManager.getDepartmentById(parentID);
			if (orgDepart != null && orgDepart.getEnabled()
					&& orgDepart.getOrgAccountId() == accountID) {
				List<V3xOrgDepartment> sourceList = orgManager
						.getChildDepartments(parentID, true);
				Collections.sort(sourceList, CompareSortEntity.getInstance());
				List<V3xOrgDepartment> tmpList = MPageUtils.getPageResult(
						sourceList, startIndex, size);
				List<MChooseOrg> dataList = choosePersonUtils
						.convertDepartmentList(from, parentID, tmpList, true,
								false, accountID);
				result = MPageUtils.convert2PageObj(dataList, sourceList.size());
			} else {
				result = MPageUtils.convert2PageObj(new ArrayList<MChooseOrg>(),
						0);
			}
		}
		return result;
	}

	public MPageData<MChooseOrg> getPostList(long accountID, int startIndex,
			int size) throws BusinessException {
		// Pages the raw posts before converting, so only the visible page is converted, while
		// total is the full count.
		List<V3xOrgPost> sourceList = orgManager.getAllPosts(accountID);
		List<V3xOrgPost> tmpList = MPageUtils.getPageResult(sourceList,
				startIndex, size);
		List<MChooseOrg> dataList = choosePersonUtils.convertPostList(tmpList);
		return MPageUtils.convert2PageObj(dataList, sourceList.size());
	}

	public MPageData<MChooseOrg> getLevelList(long accountID, int startIndex,
			int size) throws BusinessException {
		// Same paging as getPostList, applied to levels.
		List<V3xOrgLevel> sourceList = orgManager.getAllLevels(accountID);
		List<V3xOrgLevel> tmpList = MPageUtils.getPageResult(sourceList,
				startIndex, size);
		List<MChooseOrg> dataList = choosePersonUtils.convertLevelList(tmpList);
		return MPageUtils.convert2PageObj(dataList, sourceList.size());
	}

	/**
	 * 获取单位内所有人员，并过滤出名称包含关键字的人员。
	 * 
	 * @param accountID
	 * @param name
	 * @param startIndex
	 * @param size
	 * @return
	 * @throws BusinessException
	 */
	public MPageData<MChooseOrg> searchMembersByName(int from, long accountID,
			String name, int startIndex, int size) throws BusinessException {
		// Matches are collected into sourceList, then paged and converted; internal and external
		// users take different paths. Matching is a case-sensitive substring test with indexOf, so
		// an empty name matches every member.
		MPageData<MChooseOrg> result = null;
		List<V3xOrgMember> sourceList = new ArrayList<V3xOrgMember>();
		List<V3xOrgMember> memberList = orgManager
				.getAllMembers(accountID);
		if (null != memberList && !memberList.isEmpty()) {
			User user = AppContext.getCurrentUser();
			V3xOrgMember curMem = orgManager.getMemberById(user
					.getId());
			AddressBookSet set = addressBookManager
					.getAddressbookSetByAccountId(accountID);
			if (user.isInternal()) {
				for (V3xOrgMember member : memberList) {
					// Codes other than 100 require a department and a valid member. Code 103 skips
					// the level check; the other codes need OrgHelper.checkLevelScope to pass
					// between the user and the member in accountID.
					if (from != 100) {
						if (member.getOrgDepartmentId() != null
								&& member.isValid()
								&& member.getName().indexOf(name) != -1) {
							if (from != 103
									&& OrgHelper.checkLevelScope(
											user.getId(), accountID,
											member.getId(), accountID)) {
								sourceList.add(member);
							} else if (from == 103) {
								sourceList.add(member);
							}
						}
					} else {
						// Code 100 checks visibility against the account's address book settings
						// instead of the org level rules.
						if (member.getOrgDepartmentId() != null
								&& member.isValid()
								&& member.getName().indexOf(name) != -1
								&& addressBookManager.checkLevelScope(curMem,
										member, accountID, set)) {
							sourceList.add(member);
						}
					}
				}
				Collections.sort(sourceList, CompareSortEntity.getInstance());
				// External members from the user's work scope are appended after the sorted
				// internal matches, and only when accountID is the login account and the code is
				// not 102. They are sorted among themselves.
				if (user.getLoginAccount() == accountID && from != 102) {
					/**
					 * 获取外部人员的考虑
					 */
					List<V3xOrgMember> extMemberList = orgManager
							.getMemberWorkScopeForExternal(user.getId(), false);
					List<V3xOrgMember> extList = new ArrayList<V3xOrgMember>(0);
					if (null != extMemberList && !extMemberList.isEmpty()) {
						extList = checkExtMembersList(from, extMemberList,
								name);
					}
					Collections.sort(extList, CompareSortEntity.getInstance());
					sourceList.addAll(extList);
				}
			} else {
				/**
				 * 获取外部人员与人员相符的部门，并查询相符的人员
				 */
				List<V3xOrgMember> workScopeList = checkInternalMembersList(
						accountID, name);
				// External user: matches from their work scope come first, then the matching valid
				// external members of their own department, with each group sorted separately.
				List<V3xOrgMember> extMemberListInCurrentDepart = orgManager
						.getExtMembersByDepartment(user.getDepartmentId(),
								false);
				List<V3xOrgMember> currentDepartList = new LinkedList<V3xOrgMember>();
				for (V3xOrgMember extMember : extMemberListInCurrentDepart) {
					if (extMember.getName().indexOf(name) != -1
							&& extMember.isValid()) {
						currentDepartList.add(extMember);
					}
				}
				Collections.sort(workScopeList, CompareSortEntity.getInstance());
				Collections.sort(currentDepartList,
						CompareSortEntity.getInstance());
				sourceList.addAll(workScopeList);
				sourceList.addAll(currentDepartList);
			}
		}
		if (null != sourceList && !sourceList.isEmpty()) {
			List<V3xOrgMember> tmpList = MPageUtils.getPageResult(sourceList,
					startIndex, size);
			List<MChooseOrg> dataList = null;
			// Code 100 uses the address book search conversion and codes 101 to 104 share
			// convertMemberList; any other code leaves dataList null.
			switch (from) {
			case 100:
				dataList = choosePersonUtils.convertMembersInAddrSearch(tmpList,
						accountID);
				break;
			case 101:
			case 102:
			case 103:
			case 104:
				dataList = choosePersonUtils.convertMemberList(from, tmpList,
						-1L, accountID);
				break;
			}
			return MPageUtils.convert2PageObj(dataList, sourceList.size());
		} else {
			// No matches: the result has an empty data list and total is left unset.
			result = new MPageData<MChooseOrg>();
			result.setDataList(new ArrayList<MChooseOrg>(0));
			return result;
		}
	}

	/**
	 * 该函数作用是在外部人员的授权范围内查找名称包含name的人员.
	 * 
	 * @param accountID
	 * @param name
	 * @return
	 * @throws BusinessException
	 */
	private List<V3xOrgMember> checkInternalMembersList(long accountID,
			String name) throws BusinessException {
		List<V3xOrgMember> result = new LinkedList<V3xOrgMember>();
		/**
		 * 获取到外部人员被授权的部门与人员
		 */
		List<V3xOrgEntity> entityList = orgManager.getExternalMemberWorkScope(
				AppContext.getCurrentUser().getId(), false);
		String entityType;
		// Scope entries are handled by type. An Account entry adds every valid matching member of
		// accountID and ends the scan. A Department entry adds the matching valid members of that
		// department. Any other type is looked up as a single member.
		for (V3xOrgEntity entity : entityList) {
			entityType = OrgHelper.getEntityTypeByClassSimpleName(entity
					.getClass().getSimpleName());
			if ("Account".equals(entityType)) {
				/**
				 * 有单位的授权
				 */
				List<V3xOrgMember> allMembers = orgManager
						.getAllMembers(accountID);
				if (null != allMembers && !allMembers.isEmpty()) {
					for (V3xOrgMember member : allMembers) {
						if (member.getName().indexOf(name) != -1
								&& member.isValid()) {
							result.add(member);
						}
					}
					// Once an Account entry is seen, no later entries are read, even when its
					// member list is empty.
					break;
				} else {
					break;
				}
			} else if ("Department".equals(entityType)) {
				/**
				 * 有部门的授权
				 */
				List<V3xOrgMember> departMemberList = orgManager
						.getMembersByDepartment(entity.getId(), false);
				if (null != departMemberList && !departMemberList.isEmpty()) {
					for (V3xOrgMember member : departMemberList) {
						if (member.getName().indexOf(name) != -1
								&& member.isValid()) {
							result.add(member);
						}
					}
				}
			} else {
				/**
				 * 有人员的授权。
				 */
				V3xOrgMember member = orgManager
						.getMemberById(entity.getId());
				if (member.getName().indexOf(name) != -1 && member.isValid()) {
					result.add(member);
				}
			}
		}
		return result;
	}

	/**
	 * 对外部人员进行姓名过滤
	 * 
	 * @param from
	 * @param extMemberList
	 * @param name
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings("unused")
	private List<V3xOrgMember> checkExtMembersList(int from,
			List<V3xOrgMember> extMemberList, String name)
			throws BusinessException {
		// Keeps valid, non-internal members whose name contains the text, in input order.
		List<V3xOrgMember> result = new LinkedList<V3xOrgMember>();
		for (V3xOrgMember extMember : extMemberList) {
			if (extMember.isValid() && !extMember.getIsInternal()) {
				if (extMember.getName().indexOf(name) != -1) {
					result.add(extMember);
				}
			}
		}
		return result;
	}

	/**
	 * 获取兼职
	 * 
	 * @param externalMember
	 * @param accountID
	 * @return
	 */
	private MemberPost checkcorrentMember(V3xOrgMember externalMember,
			long accountID) {
		// Returns the first concurrent post in accountID, or null when there is none. The Long
		// account ID is unboxed for the comparison.
		List<MemberPost> postList = externalMember.getConcurrent_post();
		for (MemberPost mp : postList) {
			if (mp.getOrgAccountId() == accountID) {
				return mp;
			}
		}
		return null;
	}

	/**
	 * 获取单个团队中的人员
	 * 
	 * @param teamID
	 * @param startIndex
	 * @param size
	 * @return
	 */
	private MPageData<MChooseOrg> getprivateTeamMembers(long teamID,
			int startIndex, int size) {
		// Total is the full team size, taken before paging. A null member list gives total 0 and
		// an empty data list.
		MPageData<MChooseOrg> result = new MPageData<MChooseOrg>();
		List<AddressBookMember> members = addressBookManager
				.getMembersByTeamId(teamID);
		result.setTotal((members != null ? members.size() : 0));
		members = MPageUtils.getPageResult(members, startIndex, size);
		List<MChooseOrg> chooseMember = new ArrayList<MChooseOrg>();
		if (null != members && members.size() > 0) {
			chooseMember = MChoosePersonUtils
					.convertAddressMembersList(members);
		}
		result.setDataList(chooseMember);
		return result;
	}

	/**
	 * 通过组ID获取组内的人员
	 */
	public MPageData<MChooseOrg> getMembersByTeamId(int teamType, long teamID,
			int startIndex, int size) throws BusinessException {
		// Only team type 3 reads data, from the private teams. Types 1 and 2, and any other type,
		// give an empty list with total unset.
		MPageData<MChooseOrg> result = new MPageData<MChooseOrg>();
		switch (teamType) {
		case 1:
		case 2:
			result.setDataList(new ArrayList<MChooseOrg>(0));
			break;
		case 3:
			result = getprivateTeamMembers(teamID, startIndex, size);
			break;
		default:
			result.setDataList(new ArrayList<MChooseOrg>(0));
			break;
		}
		return result;
	}

	/**
	 * Builds the private team page with a leading pseudo team for uncategorized contacts. It has
	 * unit ID -1 and row type 9, and its size is counted through getMembersByTeamId(-1).
	 */
	private MPageData<MChooseOrg> gerPrivateTeamList(int startIndex, int size) {
		MPageData<MChooseOrg> result = new MPageData<MChooseOrg>();
		User user = AppContext.getCurrentUser();
		long userId = user.getId();
		List<MChooseOrg> resultList = new ArrayList<MChooseOrg>();
		MChooseOrg mAddressBookTeam = null;
		// 未分类联系人
		MChooseUnit noTeam = new MChooseUnit();
		noTeam.setName(ResourceUtil.getString("m1.address.uncategoryperson"));
		noTeam.setUnitID(-1L);
		mAddressBookTeam = new MChooseOrg();
		List<AddressBookMember> noTeamMemberList = addressBookManager
				.getMembersByTeamId(noTeam.getUnitID());
		if (null == noTeamMemberList) {
			noTeamMemberList = new ArrayList<AddressBookMember>(0);
		}
		noTeam.setAmount(noTeamMemberList.size());
		mAddressBookTeam.setType(9);
		mAddressBookTeam.setOrgUnit(noTeam);
		// 组
		List<AddressBookTeam> teamList = addressBookManager
				.getTeamsByCreatorId(userId);
		// Total counts the pseudo team plus every real team.
		result.setTotal(1 + (teamList == null ? 0 : teamList.size()));
		// Because & binds tighter than |, the test reads startIndex == -1 || (startIndex == 0 &&
		// size != -1), with both operands evaluated. On that first page the pseudo team takes one
		// slot, so size-1 teams are requested. Later pages move startIndex back by one. Example:
		// startIndex 0 with size 20 requests 19 teams from index 0, and startIndex 20 then
		// requests from index 19.
		if (startIndex == -1 | startIndex == 0 & size != -1) {
			resultList.add(mAddressBookTeam);
			teamList = MPageUtils.getPageResult(teamList, startIndex, size > 1 ? size - 1 : 0);
		} else {
			teamList = MPageUtils.getPageResult(teamList, startIndex - 1, size);
		}

		mAddressBookTeam = null;
		List<AddressBookMember> membersList = null;
		if (null != teamList && !teamList.isEmpty()) {
			for (AddressBookTeam team : teamList) {
				membersList = addressBookManager.getMembersByTeamId(team.getId());
				if (null == membersList) {
					membersList = new ArrayList<AddressBookMember>(0);
				}
				mAddressBookTeam = MChoosePersonUtils.convertTeam(team, membersList.size());
				resultList.add(mAddressBookTeam);
			}
		}
		result.setDataList(resultList);
		return result;
	}

	/**
	 * 取通信录组内分组
	 */
	public MPageData<MChooseOrg> getTeamList(int teamType, int startIndex,
			int size) {
		// As in getMembersByTeamId, only team type 3 yields rows.
		MPageData<MChooseOrg> result = new MPageData<MChooseOrg>();
		switch (teamType) {
		case 1:
		case 2:
			result.setDataList(new ArrayList<MChooseOrg>(0));
			break;
		case 3:
			result = gerPrivateTeamList(startIndex, size);
			break;
		default:
			result.setDataList(new ArrayList<MChooseOrg>(0));
			break;
		}
		return result;
	}

	/**
	 * 根据人员ID获取人员的信息
	 */
	public MChooseOrg getMembersById(long memberID, long accountID)
			throws BusinessException {
		// Starts from an empty type-5 row, so a missing member or account still returns an object.
		// accountID -1 means the member's own account is used, both for the lookup and for the
		// conversion.
		MChooseOrg chooseOrg = new MChooseOrg();
		chooseOrg.setType(5);
		chooseOrg.setPersonInfo(new MChooseMember());
		V3xOrgAccount orgAccount = null;
		V3xOrgMember member = orgManager.getMemberById(memberID);
		if (accountID != -1) {
			orgAccount = orgManager.getAccountById(accountID);
		} else if (member != null) {
			orgAccount = orgManager
					.getAccountById(member.getOrgAccountId());
		}
		if (member != null && orgAccount != null) {
			accountID = accountID == -1 ? member.getOrgAccountId() : accountID;
			chooseOrg = choosePersonUtils.converMemberInAddrSearch(member,
					accountID);
		}
		return chooseOrg;
	}

	public MPageData<MChooseOrg> searchMemberInTeam(int teamType,
			String searchCondition, int startIndex, int size) {
		// Only team type 3 searches. It scans every contact the current user created and matches
		// by name substring, keeping all contacts when the condition is blank.
		MPageData<MChooseOrg> resultPage = new MPageData<MChooseOrg>();
		List<MChooseOrg> resultList = new ArrayList<MChooseOrg>(0);
		switch (teamType) {
		case 1:
		case 2:
			break;
		case 3:
			List<AddressBookMember> memberList = addressBookManager
					.getMembersByCreatorId(AppContext.currentUserId());
			if (null != memberList && memberList.size() > 0) {
				List<AddressBookMember> filterMember = new ArrayList<AddressBookMember>();
				if (null != searchCondition
						&& !Strings.isBlank(searchCondition)) {
					for (AddressBookMember addressMember : memberList) {
						if (addressMember.getName().indexOf(searchCondition) != -1) {
							filterMember.add(addressMember);
						}
					}
				} else {
					filterMember.addAll(memberList);
				}
				// Total is the filtered count, and both subList bounds are clamped to it. Example:
				// 5 matches with startIndex 10 and size 20 give subList(5, 5), an empty page.
				int listSize = filterMember.size();
				resultPage.setTotal(listSize);
				filterMember = filterMember
						.subList(
								listSize < startIndex ? listSize : startIndex,
								listSize < startIndex + size ? listSize
										: startIndex + size);
				resultList = MChoosePersonUtils
						.convertAddressMembersList(filterMember);
			}
			break;
		}
		resultPage.setDataList(resultList);
		return resultPage;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	/**
	 * choosePersonUtils is created only here and only on the first call. This setter must
	 * therefore run before any converting method, and a later call with another orgManager keeps
	 * the first converter.
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
		if (choosePersonUtils == null) {
			choosePersonUtils = new MChoosePersonUtils(orgManager);
		}
	}

	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

	public AddressBookManager getAddressBookManager() {
		return addressBookManager;
	}

	public void setAddressBookManager(AddressBookManager addressBookManager) {
		this.addressBookManager = addressBookManager;
	}

	public DepartmentManager getDepartmentManager() {
		return departmentManager;
	}

	public void setDepartmentManager(DepartmentManager departmentManager) {
		this.departmentManager = departmentManager;
	}

	/**
	 * Reads from (default 100), accountID, Number as the start index (default 0) and size (default
	 * 20), then dispatches by code. 101 and 104 share the first-layer path and 100 takes the
	 * address book path. 102 lists internal departments with no self or external handling, 103
	 * goes through getDepartList4Product, and any other code returns null.
	 */
	public MPageData<MChooseOrg> getFirstDepListByAccountID(
			Map<String, Object> params) throws BusinessException {
		int from = ParamUtil.getInt(params, "from", 100);
		long accountID = ParamUtil.getLong(params, "accountID");
		int startIndex = ParamUtil.getInt(params, "Number", 0);
		int size = ParamUtil.getInt(params, "size", 20);
		if (from == 104) {
			return getFirstLayerDepByAccountID(accountID, startIndex, size);
		} else if (from == 100) {
			return getFirstDepListInAddressBook(accountID, startIndex, size);
		} else if (from == 102) {
			List<V3xOrgDepartment> intenalDepList = getIntenalDepart(accountID,
					true);
			List<MChooseOrg> tmpList = choosePersonUtils.convertDepartmentList(
					from, -1L, intenalDepList, true, getTopFlag(accountID),
					accountID);
			List<MChooseOrg> dataList = MPageUtils.getPageResult(tmpList,
					startIndex, tmpList.size());
			return MPageUtils.convert2PageObj(dataList, tmpList.size());
		} else if (from == 103) {
			V3xOrgAccount account = orgManager.getAccountById(accountID);
			if (null == account) {
				return MPageUtils
						.convert2PageObj(new ArrayList<MChooseOrg>(), 0);
			}
			List<V3xOrgDepartment> source = getDepartList4Product(accountID,
					from, account);
			List<MChooseOrg> tmpList = choosePersonUtils.convertDepartmentList(
					from, -1L, source, true, getTopFlag(accountID), accountID);
			List<MChooseOrg> dataList = MPageUtils.getPageResult(tmpList,
					startIndex, tmpList.size());
			return MPageUtils.convert2PageObj(dataList, tmpList.size());
		} else if (from == 101) {
			return getFirstLayerDepByAccountID(accountID, startIndex, size);
		}
		return null;
	}

	public MPageData<MChooseOrg> getAccountListStandard(
			Map<String, Object> params) throws BusinessException {
		// needLevelScopeCtrl defaults to true. A supplied value is turned into text and parsed, so
		// only a case-insensitive "true" keeps it true.
		int from = ParamUtil.getInt(params, "from", 100);
		int startIndex = ParamUtil.getInt(params, "Number", 0);
		int size = ParamUtil.getInt(params, "size", 20);
		Object needLevelScopeCtrlObj = params.get("needLevelScopeCtrl");
		boolean needLevelScopeCtrl = true;
		if (needLevelScopeCtrlObj != null) {
			needLevelScopeCtrl = Boolean.parseBoolean(""
					+ needLevelScopeCtrlObj);
		}
		// Code 103 repeats getAccountList's steps but converts with code 103. Code 100 uses the
		// address book variant, codes 101, 102 and 104 go to getAccountList, and any other code
		// returns null.
		if (from == 103) {
			long memberID = AppContext.getCurrentUser().getId();
			List<V3xOrgAccount> sourceList = orgManager.accessableAccounts(memberID);
			Collections.sort(sourceList, CompareSortEntity.getInstance());
			List<MChooseOrg> tmpList = choosePersonUtils.convertAccountList(
					from, sourceList, needLevelScopeCtrl);
			User user = AppContext.getCurrentUser();
			if ("true".equals(SystemProperties.getInstance().getProperty(
					"org.isGroupVer"))) {
				tmpList = choosePersonUtils.sortOrg(tmpList);
			}
			List<MChooseOrg> dataList;
			if (!user.isInternal()) {
				long currentAccountID = user.getAccountId();
				for (MChooseOrg org : tmpList) {
					if (currentAccountID == org.getAccountID()) {
						tmpList = new ArrayList<MChooseOrg>(1);
						tmpList.add(org);
						break;
					}
				}
			}
			dataList = MPageUtils.getPageResult(tmpList, startIndex, tmpList.size());
			return MPageUtils.convert2PageObj(dataList, tmpList.size());
		} else if (from == 100) {
			return getAccountListFormBook(startIndex, size, needLevelScopeCtrl);
		} else if (from == 102) {
			return getAccountList(needLevelScopeCtrl, startIndex, size);
		} else if (from == 101) {
			return getAccountList(needLevelScopeCtrl, startIndex, size);
		} else if (from == 104) {
			return getAccountList(needLevelScopeCtrl, startIndex, size);
		}
		return null;
	}

	/**
	 * Same steps as getAccountList, but converting with code 100.
	 */
	private MPageData<MChooseOrg> getAccountListFormBook(int startIndex,
			int size, boolean needLevelScopeCtrl) throws BusinessException {
		long memberID = AppContext.getCurrentUser().getId();
		int from = 100;
		List<V3xOrgAccount> sourceList = orgManager
				.accessableAccounts(memberID);
		Collections.sort(sourceList, CompareSortEntity.getInstance());
		List<MChooseOrg> tmpList = choosePersonUtils.convertAccountList(from,
				sourceList, needLevelScopeCtrl);
		User user = AppContext.getCurrentUser();
		if ("true".equals(SystemProperties.getInstance().getProperty(
				"org.isGroupVer"))) {
			tmpList = choosePersonUtils.sortOrg(tmpList);
		}
		List<MChooseOrg> dataList;
		if (!user.isInternal()) {
			long currentAccountID = user.getAccountId();
			for (MChooseOrg org : tmpList) {
				if (currentAccountID == org.getAccountID()) {
					tmpList = new ArrayList<MChooseOrg>(1);
					tmpList.add(org);
					break;
				}
			}
		}
		dataList = MPageUtils.getPageResult(tmpList, startIndex, tmpList.size());
		return MPageUtils.convert2PageObj(dataList, tmpList.size());
	}

	/**
	 * Builds the full contact list: the user's private address book entries first, then every
	 * valid org member that converts to a non-null contact. extend carries the time of this call.
	 * It is kept only on the last page, or when startIndex or size is -1.
	 */
	public MPageData<MMobileContact> getContactPageData(
			Map<String, Object> params) throws BusinessException {
		int startIndex = ParamUtil.getInt(params, "startIndex");
		int size = ParamUtil.getInt(params, "size");
		List<MMobileContact> dataList = new ArrayList<MMobileContact>(200);
		List<V3xOrgMember> orgMemberList = MChoosePersonUtils.getAllMember(orgManager);
		List<AddressBookMember> addressList = addressBookManager
				.getMembersByCreatorId(AppContext.currentUserId());
		String extend = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
		dataList.addAll(MChoosePersonUtils.convertAddressBookListToContactList(
				addressList, null));
		for (V3xOrgMember v3xOrgMember : orgMemberList) {
			if(v3xOrgMember.isValid()) {
				MMobileContact contact = MChoosePersonUtils.convertMemberToContact(
						v3xOrgMember, orgManager);
				if (contact != null) {
					dataList.add(contact);
				}
			}
		}
		int total = dataList.size();
		// An empty list returns total 0 with an empty extend.
		if (CollectionUtils.isEmpty(dataList)) {
			extend = "";
			return MPageUtils.convert2PageObj(new ArrayList<MMobileContact>(), 0,
					extend);
		}
		List<MMobileContact> pageList = MPageUtils.getPageResult(dataList,
				startIndex, size);
		boolean isNotPage = startIndex == -1 || size == -1;
		if (!isNotPage) {
			// Ceiling division gives the page count. Example: 45 contacts with size 20 give
			// (45+19)/20 = 3 pages. startIndex 40 is page 40/20+1 = 3, so extend is kept, while
			// startIndex 0 clears it.
			int totalPageNum = (total + size - 1) / size;
			int currentPageNum = startIndex / size + 1;
			if (totalPageNum != currentPageNum) {
				extend = "";
			}
		}
		return MPageUtils.convert2PageObj(pageList, total, extend);
	}

	/**
	 * Returns only contacts changed after lastTime, which is given as yyyy-MM-dd HH:mm:ss. Private
	 * address book entries come first, then org members, including disabled ones.
	 */
	public MList<MMobileContact> updateMobileContactList(
			Map<String, Object> params) throws BusinessException {
		String lastTime = ParamUtil.getString(params, "lastTime");
		Date lastDate = null;
		MList<MMobileContact> mList = new MList<MMobileContact>();
		List<MMobileContact> resultList = new ArrayList<MMobileContact>();
		try {
			// A parse failure is logged and, like a null result, yields an empty list with no
			// extend.
			lastDate = DateUtil.parse(lastTime, "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			log.error("updateMobileContactList的lastTime is null" + lastDate, e);
		}
		if (lastDate == null) {
			mList.setValue(resultList);
			return mList;
		}
		// Copied into a final local because the anonymous Predicate classes below can capture only
		// final or effectively final variables, and lastDate is reassigned above.
		final Date tempDate = new Date(lastDate.getTime());
		List<V3xOrgMember> orgMemberList = MChoosePersonUtils.getAllMemberIncludeDisable(orgManager,orgManagerDirect);
		List<AddressBookMember> bookList = addressBookManager
				.getMembersByCreatorId(AppContext.currentUserId());
		String extend = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
		List<V3xOrgMember> filterList = new ArrayList<V3xOrgMember>();
		List<AddressBookMember> bookFilterList = new ArrayList<AddressBookMember>();
		// An entry counts as changed when its modified time is after lastTime, or, if it has no
		// modified time, when its creation time is.
		CollectionUtils.select(bookList, new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				if (object instanceof AddressBookMember) {
					AddressBookMember member = (AddressBookMember) object;
					Date updateTime = member.getModifiedTime();
					Date creatTime = member.getCreatedTime();
					if (updateTime != null) {
						return tempDate.before(updateTime);
					} else {
						return tempDate.before(creatTime);
					}
				}
				return false;
			}
		}, bookFilterList);
		resultList.addAll(MChoosePersonUtils
				.convertAddressBookListToContactList(bookFilterList, tempDate));
		
		// The same rule for org members, using their update and create times.
		CollectionUtils.select(orgMemberList, new Predicate() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean evaluate(Object object) {
				if (object instanceof V3xOrgMember) {
					V3xOrgMember member = (V3xOrgMember) object;
					Date updateTime = member.getUpdateTime();
					Date creatTime = member.getCreateTime();
					if (updateTime != null) {
						return tempDate.before(updateTime);
					} else {
						return tempDate.before(creatTime);
					}
				}
				return false;
			}
		}, filterList);
		
		// updateState is set only when both timestamps exist. Created after lastTime gives 0;
		// otherwise, updated after lastTime gives 1; an invalid member gives 2 in either case.
		// Example: a disabled member created before and updated after lastTime yields 2.
		for (V3xOrgMember v3xOrgMember : filterList) {
			MMobileContact contact = MChoosePersonUtils.convertMemberToContact(
					v3xOrgMember, orgManager);
			if (contact != null) {
				Date createDate = v3xOrgMember.getCreateTime();
				Date updateDate = v3xOrgMember.getUpdateTime();
				if (createDate != null && updateDate != null) {
					if (tempDate.before(createDate)) {
						if(!v3xOrgMember.isValid()){
							contact.setUpdateState(2);
						}else{
							contact.setUpdateState(0);
						}						
					} else {
						if (tempDate.before(updateDate)) {
							if(!v3xOrgMember.isValid()){
								contact.setUpdateState(2);
							}else{
								contact.setUpdateState(1);
							}
						}
					}
				}
				resultList.add(contact);
			}
		}
		mList.setValue(resultList);
		mList.setExtend(extend);
		return mList;
	}

	/**
	 * Joins the IDs of the user's private contacts with commas and drops the last comma; no
	 * contacts gives an empty string. Example: IDs 7 and 9 give "7,9".
	 */
	public MString updatePrivateContactList(Map<String, Object> params) {
		MString mString = new MString();
		List<AddressBookMember> bookList = addressBookManager
				.getMembersByCreatorId(AppContext.currentUserId());
		StringBuilder result = new StringBuilder();
		if (CollectionUtils.isNotEmpty(bookList)) {
			for (AddressBookMember addressBookMember : bookList) {
				result.append(addressBookMember.getId()).append(",");
			}
			result.deleteCharAt(result.length() - 1);
		}
		mString.setValue(result.toString());
		return mString;
	}

	/**
	 * Lists the user's private teams, then appends a final entry with ID -1 labelled from the
	 * resource key.
	 */
	public MList<MAddressBookTeam> getAddressBookTeam() throws BusinessException {
		long userId = AppContext.currentUserId();
		List<AddressBookTeam> teamList = addressBookManager
				.getTeamsByCreatorId(userId);
		List<MAddressBookTeam> mTeamList = new ArrayList<MAddressBookTeam>();
		if (CollectionUtils.isNotEmpty(teamList)) {
			for (AddressBookTeam addressBookTeam : teamList) {
				String teamName = addressBookTeam.getName();
				Long teamId = addressBookTeam.getId();
				MAddressBookTeam team = new MAddressBookTeam();
				team.setTeamId(teamId);
				team.setTeamName(teamName);
				mTeamList.add(team);
			}
		}
		MAddressBookTeam team = new MAddressBookTeam();
		team.setTeamId(-1L);
		team.setTeamName(ResourceUtil
				.getString(C_sChoosePerson_AddressBookTeamName));
		mTeamList.add(team);
		MList<MAddressBookTeam> mList = new MList<MAddressBookTeam>();
		mList.setValue(mTeamList);
		return mList;
	}

	/**
	 * Builds a new private contact from params, with "" for each missing text field and category
	 * -1 when teamId is absent. The created and modified times share one Date. Any exception from
	 * addMember is logged and reported as false rather than thrown.
	 */
	public MBoolean saveAddressBookMember(Map<String, Object> params)
			throws BusinessException {
		String name = ParamUtil.getString(params, "name", "");
		String mobilePhone = ParamUtil.getString(params, "mobilePhone", "");
		String companyPhone = ParamUtil.getString(params, "companyPhone", "");
		String familyPhone = ParamUtil.getString(params, "familyPhone", "");
		String fax = ParamUtil.getString(params, "fax", "");
		String email = ParamUtil.getString(params, "email", "");
		Long teamId = ParamUtil.getLong(params, "teamId", -1L);
		AddressBookMember member = new AddressBookMember();
		long userId = AppContext.currentUserId();
		String creatorName = AppContext.currentUserName();
		member.setIdIfNew();
		member.setCategory(teamId);
		member.setCreatorId(userId);
		member.setCreatorName(creatorName);
		member.setMobilePhone(mobilePhone);
		member.setName(name);
		member.setFax(fax);
		member.setFamilyPhone(familyPhone);
		member.setCompanyPhone(companyPhone);
		member.setEmail(email);
		Date date = new Date();
		member.setCreatedTime(date);
		member.setModifiedTime(date);
		String address = ParamUtil.getString(params, "address", "");
		String companyDept = ParamUtil.getString(params, "companyDept", "");
		String postcode = ParamUtil.getString(params, "postcode", "");
		String companyLevel = ParamUtil.getString(params, "companyLevel", "");
		String companyName = ParamUtil.getString(params, "companyName", "");
		String qq = ParamUtil.getString(params, "qq", "");
		String msn = ParamUtil.getString(params, "msn", "");
		String blog = ParamUtil.getString(params, "blog", "");
		String website = ParamUtil.getString(params, "website", "");
		String memo = ParamUtil.getString(params, "memo", "");
		member.setAddress(address);
		member.setCompanyDept(companyDept);
		member.setPostcode(postcode);
		member.setBlog(blog);
		member.setCompanyLevel(companyLevel);
		member.setCompanyName(companyName);
		member.setQq(qq);
		member.setMsn(msn);
		member.setWebsite(website);
		member.setMemo(memo);
		boolean flag = false;
		try {
			addressBookManager.addMember(member);
			flag = true;
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
			flag = false;
		}
		MBoolean mBoolean = new MBoolean();
		mBoolean.setValue(flag);
		return mBoolean;
	}
	
	/**
	 * Reads the user's recent entities, with from defaulting to 104. total is the size of the raw
	 * entity list, counted before convertRecentMember filters it.
	 */
	public MPageData<MChooseOrg> getRecentDataList(Map<String, Object> params) throws BusinessException {
		MPageData<MChooseOrg> result = new MPageData<MChooseOrg>();
		int from = ParamUtil.getInt(params, "from", 104);
		long memberId = AppContext.currentUserId();
		List<MChooseOrg> dataList = null;
		List<V3xOrgEntity> entityList = orgIndexManager.getRecentData(memberId,
				"", false);
		if (null == entityList || entityList.isEmpty()) {
			result.setTotal(0);
			dataList = new ArrayList<MChooseOrg>(0);
			result.setDataList(dataList);
		} else {
			dataList = convertRecentMember(entityList, from);
			result.setDataList(dataList);
			result.setTotal(entityList.size());
		}
		return result;
	}

	/**
	 * Lists every member of accountID from orgManagerDirect, converted with code 103 against the
	 * user's department and account, without paging. With checkLevelScope, each member must first
	 * pass Functions.checkLevelScope for the current user.
	 */
	public MPageData<MChooseOrg> getMemberListByAccountID(long accountID,
			boolean checkLevelScope, boolean checkOutter)
			throws BusinessException {
		List<V3xOrgMember> memberList = orgManagerDirect.getAllMembers(accountID, false);
		int from = 103;
		long currentDepartmentID = AppContext.getCurrentUser()
				.getDepartmentId();
		long currentMemberID = AppContext.currentUserId();
		long currentAccountID = AppContext.getCurrentUser().getAccountId();
		List<MChooseOrg> orgList = new LinkedList<MChooseOrg>();
		if (checkLevelScope) {
			for (V3xOrgMember member : memberList) {
				if (Functions.checkLevelScope(currentMemberID, member.getId())) {
					orgList.add(choosePersonUtils.convertMember(from, member,
							currentDepartmentID, currentAccountID));
				}
			}
		} else {
			orgList = choosePersonUtils.convertMemberList(from, memberList,
					currentDepartmentID, currentAccountID);
		}
		MPageData<MChooseOrg> result = new MPageData<MChooseOrg>();
		result.setTotal(orgList.size());
		result.setDataList(orgList);
		return result;
	}

	/**
	 * An account with more than 1000 members, as counted by getAllMembersNumsByAccountId, is
	 * refused at once, with the count stored as the amount.
	 */
	public MChooseUnit checkAccountAccessable(Map<String, Object> params)
			throws BusinessException {
		long accountID = ParamUtil.getLong(params, "accountID");
		V3xOrgAccount account = orgManager.getAccountById(accountID);
		MChooseUnit result = new MChooseUnit();
		Integer memberNums = orgManager.getAllMembersNumsByAccountId(accountID,
				1, true, true, null, null);
		int memberNum = memberNums == null ? 0 : memberNums;
		result.setAmount(memberNum);
		if (memberNum > 1000) {
			result.setAccessable(false);
			return result;
		}
		// A missing account, or a negative level scope, is reported as accessible. Otherwise the
		// levels are walked in list order, and the first level member who fails
		// OrgHelper.checkLevelScope for the user makes the account inaccessible.
		if (account != null && account.getLevelScope() >= 0) {
			List<V3xOrgLevel> allLevel = orgManager.getAllLevels(accountID);
			long currentMemberId = AppContext.currentUserId();
			V3xOrgMember currentMemer = orgManager
					.getMemberById(currentMemberId);
			V3xOrgLevel currentLevel = orgManager.getLevelById(currentMemer
					.getOrgLevelId());
			long curAtAccountId = AppContext.currentAccountId();
			for (V3xOrgLevel level : allLevel) {
				// In the session's own account, the walk ends at the first level whose levelId is
				// at or beyond the user's own levelId, so only the levels listed before it are
				// checked.
				if (curAtAccountId == accountID
						&& level.getLevelId() >= currentLevel.getLevelId()) {
					break;
				} else {
					List<V3xOrgMember> tempMemberList = orgManager
							.getMembersByLevel(level.getId());
					for (V3xOrgMember levelMember : tempMemberList) {
						if (!OrgHelper.checkLevelScope(currentMemberId,
								curAtAccountId, levelMember.getId(), accountID)) {
							result.setAccessable(false);
							return result;
						}
					}
				}
			}
		} else {
			result.setAccessable(true);
			return result;
		}
		return result;
	}

	/**
	 * Stores the recent-choice string as given for the current user. The returned MBoolean is
	 * created without setting a value.
	 */
	public MBoolean saveCustomOrgRecent(String params) throws BusinessException {
		long memberID = AppContext.currentUserId();
		orgIndexManager.saveCustomOrgRecent(memberID, params);
		return new MBoolean();
	}
	
	/**
	 * Works in two passes. The first finds names shared by more than one entity and puts every
	 * entity with such a name, the first one included, into dataLongMap. The second converts
	 * members and marks those entities as duplicates, so convertMember appends the department.
	 * Example: two entries named A both become "A(department)".
	 */
	private List<MChooseOrg> convertRecentMember(List<V3xOrgEntity> entityList,
			int from) throws BusinessException {
		List<MChooseOrg> dataList = new ArrayList<MChooseOrg>(entityList.size());
		Map<String, V3xOrgEntity> dataNameMap = new HashMap<String, V3xOrgEntity>();
		Map<Long, V3xOrgEntity> dataLongMap = new HashMap<Long, V3xOrgEntity>();
		boolean duplication = false;
		for (V3xOrgEntity org : entityList) {
			if (dataNameMap.get(org.getName()) == null) {
				dataNameMap.put(org.getName(), org);
			} else {
				V3xOrgEntity entity = dataNameMap.get(org.getName());
				dataLongMap.put(entity.getId(), entity);
				dataLongMap.put(org.getId(), org);
			}
		}
		for (V3xOrgEntity org : entityList) {
			V3xOrgMember member = orgManager.getMemberById(org.getId());
			// Entities that are not members are skipped, and code 102 also skips external members.
			if (member == null || (from == 102 && !member.getIsInternal())) {
				continue;
			}
			if (dataLongMap.get(org.getId()) != null) {
				duplication = true;
			} else {
				duplication = false;
			}
			dataList.add(this.convertMember(member, duplication));
		}

		return dataList;
	}
	
	/**
	 * Builds a type-5 row marked accessible. A missing level or post becomes an empty name; the
	 * department and account are used directly.
	 */
	private MChooseOrg convertMember(V3xOrgMember member, boolean duplication)
			throws BusinessException {
		MChooseOrg org = new MChooseOrg();
		MChooseMember mem = new MChooseMember();
		mem.setMemberID(member.getId());
		mem.setAccessable(true);
		long levelID = member.getOrgLevelId();
		long departmentID = member.getOrgDepartmentId();
		long postID = member.getOrgPostId();
		V3xOrgLevel orgLevel = orgManager.getLevelById(levelID);
		V3xOrgPost orgPost = orgManager.getPostById(postID);
		V3xOrgDepartment orgDepart = orgManager.getDepartmentById(departmentID);
		if (duplication) {
			mem.setName(member.getName() + "(" + orgDepart.getName() + ")");
		} else {
			mem.setName(member.getName());
		}
		org.setAccountID(member.getOrgAccountId());
		V3xOrgAccount acc = orgManager.getAccountById(member.getOrgAccountId());
		org.setAccountShortName(acc.getShortName());
		mem.setInternalFlag(member.getIsInternal());
		mem.setLevelName((orgLevel == null ? "" : orgLevel.getName()));
		mem.setPostID(postID);
		mem.setPostName((orgPost == null ? "" : orgPost.getName()));
		mem.setDepartmentName(orgDepart.getName());
		mem.setIcon(MChoosePersonUtils.setMemberIcon(member));
		mem.setGender(member.getGender());
		org.setPersonInfo(mem);
		org.setType(5);
		return org;
	}

	public OrgIndexManager getOrgIndexManager() {
		return orgIndexManager;
	}

	public void setOrgIndexManager(OrgIndexManager orgIndexManager) {
		this.orgIndexManager = orgIndexManager;
	}
}
