/*
 * Maps one NC person record onto a V3xOrgMember, either by matching an existing member or by
 * building a new one. createMember delegates to catchA8Member, which first calls catchMemberFromA8
 * to find a match through the GUID mapping and then by code. A new member is then built through
 * processBaseNewMember; a found member is updated, which drops its old GUID mappings and handles
 * account moves and resignations. Both paths run setDepartmentAndPost and addLevel4Member, then
 * copy code, name, gender, birthday and contact properties. isAccountTransfer is set during lookup
 * and createNew before placement, so lookup must run first.
 */
package com.rentedex.apps.nc.ponc5;

import com.rentedex.apps.nc.constants.NCConstants;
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
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.services.OrganizationServices;
import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Relies on fields inherited from ERPOrgPerson such as psncode, psnname, pkPsndoc, pkDeptdoc,
 * pkOmJob, psnclscope, sealdate and smUser; in the member logic below, psnclscope above zero or a
 * non-null sealdate marks the person as not active.
 */
public class NCOrgPerson extends ERPOrgPerson {
	private static Log log = LogFactory.getLog(NCOrgPerson.class);
	private static final long serialVersionUID = 7028930421430008340L;
	private String pkPsnbasdoc;
	private String jobrank;
	private String indocflag;// 编内外

	private boolean isReloadAccountData;
	/**
	 * Stays -1 until setDepartmentAndPost finds that the member's account differs from the target
	 * account; it then holds that member's id. It is public, so callers can read it directly after
	 * a sync.
	 */
	public long memberid = -1;
	/**
	 * Set in catchMemberFromA8 when a member is matched by code while enabled-state sync is off;
	 * catchA8Member then re-enables that member. Nothing in this class resets it, so it stays true
	 * for later calls on the same instance.
	 */
	private boolean isAccountTransfer;

	private NCOrgPsnBasDoc psnbas; // 来自主体对象 主档

	/**
	 * Used only by addAccountLevel4Member to add a level when an account has none; it must be set
	 * before level sync runs for such an account.
	 */
	private OrganizationServices organizationService;
	
	public String getPkPsnbasdoc() {
		return this.pkPsnbasdoc;
	}

	public void setPkPsnbasdoc(String pkpsnbasdoc) {
		this.pkPsnbasdoc = pkpsnbasdoc;
	}

	@Override
	public NCConstants.LevelSource getLevelSource(){
		return levelSource;
	}

	public boolean isSynSecondPostIncremental(){
		return isSynSecondPostIncremental;
	}
	@Override
	public NCConstants.PostSource getPostSource(){
		return postSource;
	}

	@Override
	public void setSealdate(String sealdate){
		this.sealdate = sealdate;
	}

	public OrgManagerDirect getOrgManagerDirect(){
		return orgManagerDirect;
	}

	public OrganizationServices getOrganizationService() {
		return organizationService;
	}

	@Override
	public void setOrganizationService(
			OrganizationServices organizationService) {
		this.organizationService = organizationService;
	}

	public String getindocflag() {
		return indocflag;
	}

	public void setIndocflag(String indocflag) {
		this.indocflag = indocflag;
	}

	public String getJobrank() {
		return jobrank;
	}

	public void setJobrank(String jobrank) {
		this.jobrank = jobrank;
	}

	@Override
	public String getSealdate() {
		return sealdate;
	}

	/**
	 * Returns the inherited smUser list itself, which may be null or empty; callers check for
	 * emptiness before iterating.
	 */
	private List<ERPOrgSmUser> getUsers() {
		return smUser;
	}

	@Override
	public boolean isEnable() {
		return psnclscope == 0 && sealdate == null;
	}


	@Override
	public void preProcessPerson(){

	}
	
	@Override
	public V3xOrgMember createMember(GuidMapper mapper, OrgManager om, V3xOrgAccount topAccount, V3xOrgDepartment topDep, 
			List<V3xOrgDepartment> corpDeptList, boolean isDeptSyn, NCOrgManagerImpl.MemberUpdater updater) throws BusinessException{
		
		V3xOrgMember mem = this.catchA8Member(mapper, om, topAccount.getId(), topDep, corpDeptList, isDeptSyn, updater);
		return mem;		
	}

