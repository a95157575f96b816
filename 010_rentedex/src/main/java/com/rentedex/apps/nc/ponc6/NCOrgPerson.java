/*
 * Maps one person record from the external HR system onto a local V3xOrgMember during organization
 * sync. preProcessPerson reads the person's job and org rows. From them it sets the main
 * department, duty, post and job grade, fills secondPosts and concurrentPosts, and computes isJob
 * and isIndoc; both flags stay true until it runs. catchA8Member then finds an existing member,
 * first by mapped id and then by code, or builds a new one. It chooses to ignore, create, modify
 * or disable, and writes department, post, level, login name and contact fields, recording the
 * action and memo through catchRecordDetail. setDepartmentAndPost and addLevel4Member branch on
 * the createNew flag that catchA8Member sets first.
 */
package com.rentedex.apps.nc.ponc6;

import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.ntp.base.ERPOrgConcurrentPost;
import com.rentedex.apps.ntp.base.ERPOrgEntity;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.apps.ntp.manager.NCOrgManagerImpl;
import com.rentedex.apps.ntp.util.CommunicationTypeUtil;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.apps.ntp.util.V3xOrgEntityUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.services.OrganizationServices;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCOrgPerson extends ERPOrgPerson  {

	private static Log log = LogFactory.getLog(com.rentedex.apps.nc.ponc6.NCOrgPerson.class);
	private static final long serialVersionUID = -493806606504319138L;
	/**
	 * Defaults to true; no shown code reads it apart from its getter and setter.
	 */
	private boolean isSynSecondPostIncremental = true;
	private boolean isReloadAccountData;
	/**
	 * Starts true; preProcessPerson replaces it with whether a current, latest main job row
	 * exists, and together with enablestate it decides the ignore, disable and move branches.
	 */
	private boolean isJob = true;
	/**
	 * Starts true; preProcessPerson sets it from the org rows, and a new person is ignored when it
	 * is false.
	 */
	private boolean isIndoc = true;
	/**
	 * Only the value 2 counts as enabled in isEnable and catchA8Member; a new person whose value
	 * is 1 is ignored.
	 */
	private int enablestate;
	private String jobrank;
	/**
	 * Stays -1 until setDepartmentAndPost moves an existing member to another account, when it
	 * takes that member's id.
	 */
	public long memberid = -1;
	private OrgManagerDirect orgManagerDirect;
	/**
	 * Set to true by catchMemberFromA8 when a member is matched by code while enabled-user sync is
	 * off; catchA8Member then re-enables that member.
	 */
	private boolean isAccountTransfer;
	private OrganizationServices organizationService;
	/**
	 * Job rows read by preProcessPerson; it needs a non-null set.
	 */
	private Set<NCOrgPersonJob> ncOrgPersonJob;
	
	/**
	 * Org rows read by preProcessPerson to compute isIndoc; it needs a non-null set.
	 */
	private Set<NCOrgPersonOrg> ncOrgPersonOrg;
	private String pkJobGrade;

	
	public boolean isJob() {
		return isJob;
	}

	@Override
	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}
	
	@Override
	public NCConstants.LevelSource getLevelSource() {
		return levelSource;
	}
	
	@Override 
	public void setLevelSource(NCConstants.LevelSource levelSource) {
		this.levelSource = levelSource;
	}
	
	public boolean isSynSecondPostIncremental() {
		return isSynSecondPostIncremental;
	}
	@Override
	public void setSynSecondPostIncremental(boolean isSynSecondPostIncremental) {
		this.isSynSecondPostIncremental = isSynSecondPostIncremental;
	}
	
	@Override
	public void setSealdate(String sealdate) {
		this.sealdate = sealdate;
	}

	public void setJob(boolean isJob) {
		this.isJob = isJob;
	}

	public OrgManagerDirect getOrgManagerDirect() {
		return orgManagerDirect;
	}

	public OrganizationServices getOrganizationService() {
		return organizationService;
	}
	@Override
	public void setOrganizationService(OrganizationServices organizationService) {
		this.organizationService = organizationService;
	}

	@Override
	public int getPsnclscope() {
		return psnclscope;
	}
	@Override
	public void setPsnclscope(int psnclscope) {
		this.psnclscope = psnclscope;
	}
	@Override
	public String getPsncode() {
		return psncode;
	}
	@Override
	public void setPsncode(String psncode) {
		this.psncode = psncode;
	}
	@Override
	public String getPsnname() {
		return psnname;
	}
	@Override
	public void setPsnname(String psnname) {
		log.debug("psnname="+psnname);
		this.psnname = psnname;
	}
	@Override
	public String getDutyname() {
		return dutyname;
	}
	@Override
	public void setDutyname(String dutyname) {
		this.dutyname = dutyname;
	}
	@Override
	public String getSealdate() {
		return sealdate;
	}
		
	private ERPOrgSmUser getUser() {
		// Only the first NC login account counts; a null or empty smUser list yields null.
		if(CollectionUtils.isNotEmpty(smUser)) {
			return smUser.get(0);
		}else {
			return null;
		}
	}

	@Override
	public boolean isEnable() {
		// Needs both the enabled state value 2 and a current main job, so a person who has left
		// reports false even when the state is 2.
		return enablestate == 2 && isJob;
	}
	@Override
	public V3xOrgMember createMember(GuidMapper mapper, OrgManager om, V3xOrgAccount topAccount, 
			V3xOrgDepartment topDep,List<V3xOrgDepartment> corpDeptList, boolean isDeptSyn, NCOrgManagerImpl.MemberUpdater updater) throws BusinessException {
		// Uses the top account's id as the target account for all department, post and level
		// lookups.
		V3xOrgMember mem = catchA8Member(mapper, om, topAccount.getId(), topDep, corpDeptList,isDeptSyn,updater);	
		return mem;
	}
	/*
	 * voaid is local
	 */
	public V3xOrgMember catchMemberFromA8(GuidMapper mapper, OrgManager om, 
			long voaid, NCOrgManagerImpl.MemberUpdater updater) throws BusinessException {
		// Lookup runs in two stages: the local member ids mapped to pkPsndoc, narrowed by NcUtil
		// to the account voaid, and then a match on psncode. A mapped member that is found but
		// deleted yields null instead of a code search.
		V3xOrgMember member = null;
		//精确判断
		long uid = NcUtil.getMemberIdFromIdList(om,
				mapper.getLocalIds(pkPsndoc, "com.rentedex.v3x.organization.domain.V3xOrgMember"),voaid,false);
		if(uid != -1) {
			try {
				member = om.getMemberById(uid);
				if(member != null && member.getIsDeleted()) {
					return null;
				}
				return member;
			} catch (BusinessException e) {
				log.error("get Member by id!", e);
			}
		}
		
		//人员编码判断
		try {
			// A person who is not enabled and has no mapped id returns null with no code search.
			// When a mapped id exists but its lookup threw, the code search still runs.
			if(enablestate != 2 || !isJob) {
				if(uid == -1) {
					return member;
				}
			}
			List<V3xOrgEntity> memberList = getOrgManagerDirect().getEntityNoRelationDirect(V3xOrgMember.class.getSimpleName(),
					"code",psncode,null,null);
			if(memberList!=null && !ListUtils.EMPTY_LIST.equals(memberList)){
				for(V3xOrgEntity v3xOrgEntity : memberList){
					// Only the first exact code match is considered, and the loop stops there even
					// if it is not taken. A match with GUID mappings is taken only when it is
					// disabled; an unmapped match is always taken.
					if(v3xOrgEntity.getCode().equals(psncode)){
						List<String> guidList = mapper.getGuids(v3xOrgEntity.getId(),"com.rentedex.v3x.organization.domain.V3xOrgMember");
						if(guidList != null && guidList.size() > 0){
							if(!v3xOrgEntity.getEnabled()){
								member = (V3xOrgMember) v3xOrgEntity;
							}
						}else{
							member = (V3xOrgMember) v3xOrgEntity;
						}
						break;
					}
				}
				// 此人员有可能是跨单位调动，或离职后又来入职，修改其AccountTransfer,后期会用到
				if(member != null && !NcUtil.isSynNcUerEnabled()) {
					isAccountTransfer = true;
					log.info("新同步人员停用账户->跨单位调动:" + member.getName());
				}
			}
		} catch (Exception e) {
			log.error("get Member by code!", e);
		} 

		return member;
	}

	public V3xOrgMember catchA8Member(GuidMapper mapper, OrgManager om,
			Long aid, 
			List<V3xOrgDepartment> corpDeptList,boolean isDeptSyn,NCOrgManagerImpl.MemberUpdater updater) throws BusinessException {
		return catchA8Member(mapper, om, aid,null,corpDeptList,isDeptSyn,updater);
	}


	public V3xOrgMember catchA8Member(GuidMapper mapper, OrgManager om,
			Long aid, V3xOrgDepartment topDep,
			List<V3xOrgDepartment> corpDeptList,boolean isDeptSyn,NCOrgManagerImpl.MemberUpdater updater) throws BusinessException {
		// Resets the flag so each call starts as an update; only the create path below sets it
		// back to true.
		setCreateNew(false);
		catchRecordDetail().appendData("姓名："+psnname+ " 人员编码："+psncode);
		V3xOrgMember member = catchMemberFromA8(mapper, om, aid,updater);
		//人员存在,判断停用人员是否被重新启用
		if(member != null && (isAccountTransfer || NcUtil.isSynNcUerEnabled())) {
			member.setEnabled(true);
			member.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
			member.setState(OrgConstants.MEMBER_STATE.ONBOARD.ordinal());
		}
		// A new person is checked in this order: blank code, then state 1 or not in the file, then
		// not enabled or not on the job. Each check ignores the person and returns null.
		if(member == null){
			if(StringUtils.isBlank(psncode)) {
				log.warn("人员编码为空不同步："+psnname);
				catchRecordDetail().setAction("忽略");
				catchRecordDetail().appendMemo("忽略人员编码为空的情况");
				return null;
			}
			if(enablestate == 1 || !isIndoc) {
				//没有设置启用的,离职的,不同步
				catchRecordDetail().setAction("忽略");
				catchRecordDetail().appendMemo("忽略还未转入档案人员");
				return member;
			}
			if(enablestate != 2 || !isJob ) {
				//NC系统里停用人员
				catchRecordDetail().setAction("忽略");
				catchRecordDetail().appendMemo("忽略"+(!isJob?"离职":"停用")+"人员");
				return member;
			}
			//create new
			member = V3xOrgEntityUtil.toNewV3xOrgMember();
			setCreateNew(true);
			member.setV3xOrgPrincipal(psncode);
			// Passes null dids so the department ids are looked up from pkDeptdoc; because
			// createNew is true, the account, department and post are assigned directly.
			setDepartmentAndPost(null,member, mapper,om, aid, topDep, corpDeptList);
			addLevel4Member(mapper, om, member);
			Long depId = member.getOrgDepartmentId();

			// NcUtil was given -1L as its fallback, so -1 means no local department could be
			// resolved, and the new person is dropped.
			if(depId == -1) {
				catchRecordDetail().setAction("忽略");
				catchRecordDetail().appendMemo("部门被撤销,封存或部门没有同步 的在职人员");
				log.warn("忽略部门被撤销,封存或部门没有同步的在职人员" + psnname);
				return null;
			}
			catchRecordDetail().setAction("新增");
			if(null == getUser() && NcUtil.isSynNcUer()) {
				catchRecordDetail().appendMemo("无NC登录帐号");
				catchRecordDetail().appendMemo("忽略NC登录帐号。 用人员编码 "+psncode +" 自动开户");
			}
			// The NC login is used only when user sync is on and catchRightNCOrgUserDetail finds
			// that no member already holds it; otherwise the code stays the login name.
			if(null != getUser()) {
				if(NcUtil.isSynNcUer()) {
					ERPOrgSmUser ud = catchRightNCOrgUserDetail( om);
					if(ud != null) {
						catchRecordDetail().appendMemo("登录名："+ud.getUserCode());
						setPrincipal(member, ud);
					}else {
						catchRecordDetail().appendMemo("所有NC帐号都被占用。 用人员编码"+psncode +" 自动开户");
					}
				}else {
					catchRecordDetail().appendMemo("不同步NC登录名。 用人员编码 "+psncode +" 自动开户");
				}

			}
		}else{

			// 同步开户 以前自动开户的人员,用户在A8系统中有可能将登录名进行了修改,所以此处再次判断
			catchRecordDetail().setAction("修改");
			// A login name equal to the code marks an automatically opened account, which gets the
			// NC login if that login is free. A login name that was renamed locally is left alone.
			if(member.getCode().equals(member.getLoginName()) && getUser() != null && NcUtil.isSynNcUer()){
				ERPOrgSmUser ud =  catchRightNCOrgUserDetail( om);
				if(ud != null) {
					catchRecordDetail().setAction("更新登录名");
					catchRecordDetail().appendMemo("登录名："+ud.getUserCode());
					setPrincipal(member, ud);
				}else {
					catchRecordDetail().appendMemo("登录名已关联到另一个用户，不更新登录名！");
				}
			}
			//是否跨单位
			if(!member.getOrgAccountId().equals(aid)){
				if(enablestate != 2 || !isJob) {
					return null;
				}
				updater.addMoveAccountMember(member.getId());
				catchRecordDetail().appendMemo("  跨单位调入");
				log.info("跨单位人员:" + member.getName());
			}
			List<Long> dids = null;
			// Fetched once and handed to both the department comparison and setDepartmentAndPost,
			// so the mapping is not looked up twice.
			dids= mapper.getLocalIds(pkDeptdoc, "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
			if(enablestate == 2 && isJob) {
				if(getUser() == null && member.getEnabled()) {
					//没有帐号,但是NC是启用状态的,启用人员
					if(NcUtil.isSynNcUer()) {
						catchRecordDetail().appendMemo("无NC帐号");
					}
					// A member with no NC account who is enabled locally is kept in normal status.
					member.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
				}
			}else {
				//停用人员
				if(!isDeptSyn) {
					//两个部门不相同
					long did = NcUtil.getDepIdFromIdList(mapper, om, dids, aid, topDep,corpDeptList,-1L);	
					// For example, a member in department 10 whose NC department resolves to 20 is
					// returned as null and left untouched, as long as pkDeptdoc is not blank.
					boolean isDepartmentChanged = !member.getOrgDepartmentId().equals(did);
					if(isDepartmentChanged && Strings.isNotBlank(pkDeptdoc)) {
						log.info("同单位不处理"+ " " +member.getName()+ " "+member.getLoginName());
						return null;
					}
				}
				// Disabling returns early after updating department, post and level, so the code,
				// name and contact fields below are not written for a member who has left.
				if(member.getEnabled()){
					member.setState(OrgConstants.MEMBER_STATE.RESIGN.ordinal());
					catchRecordDetail().setAction("停用");
					member.setEnabled(false);
					catchRecordDetail().appendMemo(" 人员状态="+(!isJob?"离职":"停用"));
					setDepartmentAndPost(dids,member,mapper, om, aid, topDep,corpDeptList);
					addLevel4Member(mapper, om, member);
					return member;
				}else if(!member.getEnabled()){
					log.warn("已经停用的人员不用再次操作停用:" + member.getName()+ " "+member.getCode());
					return null;
				}
			}
			setDepartmentAndPost(dids,member,mapper, om, aid, topDep,corpDeptList);
			addLevel4Member(mapper, om, member);
		}



		// Shared tail for created and updated enabled members: the code and name are always
		// overwritten, and the optional fields only when present.
		member.setCode(psncode);
		member.setName(psnname);
		Integer sex = getSex();
		if (sex != null) {
			member.setProperty(NCConstants.MemberPropertiesKey.gender.name(), sex);
		}
		String birthday = getBirthdate();
		if (birthday != null) {
			// makeBirthDay returns null for an unparsable or out-of-range year; the birthday is
			// then logged and skipped, not stored.
			String tempBirthDay = makeBirthDay(birthday);
			if (tempBirthDay == null) {
				log.warn("非法出生日期: "+birthday+" "+member.getName() + " ");
			} else {
				member.setProperty(NCConstants.MemberPropertiesKey.birthday.name(),Datetimes.parseDate(tempBirthDay));
			}
		}
		String officeNum = getOfficephone();
		if (officeNum != null) {
			// Each contact field needs both its own sync parameter and isSynCommunication, which
			// can restrict contact sync to newly created members.
			if(this.isSynCommunication(this) && CommunicationTypeUtil.getInstance().getSynParam().isSynOfficePhone()) {
				member.setProperty(NCConstants.MemberPropertiesKey.officenumber.name(), officeNum);
			}
		}
		String mobile = getMobile();
		if (mobile != null) {
			if(CommunicationTypeUtil.getInstance().getSynParam().isSynMobile() && this.isSynCommunication(this)) {
				member.setProperty(NCConstants.MemberPropertiesKey.telnumber.name(),mobile);
			}
		}
		String email = getEmail();
		if (email != null) {
			if(CommunicationTypeUtil.getInstance().getSynParam().isSynEmail() && this.isSynCommunication(this)) {
				member.setProperty(NCConstants.MemberPropertiesKey.emailaddress.name(),email);
			}
		}

		return member;
	}

	private void setPrincipal(V3xOrgMember member, ERPOrgSmUser ud) {
		// The principal value becomes the member's login name, so it is only called with a login
		// that catchRightNCOrgUserDetail found unused.
		member.setV3xOrgPrincipal(ud.getUserCode());
	}

	/**
	 * 是否同步通讯信息
	 * @param memberNC
	 * @return
	 */
	private boolean isSynCommunication(ERPOrgEntity memberNC){
		//只同步新建人员的通讯信息
		if(CommunicationTypeUtil.getInstance().getSynParam().isNewPerson() && !memberNC.isCreateNew()){
			return false; // 仅同步新人员
		}
		// With the new-person-only parameter off, every member passes; with it on, only a member
		// created in this run passes, because catchA8Member sets createNew.
		return true;
	}

	private void setDepartmentAndPost(List<Long> dids,V3xOrgMember member,
			GuidMapper mapper, OrgManager om,
			Long aid, V3xOrgDepartment topDep, List<V3xOrgDepartment> corpDeptList) throws BusinessException {

		// A null dids means the caller has not looked up the mapped department ids yet.
		List<Long> deptId = dids;
		if(dids==null) {
			deptId = mapper.getLocalIds(getPkDeptdoc(),
					"com.rentedex.v3x.organization.domain.V3xOrgDepartment");
		}
		// The post source decides whether the NC post key or the job rank key maps to the local
		// post.
		String ncPostPk = pkOmJob;
		if(getPostSource().equals(NCConstants.PostSource.jobrank)){
			ncPostPk = jobrank;
		}
		List<Long> pids  = null;
		// pids stays null when post sync is off.
		if(NcUtil.isSynPost()) pids = mapper.getLocalIds(ncPostPk,
				"com.rentedex.v3x.organization.domain.V3xOrgPost");

		long did = NcUtil.getDepIdFromIdList(mapper, om, deptId, aid, topDep,corpDeptList,-1L);
		// Compared before any assignment, so it reflects whether the resolved department differs
		// from the member's stored one.
		boolean isDepartmentChanged = !member.getOrgDepartmentId().equals(did);
		long pid = NcUtil.getPostIdFromIdList(om,pids,aid);

		if(isCreateNew()){
			member.setOrgAccountId(aid);
			member.setOrgDepartmentId(did);
			member.setOrgPostId(pid);	
			if(pid == -1) {
				log.info("岗位信息："+ncPostPk +" " + pids + " "+pid);
				log.warn("新建人员岗位:" + member.getLoginName());
			}

		}else{
			// Within the same account, a department or post is applied only if it exists and
			// belongs to aid; otherwise the old value is kept.
			long voa = member.getOrgAccountId();
			if (voa == aid.longValue()){
				V3xOrgDepartment mdep = null;
				try {
					mdep = om.getDepartmentById(did);
					if(mdep != null){
						long a4d = mdep.getOrgAccountId();
						if(a4d != aid.longValue()){
							mdep = null;
						}
					}
				} catch (Exception e) {
					log.error("", e);
				}
				if (mdep != null){
					member.setOrgDepartmentId(did);
				}
				//同步岗位
				if(NcUtil.isSynPost()) {
					V3xOrgPost mpost = null;
					try {
						mpost = om.getPostById(pid);
						if(mpost != null){
							long a4p = mpost.getOrgAccountId();
							if(a4p != aid.longValue()){
								mpost = null;
							}
						}
					} catch (Exception e) {
						log.error("", e);
					}
					if (mpost != null) {
						//会出现主岗与兼职岗是同一个的问题，去除其兼职岗
						List<MemberPost> memberpostlist =  member.getSecond_post();
						// Removes only the first second post whose id equals the new main post, so
						// the same post is not held both as main and as second post.
						for(int i =0;i<memberpostlist.size();i++) {
							MemberPost tmpPost = memberpostlist.get(i);
							if(tmpPost.getPostId().longValue() == pid) {
								memberpostlist.remove(tmpPost);
								break;
							}
						}
						member.setSecond_post(memberpostlist);
						member.setOrgPostId(pid);
						
					}
					// A department change with no valid post in the account clears the post to -1,
					// not leaving the old department's post.
					if(isDepartmentChanged && mpost == null) {
						log.warn("部门间调配: "+ member.getName() + " "+ member.getLoginName()
						+" 新岗位又不存在的情况");
						member.setOrgPostId(-1L);
					}
				}
				if(!NcUtil.isSynPost() && isDepartmentChanged ) {
					log.warn("部门间调配: "+ member.getName() + " "+ member.getLoginName()
					+" 不同步岗位而设置为-1");
					member.setOrgPostId(-1L);
				}
			}else{
				//跨单位调配
				member.setOrgAccountId(aid);
				member.setOrgDepartmentId(did);
				member.setOrgPostId(pid);	
				member.setSecond_post(new ArrayList<MemberPost>());
				memberid = member.getId();
				if(pid == -1) {
					log.warn("跨单位调配岗位:" + member.getName()+ " " +member.getLoginName());
				}

			}

		}
		// Runs last in every branch, so second-post sync sees the final main post and account.
		super.syncSecondPost(member, mapper, om, aid, topDep,corpDeptList);
	}
	private ERPOrgSmUser catchRightNCOrgUserDetail( OrgManager om) {
		// Returns the first NC account only when its user code is not blank and no local member
		// already has that login name; otherwise null.
		ERPOrgSmUser ud = getUser() ;
		if(ud == null) {
			return null;
		}
		String ln = ud.getUserCode();
		if(StringUtils.isBlank(ln)) {
			return null;
		}
		V3xOrgMember m = null;
		try {
			m = om.getMemberByLoginName(ln);
		}catch (Exception ie) {

		}
		if(m == null) {
			return ud;
		}
		return null;
	}
	public List<ERPOrgConcurrentPost> getSecondPosts() {
		return secondPosts;
	}
	@Override
	public void setSecondPosts(List<ERPOrgConcurrentPost> secondPosts) {
		this.secondPosts = secondPosts;
	}

	public boolean isReloadAccountData() {
		return isReloadAccountData;
	}
	public void setReloadAccountData(boolean isReloadAccountData) {
		this.isReloadAccountData = isReloadAccountData;
	}
	/**
	 * Only the year before the first '-' is checked. For example, "1985-03-02" gives 1985, which
	 * lies within 1760 to 9999, so the string is returned unchanged; "abc-01" fails to parse and
	 * yields null. Blank input skips the check and is returned unchanged.
	 */
	private String makeBirthDay(String dateString){
		if(StringUtils.isNotBlank(dateString)){
			String array[]=dateString.split("[-]");
			if(array == null || StringUtils.isBlank(array[0])) return null;
			int birthDayInt;
			try {
				birthDayInt = Integer.parseInt(array[0]);
			} catch (NumberFormatException e) {
				return null;
			}
			if (birthDayInt < 1760 || birthDayInt > 9999)
				return null;
		}
		return dateString;
	}
	private V3xOrgMember addLevel4Member(GuidMapper mapper, OrgManager om,
			V3xOrgMember member) {
		// When level sync is off, the member is not touched; callers ignore the return value.
		if(!NcUtil.isSynLevel()) return null;
		V3xOrgLevel level = null;
		try {
			// The NC key chosen by getNCDuty is mapped to local levels, with -1L passed as the
			// account argument.
			level  = NcUtil.getLevelFromIdList(om,
					mapper.getLocalIds(getNCDuty(), "com.rentedex.v3x.organization.domain.V3xOrgLevel"),-1L);
		} catch (Exception e) {
			log.error("find level map error!", e);
		}
		// With no mapped level, a new member or a member without a level gets the lowest level. An
		// existing level is kept only if it exists, the level source is not dutylevel, and it
		// belongs to the member's account.
		if(level == null) {
			if(isCreateNew()) {
				//如果是新建人员，则设置其级别为，该单位的最低级别
				if(null != getRecordDetail())
					getRecordDetail().appendMemo("\n 该人员置最低职务级别");
				member = addAccountLevel4Member(om, member);
				return member;
			}
			long mlid = member.getOrgLevelId();
			if(-1L == mlid) {
				if(null != getRecordDetail()){
					getRecordDetail().appendMemo("\n 该人员置最低职务级别");
				}
				member = addAccountLevel4Member(om, member);
				return member;
			}
			try {
				V3xOrgLevel lev = om.getLevelById(mlid);
				if(lev != null && !getLevelSource().equals(NCConstants.LevelSource.dutylevel)  && lev.getOrgAccountId().equals(member.getOrgAccountId())) {
					log.debug("keep old leve for member");
					if(null != getRecordDetail())
					{
						getRecordDetail().appendMemo("\n 该人员保持原职务级别");
					}
				}else{
					if(null != getRecordDetail())
					{
						getRecordDetail().appendMemo("\n 该人员置最低职务级别");
					}
					member = addAccountLevel4Member(om, member);
					return member;
				}
			} catch (BusinessException e) {
				log.error("error find level !",e);
			}
			return member;
		}else {
			// A mapped level from another account is not assigned directly. The ids mapped to that
			// level's id are searched in the member's account, and the lowest level is the
			// fallback.
			if(level.getOrgAccountId().equals(member.getOrgAccountId())) {
				getRecordDetail().appendMemo(" 该人员置职务级别："+level.getName());
				member.setOrgLevelId(level.getId());
				return member;
			}else {
				try {
					V3xOrgLevel lev = NcUtil.getLevelFromIdList(om,
							mapper.getLocalIds(String.valueOf(level.getId()), 
									"com.rentedex.v3x.organization.domain.V3xOrgLevel"),member.getOrgAccountId());
					if(lev == null) {
						//找不到对应级别
						log.debug("add the lowest level to member!");
						getRecordDetail().appendMemo(" 该人员置最低职务级别");
					    member = addAccountLevel4Member(om, member);
						return member;
					}
					getRecordDetail().appendMemo(" 该人员置职务级别："+lev.getName());
					member.setOrgLevelId(lev.getId());
				} catch (Exception e) {
					getRecordDetail().appendMemo(" 该人员置最低职务级别");
					member = addAccountLevel4Member(om, member);
					log.error("error" ,e );
				}
			}
		}
		return member;
	}
	private String getNCDuty() {
		// With the dutylevel source the job grade is used; the fallback dutyname holds the job key
		// that preProcessPerson copies from the main job row.
		if(getLevelSource().equals(NCConstants.LevelSource.dutyrank)){
			return getPkDutyRank();
		}else if(getLevelSource().equals(NCConstants.LevelSource.dutylevel)){
			return getPkJobGrade();
		}else{
			return getDutyname();
		}
	}
	private V3xOrgMember addAccountLevel4Member(OrgManager om,V3xOrgMember member) {
		if(member == null) return member;
		try {

			// The last level returned for the account is treated as the lowest.
			List<V3xOrgLevel> levList = om.getAllLevels(member.getOrgAccountId());
			if(CollectionUtils.isEmpty(levList)) {
				// An account with no levels gets a placeholder level created through the
				// organization service, which the member then receives.
				V3xOrgLevel lev = V3xOrgEntityUtil.toNewV3xOrgLevel();
				lev.setCode("daiding");
				lev.setLevelId(900);
				lev.setName("--");
				lev.setOrgAccountId(member.getOrgAccountId());
				getOrganizationService().addLevel(lev);
				member.setOrgLevelId(lev.getId());
			}else {
				V3xOrgLevel lev = levList.get(levList.size() - 1);
				member.setOrgLevelId(lev.getId());
			}
		} catch (Exception e) {
			log.info("error",e);
		}
		return member;
	}

	public void setNcOrgPersonJob(Set<NCOrgPersonJob> ncOrgPersonJob) {
		this.ncOrgPersonJob = ncOrgPersonJob;
	}

	@Override
	public String getMobile() {
		return mobile;
	}

	@Override
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public Set<NCOrgPersonJob> getNcOrgPersonJob() {
		return ncOrgPersonJob;
	}

	public String getJobrank() {
		return jobrank;
	}

	public void setJobrank(String jobrank) {
		this.jobrank = jobrank;
	}

	public int getEnablestate() {
		return enablestate;
	}

	public void setEnablestate(int enablestate) {
		this.enablestate = enablestate;
	}
	@Override
	public void preProcessPerson() {
		// Each job row is matched against three cases. A main, not ended, latest row sets the main
		// placement. A non-main, not ended, latest row in pkCorp becomes a second post, and a
		// non-main latest row in another org becomes a concurrent post whatever its end flag. Rows
		// that match no case are ignored, and if several rows match the main case, the last one
		// iterated wins.
		Set<NCOrgPersonJob> personJob = this.getNcOrgPersonJob();
		Boolean tmpIsJob = false;
		for(NCOrgPersonJob ncOrgPersonJob:personJob) {
			try {
				if("Y".equalsIgnoreCase(ncOrgPersonJob.getIsMainJob()) && "N".equalsIgnoreCase(ncOrgPersonJob.getEndFlag()) 
						&& "Y".equalsIgnoreCase(ncOrgPersonJob.getLastFlag())) {
					
					log.info("主职部门："+ncOrgPersonJob.getPkDept());
					this.setPkDeptdoc(ncOrgPersonJob.getPkDept());
					this.setDutyname(ncOrgPersonJob.getPkJob());
					this.setPkOmJob(ncOrgPersonJob.getPkPost());
					this.setPkJobGrade(ncOrgPersonJob.getPkJobGrade());
					tmpIsJob = true;
					continue;
				}else if("N".equalsIgnoreCase(ncOrgPersonJob.getIsMainJob()) && "N".equalsIgnoreCase(ncOrgPersonJob.getEndFlag()) 
						&& "Y".equalsIgnoreCase(ncOrgPersonJob.getLastFlag()) && ncOrgPersonJob.getPkOrg().equals(this.pkCorp)) {
					
					ERPOrgConcurrentPost psnDept = new ERPOrgConcurrentPost();
					psnDept.setPkDeptdoc(ncOrgPersonJob.getPkDept());
					psnDept.setPkPostdoc(ncOrgPersonJob.getPkPost());
					psnDept.setBegindate(ncOrgPersonJob.getBegindate());
					psnDept.setBendflag(ncOrgPersonJob.getEndFlag());
					psnDept.setEndDate(ncOrgPersonJob.getEndDate());
					this.secondPosts.add(psnDept);
					continue;
				}else if("N".equalsIgnoreCase(ncOrgPersonJob.getIsMainJob()) && "Y".equalsIgnoreCase(ncOrgPersonJob.getLastFlag()) 
						&& !ncOrgPersonJob.getPkOrg().equals(this.pkCorp)) {
					
					ERPOrgConcurrentPost conPost = new ERPOrgConcurrentPost();
					conPost.setPk_psndoc_sub(ncOrgPersonJob.getPkPsnjob());
					conPost.setPkCorp(ncOrgPersonJob.getPkOrg());
					conPost.setEndDate(ncOrgPersonJob.getEndDate());
					conPost.setBendflag(ncOrgPersonJob.getEndFlag());
					conPost.setPkPsndoc(ncOrgPersonJob.getPkPsndoc());
					conPost.setPkJob(ncOrgPersonJob.getPkJob());
					conPost.setPkDeptdoc(ncOrgPersonJob.getPkDept());
					conPost.setPkPostdoc(ncOrgPersonJob.getPkPost());
					conPost.setBegindate(ncOrgPersonJob.getBegindate());
					this.concurrentPosts.add(conPost);

				}
			}catch(Exception e) {
				// A row that throws is logged and skipped, so one bad row does not stop the rest.
				log.error(e.getMessage(),e);
			}
		}
		// With no matching main row, including an empty set, isJob becomes false and the person is
		// treated as having left.
		this.isJob = tmpIsJob;
		// When any org row is not ended, isIndoc is true only if some row is not ended, in file
		// and latest. When no org row is not ended, which includes an empty set, it is true.
		Boolean tmpIsInDoc = false;
		boolean tmpHavNotEnd = false;
		Set<NCOrgPersonOrg> personOrg = this.getNcOrgPersonOrg();
		for(NCOrgPersonOrg ncOrgPersonOrg:personOrg) {
			if("N".equalsIgnoreCase(ncOrgPersonOrg.getEndFlag()) && "Y".equalsIgnoreCase(ncOrgPersonOrg.getInDocFlag()) && "Y".equalsIgnoreCase(ncOrgPersonOrg.getLastFlag())) {
				tmpIsInDoc = true;
			}
			if("N".equalsIgnoreCase(ncOrgPersonOrg.getEndFlag())) {
				tmpHavNotEnd = true;
			}
		}
		if(tmpHavNotEnd) {
			this.isIndoc = tmpIsInDoc;
		}else {
			this.isIndoc = true;
		}
	}

	public boolean isIndoc() {
		return isIndoc;
	}

	public void setIndoc(boolean isIndoc) {
		this.isIndoc = isIndoc;
	}

	public Set<NCOrgPersonOrg> getNcOrgPersonOrg() {
		return ncOrgPersonOrg;
	}

	public void setNcOrgPersonOrg(Set<NCOrgPersonOrg> ncOrgPersonOrg) {
		this.ncOrgPersonOrg = ncOrgPersonOrg;
	}
	@Override
	public String getPkDeptdoc() {
		return this.pkDeptdoc;
	}
	@Override
	public String getPkJobGrade() {
		return pkJobGrade;
	}
	@Override
	public void setPkJobGrade(String pkJobGrade) {
		this.pkJobGrade = pkJobGrade;
	}

}
