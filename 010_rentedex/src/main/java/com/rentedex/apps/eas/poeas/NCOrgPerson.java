/*
 * Matches one person record from the external HR feed to a platform member, then creates, updates,
 * disables or skips that member. catchA8Member drives the flow: catchMemberFromA8 finds an
 * existing member, first through the GUID mapper and then by person code; processBaseNewMember
 * builds a new one when none is found; setDepartmentAndPost and addLevel4Member then place the
 * member in an account, department, main post, concurrent posts and level. Each decision is
 * written to the record detail as an action plus memos. The createNew flag, set by catchA8Member
 * and processBaseNewMember, steers the later placement, level and contact-property steps.
 * isAccountTransfer and memberid are also left on the instance by these calls.
 */
package com.rentedex.apps.eas.poeas;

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
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Person record as read from the external source, extended with the key, job-rank and indoc values
 * this variant needs to build or update a platform member.
 */
public class NCOrgPerson extends ERPOrgPerson implements Serializable {
    private static Log log = LogFactory.getLog(NCOrgPerson.class);
    private static final long serialVersionUID = 7028930421430008340L;
    private String pkPsnbasdoc;
    private String jobrank;
    private String indocflag;
    private boolean isReloadAccountData;
    /**
     * Stays -1 unless setDepartmentAndPost moves an existing member into a different account, in
     * which case it holds that member's id.
     */
    public long memberid = -1L;

    /**
     * 是否是跨单位调入
     */
    private boolean isAccountTransfer;

    public String getPkPsnbasdoc() {
        return pkPsnbasdoc;
    }

    public void setPkPsnbasdoc(String pkPsnbasdoc) {
        this.pkPsnbasdoc = pkPsnbasdoc;
    }

    @Override
    public NCConstants.LevelSource getLevelSource() {
        return levelSource;
    }

    public boolean isSynSecondPostIncremental() {
        return isSynSecondPostIncremental;
    }

    @Override
    public NCConstants.PostSource getPostSource() {
        return postSource;
    }