	/**
	 * Lookup runs in two stages. The local ids mapped from pkPsndoc are narrowed by
	 * NcUtil.getMemberIdFromIdList to one id within account voaid, or -1 when none fits. A found
	 * member that is not deleted is returned at once, while a deleted or missing one gives null.
	 * Only when no mapping exists, or fetching the mapped member throws, are members with code
	 * psncode searched.
	 */
	public V3xOrgMember catchMemberFromA8(GuidMapper mapper, OrgManager om, long voaid, NCOrgManagerImpl.MemberUpdater updater) throws BusinessException{
		V3xOrgMember member = null ;
		long uid = NcUtil.getMemberIdFromIdList(om,mapper.getLocalIds(pkPsndoc, "com.rentedex.v3x.organization.domain.V3xOrgMember") , voaid , false) ;
		if(uid!= -1){
			try {
				//按映射关系找出相关用户
				member = om.getMemberById(uid);
				if(member == null ||member.getIsDeleted()) return null;
				return member;
			} catch (BusinessException e) {
				log.error("get Member by id!", e);
			}
		}

		try {
			// An inactive or sealed person with no mapping is never matched by code, so no member
			// is produced for them.
			if (psnclscope > 0 || sealdate != null) {
				if (uid == -1) return null;
			}
			List<V3xOrgEntity> memberList = getOrgManagerDirect().getEntityNoRelationDirect(V3xOrgMember.class.getSimpleName() , "code", psncode, null,null);

			// equals against ListUtils.EMPTY_LIST is true for any empty list, so an empty result
			// skips the scan.
			if(memberList != null && !ListUtils.EMPTY_LIST.equals(memberList)){
				for(V3xOrgEntity v3xOrgEntity : memberList){
					// Only the first entity with an exactly equal code is considered. The loop
					// breaks there even when that entity is rejected because it is mapped and
					// still enabled, leaving member null.
					if(v3xOrgEntity.getCode().equals(psncode)){
						/*已有映射的人员只取停用的，无映射的直接取用*/
						List<String> guidList = mapper.getGuids(v3xOrgEntity.getId(),"com.rentedex.v3x.organization.domain.V3xOrgMember");
						if(guidList !=null && guidList.size()>0) {
							if(!v3xOrgEntity.getEnabled()){
								member = (V3xOrgMember) v3xOrgEntity;
							}
						}else{
							member = (V3xOrgMember) v3xOrgEntity;
						}
						break;
					}
				}
				// When enabled-state sync is off, any member matched by code is treated as a
				// cross-account transfer, which makes catchA8Member re-enable it.
				if(member!=null&&!NcUtil.isSynNcUerEnabled()){
					isAccountTransfer = true;
					log.info("\u65b0\u540c\u6b65\u4eba\u5458\u505c\u7528\u8d26\u6237->\u8de8\u5355\u4f4d\u8c03\u52a8:"+member.getName());
				}


			}
		} catch (Exception e) {
			// Any failure in the code lookup is logged, and whatever member was assigned so far,
			// possibly null, is returned.
			log.error("get Member by code!", e);
		}

		return member ;

	}

