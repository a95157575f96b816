/*
 * Converts organization entities (accounts, departments, members, posts, levels) and address-book
 * entries into the MChooseOrg, MChooseMember, MChooseUnit and MMobileContact objects that mobile
 * person-selection and contact screens receive. The converters share three static managers taken
 * from AppContext when the class is initialized, so every instance and static method uses the same
 * ones. Many results depend on the current user in AppContext. Department member counts come from
 * getAccessableMemberSet and getAllMembers, which filter by level scope, address-book settings or
 * an external user's work scope, depending on whether the user is internal and on the from code.
 * sortOrg reorders a flat account list into depth-first tree order with levels set by assignLevel.
 * Member conversion masks phone and level with asterisks when address-book checks fail.
 */
package com.rentedex.apps.m1.common.bo.chooseperson;

import com.rentedex.apps.m1.common.parameters.chooseperson.MChoosePersonResultParameter;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseLevel;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChoosePost;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.common.vo.chooseperson.MMobileContact;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.util.Strings;
import com.rentedex.apps.addressbook.po.AddressBookMember;
import com.rentedex.apps.addressbook.po.AddressBookTeam;
import com.rentedex.apps.addressbook.manager.AddressBookManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 选人以及地址本公共工具类
 */
public class MChoosePersonUtils {
	/**
	 * Department id meaning no specific department; internalSetPostLevel accepts it as matching
	 * the member's main department, and -1 is also the value several methods compare department
	 * ids against to mean all departments.
	 */
	public static final long C_lDefaultValue_DepartmentID = -1L;
	
	/**
	 * 组织模型API的实现类
	 */
	private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	/**
	 * 文档管理API的实现类
	 */
	private static AttachmentManager attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
	/**
	 * 通信录API的实现类
	 */
	private static AddressBookManager addressBookManager = (AddressBookManager) AppContext.getBean("addressBookManager");
	
	/**
	 * 构造方法
	 */
	public MChoosePersonUtils(OrgManager orgManager) {
	}
	
	/**
	 * 转换单位数据为终端识别对象
	 * 
	 * @param from
	 * @param sourceList
	 * @param needLevelScopeCtrl
	 *            是否需要考虑级别范围
	 * @return
	 * @throws BusinessException
	 */
	public List<MChooseOrg> convertAccountList(int from, List<V3xOrgAccount> sourceList, boolean needLevelScopeCtrl) throws BusinessException {
		// Returns an empty list, never null, when sourceList is null or empty; entries keep the
		// input order.
		List<MChooseOrg> result = new ArrayList<MChooseOrg>();
		if ((sourceList != null) && (sourceList.size() > 0)) {
			MChooseOrg account = null;
			for (V3xOrgAccount source : sourceList) {
				// Group accounts are dropped only when the org.isGroupVer property is exactly
				// "false"; any other value, including an unset property (null), keeps every
				// account.
				if ("false".equals(SystemProperties.getInstance().getProperty("org.isGroupVer"))) {
					if (!source.isGroup()) {
						// convertAccount does not read needLevelScopeCtrl or from, so both flags
						// have no effect on the converted entry.
						account = this.convertAccount(from, source, needLevelScopeCtrl);
						result.add(account);
					}
				} else {
					account = this.convertAccount(from, source, needLevelScopeCtrl);
					result.add(account);
				}
			}
			return result;
		}
		return result;
	}
	
	/**
	 * 转换部门数据为终端识别对象
	 * 
	 * @param from
	 * @param parentID
	 * @param sourceList
	 * @param needLevelScopeCtrl
	 *            是否需要考虑级别范围
	 * @param top
	 *            是否需要将上级部门放在首位
	 * @param currentAccountId
	 * @return
	 * @throws BusinessException
	 */
	public List<MChooseOrg> convertDepartmentList(int from, long parentID, List<V3xOrgDepartment> sourceList, boolean needLevelScopeCtrl, boolean top, long currentAccountId) throws BusinessException {
		// Every department is converted with the same parentID, so all entries report the caller's
		// parentID as their parent rather than each department's own superior.
		List<MChooseOrg> result = new ArrayList<MChooseOrg>();
		long currentDepartmentID = AppContext.getCurrentUser().getDepartmentId();
		MChooseOrg currentDepartment = null;
		if ((sourceList != null) && (sourceList.size() > 0)) {
			MChooseOrg deparment = null;
			for (V3xOrgDepartment source : sourceList) {
				deparment = this.convertDepartment(from, source, needLevelScopeCtrl, parentID, currentAccountId);
				result.add(deparment);
			}
		}
		if (top) {
			// currentDepartment is still null at this point, so whenever top is set and parentID
			// is not -1 the parent department is loaded and converted; e.g. parentID 42 with top
			// true yields the entry for department 42 at index 0, followed by the converted
			// children.
			if ((parentID != -1) && ((currentDepartment == null) || (parentID != currentDepartmentID))) {
				V3xOrgDepartment tmpDepartment = orgManager.getDepartmentById(parentID);
				currentDepartment = this.convertDepartment(from, tmpDepartment, needLevelScopeCtrl, parentID, currentAccountId);
			}
			if (currentDepartment != null) {
				// Inserting at index 0 puts the parent ahead of its children, so the list can hold
				// one more entry than sourceList.
				result.add(0, currentDepartment);
			}
		}
		return result;
	}
	
	/**
	 * 检查单位成员级别范围
	 * 
	 * @param accountId
	 * @param member
	 * @param deptId
	 * @param curMem
	 * @return
	 * @throws BusinessException
	 */
	public static boolean checkLevelScope(Long accountId, V3xOrgMember member, long deptId, V3xOrgMember curMem) throws BusinessException {
		// A concurrent post is looked for only when the member's home account differs from
		// accountId; the member is then judged with the department and level of the first
		// concurrent post filed under deptId.
		if (!accountId.equals(member.getOrgAccountId())) {
			Map<Long, List<MemberPost>> MemberPosts = orgManager.getConcurentPostsByMemberId(accountId, member.getId());
			if (!MemberPosts.isEmpty()) {
				List<MemberPost> conPostList = MemberPosts.get(deptId);
				if (CollectionUtils.isNotEmpty(conPostList)) {
					MemberPost conPost = conPostList.get(0);
					V3xOrgMember mem = orgManager.getMemberById(member.getId());
					// A missing or invalid member fails the check at once, without consulting the
					// address-book settings.
					if (mem == null || !mem.isValid()) {
						return false;
					}
					// member is rebound to the new object built from mem, so the department and
					// level setters below act on that object rather than on the caller's
					// reference.
					member = new V3xOrgMember(mem);
					if (conPost.getDepId() != null) {
						member.setOrgDepartmentId(conPost.getDepId());
					}
					if (conPost.getLevelId() != null) {
						member.setOrgLevelId(conPost.getLevelId());
					}
				}
			}
		}
		// The final answer comes from the address-book manager, using accountId's address-book
		// settings, the viewer curMem and the possibly adjusted member.
		boolean cls = addressBookManager.checkLevelScope(curMem, member, accountId, addressBookManager.getAddressbookSetByAccountId(accountId));
		return cls;
	}
	
	/**
	 * 转换成员数据为终端识别对象
	 * 
	 * @param sourceList
	 * @return
	 * @throws BusinessException
	 */
	public List<MChooseOrg> convertMemberList(int from, List<V3xOrgMember> sourceList, long currentDepartmentID, long currentAccountID) throws BusinessException {
		// Returns an empty list on null or empty input; each member is converted with the same
		// department and account context, in input order.
		List<MChooseOrg> result = new ArrayList<MChooseOrg>();
		if ((sourceList != null) && (sourceList.size() > 0)) {
			MChooseOrg tmpMember = null;
			for (V3xOrgMember member : sourceList) {
				tmpMember = this.convertMember(from, member, currentDepartmentID, currentAccountID);
				result.add(tmpMember);
			}
			return result;
		}
		return result;
	}
	
	/**
	 * 转换岗位数据为终端识别对象
	 * 
	 * @param sourceList
	 * @return
	 * @throws BusinessException
	 */
	public List<MChooseOrg> convertPostList(List<V3xOrgPost> sourceList) throws BusinessException {
		// Returns an empty list on null or empty input; each post becomes a type 7 entry through
		// convertPost.
		List<MChooseOrg> result = new ArrayList<MChooseOrg>();
		if ((sourceList != null) && (sourceList.size() > 0)) {
			MChooseOrg tmpPost = null;
			for (V3xOrgPost post : sourceList) {
				tmpPost = this.convertPost(post);
				result.add(tmpPost);
			}
			return result;
		}
		return result;
	}
	
	/**
	 * 转换系统中定义的级别数据对象为终端识别对象
	 * 
	 * @param sourceList
	 * @return
	 * @throws BusinessException
	 */
	public List<MChooseOrg> convertLevelList(List<V3xOrgLevel> sourceList) throws BusinessException {
		// Returns an empty list on null or empty input; each level becomes a type 4 entry through
		// convertLevel.
		List<MChooseOrg> result = new ArrayList<MChooseOrg>();
		if ((sourceList != null) && (sourceList.size() > 0)) {
			MChooseOrg tmpLevel = null;
			for (V3xOrgLevel level : sourceList) {
				tmpLevel = this.convertLevel(level);
				result.add(tmpLevel);
			}
			return result;
		}
		return result;
	}
	