    @Override
    public void setSealdate(String sealdate) {
        this.sealdate = sealdate;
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

    /**
     * @return the indocflag
     */
    public String getindocflag() {
        return indocflag;
    }

    /**
     * @param indocflag
     *            the indocflag to set
     */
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

    private OrganizationServices organizationService;

    /**
     * Returns the inherited smUser list of external login accounts for this person, which may be
     * null or empty.
     */
    private List<ERPOrgSmUser> getUsers() {
        return smUser;
    }

    @Override
    public boolean isEnable() {
        // Active only when psnclscope is 0 and sealdate is exactly "N"; any other sealdate, null
        // included, counts as sealed.
        return psnclscope == 0 && "N".equals(sealdate);
    }

    /**
     * 查找或者创建非既有人员
     */
    @Override
    public V3xOrgMember createMember(final GuidMapper mapper,
            final OrgManager om, V3xOrgAccount topAccount,
            V3xOrgDepartment topDep, List<V3xOrgDepartment> corpDeptList,
            boolean isDeptSyn, NCOrgManagerImpl.MemberUpdater updater) throws BusinessException {
        // topAccount must be non-null because its id is read here; the call then goes to the full
        // catchA8Member overload.
        V3xOrgMember mem = catchA8Member(mapper, om, topAccount.getId(), topDep,
                corpDeptList, isDeptSyn, updater);
        return mem;
    }

    /**
     * 通过映射或人员编码查找A8人员
     *
     * @param mapper
     * @param om
     * @param voaid
     * @return
     * @throws BusinessException
     */
    public V3xOrgMember catchMemberFromA8(final GuidMapper mapper,
            final OrgManager om, long voaid, NCOrgManagerImpl.MemberUpdater updater)
            throws BusinessException {
        V3xOrgMember member = null;
        // Resolves the local member ids mapped to pkPsndoc and lets NcUtil pick one for account
        // voaid; -1 means no mapped member was found.
        long uid = NcUtil.getMemberIdFromIdList(om, mapper.getLocalIds(pkPsndoc,
                "com.rentedex.v3x.organization.domain.V3xOrgMember"), voaid,
                false);
        if (uid != -1L) {
            try {
                // A mapped member that no longer exists or is marked deleted yields null at once,
                // with no fallback to the code search below.
                member = om.getMemberById(uid);
                if (member == null || member.getIsDeleted()) {
                    return null;
                }
                return member;
            } catch (BusinessException e) {
                // A failed id lookup is only logged, and the search by person code below runs
                // instead.
                log.error("get Member by id!", e);
            }
        }
        try {

            // Without a mapping, inactive or sealed persons are not matched by code, so
            // catchA8Member goes on to processBaseNewMember, which also rejects them.
            if ((psnclscope > 0 || !"N".equals(sealdate))
                    && uid == -1L) {
                return null;
            }
            // Searches all members by the "code" attribute through the direct manager, ignoring
            // relations.
            List<V3xOrgEntity> memberList = getOrgManagerDirect()
                    .getEntityNoRelationDirect(
                            V3xOrgMember.class.getSimpleName(), "code",
                            psncode, null, null);
            if (memberList != null && !ListUtils.EMPTY_LIST.equals(memberList)) {
                // Only an entry whose code equals psncode exactly is taken, and the first such
                // entry wins.
                for (V3xOrgEntity v3xOrgEntity : memberList) {
                    if (v3xOrgEntity.getCode().equals(psncode)) {
                        member = (V3xOrgMember) v3xOrgEntity;
                        break;
                    }
                }
                // With user sync off, a member found by code rather than by mapping is flagged as
                // a cross-account transfer, which makes catchA8Member re-enable it.
                if (!NcUtil.isSynNcUerEnabled()) {
                    if (member != null) {
                        // 设定账户转移标志位
                        isAccountTransfer = true;
                        log.info("新同步人员停用账户->跨单位调动:" + member.getName());
                    }
                }
                // Returns the matching member, or null when the list held no exact code match.
                return member;
            }
        } catch (Exception e) {
            // Any failure of the code search is only logged; member then still holds whatever was
            // set before the failure, usually null.
            log.error("get Member by code!", e);
        }
        return member;
    }

    /**
     * 同步到A8人员
     */
    public V3xOrgMember catchA8Member(GuidMapper mapper, final OrgManager om,
            Long aid, List<V3xOrgDepartment> corpDeptList, boolean isDeptSyn,
            NCOrgManagerImpl.MemberUpdater updater) throws BusinessException {
        // Same as the full overload with no top department passed to department resolution.
        return catchA8Member(mapper, om, aid, null, corpDeptList, isDeptSyn,
                updater);
    }

    /**
     * 同步到A8人员
     */
    public V3xOrgMember catchA8Member(GuidMapper mapper, final OrgManager om,
            Long aid, V3xOrgDepartment topDep,
            List<V3xOrgDepartment> corpDeptList, boolean isDeptSyn,
            NCOrgManagerImpl.MemberUpdater updater) throws BusinessException {
    	
        // Cleared first so an existing member is treated as an update; processBaseNewMember sets
        // it back to true only when it builds a new member.
        setCreateNew(false);
        // Starts the record detail with name and person code, so every later memo for this person
        // follows it.
        catchRecordDetail().appendData(
                "姓名：" + psnname + " 人员编码：" + psncode
                );
        V3xOrgMember member = catchMemberFromA8(mapper, om, aid, updater);
        if (member != null) {
            /**
             * 跨单位调动或者同步用户启用开关打开
             */
            if (isAccountTransfer || NcUtil.isSynNcUerEnabled()) {
                // A transferred member, or any found member when user sync is on, is made enabled,
                // normal and on board before the update or disable logic below runs.
                member.setEnabled(true);
                member.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
                member.setState(OrgConstants.MEMBER_STATE.ONBOARD.ordinal());
                // A login principal equal to the code is set only when the member has a code but
                // no login name yet.
                if (Strings.isNotBlank(member.getCode())){
                	if (member.getLoginName() == null)
                		member.setV3xOrgPrincipal(member.getCode());
                }
            }
        }
        if (member == null) {
            /** 处理基本新成员信息 **/
            member = processBaseNewMember(mapper, om, aid, topDep, corpDeptList);
            // processBaseNewMember returns null for a blank code, an inactive or sealed person, or
            // an unresolved department; nothing is created then.
            if (null == member) {
                return null;
            }
            // Level is assigned after processBaseNewMember has set the account, since
            // addLevel4Member checks levels against the member's account.
            addLevel4Member(mapper, om, member);
            catchRecordDetail().setAction("新增");

            // Only memos here: with no external accounts, the principal set from psncode in
            // processBaseNewMember stays.
            if (CollectionUtils.isEmpty(this.getUsers())
                    && NcUtil.isSynNcUer()) {
                catchRecordDetail().appendMemo("无EAS登录帐号");
                catchRecordDetail().appendMemo(
                        "忽略EAS登录帐号。"
                                + " 用人员编码 " + psncode
                                + " 自动开户");
            }
            if (!CollectionUtils.isEmpty(this.getUsers())) {
                if (NcUtil.isSynNcUer()) {
                    // Takes the first external login name not yet used by another member.
                    NCOrgSmUser ud = catchRightNCOrgUserDetail(om);
                    if (ud != null) {
                    	catchRecordDetail().appendMemo("登录名：" + ud.getUserCode());
                        // Replaces the principal taken from psncode with the free external login
                        // name.
                        member.setV3xOrgPrincipal(ud.getUserCode());
                    } else {
                    	// When every external login name is already taken, the psncode principal
                    	// stays and only a memo is written.
                    	catchRecordDetail().appendMemo(
                                "所有EAS帐号都被占用。" +
                                        " 用人员编码  " +
                                        psncode + " 自动开户");
                    }
                } else {
                    catchRecordDetail().appendMemo(
                            "不同步EAS登录名。" +
                                    " 用人员编码  " + psncode
                                    + " 自动开户");
                }
            }
        } else {
            // Existing member path; the action may be overwritten below by a login-name update, an
            // ignore, or a disable.
            catchRecordDetail().setAction("修改");
            // 修改用户登陆名
            if (member.getCode().equals(member.getLoginName()) && getUsers().size() > 0 && NcUtil.isSynNcUer()) {
                NCOrgSmUser ud = catchRightNCOrgUserDetail(om);
                if (ud != null) {
                	catchRecordDetail().setAction("更新登录名");
                	catchRecordDetail().appendMemo("登录名：" + ud.getUserCode());
                    member.setV3xOrgPrincipal(ud.getUserCode());
                } else {
                	// No free external login name, so the current login name stays.
                	catchRecordDetail().appendMemo("登录名已关联到另一个用户，不更新登录名！");
                }

            }
            // 判断是否是跨单位调入
            if (!member.getOrgAccountId().equals(aid)) {
                // 跨单位人员，不处理非在职人员
                if (psnclscope > 0) {
                	// A member found in another account while the person is not active is ignored:
                	// nothing is moved and null is returned.
                	catchRecordDetail().setAction("忽略");
                	catchRecordDetail().appendMemo("  跨单位调入但是非在职状态，则不同步到系统，仅记录日志");
                    return null;
                }
                // The updater is told this member moves between accounts; setDepartmentAndPost
                // later rewrites its account, department and post.
                updater.addMoveAccountMember(member.getId());
                catchRecordDetail().appendMemo("  跨单位调入");
                log.info("跨单位人员:" + member.getName());
            }
            List<Long> dids = null;
            // Department ids are looked up once here and reused by both setDepartmentAndPost calls
            // below.
            dids = mapper.getLocalIds(pkDeptdoc,
                    "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
            // 检查用户是否被封存.封存状态的人员状态...
            if (psnclscope > 0 || !"N".equals(sealdate)) {
                // When departments are not synchronised, a departing person whose resolved
                // department differs from the member's current one is skipped; an unresolved
                // department gives -1, which also differs.
                if (!isDeptSyn) {
                    long did = NcUtil.getDepIdFromIdList(mapper, om, dids, aid,
                            topDep, corpDeptList, -1L);
                    boolean isDepartmentChanged = !member.getOrgDepartmentId()
                            .equals(did);
                    if (isDepartmentChanged) {
                        log.info("同单位不处理 " + member.getName() + " "
                                + member.getLoginName());
                        return null;
                    }
                }
                // An already disabled member is left alone and null is returned, so nothing is
                // saved again.
                if (!member.getEnabled()) {
                    log.warn("已经停用的人员不用再次操作停用:" + member.getName()
                            + " " + member.getCode());
                    return null;
                }
                // Inactive or sealed persons are marked resigned and disabled; the memo records
                // which of the two conditions applied.
                member.setState(OrgConstants.MEMBER_STATE.RESIGN.ordinal());
                catchRecordDetail().setAction("停用");
                member.setEnabled(false);
                if (!"N".equals(sealdate)) {
                	catchRecordDetail().appendMemo(" 人员状态=封存");
                } else {
                	catchRecordDetail().appendMemo(" 人员状态=非在职");
                }
                /** 修改成员新信息 */
                setDepartmentAndPost(dids, member, mapper, om, aid, topDep,
                        corpDeptList);
                // Returns early, so code, name, gender, birthday and contact properties below are
                // not refreshed for a member being disabled.
                addLevel4Member(mapper, om, member);
                return member;
            } else {
                // For an enabled active member with no external accounts, status is reset to
                // normal and a memo is added when user sync is on.
                if (member.getEnabled()) {
                    if (getUsers() == null || getUsers().isEmpty()) {
                        if (member.getEnabled()) {
                            if (NcUtil.isSynNcUer()) {
                            	catchRecordDetail().appendMemo("无EAS帐号");
                            }
                            member.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
                        }
                    }
                }
            }

            // Active members are placed again in department and post and given a level, as new
            // members are above.
            setDepartmentAndPost(dids, member, mapper, om, aid, topDep,
                    corpDeptList);
            addLevel4Member(mapper, om, member);
        }
        // Shared tail for new and updated active members: code, name and personal properties are
        // overwritten from the source record.
        member.setCode(psncode);
        member.setName(psnname);
        // Gender defaults to 1 and becomes 2 only when the source sex is "女"; any other value,
        // null included, gives 1.
        int sex = 1;
        if ("女".equals(getPsnbas().getSex())) {
            sex = 2;
        }
        member.setProperty(NCConstants.MemberPropertiesKey.gender.name(), sex);
        // getPsnbas() must not be null here, since its values are read without a check.
        String birthday = getPsnbas().getBirthdate();
        if (birthday != null) {
            // An out-of-range or unreadable year is only logged, and the property is not written.
            String tempBirthDay = makeBirthDay(birthday);
            if (tempBirthDay == null) {
                log.warn("非法出生日期: " + birthday + " " + member.getName() + " ");
            } else {
                // makeBirthDay returns the input unchanged, so the full source string is what
                // Datetimes parses.
                member.setProperty(NCConstants.MemberPropertiesKey.birthday.name(),
                        Datetimes.parseDate(tempBirthDay));
            }
        }
        String officeNum = getPsnbas().getOfficephone();
        // Office phone, mobile and email are written only when present, enabled in the sync
        // parameters, and allowed by isSynCommunication for this person.
        if (officeNum != null
                && isSynCommunication(this)
                && CommunicationTypeUtil.getInstance().getSynParam()
                .isSynOfficePhone()) {
            member.setProperty(NCConstants.MemberPropertiesKey.officenumber.name(),
                    officeNum);
        }
        String mobile = getPsnbas().getMobile();
        if (mobile != null
                && CommunicationTypeUtil.getInstance().getSynParam()
                .isSynMobile() && isSynCommunication(this)) {
            member.setProperty(NCConstants.MemberPropertiesKey.telnumber.name(), mobile);
        }
        String email = getPsnbas().getEmail();
        if (email != null
                && CommunicationTypeUtil.getInstance().getSynParam()
                .isSynEmail() && isSynCommunication(this)) {
            member.setProperty(NCConstants.MemberPropertiesKey.emailaddress.name(), email);
        }
        // The member is returned unsaved; storing it is left to the caller.
        return member;

    }

    /**
     * 处理基本新成员信息
     *
     * @param mapper
     * @param om
     * @param aid
     * @param topDep
     * @param corpDeptList
     * @return
     * @throws BusinessException
     */
    private V3xOrgMember processBaseNewMember(GuidMapper mapper,
            final OrgManager om, Long aid, V3xOrgDepartment topDep,
            List<V3xOrgDepartment> corpDeptList) throws BusinessException {
        // A blank person code stops creation, because the code is also used as the new member's
        // login principal.
        if (StringUtils.isBlank(psncode)) {
            log.warn("人员编码为空不同步：" + psnname);
            catchRecordDetail().setAction("忽略");
            catchRecordDetail().appendMemo("忽略人员编码为空的情况");
            return null;
        }
        // 忽略离职和封存人员
        if (psnclscope > 0) {
        	// psnclscope above 0 marks the person inactive, and such persons are never created.
        	catchRecordDetail().setAction("忽略");
        	catchRecordDetail().appendMemo("忽略非在职人员");
            return null;
        }
        // Any sealdate other than "N", null included, blocks creation.
        if (!"N".equals(sealdate)) {
        	catchRecordDetail().setAction("忽略");
        	catchRecordDetail().appendMemo("忽略被封存人员");

            return null;
        }
        V3xOrgMember member = V3xOrgEntityUtil.toNewV3xOrgMember();
        // Set before setDepartmentAndPost, which takes its new-member branch only when this flag
        // is true.
        this.setCreateNew(true);
        // The login principal defaults to the person code; catchA8Member may replace it with a
        // free external login name.
        member.setV3xOrgPrincipal(psncode);
        // Passing null dids makes setDepartmentAndPost look the department ids up itself.
        setDepartmentAndPost(null, member, mapper, om, aid, topDep,
                corpDeptList);
        Long depId = member.getOrgDepartmentId();
        // -1 means NcUtil could not resolve a department for this account, so the new member is
        // dropped and null is returned.
        if (depId == -1) {
        	catchRecordDetail().setAction("忽略");
        	catchRecordDetail().appendMemo("部门被撤销,封存或部门没有同步 的在职人员");
            log.warn("忽略部门被撤销,封存或部门没有同步的在职人员" + psnname);
            member = null;
        }
        return member;
    }

    private boolean isSynCommunication(ERPOrgEntity memberNC) {
        // Contact data is withheld only when the sync parameters' isNewPerson flag is on and this
        // entity was not newly created; otherwise it is always synced.
        if (CommunicationTypeUtil.getInstance().getSynParam().isNewPerson()
                && !memberNC.isCreateNew()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置部门和岗位
     *
     * @param dids
     * @param member
     * @param mapper
     * @param om
     * @param aid
     * @param topDep
     * @param corpDeptList
     * @throws BusinessException
     */
    private void setDepartmentAndPost(List<Long> dids, V3xOrgMember member,
            GuidMapper mapper, final OrgManager om, Long aid,
            V3xOrgDepartment topDep, List<V3xOrgDepartment> corpDeptList)
            throws BusinessException {

        // 设置部门
        if (dids == null) {
            // Only processBaseNewMember passes null; catchA8Member passes ids it already looked
            // up.
            dids = mapper.getLocalIds(pkDeptdoc,
                    "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
        }
        // Resolves the department for account aid, falling back to -1 when none is found.
        long did = NcUtil.getDepIdFromIdList(mapper, om, dids, aid, topDep,
                corpDeptList, -1L);
        /**
         * 设置岗位
         */

        String ncPostPk = pkOmJob;
        // With post source jobrank, the main post key comes from jobrank instead of pkOmJob.
        if (this.getPostSource().equals(NCConstants.PostSource.jobrank)) {
            ncPostPk = jobrank;
        }
        List<Long> pids = null;
        // pids stays null when posts are not synced, and getPostIdFromIdList is still called with
        // it.
        if (NcUtil.isSynPost()) {
            pids = mapper.getLocalIds(ncPostPk,
                    "com.rentedex.v3x.organization.domain.V3xOrgPost");
        }
        // Compared before any change, so it shows whether the resolved department differs from the
        // member's current one.
        boolean isDepartmentChanged = !member.getOrgDepartmentId()
                .equals(did);
        long pid = NcUtil.getPostIdFromIdList(om, pids, aid);
        // 设置单位、部门和岗位
        if (isCreateNew()) {
            // A new member takes account, department and post as resolved, even when the
            // department or post is -1.
            member.setOrgAccountId(aid);
            member.setOrgDepartmentId(did);
            member.setOrgPostId(pid);
            if (pid == -1L) {
                log.warn("新建人员岗位:" + member.getLoginName());
            }
        } else {
            {
                long voa = member.getOrgAccountId();
                // Same account: department and post change only when the new ones exist and belong
                // to aid.
                if (voa == aid) {
                    V3xOrgDepartment mdep = null;
                    try {
                        // A department that is missing, in another account, or fails to load
                        // leaves the member's current department unchanged.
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
                    if (NcUtil.isSynPost()) {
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
                        if (mpost != null) {
                            // If the new main post is also one of the member's concurrent posts,
                            // the first such entry is removed so the post is not held twice.
                            List<MemberPost> memberpostlist = member
                                    .getSecond_post();
                            for (int i = 0; i < memberpostlist.size(); i++) {
                                MemberPost tmpPost = memberpostlist.get(i);
                                if (tmpPost.getPostId().longValue() == pid) {
                                    memberpostlist.remove(tmpPost);
                                    break;
                                }
                            }
                            member.setSecond_post(memberpostlist);
                            member.setOrgPostId(pid);
                        }
                        // A move to another department without a valid post in this account clears
                        // the main post to -1 rather than keeping the old one.
                        if (isDepartmentChanged && mpost == null) {
                            log.warn("部门间调配: " + member.getName() + " "
                                    + member.getLoginName() + " 新岗位又不存在的情况");
                            member.setOrgPostId(-1L);
                        }
                    }
                    // With post sync off, only a department change clears the post; an unchanged
                    // department keeps it.
                    if (!NcUtil.isSynPost() && isDepartmentChanged) {
                        log.warn("部门间调配: " + member.getName() + " "
                                + member.getLoginName() + " 不同步岗位而设置为-1");
                        member.setOrgPostId(-1L);
                    }
                } else {
                    // Different account: account, department and post are replaced outright and
                    // all concurrent posts are dropped, whether or not the post resolved.
                    member.setOrgAccountId(aid);
                    member.setOrgDepartmentId(did);
                    member.setOrgPostId(pid);
                    member.setSecond_post(new ArrayList<MemberPost>());
                    memberid = member.getId();
                    if (pid == -1L) {
                        log.warn("跨单位调配岗位:" + member.getName() + " "
                                + member.getLoginName());
                    }
                }
            }
        }
        // 设置兼职
        if (this.syncSecondPost) {

            // Non-incremental mode rebuilds concurrent posts from scratch; incremental mode keeps
            // the existing ones and adds to them.
            if (!this.isSynSecondPostIncremental) {
                member.setSecond_post(new ArrayList<MemberPost>());
            } else {
                // 需要保留部门或岗位不改变的兼职岗位
                member.getSecond_post();
            }
            for (ERPOrgConcurrentPost erpSecondPost : secondPosts) {
                // Each entry must be an NCHiPsndocDeptchg, or the cast throws ClassCastException.
                NCHiPsndocDeptchg secondPost = (NCHiPsndocDeptchg) erpSecondPost;
                // A concurrent post whose end date is before now is skipped; an unparseable end
                // date is ignored and the post is still processed.
                if (StringUtils.isNotBlank(secondPost.getEndDate())) {
                    try {
                        if (DateUtil.parse(secondPost.getEndDate()).before(
                                new Date(System.currentTimeMillis()))) {
                            log.info(this.psnname + "已经结束兼职");
                            catchRecordDetail().appendMemo(" 兼职结束");
                            continue;
                        }
                    } catch (ParseException e) {

                    }
                }
                Long secondDeptId = NcUtil.getDepIdFromIdList(
                        mapper, om, mapper.getLocalIds(secondPost
                        .getPkDeptdoc(),
                        "com.rentedex.v3x.organization.domain.V3xOrgDepartment"),
                        aid, topDep, corpDeptList, -1L);
                // A missing department or post skips only that concurrent post, and the remaining
                // ones in the list are still processed.
                if (secondDeptId == null || secondDeptId == -1L) {
                    catchRecordDetail().appendMemo(" 副岗的部门不存在");
                    continue;
                }
                String postPk = null;
                // Post source omjob uses the post doc key; any other source uses the job-rank key.
                if (this.postSource.equals(NCConstants.PostSource.omjob)) {
                    postPk = secondPost.getPkPostdoc();
                } else {
                    postPk = secondPost.getPk_jobrank();
                }
                Long secondPostId = NcUtil
                        .getPostIdFromIdList(om, mapper.getLocalIds(
                                postPk,
                                "com.rentedex.v3x.organization.domain.V3xOrgPost"),
                                aid);
                if (secondPostId == null || secondPostId == -1L) {
                    catchRecordDetail().appendMemo(" 副岗不存在");
                    continue;
                }
                // A concurrent post equal to the main department and post pair is not added, since
                // it would repeat the main assignment.
                boolean b = (secondDeptId.equals(member.getOrgDepartmentId()) && secondPostId
                        .equals(member.getOrgPostId()));
                if (!b) {
                    member.addSecondPost(secondDeptId,
                            secondPostId);
                    catchRecordDetail().appendMemo(" 人员设置副岗");
                }
            }
        }

    }

    /**
     * Returns the first external account whose login name is non-blank and not used by any member.
     * Example: with accounts null, "", "u1" and "u2", where "u1" is already taken, "u2" is
     * returned.
     */
    private NCOrgSmUser catchRightNCOrgUserDetail(OrgManager om) {
        for (ERPOrgSmUser ud : getUsers()) {
            if (ud == null) {
                continue;
            }
            String ln = ud.getUserCode();
            if (StringUtils.isBlank(ln)) {
                continue;
            }
            V3xOrgMember m = null;
            try {
                // A failed lookup leaves m null, so that login name counts as free.
                m = om.getMemberByLoginName(ln);
            } catch (Exception e) {
            }
            if (m == null) {
                // The matched entry is cast to NCOrgSmUser, so smUser entries must be of that
                // type.
                return (NCOrgSmUser) ud;
            }
        }
        return null;
    }

    public NCOrgPsnBasDoc getPsnbas() {
        return psnbas;
    }

    public void setPsnbas(NCOrgPsnBasDoc val) {
        psnbas = val;
    }

    private NCOrgPsnBasDoc psnbas;

    public boolean isReloadAccountData() {
        return isReloadAccountData;
    }

    public void setReloadAccountData(boolean isReloadAccountData) {
        this.isReloadAccountData = isReloadAccountData;
    }

    /**
     * Only the year before the first '-' is checked, and the string is returned unchanged.
     * Example: "1985-03-07" passes, while "1700-01-01" and "12000-01-01" give null. A blank input
     * is returned as is, and a non-numeric year gives null.
     */
    private String makeBirthDay(String dateString) {

        if (StringUtils.isNotBlank(dateString)) {
            String[] array = dateString.split("[-]");
            if (array == null) {
                return null;
            }
            // A string starting with a hyphen, such as "-1985", has a blank first part and gives
            // null.
            if (StringUtils.isBlank(array[0])) {
                return null;
            }
            int birthDayInt;
            try {
                birthDayInt = Integer.parseInt(array[0]);
            } catch (NumberFormatException e) {
                return null;
            }
            if (birthDayInt < 1760 || birthDayInt > 9999) {
                return null;
            }
        }

        return dateString;
    }

    /**
     * Nothing is prepared before processing for this person type; the override does no work.
     */
    @Override
    public void preProcessPerson() {
    }

    private V3xOrgMember addLevel4Member(GuidMapper mapper, OrgManager om,
                                         V3xOrgMember member) {

        // With level sync off, null is returned and the member keeps its level; callers ignore the
        // return value.
        if (!NcUtil.isSynLevel()) {
            return null;
        }
        V3xOrgLevel level = null;
        try {
            // Looks up the level mapped from the duty key with no account restriction (-1).
            level = NcUtil.getLevelFromIdList(om, mapper.getLocalIds(this
                    .getNCDuty(),
                    "com.rentedex.v3x.organization.domain.V3xOrgLevel"), -1L);
        } catch (Exception e) {
            log.error("find level map error!", e);
        }
        if (level == null) {
            // A new member without a mapped level always gets the account's fallback level.
            if (isCreateNew()) {

                if (null != getRecordDetail()) {
                    getRecordDetail().appendMemo("\n 该人员置最低职务级别");
                }
                member = addAccountLevel4Member(om, member);
                return member;
            } else {
                // An existing member with no level (-1) gets the fallback level; one with a level
                // in its own account keeps it.
                long mlid = member.getOrgLevelId();
                if (-1 == mlid) {
                    if (null != getRecordDetail()) {
                        getRecordDetail().appendMemo("\n 该人员置最低职务级别");
                    }
                    member = addAccountLevel4Member(om, member);
                    return member;
                }
                try {
                    V3xOrgLevel lev = om.getLevelById(mlid);
                    if (lev != null
                            && lev.getOrgAccountId().equals(
                            member.getOrgAccountId())) {
                        log.debug("keep old leve for member");
                        if (null != getRecordDetail()) {
                            getRecordDetail().appendMemo("\n 该人员保持原职务级别");
                        }
                        return member;
                    } else {
                        if (null != getRecordDetail()) {
                            getRecordDetail().appendMemo("\n 该人员置最低职务级别");
                        }
                        member = addAccountLevel4Member(om, member);
                        return member;
                    }
                } catch (BusinessException e) {
                    // If the current level cannot be loaded, the member is returned unchanged
                    // through the end of the method.
                    log.error("error find level !", e);
                }
            }
        }
        if (level != null) {
            // A mapped level in the member's own account is used directly.
            if (level.getOrgAccountId().equals(member.getOrgAccountId())) {
                getRecordDetail().appendMemo(
                        " 该人员置职务级别：" + level.getName());
                member.setOrgLevelId(level.getId());
                return member;
            } else {

                try {
                    // Otherwise it looks for levels mapped from the found level's id within the
                    // member's account, and falls back to the account's lowest level if none is
                    // found.
                    V3xOrgLevel lev = NcUtil.getLevelFromIdList(om,
                            mapper.getLocalIds(String.valueOf(level.getId()),
                                    "com.rentedex.v3x.organization.domain.V3xOrgLevel"),
                            member.getOrgAccountId());

                    if (lev != null) {
                        getRecordDetail().appendMemo(
                                " 该人员置职务级别：" + lev.getName());
                        member.setOrgLevelId(lev.getId());
                        return member;
                    } else {
                        log.debug("add the lowest level to member!");
                        getRecordDetail().appendMemo(" 该人员置最低职务级别");
                        member = addAccountLevel4Member(om, member);
                        return member;
                    }
                } catch (Exception e) {
                    // Any failure in that lookup also falls back to the account's lowest level.
                    getRecordDetail().appendMemo(" 该人员置最低职务级别");
                    member = addAccountLevel4Member(om, member);
                    log.error("error", e);
                    return member;
                }
            }
        }
        return member;
    }

    private String getNCDuty() {
        // Level source dutyrank uses the duty-rank key; any other source uses the duty name.
        if (this.getLevelSource().equals(NCConstants.LevelSource.dutyrank)) {
            return this.getPkDutyRank();
        } else {
            return this.getDutyname();
        }
    }

    /**
     * 为人员设置所在单位的最后一个级别，单位没有任何级别时先新建一个。
     *
     * @param om
     * @param member
     * @return
     */
    private V3xOrgMember addAccountLevel4Member(OrgManager om,
                                                V3xOrgMember member) {
        // A null member is returned unchanged.
        if (member == null) {
            return member;
        }
        try {
            List<V3xOrgLevel> levList = om.getAllLevels(member
                    .getOrgAccountId());
            // An account with no levels gets a new placeholder level, added through
            // organizationService, which must have been set beforehand.
            if (CollectionUtils.isEmpty(levList)) {
                V3xOrgLevel lev = V3xOrgEntityUtil.toNewV3xOrgLevel();
                lev.setCode("daiding");
                lev.setLevelId(900);
                lev.setName("--");
                lev.setOrgAccountId(member.getOrgAccountId());
                this.getOrganizationService().addLevel(lev);
                member.setOrgLevelId(lev.getId());
            } else {
                // Takes the last element of the list that om returns for the member's account.
                V3xOrgLevel lev = levList.get(levList.size() - 1);
                member.setOrgLevelId(lev.getId());
            }
        } catch (Exception e) {
            // Failures are logged at info level, and the member keeps whatever level it had.
            log.info("error", e);
        }

        return member;
    }

}