	public V3xOrgMember catchA8Member(GuidMapper mapper, OrgManager om , Long aid , List<V3xOrgDepartment> corpDeptList , boolean isDeptSyn, NCOrgManagerImpl.MemberUpdater updater) throws BusinessException{
		// Same as the full overload, with no top department.
		return this.catchA8Member(mapper, om, aid , null , corpDeptList , isDeptSyn, updater);
	}
	//如果成功创建了人员，则返回这个人员的相关属性，否则返回null
	public V3xOrgMember catchA8Member(GuidMapper mapper, OrgManager om , Long aid , V3xOrgDepartment topDep , List<V3xOrgDepartment> corpDeptList , boolean isDeptSyn, NCOrgManagerImpl.MemberUpdater updater) throws BusinessException{

		// Cleared first so that a flag left by an earlier call cannot send an update through the
		// new-member branch of setDepartmentAndPost; processBaseNewMember sets it to true again.
		this.setCreateNew(false);
		this.catchRecordDetail().appendData("\u59d3\u540d\uff1a"+psnname+ " \u4eba\u5458\u7f16\u7801\uff1a"+psncode);

		V3xOrgMember member = catchMemberFromA8(mapper, om, aid, updater);
		/*跨单位调动或同步启用状态时，启用已找到的人员*/
		if(member!=null&&(isAccountTransfer||NcUtil.isSynNcUerEnabled())) {
			// Enabled flag, status NORMAL and state ONBOARD are set together before the update
			// path runs; the resignation branch below can still disable the member.
			member.setEnabled(true);
			member.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
			member.setState(OrgConstants.MEMBER_STATE.ONBOARD.ordinal());
		}

		if(member == null){
			member = processBaseNewMember(mapper,om,aid,topDep,corpDeptList);
			// Null means processBaseNewMember rejected the person; the record detail already holds
			// the reason.
			if(null == member){
				return null;
			}
			// Runs after placement because addLevel4Member compares levels against the account id
			// that setDepartmentAndPost has just set.
			this.addLevel4Member(mapper, om, member);
			catchRecordDetail().setAction("\u65b0\u589e");

			// With no NC users and NC user sync on, only memos are written; the login name stays
			// psncode as set in processBaseNewMember.
			if(CollectionUtils.isEmpty( this.getUsers()) && NcUtil.isSynNcUer()){
				catchRecordDetail().appendMemo("\u65e0NC\u767b\u5f55\u5e10\u53f7");
				catchRecordDetail().appendMemo("\u5ffd\u7565NC\u767b\u5f55\u5e10\u53f7\u3002 \u7528\u4eba\u5458\u7f16\u7801 "+psncode+" \u81ea\u52a8\u5f00\u6237");
			}
			if(!CollectionUtils.isEmpty(this.getUsers())){
				if(NcUtil.isSynNcUer()){
					// Takes the first NC user whose code is not yet any member's login name; when
					// none is free, the psncode login remains.
					NCOrgSmUser ud = catchRightNCOrgUserDetail(om);
					if(ud != null){
						catchRecordDetail().appendMemo("\u767b\u5f55\u540d\uff1a" + ud.getUserCode());
						setPrincipal(member ,ud);
					}else {
						catchRecordDetail().appendMemo("\u6240\u6709NC\u5e10\u53f7\u90fd\u88ab\u5360\u7528\u3002 \u7528\u4eba\u5458\u7f16\u7801  "+psncode+" \u81ea\u52a8\u5f00\u6237");
					}
				}else{
					catchRecordDetail().appendMemo("\u4e0d\u540c\u6b65NC\u767b\u5f55\u540d\u3002 \u7528\u4eba\u5458\u7f16\u7801  "+psncode+" \u81ea\u52a8\u5f00\u6237");
				}
			}

		}else{
			catchRecordDetail().setAction("\u4fee\u6539");
			// All GUID mappings of the found member are removed before any of the checks below, so
			// they are gone even when the method later returns null.
			List<String> guidList = mapper.getGuids(member.getId() , "com.rentedex.v3x.organization.domain.V3xOrgMember");
			if(guidList != null){
				for(String guid : guidList){
					mapper.removeByLocalIdAndGuid(member.getId() , guid);
				}
			}
			// The login name is replaced only when it still equals the member code, the person has
			// NC users and NC user sync is on.
			if(member.getCode().equals(member.getLoginName()) && !CollectionUtils.isEmpty(this.getUsers()) && NcUtil.isSynNcUer()){
				NCOrgSmUser ud = catchRightNCOrgUserDetail(om);
				if(ud != null){
					catchRecordDetail().setAction("\u66f4\u65b0\u767b\u5f55\u540d");
					catchRecordDetail().appendMemo("\u767b\u5f55\u540d\uff1a" + ud.getUserCode());
					setPrincipal(member ,ud);
				}else {
					catchRecordDetail().appendMemo("\u767b\u5f55\u540d\u5df2\u5173\u8054\u5230\u53e6\u4e00\u4e2a\u7528\u6237\uff0c\u4e0d\u66f4\u65b0\u767b\u5f55\u540d\uff01");
				}
			}
			// On an account change, an inactive person is skipped with null; an active one is
			// registered with the updater as an account mover, and the placement below resets
			// account, department, post and second posts.
			if(!member.getOrgAccountId().equals(aid)){
				if(psnclscope > 0){
					catchRecordDetail().setAction("\u5ffd\u7565");
					catchRecordDetail().appendMemo("  \u8de8\u5355\u4f4d\u8c03\u5165\u4f46\u662f\u975e\u5728\u804c\u72b6\u6001\uff0c\u5219\u4e0d\u540c\u6b65\u5230\u7cfb\u7edf\uff0c\u4ec5\u8bb0\u5f55\u65e5\u5fd7");
					return null;
				}else{
					updater.addMoveAccountMember(member.getId());
					catchRecordDetail().appendMemo("  \u8de8\u5355\u4f4d\u8c03\u5165");
					log.info("\u8de8\u5355\u4f4d\u4eba\u5458:"+member.getName());
				}
			}

			List<Long> dids = null;
			// These department ids are reused by the department check for leaving persons and by
			// setDepartmentAndPost, which then skips its own lookup.
			dids = mapper.getLocalIds(pkDeptdoc, "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
			if(psnclscope <= 0 && sealdate == null){
				// An enabled member without NC users gets status NORMAL; the memo is written only
				// when NC user sync is on.
				if((getUsers() == null || getUsers().isEmpty()) && member.getEnabled()) {
					if(NcUtil.isSynNcUer()){
						catchRecordDetail().appendMemo("\u65e0NC\u5e10\u53f7");
					}
					member.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
				}
			}else{//离职判断

				if(!isDeptSyn){//部门已变动的离职人员不处理
					// -1 is the fallback when no department resolves, so an unresolvable
					// department also counts as changed unless the member's department is itself
					// -1.
					long did = NcUtil.getDepIdFromIdList(mapper, om, dids, aid, topDep,corpDeptList,-1L) ;
					boolean isDepartmentChanged = ! member.getOrgDepartmentId().equals(did);
					if(isDepartmentChanged) {
						log.info("\u540c\u5355\u4f4d\u4e0d\u5904\u7406 "+member.getName()+" "+member.getLoginName());
						return null ;
					}
				}

				// An enabled leaving member is marked RESIGN and disabled, then placed and given a
				// level, and returned early; code, name, gender, birthday and contact properties
				// below are not copied for this case.
				if(member.getEnabled()) {
					member.setState(OrgConstants.MEMBER_STATE.RESIGN.ordinal());
					catchRecordDetail().setAction("\u505c\u7528");
					member.setEnabled(false);
					if(sealdate!=null){
						catchRecordDetail().appendMemo(" \u4eba\u5458\u72b6\u6001=\u5c01\u5b58");
						catchRecordDetail().appendMemo(" \u5c01\u5b58\u65e5\u671f="+sealdate);
					}else{
						catchRecordDetail().appendMemo(" \u4eba\u5458\u72b6\u6001=\u975e\u5728\u804c");
					}

					setDepartmentAndPost(dids, member, mapper, om,aid, topDep,corpDeptList);
					this.addLevel4Member(mapper, om, member);
					return member;
				}else if(!member.getEnabled()) {
					log.warn("\u5df2\u7ecf\u505c\u7528\u7684\u4eba\u5458\u4e0d\u7528\u518d\u6b21\u64cd\u4f5c\u505c\u7528:" + member.getName() + " " + member.getCode());
					return null;
				}

			}
			// Active members, including those re-enabled above, are placed here.
			setDepartmentAndPost(dids, member, mapper, om,aid, topDep,corpDeptList);

			this.addLevel4Member(mapper, om, member);
		}

		// Code and name are overwritten for both new and updated members.
		member.setCode(psncode);
		member.setName(psnname);

		// 性别属性
		int sex = 1;
		// Gender defaults to 1 and becomes 2 only when the psnbas sex exactly equals the literal
		// compared here; psnbas must be set before this point.
		if ("\u5973".equals(this.getPsnbas().getSex())) {
			sex = 2;
		}
		member.setProperty(NCConstants.MemberPropertiesKey.gender.name(), sex);

		// 生日属性
		String birthday = this.getPsnbas().getBirthdate();
		// An out-of-range or unreadable year only logs a warning, and the property is not written.
		if (birthday != null) {
			String tempBirthDay = makeBirthDay(birthday);
			if (tempBirthDay == null) {
				log.warn("\u975e\u6cd5\u51fa\u751f\u65e5\u671f: " + birthday + " " + member.getName() + " ");
			} else {
				// makeBirthDay returns its input unchanged when valid, so the original string is
				// parsed.
				member.setProperty(NCConstants.MemberPropertiesKey.birthday.name(), Datetimes.parseDate(tempBirthDay));
			}
		}
		// 通讯属性

		// 办公电话
		String officeNum = this.getPsnbas().getOfficephone();
		// Each contact value is written only when it is non-null, its switch in the communication
		// sync parameters is on, and isSynCommunication allows it; a null value leaves the
		// existing property as it was.
		if (officeNum != null && isSynCommunication(this) && CommunicationTypeUtil.getInstance().getSynParam().isSynOfficePhone()) {
			member.setProperty(NCConstants.MemberPropertiesKey.officenumber.name(), officeNum);// 保存办公电话
		}

		// 行动电话
		String mobile = this.getPsnbas().getMobile();
		if (mobile != null && CommunicationTypeUtil.getInstance().getSynParam().isSynMobile()
				&& isSynCommunication(this)) {
			member.setProperty(NCConstants.MemberPropertiesKey.telnumber.name(), mobile);// 保存移动电话
		}
		
		// E-mail
		String email = this.getPsnbas().getEmail();
		if (email != null && CommunicationTypeUtil.getInstance().getSynParam().isSynEmail()
				&& isSynCommunication(this)) {
			member.setProperty(NCConstants.MemberPropertiesKey.emailaddress.name(), email);
		}

		return member;
	}


	/**
	 * Rejects, in this order, a blank code, an inactive person and a sealed person, each with an
	 * ignore action and a memo. Otherwise it builds a member whose login is initially psncode and
	 * places it.
	 */
	private V3xOrgMember processBaseNewMember(GuidMapper mapper, OrgManager om , Long aid , V3xOrgDepartment topDep , List<V3xOrgDepartment> corpDeptList) throws BusinessException{
		if(StringUtils.isBlank(psncode)){
			log.warn("\u4eba\u5458\u7f16\u7801\u4e3a\u7a7a\u4e0d\u540c\u6b65\uff1a"+psnname);
			catchRecordDetail().setAction("\u5ffd\u7565");
			catchRecordDetail().appendMemo("\u5ffd\u7565\u4eba\u5458\u7f16\u7801\u4e3a\u7a7a\u7684\u60c5\u51b5");
			return null;
		}
		if( psnclscope > 0){
			catchRecordDetail().setAction("\u5ffd\u7565");
			catchRecordDetail().appendMemo("\u5ffd\u7565\u975e\u5728\u804c\u4eba\u5458");
			return null ;
		}
		if( sealdate != null ){
			catchRecordDetail().setAction("\u5ffd\u7565");
			catchRecordDetail().appendMemo("\u5ffd\u7565\u88ab\u5c01\u5b58\u4eba\u5458");
			return null ;
		}
		V3xOrgMember member = V3xOrgEntityUtil.toNewV3xOrgMember();
		// Must be true before setDepartmentAndPost so that method takes the new-member branch.
		this.setCreateNew(true);
		member.setV3xOrgPrincipal(psncode);
		setDepartmentAndPost(null, member, mapper, om,aid, topDep,corpDeptList);		
		Long depId=member.getOrgDepartmentId();
		// -1 means no department resolved; the member is discarded, while createNew stays true.
		if(depId==-1){
			 catchRecordDetail().setAction("\u5ffd\u7565"); 
			 catchRecordDetail().appendMemo("\u90e8\u95e8\u88ab\u64a4\u9500,\u5c01\u5b58\u6216\u90e8\u95e8\u6ca1\u6709\u540c\u6b65 \u7684\u5728\u804c\u4eba\u5458"); 
			 log.warn("\u5ffd\u7565\u90e8\u95e8\u88ab\u64a4\u9500,\u5c01\u5b58\u6216\u90e8\u95e8\u6ca1\u6709\u540c\u6b65\u7684\u5728\u804c\u4eba\u5458"+psnname);
			 member=null;
		}
		return member ;
	}

	private void setPrincipal(V3xOrgMember member , NCOrgSmUser ud){
		// Replaces any existing login with the NC user code and decoded password, bound to the
		// member's id.
		V3xOrgPrincipal principal= new V3xOrgPrincipal(member.getId(), ud.getUserCode(), ud.getDecodePassword());
		member.setV3xOrgPrincipal(principal);
	}

	/**
	 * Receives this person to read createNew; for example, with the new-person-only setting on, an
	 * updated member gets no phone or email changes.
	 */
	private boolean isSynCommunication(ERPOrgEntity member) {
		/** 配置为仅新增人员同步通讯信息时，非新增人员不同步 */
		if (CommunicationTypeUtil.getInstance().getSynParam().isNewPerson() && !member.isCreateNew()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Resolves a department id and a post id from the NC keys, then applies them by case. A new
	 * member gets them directly. A member in the same account only takes a department or post that
	 * exists in that account. A member moved between accounts gets account, department and post
	 * reset and its second posts cleared. Second posts are synchronized at the end.
	 */
	private void setDepartmentAndPost(List<Long> dids , V3xOrgMember member , GuidMapper mapper, OrgManager om ,  Long aid, V3xOrgDepartment topDep,List<V3xOrgDepartment> corpDeptList) throws BusinessException {
		if (dids == null) {
			// processBaseNewMember passes null, so the department mapping is looked up here.
			dids = mapper.getLocalIds(pkDeptdoc, "com.rentedex.v3x.organization.domain.V3xOrgDepartment");			
		}
		long did = NcUtil.getDepIdFromIdList(mapper, om, dids, aid, topDep,corpDeptList,-1L);
		String ncPostPk = pkOmJob ;
		// The post key comes from jobrank when the post source is jobrank, otherwise from pkOmJob.
		if(getPostSource().equals(NCConstants.PostSource.jobrank)){
			ncPostPk = jobrank ;
		}

		List<Long> pids  = null;
		// pids stays null when post sync is off and is passed as null to getPostIdFromIdList.
		if(NcUtil.isSynPost()) pids = mapper.getLocalIds(ncPostPk, "com.rentedex.v3x.organization.domain.V3xOrgPost") ;
		// Compares the member's department before any change with the resolved one, so it must be
		// computed before the assignments below.
		boolean isDepartmentChanged = !member.getOrgDepartmentId().equals(did);
		long pid = NcUtil.getPostIdFromIdList(om, pids, aid);		
		if(this.isCreateNew()){
			member.setOrgAccountId(aid);
			member.setOrgDepartmentId(did);
			member.setOrgPostId(pid);
			if(pid == -1){		
				log.info("\u5c97\u4f4d\u4fe1\u606f\uff1a"+ncPostPk+" "+pids+" "+pid);
				log.warn("\u65b0\u5efa\u4eba\u5458\u5c97\u4f4d:"+member.getLoginName());
			}
		}else{
			long voa = member.getOrgAccountId();
			// aid is unboxed here and must be non-null.
			if (voa == aid) { //单位未改变
					V3xOrgDepartment mdep = null;
					try{  //取得当前部门，必须属于本单位
						mdep = om.getDepartmentById(did);
						if(mdep != null){
							long a4d = mdep.getOrgAccountId();
							if(a4d != aid.longValue()){
								mdep = null;
							}
						}
					}catch(Exception e){
						log.error("", e);
					}
					// Otherwise the member keeps its previous department, for example when the
					// resolved one belongs to another account or the lookup failed.
					if(mdep != null){
						member.setOrgDepartmentId(did);
					}
					if(NcUtil.isSynPost()){
						V3xOrgPost mpost = null;
						try{  //取得当前岗位
							mpost = om.getPostById(pid);
							if(mpost!= null){
								long a4p = mpost.getOrgAccountId();
								if(a4p != aid.longValue()){
									mpost = null;
								}
							}
						}catch(Exception e){
							log.error("", e);
						}
						if (mpost != null){   //如果岗位存在，则更新主岗位，并从副岗位中删除该岗位
							List<MemberPost> memberpostlist = member.getSecond_post();
							// Only the first second-post entry with the new primary post id is
							// removed.
							for(int i = 0;i < memberpostlist.size();i ++){
								MemberPost tmpPost = memberpostlist.get(i);
								if(tmpPost.getPostId() == pid){
									memberpostlist.remove(tmpPost);
									break;
								}
							}
							member.setSecond_post(memberpostlist);
							member.setOrgPostId(pid);
						}
						// After a department change with no valid new post, the post is cleared to
						// -1 rather than keeping the post from the old department.
						if(isDepartmentChanged && mpost == null) {
							log.warn("\u90e8\u95e8\u95f4\u8c03\u914d: "+member.getName()+" "+member.getLoginName()+" \u65b0\u5c97\u4f4d\u53c8\u4e0d\u5b58\u5728\u7684\u60c5\u51b5");
							member.setOrgPostId(-1L);
						}
					}
					// With post sync off, a department change also clears the post.
					if(!NcUtil.isSynPost() && isDepartmentChanged){
						
						log.warn("\u90e8\u95e8\u95f4\u8c03\u914d: "+member.getName()+" "+member.getLoginName() + " \u4e0d\u540c\u6b65\u5c97\u4f4d\u800c\u8bbe\u7f6e\u4e3a-1");
						member.setOrgPostId(-1L);
					}
			} else { //单位已改变
					member.setOrgAccountId(aid);
					member.setOrgDepartmentId(did);
					member.setOrgPostId(pid);
					// Second posts from the old account are dropped, and memberid records the
					// moved member.
					member.setSecond_post(new ArrayList<>());
					memberid = member.getId();
				if(pid == -1){
					log.warn("\u8de8\u5355\u4f4d\u8c03\u914d\u5c97\u4f4d:"+member.getName()+" "+member.getLoginName());
				}

			}
		}
		// Runs last so second posts are synchronized against the final primary post and
		// department.
		super.syncSecondPost(member, mapper, om, aid, topDep, corpDeptList);
	}

	private NCOrgSmUser catchRightNCOrgUserDetail(OrgManager om){
		// Returns the first NC user with a non-blank code that no member uses as a login name; a
		// failed lookup counts as free. Elements must be NCOrgSmUser, and null is returned when
		// every code is taken.
		for(ERPOrgSmUser ud : getUsers()){
			if(ud == null) continue;
			String ln = ud.getUserCode();
			if(StringUtils.isBlank(ln)) continue;
			V3xOrgMember m = null;
			try{
				m = om.getMemberByLoginName(ln);
			}catch(Exception e){}
			if (m == null){
				return (NCOrgSmUser)ud;
			}
		}
		return null;
	}

	public NCOrgPsnBasDoc getPsnbas() {
		return this.psnbas;
	}

	public void setPsnbas(NCOrgPsnBasDoc val) {
		this.psnbas = val;
	}

	public boolean isReloadAccountData() {
		return this.isReloadAccountData;
	}

	public void setReloadAccountData(boolean isReloadData) {
		this.isReloadAccountData = isReloadData;
	}
	
	/**
	 * Only the year before the first '-' is checked, against 1760..9999. For example, "1985-03-12"
	 * is returned unchanged and "1700-01-01" gives null. Blank input is returned as is, and a
	 * non-numeric year gives null.
	 */
	private String makeBirthDay(String dateString){
		if(StringUtils.isNotBlank(dateString)){
			String[] array = dateString.split("[-]");
			// split never returns null here; a leading '-', as in "-1985", gives a blank first
			// element and so null.
			if(array==null ||StringUtils.isBlank(array[0])){
				return null;
			}
			int birthDayInt;
			try {
				birthDayInt = Integer.parseInt(array[0]);
			} catch (NumberFormatException e) {
				return null;
			}
			// 年份超出合理范围视为非法
			if(birthDayInt<1760 || birthDayInt >9999){
				return null;
			}
		}
		return dateString;
	}
	
	
	private V3xOrgMember addLevel4Member(GuidMapper mapper, OrgManager om,
			V3xOrgMember member) {
		// Returns null with no change when level sync is off; callers ignore the return value and
		// rely on the member being changed in place.
		if (!NcUtil.isSynLevel())
			return null;
		V3xOrgLevel level = null;
		try {
			// A failed lookup leaves level null and is handled like a missing mapping.
			level = NcUtil.getLevelFromIdList(om, mapper.getLocalIds(getNCDuty(), "com.rentedex.v3x.organization.domain.V3xOrgLevel"), -1L);
		}catch(Exception e) {
			log.error("find level map error!", e);
		}
		if (level == null) {
			// A new member with no mapped level always gets the account fallback level.
			if (this.isCreateNew()) {
				if (null != this.getRecordDetail())
					this.getRecordDetail().appendMemo("\n \u8be5\u4eba\u5458\u7f6e\u6700\u4f4e\u804c\u52a1\u7ea7\u522b");
				member = addAccountLevel4Member(om, member);
				return member;
			}
			long mlid = member.getOrgLevelId();
			if (-1 == mlid) {
				if (null != this.getRecordDetail())
					this.getRecordDetail().appendMemo("\n \u8be5\u4eba\u5458\u7f6e\u6700\u4f4e\u804c\u52a1\u7ea7\u522b");
				member = addAccountLevel4Member(om, member);
				return member;
			}
			try {
				V3xOrgLevel lev = om.getLevelById(mlid);
				// An existing level is kept only when it exists and belongs to the member's
				// account; otherwise the fallback level is set.
				if (lev == null || !lev.getOrgAccountId().equals(member.getOrgAccountId())) {
					if (null != this.getRecordDetail())
						this.getRecordDetail().appendMemo("\n \u8be5\u4eba\u5458\u7f6e\u6700\u4f4e\u804c\u52a1\u7ea7\u522b");
					member = addAccountLevel4Member(om, member);
					return member;
				}
				log.debug("keep old leve for member");
				if (null != this.getRecordDetail())
					this.getRecordDetail().appendMemo("\n \u8be5\u4eba\u5458\u4fdd\u6301\u539f\u804c\u52a1\u7ea7\u522b");
				return member;
			} catch (BusinessException e) {
				// After this error the method ends with the member's level unchanged, since level
				// is null.
				log.error("error find level !", e);
			}
		}
		if (level != null) {
			// A mapped level in the member's account is used directly.
			if (level.getOrgAccountId().equals(member.getOrgAccountId())) {
				this.getRecordDetail().appendMemo(" \u8be5\u4eba\u5458\u7f6e\u804c\u52a1\u7ea7\u522b\uff1a" + level.getName());
				member.setOrgLevelId(level.getId());
				return member;
			}
			try {
				// The mapped level's id, as a string, is used as the mapping key to find its
				// counterpart in the member's account.
				V3xOrgLevel lev = NcUtil.getLevelFromIdList(om, mapper.getLocalIds(String.valueOf(level.getId()), "com.rentedex.v3x.organization.domain.V3xOrgLevel"), member.getOrgAccountId());
				if (lev != null) {
					this.getRecordDetail().appendMemo(" \u8be5\u4eba\u5458\u7f6e\u804c\u52a1\u7ea7\u522b\uff1a" + lev.getName());
					member.setOrgLevelId(lev.getId());
					return member;
				}
				log.debug("add the lowest level to member!");
				this.getRecordDetail().appendMemo(" \u8be5\u4eba\u5458\u7f6e\u6700\u4f4e\u804c\u52a1\u7ea7\u522b");
				member = addAccountLevel4Member(om, member);
				return member;
			} catch (Exception e) {
				this.getRecordDetail().appendMemo(" \u8be5\u4eba\u5458\u7f6e\u6700\u4f4e\u804c\u52a1\u7ea7\u522b");
				member = addAccountLevel4Member(om, member);
				log.error("error", e);
				return member;
			}
		}
		return member;
	}

	private String  getNCDuty(){
		   // The level key comes from pkDutyRank when the level source is dutyrank, otherwise from
		   // the duty name.
		   if (this.getLevelSource().equals(NCConstants.LevelSource.dutyrank)){
				return this.getPkDutyRank();
			} else{
				return this.getDutyname();
			}
	      
	}
	/**
	 * Picks the last entry of the account's level list. When the account has no levels, it creates
	 * one with code "daiding", levelId 900 and name "--" through organizationService and assigns
	 * it. Errors are only logged, leaving the member's level as it was.
	 */
	private V3xOrgMember addAccountLevel4Member(OrgManager om, V3xOrgMember member) {
		if (member == null)
			return member;
		try {
			List<V3xOrgLevel> levList = om.getAllLevels(member.getOrgAccountId());
			if (CollectionUtils.isEmpty(levList)) {
				V3xOrgLevel lev = V3xOrgEntityUtil.toNewV3xOrgLevel();
				lev.setCode("daiding");
				lev.setLevelId(900);
				lev.setName("--");
				lev.setOrgAccountId(member.getOrgAccountId());
				this.getOrganizationService().addLevel(lev);
				member.setOrgLevelId(lev.getId());
			} else {
				V3xOrgLevel lev = levList.get(levList.size() - 1);
				member.setOrgLevelId(lev.getId());
			}
		} catch (Exception e) {
			log.info("error", e);
		}
		return member;
	}

}