	/**
	 * 系统的单位对象转换为终端识别对象
	 * 
	 * @param from
	 * @param source
	 * @param needLevelScopeCtrl
	 *            是否需要考虑级别范围
	 * @return
	 * @throws BusinessException
	 */
	public MChooseOrg convertAccount(int from, V3xOrgAccount source, boolean needLevelScopeCtrl) throws BusinessException {
		// The unit's parent id is the account's superior, which sortOrg later uses to group
		// accounts by parent; a parent id of -1 marks a root there.
		MChooseUnit unit = new MChooseUnit();
		unit.setUnitID(source.getId());
		unit.setName(source.getName());
		unit.setParentID(source.getSuperior());
		
		MChooseOrg result = new MChooseOrg();
		// Type 3 marks a group account and 1 any other account.
		result.setType((source.isGroup()) ? 3 : 1);
		result.setOrgUnit(unit);
		result.setAccountID(source.getId());
		result.setAccountShortName(this.getAccountShortName(source.getId()));
		
		return result;
	}
	
	/**
	 * 获取单位级别范围设置信息
	 * 
	 * @param member
	 * @param account
	 * @param allLevles
	 *            所有单位级别数据
	 * @return
	 * @throws BusinessException
	 */
	private boolean getlevelMapping(V3xOrgMember member, V3xOrgAccount account, List<V3xOrgLevel> allLevles) throws BusinessException {
		
		// Decides whether the member's level lies within the account's level scope by comparing
		// sort ids with the first entry of allLevles, which must be non-empty; index 0 serves as
		// the top reference and the last index as the lowest level.
		V3xOrgLevel level = this.orgManager.getLevelById(member.getOrgLevelId());
		Long groupLevel = level.getGroupLevelId();
		long currentMemberLevelSortId = 0;
		int levelSize = allLevles.size();
		int levelScope = account.getLevelScope();
		long highlevel = allLevles.get(0).getSortId();
		// When the account has concurrent posts, the map is scanned in iteration order and the
		// first post whose level id resolves supplies the sort id; both the inner and outer loops
		// stop there through isExist.
		Map<Long, List<MemberPost>> concurrentPostMap = this.orgManager.getConcurentPosts(account.getOrgAccountId());
		if ((concurrentPostMap != null) && (!concurrentPostMap.isEmpty())) {
			Collection<List<MemberPost>> values = concurrentPostMap.values();
			Iterator<List<MemberPost>> it = values.iterator();
			boolean isExist = false;
			while (it.hasNext()) {
				List<MemberPost> cnPostList = it.next();
				for (MemberPost cnPost : cnPostList) {
					if (cnPost == null) {
						continue;
					}
					Long cnLevelId = cnPost.getLevelId();
					if (cnLevelId == null) {
						continue;
					}
					V3xOrgLevel cnLevel = this.orgManager.getLevelById(cnLevelId);
					if (cnLevel != null) {
						currentMemberLevelSortId = cnLevel.getSortId();
						isExist = true;
						break;
					}
					// A post whose level id does not resolve sets the sort id from the lowest
					// level of the member's account (0 when none), and the scan goes on to the
					// next post.
					level = this.orgManager.getLowestLevel(member.getOrgAccountId());
					currentMemberLevelSortId = (level != null) ? level.getSortId() : 0;
				}
				if (isExist) {
					break;
				}
			}
		} else {
			if (groupLevel != null) {
				for (V3xOrgLevel orgLevel : allLevles) {
					if (groupLevel.equals(orgLevel.getGroupLevelId())) {
						currentMemberLevelSortId = orgLevel.getSortId();
						break;
					}
				}
				currentMemberLevelSortId = allLevles.get(levelSize - 1).getSortId();
			} else {
				currentMemberLevelSortId = allLevles.get(levelSize - 1).getSortId();
			}
		}
		// Example: highlevel 1, member sort id 4 and levelScope 3 give 4 - 1 = 3 <= 3, so true; a
		// sort id of 5 gives 4 > 3, so false.
		if ((currentMemberLevelSortId - highlevel) <= levelScope) {
			return true;
		}
		return false;
	}
	
	/**
	 * 转换系统的部门对象为终端对象
	 * 
	 * @param source
	 * @param needLevelScopeCtrl
	 *            是否需要考虑级别范围
	 * @return
	 * @throws BusinessException
	 */
	public MChooseOrg convertDepartment(int from, V3xOrgDepartment source, boolean needLevelScopeCtrl, long parentID, long currentAccountID) throws BusinessException {
		MChooseUnit unit = new MChooseUnit();
		unit.setUnitID(source.getId());
		unit.setName(source.getName());
		// The parent id is taken from the caller, not from source, matching what
		// convertDepartmentList passes.
		unit.setParentID(parentID);
		/*
		 * 是否包含子部门
		 */
		List<V3xOrgDepartment> childrenDepList = this.orgManager.getChildDepartments(source.getId(), true);
		// hasChildren only reflects whether getChildDepartments returns any department; the
		// members of those children are counted separately below.
		if ((childrenDepList != null) && (childrenDepList.size() != 0)) {
			unit.setHasChildren(true);
		} else {
			unit.setHasChildren(false);
		}
		/*
		 * 获取部门中的成员
		 */
		List<V3xOrgMember> memberList = this.orgManager.getMembersByDepartment(source.getId(), false);
		// levelControllerFlag true means the amount must come from the filtered accessible set
		// instead of the raw department list.
		boolean levelControllerFlag = true;
		
		// The current user's own record is loaded so its main, concurrent and second post
		// departments can exempt this department from filtering.
		V3xOrgMember user = this.orgManager.getMemberById(AppContext.currentUserId());
		List<MemberPost> concurrentPostList = user.getConcurrent_post();
		List<MemberPost> secondPostList = user.getSecond_post();
		
		V3xOrgAccount account = this.orgManager.getAccountById(source.getOrgAccountId());
		// levelScope is read from the account that owns the department, not from the current
		// user's account.
		int levelScope = account.getLevelScope();
		
		// Filtering is skipped when the caller does not ask for it, when the account's scope is
		// negative, or when the department is the user's main department.
		if (!needLevelScopeCtrl || levelScope < 0 || user.getOrgDepartmentId().equals(source.getId())) {
			levelControllerFlag = false;
		} else {
			if ((concurrentPostList != null) && (!concurrentPostList.isEmpty())) {
				for (MemberPost concurrentPost : concurrentPostList) {
					// A concurrent or second post held by the user in this very department also
					// exempts it; each loop stops at the first match.
					if (concurrentPost.getDepId().equals(source.getId())) {
						levelControllerFlag = false;
						break;
					}
				}
			}
			if ((secondPostList != null) && (!secondPostList.isEmpty())) {
				for (MemberPost secondPost : secondPostList) {
					if (secondPost.getDepId().equals(source.getId())) {
						levelControllerFlag = false;
						break;
					}
				}
			}
		}
		// With from equal to 103 the raw member count is used even when filtering would otherwise
		// apply.
		if (!levelControllerFlag || from == 103) {
			unit.setAmount(memberList.size());
		} else {
			// The accessible set covers this department and its sub-departments; e.g. a raw list
			// of 10 and an accessible set of 7 yield amount 7 and accessable false.
			Set<V3xOrgMember> membersSet = this.getAccessableMemberSet(from, AppContext.currentUserId(),source.getId(), currentAccountID);
			if (membersSet != null) {
				unit.setAmount(membersSet.size());
			}
			// accessable is only ever switched to false here; when the set is at least as large as
			// the raw list it keeps MChooseUnit's default.
			if (memberList.size() > membersSet.size()) {
				unit.setAccessable(false);
			}
		}
		
		MChooseOrg result = new MChooseOrg();
		// Type 2 marks a department; account id and short name come from the department's owning
		// account.
		result.setType(2);
		result.setAccountID(source.getOrgAccountId());
		result.setAccountShortName(this.getAccountShortName(source.getOrgAccountId()));
		result.setOrgUnit(unit);
		
		return result;
	}
	
	/**
	 * 转换系统岗位对象为终端识别对象
	 * 
	 * @param source
	 * @return
	 * @throws BusinessException
	 */
	public MChooseOrg convertPost(V3xOrgPost source) throws BusinessException {
		MChoosePost post = new MChoosePost();
		post.setPostID(source.getId());
		post.setName(source.getName());
		
		MChooseOrg result = new MChooseOrg();
		// Type 7 marks a post; only post id and name are carried, plus the owning account.
		result.setType(7);
		result.setPost(post);
		result.setAccountID(source.getOrgAccountId());
		result.setAccountShortName(this.getAccountShortName(source.getOrgAccountId()));
		return result;
	}
	
	/**
	 * 转换系统中定义的级别对象为终端识别对象
	 * 
	 * @param source
	 * @return
	 * @throws BusinessException
	 */
	public MChooseOrg convertLevel(V3xOrgLevel source) throws BusinessException {
		MChooseLevel level = new MChooseLevel();
		level.setLevelID(source.getId());
		level.setName(source.getName());
		// The sort id is passed through so the client can order levels the same way as the server.
		level.setSortID(source.getSortId());
		
		MChooseOrg result = new MChooseOrg();
		result.setType(4);
		result.setAccountShortName(this.getAccountShortName(source.getOrgAccountId()));
		result.setAccountID(source.getOrgAccountId());
		result.setLevel(level);
		return result;
	}
	
	/**
	 * 获取单位的简称
	 * 
	 * @param accountID
	 * @return
	 * @throws BusinessException
	 */
	private String getAccountShortName(long accountID) throws BusinessException {
		// Falls back from the short name to the full name and then to the empty string, so callers
		// never get null, even for an unknown account id.
		String accountName = null;
		V3xOrgAccount currentAccount = this.orgManager.getAccountById(accountID);
		if (currentAccount != null) {
			accountName = (currentAccount.getShortName() == null) ? currentAccount.getName() : currentAccount.getShortName();
		}
		if (accountName == null) {
			accountName = "";
		}
		return accountName;
	}
	
