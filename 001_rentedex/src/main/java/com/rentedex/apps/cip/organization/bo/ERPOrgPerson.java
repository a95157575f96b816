/*
 * Turns one person row from the ERP middle table into an OA member (V3xOrgMember) during
 * organization sync. The map constructor copies the row's columns. The owner must then inject the
 * scheme, member updater, filter cache and cross-account map through the setters, because
 * transA8Member and setSecondPost dereference them. transA8Member matches an existing member by
 * mapped id or by code and then creates, updates, moves or disables it, calling
 * setDepartmentAndPost and addLevel4Member to place it in topAccountId, and logs each decision to
 * the record detail. setSecondPost then reconciles part-time posts, applying same-account ones
 * directly and handing cross-account ones to the shared map.
 */
package com.rentedex.apps.cip.organization.bo;

import com.rentedex.apps.cip.organization.enums.CipEnumUtils;
import com.rentedex.apps.cip.organization.manager.syn.CipMemberUpdater;
import com.rentedex.apps.cip.organization.manager.syn.CipSynUtil;
import com.rentedex.apps.cip.organization.manager.syn.SynNewFilter;
import com.rentedex.apps.cip.organization.po.CipSynSchemeInit;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class ERPOrgPerson extends ERPOrgEntity {
    private static final long serialVersionUID = 603362207819731098L;
    private static Log log = CtpLogFactory.getLog(ERPOrgPerson.class);
    private String personBaseId;
    private String unitId;
    private String groupId;
    private String deptId;
    /**
     * A value of 1 means in service (see inService); any other value makes transA8Member treat the
     * person as not working.
     */
    private int    state;
    private String postId;
    private String levelId;
    /**
     * A value of 1 marks the job as finished, and transA8Member handles it like a non-working
     * person (ignored if new, disabled if existing).
     */
    private int    isFinish;
    // 同步方案
    private CipSynSchemeInit schemeInit;
    // 人员同步更新器
    private CipMemberUpdater updater;
    // 同步兼职
    private Boolean syncSecondPost = true;

    // 兼职是否增量同步
    private Boolean isSynSecondPostIncremental = true;

    // 所有兼职
    private List<ERPOrgSecondPost> secondPosts = new ArrayList<ERPOrgSecondPost>();

    // 人员信息
    private ERPOrgPersonBase personBase = null;

    // 同步过滤器缓存
    private Map<Long, SynNewFilter> filderCacheMap;

    // 交叉兼职map
    private MultiValueMap multiSecondPostMap;

    /**
     * Only id is read without a null check, so a row without it throws; is_finish, state,
     * is_deleted and is_enable must be present and numeric, while the other text columns fall back
     * to "".
     */
    public ERPOrgPerson (Map<String, Object> p) {
        //封装父类属性
        this.setId(p.get("id").toString());
        this.setName(p.get("name") == null ? "" : p.get("name").toString());
        this.setCode(p.get("code") == null ? "" : p.get("code").toString());
        this.setLoginName(p.get("login_name") == null ? "" : p.get("login_name").toString());

        this.setUnitId(p.get("unitid") == null ? "" : p.get("unitid").toString());
        this.setDeptId(p.get("departmentid") == null ? "" : p.get("departmentid").toString());
        this.setGroupId(p.get("groupid") == null ? "" : p.get("groupid").toString());
        this.setLevelId(p.get("jobid") == null ? "" : p.get("jobid").toString());
        this.setPostId(p.get("postid") == null ? "" : p.get("postid").toString());
        this.setIsFinish(Integer.parseInt(p.get("is_finish").toString()));
        this.personBaseId = p.get("person_baseid") == null ? "" : p.get("person_baseid").toString();
        this.setState(Integer.parseInt(p.get("state").toString()));
        this.setType(CipEnumUtils.ERPOrgEntityEnum.people.name());
        this.setIsDeleted(Integer.parseInt(p.get("is_deleted").toString()));
        this.setIsEnabled(Integer.parseInt(p.get("is_enable").toString()));
        //封装 人员详情(基础信息 属性)
        if (Strings.isNotBlank(this.personBaseId)) {
            personBase = new ERPOrgPersonBase(p);
        }
    }

    public ERPOrgPerson () {
    }

    public String getUnitId () {
        return unitId;
    }

    public void setUnitId (String unitId) {
        this.unitId = unitId;
    }

    public String getGroupId () {
        return groupId;
    }

    public void setGroupId (String groupId) {
        this.groupId = groupId;
    }

    public String getDeptId () {
        return deptId;
    }

    public void setDeptId (String deptId) {
        this.deptId = deptId;
    }

    public int getState () {
        return state;
    }

    public Boolean inService () {
        return state == 1;
    }

    public void setState (int state) {
        this.state = state;
    }

    public String getPostId () {
        return postId;
    }

    public void setPostId (String postId) {
        this.postId = postId;
    }

    public String getLevelId () {
        return levelId;
    }

    public void setLevelId (String levelId) {
        this.levelId = levelId;
    }

    public int getIsFinish () {
        return isFinish;
    }

    public void setIsFinish (int isFinish) {
        this.isFinish = isFinish;
    }

    /**
     * ERP_组织实体 转A8成员
     *
     * @return the v 3 x org member
     * @throws BusinessException the business exception
     */
    public V3xOrgMember transA8Member (GuidMapper guidMapper, OrgManager orgManager, Long topAccountId) throws BusinessException {
        //1.加载辅助参数数据
        setCreateNew(false);
        // createNew is reset first, so setDepartmentAndPost treats the member as existing unless
        // the create branch below sets it to true.
        catchRecordDetail().appendData("姓名：" + name + " 人员编码：" + code);
        if (StringUtils.isBlank(name) || StringUtils.isBlank(code)) {
            catchRecordDetail().setAction("忽略");
            catchRecordDetail().appendMemo(" 人员名称或人员编码为空");
            return null;
        }
        //拼装人员数据
        long          id     = CipSynUtil.getMemberIdByThirdId(this.id, guidMapper, orgManager, topAccountId);
        // The ERP id is first mapped to a local member id; when that finds nothing, the code
        // lookup below is the fallback.
        V3xOrgMember member = orgManager.getMemberById(id);
        if (member == null) {
            try {
                // The search by code can also return deleted members, so the loop takes the first
                // one that is not deleted and leaves member null if all are deleted.
                List<V3xOrgEntity> ms = orgManager.getEntityNoRelation(V3xOrgMember.class.getSimpleName(), "code", this.code, null, false, true, null);
                if (CollectionUtils.isNotEmpty(ms)) {
                    for (V3xOrgEntity entity : ms) {
                        //能根据编码找到的不一定是在职的离职的也能找到，按道理应该根据编码和帐号找唯一人员的
                        if (entity.getIsDeleted()) {
                            continue;
                        }
                        member = (V3xOrgMember) entity;
                        break;
                    }
                }
            } catch (BusinessException e) {
                log.error(e);
            }
        }
        // Captured before the forced enable below, so it records whether the OA member was active
        // before this sync; a brand-new person counts as enabled.
        boolean oaEnabled = member == null || member.getEnabled();
        // An existing member is reset to enabled, normal and onboard here; the disable branch
        // further down overrides this when the ERP row is not active.
        if (member != null) {
            member.setEnabled(true);
            member.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
            member.setState(OrgConstants.MEMBER_STATE.ONBOARD.ordinal());
        }
        if (member == null) {
            if (StringUtils.isBlank(this.code)) {
                log.warn("人员编码为空不同步：" + this.name);
                catchRecordDetail().setAction("忽略");
                catchRecordDetail().appendMemo("忽略人员编码为空的情况");
                return null;
            }
            // A new member is created only for a row that is enabled, in service (state 1), not
            // deleted and not finished; any other row is ignored and null is returned.
            if (isEnable() && inService() && !isDeleted()&&isFinish!=1) {
                //如果在职直接创建人员并且新建部门
                member = new V3xOrgMember();
                member.setIdIfNew();
                setCreateNew(true);
                String memberLongin = this.code;
                String memberLonginCompare = this.code;
                // loginName may hold several comma-separated names. The first one that exists
                // neither in OA nor among members the updater is already handling becomes the
                // login, so "a,b" with "a" taken gives "b".
                if (Strings.isNotBlank(this.loginName)) {
                	String loginNames[] = this.loginName.split(",");
                	for(String login : loginNames) {
	                    //先判断人员登陆名是否在A8中存在，然后就进行设置。
	                    V3xOrgMember memberByLoginName = orgManager.getMemberByLoginName(login);
	                    if (memberByLoginName == null) {
	                        if (updater.getMemberByLoginName(login) == null) {
	                            memberLongin = login;
	                            catchRecordDetail().appendMemo("首次同步时，登录名为" +  login+ "在A8不存在，登录名设置成功");
	                            break;
	                        }
                        
	                    }
                	}
                } else {
                    catchRecordDetail().appendMemo("登录名为空，默认将编码设置为登录名");
                }
                
                // 添加判断，如果用户填写了登录名，但是该登陆名已经在A8存在，则使用编码作为登录名
                if(Strings.isNotBlank(this.loginName) && memberLongin.equals(memberLonginCompare)) {
                	catchRecordDetail().appendMemo("登录名"+this.loginName +"在A8存在，默认将编码设置为登录名");
                }
                // The scheme's default password wins when it is set; otherwise the OA initial
                // password is used.
                if (Strings.isNotBlank(schemeInit.getDefPwd())) {
                    member.setV3xOrgPrincipal(new V3xOrgPrincipal(member.getId(), memberLongin, schemeInit.getDefPwd()));
                } else {
                    member.setV3xOrgPrincipal(new V3xOrgPrincipal(member.getId(), memberLongin, orgManager.getInitPWD()));
                }
                // This must run before addLevel4Member, because setDepartmentAndPost is what gives
                // a new member its account, and addLevel4Member reads the member's account.
                setDepartmentAndPost(member, guidMapper, orgManager, topAccountId);
                addLevel4Member(guidMapper, orgManager, member, topAccountId);
                catchRecordDetail().setAction("新增");
            } else {
                catchRecordDetail().setAction("忽略");
                catchRecordDetail().appendMemo("忽略非在职人员");
                return null;
            }
        } else {
            catchRecordDetail().setAction("修改");
            // A member in another account is being transferred, and only an active ERP row may
            // pull it into topAccountId.
            if (member.getOrgAccountId().equals(topAccountId)) {
                //同帐号(单位)下判断人员是否离职以整体修改信息 ，不在职的 已删除的，
                // 且在人员中间表中 已删除，enabled=1 需要 被修改为enabled=0
            } else {
                //跨单位调入人员只同步在职的免得 ERP中不在职的也调岗同步到另一单位
                //&& 人员在离职中间表中 被删除掉的， EnabledMember 被改成 true
                if (!inService() || !isEnable() || isDeleted()|| isFinish==1) {
                    //人员调动 跨单位调入的人员也同样操作 非在职的不同步
                    catchRecordDetail().setAction("忽略");
                    catchRecordDetail().appendMemo("  跨单位调入但是非在职状态，则不同步到系统，仅记录日志");
                    return null;
                } else {
                    // The updater is told about the transfer before the placement below changes
                    // the member's account.
                    updater.addMoveAccountMember(member.getId());
                    catchRecordDetail().appendMemo("  跨单位调入");
                    log.info("跨单位人员:" + member.getName());
                }
            }
            //非正常人员
            if (!inService() || !isEnable() || isDeleted() || this.isFinish==1) {
                if (!oaEnabled) {
                    // OA是停用 忽略操作
                    return null;
                }
                member.setState(OrgConstants.MEMBER_STATE.RESIGN.ordinal());
                catchRecordDetail().setAction("停用");
                member.setEnabled(false);

                if (!isEnable()) {
                    catchRecordDetail().appendMemo(" 人员状态=封存");
                } else if (!inService()) {
                    catchRecordDetail().appendMemo(" 人员状态=非在职");
                } else if (this.isFinish==1) {
                    catchRecordDetail().appendMemo(" 人员状态=非在职");
                }
                //设置人员部门任职
                setDepartmentAndPost(member, guidMapper, orgManager, topAccountId);
                addLevel4Member(guidMapper, orgManager, member, topAccountId);
                return member;
            } else {
            	member.setEnabled(true);
				member.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
            	// 设置职务级别
                addLevel4Member(guidMapper, orgManager, member, topAccountId);
                setDepartmentAndPost(member, guidMapper, orgManager, topAccountId);
                // 登陆名发生改变通知
                if (Strings.isNotBlank(this.loginName)) {
                	String loginNames[] = this.loginName.split(",");
                	// The principal is rebuilt only when the current OA login is absent from the
                	// ERP list. The first free candidate then gets the default password again, and
                	// if none is free the login stays as it is.
                	if(!Arrays.asList(loginNames).contains(member.getLoginName())) {
                		for(String login : loginNames) {
                			V3xOrgMember memberByLoginName = orgManager.getMemberByLoginName(login);
                			if ((memberByLoginName == null)  && (updater.getMemberByLoginName(login) == null)) {
                				// 重新设置人员密码
                                if (Strings.isNotBlank(schemeInit.getDefPwd())) {
                                    member.setV3xOrgPrincipal(new V3xOrgPrincipal(member.getId(), login, schemeInit.getDefPwd()));
                                } else {
                                    member.setV3xOrgPrincipal(new V3xOrgPrincipal(member.getId(), login,
                                            orgManager.getInitPWD()));
                                }
								catchRecordDetail().appendMemo("登录名为"+login+"在A8系统中不存在，登录名修改成功");
								break;
							}
                		}
					}else {
						catchRecordDetail().appendMemo("登录名为"+member.getLoginName()+"在人员中间表中存在，同步后登录名不变");
					}
                }
            }
        }
        // Only the create path and the active-update path reach this point, so the ERP code and
        // name overwrite the OA values just for those two.
        member.setCode(this.code);
        member.setName(this.name);
        return member;

    }

    /**
     * Resolves the department and post in topAccountId and applies them. New members get account,
     * department and post outright; existing ones are either placed within their own account or
     * moved into topAccountId.
     */
    private void setDepartmentAndPost (V3xOrgMember member, GuidMapper mapper, OrgManager orgManager, Long topAccountId) throws BusinessException {
        long          did  = CipSynUtil.getDeptIdByThirdId(this.deptId, mapper, orgManager, topAccountId);
        List<Long> pids = null;
        // Posts are looked up only when the scheme syncs posts; otherwise pid stays -1.
        if (CipSynUtil.isSynPost(schemeInit)) {
            pids = mapper.getLocalIds(this.postId, ERPOrgPost.class.getName());
        }
        long pid = -1;
        if (CollectionUtils.isNotEmpty(pids)) {
            for (Long id : pids) {
                V3xOrgPost post = orgManager.getPostById(id);
                if (post == null || post.getIsDeleted() || !post.getEnabled()) {
                    continue;
                }
                // A group-level post is never assigned directly. Its benchmark relationship in
                // topAccountId is searched, and the first valid source post there is used instead.
                if (post.getOrgAccountId().longValue() == OrgConstants.GROUPID.longValue()) {
                    EnumMap<OrgConstants.RelationshipObjectiveName, Object> objectiveIds = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
                    objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective0Id, post.getId());

                    List<V3xOrgRelationship> ships = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Banchmark_Post, null, topAccountId, objectiveIds);
                    
									V3xOrgPost accountPost = null;

                    if (CollectionUtils.isNotEmpty(ships)) {
											for (V3xOrgRelationship ship : ships) {
											V3xOrgPost sourcePost = orgManager.getPostById(ship.getSourceId());
											if (sourcePost == null || !sourcePost.isValid()) {
									  				continue;
												}
											accountPost = sourcePost;
											break;
											}

                    }

										// When no valid account post is bound to this group post,
										// the loop moves on to the next mapped id.
										if (accountPost != null) {
									pid = accountPost.getId();
											break;
							}
                } else {
                    // A non-group post counts only if it belongs to topAccountId; the first one
                    // that does ends the search.
                    if (post.getOrgAccountId().equals(topAccountId)) {
                        pid = post.getId();
                        break;
                    }
                }
            }

        }
        
        // For a new member, -1 is stored as the post when nothing matched, and a warning is
        // logged.
        if (isCreateNew()) {
            //人员属性设置
            member.setOrgAccountId(topAccountId);
            member.setOrgDepartmentId(did);
            member.setOrgPostId(pid);
            if (pid == -1) {
                log.warn("新建人员岗位:" + member.getLoginName());
            }
        } else {
            long voa = member.getOrgAccountId();
            // With post sync on, the main post is overwritten even when pid is -1, which clears
            // the existing post.
            if (CipSynUtil.isSynPost(schemeInit)) {
                member.setOrgPostId(pid);
            }
            if (voa == topAccountId) {
                member.setOrgDepartmentId(did);

                List<MemberPost> memberpostlist = member
                    .getSecond_post();
                // A part-time post whose post id equals the new main post is dropped, so the main
                // post is not also listed as a part-time post; only the first such entry is
                // removed.
                for (int i = 0; i < memberpostlist.size(); i++) {
                    MemberPost tmpPost = memberpostlist.get(i);
                    if (tmpPost.getPostId() == pid) {
                        memberpostlist.remove(tmpPost);
                        break;
                    }
                }
                member.setSecond_post(memberpostlist);

            } else {
                // On a move into topAccountId, all part-time posts from the old account are
                // discarded.
                member.setOrgAccountId(topAccountId);
                member.setOrgDepartmentId(did);

                member.setSecond_post(new ArrayList<MemberPost>());
                if (pid == -1) {
                    log.warn("跨单位调配岗位:" + member.getName() + " " + member.getLoginName());
                }
            }
        }

    }

	/**
	 * 兼职
	 * 
	 * @param member
	 * @param mapper
	 * @param orgManager
	 * @param topAccountId
	 * @throws BusinessException
	 */
    public void setSecondPost (V3xOrgMember member, GuidMapper mapper, OrgManager orgManager, Long topAccountId) throws BusinessException {
        if (!syncSecondPost) {
            return;
        }

        // In full mode the list starts empty, so a finished post below finds nothing to remove.
        if (!isSynSecondPostIncremental) {
            //非增量 清空兼职，全量同步
            member.setSecond_post(new ArrayList<MemberPost>());
        }

        List<MemberPost> oaList = member.getSecond_post();
        for (ERPOrgSecondPost secondPost : secondPosts) {
            boolean finishSecond = false;
            // The part-time post's unit is resolved together with the person's group id; -1 means
            // the unit has no OA account.
            long secondAccountId = CipSynUtil.getAccountIdByThirdId(secondPost.getUnitId(), this.getGroupId(), mapper,
									orgManager);

            if (secondAccountId == -1) {
									catchRecordDetail().appendMemo(" 兼职的单位不存在！");
                continue;
            }
            // Only part-time posts in the member's own account are applied here; posts in other
            // accounts go to multiSecondPostMap.
            if (topAccountId == secondAccountId) {

                // The finished flag is set before the post and department lookups, so a finished
                // row whose post or department no longer maps is skipped without removal.
                if (secondPost.getIsFinish()==1 || secondPost.getIsDeleted().intValue()==1) {
									catchRecordDetail().appendMemo(" 兼职(含副岗)结束");
                    finishSecond = true;
                }
                long secondPostId = CipSynUtil.getPostIdByThirdId(secondPost.getPostId(), mapper, orgManager,
										secondAccountId);
                if (secondPostId == -1) {
									catchRecordDetail().appendMemo(" 副岗不存在");
                    continue;
                }

                long secondDeptId = CipSynUtil.getDeptIdByThirdId(secondPost.getDeptId(), mapper, orgManager,
										secondAccountId);
                if (secondDeptId == -1) {
									catchRecordDetail().appendMemo(" 副岗部门不存在");
                    continue;
                }

                //检验所在部门是否被同步过滤器过滤掉
                CipSynSchemeInit init = CipSynUtil.getSchemeInitByThirdId(secondPost.getUnitId(), this.getGroupId());

                // Filtering applies only when the unit's scheme init exists and has a cached
                // filter; without one, every department and post passes.
                if (init != null && filderCacheMap.get(init.getId()) != null) {
                    SynNewFilter fileter = filderCacheMap.get(init.getId());
                    if (fileter.filterDept(secondPost.getDeptId(), init.getThirdOrgid())) {
																catchRecordDetail().appendMemo(" 副岗的部门被过滤，不同步兼职");
                        continue;
                    }

                    if (fileter.filterPost(secondPost.getPostId(), init.getThirdOrgid())) {
																catchRecordDetail().appendMemo(" 副岗的岗位被过滤，不同步兼职");
                        continue;
                    }
                }

                //加载兼职信息 Second post info
                //添加同部门副岗的兼职
                // 该兼职记录添加
                if (finishSecond) {
                    // The whole list is scanned, so if several entries match both department and
                    // post, the last one is the one removed.
                    MemberPost finishPost = null;
                    for (MemberPost mp : oaList) {
                        if (mp.getDepId() == secondDeptId && mp.getPostId() == secondPostId) {
                            finishPost = mp;
                        }
                    }
                    if (finishPost != null) {
                        oaList.remove(finishPost);
                        member.setSecond_post(oaList);
                    }
                } else {
                    // A part-time post identical to the main department and post is not added.
                    // This unboxes the member's department and post ids, so both must already be
                    // set.
                    boolean b = (secondDeptId == member.getOrgDepartmentId().longValue()
											&& secondPostId == member.getOrgPostId().longValue());
                    if (!b) {
                        member.addSecondPost(secondDeptId, secondPostId);
												catchRecordDetail().appendMemo(" 人员设置副岗 ");
                    }
                }

            } else {
                //加载总岗 信息
                if (member.getOrgPostId().longValue() == -1) {
                    // A cross-account part-time post needs a main post; otherwise it is skipped
                    // instead of being queued in the shared map.
                    catchRecordDetail().appendMemo(" 主岗为空，不设置跨单位兼职！");
                    continue;
                }

                //添加跨单位兼职
                multiSecondPostMap.put(this, secondPost);

            }
        }
    }

    /**
     * Returns null when level sync is off and the member otherwise; the values it reads and writes
     * all live on the passed member.
     */
    private V3xOrgMember addLevel4Member (GuidMapper guidMapper, OrgManager orgManager, V3xOrgMember member,
                                          Long topAccountId) {
        if (!CipSynUtil.isSynLevel(schemeInit)) {
            return null;
        }
        V3xOrgLevel level = null;
        try {
            // Any failure while mapping or loading levels is only logged, which leaves level null
            // and falls into the no-level handling below.
            List<Long> levelIds = guidMapper.getLocalIds(this.levelId, ERPOrgLevel.class.getName());
            if (CollectionUtils.isNotEmpty(levelIds)) {
                for (Long id : levelIds) {
                    V3xOrgLevel v3xOrgLevel = orgManager.getLevelById(id);
                    if (v3xOrgLevel == null) {
                        continue;
                    }
                    // The loop does not break, so among several mapped levels that are enabled,
                    // not deleted and in topAccountId, the last one wins.
                    if (v3xOrgLevel.getEnabled() && !v3xOrgLevel.getIsDeleted()
                        && v3xOrgLevel.getOrgAccountId().equals(topAccountId)) {
                        level = v3xOrgLevel;
                    }

                }
            }

        } catch (Exception e) {
            log.error("find level map error!", e);
        }

        // This is the account the member holds at call time. On a new member it is already
        // topAccountId only because setDepartmentAndPost ran first.
        long voa = member.getOrgAccountId();// oa现有
        if (level != null) {
            // A level is applied only when it belongs to topAccountId; otherwise
            // the current level is left unchanged.
            if (level.getOrgAccountId().equals(topAccountId)) {
                getRecordDetail().appendMemo(" 该人员置职务级别：" + level.getName());
                member.setOrgLevelId(level.getId());
            } else {
                return member;
            }
        } else {
            if (voa == topAccountId) {
                //如果本单位没找到级别就不动人员原来的职务级别
            } else {
                // A member outside topAccountId with no level found there loses its old account's
                // level and is set to -1.
                member.setOrgLevelId(-1L);
            }
        }

        return member;
    }

    /**
     * Sets scheme init.
     *
     * @param schemeInit the scheme init
     */
    public void setSchemeInit (CipSynSchemeInit schemeInit) {
        this.schemeInit = schemeInit;
    }

    /**
     * Sets updater.
     *
     * @param updater the updater
     */
    public void setUpdater (CipMemberUpdater updater) {
        // The updater is used both to check login names already claimed during this sync run and
        // to record cross-account transfers.
        this.updater = updater;
    }

    /**
     * Sets second posts.
     *
     * @param secondPosts the second posts
     */
    public void setSecondPosts (List<ERPOrgSecondPost> secondPosts) {
        this.secondPosts = secondPosts;
    }

    /**
     * Sets is syn second post incremental.
     *
     * @param isSynSecondPostIncremental the is syn second post incremental
     */
    public void setIsSynSecondPostIncremental (Boolean isSynSecondPostIncremental) {
        this.isSynSecondPostIncremental = isSynSecondPostIncremental;
    }

    /**
     * Gets person base.
     *
     * @return the person base
     */
    public ERPOrgPersonBase getPersonBase () {
        return personBase;
    }

    /**
     * Sets person base.
     *
     * @param personBase the person base
     */
    public void setPersonBase (ERPOrgPersonBase personBase) {
        this.personBase = personBase;
    }

    /**
     * Sets filter cache map.
     *
     * @param filderCacheMap the filder cache map
     */
    public void setFilterCacheMap (Map<Long, SynNewFilter> filderCacheMap) {
        // Must be set before setSecondPost meets a same-account part-time post with a scheme init,
        // since the map is read without a null check.
        this.filderCacheMap = filderCacheMap;
    }

    /**
     * Sets mutil second post.
     *
     * @param multiSecondPostMap the multi second post map
     */
    public void setMutilSecondPost (MultiValueMap multiSecondPostMap) {
        // The map is shared with the caller, which receives the cross-account part-time posts
        // queued by setSecondPost.
        this.multiSecondPostMap = multiSecondPostMap;
    }

    /**
     * Gets person base id.
     *
     * @return the person base id
     */
    public String getPersonBaseId () {
        return personBaseId;
    }

    /**
     * Sets person base id.
     *
     * @param personBaseId the person base id
     */
    public void setPersonBaseId (String personBaseId) {
        this.personBaseId = personBaseId;
    }
    
    
}
