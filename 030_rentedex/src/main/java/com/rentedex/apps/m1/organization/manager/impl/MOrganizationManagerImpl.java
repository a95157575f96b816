/*
 * Serves organization data to mobile clients: single lookups of members, accounts, departments and
 * posts (delegated to OrgManager and converted by MOrganizationUtils), avatar updates,
 * address-book visibility settings, and an offline sync of one account at a time. The sync runs in
 * one of two modes, chosen by getOfflineOrgEntitesList. A full load first takes an "organization"
 * snapshot of units, posts, levels and concurrent-post relations, then serves members in pages of
 * 3000. An incremental load replays the stored update records newer than the client's version.
 * Progress between these calls lives in static cache maps keyed by "userID,accountID".
 */
package com.rentedex.apps.m1.organization.manager.impl;

import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.organization.bo.MOfflineMemberPost;
import com.rentedex.apps.m1.organization.bo.MOfflineOrgUpdateInfo;
import com.rentedex.apps.m1.organization.bo.MOfflineUserUpdateLog;
import com.rentedex.apps.m1.organization.bo.MOrganizationUtils;
import com.rentedex.apps.m1.organization.dao.MOfflineMemberPostDao;
import com.rentedex.apps.m1.organization.dao.MOfflineOrgUpdateDao;
import com.rentedex.apps.m1.organization.dao.MOfflineUserUpdateLogDao;
import com.rentedex.apps.m1.organization.manager.MOrganizationManager;
import com.rentedex.apps.m1.organization.vo.MAddressBookSetting;
import com.rentedex.apps.m1.organization.vo.MOfflineAccountUpdateStatus;
import com.rentedex.apps.m1.organization.vo.MOfflineMemberRelationship;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgLevel;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgList;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgMember;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgPost;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgUnit;
import com.rentedex.apps.m1.organization.vo.MOfflinePersonalAddressBook;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.organization.vo.MOrgDepartment;
import com.rentedex.apps.m1.organization.vo.MOrgGroup;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.organization.vo.MOrgPost;
import com.rentedex.apps.m1.organization.vo.MOrgTeam;
import com.rentedex.apps.m1.organization.vo.MPersonInfoResult;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.portal.customize.manager.CustomizeManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.apps.addressbook.po.AddressBookMember;
import com.rentedex.apps.addressbook.po.AddressBookSet;
import com.rentedex.apps.addressbook.po.AddressBookTeam;
import com.rentedex.apps.addressbook.manager.AddressBookManager;
import com.rentedex.v3x.hr.domain.ContactInfo;
import com.rentedex.v3x.hr.domain.StaffInfo;
import com.rentedex.v3x.hr.manager.StaffInfoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.jgroups.util.UUID;

public class MOrganizationManagerImpl implements MOrganizationManager {

	private OrgManager orgManager;
	private StaffInfoManager staffInfoManager;
	private CustomizeManager customizeManager;
	private S2SManager s2sManager;
	private S2SUtil s2sUtil;
	private OrgManagerDirect orgManagerDirect;
	
	private MOfflineOrgUpdateDao mOfflineOrgUpdateDao;
	private MOfflineUserUpdateLogDao mOfflineUserUpdateLogDao;
	private MOfflineMemberPostDao mOfflineMemberPostDao;
	
	private AddressBookManager addressBookManager;

	/**
	 * One cache factory scoped to this class backs every map below; the maps are static, so all
	 * instances share them, and every key has the form "userID,accountID".
	 */
	private static CacheAccessable morgfactory = CacheFactory.getInstance(MOrganizationManagerImpl.class);

	/**
	 * Filled by the organization snapshot with the account's members plus members found through
	 * concurrent posts; removed when the last member page is served. The member pages themselves
	 * read orgManager again rather than this map.
	 */
	private static CacheMap<String, LinkedList<V3xOrgMember>> memberMapper = morgfactory.createMap("allMembers");

	private static CacheMap<String, LinkedList<V3xOrgMember>> extmemberMapper = morgfactory.createMap("extMembers");

	/**
	 * Second posts gathered by convertMemberList while a page is converted; getoffLineMemberList
	 * reads and removes the entry after each page, so each response carries only the relations of
	 * its own page.
	 */
	private static CacheMap<String, LinkedList<MemberPost>> memberPostMapper = morgfactory.createMap("mmemberPost");

	/**
	 * Index of the last member page served; when no entry exists, the next request starts at page
	 * 0.
	 */
	private static CacheMap<String, Integer> memberLoadingPage = morgfactory.createMap("memberLoadingPage");

	/**
	 * Version stamped by the organization snapshot and reused by the final member page, so both
	 * halves of a full load report the same version; the final page creates one if none is stored.
	 */
	private static CacheMap<String, Long> offlineVersionByAccount = morgfactory.createMap("offlineVersionByAccount");

	public OrgManagerDirect getOrgManagerDirect() {
		return orgManagerDirect;
	}

	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

	public S2SManager getS2sManager() {
		return s2sManager;
	}