	/**
	 * 设置人员的级别和岗位信息
	 * 
	 * @param member
	 * @param depID
	 * @param levelID
	 * @param postID
	 * @return
	 * @throws BusinessException
	 */
	private MChooseMember internalSetPostLevel(MChooseMember member, Long depID, Long levelID, Long postID) throws BusinessException {
		
		// The level name is set only when levelID resolves; otherwise whatever level name the
		// member already holds is kept.
		V3xOrgLevel level = this.orgManager.getLevelById(levelID);
		if (level != null) {
			member.setLevelName(level.getName());
		}
		V3xOrgPost orgPost = this.orgManager.getPostById(postID);
		// 获取当前人员的主岗位部门
		V3xOrgDepartment orgDepart = this.orgManager.getDepartmentById(this.orgManager.getMemberById(member.getMemberID()).getOrgDepartmentId());
		
		// Part-time members always take the post name; other members take it only when depID is
		// the -1 default or equals their main department, e.g. main department 10 with depID 20
		// leaves the post name unchanged.
		if ((orgPost != null) && member.isPartTime()) {
			member.setPostName(orgPost.getName());
		} else if ((orgPost != null) && (orgDepart != null) && ((depID == C_lDefaultValue_DepartmentID) || (orgDepart.getId().equals(depID)))) {
			member.setPostName(orgPost.getName());
		}
		// The same object passed in is changed and returned, so callers may ignore the return
		// value or reassign it.
		return member;
	}
	
	/**
	 * 复制成员基本参数信息
	 */
	public void serBasicParam(int from, MChooseMember member, V3xOrgMember source) throws BusinessException {
		// from is not read. accessable comes from the level-scope check between the current user
		// and this member; callers may overwrite it later.
		member.setName(source.getName());
		member.setAccessable(this.isAccessable(source.getId()));
		
		member.setGender(source.getGender());
		member.setOfficePhone(source.getOfficeNum());
		member.setRemark(source.getDescription());
		member.setEmail(source.getEmailAddress());
		// The department name is set only when the member's main department resolves; mobile phone
		// is not touched here.
		V3xOrgDepartment orgDepart = this.orgManager.getDepartmentById(source.getOrgDepartmentId());
		if (orgDepart != null) {
			member.setDepartmentName(orgDepart.getName());
		}
		// 设置成员岗位ID
		member.setPostID(source.getOrgPostId());
	}
	
	/**
	 * 转换系统中的成员对象为终端识别对象
	 * 
	 * @param from
	 * @param source
	 * @param currentDepartmentID
	 * @return
	 * @throws BusinessException
	 */
	public MChooseOrg convertMember(int from, V3xOrgMember source, long currentDepartmentID, long currentAccountID) throws BusinessException {
		
		// The current user is read once; selfAccountFlag is true only when currentAccountID is
		// that user's own account.
		User use = AppContext.getCurrentUser();
		MChooseOrg result = new MChooseOrg();
		List<String> secondPostNameList;
		
		MChooseMember member = new MChooseMember();
		member.setMemberID(source.getId());
		member.setIcon(this.setMemberIcon(source));
		member.setInternalFlag(source.getIsInternal());
		String currentAccountName = this.getAccountShortName(source.getOrgAccountId());
		
		// Basic fields are copied before the branches below so post, level and name values set
		// there take precedence.
		this.serBasicParam(from, member, source);
		
		member.setSelfAccountFlag(currentAccountID == use.getAccountId());
		result.setAccountID(source.getOrgAccountId());
		// Three cases: an internal member of another account is shown as part-time, an internal
		// member of currentAccountID gets main and second posts, and an external member gets
		// work-scope details.
		if (source.getIsInternal()) {
			// For a member from another account, post and level come from its concurrent posts in
			// currentAccountID through setMemberConcurentParam.
			if (currentAccountID != source.getOrgAccountId()) {
				member.setPartTime(true);
				member.setName(source.getName());
				/* 兼岗显示职务级别 */
				member = this.setMemberConcurentParam(member, currentAccountID, currentDepartmentID, source.getId());
				
			} else {
				List<MemberPost> mpList = source.getSecond_post();
				secondPostNameList = this.getSecondPostNameList(mpList, currentDepartmentID);
				String postName = getSecondPostName(source, currentDepartmentID, currentAccountID);
				// The post name found for the current department is moved to the front when it is
				// among the second post names; e.g. [A, B, C] with postName C becomes [C, A, B].
				if (secondPostNameList.size() > 0 && !postName.equals("") && secondPostNameList.contains(postName)) {
					// 调整list里面的顺序，将该岗位放在第一位
					secondPostNameList.remove(postName);
					secondPostNameList.add(0, postName);
				}
				member.setSecondPostNameList(secondPostNameList);
				// Main-post level and post are set first, then setMemberConcurentParam may
				// overwrite them with concurrent-post values in currentAccountID, or set them
				// again from the main post when there are none.
				this.internalSetPostLevel(member, currentDepartmentID, source.getOrgLevelId(), source.getOrgPostId());
				member = this.setMemberConcurentParam(member, currentAccountID, currentDepartmentID, source.getId());
				
			}
		} else {
			// extMember set Org Info
			this.setOrgInfoForExtMember(from, member, source);
		}
		
		// Null level and post names become empty strings, so the client never receives null for
		// these two fields.
		if (member.getLevelName() == null) {
			member.setLevelName("");
		}
		if (member.getPostName() == null) {
			member.setPostName("");
		}
		// Both address-book checks use the settings of the member's home account; a failed phone
		// check replaces the mobile phone with asterisks, otherwise it is left as it is.
		if (!this.addressBookManager.checkPhone(use.getId(), source.getId(), currentAccountID, this.addressBookManager.getAddressbookSetByAccountId(source.getOrgAccountId()))) {
			member.setMobilePhone("******");
		}
		// This runs after the empty-string default, so a hidden level always shows the asterisks.
		if (!this.addressBookManager.checkLevel(use.getId(), source.getId(), currentAccountID, this.addressBookManager.getAddressbookSetByAccountId(source.getOrgAccountId()))) {
			member.setLevelName("******");
		}
		result.setPersonInfo(member);
		result.setAccountShortName(currentAccountName);
		
		result.setType(5);
		
		/* 设置单位名称 */
		MChooseUnit orgUnit = new MChooseUnit();
		// The unit carries only the name of the member's home account, taken from the account id
		// set on result above.
		orgUnit.setName(this.orgManager.getAccountById(result.getAccountID()).getName());
		result.setOrgUnit(orgUnit);
		
		return result;
	}
	
	/**
	 * 为外部人员设置单位信息
	 * 
	 * @param from
	 * @param member
	 * @param source
	 * @throws BusinessException
	 */
	private void setOrgInfoForExtMember(int from, MChooseMember member, V3xOrgMember source) throws BusinessException {
		
		// External members are never treated as belonging to the viewer's own account.
		member.setSelfAccountFlag(false);
		// The names of the external member's work-scope entities fill secondPostNameList, so the
		// client shows them where second posts appear for internal members.
		List<V3xOrgEntity> entityList = this.orgManager.getExternalMemberWorkScope(source.getId(), false);
		List<String> workScope = new ArrayList<String>(entityList.size());
		V3xOrgDepartment ext_depart = this.orgManager.getDepartmentById(source.getOrgDepartmentId());
		// The external account name shown is the name of the member's department.
		member.setExtAccountName(ext_depart.getName());
		for (V3xOrgEntity entity : entityList) {
			workScope.add(entity.getName());
		}
		member.setSecondPostNameList(workScope);
		
		// The department name shown is the name of the parent unit of that department, when one
		// exists.
		V3xOrgUnit unit = this.orgManager.getParentUnit(ext_depart);
		if (unit != null) {
			member.setDepartmentName(unit.getName());
		}
		
		// EXT_ATTR_10 is parsed as comma-separated key:value pairs where key p sets the post name
		// and key l sets the level name; e.g. "p:Manager,l:Senior" sets post Manager and level
		// Senior, and any other key is ignored.
		Object post = source.getPOProperties("EXT_ATTR_10");
		if (post != null) {
			String[] info = post.toString().split(",");
			if (info.length == 1) {
				// 职务级别设置
				String[] postOrLevel = info[0].split(":");
				if ("p".equals(postOrLevel[0])) {
					member.setPostName(postOrLevel[1]);
				} else if ("l".equals(postOrLevel[0])) {
					member.setLevelName(postOrLevel[1]);
				}
			} else if (info.length > 1) {
				// With several pairs of the same key, the last one wins.
				for (String postOrLevelText : info) {
					// 职务级别设置
					String[] postOrLevel = postOrLevelText.split(":");
					if ("p".equals(postOrLevel[0])) {
						member.setPostName(postOrLevel[1]);
					} else if ("l".equals(postOrLevel[0])) {
						member.setLevelName(postOrLevel[1]);
					}
				}
			}
		}
	}
	
