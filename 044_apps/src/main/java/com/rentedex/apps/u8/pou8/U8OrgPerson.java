/*
 * Turns one U8 personnel row into an A8 organization member. It either finds the existing member
 * and updates, moves or disables it, or builds a new one, then fills in account, department, post,
 * second posts, level, login principal and contact properties. The constructor reads the row. The
 * caller then sets the collaborators and optional user details and second posts before calling
 * createMember or catchA8Member. catchA8Member finds the member through catchMemberFromA8, chooses
 * an action and writes it to the record detail, then hands off to setDepartmentAndPost and
 * addLevel4Member. These steps share the inherited createNew flag, isAccountTransfer and memberid.
 */
package com.rentedex.apps.u8.pou8;

import com.rentedex.apps.u8.constants.U8Constants;
import com.rentedex.apps.u8.manager.U8OrgManagerImpl;
import com.rentedex.apps.u8.util.CommunicationTypeUtil;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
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
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds one person's U8 fields plus per-instance settings (post source, level source, incremental
 * second posts). The createNew flag and the record detail used throughout come from U8OrgEntity.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class U8OrgPerson extends U8OrgEntity implements Serializable {
	
	/**
	 * 是否同步人员的副岗信息
	 */
	public static boolean syncSecondPost =true;
	/**
	 * 同步人员的副岗时是否增量
	 */
	private boolean isSynSecondPostIncremental=true;
	private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(U8OrgPerson.class);
	private String pk_psndoc;
	private String pk_psnbasdoc;
	private String psncode;
	private String psnname;
	// Defaults to "1" and is not filled by the constructor, so it only changes through
	// setPk_psncl.
	private String pk_psncl = "1";
	private String pk_deptdoc;
	private String pk_om_job;
	private String pk_corp;
	private String jobrank;
	private String pk_dutyrank;

	private String userId;
	// Only stored and returned here; nothing in this class reads it.
	private boolean isReloadAccountData;
	/**
	 * 返回u8的cUser值
	 * @return
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	// Stays -1 until setDepartmentAndPost moves an existing member to another account, and then
	// holds that member's id.
	public long memberid=-1L;

	// With the default jobrank, setDepartmentAndPost maps the main post from jobrank instead of
	// pk_om_job; the constructor fills both from cjobcode.
	private U8Constants.PostSource postSource=U8Constants.PostSource.jobrank;
	// The constructor fills both pk_dutyrank and dutyname from cjobrankcode, so this choice only
	// matters once a setter changes one of them.
	private U8Constants.LevelSource levelSource = U8Constants.LevelSource.dutyname;
	private OrgManagerDirect orgManagerDirect;
	// Set by catchMemberFromA8 when a member is found by code while NC user sync is off;
	// catchA8Member then re-enables that member.
	private boolean isAccountTransfer;
	
	/**
	 * 构造函数
	 * @param result
	 */
	public U8OrgPerson(ResultSet result) {
		
		try {
			U8OrgPsnBasDoc upbd=new U8OrgPsnBasDoc();
			// Only "1" is kept; any other value, including null, becomes "2".
			upbd.setSex("1".equals(result.getString("rsex"))?"1":"2");
			upbd.setBirthdate(result.getString("dBirthDate"));
			upbd.setMobile(result.getString("cPsnMobilePhone"));
			upbd.setEmail(result.getString("cPsnEmail"));
			upbd.setOfficephone(result.getString("cPsnOPhone"));
			upbd.setHomephone(result.getString("cPsnFPhone"));
			
			// The same cpsn_num column fills the person key, the basic-document key and the code;
			// catchMemberFromA8 maps by pk_psndoc and falls back to matching on psncode.
			this.setPk_psndoc(result.getString("cpsn_num"));
			this.setPk_psnbasdoc(result.getString("cpsn_num"));
			this.setPsncode(result.getString("cpsn_num"));
			this.setPsnname(result.getString("cpsn_name"));
			this.setPk_deptdoc(result.getString("cDept_num"));
			this.setPk_om_job(result.getString("cjobcode"));
			this.setPk_dutyrank(result.getString("cjobrankcode"));
			this.setDutyname(result.getString("cjobrankcode"));
			this.setJobrank(result.getString("cjobcode"));
			this.setPsnbas(upbd);
			// The company key comes from the static U8Util value, not from the row.
			this.setPk_corp(U8Util.pk_corp);
			this.setUserId(result.getString("cuser_Id"));
		} catch (SQLException e) {
			log.info("构造U8人员对象异常："+e.getMessage(), e);
			// A missing column or read error aborts construction, so no half-filled person reaches
			// the sync.
			throw new IllegalStateException(e);
		}
		
	}

	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}
	public U8Constants.LevelSource getLevelSource() {
		return levelSource;
	}

	public void setLevelSource(U8Constants.LevelSource levelSource) {
		this.levelSource = levelSource;
	}


	
	public boolean isSynSecondPostIncremental() {
		return isSynSecondPostIncremental;
	}

	public void setSynSecondPostIncremental(boolean isSynSecondPostIncremental) {
		this.isSynSecondPostIncremental = isSynSecondPostIncremental;
	}

	public U8Constants.PostSource getPostSource() {
		return postSource;
	}

	public void setPostSource(U8Constants.PostSource postSource) {
		this.postSource = postSource;
	}

	public String getPk_dutyrank() {
		return pk_dutyrank;
	}

	public void setPk_dutyrank(String dutyrank) {
		this.pk_dutyrank = dutyrank;
	}

	public void setSealdate(String sealdate) {
		this.sealdate = sealdate;
	}
	
	public OrgManagerDirect getOrgManagerDirect() {
		return orgManagerDirect;
	}

	// Never null through setUsers, which ignores null, so callers can call isEmpty without a null
	// check.
	private List<U8OrgUserDetail> users = new ArrayList<U8OrgUserDetail>();

	private List<U8HiPsndocDeptchg> secondPosts = new ArrayList<U8HiPsndocDeptchg>();

	public OrganizationServices getOrganizationService() {
		return organizationService;
	}

	public void setOrganizationService(OrganizationServices organizationService) {
		this.organizationService = organizationService;
	}

	private OrganizationServices organizationService;
	

	public int getPsnclscope() {
		return psnclscope;
	}

	public void setPsnclscope(int psnclscope) {
		this.psnclscope = psnclscope;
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

	public String getPk_corp() {
		return pk_corp;
	}

	public void setPk_corp(String pk_corp) {
		this.pk_corp = pk_corp;
	}

	public String getPk_deptdoc() {
		return pk_deptdoc;
	}

	public void setPk_deptdoc(String pk_deptdoc) {
		this.pk_deptdoc = pk_deptdoc;
	}

	public String getPk_om_job() {
		return pk_om_job;
	}

	public void setPk_om_job(String pk_om_job) {
		this.pk_om_job = pk_om_job;
	}

	public String getPk_psncl() {
		return pk_psncl;
	}

	public void setPk_psncl(String pk_psncl) {
		this.pk_psncl = pk_psncl;
	}

	public String getPk_psndoc() {
		return pk_psndoc;
	}

	public void setPk_psndoc(String pk_psndoc) {
		this.pk_psndoc = pk_psndoc;
	}

	public String getPsncode() {
		return psncode;
	}

	public void setPsncode(String psncode) {
		this.psncode = psncode;
	}

	public String getPsnname() {
		return psnname;
	}

	public void setPsnname(String psnname) {
		log.debug("psnname="+psnname);
		this.psnname = psnname;
	}

	public String getPk_psnbasdoc() {
		return pk_psnbasdoc;
	}

	public void setPk_psnbasdoc(String pk_psnbasdoc) {
		this.pk_psnbasdoc = pk_psnbasdoc;
	}

	public int getDr() {
		return dr;
	}

	public void setDr(int dr) {
		this.dr = dr;
	}

	public String getDutyname() {
		return dutyname;
	}

	public void setDutyname(String dutyname) {
		this.dutyname = dutyname;
	}

	public String getSealdate() {
		return sealdate;
	}

	public List<U8OrgUserDetail> getUsers() {
		return users;
	}

	public void setUsers(List<U8OrgUserDetail> users) {
		// Null keeps the current list rather than clearing it.
		if (users == null) {
			return;
		}
		this.users = users;
	}
	


	private String dutyname;
	private int psnclscope;
	private String indocflag;
	private String sealdate;
	private int dr;
	private U8OrgOmJob omJob;
	private U8OrgPsnBasDoc psnbas;
	
	// topAccount must be non-null because its id becomes the target account for every lookup in
	// catchA8Member.
	public V3xOrgMember createMember(
			GuidMapper mapper,
			OrgManager om, 
			V3xOrgAccount topAccount,
			V3xOrgDepartment topDep,
			List<V3xOrgDepartment> corpDeptList,
			boolean isDeptSyn,U8OrgManagerImpl.MemberUpdater updater) throws BusinessException {
		V3xOrgMember mem = catchA8Member(mapper,
				om, 
				topAccount.getId(),
				topDep,
				corpDeptList,isDeptSyn, updater);
		return mem;
	}
	
	
	// Looks up the member through the GUID mapping first and falls back to an exact code match.
	// Returns null when the mapped member is missing or deleted, and also when a person who is not
	// on the job or is sealed has no mapping.
	public V3xOrgMember catchMemberFromA8(GuidMapper mapper,OrgManager om,long voaid,
			U8OrgManagerImpl.MemberUpdater updater) throws BusinessException{
		V3xOrgMember member=null;
		List<Long> memberids=mapper.getLocalIds(pk_psndoc,"com.rentedex.v3x.organization.domain.V3xOrgMember");
		// -1 means no mapped id was accepted for account voaid.
		long uid = U8Util.getMemberIdFromIdList(om,
				memberids,
				voaid);
		if (uid != -1L) {
			try {
				member = om.getMemberById(uid);
				// A mapped but deleted member ends the search with null; no code lookup follows.
				if(member == null || member.getIsDeleted()) {
					return null;
				}
				return member;
			} catch (BusinessException e) {
				log.error("get Member by id!", e);
			}
		}
		try {
			// Departed or sealed people are not matched by code, so they are never picked up or
			// created.
			if ((psnclscope > 0 || sealdate != null) && uid == -1L) {
				return null;
			}
			// Needs setOrgManagerDirect to have been called. Any exception here is logged by the
			// catch below and the method returns the member found so far.
			List<V3xOrgEntity> memberList = getOrgManagerDirect().getEntityNoRelationDirect(V3xOrgMember.class.getSimpleName(), "code", psncode,null,null);
			if(CollectionUtils.isNotEmpty(memberList)){
				for(V3xOrgEntity entity:memberList){
					// Keeps the first entity whose code equals psncode exactly; later matches are
					// ignored.
					if(psncode.equals(entity.getCode())){
						member = (V3xOrgMember)entity;
						break;
					}
				}
				if (member != null) {
					// A code match found while NC user sync is off is treated as a cross-account
					// transfer, and catchA8Member will re-enable it.
					if (!U8Util.isSynNcUerEnabled()) {
						isAccountTransfer = true;
						log.info("新同步人员停用账户->跨单位调动:" + member.getName());
					}
				}
				return member;
			}
		} catch (Exception e) {
			log.error("get Member by code!", e);
		}
		return member;
	}
	public V3xOrgMember catchA8Member(
			GuidMapper mapper,
			OrgManager om,
			Long aid,
			List<V3xOrgDepartment> corpDeptList,
			boolean isDeptSyn,
			U8OrgManagerImpl.MemberUpdater updater) throws BusinessException{
		// Same as the full overload with no top department.
		return catchA8Member(mapper, om, aid, null, corpDeptList, isDeptSyn, updater);
	}
	
	// Builds or updates the member for this person and records the action (新增, 修改, 停用, 忽略, 更新登录名)
	// and memos in the record detail. Returns null when the person is skipped. In the disable case
	// it returns early, before code, name and contact fields are written.
	public V3xOrgMember catchA8Member(
			GuidMapper mapper,
			OrgManager om,
			Long aid,
			V3xOrgDepartment topDep,
			List<V3xOrgDepartment> corpDeptList,
			boolean isDeptSyn,
			U8OrgManagerImpl.MemberUpdater updater
			) throws BusinessException {
		
		// The flag is inherited instance state read by setDepartmentAndPost, addLevel4Member and
		// isSynCommunication, so it must be reset on every call.
		setCreateNew(false);
		catchRecordDetail().appendData("姓名：" + psnname + " 工号：" + psncode);
		V3xOrgMember member=catchMemberFromA8(mapper
				,om
				,aid,updater);
		// Matched members are forced back to enabled, normal and on board; the departed or sealed
		// branch below may disable them again.
		if (member != null&& (isAccountTransfer || U8Util.isSynNcUerEnabled())) {
			member.setEnabled(true);
			member.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
			member.setState(OrgConstants.MEMBER_STATE.ONBOARD.ordinal());
		}
		if (member == null) {
			if (StringUtils.isBlank(psncode)) {
				log.warn("人员编码为空不同步：" + psnname);
				catchRecordDetail().setAction("忽略");
				catchRecordDetail().appendMemo("忽略人员编码为空的情况");
				return null;
			} else {
				// No member exists, so people who are not on the job or are sealed are skipped
				// instead of created.
				if (psnclscope > 0) {
					catchRecordDetail().setAction("忽略");
					catchRecordDetail().appendMemo("忽略非在职人员");
					return member;
				} else {
					if (sealdate != null) {
						catchRecordDetail().setAction("忽略");
						catchRecordDetail().appendMemo("忽略被封存人员");
						return member;
					}
				}
			}
			member = new V3xOrgMember();
			
			// The id must exist before setPrincipal, which builds the principal from
			// member.getId().
			member.setIdIfNew();
		
			setCreateNew(true);
			// The login name defaults to the person code; a free U8 login may replace it below.
			member.setV3xOrgPrincipal(psncode);
			
			// dids is null, so setDepartmentAndPost resolves the departments from pk_deptdoc
			// itself.
			setDepartmentAndPost(null, member, mapper, om, aid,topDep, corpDeptList);
			addLevel4Member(mapper, om,member);
			Long depId = member.getOrgDepartmentId();
			// -1 means the department could not be resolved in this account, so the new member is
			// dropped instead of being saved without a department.
			if (depId.longValue() == -1L) {
				catchRecordDetail().setAction("忽略");
				catchRecordDetail().appendMemo("部门被撤销,封存或部门没有同步 的在职人员");
				log.warn("忽略部门被撤销,封存或部门没有同步的在职人员" + psnname);
				return null;
			}

			catchRecordDetail().setAction("新增");
			if(CollectionUtils.isEmpty(getUsers()) && U8Util.isSynNcUer()){
				catchRecordDetail().appendMemo("无NC登录帐号");
				catchRecordDetail().appendMemo("忽略NC登录帐号。 " +"用工号 "+psncode +" 自动开户");
			}
			if (!CollectionUtils.isEmpty(getUsers())) {
				
				if(U8Util.isSynNcUer()){
					// Takes the first listed U8 login that no member uses yet; if none is free,
					// the code stays the login.
					U8OrgUserDetail ud = catchRightNCOrgUserDetail(om);
					if (ud != null) {
						catchRecordDetail().appendMemo("登录名：" + ud.getUser_code());
						setPrincipal(member, ud);
	
	
					} else {
						catchRecordDetail().appendMemo("所有NC帐号都被占用。 " +"用工号 "+psncode +" 自动开户");
					}
				}
				else{
					
					catchRecordDetail().appendMemo("不同步U8登录名。 " +"用工号 "+psncode +" 自动开户");
				}
				
			}

		} else {
			catchRecordDetail().setAction("修改");
			// Only a member whose login still equals its code, meaning it was opened with the
			// code, gets a U8 login here; a login already set is left alone.
			if (member.getCode().equals(member.getLoginName())
					&& getUsers().size() >0
					&& U8Util.isSynNcUer()) {
				U8OrgUserDetail ud = catchRightNCOrgUserDetail(om);
				if (ud != null) {
					catchRecordDetail().setAction("更新登录名");
					catchRecordDetail().appendMemo("登录名：" + ud.getUser_code());
					setPrincipal(member, ud);
				}
				else
				{
					catchRecordDetail().setAction("更新登录名");
					catchRecordDetail().appendMemo("登录名已关联到另一个用户，无法更新！");
				}
			}
			if (!member.getOrgAccountId().equals(aid)) {
				// A member found in another account is left alone if the person is no longer on
				// the job; otherwise its id is queued for the move and the account is rewritten in
				// setDepartmentAndPost.
				if (psnclscope > 0) {
					return null;
				}
				updater.addMoveAccountMember(member.getId());

				catchRecordDetail().appendMemo("  跨单位调入");
				log.info("跨单位人员:" + member.getName());

			}
			List<Long> dids = null;
				// Resolved once here and reused by both setDepartmentAndPost calls below.
				dids = mapper.getLocalIds(pk_deptdoc, "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
			
			// Active person: an enabled member without U8 logins only has its status reset to
			// normal.
			if (psnclscope <= 0 && sealdate == null) {
				if (getUsers() == null || getUsers().isEmpty()) {
					if (member.getEnabled()) {
						
						if(U8Util.isSynNcUer()) {
							catchRecordDetail().appendMemo("无U8帐号");
						}
						member.setStatus(OrgConstants.ORGENT_STATUS.NORMAL
								.ordinal());
					}
				}
			} else {
				// For a departed or sealed person, when departments are not synced, a department
				// that differs from the member's current one means the change is ignored and null
				// is returned.
				if (!isDeptSyn) {
					long did = U8Util.getDepIdFromIdList(mapper,om,dids,
							aid,topDep,corpDeptList, -1L);
					boolean isDepartmentChanged = !member.getOrgDepartmentId()
					.equals(did);
					if (isDepartmentChanged) { 
						//部门间调配
						log.info("同单位不处理 " + member.getName() + " "
								+ member.getLoginName());
						return null;
					}
				}
				// Only an enabled member is disabled and marked resigned; an already disabled one
				// falls through to the normal update path below.
				if (member.getEnabled()) {
					member.setState(OrgConstants.MEMBER_STATE.RESIGN.ordinal());
					catchRecordDetail().setAction("停用");
					member.setEnabled(false);
					if (sealdate != null) {
						catchRecordDetail().appendMemo(" 人员状态=封存");
						catchRecordDetail().appendMemo(
								" 封存日期=" + sealdate);
					} else {
						catchRecordDetail().appendMemo(" 人员状态=非在职");
					}
					setDepartmentAndPost(dids, member, mapper, om, aid,topDep, corpDeptList);
					addLevel4Member(mapper, om,member);
					// Returns before code, name and contact fields are written.
					return member;
				}
			}
			setDepartmentAndPost(dids, member, mapper, om, aid,topDep, corpDeptList);
			addLevel4Member(mapper, om,member);

		}
		// Shared by the create and update paths: code, name, gender, birthday and optional contact
		// fields.
		member.setCode(psncode);
		member.setName(psnname);
		member.setProperty(U8Constants.MemberPropertiesKey.gender.name(), psnbas.getSex());
		String birthday = psnbas.getBirthdate();
		if (birthday != null) {
			// For example, "1985-03-02" comes back unchanged, while "1700-01-01" gives null and a
			// warning. The value is passed to parseDate in both cases.
			String tempBirthDay = makeBirthDay(birthday);
			if(tempBirthDay == null){
				 log.warn("非法出生日期: "+ birthday +" "+ member.getName() +" ");
			}
			member.setProperty(U8Constants.MemberPropertiesKey.birthday.name(), Datetimes.parseDate(tempBirthDay));

		}
		//办公电话同步选项
		String officeNum=psnbas.getOfficephone();
		if(officeNum != null){
			// Office phone, mobile and email each need their own option and the new-person scope
			// check in isSynCommunication.
			if(isSynCommunication(this) && CommunicationTypeUtil.getInstance().getSynParam().isSynOfficePhone() )
			{
				member.setProperty(U8Constants.MemberPropertiesKey.officenumber.name(), officeNum);
			}
		}
		//移动号码同步选项
		String mobile=psnbas.getMobile();
		if(mobile!=null && CommunicationTypeUtil.getInstance().getSynParam().isSynMobile() && isSynCommunication(this))
		{
			member.setProperty(U8Constants.MemberPropertiesKey.telnumber.name(), mobile);
		}
		//电子邮箱同步选项
		String email=psnbas.getEmail();
		if(email!=null && CommunicationTypeUtil.getInstance().getSynParam().isSynEmail() && isSynCommunication(this))
		{
			member.setProperty(U8Constants.MemberPropertiesKey.emailaddress.name(), email);
		}
		return member;
	}

	private void setPrincipal(V3xOrgMember member, U8OrgUserDetail ud) {
		// Uses the member id, so it must only be called after setIdIfNew or on an existing member.
		V3xOrgPrincipal principal=new V3xOrgPrincipal(member.getId(),ud.getUser_code(),ud.getDecodePassword());
		member.setV3xOrgPrincipal(principal);
	}

	//判断通讯录同步选项的范围
	private boolean isSynCommunication(U8OrgEntity memberNC)
	{
		if(CommunicationTypeUtil.getInstance().getSynParam().isNewPerson() && !memberNC.isCreateNew())
		{
			return false;
		}
		return true;
	}

	// Sets the account, main department, main post and second posts. Only a new member or a member
	// that changes account has all three overwritten. For a member staying in the same account,
	// each department or post is applied only if it exists and belongs to aid.
	private void setDepartmentAndPost(List<Long> dids, V3xOrgMember member,
			GuidMapper mapper,OrgManager om, Long aid, V3xOrgDepartment topDep, List<V3xOrgDepartment> corpDeptList)
			throws BusinessException {
		if (dids == null) {
			dids = mapper.getLocalIds(pk_deptdoc, "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
		}
		// Chooses the post key by postSource; both keys come from cjobcode when built from a row.
		String ncPostPk=pk_om_job;
		if(getPostSource().equals(U8Constants.PostSource.jobrank)){
			ncPostPk=jobrank;
		}
		List<Long>pids=null;
		// With post sync off, pids stays null and no post mapping is looked up.
		if(U8Util.isSynPost()){
			pids = mapper.getLocalIds(ncPostPk, "com.rentedex.v3x.organization.domain.V3xOrgPost");
		}
		long did = U8Util.getDepIdFromIdList(mapper, om,dids, aid, topDep, corpDeptList,-1L);
		// Compared before any change, so it reflects the member's department on entry.
		boolean isDepartmentChanged = !member.getOrgDepartmentId().equals(did);
		long pid = U8Util.getPostIdFromIdList(om,pids, aid);
		if (isCreateNew()) {
			member.setOrgAccountId(aid);
			member.setOrgDepartmentId(did);
			member.setOrgPostId(pid);
			if (pid == -1L) {
				log.warn("新建人员岗位:" + member.getLoginName());
			}
		} else {
			long voa = member.getOrgAccountId();
			if (voa == aid) {
				V3xOrgDepartment mdep = null;
				try {
					// Rejects a department from another account, so the member keeps its old one;
					// for example, did resolving to a department of account 7 while aid is 5
					// leaves the department unchanged.
					mdep = om.getDepartmentById(did);
					if (mdep != null) {
						long a4d = mdep.getOrgAccountId();
						if (a4d != aid) {
							mdep = null;
						}

					}
				} catch (Exception e) {
					log.error("", e);
				}
				if (mdep != null) {
					member.setOrgDepartmentId(did);
				}
				//岗位是否已经同步了
				if(U8Util.isSynPost()){
					V3xOrgPost mpost = null;
					try {
						mpost = om.getPostById(pid);
						if (mpost != null) {
							long a4p = mpost.getOrgAccountId();
							if (a4p != aid) {
								mpost = null;
							}
						}
					} catch (Exception e) {
						log.error("", e);
					}
					//如果部门调配的情况下,岗位不存在则直接调整为-1
					if (mpost != null) {
						member.setOrgPostId(pid);
					}
					// After a department change with no valid post in this account, the post is
					// reset to -1 instead of keeping the old department's post.
					if (isDepartmentChanged && mpost == null) {
						log.warn("部门间调配: " + member.getName() + " "+ member.getLoginName() + " 新岗位又不存在的情况");
						member.setOrgPostId(-1L);
					}
				}
				//岗位没有同步且部门调配的情况下,把人员岗位指向-1
				if (U8Util.isSynPost()==false && isDepartmentChanged) {
					log.warn("部门间调配: " + member.getName() + " "+ member.getLoginName() + " 不同步岗位而设置为-1");
					member.setOrgPostId(-1L);
				}

			} else {
				// Cross-account move: account, department and post are overwritten and existing
				// second posts are cleared before the rebuild below.
				member.setOrgAccountId(aid);
				member.setOrgDepartmentId(did);
				member.setOrgPostId(pid);
				member.setSecond_post(new ArrayList());
				memberid=member.getId();
				if (pid == -1L) {
					log.warn("跨单位调配岗位:" + member.getName() + " "+ member.getLoginName());
				}
			}
		}

		// A static flag, so it applies to every instance.
		if (syncSecondPost) {
			List<U8HiPsndocDeptchg> sPost = getSecondPosts();
			// In non-incremental mode existing second posts are dropped, and only the ones below
			// remain.
			if(isSynSecondPostIncremental == false){
				member.setSecond_post(new ArrayList());
			}
			for (U8HiPsndocDeptchg secondPost : sPost) {
				// Entries that have already ended are skipped. An end date that cannot be parsed
				// is ignored and the entry is processed as open.
				if (StringUtils.isNotBlank(secondPost.getEndDate())) {
					try {
						Date endDate = DateUtil.parse(secondPost.getEndDate());
						Date date = new Date(System.currentTimeMillis());
						if (endDate.before(date)) {
							log.info(this.psnname + "已经结束兼职");
							catchRecordDetail().appendMemo(" 兼职结束");
							continue;
						}
					} catch (ParseException e) {
					}
				}
				Long secondDeptId = U8Util.getDepIdFromIdList(mapper,	om, mapper.getLocalIds(secondPost.getPk_deptdoc(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment"), aid,
						topDep, corpDeptList,-1L);
				// Only this entry is skipped when its department cannot be resolved in the
				// account.
				if (secondDeptId == null || secondDeptId == -1L) {
					catchRecordDetail().appendMemo(" 副岗的部门不存在");
					// Only this entry is skipped; the second posts that follow are still
					// processed.
					continue;
				} else {
					String postPk;
					// Second posts use pk_postdoc for omjob and pk_jobrank otherwise.
					if(postSource.equals(U8Constants.PostSource.omjob)){
						postPk=secondPost.getPk_postdoc();
					}else{
						postPk=secondPost.getPk_jobrank();
					}
					Long secondPostId = U8Util.getPostIdFromIdList(om, mapper.getLocalIds(postPk, "com.rentedex.v3x.organization.domain.V3xOrgPost"), aid);
					if (secondPostId == null || secondPostId == -1L) {
						catchRecordDetail().appendMemo(" 副岗不存在");
						continue;
					}
					// A second post identical to the main department and post is not added.
					boolean b = secondDeptId.equals(member.getOrgDepartmentId()) && secondPostId.equals(member.getOrgPostId());
					if (!b) {
						member.addSecondPost(secondDeptId, secondPostId);
						catchRecordDetail().appendMemo(" 人员设置副岗");
					}
				}
			}
		}
	}

	/**
	 * 取得正确的用户信息
	 * 
	 * @return
	 */
	private U8OrgUserDetail catchRightNCOrgUserDetail(OrgManager om) {
		for (U8OrgUserDetail ud : getUsers()) {
			if (ud == null) {
				continue;
			}
			String ln = ud.getUser_code();
			if (StringUtils.isBlank(ln)) {
				continue;
			}
			V3xOrgMember m = null;
			try {
				m = om.getMemberByLoginName(ln);
			} catch (Exception e) {
			}

			if (m == null) {
				return ud;
			}
		}

		return null;
	}

	public U8OrgOmJob getOmJob() {
		return omJob;
	}

	public void setOmJob(U8OrgOmJob val) {
		omJob = val;
	}

	public U8OrgPsnBasDoc getPsnbas() {
		return psnbas;
	}

	public void setPsnbas(U8OrgPsnBasDoc val) {
		psnbas = val;
	}

	public List<U8HiPsndocDeptchg> getSecondPosts() {
		return secondPosts;
	}

	public void setSecondPosts(List<U8HiPsndocDeptchg> secondPosts) {
		this.secondPosts = secondPosts;
	}

	public boolean isReloadAccountData() {
		return isReloadAccountData;
	}

	public void setReloadAccountData(boolean isReloadAccountData) {
		this.isReloadAccountData = isReloadAccountData;
	}
	
	// Returns the string unchanged when it is blank, or when the part before the first '-' is a
	// year from 1760 to 9999. Returns null when that year is out of range or the part is blank. A
	// non-numeric first part makes parseInt throw NumberFormatException.
	private String makeBirthDay(String dateString){
		if(StringUtils.isNotBlank(dateString))
		{
			String[] array = dateString.split("[-]");
			if (array == null || StringUtils.isBlank(array[0])) {
				return null;
			}
			int birthDayInt = Integer.parseInt(array[0]);
			if(birthDayInt < 1760 || birthDayInt > 9999){
				return null;
			}
		}
		return dateString;
	}
	
	// Returns null at once when level sync is off; callers ignore the return and rely on the
	// member being changed in place. Without a mapped level, a new member or one without a level
	// gets the account's lowest level. An existing level in the same account is kept, and any
	// other gets the lowest. A level mapped in another account is re-mapped by its id into the
	// member's account, falling back to the lowest.
	private V3xOrgMember addLevel4Member(GuidMapper mapper,OrgManager om,V3xOrgMember member){
		if (!U8Util.isSynLevel())
			return null;
		V3xOrgLevel level = null;
		try{
			// The -1 account argument asks getLevelFromIdList for a level without naming a target
			// account; account membership is checked afterwards.
			level = U8Util.getLevelFromIdList(om,
					mapper.getLocalIds(getNCDuty(), "com.rentedex.v3x.organization.domain.V3xOrgLevel"),
					-1L);
		} catch (Exception e){
			log.error("find level map error!",e);
		}
		if (level == null ) {
			if(isCreateNew()) {
				if(null != this.getRecordDetail())
					this.getRecordDetail().appendMemo("\n "+ "该人员置最低职务级别"); 

				member = addAccountLevel4Member(om,member);
				return member;
			} else {
				long mlid = member.getOrgLevelId();
				// -1 means the member has no level yet, so the lowest level is set without
				// checking whether a mapped one exists.
				if(-1 == mlid){ //人员没有选级别，则强制挂最低级，无论是否存在
					if(null != this.getRecordDetail())
						this.getRecordDetail().appendMemo("\n "+ "该人员置最低职务级别"); 
					member = addAccountLevel4Member(om,member);
					return member;
				}
				
				try{
					V3xOrgLevel lev = om.getLevelById(mlid);
					if (lev != null && lev.getOrgAccountId().equals(member.getOrgAccountId())) {
						log.debug("keep old leve for member");
						if(null != this.getRecordDetail())
							this.getRecordDetail().appendMemo("\n "+ "该人员保持原职务级别"); 

						return member;
					} else {
						if(null != this.getRecordDetail())
							this.getRecordDetail().appendMemo("\n "+ "该人员置最低职务级别"); 

						member = addAccountLevel4Member(om,member);
						return member;
					}
				} catch (BusinessException e){
					log.error("error find level !", e);
				}
			}
		}
		if (level != null && level.getOrgAccountId().equals(member.getOrgAccountId())) {
			this.getRecordDetail().appendMemo(" 该人员置职务级别：" + level.getName());
			member.setOrgLevelId(level.getId());
		} else {
			try {
				V3xOrgLevel lev = null;
				// Re-maps by the found level's id into the member's account.
				if(level != null) lev = U8Util.getLevelFromIdList(om,
						mapper.getLocalIds(String.valueOf(level.getId()), "com.rentedex.v3x.organization.domain.V3xOrgLevel"),
						member.getOrgAccountId());
				if (lev == null) {
					log.debug("add the lowest level to member!");
					this.getRecordDetail().appendMemo(" 该人员置最低职务级别");
					member = addAccountLevel4Member(om,member);
					return member;
				} else {
					this.getRecordDetail().appendMemo(" 该人员置职务级别：" + lev.getName());
					member.setOrgLevelId(lev.getId());
				}
			} catch (Exception e) {
				this.getRecordDetail().appendMemo(" 该人员置最低职务级别");
				member = addAccountLevel4Member(om,member);
				log.error("error", e);
			}
		}
		return member;
	}
	
	// Picks the U8 key that maps to an A8 level according to levelSource.
	private String getNCDuty(){
		if(this.getLevelSource().equals(U8Constants.LevelSource.dutyrank))
			return this.getPk_dutyrank();
		else
			return this.getDutyname();
	}
	
	// Treats the last entry of getAllLevels for the member's account as the lowest level. For an
	// account with no levels it creates a placeholder level (code "level", levelId 99, name "--")
	// through OrganizationServices, which must be set. Errors are only logged and the member is
	// returned as it was.
	private V3xOrgMember addAccountLevel4Member(OrgManager om,V3xOrgMember member){
		if(member == null) return member;
		try{
			List<V3xOrgLevel> levList = om.getAllLevels(member.getOrgAccountId());
			if(CollectionUtils.isEmpty(levList)){
				V3xOrgLevel lev = new V3xOrgLevel();
				lev.setIdIfNew();
				lev.setCode("level");
				lev.setEnabled(true);
				lev.setLevelId(99);
				lev.setName("--");
				lev.setOrgAccountId(member.getOrgAccountId());
				this.getOrganizationService().addLevel(lev);
				
				member.setOrgLevelId(lev.getId());
			} else {
				V3xOrgLevel lev = levList.get(levList.size() - 1);
				member.setOrgLevelId(lev.getId());
			}
		} catch (Exception e){
			log.info("error",e);
		}
		return member;
	}
}
