/*
 * Base class for a person record taken from the external HR system and turned into a local org
 * member. Subclasses build the member through createMember and preProcessPerson. This class holds
 * the person's attributes and two sync steps. proccessUsertoMapper stores the person's usable
 * login accounts in a caller-supplied map, keyed by the member's login name. syncSecondPost
 * resolves each secondary post to local department and post ids, then adds, skips or removes it on
 * the member. It also queues each concurrent post whose company resolves into the shared
 * multiConcurrentPostMap, which must be injected first.
 */
package com.rentedex.apps.ntp.base;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.nc.ponc5.NCHiPsndocDeptchg;
import com.rentedex.apps.ntp.manager.NCOrgManagerImpl;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.services.OrganizationServices;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public abstract class ERPOrgPerson extends ERPOrgEntity{
	private static final long serialVersionUID = 1553135918689046907L;
	private static Log log = CtpLogFactory.getLog(ERPOrgPerson.class);
	protected String pkPsndoc;
	protected String psnname;
	protected String psncode;
	protected String pkDeptdoc;
	protected int psnclscope;
	protected String pkOmJob;
	protected String pkCorp;
	protected String sealdate;
	protected String dutyname;
	protected String mobile;
	protected String email;
	protected Integer sex;
	protected String birthdate;
	private String officephone;

	
	/**
	 * Secondary posts in this person's own company; syncSecondPost resolves each one to local
	 * department and post ids.
	 */
	protected List<ERPOrgConcurrentPost> secondPosts = new ArrayList<ERPOrgConcurrentPost>();
	/**
	 * Posts held in other companies; syncSecondPost only checks that the company resolves, then
	 * queues each one in multiConcurrentPostMap.
	 */
	protected List<ERPOrgConcurrentPost> concurrentPosts = new ArrayList<ERPOrgConcurrentPost>();
	/**
	 * Login accounts tied to this person; entries that are null or have a blank user code are
	 * dropped when accounts are bound.
	 */
	protected List<ERPOrgSmUser> smUser = new ArrayList<ERPOrgSmUser>();
	/**
	 * Chooses which key names a secondary post: omjob uses the post's own post key, and any other
	 * value uses the job-rank key of a department-change record.
	 */
	protected NCConstants.PostSource postSource = NCConstants.PostSource.jobrank;
	protected String pkDutyRank;
	
	protected String pkJobGrade;
	public String getPkJobGrade() {
		return pkJobGrade;
	}
	public void setPkJobGrade(String pkJobGrade) {
		this.pkJobGrade = pkJobGrade;
	}
	public String getPkDutyRank() {
		return pkDutyRank;
	}
	public void setPkDutyRank(String pkDutyRank) {
		this.pkDutyRank = pkDutyRank;
	}
	public NCConstants.PostSource getPostSource() {
		return postSource;
	}
	public NCConstants.LevelSource getLevelSource() {
		return levelSource;
	}
	public abstract V3xOrgMember createMember(GuidMapper mapper, OrgManager om, V3xOrgAccount voa, V3xOrgDepartment vod, List<V3xOrgDepartment> depLevel3List,boolean isCheckOrgCode, NCOrgManagerImpl.MemberUpdater memberUpdater) throws BusinessException ;
	public abstract void preProcessPerson();
	public abstract boolean isEnable();
	/**
	 * Defaults to dutyname; this class only stores and returns it.
	 */
	protected NCConstants.LevelSource levelSource = NCConstants.LevelSource.dutyname;
	protected OrganizationServices organizationService;
	protected OrgManagerDirect orgManagerDirect;
	
	/**
	 * Binding happens only when the flag is on and at least one account exists; a null list counts
	 * as empty. The filtered list, possibly empty, replaces any earlier entry under the same login
	 * name. Nothing is written when the member has no login name.
	 */
	public void proccessUsertoMapper(V3xOrgMember a8Member,Map<String, List<ERPOrgSmUser>> ncUserMap,boolean isAutoUserBinding){
		if(!CollectionUtils.isEmpty(this.smUser) && isAutoUserBinding){
			List<ERPOrgSmUser> upks = new ArrayList<ERPOrgSmUser>();
			for(ERPOrgSmUser u:this.smUser){
				if(u == null || !StringUtils.isNotBlank(u.getUserCode())){
					continue;
				}
				upks.add(u);
			}
			if(a8Member.getLoginName() != null)
			ncUserMap.put(a8Member.getLoginName(), upks);
		}
	}
	
	protected void syncSecondPost(V3xOrgMember member, GuidMapper mapper,OrgManager om,Long aid, V3xOrgDepartment topDep, List<V3xOrgDepartment> depLevel3List) throws BusinessException {
		// When the syncSecondPost flag is off, neither secondary nor concurrent posts are touched.
		if (syncSecondPost) {
			// Non-incremental mode starts from an empty second-post list, so only posts from this
			// run survive; incremental mode keeps what the member already has and adds to it.
			if (!isSynSecondPostIncremental) {
				member.setSecond_post(new ArrayList<MemberPost>());
			} else {
				member.getSecond_post();
			}
			List<MemberPost> oaList = member.getSecond_post();
			for (ERPOrgConcurrentPost secondPost : this.secondPosts) {
				boolean finishSecond = false;
				// An end flag of Y ends the post without parsing the date; otherwise an end date
				// earlier than now ends it. An end date that cannot be parsed is silently ignored,
				// so the post stays active.
				if (StringUtils.isNotBlank(secondPost.getEndDate()) || "Y".equalsIgnoreCase(secondPost.getBendflag())) {
					try {
						if ("Y".equalsIgnoreCase(secondPost.getBendflag()) || DateUtil.parse(secondPost.getEndDate()).before(new Date(System.currentTimeMillis()))) {
							// 判断结束兼职
							log.info(psnname + "  " + psncode +" 已经结束本单位兼职");
							catchRecordDetail().appendMemo(" 本单位兼职结束");
							finishSecond = true;
						}
					} catch (ParseException e) {}

				}
				// A begin date after now skips the post entirely, even if it is also marked ended.
				// A date that fails to parse as yyyy-MM-dd is logged, and the post is processed as
				// if it had started.
				if (Strings.isNotBlank(secondPost.getBegindate())) {
					try {
						if (DateUtil.parse(secondPost.getBegindate(), "yyyy-MM-dd").after(new Date(System.currentTimeMillis()))) {
							log.info(psnname + " " + psncode +"兼职未开始");
							catchRecordDetail().appendMemo(" 兼职未开始");
							continue;
						}
					} catch (ParseException e) {
						log.error(e.getMessage(), e);
					}
				}

				// The department is looked up through the id mapping with -1 as the not-found
				// value; both null and -1 mean no usable department, so the post is skipped with a
				// memo.
				Long secondDeptId =NcUtil.getDepIdFromIdList(
						mapper,
						om,
						mapper.getLocalIds(secondPost.getPkDeptdoc(),
								"com.rentedex.v3x.organization.domain.V3xOrgDepartment"),
								aid, topDep, depLevel3List, -1L);

				if (secondDeptId == null || (-1L==secondDeptId)) {
					catchRecordDetail().appendMemo(" 副岗的部门不存在");
					continue;
				}
				String postPk;
				if (postSource.equals(NCConstants.PostSource.omjob)) {
					postPk = secondPost.getPkPostdoc();
				}
				// 否则按职级取岗位主键
				else {
					// In this branch every secondary post must be a department-change record, or
					// the cast throws ClassCastException.
					NCHiPsndocDeptchg deptchg = (NCHiPsndocDeptchg)secondPost;
					postPk = deptchg.getPk_jobrank();
				}
	
				
				// The post id is resolved the same way within account aid; null or -1 skips the
				// post.
				Long secondPostId = NcUtil.getPostIdFromIdList(
						om,
						mapper.getLocalIds(postPk,
								"com.rentedex.v3x.organization.domain.V3xOrgPost"),
						aid);
				
				if (secondPostId == null || (-1L==secondPostId)) {
					catchRecordDetail().appendMemo(" 副岗不存在");

					continue;
				}
				// An ended post is removed from the member's list by matching both department and
				// post id. With several matches only the last one is removed, and with none
				// nothing changes.
				if (finishSecond) {
					
					MemberPost finishPost = null;
					for(MemberPost mp : oaList){
						if(mp.getDepId().longValue() == secondDeptId.longValue()
								&& mp.getPostId().longValue() == secondPostId.longValue()){
							finishPost = mp;
						}
					}
					if(finishPost != null){
						oaList.remove(finishPost);
						member.setSecond_post(oaList);
					}
					continue;
				}
				// A secondary post identical to the member's main department and post is not
				// added, so the main post is never duplicated as a secondary one.
				boolean b = secondDeptId.equals(member.getOrgDepartmentId()) && secondPostId.equals(member.getOrgPostId());
				if(!b){
					member.addSecondPost(secondDeptId, secondPostId);
					catchRecordDetail().appendMemo(" 人员设置副岗");
				}
				
			}

			// Concurrent posts are filtered only by whether their company maps to a local account;
			// nothing on the member changes here.
			for (ERPOrgConcurrentPost concurrentPost : this.concurrentPosts) {

				Long concurrentAcountId = NcUtil.getAccountId(mapper, om,
						concurrentPost.getPkCorp());
				if (concurrentAcountId == null || (-1L==concurrentAcountId)) {
					log.info("兼职的单位不存在");
					catchRecordDetail().appendMemo("兼职的单位不存在");
					continue;
				}
				
				// MultiValueMap keeps every value put under a key, so a person with two concurrent
				// posts ends up with both stored under the member id.
				multiConcurrentPostMap.put(member.getId(), concurrentPost);
			}
		}
	}

	/**
	 * Replaces the account list; a null list makes proccessUsertoMapper skip binding.
	 */
	public void setUsers(List<ERPOrgSmUser> smUser) {
		this.smUser = smUser;
	}
	public List<ERPOrgSmUser> getSmUser() {
		return smUser;
	}
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getSex() {
		return this.sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getPkDeptdoc() {
		return pkDeptdoc;
	}

	public void setPkDeptdoc(String pkDeptdoc) {
		this.pkDeptdoc = pkDeptdoc;
	}

	public String getPkPsndoc() {
		return pkPsndoc;
	}

	public void setPkPsndoc(String pkPsndoc) {
		this.pkPsndoc = pkPsndoc;
	}

	public String getPkOmJob() {
		return this.pkOmJob;
	}

	public void setPkOmJob(String pkOmJob) {
		this.pkOmJob = pkOmJob;
	}

	public String getPkCorp() {
		return this.pkCorp;
	}

	public void setPkCorp(String pkCorp) {

		this.pkCorp = pkCorp;
	}

	public String getSealdate() {
		return this.sealdate;
	}

	public void setSealdate(String sealdate) {
		this.sealdate = sealdate;

	}

	public String getDutyname() {
		return this.dutyname;
	}

	public void setDutyname(String dutyname) {
		this.dutyname = dutyname;
	}

	/**
	 * syncSecondPost iterates the lists set here directly, so a null list fails there with
	 * NullPointerException.
	 */
	public void setSecondPosts(List<ERPOrgConcurrentPost> secondPosts) {
		this.secondPosts = secondPosts;
	}

	public void setConcurrentPosts(List<ERPOrgConcurrentPost> concurrentPosts) {
		this.concurrentPosts = concurrentPosts;
	}

	/**
	 * Read from the ntp plugin setting ntp.relationship.incremental.add when each instance is
	 * created. Only the exact string true enables incremental mode, and
	 * setSynSecondPostIncremental can override it afterwards.
	 */
	protected boolean isSynSecondPostIncremental = "true".equals(CIPRentedexConfigProperties.getSystemProperty(
					CIPRentedexConfigProperties.pluginDef.ntp,"ntp.relationship.incremental.add"));
			

	/**
	 * Shared collector for concurrent posts, keyed by member id. It is not created here, so
	 * setMultiConcurrentPostMap must be called before syncSecondPost reaches a concurrent post.
	 */
	protected MultiValueMap multiConcurrentPostMap;

	public void setPsncode(String psncode) {
		this.psncode = psncode;
	}

	public String getPsnname() {
		return psnname;
	}

	public String getPsncode() {
		return psncode;
	}

	public void setPsnname(String psnname) {
		this.psnname = psnname;
	}

	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}
	public int getPsnclscope() {
		return psnclscope;
	}

	public void setPsnclscope(int psnclscope) {
		this.psnclscope = psnclscope;
	}

	public void setOrganizationService(OrganizationServices organizationService) {
		this.organizationService = organizationService;
	}

	public void setSynSecondPostIncremental(boolean isSynSecondPostIncremental) {
		this.isSynSecondPostIncremental = isSynSecondPostIncremental;
	}

	public void setPostSource(NCConstants.PostSource postSource) {
		this.postSource = postSource;
	}

	public void setLevelSource(NCConstants.LevelSource levelSource) {
		this.levelSource = levelSource;
	}
	public String getBirthdate() {
		return birthdate;
	}
	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}
	public String getOfficephone() {
		return officephone;
	}
	public void setOfficephone(String officephone) {
		this.officephone = officephone;
	}
	public void setMultiConcurrentPostMap(MultiValueMap multiConcurrentPostMap) {
		this.multiConcurrentPostMap = multiConcurrentPostMap;
	}
}