	/**
	 * 设置兼岗级别职务
	 * 
	 * @param member
	 * @param currentAccountID
	 * @param currentDepartmentID
	 * @param memberID
	 * @return
	 * @throws BusinessException
	 */
	private MChooseMember setMemberConcurentParam(MChooseMember member, long currentAccountID, long currentDepartmentID, long memberID) throws BusinessException {
		// Concurrent posts of the member in currentAccountID, grouped by department id; postList
		// starts as the posts of currentDepartmentID.
		Map<Long, List<MemberPost>> postMapper = this.orgManager.getConcurentPostsByMemberId(currentAccountID, memberID);
		List<MemberPost> postList = null;
		Collection<List<MemberPost>> allPostList = null;
		if (postMapper != null) {
			postList = postMapper.get(currentDepartmentID);
			allPostList = postMapper.values();
		}
		/*
		 * 获取主兼任岗位信息
		 */
		if (currentDepartmentID == -1) {
			postList = new ArrayList<MemberPost>();
			if ((allPostList != null) && (allPostList.size() > 0)) {
				for (List<MemberPost> tempList : allPostList) {
					for (MemberPost tempPost : tempList) {
						if (tempPost.getOrgAccountId().longValue() == currentAccountID) {
							postList.add(tempPost);
						}
					}
				}
			}
		}
		// Each matching post is applied in turn through internalSetPostLevel, so with several
		// posts the last one's post and level names win.
		if ((postList != null) && (postList.size() > 0)) {
			Long depId = null;
			for (MemberPost post : postList) {
				depId = post.getDepId();
				// Posts outside the requested department are skipped, unless all departments were
				// requested.
				if ((currentDepartmentID != -1) && (currentDepartmentID != depId.longValue())) {
					continue;
				}
				
				member = this.internalSetPostLevel(member, post.getDepId(), post.getLevelId(), post.getPostId());
			}
		} else {
			// 没有兼岗，则需要获取人员的主岗级别信息
			V3xOrgMember orgMember = this.orgManager.getMemberById(memberID);
			// With no concurrent posts, the member's main department, level and post are used
			// instead.
			member = this.internalSetPostLevel(member, orgMember.getOrgDepartmentId(), orgMember.getOrgLevelId(), orgMember.getOrgPostId());
		}
		
		return member;
	}
	
	/**
	 * 通信录检索成员转换
	 * 
	 * @param sourceList
	 * @param currentAccountID
	 * @return
	 * @throws BusinessException
	 */
	public List<MChooseOrg> convertMembersInAddrSearch(List<V3xOrgMember> sourceList, long currentAccountID) throws BusinessException {
		// sourceList must not be null; each member is converted by converMemberInAddrSearch in
		// input order.
		List<MChooseOrg> resultList = new ArrayList<MChooseOrg>();
		MChooseOrg tempOrg = null;
		for (V3xOrgMember tmpMember : sourceList) {
			tempOrg = this.converMemberInAddrSearch(tmpMember, currentAccountID);
			resultList.add(tempOrg);
		}
		return resultList;
	}
	
	/**
	 * 通讯录下检索的单个成员转换
	 * 
	 * @param member
	 * @param currentAccountID
	 * @return
	 * @throws BusinessException
	 */
	public MChooseOrg converMemberInAddrSearch(V3xOrgMember member, long currentAccountID) throws BusinessException {
		MChooseOrg chooseOrg = new MChooseOrg();
		User use = AppContext.getCurrentUser();
		MChooseMember chooseMember = new MChooseMember();
		chooseMember.setMemberID(member.getId());
		chooseMember.setInternalFlag(member.getIsInternal());
		chooseMember.setIcon(this.setMemberIcon(member));
		chooseMember.setState(member.getState());
		// 100 is passed as from, which serBasicParam does not read.
		this.serBasicParam(100, chooseMember, member);
		// personInfo is set early; the later changes still appear because chooseMember stays the
		// same object throughout.
		chooseOrg.setPersonInfo(chooseMember);
		List<String> secondPostName = new ArrayList<String>();
		if (member.getIsInternal()) {
			// Main post and level are applied first and may be overwritten by the part-time
			// handling below.
			chooseMember = this.internalSetPostLevel(chooseMember, member.getOrgDepartmentId(), member.getOrgLevelId(), member.getOrgPostId());
			// For a member whose home account is not currentAccountID, the post name is
			// overwritten by each concurrent post in that account whose department and post
			// resolve, so the last wins, while all their level names are joined with commas.
			if (member.getOrgAccountId() != currentAccountID) {
				chooseMember.setPartTime(true);
				List<MemberPost> memberPostList = member.getConcurrent_post();
				String levelName = "";
				String split = ",";
				for (MemberPost post : memberPostList) {
					if (post.getOrgAccountId() == currentAccountID) {
						Long depId = post.getDepId();
						V3xOrgDepartment tempDepart = this.orgManager.getDepartmentById(depId);
						Long postId = post.getPostId();
						V3xOrgPost orgPost = this.orgManager.getPostById(postId);
						if ((tempDepart != null) && (orgPost != null)) {
							chooseMember.setPostName(orgPost.getName());
						}
						Long levelId = post.getLevelId();
						V3xOrgLevel orgLevel = this.orgManager.getLevelById(levelId);
						if (orgLevel != null) {
							levelName = levelName + orgLevel.getName() + split;
						}
					}
				}
				// Drops the trailing separator: "L1,L2," becomes "L1,L2", and an empty string
				// stays empty because lastIndexOf returns -1 and substring(0, 0) is taken.
				levelName = levelName.substring(0, levelName.lastIndexOf(split) < 0 ? 0 : levelName.lastIndexOf(","));
				chooseMember.setLevelName(levelName);
			} else {
				// Second posts in currentAccountID are listed as "department-post" strings; posts
				// whose department or post does not resolve are left out.
				List<MemberPost> secondPostList = member.getSecond_post();
				
				for (MemberPost post : secondPostList) {
					if (post.getOrgAccountId() == currentAccountID) {
						Long depId = post.getDepId();
						V3xOrgDepartment tempDepart = this.orgManager.getDepartmentById(depId);
						Long postId = post.getPostId();
						V3xOrgPost orgPost = this.orgManager.getPostById(postId);
						if ((tempDepart != null) && (orgPost != null)) {
							secondPostName.add(tempDepart.getName() + "-" + orgPost.getName());
						}
					}
				}
				
			}
			// Part-time members always get an empty second-post list.
			chooseMember.setSecondPostNameList(secondPostName);
		} else {
			this.setOrgInfoForExtMember(100, chooseMember, member);
			// For external members, accessable comes from work-scope rules and replaces the
			// level-scope value set by serBasicParam.
			chooseMember.setAccessable(this.extMemberAccessable(member, this.orgManager.getMemberById(use.getId())));
		}
		
		// Masking here uses the current user's account settings, whereas convertMember uses the
		// member's home account settings.
		if (!this.addressBookManager.checkLevel(AppContext.currentUserId(), member.getId(), AppContext.currentAccountId(), this.addressBookManager.getAddressbookSetByAccountId(AppContext.currentAccountId()))) {
			chooseMember.setLevelName("******");
		}
		if (!this.addressBookManager.checkPhone(AppContext.currentUserId(), member.getId(), AppContext.currentAccountId(), this.addressBookManager.getAddressbookSetByAccountId(AppContext.currentAccountId()))) {
			chooseMember.setMobilePhone("******");
		} else {
			// The telephone number is copied only when the phone check passes.
			chooseMember.setMobilePhone(member.getTelNumber());
		}
		// The org unit and account fields describe currentAccountID, not the member's home
		// account.
		V3xOrgAccount orgAccount = this.orgManager.getAccountById(currentAccountID);
		MChooseUnit mu = new MChooseUnit();
		mu.setUnitID(currentAccountID);
		mu.setName(orgAccount.getName());
		
		chooseOrg.setOrgUnit(mu);
		
		chooseOrg.setType(5);
		chooseOrg.setAccountID(currentAccountID);
		chooseOrg.setAccountShortName(this.getAccountShortName(currentAccountID));
		
		return chooseOrg;
	}
	