	public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}

	public S2SUtil getS2sUtil() {
		return s2sUtil;
	}

	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public StaffInfoManager getStaffInfoManager() {
		return staffInfoManager;
	}

	public void setStaffInfoManager(StaffInfoManager staffInfoManager) {
		this.staffInfoManager = staffInfoManager;
	}

	public CustomizeManager getCustomizeManager() {
		return customizeManager;
	}

	public void setCustomizeManager(CustomizeManager customizeManager) {
		this.customizeManager = customizeManager;
	}

	@Override
	public MOrgMember getMemberByLoginName(String loginName) throws BusinessException {
		V3xOrgMember v3xMember = this.orgManager.getMemberByLoginName(loginName);
		MOrgMember member = MOrganizationUtils.getMember(v3xMember, orgManager);
		return member;
	}
	
	/**
	 * Same lookup as getMemberByLoginName, but the result is converted with
	 * MOrganizationUtils.getMemberNotNeedCount instead of getMember.
	 */
	@Override
	public MOrgMember getMemberNotNeedCount(String loginName) throws BusinessException {
		V3xOrgMember v3xMember = this.orgManager.getMemberByLoginName(loginName);
		MOrgMember member = MOrganizationUtils.getMemberNotNeedCount(v3xMember, orgManager);
		return member;
	}
	
	@Override
	public MOrgMember getMemberByIdNotNeedCount(long userID)
			throws BusinessException {
		V3xOrgMember v3xMember = this.orgManager.getMemberById(userID);
		MOrgMember member = MOrganizationUtils.getMemberNotNeedCount(v3xMember, orgManager);
		return member;
	}

	@Override
	public MOrgGroup getGroup() throws BusinessException {
		V3xOrgAccount v3xAccount = this.orgManager.getRootAccount();
		MOrgGroup group = MOrganizationUtils.convertGroup(v3xAccount);
		return group;
	}

	@Override
	public MOrgPost getPost(long postID) throws BusinessException {
		return MOrganizationUtils.getPost(postID, orgManager);
	}

	@Override
	public MOrgAccount getAccountByID(long accountID) throws BusinessException {
		V3xOrgAccount v3xAccount = orgManager.getAccountById(accountID);
		MOrgAccount account = MOrganizationUtils.convertAccount(v3xAccount, orgManager, true);
		return account;
	}

	@Override
	public MOrgDepartment getDepartmentByID(long depID) throws BusinessException {
		MOrgDepartment department = MOrganizationUtils.getMOrgDepartmentByID(depID, orgManager);
		return department;
	}

	@Override
	public MOrgMember getMemberByID(long memberID) throws BusinessException {
		MOrgMember member = MOrganizationUtils.getMOrgMemberByID(memberID, orgManager);
		return member;
	}

	/**
	 * The member is taken from AppContext's current user, not from a parameter.
	 */
	@Override
	public MList<MOrgAccount> getConcurrentAccounts() throws BusinessException {
		MList<MOrgAccount> resultList = MOrganizationUtils.getConcurrentAccounts(AppContext.currentUserId());
		return resultList;
	}
	// ======================更新个人资料==========================//
	@Override
	public MPersonInfoResult updatePersonImage(long fileId, String createDate) throws BusinessException {
		// Updates run in this order for the current user: staff info image name, member locale,
		// contact info, the member record, then the "avatar" customize entry. Any exception from
		// these steps becomes a BusinessException, so the success result is only returned when
		// every step has passed.
		HttpServletRequest request = AppContext.getRawRequest();
		MPersonInfoResult mPersonInfoResult = new MPersonInfoResult();
		User user = AppContext.getCurrentUser();
		Long memberId = user.getId();
		V3xOrgMember member = orgManager.getMemberById(memberId);
		// The S2S server port is set from this request's port only when both collaborators are
		// injected and getConn returns true.
		if (s2sManager != null && s2sUtil != null && s2sUtil.getConn()) {
			s2sManager.setSeverIpOrPort(String.valueOf(request.getServerPort()));
		}
		try {
			StaffInfo staffinfo = staffInfoManager.getStaffInfoById(memberId);
			// For example, fileId 42 with createDate "d1" gives "fileId=42&createDate=d1"; the
			// same string is stored as the staff image name and as the avatar customize value.
			String imageName = "fileId=" + fileId + "&" + "createDate=" + createDate;
			// A member without staff info gets a new record with a fresh ID; otherwise only the
			// image name of the existing record is changed.
			if (staffinfo == null) {
				staffinfo = new StaffInfo();
				staffinfo.setIdIfNew();
				staffinfo.setOrg_member_id(memberId);
				staffinfo.setSelf_image_name(imageName);
				this.staffInfoManager.addStaffInfo(staffinfo);
			} else {
				staffinfo.setSelf_image_name(imageName);
				staffInfoManager.updateStaffInfo(staffinfo);
			}
			// 更新员工联系方式
			ContactInfo contact = staffInfoManager.getContactInfoById(memberId);
			Locale locale = AppContext.getLocale();
			this.orgManagerDirect.setMemberLocale(member, locale);
			// Contact info is created when missing, or re-saved with the member ID set, so the
			// member's current locale is written along with it.
			if (contact == null) {
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setMember_id(memberId);
				staffInfoManager.addContactInfo(contactInfo, member);
			} else {
				contact.setMember_id(memberId);
				staffInfoManager.updateContactInfo(contact, member);
			}
			// 更新人员信息
			orgManagerDirect.updateMember(member);
			// 保存头像自定义设置
			customizeManager.saveOrUpdateCustomize(memberId, "avatar", Strings.isNotBlank(imageName) ? imageName : "");
		} catch (Exception e) {
			// Only the exception's text is appended to the localized failure message; the
			// exception object itself is not passed to the new exception.
			throw new BusinessException(ResourceUtil.getString("m1.updatePersonImage.fail") + ":" + e);
		}
		mPersonInfoResult.setSuccessFlag(true);
		mPersonInfoResult.setResultMessage(ResourceUtil.getString("m1.updatePersonImage.success"));
		return mPersonInfoResult;
	}
	
	/**
	 * Checks that the current user can reach the account (accessible or concurrent) before any
	 * data is read; the account ID defaults to the current account and is parsed with
	 * Long.parseLong. Incremental mode is used unless handleType is "firstLoading" or version is
	 * "-1". In full mode, orgEntityType "organization" returns the snapshot, and any other
	 * non-null value returns the next member page. The page parameter is read but
	 * getoffLineMemberList works out the page from the cache instead.
	 */
	@Override
	public MOfflineOrgList getOfflineOrgEntitesList(Map<String, Object> params)
			throws BusinessException {

		String type = ParamUtil.getString(params, "orgEntityType");
		int page = ParamUtil.getInt(params, "page", 0);
		String version = ParamUtil.getString(params, "version");
		String handleType = ParamUtil.getString(params, "dateHandleType");
		String accountStr = ParamUtil.getString(params, "accountID", 
				String.valueOf(AppContext.currentAccountId()));
		MOfflineOrgList result = null;
		long accountID = Long.parseLong(accountStr);
		if (!checkAccountAccessableByMemberID(AppContext.currentUserId(), accountID)) {
			throw new BusinessException("account " + accountID + " is not accessible");
		}
		// For example, handleType "firstLoading" with version "123" gives a full load, handleType
		// "x" with version "-1" also gives a full load, and handleType "x" with version "123"
		// gives an incremental load from version 123.
		if(! "firstLoading".equals(handleType) && ! "-1".equals(version)){
			result = getUpdateOrgInfo(version, accountID);
		}else{
			// When the user log DAO counts zero rows, all stored org update records and
			// member-post records are deleted before the full load starts. A row is only written
			// once a member load or incremental load finishes.
			int count = mOfflineUserUpdateLogDao.getCount();
			if(count == 0){
				//第一次加载删除所有历史
				mOfflineOrgUpdateDao.deleteAllInfo();
				mOfflineMemberPostDao.delete();
			}
			if (type.equals("organization")) {
				result = getOrgUnitInfo(accountID);
			} else {
				result = getoffLineMemberList(page, accountID);				
			}
		}
		// 返回数据信息
		return result;
	}

	/**
	 * 组织通讯录中的权限
	 */
	@Override
	public MList<MAddressBookSetting>
		getAddressBookSetting(List<String> accountList) throws BusinessException {
		MList<MAddressBookSetting> set = new MList<MAddressBookSetting>();
		List<MAddressBookSetting> setList = new ArrayList<MAddressBookSetting>();
		// A null or empty list yields an MList holding an empty list; otherwise there is one
		// setting per account, in input order, and an account with no stored set gets the default
		// values.
		if(accountList == null || accountList.isEmpty()){
			set.setValue(setList);
		}else{
			for (String accountIDStr : accountList) {
				long accountID = Long.parseLong(accountIDStr);
				AddressBookSet orgSet = addressBookManager.getAddressbookSetByAccountId(accountID);
				setList.add(convertAddressBookSet(orgSet, accountID));
			}
			set.setValue(setList);
		}
		return set;
	}

	@Override
	public MList<MOfflineAccountUpdateStatus> getOfflineNeedUpdateAccountList(Map<String, String> params)
			throws BusinessException {
		// Keys are account IDs as strings and values are the client's versions. For example,
		// {"10":"5","11":""} yields a single status for account 10, because an entry with a blank
		// version is skipped without producing any output.
		Set<String> set = params.keySet();
		MList<MOfflineAccountUpdateStatus> result = new MList<MOfflineAccountUpdateStatus>();
		List<MOfflineAccountUpdateStatus> value = new LinkedList<MOfflineAccountUpdateStatus>();
		for (String accountIDStr : set) {
			String version = params.get(accountIDStr);
			long accountID = Long.parseLong(accountIDStr);
			if(Strings.isBlank(version)){
				continue;
			}else{
				// The status is true when the org update DAO reports a change after the version;
				// only when it reports none is the member-relation DAO asked.
				boolean status = mOfflineOrgUpdateDao.getAccountUpdateStatus(accountID, version);
				if(! status){
					status = mOfflineMemberPostDao.getAccountUpdateStatusByMemberRelation(accountID, version);
				}
				MOfflineAccountUpdateStatus entity = new MOfflineAccountUpdateStatus();
				entity.setAccountID(accountID);
				entity.setStatus(status);
				entity.setVersion(version);
				value.add(entity);
			}
		}
		result.setValue(value);
		return result;
	}
	
	/**
	 * 记录用户此次记录
	 * @param version
	 */
	private void  updateUserLog(long version){
		// Records which version the current user received; the row ID is the low 64 bits of a
		// random UUID.
		MOfflineUserUpdateLog logInfo = new MOfflineUserUpdateLog();
		logInfo.setDate(new Date());
		logInfo.setId(UUID.randomUUID().getLeastSignificantBits());
		logInfo.setMemberID(AppContext.currentUserId());
		logInfo.setVersion(version);
		mOfflineUserUpdateLogDao.save(logInfo);
	}
	
	/**
	 * 获取所有单位、部门、成员、岗位、职务层级信息
	 * @param accountID
	 * @return
	 * @throws BusinessException
	 */
	private MOfflineOrgList getOrgUnitInfo(Long accountID) throws BusinessException {
		MOfflineOrgList resultList = new MOfflineOrgList();
		LinkedList<V3xOrgMember> memberList = new LinkedList<V3xOrgMember>();
		LinkedList<V3xOrgMember> extmemberList = new LinkedList<V3xOrgMember>();
		List<V3xOrgDepartment> departList = new LinkedList<V3xOrgDepartment>();
		List<V3xOrgLevel> levelList = new LinkedList<V3xOrgLevel>();
		List<V3xOrgPost> postList = new LinkedList<V3xOrgPost>();
		List<MemberPost> concurrentList = new LinkedList<MemberPost>();
		List<MOfflineOrgUnit> unitList = new LinkedList<MOfflineOrgUnit>();
		
		V3xOrgAccount account = orgManager.getAccountById(accountID);

		// The current time becomes this load's version and is stored under the user/account key,
		// so the final member page can report the same value.
		long version = System.currentTimeMillis();
		long userID = AppContext.currentUserId();
		offlineVersionByAccount.put(userID + "," + accountID, version);
		
		// Null results for departments, posts or levels leave the matching list empty.
		List<V3xOrgDepartment> tempDept = orgManager.getAllDepartments(account.getId());
		if(tempDept != null){
			departList.addAll(tempDept);			
		}
		List<V3xOrgPost>tempPost = orgManager.getAllPosts(account.getId());
		if(tempPost != null){
			postList.addAll(tempPost);
		}
		List<V3xOrgLevel> tempLevel = orgManager.getAllLevels(account.getId());
		if(tempLevel != null){
			levelList.addAll(tempLevel);
		}
		// The requested account comes first and carries the real version; accounts reached through
		// concurrent members are added later with version "-1".
		unitList.add(convertAccount(account, String.valueOf(version)));
		List<V3xOrgMember> memberList1 = orgManager.getAllMembers(accountID);
		memberList.addAll(memberList1);
		List<MemberPost> cpostList = orgManager.getAllConcurrentPostByAccount(accountID);
		// For each concurrent post whose member still exists, that member's primary level, post,
		// department and account are added so the client can resolve them. No de-duplication is
		// done, so an entry shared by several members, or already present, appears again.
		for (MemberPost post : cpostList) {
			V3xOrgMember member = orgManager.getMemberById(post.getMemberId());
			if(member == null){
				continue;
			}
			memberList.add(member);
			V3xOrgLevel level = orgManager.getLevelById(member.getOrgLevelId());
			levelList.add(level);
			
			V3xOrgPost vpost = orgManager.getPostById(member.getOrgPostId());
			postList.add(vpost);
			
			V3xOrgDepartment depart = orgManager.getDepartmentById(member.getOrgDepartmentId());
			departList.add(depart);
			
			V3xOrgAccount account1 = orgManager.getAccountById(member.getOrgAccountId());
			unitList.add(convertAccount(account1, "-1"));
		}
		// The account's concurrent posts become the relation list, each converted with handle type
		// 1.
		List<MemberPost> memberPost = orgManager.getAllConcurrentPostByAccount(account.getId());
		concurrentList.addAll(memberPost);
		extmemberList.addAll(orgManager.getAllExtMembers(account.getId()));
		//缓存人员列表
		extmemberMapper.put(userID + "," + accountID, extmemberList);
		memberMapper.put(userID + "," + accountID, memberList);
		resultList.setAccountList(unitList);
		resultList.setDepartList(convertDepartList(departList));
		resultList.setPostList(convertPostList(postList));
		resultList.setLevelList(convertLevelList(levelList));
		resultList.setRelationList(convertRelationShipList(concurrentList));
		resultList.setVersion(String.valueOf(version));
		return resultList;
	}
	
	/**
	 * 获取成员信息(分页 3000)
	 * @param page
	 * @param accountID
	 * @return
	 * @throws BusinessException
	 */
	private MOfflineOrgList getoffLineMemberList(int page, long accountID)
			throws BusinessException {
		// The page argument is replaced by the cached page index, so successive calls walk the
		// list regardless of what the client sends.
		long userID = AppContext.currentUserId();
		List<V3xOrgMember> allmemberList= orgManager.getAllMembers(accountID);
		List<V3xOrgMember> allExtmemberList = orgManager.getAllExtMembers(accountID);
		MOfflineOrgList listValue = new MOfflineOrgList();

		Integer userloadPage = memberLoadingPage.get(userID + "," + accountID);
		// For example, with no cached entry the page is 0 and covers indexes 0 to 3000; with
		// cached 0 it is page 1 and covers 3000 to 6000.
		page = userloadPage == null ? 0 : userloadPage + 1;
		int fromIndex = page * 3000;
		int size = allmemberList.size();
		List<MOfflineOrgMember> list = new LinkedList<MOfflineOrgMember>();

		int toIndex = (page + 1) * 3000;
		// This is the last page when the list ends at or before toIndex. For example, with 4500
		// members, page 0 returns 0–3000 and sets hasMore; the next call returns 3000–4500, clears
		// this key's caches, appends every external member and writes the user log. With exactly
		// 3000 or 0 members, the first call is already the last.
		if (size <= toIndex) {
			// 清除已加载的成员信息
			toIndex = size;
			Long version = offlineVersionByAccount.get(userID + "," + accountID);
			if(version == null){
				version = System.currentTimeMillis();
				offlineVersionByAccount.put(userID + "," + accountID, version);
			}
			listValue.setHasMore(false);
			memberMapper.remove(userID + "," + accountID);
			memberLoadingPage.remove(userID + "," + accountID);
			// External members, each with a work scope, are placed before the internal members of
			// the final page.
			list.addAll(convertExtMemberList(allExtmemberList));
			extmemberMapper.remove(userID + "," + accountID);
			listValue.setVersion(version + "");
			//增加日志
			updateUserLog(version);
		} else {
			listValue.setHasMore(true);
			memberLoadingPage.put(userID + "," + accountID, page);
		}
		
		// This is a view over the list orgManager returned; converting it also records each
		// member's second posts into memberPostMapper.
		List<V3xOrgMember> pageList = allmemberList.subList(fromIndex, toIndex);

		list.addAll(convertMemberList(pageList, accountID));

		listValue.setMemberList(list);
		// This read must come after convertMemberList, which stores the page's second posts;
		// removing the entry afterwards makes the next page start empty.
		listValue.setRelationList(convertRelationShipList(memberPostMapper.get(userID + "," + accountID)));
		memberPostMapper.remove(userID + "," + accountID);
		
		return listValue;
	}

	private List<MOfflineOrgMember> convertExtMemberList(
			List<V3xOrgMember> pageList) throws BusinessException {
		List<MOfflineOrgMember> result = null;
		// A null or empty input gives an empty list. convertMember already sets the work scope for
		// non-internal members, and this loop sets it again from the same orgManager call.
		if(pageList == null || pageList.isEmpty()){
			result = new ArrayList<MOfflineOrgMember>(0);
			return result;
		}else{
			result = new ArrayList<MOfflineOrgMember>(pageList.size());
			for (V3xOrgMember member : pageList) {
				MOfflineOrgMember moffmember = convertMember(member);
				List<V3xOrgEntity> entityList = orgManager.getExternalMemberWorkScope(member.getId(), false);
				moffmember.setWorkScope(convertExeWorkScope(entityList));
				result.add(moffmember);
			}
			return result;
		}
	}

	private String convertExeWorkScope(List<V3xOrgEntity> entityList) {
		// Each entity adds "type|id," with the trailing comma kept; for example, type A with ID 5
		// followed by type B with ID 9 gives "A|5,B|9,", and an empty list gives "".
		String workScope = "";
		for (V3xOrgEntity entity : entityList) {
			String entityType = entity.getEntityType();
			Long entityId = entity.getId();
			workScope += entityType + "|" + entityId + ",";
		}
		return workScope;
	}

	private List<MOfflineOrgMember> convertMemberList(List<V3xOrgMember> pageList, long accountID)
			throws BusinessException {
		List<MOfflineOrgMember> result = new ArrayList<MOfflineOrgMember>();
		long userID = AppContext.currentUserId();
		// The second posts already gathered for this key are extended and written back. Each
		// member's getSecond_post must return a non-null list, because addAll throws on null.
		LinkedList<MemberPost> post = memberPostMapper.get(userID + "," + accountID);
		if(post == null){
			post = new LinkedList<MemberPost>();
		}
		for (V3xOrgMember m : pageList) {
			List<MemberPost> secondList = m.getSecond_post();
			post.addAll(secondList);
			result.add(convertMember(m));
		}
		memberPostMapper.put(userID + "," + accountID, post);
		return result;
	}

	private MOfflineOrgMember convertMember(V3xOrgMember m) throws BusinessException {
		// The mobile phone comes from the member's tel number and the office phone from its office
		// number. Only non-internal members get a work scope, and an outer post/level read from
		// the "EXT_ATTR_10" PO property cast to String.
		MOfflineOrgMember member = new MOfflineOrgMember();
		member.setAccountID(m.getOrgAccountId());
		member.setAdmin(m.getIsAdmin());
		member.setDepartID(m.getOrgDepartmentId());
		member.setEmail(m.getEmailAddress());
		member.setInsternal(m.getIsInternal());
		member.setLevelID(m.getOrgLevelId());
		member.setMobilePhone(m.getTelNumber());
		member.setName(m.getName());
		member.setOfficePhone(m.getOfficeNum());
		member.setOrgID(m.getId());
		if(! member.isInsternal()){
			List<V3xOrgEntity> entityList = orgManager.getExternalMemberWorkScope(m.getId(), false);
			member.setWorkScope(convertExeWorkScope(entityList));
			member.setOuterPostAndLevel(((String)m.getPOProperties("EXT_ATTR_10")));
		}
		member.setPostID(m.getOrgPostId());
		member.setIcon(MChoosePersonUtils.setMemberIcon(m));
		member.setSort_ID(m.getSortId());
		return member;
	}
	
	/**
	 * 根据版本信息获取在此版本基础上的信息
	 * @param versionStr
	 * @param accountID
	 * @return
	 * @throws BusinessException
	 */
	private MOfflineOrgList getUpdateOrgInfo(String versionStr, long accountID) throws BusinessException{
		//获取此版本后的所有信息
		MOfflineOrgList list = new MOfflineOrgList();
		// The update records newer than the client's version are fetched for the account and
		// dispatched by org type.
		long version = Long.parseLong(versionStr);
		List<MOfflineOrgUpdateInfo> infoList = mOfflineOrgUpdateDao.getInfoByVersion(version, accountID);
		List<MOfflineOrgMember> memberList = new LinkedList<MOfflineOrgMember>();
		List<MOfflineOrgLevel> levelList = new LinkedList<MOfflineOrgLevel>();
		List<MOfflineOrgPost> postList = new LinkedList<MOfflineOrgPost>();
		List<MOfflineOrgUnit> departList = new LinkedList<MOfflineOrgUnit>();
		List<MOfflineOrgUnit> accountList = new LinkedList<MOfflineOrgUnit>();
		if(infoList != null){
			for (MOfflineOrgUpdateInfo info : infoList) {
				// The version is overwritten with each record's version, so after the loop it
				// holds the last record's version (or the client's, if there are no records); that
				// value is what the member-post lookup below uses.
				version = info.getVersion();
				int orgType = info.getOrgType();
				// Org type 1 is converted as an account, 2 as a department, 4 as a level, 7 as a
				// post and 5 as a member; records of any other type are left out of the response.
				if(orgType == 1){
					MOfflineOrgUnit offlineAccount = convertAccount( orgManager.getAccountById(info.getEntityID()), 
							String.valueOf(version));
					// The check uses the requested account ID, not the record's entity ID; when it
					// fails, handle type 3 is sent, the type for which the check methods send only
					// the ID.
					if (!checkAccountAccessableByMemberID(AppContext.currentUserId(), accountID)){
						offlineAccount.setHandleType(3);
					} else {
						offlineAccount.setHandleType(info.getHandleType());
					}
					accountList.add(offlineAccount);
				}else if(orgType == 2){
					MOfflineOrgUnit unit = checkUpdateDepart(info);
					departList.add(unit);
				}else if(orgType == 4){
					MOfflineOrgLevel level = checkUpdateLevel(info);
					levelList.add(level);
				}else if(orgType == 7){
					MOfflineOrgPost post = checkUpdatePost(info);
					postList.add(post);
				}else if(orgType == 5){
					MOfflineOrgMember member = checkUpdateMember(info);
					memberList.add(member);
				}				
			}
		}
		List<MOfflineMemberPost> mmpostList = mOfflineMemberPostDao.getInfoByVersion(accountID, version);
		list.setAccountList(accountList);
		list.setDepartList(departList);
		list.setLevelList(levelList);
		list.setPostList(postList);
		list.setMemberList(memberList);
		list.setRelationList(convertMemberPostList(mmpostList));
		list.setHasMore(false);
		// The version returned and logged is the current time, not the last record's version.
		version = System.currentTimeMillis();
		list.setVersion(version + "");
		//更新用户日志
		updateUserLog(version);
		return list;
	}
	
	/**
	 * 将所需的人员岗位信息转换为离线组织结构OR人员关系对象集合
	 * 	@param list
	 * 	@return
	 */
	private List<MOfflineMemberRelationship> convertMemberPostList(
			List<MOfflineMemberPost> list) {
		
		// A null list gives an empty result.
		List<MOfflineMemberRelationship> result = new LinkedList<MOfflineMemberRelationship>();
		if(list != null){
			for (MOfflineMemberPost memberpost : list) {
				result.add(convertMemberPost(memberpost));
			}		
			return result;
		}
		return result;
	}

	/**
	 * convert
	 * @param memberpost
	 * @return
	 */
	private MOfflineMemberRelationship convertMemberPost(MOfflineMemberPost memberpost) {
		MOfflineMemberRelationship result = new MOfflineMemberRelationship();
		result.setAccountID(memberpost.getAccountID());
		result.setHandleType(memberpost.getHandleType());
		result.setDepartID(memberpost.getDepartID());
		result.setLevelID(memberpost.getLevelID());
		result.setMemberID(memberpost.getMemberID());
		// The relation ID is random on every call, so the same member post gets a different ID in
		// each response.
		result.setOrgID(UUID.randomUUID().getLeastSignificantBits());
		result.setPostID(memberpost.getPostID());
		result.setType(memberpost.getOrgType());
		return result;
	}

	/**
	 * Handle type 1 yields a full account only when it is among the user's accessible accounts,
	 * otherwise null. Type 2 yields a full account when accessible, otherwise a bare ID. Type 3
	 * always yields a bare ID, and any other type yields null. The contains check depends on
	 * V3xOrgAccount's equals.
	 */
	private MOfflineOrgUnit checkUpdateAccount(MOfflineOrgUpdateInfo info) throws BusinessException {
		MOfflineOrgUnit unit = null;
		int handleType = info.getHandleType();
		V3xOrgAccount account = orgManager.getAccountById(info.getEntityID());
		List<V3xOrgAccount> accessabelList = orgManager.accessableAccounts(AppContext.currentUserId());
		switch (handleType) {
		case 1:
			if (accessabelList != null
					&& accessabelList.contains(account)) {
				unit = convertAccount(account, String.valueOf(info.getVersion()));
				unit.setHandleType(handleType);
			}
			break;
		case 2:
			if(accessabelList != null && accessabelList.contains(account)){
				unit = convertAccount(account, String.valueOf(info.getVersion()));
				unit.setHandleType(handleType);
			}else{
				unit = new MOfflineOrgUnit();
				unit.setOrgID(info.getEntityID());
				unit.setHandleType(handleType);
			}
			break;
		case 3:
			unit = new MOfflineOrgUnit();
			unit.setOrgID(info.getEntityID());
			unit.setHandleType(handleType);
			break;
		default:
			break;
		}
		return unit;
	}

	/**
	 * Handle types 1 and 2 convert the department's current record, type 3 sends only the entity
	 * ID, and the record's handle type is copied onto the result.
	 */
	private MOfflineOrgUnit checkUpdateDepart(MOfflineOrgUpdateInfo info) throws BusinessException {
		MOfflineOrgUnit unit = null;
		int handleType = info.getHandleType();
		V3xOrgDepartment depart = orgManager.getDepartmentById(info.getEntityID());
		switch (handleType) {
		case 1:
		case 2:
			unit = convertDepart(depart);
			break;
		case 3:
			unit = new MOfflineOrgUnit();
			unit.setOrgID(info.getEntityID());
			break;
		default:
			break;
		}
		unit.setHandleType(handleType);
		return unit;
	}
	
	/**
	 * Handle types 1 and 2 convert the level's current record, type 3 sends only the entity ID,
	 * and the handle type is copied across.
	 */
	private MOfflineOrgLevel checkUpdateLevel(MOfflineOrgUpdateInfo info) throws BusinessException {
		MOfflineOrgLevel unit = null;
		int handleType = info.getHandleType();
		V3xOrgLevel level = orgManager.getLevelById(info.getEntityID());
		switch (handleType) {
		case 1:
		case 2:
			unit = convertLevel(level);
			break;
		case 3:
			unit = new MOfflineOrgLevel();
			unit.setOrgID(info.getEntityID());
			break;
		default:
			break;
		}
		unit.setHandleType(handleType);
		return unit;
	}
	
	/**
	 * Handle types 1 and 2 convert the post's current record, type 3 sends only the entity ID, and
	 * the handle type is copied across.
	 */
	private MOfflineOrgPost checkUpdatePost(MOfflineOrgUpdateInfo info) throws BusinessException {
		MOfflineOrgPost unit = null;
		int handleType = info.getHandleType();
		V3xOrgPost post = orgManager.getPostById(info.getEntityID());
		switch (handleType) {
		case 1:
		case 2:
			unit = convertPost(post);
			break;
		case 3:
			unit = new MOfflineOrgPost();
			unit.setOrgID(info.getEntityID());
			break;
		default:
			break;
		}
		unit.setHandleType(handleType);
		return unit;
	}
	
	/**
	 * Handle types 1 and 2 convert the member's current record through convertMember, type 3 sends
	 * only the entity ID, and the handle type is copied across.
	 */
	private MOfflineOrgMember checkUpdateMember(MOfflineOrgUpdateInfo info) throws BusinessException {
		MOfflineOrgMember unit = null;
		int handleType = info.getHandleType();
		V3xOrgMember member = orgManager.getMemberById(info.getEntityID());
		switch (handleType) {
		case 1:
		case 2:
			boolean flag = member.getIsInternal();
			unit = convertMember(member);
			break;
		case 3:
			unit = new MOfflineOrgMember();
			unit.setOrgID(info.getEntityID());
			break;
		default:
			break;
		}
		unit.setHandleType(handleType);
		return unit;
	}

	private List<MOfflineOrgLevel> convertLevelList(List<V3xOrgLevel> levelList) {
		List<MOfflineOrgLevel> result = new ArrayList<MOfflineOrgLevel>();
		for (V3xOrgLevel level : levelList) {
			result.add(convertLevel(level));
		}
		// One extra level with org ID -1, account -1, group level -1 and an empty name is always
		// appended; relations with no level carry level ID -1, which matches this entry.
		MOfflineOrgLevel outerLevel = new MOfflineOrgLevel();
		outerLevel.setAccountID(-1l);
		outerLevel.setGroupLevelID(-1l);
		outerLevel.setHandleType(1);
		outerLevel.setName("");
		outerLevel.setOrgID(-1l);
		result.add(outerLevel);
		return result;
	}

	private MOfflineOrgLevel convertLevel(V3xOrgLevel level) {
		MOfflineOrgLevel l = new MOfflineOrgLevel();
		// The level number comes from getLevelId, while the org ID is the entity ID; a missing
		// group level ID becomes -1.
		l.setLevelNum(level.getLevelId());
		l.setAccountID(level.getOrgAccountId());
		l.setName(level.getName());
		l.setOrgID(level.getId());
		l.setSort_ID(level.getSortId());
		l.setGroupLevelID(level.getGroupLevelId() == null ? 
				-1 : level.getGroupLevelId());
		return l;
	}

	private List<MOfflineOrgPost> convertPostList(List<V3xOrgPost> postList) {
		List<MOfflineOrgPost> result = new ArrayList<MOfflineOrgPost>();
		for (V3xOrgPost post : postList) {
			result.add(convertPost(post));
		}
		// One extra post with org ID -1, sort -1, account -1 and an empty name is always appended,
		// with handle type 1.
		MOfflineOrgPost outerPost = new MOfflineOrgPost();
		outerPost.setHandleType(1);
		outerPost.setOrgID(-1l);
		outerPost.setName("");
		outerPost.setSort_ID(-1l);
		outerPost.setAccountID(-1l);
		result.add(outerPost);
		return result;
	}

	private MOfflineOrgPost convertPost(V3xOrgPost orgPost) {
		MOfflineOrgPost post = new MOfflineOrgPost();
		post.setAccountID(orgPost.getOrgAccountId());
		post.setOrgID(orgPost.getId());
		post.setSort_ID(orgPost.getSortId());
		post.setName(orgPost.getName());
		return post;
	}

	private MOfflineOrgUnit convertAccount(V3xOrgAccount a, String version) throws BusinessException {
		MOfflineOrgUnit unit = new MOfflineOrgUnit();
		unit.setAccountID(a.getId());
		unit.setName(a.getName());
		unit.setShortName(a.getShortName());
		unit.setParentID(a.getSuperior());
		unit.setLevelScope(a.getLevelScope());
		unit.setOrgID(a.getId());
		unit.setInternal(a.getIsInternal());
		// Groups get org type 3 and other accounts get 1; departments use 2 in convertDepart.
		unit.setOrgType(a.isGroup() ? 3 : 1);
		unit.setSort_ID(a.getSortId());
		unit.setPath(a.getPath());
		unit.setTier(getTier(a, 0));
		unit.setVersion(version);
		return unit;
	}
	
	/**
	 * Counts the non-group accounts from this one up to the group. For example, with group G,
	 * account A under G and account B under A: G gives 0, A gives 1, and B gives 2. A missing
	 * superior also ends the count with one more step.
	 */
	private int getTier(V3xOrgAccount a, int tier) throws BusinessException{
		if(a.getIsGroup()){
			return tier;
		}else{
			V3xOrgAccount superior = orgManager.getAccountById(a.getSuperior());
			if(superior != null && ! superior.isGroup()){
				tier ++;
				return this.getTier(superior, tier);
			}
			tier ++;
			return tier;
		}
	}

	private List<MOfflineOrgUnit> convertDepartList(List<V3xOrgDepartment> departList) throws BusinessException {
		List<MOfflineOrgUnit> result = new ArrayList<MOfflineOrgUnit>();
		for (V3xOrgDepartment d : departList) {
			result.add(convertDepart(d));
		}
		return result;
	}

	private MOfflineOrgUnit convertDepart(V3xOrgDepartment d) throws BusinessException {
		MOfflineOrgUnit unit = new MOfflineOrgUnit();
		unit.setAccountID(d.getOrgAccountId());
		unit.setName(d.getName());
		unit.setOrgID(d.getId());
		unit.setSort_ID(d.getSortId());
		unit.setInternal(d.getIsInternal());
		unit.setShortName(d.getShortName());
		unit.setPath(d.getPath());
		unit.setOrgType(2);
		// A top-level department has no parent department, so its parent ID is its account ID.
		V3xOrgDepartment parent = orgManager.getParentDepartment(d.getId());
		unit.setParentID(parent == null ? d.getOrgAccountId() : parent.getId());
		return unit;
	}

	private List<MOfflineMemberRelationship> convertRelationShipList(List<MemberPost> postList) {
		List<MOfflineMemberRelationship> result = new LinkedList<MOfflineMemberRelationship>();
		for (MemberPost mp : postList) {
			result.add(convertRelationShip(mp));
		}
		return result;
	}

	private MOfflineMemberRelationship convertRelationShip(MemberPost post) {
		MOfflineMemberRelationship ship = new MOfflineMemberRelationship();
		ship.setAccountID(post.getOrgAccountId());
		ship.setDepartID(post.getDepId());
		// A null level becomes -1; the type is the ordinal of the post's type enum, and each
		// relation gets handle type 1 and a random ID.
		ship.setLevelID(post.getLevelId() == null ? -1 : post.getLevelId());
		ship.setMemberID(post.getMemberId());
		ship.setPostID(post.getPostId());
		ship.setSortID(post.getSortId());
		ship.setOrgID(UUID.randomUUID().getLeastSignificantBits());
		ship.setHandleType(1);
		ship.setType(post.getType().ordinal());
		return ship;
	}
	
	/**
	 * 将组织通讯录设置转换为相应的
	 * @param set
	 * @return
	 * @throws BusinessException 
	 * @throws NumberFormatException 
	 */
	private MAddressBookSetting convertAddressBookSet(AddressBookSet set, long accountID) throws NumberFormatException, BusinessException {
		MAddressBookSetting setting = new MAddressBookSetting();
		// With no stored set, the defaults are key info set 1, view type 1 and key info type 1,
		// with a null key info list and no view scope list.
		if(set == null){	//无设置，默认设置
			setting.setAccountID(accountID);
			setting.setKeyInfoList(null);
			setting.setKeyInfoSet(1);
			setting.setViewSetType(1);
			setting.setKeyInfoType(1);
			return setting;
		}else{
			setting.setAccountID(set.getAccountId());
			setting.setKeyInfoSet(set.getKeyInfo());
			// Comma-separated ID strings are split and any team items are expanded to members; an
			// empty string splits into one empty item, which passes through unchanged.
			String keyInfoMemberStr = set.getKeyInfoIds();
			if(keyInfoMemberStr != null){
				List<String> keyInfoMemberList = Arrays.asList(keyInfoMemberStr.split(","));
				setting.setKeyInfoList(checkTeam2MemberList(keyInfoMemberList));
			}
			setting.setKeyInfoType(set.getKeyInfoType());
			setting.setViewSetType(set.getViewScope());
			String viewScopeStr = set.getViewScopeIds();
			if(viewScopeStr != null){
				List<String> viewScopeList = Arrays.asList(viewScopeStr.split(","));
				setting.setViewScopeList(checkTeam2MemberList(viewScopeList));
			}
		}
		return setting;
	}
	
	/**
	 * 查询用户可见性时，如果是组，需要将其转换为成员
	 * @param scopeList
	 * @return
	 * @throws NumberFormatException
	 * @throws BusinessException
	 */
	private List<String> checkTeam2MemberList(List<String> scopeList) 
			throws NumberFormatException, BusinessException {
		List<String> result = new LinkedList<String>();
		for (String scope : scopeList) {
			// team
			if(scope.contains("Team")){
				String[] tempArray = scope.split("\\|");
				List<V3xOrgMember> memberList = orgManager.getMembersByTeam(Long.parseLong(tempArray[1]));
				convertMember2Scope(memberList, result);
			}else{
				result.add(scope);
			}
		}
		return result;
	}
	
	/**
	 * 将成员追加为"Member|id"形式的范围项
	 * @param memberList
	 * @param result
	 * @return
	 */
	private List<String> convertMember2Scope(List<V3xOrgMember> memberList, List<String> result) {
		// A new list is created only when result is null, and in that case the caller sees it only
		// through the return value; the shown caller passes a non-null list and ignores the
		// return.
		if(result == null){
			result = new LinkedList<String>();
		}
		for (V3xOrgMember member : memberList) {
			result.add("Member|" + member.getId());
		}
		return result;
	}
	
	/**
	 * 获取单位下个人组
	 * @return
	 */
	@SuppressWarnings("unused")
	private List<MOrgTeam> getPersonalTeam(){
		// Each team created by the current user becomes an MOrgTeam carrying only its ID and name;
		// a null or empty team list gives an empty result.
		long userId = AppContext.currentUserId();
		List<AddressBookTeam> teamList = addressBookManager.getTeamsByCreatorId(userId);
		MOrgTeam team = null;
		List<MOrgTeam> result = new LinkedList<MOrgTeam>();
		if(teamList == null || teamList.isEmpty()){
			
		}else{
			for (AddressBookTeam addressTeam : teamList) {
				team = new MOrgTeam();
				team.setOrgID(addressTeam.getId());
				team.setOrgName(addressTeam.getName());
				result.add(team);
			}
		}
		return result;
	}
	
	/**
	 * 个人成员通讯录
	 * @return
	 */
	private List<MOfflinePersonalAddressBook> getPersonalMemberList(){
		// Each personal contact created by the current user is converted with handle type 1; a
		// null or empty list gives an empty result.
		List<MOfflinePersonalAddressBook> result = new LinkedList<MOfflinePersonalAddressBook>();
		List<AddressBookMember> memberList = addressBookManager
				.getMembersByCreatorId(AppContext.currentUserId());
		if(memberList == null || memberList.isEmpty()){
			
		}else{
			for (AddressBookMember addressMember : memberList) {
				result.add(convertPersonalAddressBook(addressMember));
			}
		}
		return result;
	}
	
	private MOfflinePersonalAddressBook convertPersonalAddressBook(AddressBookMember member) {
		MOfflinePersonalAddressBook result = new MOfflinePersonalAddressBook();
		result.setAccountName(member.getCompanyName());
		result.setDepartName(member.getCompanyDept());
		result.setEmail(member.getEmail());
		result.setHandleType(1);
		result.setLevelName(member.getCompanyLevel());
		result.setMobilePhone(member.getMobilePhone());
		result.setName(member.getName());
		result.setOfficePhone(member.getCompanyPhone());
		result.setOrgID(member.getId());
		result.setPostName(member.getCompanyPost());
		// The team ID is taken from the contact's category, and the company fields fill the
		// account, department, level, post and office phone fields.
		result.setTeamID(member.getCategory());
		result.setWorkAddress(member.getAddress());
		return result;
	}
	
	 /**
     * 判断人员是否可访问指定单位
     *
     * @throws BusinessException
     */
    private boolean checkAccountAccessableByMemberID(long memberID, long accountID) throws BusinessException{
        // Accessible account IDs are collected into a set first. Only when the account is not
        // among them are the member's concurrent accounts checked, with the boxed ID unboxed for
        // the numeric comparison.
        List<V3xOrgAccount> accountList = orgManager.accessableAccounts(memberID);
        Set<Long> sIds = new HashSet<Long>();
        for (V3xOrgAccount sA: accountList) {
            sIds.add(sA.getId());
        }
        if(sIds.contains(accountID)) return true;

        //兼职单位
        List<V3xOrgAccount> conAccounts = orgManager.getConcurrentAccounts(memberID);
        for (V3xOrgAccount conA: conAccounts) {
            if(conA.getId() == accountID) return true;
        }
        return false;
    }

	public AddressBookManager getAddressBookManager() {
		return addressBookManager;
	}

	public void setAddressBookManager(AddressBookManager addressBookManager) {
		this.addressBookManager = addressBookManager;
	}

	public MOfflineOrgUpdateDao getmOfflineOrgUpdateDao() {
		return mOfflineOrgUpdateDao;
	}

	public void setmOfflineOrgUpdateDao(MOfflineOrgUpdateDao mOfflineOrgUpdateDao) {
		this.mOfflineOrgUpdateDao = mOfflineOrgUpdateDao;
	}

	public MOfflineUserUpdateLogDao getmOfflineUserUpdateLogDao() {
		return mOfflineUserUpdateLogDao;
	}

	public void setmOfflineUserUpdateLogDao(
			MOfflineUserUpdateLogDao mOfflineUserUpdateLogDao) {
		this.mOfflineUserUpdateLogDao = mOfflineUserUpdateLogDao;
	}

	public MOfflineMemberPostDao getmOfflineMemberPostDao() {
		return mOfflineMemberPostDao;
	}

	public void setmOfflineMemberPostDao(MOfflineMemberPostDao mOfflineMemberPostDao) {
		this.mOfflineMemberPostDao = mOfflineMemberPostDao;
	}

}