	/**
	 * 检查外部成员是否可以和非特权的内部成员进行交互
	 * 
	 * @param member
	 * @param currentmember
	 * @return
	 * @throws BusinessException
	 */
	private boolean extMemberAccessable(V3xOrgMember member, V3xOrgMember currentmember) throws BusinessException {
		boolean result = false;
		// 检查单位同事
		if (currentmember.getIsInternal()) {
			List<V3xOrgEntity> entityList = this.orgManager.getExternalMemberWorkScope(member.getId(), false);
			String entityType = null;
			for (V3xOrgEntity entity : entityList) {
				entityType = OrgHelper.getEntityTypeByClassSimpleName(entity.getClass().getSimpleName());
				if ("Account".equals(entityType)) {
					result = true;
					break;
				} else if ("Department".equals(entityType) && entity.getId().equals(currentmember.getOrgDepartmentId())) {
					result = true;
					break;
				}
				if (entity.getId().equals(currentmember.getId())) {
					result = true;
					break;
				}
			}
		} else {
			// For an external viewer, access requires only that both members share the same
			// department id.
			if (member.getOrgDepartmentId().equals(currentmember.getOrgDepartmentId())) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 转换系统中部门和成员数据为终端识别对象
	 * 
	 * @param from
	 * @param departmentList
	 * @param memberList
	 * @param parentID
	 * @param currentAccountID
	 * @param isFirstLayer
	 *            是否为级联中的第一层级
	 * @param startIndex
	 * @param size
	 * @return
	 * @throws BusinessException
	 */
	public List<MChooseOrg> convertDeparmentAndMemberList(int from, List<V3xOrgDepartment> departmentList, List<V3xOrgMember> memberList, long parentID, long currentAccountID, boolean isFirstLayer, int startIndex, int size) throws BusinessException {
		List<MChooseOrg> result = new ArrayList<MChooseOrg>();
		
		// Departments come before members in one combined list, so a page can span both kinds.
		List<V3xOrgEntity> allOrgList = new ArrayList<V3xOrgEntity>();
		if (departmentList != null) {
			allOrgList.addAll(departmentList);
		}
		if (memberList != null) {
			allOrgList.addAll(memberList);
		}
		
		int total = allOrgList.size();
		// Example: 3 departments and 5 members with startIndex 2 and size 4 take indices 2 to 5,
		// i.e. 1 department and 3 members; a startIndex at or past the total returns an empty
		// list.
		if (startIndex < total) {
			int endIndex = (startIndex + size);
			endIndex = (endIndex > total) ? total : endIndex;
			
			/* 取全部数据 */
			if (startIndex == -1) {
				startIndex = 0;
				endIndex = total;
			}
			List<V3xOrgEntity> subOrgList = allOrgList.subList(startIndex, endIndex);
			List<V3xOrgDepartment> tmpSubDepList = new ArrayList<V3xOrgDepartment>();
			List<V3xOrgMember> tmpSubMemberList = new ArrayList<V3xOrgMember>();
			
			for (V3xOrgEntity entity : subOrgList) {
				// Any entity that is not a Member is cast to a department, so the two input lists
				// must hold only those types.
				if (entity.getEntityType().equals(OrgConstants.ORGENT_TYPE.Member.name())) {
					tmpSubMemberList.add((V3xOrgMember) entity);
				} else {
					tmpSubDepList.add((V3xOrgDepartment) entity);
				}
			}
			// Level scope control is always on here; isFirstLayer decides whether the parent
			// department is prepended, which can add one entry beyond size.
			List<MChooseOrg> subDepList = this.convertDepartmentList(from, parentID, tmpSubDepList, true, isFirstLayer,currentAccountID);
			// parentID doubles as the members' current department, which decides their post and
			// level display.
			List<MChooseOrg> subMemberList = this.convertMemberList(from, tmpSubMemberList, parentID, currentAccountID);
			
			result.addAll(subDepList);
			result.addAll(subMemberList);
			return result;
		}
		return result;
	}
	
	/**
	 * 判断是否是兼职（成员所属单位与当前单位不同）
	 * 
	 * @param currentDepartmentID
	 * @param currentAccountID
	 * @param member
	 * @return
	 */
	public boolean isPartTime(long currentDepartmentID, long currentAccountID, V3xOrgMember member) {
		// Only the account matters; currentDepartmentID is not read.
		boolean result = false;
		if (member.getOrgAccountId() != currentAccountID) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 组织成表格功能需要的结构
	 * 
	 * @param sourceList
	 * @return
	 * @throws BusinessException
	 */
	public List<MChooseOrg> sortOrg(List<MChooseOrg> sourceList) throws BusinessException {
		// Empty input returns the same list instance unchanged.
		if (sourceList.size() == 0) {
			return sourceList;
		}
		Set<Long> parentIDSet = new HashSet<Long>();
		Map<Long, List<MChooseOrg>> orgMapper = new HashMap<Long, List<MChooseOrg>>(50);
		List<MChooseOrg> tmpList = null;
		MChooseOrg group = null;
		List<Long> unitIDList = new ArrayList<Long>();
		// Entries with parent id -1 are roots; if there are several, the last one becomes group,
		// and roots are not entered in orgMapper.
		for (MChooseOrg source : sourceList) {
			if (source.getOrgUnit().getParentID() != -1) {
				tmpList = orgMapper.get(source.getOrgUnit().getParentID());
				if (tmpList == null) {
					tmpList = new ArrayList<MChooseOrg>(10);
					orgMapper.put(source.getOrgUnit().getParentID(), tmpList);
				}
				tmpList.add(source);
				parentIDSet.add(source.getOrgUnit().getParentID());
				unitIDList.add(source.getOrgUnit().getUnitID());
			} else {
				group = source;
			}
		}
		List<MChooseOrg> result = new ArrayList<MChooseOrg>();
		/* 没有集团的情况 */
		if (group == null) {
			// Without a root, the top units are the parent ids that are not themselves unit ids in
			// the list, as collected by getParentUnit.
			List<Long> parentIDList = new ArrayList<Long>(parentIDSet);
			Set<Long> set = new HashSet<Long>();
			getParentUnit(orgMapper, 0, parentIDList, set, unitIDList);
			
			// One placeholder entry is reused, with only its unit id changed before each walk; the
			// placeholder itself is never added to result.
			group = new MChooseOrg();
			MChooseUnit orgUnit = new MChooseUnit();
			group.setOrgUnit(orgUnit);
			
			/*如果有系统单位则放在最前面*/
			Long groupID = this.orgManager.getRootAccount().getId();
			// The system's root account, when it is among the top units, is walked first so its
			// subtree leads the result.
			if (set.contains(groupID)){
				group.getOrgUnit().setUnitID(groupID);
				this.assignLevel(group, orgMapper, 1, result);
				set.remove(groupID);
			}
			
			// The remaining top units follow in HashSet iteration order, which is not sorted.
			for (Long unitId : set) {
				group.getOrgUnit().setUnitID(unitId);
				this.assignLevel(group, orgMapper, 1, result);
			}
		} else {
			// The root is added first, then its descendants in depth-first order, with level 1 for
			// direct children.
			result.add(group);
			this.assignLevel(group, orgMapper, 1, result);
			// Entries not reachable from the root are appended afterwards under their own top
			// units.
			if (result.size() < sourceList.size()) {

				this.checkAccountListSecond(sourceList, result, parentIDSet,
						unitIDList);
			}
		}
		// Clearing these locals does not affect the caller's list.
		sourceList = null;
		orgMapper = null;
		return result;
	}

	/**
	 * 检查单位列表是否存在的第二种处理方案
	 * 
	 * @param sourceList
	 * @param result
	 * @param parentIDSet
	 * @param unitIDList
	 * @return
	 */
	public Map<Long, List<MChooseOrg>> checkAccountListSecond(
			List<MChooseOrg> sourceList, List<MChooseOrg> result,
			Set<Long> parentIDSet, List<Long> unitIDList) {

		Map<Long, List<MChooseOrg>> orgMapper = new HashMap<Long, List<MChooseOrg>>();
		Map<Long, MChooseOrg> maps2 = new HashMap<Long, MChooseOrg>();
		List<MChooseOrg> accountList = null;
		// The caller's parentIDSet and unitIDList are cleared and refilled with data on the
		// entries missing from result only.
		parentIDSet.clear();
		unitIDList.clear();
		for (MChooseOrg temp2 : result) {
 
			// Placed entries are identified by account id, so a source entry counts as placed when
			// any placed entry has the same account id.
			maps2.put(temp2.getAccountID(), temp2);
		}
		for (MChooseOrg chooseOrg : sourceList) {
			if (maps2.get(chooseOrg.getAccountID()) == null) {

				// Unplaced entries are grouped by their parent id for the walk below.
				accountList = orgMapper.get(chooseOrg.getOrgUnit().getParentID());
				if (accountList == null) {
					accountList = new ArrayList<MChooseOrg>();
					accountList.add(chooseOrg);
					orgMapper.put(chooseOrg.getOrgUnit().getParentID(), accountList);
				} else {
					accountList.add(chooseOrg);
				}
				// Here the account id is recorded as the unit id, and getParentUnit compares
				// parent ids against it.
				unitIDList.add(chooseOrg.getAccountID());
				parentIDSet.add(chooseOrg.getOrgUnit().getParentID());
			}
		}
		Set<Long> set = new HashSet<Long>();
		List<Long> parentIDList = new ArrayList<Long>(parentIDSet);
		// Top units are parent ids of unplaced entries that are not themselves among the unplaced
		// ids.
		getParentUnit(orgMapper, 0, parentIDList, set, unitIDList);
		MChooseOrg group = new MChooseOrg();
		group.setOrgUnit(new MChooseUnit());
		// Each top unit's subtree is appended after the existing entries in result, starting at
		// level 1.
		for (Long unitId : set) {

			group.getOrgUnit().setUnitID(unitId);
			this.assignLevel(group, orgMapper, 1, result);

		}
		// Returns the mapper of unplaced entries; the real output is the result list, changed in
		// place.
		return orgMapper;
	}
	
	/**
	 * 设置成员的可访问性
	 * 
	 * @param currentMemberID
	 * @param memberList
	 * @return
	 */
	public static boolean accessableForMemberList(long currentMemberID, List<V3xOrgMember> memberList) {
		// true for a null or empty list; false as soon as any member fails the level-scope check.
		boolean result = true;
		if ((memberList != null) && !memberList.isEmpty()) {
			for (V3xOrgMember member : memberList) {
				if (!OrgHelper.checkLevelScope(currentMemberID, member.getId())) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Walks parentIDList by index through recursion, one call per element, and adds to set each
	 * parent id that has children but is not itself a listed unit; e.g. units 7 (parent 0) and 8
	 * (parent 7) give parents {0, 7}, units {7, 8} and set {0}.
	 */
	private static void getParentUnit(Map<Long, List<MChooseOrg>> orgMapper, int index, List<Long> parentIDList, Set<Long> set, List<Long> unitIDList) {
		if (index < parentIDList.size()) {
			Long unitID = parentIDList.get(index);
			List<MChooseOrg> chooseOrg = orgMapper.get(unitID);
			if ((chooseOrg != null) && !chooseOrg.isEmpty()) {
				Long childParentID = chooseOrg.get(0).getOrgUnit().getParentID();
				if (!unitIDList.contains(childParentID)) {
					set.add(childParentID);
				}
				getParentUnit(orgMapper, index + 1, parentIDList, set, unitIDList);
			} else {
				getParentUnit(orgMapper, index + 1, parentIDList, set, unitIDList);
			}
		}
	}
	
	/**
	 * 将选人界面选择后的结果转换为相应的String结构，以便客户端调用时使用
	 * 
	 * @param resultList
	 * @return
	 */
	public static String convertChoosePersonResultListToSelectStr(List<MChoosePersonResultParameter> resultList) {
		// Builds "Type|id" pairs joined by commas, e.g. two members 11 and 12 give
		// "Member|11,Member|12"; null or empty input gives "".
		String result = "";
		if ((resultList != null) && (resultList.size() > 0)) {
			StringBuffer stb = new StringBuffer();
			for (MChoosePersonResultParameter parameter : resultList) {
				stb.append(convertOrgTypeToStr(parameter.getType()));
				stb.append("|");
				stb.append(parameter.getOrgID());
				stb.append(",");
			}
			if (stb.length() > 0) {
				// Drops the final comma added after the last pair.
				result = stb.substring(0, stb.length() - 1);
			}
			return result;
		}
		return result;
	}
	
	/**
	 * Only type 5 is mapped; every other type gives the empty string, so its pair reads like
	 * "|13".
	 */
	private static String convertOrgTypeToStr(int type) {
		String result = "";
		switch (type) {
		case 5:
			result = "Member";
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Depth-first walk: each child filed under the parent's unit id is appended, then its own
	 * subtree, with level growing by one per depth. A null parent starts from the current
	 * account's superior, or from 0 if that lookup throws. The walk ends only if the parent links
	 * form no cycle.
	 */
	private void assignLevel(MChooseOrg parent, Map<Long, List<MChooseOrg>> orgMapper, int level, List<MChooseOrg> result) {
		long parentID = 0;
		if (parent != null) {
			parentID = parent.getOrgUnit().getUnitID();
		} else {
			try {
				V3xOrgAccount account = this.orgManager.getAccountById(AppContext.currentAccountId());
				parentID = account.getSuperior();
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
		List<MChooseOrg> children = orgMapper.get(parentID);
		if ((children != null) && (children.size() > 0)) {
			for (MChooseOrg child : children) {
				// The level is set on the same child object that goes into result.
				child.getOrgUnit().setLevel(level);
				result.add(child);
				this.assignLevel(child, orgMapper, level + 1, result);
			}
		}
	}
	
	/**
	 * 获取可访问的成员列表
	 * 
	 * @param from
	 * @param currentMemberID
	 * @param memberList
	 * @param currentAccountID
	 * @return
	 */
	public List<V3xOrgMember> getAccessableMemberList(int from, long currentMemberID, List<V3xOrgMember> memberList, long currentAccountID) {
		// Returns an empty list for null or empty input.
		List<V3xOrgMember> result = new LinkedList<V3xOrgMember>();
		if ((memberList != null) && !memberList.isEmpty()) {
			// Internal users get level-scope filtering unless from is 103 or 100; everyone else
			// receives every member unfiltered.
			if (AppContext.getCurrentUser().isInternal() && from != 103 && from != 100) {
				for (V3xOrgMember member : memberList) {
					if (OrgHelper.checkLevelScope(currentMemberID, member.getId())) {
						result.add(member);
					}
				}
			} else {
				result.addAll(memberList);
			}
		}
		return result;
	}
	
	/**
	 * 获取可访问的成员列表
	 * 
	 * @param from
	 * @param currentMemberID
	 * @param parentID
	 * @throws BusinessException
	 */
	public Set<V3xOrgMember> getAccessableMemberSet(int from, long currentMemberID, long parentID, long courrentAccountID) throws BusinessException {
		Set<V3xOrgMember> memberSet = new HashSet<V3xOrgMember>();
		List<V3xOrgMember> memberList = null;
		List<V3xOrgEntity> extWorks = null;
		// Child departments are fetched first; their members are added at the end through
		// getAllMembers.
		List<V3xOrgDepartment> childrenDepartmentList = this.orgManager.getChildDepartments(parentID, true);
		
		// The branches match getAllMembers: internal users with from other than 103 and 100 use
		// the level-scope lookup, internal users with 100 use address-book rules, and the rest use
		// department or work-scope rules.
		if (AppContext.getCurrentUser().isInternal() && from != 103 && from != 100) {
			memberSet.addAll(this.orgManager.getMembersByDeptIdWithCheckLevelScope(AppContext.currentUserId(), parentID));
		} else {
			if (AppContext.getCurrentUser().isInternal() && from == 100) {
				memberList = this.orgManager.getMembersByDepartment(parentID, true);
				memberSet.addAll(listDeptMembersInAddressBook(parentID, courrentAccountID, memberList));
			} else {
				// The user's own department admits all of its members.
				if (parentID == AppContext.getCurrentUser().getDepartmentId()) {
					memberList = this.orgManager.getMembersByDepartment(parentID, true);
					memberSet.addAll(memberList);
				} else {
					// Otherwise the work scope of currentMemberID decides: an Account entry admits
					// the whole department and ends the scan, a Member entry admits that member
					// when it belongs to parentID, and a matching Department entry admits all
					// members.
					extWorks = this.orgManager.getExternalMemberWorkScope(currentMemberID, false);
					if (extWorks != null) {
						for (V3xOrgEntity scopeEntity : extWorks) {
							String entityType = scopeEntity.getEntityType();
							if ("Account".equals(entityType)) {
								memberList = this.orgManager.getMembersByDepartment(parentID, true);
								memberSet.addAll(memberList);
								break;
							} else if ("Member".equals(entityType)) {
								// A Member scope entry clears the child list, so sub-departments
								// are then not visited.
								childrenDepartmentList.clear();
								V3xOrgMember m = this.orgManager.getMemberById(scopeEntity.getId());
								if ((m != null) && m.getOrgDepartmentId().longValue() == parentID) {
									memberSet.add(m);
								}
							} else if ("Department".equals(entityType) && (scopeEntity.getId() == parentID)) {
								memberList = this.orgManager.getMembersByDepartment(parentID, true);
								memberSet.addAll(memberList);
							}
						}
					}
				}
			}
		}
		if ((childrenDepartmentList != null) && !childrenDepartmentList.isEmpty()) {
			this.getAllMembers(from, memberSet, childrenDepartmentList, currentMemberID, courrentAccountID);
		}
		
		// The HashSet removes members reached through more than one path, by V3xOrgMember
		// equality.
		return memberSet;
	}
	
	/**
	 * 获取某个单位内部可访问的成员数目
	 * 
	 * @param currentMemberID
	 * @param membersList
	 * @return
	 * @throws BusinessException
	 */
	public static int accessableMembersAmountInAccount(long currentMemberID, List<V3xOrgMember> membersList) throws BusinessException {
		int amount = 0;
		if ((membersList != null) && !membersList.isEmpty()) {
			// Internal users count the members that pass the level-scope check.
			boolean isInternal = AppContext.getCurrentUser().isInternal();
			if (isInternal) {
				for (V3xOrgMember member : membersList) {
					if (OrgHelper.checkLevelScope(currentMemberID, member.getId())) {
						amount++;
					}
				}
			} else {
				// For external users, an Account scope adds the whole list and stops the scan,
				// each Member scope adds one, and Department scopes add their members to a set
				// whose size is added at the end; e.g. [Member, Department with 4 members] gives 1
				// + 4 = 5.
				List<V3xOrgEntity> entityList = orgManager.getExternalMemberWorkScope(AppContext.getCurrentUser().getId(), true);
				Set<V3xOrgMember> memberSet = new HashSet<V3xOrgMember>();
				if (entityList != null) {
					for (V3xOrgEntity scopeEntity : entityList) {
						String entityType = scopeEntity.getEntityType();
						if ("Account".equals(entityType)) {
							amount += membersList.size();
							break;
						} else if ("Member".equals(entityType)) {
							amount += 1;
						} else if ("Department".equals(entityType)) {
							List<V3xOrgMember> memberList = orgManager.getMembersByDepartment(scopeEntity.getId(), false);
							if (memberList != null) {
								memberSet.addAll(memberList);
							}
						}
					}
				}
				amount += memberSet.size();
			}
		}
		return amount;
	}

	/**
	 * 获取某个单位内部可访问的成员数目（返回单位下所有可访问成员。以及是否能访问单位下所有成员）
	 *
	 * @param currentMemberID
	 * @param membersList
	 * @return
	 * @throws BusinessException
	 */
	public static int accessableMembersAmountInAccountNew(long currentMemberID, List<V3xOrgMember> membersList,MOrgAccount account) throws BusinessException {
		// The outcome is written to account as total and accessable; the returned int is always 0.
		int amount = 0;
		boolean result = true;
		if ((membersList != null) && !membersList.isEmpty()) {
			boolean isInternal = AppContext.getCurrentUser().isInternal();
			if (isInternal) {
				for (V3xOrgMember member : membersList) {
					if (OrgHelper.checkLevelScope(currentMemberID, member.getId())) {
						amount++;
					}
					else {
						// An internal member failing the level scope sets accessable false, while
						// counting goes on over the whole list.
						result = false;
					}
				}
			} else {
				// For external users, the level-scope check only sets the flag and stops at the
				// first failure; the count then follows the same work-scope rules as
				// accessableMembersAmountInAccount.
				for (V3xOrgMember member : membersList) {
					if (!OrgHelper.checkLevelScope(currentMemberID, member.getId())) {
						result = false;
						break;
					}
				}
				List<V3xOrgEntity> entityList = orgManager.getExternalMemberWorkScope(AppContext.getCurrentUser().getId(), true);
				Set<V3xOrgMember> memberSet = new HashSet<V3xOrgMember>();
				if (entityList != null) {
					for (V3xOrgEntity scopeEntity : entityList) {
						String entityType = scopeEntity.getEntityType();
						if ("Account".equals(entityType)) {
							amount += membersList.size();
							break;
						} else if ("Member".equals(entityType)) {
							amount += 1;
						} else if ("Department".equals(entityType)) {
							List<V3xOrgMember> memberList = orgManager.getMembersByDepartment(scopeEntity.getId(), false);
							if (memberList != null) {
								memberSet.addAll(memberList);
							}
						}
					}
				}
				amount += memberSet.size();
			}
			account.setAccessable(result);
			account.setTotal(amount);
			return 0;
		}
		// A null or empty list gives total 0 with accessable true.
		account.setAccessable(result);
		account.setTotal(amount);
		return 0;
		
	}
	
	public static List<V3xOrgMember> listDeptMembersInAddressBook(Long deptId, Long accountId, List<V3xOrgMember> members) throws BusinessException {
		User user = AppContext.getCurrentUser();
		// The viewer's record is loaded once and passed to every per-member check.
		V3xOrgMember curMem = orgManager.getMemberById(user.getId());
		List<V3xOrgMember> result = new ArrayList<V3xOrgMember>();

		if (!user.isInternal()) {
			// External users get back the same list instance passed in, which may be null.
			result = members;
		} else if (CollectionUtils.isNotEmpty(members)) {
			for (V3xOrgMember member : members) {

				// Each member is checked against accountId and deptId, so concurrent posts in that
				// department count as the member's department and level.
				boolean cls = checkLevelScope(accountId, member, deptId,curMem);
				if (cls) {
					result.add(member);
				}
			}
			return result;
		}
		// An internal user with a null or empty list gets a new empty list.
		return result;
	}

	/**
	 * 获取部门下的所有成员
	 * 
	 * @param from
	 * @param set
	 * @param childrenDepartmentList
	 * @param currentMemberID
	 * @param courrentAccountID
	 * @throws BusinessException
	 */
	public void getAllMembers(int from, Set<V3xOrgMember> set, List<V3xOrgDepartment> childrenDepartmentList, long currentMemberID, long courrentAccountID) throws BusinessException {
		List<V3xOrgDepartment> children = null;
		List<V3xOrgMember> memberList = null;
		// Recursive depth-first walk: each department's members are added, then its child
		// departments are processed the same way.
		for (V3xOrgDepartment depart : childrenDepartmentList) {
			children = this.orgManager.getChildDepartments(depart.getId(), true);
			memberList = this.orgManager.getMembersByDepartment(depart.getId(), true);
			// A department without members adds nothing, but its children are still visited.
			if (memberList != null && !memberList.isEmpty()) {
				if (AppContext.getCurrentUser().isInternal() && from != 103 && from != 100) {
					// Internal users with from other than 103 and 100 get the level-scope lookup
					// for this department.
					set.addAll(orgManager.getMembersByDeptIdWithCheckLevelScope(AppContext.currentUserId(), depart.getId()));
				} else if (AppContext.getCurrentUser().isInternal() && from == 100) {
					set.addAll(listDeptMembersInAddressBook(depart.getId(), courrentAccountID, memberList));
				} else if (!AppContext.getCurrentUser().isInternal() && depart.getId().longValue() != AppContext.getCurrentUser().getDepartmentId()) {
					// An external user outside this department keeps only members also in their
					// external work scope; retainAll works on a copy, so memberList is left as it
					// is.
					List<V3xOrgMember> scopeMembers = orgManager.getMemberWorkScopeForExternal(currentMemberID, false);
					if (scopeMembers != null) {
						List<V3xOrgMember> inScope = new ArrayList<V3xOrgMember>(memberList);
						inScope.retainAll(scopeMembers);
						set.addAll(inScope);
					}
				} else {
					// Remaining cases, such as the external user's own department or internal
					// users with from 103, add every member.
					set.addAll(memberList);
				}
			}
			if ((children != null) && !children.isEmpty()) {
				this.getAllMembers(from, set, children, currentMemberID, courrentAccountID);
			}
		}
	}
	
	/**
	 * 检查成员是否可访问
	 * 
	 * @param memberID
	 * @return
	 * @throws BusinessException
	 */
	private boolean isAccessable(long memberID) throws BusinessException {
		// Same level-scope check as accessableForMemberList, done for one member against the
		// current user.
		long currentMemberID = AppContext.getCurrentUser().getId();
		return OrgHelper.checkLevelScope(currentMemberID, memberID);
	}
	
	/**
	 * 获取某条件下兼岗的岗位名称
	 * 
	 * @param mpList
	 * @param currentDepartmentID
	 * @return
	 * @throws BusinessException
	 */
	private List<String> getSecondPostNameList(List<MemberPost> mpList, long currentDepartmentID) throws BusinessException {
		// Keeps mpList order and needs a non-null list; a department id of -1 keeps every post,
		// otherwise only posts in that department.
		List<String> secondPostNameList = new ArrayList<String>();
		for (MemberPost mp : mpList) {
			long postID = mp.getPostId();
			V3xOrgPost post = orgManager.getPostById(postID);
			if (currentDepartmentID != -1 && currentDepartmentID != mp.getDepId()) {
				continue;
			}
			secondPostNameList.add(post.getName());
		}
		return secondPostNameList;
	}
	
	/**
	 * 获取某条件下兼职的岗位名称
	 * 
	 * @param member
	 * @param currentDepartmentID
	 * @return
	 * @throws BusinessException
	 */
	private String getSecondPostName(V3xOrgMember member, long currentDepartmentID, long currentAccountID) throws BusinessException {
		// Returns "" when neither lookup below finds a post.
		Long accountId = currentAccountID;
		Long depId = currentDepartmentID;

		Long deptId = member.getOrgDepartmentId();
		V3xOrgDepartment department = null;
		String result = "";
		Long postId = (member.getOrgPostId() == null ? 0 : member.getOrgPostId());

		//如果切换的单位下，没有该用户主岗位的部门id，则根据切换的单位下的部门，获取该切换单位下唯一一个兼岗信息的岗位id
		if (depId != null && !deptId.equals(depId)) {
			// When the requested department is not the main one, the name comes from a second post
			// in that department; with several, the last one wins.
			deptId = depId;
			List<MemberPost> secondPost = member.getSecondPostByDeptId(depId);
			for (MemberPost post : secondPost) {
				if (post.getDepId().equals(deptId)) {
					postId = post.getPostId();
					V3xOrgPost postFirst = orgManager.getPostById(postId);
					result = postFirst.getName();
				}
			}
		}
		
		// For a member from another account, the first concurrent post whose account, department
		// and member ids all match gives the name; null ids compare as 0.
		if (accountId != null && !member.getOrgAccountId().equals(accountId)) {
			Map<Long, List<MemberPost>> map = orgManager.getConcurentPostsByMemberId(accountId, member.getId());
			if (map == null || map.isEmpty()) {
			} else {
				if (depId == null) {
					depId = map.keySet().iterator().next();
				}
				List<MemberPost> list = map.get(depId);
				if (list == null || list.isEmpty()) {
				} else {
					for (MemberPost p : list) {
						Long orgAccountId = p.getOrgAccountId() == null ? 0 : p.getOrgAccountId();
						Long orgDepId = p.getDepId() == null ? 0 : p.getDepId();
						Long orgMemberId = p.getMemberId() == null ? 0 : p.getMemberId();
						
						Long mId = member.getId() == null ? 0 : member.getId();
						if (orgAccountId.equals(accountId) && orgDepId.equals(depId == null ? 0 : depId) && orgMemberId.equals(mId)) {
							Long posId = p.getPostId();
							postId = (posId == null) ? 0 : posId;
							V3xOrgPost postFirst = orgManager.getPostById(postId);
							result = postFirst.getName();
							break;
						}
					}
				}
			}
		}
		
		orgManager.getPostById(postId);
		return result;
	}
	
	/**
	 * 转换通信录成员列表为终端识别对象
	 * 
	 * @param sourceList
	 * @return
	 */
	public static List<MChooseOrg> convertAddressMembersList(List<AddressBookMember> sourceList) {
		// Returns an empty list on null or empty input, converting each entry in order.
		List<MChooseOrg> result = new ArrayList<MChooseOrg>();
		MChooseOrg member = null;
		if ((sourceList != null) && (sourceList.size() > 0)) {
			for (AddressBookMember addressMember : sourceList) {
				member = convertAddressMember(addressMember);
				result.add(member);
			}
			return result;
		}
		return result;
	}
	
	/**
	 * 转换通信录成员为终端识别对象
	 * 
	 * @param member
	 * @return
	 */
	private static MChooseOrg convertAddressMember(AddressBookMember member) {
		// Address-book company fields fill department, level, post and short account name; gender
		// is -1 and no account id is set.
		MChooseMember result = new MChooseMember();
		result.setMemberID(member.getId());
		result.setDepartmentName(member.getCompanyDept());
		result.setLevelName(member.getCompanyLevel());
		result.setName(member.getName());
		result.setPostName(member.getCompanyPost());
		result.setRemark(member.getMemo());
		result.setEmail(member.getEmail());
		result.setOfficePhone(member.getCompanyPhone());
		result.setMobilePhone(member.getMobilePhone());
		result.setGender(-1);
		
		MChooseOrg mChoose = new MChooseOrg();
		// Type 5, the same type that organization members get, so the client shows both kinds
		// alike.
		mChoose.setType(5);
		mChoose.setPersonInfo(result);
		mChoose.setAccountShortName(member.getCompanyName());
		return mChoose;
	}
	
	/**
	 * 转换通信录个人组对象和对应的组成员数目为终端识别对象
	 * 
	 * @param source
	 * @param amount
	 * @return
	 */
	public static MChooseOrg convertTeam(AddressBookTeam source, int amount) {
		// A null source gives a type 9 entry with an empty unit, and amount is then ignored.
		MChooseUnit mChoose = new MChooseUnit();
		if (source != null) {
			mChoose.setAmount(amount);
			mChoose.setUnitID(source.getId());
			mChoose.setName(source.getName());
		}
		MChooseOrg mChooseOrg = new MChooseOrg();
		mChooseOrg.setType(9);
		mChooseOrg.setOrgUnit(mChoose);
		return mChooseOrg;
	}
	
	/**
	 * 根据成员的ID获取成员图标
	 * 
	 * @param memberID
	 * @return
	 * @throws BusinessException
	 */
	public static MMemberIcon getMemberIcon(long memberID) throws BusinessException {
		// An unknown member id gives an empty MMemberIcon rather than null.
		MMemberIcon result = new MMemberIcon();
		V3xOrgMember source = orgManager.getMemberById(memberID);
		if (source != null) {
			result = setMemberIcon(source);
		}
		return result;
	}
	
	/**
	 * 设置成员图标信息
	 * 
	 * @param source
	 * @return
	 */
	public static MMemberIcon setMemberIcon(V3xOrgMember source) {
		MMemberIcon icon = new MMemberIcon();
		String iconURL = Functions.getAvatarImageUrl(source.getId());
		// A URL ending in pic.gif gives type 3 at once, before any path checks.
		if (iconURL.endsWith("pic.gif")) {
			icon.setIconType(3);
			return icon;
		}
		// URLs under the built-in images path get type 1 with the URL as path, unless they are
		// file-upload URLs, which are handled as uploads.
		if (StringUtils.isNotBlank(iconURL) && iconURL.indexOf("/images/personal") > -1) {// 系统自带头像
			if (iconURL.indexOf("/rentedex/fileUpload.do") == -1) {
				icon.setIconPath(iconURL);
				icon.setIconType(1);
				icon.setLastModifyDate(null);
			} else {
				setuploadIcon(icon, iconURL);
			}
		} else if (StringUtils.isNotBlank(iconURL) && iconURL.indexOf("/rentedex/fileUpload.do") > -1) {
			// Upload URLs elsewhere get type 2 through setuploadIcon.
			setuploadIcon(icon, iconURL);
		} else {// 默认头像
			// Blank or unrecognized URLs get type 3.
			icon.setIconType(3);
		}
		return icon;
	}
	
	/**
	 * Sets type 2 and takes the text between fileId= and &createDate as the file id; a non-numeric
	 * id makes Long.parseLong throw NumberFormatException.
	 */
	private static void setuploadIcon(MMemberIcon icon, String urlPath) {
		icon.setIconType(2);
		String id = StringUtils.substringBetween(urlPath, "fileId=", "&createDate");
		if (Strings.isNotBlank(id)) {
			icon.setIconPath(id);
			Attachment attachment = attachmentManager.getAttachmentByFileURL(Long.parseLong(id));
			// A known attachment supplies size and creation time; otherwise the createDate query
			// value from the URL is used.
			if (attachment != null) {
				long size = attachment.getSize();
				icon.setSize(size);
				icon.setLastModifyDate(MDateFormatterUtils.format(attachment.getCreatedate(), "yyyy-MM-dd HH:mm:ss"));
			} else {
				icon.setLastModifyDate(dateFormat(urlPath));
			}
		} else {
			icon.setLastModifyDate(dateFormat(urlPath));
		}
	}
	
	/**
	 * Pads the createDate query value to date-and-time form: no colon and no space adds "
	 * 00:00:00", no colon with one space adds ":00:00", one colon adds ":00", and two or more
	 * colons leave it unchanged; a missing value gives "".
	 */
	private static String dateFormat(String urlPath) {
		String modifyDate = StringUtils.substringBetween(urlPath, "&createDate=", "&type");
		if (Strings.isNotBlank(modifyDate)) {
			int length = modifyDate.split(":").length;
			if (length == 1) {
				int spacelength = modifyDate.split(" ").length;
				if (spacelength == 1) {
					modifyDate += " 00:00:00";
				} else if (spacelength == 2) {
					modifyDate += ":00:00";
				}
			} else if (length == 2) {
				modifyDate += ":00";
			}
		} else {
			modifyDate = "";
		}
		return modifyDate;
	}
	
	/**
	 * 将后台的MemberBO类转换为移动数据提供类
	 * 
	 * @param v3xOrgMember
	 * @param orgManager
	 * @return
	 * @throws BusinessException
	 */
	public static MMobileContact convertMemberToContact(V3xOrgMember v3xOrgMember, OrgManager orgManager) throws BusinessException {
		// A null member gives null; account and post lookups are optional.
		MMobileContact contact = null;
		if (v3xOrgMember != null) {
			contact = new MMobileContact();
			contact.setContactId(String.valueOf(v3xOrgMember.getId()));
			contact.setContactName(StringUtils.trimToEmpty(v3xOrgMember.getName()));
			contact.setPhoneNumber(StringUtils.trimToEmpty(v3xOrgMember.getTelNumber()));
			contact.setEmailAddress(StringUtils.trimToEmpty(v3xOrgMember.getEmailAddress()));
			
			Long accountId = v3xOrgMember.getOrgAccountId();
			if (accountId != null) {
				V3xOrgAccount account = orgManager.getAccountById(accountId);
				if (account != null) {
					contact.setAccountName(StringUtils.trimToEmpty(account.getName()));
					contact.setAccountShortName(StringUtils.trimToEmpty(account.getShortName()));
				}
			}
			// Trimming again turns values left unset by a missing account into empty strings,
			// never null.
			contact.setAccountName(StringUtils.trimToEmpty(contact.getAccountName()));
			contact.setAccountShortName(StringUtils.trimToEmpty(contact.getAccountShortName()));
			
			Long postId = v3xOrgMember.getOrgPostId();
			if (postId != null) {
				V3xOrgPost post = orgManager.getPostById(postId);
				if (post != null) {
					contact.setPostName(StringUtils.trimToEmpty(post.getName()));
				}
			}
			
			// Same for the post name when the post id is null or does not resolve.
			contact.setPostName(StringUtils.trimToEmpty(contact.getPostName()));
		}
		return contact;
	}
	
	/**
	 * 将后台AddressBookMember转换为移动数据提供类
	 * 
	 * @param addressBookMember
	 * @return
	 */
	public static MMobileContact convertaddressBookToContact(AddressBookMember addressBookMember) {
		// A null entry gives null; entries are marked private, and the short account name is
		// always empty.
		MMobileContact contact = null;
		if (addressBookMember != null) {
			contact = new MMobileContact();
			contact.setContactId(String.valueOf(addressBookMember.getId()));
			contact.setContactName(StringUtils.trimToEmpty(addressBookMember.getName()));
			contact.setPhoneNumber(StringUtils.trimToEmpty(addressBookMember.getMobilePhone()));
			contact.setEmailAddress(StringUtils.trimToEmpty(addressBookMember.getEmail()));
			contact.setAccountName(StringUtils.trimToEmpty(addressBookMember.getCompanyName()));
			contact.setAccountShortName("");
			contact.setPostName(StringUtils.trimToEmpty(addressBookMember.getCompanyPost()));
			contact.setPrivateContact(true);
		}
		return contact;
	}
	
	/*
	 * 获取所有人员
	 */
	public static List<V3xOrgMember> getAllMember(OrgManager orgManager) throws BusinessException {
		// External work-scope members come first, then all members of the root account; the lists
		// are simply appended, so a member in both appears twice.
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>(200);
		List<V3xOrgMember> outmemberList = orgManager.getMemberWorkScopeForExternal(AppContext.currentUserId(), false);
		if (CollectionUtils.isNotEmpty(outmemberList)) {
			memberList.addAll(outmemberList);
		}
		V3xOrgAccount rootAccount = orgManager.getRootAccount();
		List<V3xOrgMember> inmemberList = orgManager.getAllMembers(rootAccount.getId(), false);
		if (CollectionUtils.isNotEmpty(inmemberList)) {
			memberList.addAll(inmemberList);
		}
		return memberList;
	}
	
	/*
	 * 获取所有人员包括停用
	 */
	public static List<V3xOrgMember> getAllMemberIncludeDisable(OrgManager orgManager,OrgManagerDirect orgManagerDirect) throws BusinessException {
		// Members of every account are read through orgManagerDirect after the external work-scope
		// members, with the same plain appending.
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>(200);
		List<V3xOrgMember> outmemberList = orgManager.getMemberWorkScopeForExternal(AppContext.currentUserId(), false);
		if (CollectionUtils.isNotEmpty(outmemberList)) {
			memberList.addAll(outmemberList);
		}
		List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
		for (V3xOrgAccount v3xOrgAccount : accounts) {
			 List<V3xOrgMember> inmemberList =  orgManagerDirect.getAllMembers(v3xOrgAccount.getId(), true);
			 if (CollectionUtils.isNotEmpty(inmemberList)) {
				 memberList.addAll(inmemberList);
			 }
		}
		return memberList;
	}
	
	/**
	 * 转化为通讯录
	 * 
	 * @param list
	 * @return
	 * @throws BusinessException
	 */
	public static List<MMobileContact> convertAddressBookListToContactList(List<AddressBookMember> list, Date tempDate) throws BusinessException {
		List<MMobileContact> contactList = new ArrayList<MMobileContact>(20);
		if (CollectionUtils.isNotEmpty(list)) {
			for (AddressBookMember addressBookMember : list) {
				// updateState stays 0 unless tempDate is given and both timestamps exist; then
				// creation after tempDate gives 0, otherwise modification after tempDate gives 1,
				// e.g. created before and modified after tempDate gives 1.
				int state = 0;
				if (tempDate != null) {
					Date createDate = addressBookMember.getCreatedTime();
					Date updateDate = addressBookMember.getModifiedTime();
					if (createDate != null && updateDate != null) {
						if (tempDate.before(createDate)) {
							state = 0;
						} else if (updateDate != null && tempDate.before(updateDate)) {
							state = 1;
						}
					}
				}
				// convertaddressBookToContact returns null only for a null entry, which is then
				// skipped.
				MMobileContact contact = MChoosePersonUtils.convertaddressBookToContact(addressBookMember);
				if (contact != null) {
					contact.setUpdateState(state);
					contactList.add(contact);
				}
			}
			return contactList;
		}
		return contactList;
	}
}
