/*
 * Manages an account's broadcast administrators and the broadcast issues members write, keeping
 * each issue as an issue row, a body row and ordered scope rows in the DAOs. Saving or operating
 * on an issue turns a view object into those records, or changes its status code: 0 is draft, 1
 * sent, 2 revoked and 3 deleted. When an issue is sent, its detail is rebuilt, pushed through
 * S2SRongManager, and then stored in ZxRongCache. Revoking an issue removes it from that cache.
 * Scopes travel as comma-joined "Type|id|bool" strings. Scope names are rendered for an org
 * account through ZxOrgHelper.
 */
package com.rentedex.apps.zx.manager.broadcast;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.rentedex.apps.zx.bo.ZxOrgEntity;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.dao.broadcast.ZxBroadcastIssueBodyDao;
import com.rentedex.apps.zx.dao.broadcast.ZxBroadcastIssueDao;
import com.rentedex.apps.zx.dao.broadcast.ZxBroadcastIssueScopeDao;
import com.rentedex.apps.zx.dao.broadcast.ZxBroadcastManagerDao;
import com.rentedex.apps.zx.dao.broadcast.ZxBroadcastManagerGroupDao;
import com.rentedex.apps.zx.dao.broadcast.ZxBroadcastManagerScopeDao;
import com.rentedex.apps.zx.enums.IssueStatus;
import com.rentedex.apps.zx.manager.S2SRongManager;
import com.rentedex.apps.zx.po.ZxBroadcastIssue;
import com.rentedex.apps.zx.po.ZxBroadcastIssueBody;
import com.rentedex.apps.zx.po.ZxBroadcastIssueScope;
import com.rentedex.apps.zx.po.ZxBroadcastManagerGroup;
import com.rentedex.apps.zx.po.ZxBroadcastManagerScope;
import com.rentedex.apps.zx.utils.ZxOrgHelper;
import com.rentedex.apps.zx.vo.ZxBroadcastIssueVo;
import com.rentedex.apps.zx.vo.ZxBroadcastManagerVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;

/**
 * Collaborators arrive through the setters below rather than a constructor, so the container must
 * call all of them before any method runs; none is checked for null.
 */
public class ZxBroadcastManagerImpl implements ZxBroadcastManager {

  private static final Log log = LogFactory.getLog(ZxBroadcastManagerImpl.class);

  private ZxBroadcastManagerDao zxBroadcastManagerDao;

  private ZxBroadcastManagerGroupDao zxBroadcastManagerGroupDao;

  private ZxBroadcastManagerScopeDao zxBroadcastManagerScopeDao;

  private ZxBroadcastIssueDao zxBroadcastIssueDao;

  private ZxBroadcastIssueScopeDao zxBroadcastIssueScopeDao;

  private ZxBroadcastIssueBodyDao zxBroadcastIssueBodyDao;

  /**
   * Holds the broadcast-admin group cache and a per-issue VO cache. getUcBroadcastIssueDetail
   * reads it before the DAO, sending updates it, revoking removes an entry, and admin changes
   * refresh it.
   */
  private ZxRongCache zxRongCache;

  private OrgManager orgManager;

  private S2SRongManager s2sRongManager;

  public void setZxBroadcastManagerDao(
      ZxBroadcastManagerDao zxBroadcastManagerDao) {
    this.zxBroadcastManagerDao = zxBroadcastManagerDao;
  }

  public void setZxBroadcastManagerGroupDao(
      ZxBroadcastManagerGroupDao zxBroadcastManagerGroupDao) {
    this.zxBroadcastManagerGroupDao = zxBroadcastManagerGroupDao;
  }

  public void setZxBroadcastManagerScopeDao(
      ZxBroadcastManagerScopeDao zxBroadcastManagerScopeDao) {
    this.zxBroadcastManagerScopeDao = zxBroadcastManagerScopeDao;
  }

  public void setZxBroadcastIssueDao(ZxBroadcastIssueDao zxBroadcastIssueDao) {
    this.zxBroadcastIssueDao = zxBroadcastIssueDao;
  }

  public void setZxBroadcastIssueScopeDao(
      ZxBroadcastIssueScopeDao zxBroadcastIssueScopeDao) {
    this.zxBroadcastIssueScopeDao = zxBroadcastIssueScopeDao;
  }

  public void setZxBroadcastIssueBodyDao(
      ZxBroadcastIssueBodyDao zxBroadcastIssueBodyDao) {
    this.zxBroadcastIssueBodyDao = zxBroadcastIssueBodyDao;
  }

  public void setOrgManager(OrgManager orgManager) {
    this.orgManager = orgManager;
  }

  public void setS2sRongManager(S2SRongManager s2sRongManager) {
    this.s2sRongManager = s2sRongManager;
  }

  public void setZxRongCache(ZxRongCache zxRongCache) {
    this.zxRongCache = zxRongCache;
  }

  @AjaxAccess
  @Override
  public String listUcBroadcastAdmin() {

    // Everything here is scoped to the caller's account, which also becomes the returned broadcast
    // scope "Account|<accountId>".
    Long accountId = AppContext.currentAccountId();

    ZxBroadcastManagerVo zxBroadcastManagerVo = new ZxBroadcastManagerVo();

    List<com.rentedex.apps.zx.po.ZxBroadcastManager> zxBroadcastManagers = this.zxBroadcastManagerDao
        .getucBroadcastManager("accountId", accountId);

    // With no manager row the result is an empty string, not JSON, so callers must handle both
    // shapes.
    if (zxBroadcastManagers.isEmpty()) {
      return "";
    }

    // Only the first manager row for the account is used; any further rows are ignored.
    com.rentedex.apps.zx.po.ZxBroadcastManager zxBroadcastManager = zxBroadcastManagers.get(0);

    Long id = zxBroadcastManager.getId();

    zxBroadcastManagerVo.setId(id);

    List<ZxBroadcastManagerGroup> zxBroadcastManagerGroups = this.zxBroadcastManagerGroupDao
        .listUcBroadcastManagerGroup("managerId", id);

    String membersMsg = "";

    if (!zxBroadcastManagerGroups.isEmpty()) {

      StringBuilder membersMsgBuf = new StringBuilder();

      for (ZxBroadcastManagerGroup zxBroadcastManagerGroup : zxBroadcastManagerGroups) {

        // Only member ids are stored in group rows, so every entry is rebuilt with the fixed
        // "Member" type.
        String memberMsg = "Member|" + zxBroadcastManagerGroup.getMemberId();
        membersMsgBuf.append(memberMsg).append(",");
      }

      // Drops the trailing comma; the non-empty guard means at least one entry was appended.
      // Groups with members 5 and 7 give "Member|5,Member|7", which is also turned into display
      // names below.
      membersMsg = membersMsgBuf.substring(0, membersMsgBuf.length() - 1);
    }

    zxBroadcastManagerVo.setMembersMsg(membersMsg);

    zxBroadcastManagerVo
        .setMemberNames(OrgHelper.showOrgEntities(membersMsg, ","));

    zxBroadcastManagerVo.setBroadcastScope("Account|" + accountId);
    return JSONUtil.toJSONString(zxBroadcastManagerVo);
  }

  @AjaxAccess
  @Override
  public String saveBroadcastAdminMsg(Long id, String membersMsg) {

    // Every outcome is reported through this map as JSON, so the method never throws to the Ajax
    // caller.
    Map<String, Object> map = Maps.newHashMap();

    try {
      // 新增
      if (id == null) {

        // With no id and a blank member list nothing is written, yet the result still reports
        // "successed".
        if (Strings.isNotBlank(membersMsg)) {

          com.rentedex.apps.zx.po.ZxBroadcastManager zxBroadcastManager = new com.rentedex.apps.zx.po.ZxBroadcastManager();
          zxBroadcastManager.setAccountId(AppContext.currentAccountId());
          zxBroadcastManager.setNewId();
          zxBroadcastManager.setCreateDate(
              new Timestamp(System.currentTimeMillis()));
          // A new manager starts with status 1 and gets one scope row for the whole current
          // account with sub-units included (IsIncludeSub 1).
          zxBroadcastManager.setManagerStatus(1);

          this.zxBroadcastManagerDao
              .saveUcBroadcastManager(zxBroadcastManager);

          // The manager row is saved first so its freshly assigned id is available to every group
          // row built here.
          List<ZxBroadcastManagerGroup> zxBroadcastManagerGroups = this.transGroup(
              membersMsg, zxBroadcastManager);

          this.zxBroadcastManagerGroupDao
              .saveAllUcBroadcastManagerGroup(zxBroadcastManagerGroups);

          ZxBroadcastManagerScope zxBroadcastManagerScope = new ZxBroadcastManagerScope();
          zxBroadcastManagerScope.setNewId();
          zxBroadcastManagerScope
              .setManagerId(zxBroadcastManager.getId());
          zxBroadcastManagerScope
              .setEntityId(AppContext.currentAccountId());
          zxBroadcastManagerScope.setEntityType("Account");
          zxBroadcastManagerScope.setIsIncludeSub(1);

          this.zxBroadcastManagerScopeDao
              .saveUcBroadcastManagerScope(zxBroadcastManagerScope);

          //admin更新

          this.zxRongCache.putUcBroadcastManagerCache(zxBroadcastManagerGroups);
        }
      } else {

        // Optional.of throws NullPointerException when no manager has this id; the catch below
        // turns that into a "failed" status.
        com.rentedex.apps.zx.po.ZxBroadcastManager zxBroadcastManager = Optional
            .of(this.zxBroadcastManagerDao.getUcBroadcastManager("id", id)).get();

        // Only a user of the same account may edit the manager; otherwise a BusinessException is
        // raised and reported as failed.
        if (!Long.valueOf(AppContext.currentAccountId()).equals(zxBroadcastManager.getAccountId())) {
          throw new BusinessException("当前人没有权限操作该广播管理员");
        }

        zxBroadcastManager.setUpdateDate(
            new Timestamp(System.currentTimeMillis()));

        this.zxBroadcastManagerDao
            .UpdateUcBroadcastManager(zxBroadcastManager);

        // Existing group rows are deleted before the new list is saved, so the member set is
        // replaced rather than merged.
        this.zxBroadcastManagerGroupDao
            .deleteUcBroadcastManagerGroup("managerId",
                zxBroadcastManager.getId());

        if (Strings.isNotBlank(membersMsg)) {

          List<ZxBroadcastManagerGroup> zxBroadcastManagerGroups = this.transGroup(
              membersMsg, zxBroadcastManager);

          this.zxBroadcastManagerGroupDao
              .saveAllUcBroadcastManagerGroup(zxBroadcastManagerGroups);

          //admin更新
          this.zxRongCache.putUcBroadcastManagerCache(zxBroadcastManagerGroups);
        } else {
          //admin清空：按库中记录重新加载缓存
          this.zxRongCache.initucBroadcastManager();
        }
      }
      map.put("status", "successed");
    } catch (Exception e) {
      // Any exception, including parse errors from transGroup, is logged and returned as status
      // "failed" with its message.
      log.error(e.getMessage(), e);
      map.put("status", "failed");
      map.put("error_message", e.getMessage());
    }
    return JSONUtil.toJSONString(map);
  }

  /**
   * Turns "Type|id" items into group rows for the given manager, keeping only the id part. For
   * example, "Member|5,Member|7" yields two rows with member ids 5 and 7, each with a new id. An
   * item without "|" raises ArrayIndexOutOfBoundsException, and a non-numeric id raises
   * NumberFormatException.
   */
  private List<ZxBroadcastManagerGroup> transGroup(String broadcastAdminMsg,
      com.rentedex.apps.zx.po.ZxBroadcastManager zxBroadcastManager) {

    List<ZxBroadcastManagerGroup> zxBroadcastManagerGroups =
        Lists.newArrayList();
    String[] typeAndIdArr = broadcastAdminMsg.split(",");

    for (String typeAndId : typeAndIdArr) {

      ZxBroadcastManagerGroup zxBroadcastManagerGroup = new ZxBroadcastManagerGroup();
      zxBroadcastManagerGroup.setNewId();
      zxBroadcastManagerGroup.setManagerId(zxBroadcastManager.getId());
      zxBroadcastManagerGroup
          .setMemberId(Long.parseLong(typeAndId.split("\\|")[1]));
      zxBroadcastManagerGroups.add(zxBroadcastManagerGroup);
    }
    return zxBroadcastManagerGroups;
  }

  @Override
  public FlipInfo listUcBroadcastIssue(Long id,
      IssueStatus issueStatusEnum, FlipInfo flipInfo) throws Exception {

    // Delegates with a null filter map, which the overload treats as "no extra conditions".
    return this.listUcBroadcastIssue(id, issueStatusEnum, flipInfo, null);
  }

  @Override
  public FlipInfo listUcBroadcastIssue(Long id, IssueStatus issueStatusEnum,
      FlipInfo flipInfo, Map<String, Object> param) throws Exception {

    // hasCondition tells the DAO whether the caller supplied filters; it turns false only when the
    // map is created here.
    boolean hasCondition = true;

    if (param == null) {
      param = Maps.newHashMap();
      hasCondition = false;
    }

    List<ZxBroadcastIssue> zxBroadcastIssues = null;

    // Keys are written into the caller's map, so a passed-in map comes back holding creatorId and
    // the status keys.
    param.put("creatorId", id);

    switch (issueStatusEnum) {
      case SENT:

        param.put("issueStatus", 1);

        zxBroadcastIssues = this.zxBroadcastIssueDao
            .listUcBroadcastIssue(param, flipInfo, hasCondition);
        break;
      case DRAFT:
      case REVOKED:

        // Drafts and revoked issues share one query over statuses 0 and 2, so either enum value
        // lists both kinds together.
        param.put("issueStatus1", 0);
        param.put("issueStatus2", 2);

        zxBroadcastIssues = this.zxBroadcastIssueDao
            .listDraftUcBroadcastIssue(param, flipInfo,
                hasCondition);
        break;
      // Any other enum value, such as DELETE, is rejected.
      default:
        throw new BusinessException("广播类型枚举不对");
    }

    List<ZxBroadcastIssueVo> zxBroadcastIssueVos = Lists.newArrayList();

    for (ZxBroadcastIssue zxBroadcastIssue : zxBroadcastIssues) {
      // List rows are built without the body text, which saves one body lookup per issue.
      zxBroadcastIssueVos
          .add(this.transIssueVo(zxBroadcastIssue, false, null));
    }
    flipInfo.setData(zxBroadcastIssueVos);
    return flipInfo;
  }

  @Override
  public ZxBroadcastIssueVo getUcBroadcastIssueDetail(Long id)
      throws Exception {

    // Without a viewer id, scope names are rendered for the creator's account, or taken from the
    // cached VO unchanged.
    return this.getUcBroadcastIssueDetail(id, null);
  }

  @Override
  public ZxBroadcastIssueVo getUcBroadcastIssueDetail(Long id,
      Long currentMemberId) throws Exception {

    // The cache is consulted first; a miss reads the DAO and builds the VO with its body, but does
    // not store it back into the cache.
    ZxBroadcastIssueVo zxBroadcastIssueVo = this.zxRongCache
        .getUcBroadcastIssueVo(id);

    if (zxBroadcastIssueVo == null) {
      ZxBroadcastIssue zxBroadcastIssue = this.zxBroadcastIssueDao.
          getUcBroadcastIssue(id);

      zxBroadcastIssueVo = this.transIssueVo(zxBroadcastIssue, true, currentMemberId);
    } else if (currentMemberId != null) {

      // The cached VO is cloned before scopeName is changed, so the shared cached instance keeps
      // the creator's rendering for other readers.
      zxBroadcastIssueVo = (ZxBroadcastIssueVo) zxBroadcastIssueVo.clone();

      // Optional.of throws NullPointerException when no member has this id.
      V3xOrgMember currentMember = Optional.of(this.orgManager.getMemberById(currentMemberId)).get();

      zxBroadcastIssueVo.setScopeName(ZxOrgHelper
          .showOrgEntities(zxBroadcastIssueVo.getOrgScope(), ",", currentMember.getOrgAccountId()));
    }
    return zxBroadcastIssueVo;
  }

  @Override
  public List<ZxBroadcastIssueVo> listNewestUcBroadcastIssueVo()
      throws BusinessException {

    List<ZxBroadcastIssue> zxBroadcastIssues = this.zxBroadcastIssueDao
        .listNewestUcBroadcastIssue();

    List<ZxBroadcastIssueVo> zxBroadcastIssueVos = Lists.newArrayList();

    for (ZxBroadcastIssue zxBroadcastIssue : zxBroadcastIssues) {

      // Newest issues include their body text, unlike the paged list.
      zxBroadcastIssueVos.add(this.transIssueVo(zxBroadcastIssue, true, null));
    }

    return zxBroadcastIssueVos;

  }

  /**
   * Builds a body-less, creator-relative VO straight from the DAO, bypassing the cache; revocation
   * uses it.
   */
  private ZxBroadcastIssueVo getUcBroadcastIssue(Long id)
      throws BusinessException {

    ZxBroadcastIssue zxBroadcastIssue = this.zxBroadcastIssueDao
        .getUcBroadcastIssue(id);

    return this.transIssueVo(zxBroadcastIssue, false, null);
  }

  /**
   * Builds a VO by copying matching bean properties, then adds the creator's name, two scope
   * strings, a rendered scope name, the status enum name and, if asked, the body content.
   * currentMemberId selects whose account the scope names are rendered for.
   */
  private ZxBroadcastIssueVo transIssueVo(ZxBroadcastIssue zxBroadcastIssue,
      boolean includeBody, Long currentMemberId) throws BusinessException {

    ZxBroadcastIssueVo zxBroadcastIssueVo = new ZxBroadcastIssueVo();
    BeanUtils.copyProperties(zxBroadcastIssue, zxBroadcastIssueVo);

    // A missing creator makes Optional.of throw NullPointerException, so every issue needs an
    // existing creator member.
    V3xOrgMember creator = Optional.of(this.orgManager
        .getMemberById(zxBroadcastIssue.getCreatorId())).get();

    zxBroadcastIssueVo.setCreatorName(creator.getName());

    List<ZxBroadcastIssueScope> zxBroadcastIssueScopes = this.zxBroadcastIssueScopeDao
        .listUcBroadcastIssueScope("issueId", zxBroadcastIssue.getId());

    // Orders scope rows by sortId, which voToUcBroadcastIssueScopes assigns from 0 in input order.
    // A null row or sortId compares as equal, and sortedCopy is stable, so such rows keep their
    // stored relative order.
    Ordering<ZxBroadcastIssueScope> bySortIdOrdering = new Ordering<ZxBroadcastIssueScope>() {
      @Override
      public int compare(@Nullable ZxBroadcastIssueScope t1,
          @Nullable ZxBroadcastIssueScope t2) {

        if (t1 != null && t1.getSortId() != null && t2 != null && t2.getSortId() != null) {
          return t1.getSortId().intValue() - t2.getSortId().intValue();
        } else {
          return 0;
        }
      }
    };

    zxBroadcastIssueScopes = bySortIdOrdering.sortedCopy(zxBroadcastIssueScopes);

    StringBuilder typeAndIds = new StringBuilder();
    StringBuilder typeAndIdsNoSub = new StringBuilder();

    for (ZxBroadcastIssueScope zxBroadcastIssueScope : zxBroadcastIssueScopes) {
      // Full form keeps the include-sub flag. Rows (Department 12, sub 1) and (Member 5, sub 0)
      // give "Department|12|true,Member|5|false" here and "Department|12,Member|5" in the short
      // form below.
      typeAndIds.append(
          zxBroadcastIssueScope.getEntityType() + "|" + zxBroadcastIssueScope.getEntityId()
              + "|" + (zxBroadcastIssueScope.getIsIncludeSub() == 1))
          .append(",");
      typeAndIdsNoSub.append(
          zxBroadcastIssueScope.getEntityType() + "|" + zxBroadcastIssueScope.getEntityId())
          .append(",");
    }

    // Expects at least one scope row: with none, the builder is empty and substring(0, -1) throws.
    zxBroadcastIssueVo.setScope(typeAndIds.substring(0, typeAndIds.length() - 1));
    zxBroadcastIssueVo.setOrgScope(
        typeAndIdsNoSub.substring(0, typeAndIdsNoSub.length() - 1));

    // A viewer other than the creator sees names resolved for the viewer's own org account; the
    // creator, or no viewer, gets the creator's account.
    if (currentMemberId != null && !currentMemberId.equals(creator.getId())) {

      V3xOrgMember currentMember = Optional.of(this.orgManager
          .getMemberById(currentMemberId)).get();

      zxBroadcastIssueVo.setScopeName(ZxOrgHelper
          .showOrgEntities(typeAndIdsNoSub.substring(0,
                  typeAndIdsNoSub.length() - 1), ",",
              currentMember.getOrgAccountId()));
    } else {
      zxBroadcastIssueVo.setScopeName(ZxOrgHelper
          .showOrgEntities(zxBroadcastIssueVo.getOrgScope(), ",",
              creator.getOrgAccountId()));
    }

    // Maps the stored code to the enum name. Code 3 (deleted) and any other value fall to the
    // default, so deleted issues cannot be turned into VOs.
    switch (zxBroadcastIssue.getIssueStatus()) {
      case 0:
        zxBroadcastIssueVo.setIssueStatus(IssueStatus.DRAFT.name());
        break;
      case 1:
        zxBroadcastIssueVo.setIssueStatus(IssueStatus.SENT.name());
        break;
      case 2:
        zxBroadcastIssueVo.setIssueStatus(IssueStatus.REVOKED.name());
        break;
      default:
        throw new BusinessException("广播消息类型不对");
    }

    if (includeBody) {

      // The body row is looked up by issue id, so it must exist whenever includeBody is true.
      ZxBroadcastIssueBody zxBroadcastIssueBody = this.zxBroadcastIssueBodyDao
          .getUcBroadcastIssueBody("issueId", zxBroadcastIssue.getId());
      zxBroadcastIssueVo.setContent(zxBroadcastIssueBody.getContent());
    }
    return zxBroadcastIssueVo;
  }

  private ZxBroadcastIssue voToUcBroadcastIssue(
      ZxBroadcastIssueVo zxBroadcastIssueVo) {

    // One timestamp is used so the create and update dates of a new issue are equal.
    Timestamp timestamp = new Timestamp(System.currentTimeMillis());

    ZxBroadcastIssue zxBroadcastIssue = new ZxBroadcastIssue();
    BeanUtils.copyProperties(zxBroadcastIssueVo, zxBroadcastIssue);
    // A new id is always assigned, replacing any id copied from the VO.
    zxBroadcastIssue.setNewId();
    zxBroadcastIssue.setCreateDate(timestamp);
    zxBroadcastIssue.setUpdateDate(timestamp);
    return zxBroadcastIssue;
  }

  private ZxBroadcastIssueBody voToUcBroadcastIssueBody(
      ZxBroadcastIssueVo zxBroadcastIssueVo,
      ZxBroadcastIssue zxBroadcastIssue) {

    ZxBroadcastIssueBody zxBroadcastIssueBody = new ZxBroadcastIssueBody();
    zxBroadcastIssueBody.setContent(zxBroadcastIssueVo.getContent());
    zxBroadcastIssueBody.setNewId();
    // Links the body to the issue's current id, so the issue must already hold its id when this is
    // called.
    zxBroadcastIssueBody.setIssueId(zxBroadcastIssue.getId());
    return zxBroadcastIssueBody;
  }

  /**
   * Parses the VO scope string into rows for the given issue. For example,
   * "Department|12|true,Member|5|false" becomes two rows with sortId 0 and 1 and IsIncludeSub 1
   * and 0. Each item needs all three "|" parts. Boolean.parseBoolean treats anything but "true",
   * in any letter case, as false.
   */
  private List<ZxBroadcastIssueScope> voToUcBroadcastIssueScopes(
      ZxBroadcastIssueVo zxBroadcastIssueVo,
      ZxBroadcastIssue zxBroadcastIssue) {

    List<ZxBroadcastIssueScope> zxBroadcastIssueScopes = Lists.newArrayList();

    int index = 0;

    for (String typeAndId : zxBroadcastIssueVo.getScope().split(",")) {

      String type = typeAndId.split("\\|")[0];
      Long entityId = Long.parseLong(typeAndId.split("\\|")[1]);
      Boolean isIncludeSub = Boolean.parseBoolean(typeAndId.split("\\|")[2]);

      ZxBroadcastIssueScope zxBroadcastIssueScope = new ZxBroadcastIssueScope();
      zxBroadcastIssueScope.setEntityId(entityId);
      zxBroadcastIssueScope.setEntityType(type);
      zxBroadcastIssueScope.setNewId();
      zxBroadcastIssueScope.setIssueId(zxBroadcastIssue.getId());
      zxBroadcastIssueScope.setIsIncludeSub(isIncludeSub ? 1 : 0);
      // sortId records input order, which transIssueVo later sorts by to rebuild the scope string
      // in the same order.
      zxBroadcastIssueScope.setSortId(index++);
      zxBroadcastIssueScopes.add(zxBroadcastIssueScope);
    }
    return zxBroadcastIssueScopes;
  }

  @Override
  public void saveUcBroadcastIssueVo(ZxBroadcastIssueVo zxBroadcastIssueVo)
      throws Exception {

    Timestamp timestamp = new Timestamp(System.currentTimeMillis());

    Long id = zxBroadcastIssueVo.getId();
    ZxBroadcastIssueBody zxBroadcastIssueBody = null;
    ZxBroadcastIssue zxBroadcastIssue = null;

    // A missing id means a new issue built from the VO; otherwise the stored issue and body are
    // loaded and only title, content and update date are taken from the VO.
    if (id == null) {
      //新增
      zxBroadcastIssue = this.voToUcBroadcastIssue(zxBroadcastIssueVo);
      zxBroadcastIssueBody = this
          .voToUcBroadcastIssueBody(zxBroadcastIssueVo, zxBroadcastIssue);

    } else {
      //更新
      zxBroadcastIssue = this.zxBroadcastIssueDao.getUcBroadcastIssue(id);
      zxBroadcastIssue.setUpdateDate(timestamp);
      zxBroadcastIssue.setTitle(zxBroadcastIssueVo.getTitle());

      zxBroadcastIssueBody = this.zxBroadcastIssueBodyDao
          .getUcBroadcastIssueBody("issueId", zxBroadcastIssue.getId());
      zxBroadcastIssueBody.setContent(zxBroadcastIssueVo.getContent());
    }

    // Scope rows are always rebuilt from the VO and replace the stored ones below, so the VO must
    // carry the full scope.
    List<ZxBroadcastIssueScope> zxBroadcastIssueScopes = this
        .voToUcBroadcastIssueScopes(zxBroadcastIssueVo, zxBroadcastIssue);

    // The status string is matched case-insensitively against the enum; an unknown name raises
    // IllegalArgumentException from valueOf, and REVOKED or DELETE reach the default.
    switch (IssueStatus.valueOf(zxBroadcastIssueVo.getIssueStatus().toUpperCase())) {
      case SENT:

        // Sending a revoked issue (code 2) re-creates it under a new id. The null check covers an
        // issue whose status was never set.
        if (zxBroadcastIssue.getIssueStatus() != null
            && zxBroadcastIssue.getIssueStatus() == 2) {

          // The old row is deleted by the original id before the issue object takes a new id and
          // is saved as sent.
          this.zxBroadcastIssueDao.deleteUcBroadcastIssue(id);

          zxBroadcastIssue.setNewId();
          zxBroadcastIssue.setIssueStatus(1);

          this.zxBroadcastIssueDao.saveUcBroadcastIssue(zxBroadcastIssue);

          // The loaded body is re-pointed to the new id and saved; new scope rows replace the old
          // ones, which are deleted by the original id.
          zxBroadcastIssueBody.setIssueId(zxBroadcastIssue.getId());

          this.zxBroadcastIssueBodyDao.saveUcBroadcastIssueBody(
              zxBroadcastIssueBody);

          this.zxBroadcastIssueScopeDao
              .deleteUcBroadcastIssueScopes("issueId", id);

          for (ZxBroadcastIssueScope zxBroadcastIssueScope : zxBroadcastIssueScopes) {
            zxBroadcastIssueScope.setIssueId(zxBroadcastIssue.getId());
          }

          this.zxBroadcastIssueScopeDao
              .saveUcBroadcastIssueScope(zxBroadcastIssueScopes);
        } else {

          zxBroadcastIssue.setIssueStatus(1);
          this.zxBroadcastIssueDao.saveUcBroadcastIssue(zxBroadcastIssue);

          this.zxBroadcastIssueBodyDao.saveUcBroadcastIssueBody(
              zxBroadcastIssueBody);

          this.zxBroadcastIssueScopeDao
              .deleteUcBroadcastIssueScopes("issueId", zxBroadcastIssue.getId());

          this.zxBroadcastIssueScopeDao
              .saveUcBroadcastIssueScope(zxBroadcastIssueScopes);
        }

        // The VO to send is rebuilt through getUcBroadcastIssueDetail, which reads the cache
        // before the DAO.
        ZxBroadcastIssueVo newZxBroadcastIssueVo = this.getUcBroadcastIssueDetail(
            zxBroadcastIssue.getId());

        // A false result from the messaging call raises BusinessException after the database
        // writes above have already been made.
        if (!this.s2sRongManager.sendBroadcastMessage(newZxBroadcastIssueVo,
            zxBroadcastIssue.getCreatorId())) {
          throw new BusinessException("融云发送消息失败！");
        }
        // The cache is refreshed only after a successful send.
        this.zxRongCache.updateUcBroadcastIssueVo(newZxBroadcastIssueVo);

        break;
      case DRAFT:

        // Saving as draft stores code 0 and swaps in the rebuilt scope rows without sending
        // anything.
        zxBroadcastIssue.setIssueStatus(0);
        this.zxBroadcastIssueDao.saveUcBroadcastIssue(zxBroadcastIssue);

        this.zxBroadcastIssueBodyDao.saveUcBroadcastIssueBody(
            zxBroadcastIssueBody);

        this.zxBroadcastIssueScopeDao
            .deleteUcBroadcastIssueScopes("issueId", zxBroadcastIssue.getId());

        this.zxBroadcastIssueScopeDao
            .saveUcBroadcastIssueScope(zxBroadcastIssueScopes);

        break;
      default:
        throw new BusinessException("广播类型枚举不对");
    }
  }

  @Override
  public void operateBroadcast(Long userId, Long id,
      IssueStatus issueStatusEnum) throws Exception {

    ZxBroadcastIssue zxBroadcastIssue = this.zxBroadcastIssueDao
        .getUcBroadcastIssue(id);

    // Only the issue's creator may change it; anyone else gets a BusinessException.
    if (zxBroadcastIssue.getCreatorId().equals(userId)) {
      zxBroadcastIssue.setUpdateDate(new Timestamp(System.currentTimeMillis()));

      ZxBroadcastIssueVo zxBroadcastIssueVo = null;

      switch (issueStatusEnum) {
        case SENT:

          // Re-sending a revoked issue deletes its row and saves it under a new id with code 1.
          // The existing body and scope rows are then read by the old id, re-pointed to the new
          // id, and saved.
          if (zxBroadcastIssue.getIssueStatus().equals(2)) {

            this.zxBroadcastIssueDao.deleteUcBroadcastIssue(id);

            zxBroadcastIssue.setNewId();
            zxBroadcastIssue.setIssueStatus(1);

            this.zxBroadcastIssueDao.saveUcBroadcastIssue(zxBroadcastIssue);

            ZxBroadcastIssueBody zxBroadcastIssueBody = this.zxBroadcastIssueBodyDao
                .getUcBroadcastIssueBody("issueId", id);

            zxBroadcastIssueBody.setIssueId(zxBroadcastIssue.getId());

            this.zxBroadcastIssueBodyDao.saveUcBroadcastIssueBody(
                zxBroadcastIssueBody);

            List<ZxBroadcastIssueScope> zxBroadcastIssueScopes = this.zxBroadcastIssueScopeDao
                .listUcBroadcastIssueScope("issueId", id);

            for (ZxBroadcastIssueScope zxBroadcastIssueScope : zxBroadcastIssueScopes) {
              zxBroadcastIssueScope.setIssueId(zxBroadcastIssue.getId());
            }
            this.zxBroadcastIssueScopeDao
                .saveUcBroadcastIssueScope(zxBroadcastIssueScopes);

          } else {

            // Issues in any other state just get code 1 and are saved under their existing id.
            zxBroadcastIssue.setIssueStatus(1);
            this.zxBroadcastIssueDao.saveUcBroadcastIssue(zxBroadcastIssue);
          }

          zxBroadcastIssueVo = this.getUcBroadcastIssueDetail(zxBroadcastIssue.getId());

          // The messaging call receives the creator id taken from the rebuilt VO; failure raises
          // BusinessException, and the cache is updated only on success.
          if (!this.s2sRongManager.sendBroadcastMessage(zxBroadcastIssueVo,
              zxBroadcastIssueVo.getCreatorId())) {
            throw new BusinessException("融云发送消息失败！");
          }
          this.zxRongCache.updateUcBroadcastIssueVo(zxBroadcastIssueVo);
          break;
        case REVOKED:

          zxBroadcastIssue.setIssueStatus(2);
          this.zxBroadcastIssueDao.saveUcBroadcastIssue(zxBroadcastIssue);

          // The VO for revocation is read from the DAO after the status change, so it carries
          // REVOKED and no body.
          zxBroadcastIssueVo = this.getUcBroadcastIssue(id);

          // The result of the revocation call is not checked; the cache entry is removed either
          // way.
          this.s2sRongManager.revocationBroadcastMessage(zxBroadcastIssueVo,
              zxBroadcastIssueVo.getCreatorId());

          this.zxRongCache.removeUcBroadcastIssueVo(id);
          break;
        case DELETE:

          // Deletion is a soft status change to code 3; the row is kept and the cache is not
          // touched here.
          zxBroadcastIssue.setIssueStatus(3);
          this.zxBroadcastIssueDao.saveUcBroadcastIssue(zxBroadcastIssue);
          break;
        default:
          throw new BusinessException("广播类型枚举不对");
      }
    } else {
      throw new BusinessException("当前人没有权限操作该广播消息");
    }
  }

  @Override
  public Boolean validateBroadcastAdmin(Long userId) {

    // Admin status is answered from the cache alone, without a database read.
    return this.zxRongCache.validateBroadcastAdmin(userId);
  }

  /**
   * Removes overlapping entries from a "Type|id|bool" scope string. An Account entry covers
   * everything, so it alone is returned. Departments already covered by another department that
   * includes sub-units are dropped. Members already inside a kept department are then dropped. The
   * result lists departments first, then members, in the same format.
   */
  @Override
  public String validateDuplicate(String scope)
      throws BusinessException {

    if (Strings.isBlank(scope)) {
      // A blank input returns an empty string rather than raising an error.
      return "";
    }

    StringBuilder data = new StringBuilder();

    Set<ZxOrgEntity> departmentScope = Sets.newHashSet();
    Set<ZxOrgEntity> memberScope = Sets.newHashSet();

    for (String single : scope.split(",")) {

      String type = single.split("\\|")[0];
      Long id = Long.parseLong(single.split("\\|")[1]);
      Boolean isIncludeSub = Boolean.parseBoolean(single.split("\\|")[2]);

      ZxOrgEntity entity = new ZxOrgEntity(id, type, isIncludeSub);

      // The first Account item ends the scan and is returned alone; items after it are never
      // parsed.
      if ("Account".equals(type)) {

        data.append(single);
        return data.toString();
      } else if ("Department".equals(type)) {

        departmentScope.add(entity);
      } else if ("Member".equals(type)) {

        memberScope.add(entity);
      } else {
        // Any type other than Account, Department or Member is rejected with a BusinessException.
        throw new BusinessException("entity类型不对");
      }
    }

    List<ZxOrgEntity> unDuplicateDepartment = Lists.newArrayList();

    // departmentScope is a HashSet, so departments are visited and emitted in hash order, not
    // input order.
    for (ZxOrgEntity zxOrgEntity : departmentScope) {

      if (unDuplicateDepartment.isEmpty()) {
        unDuplicateDepartment.add(zxOrgEntity);
      } else {

        boolean isDuplicate = false;

        for (Iterator<ZxOrgEntity> it = unDuplicateDepartment.iterator(); it.hasNext(); ) {
          ZxOrgEntity entity = it.next();

          // When the new department includes sub-units and a kept entry's path begins with the new
          // path, the kept entry is covered and removed. When the new path begins with a kept
          // entry's path and that kept entry includes sub-units, the new one is covered and
          // skipped.
          if (entity.getPath().indexOf(zxOrgEntity.getPath()) == 0
              && zxOrgEntity.getIsIncludeSub()) {

            it.remove();
          } else if (zxOrgEntity.getPath().indexOf(entity.getPath()) == 0
              && entity.getIsIncludeSub()) {

            isDuplicate = true;
            break;
          }
        }
        if (!isDuplicate) {
          unDuplicateDepartment.add(zxOrgEntity);
        }
      }
    }

    Map<Long, V3xOrgMember> memberMap = Maps.newHashMap();

    for (ZxOrgEntity zxOrgEntity : unDuplicateDepartment) {

      // The second argument is the negation of the include-sub flag, so a department without
      // sub-units yields only its direct members.
      List<V3xOrgMember> members = this.orgManager
          .getMembersByDepartment(zxOrgEntity.getId(),
              !zxOrgEntity.getIsIncludeSub());

      for (V3xOrgMember member : members) {
        memberMap.put(member.getId(), member);
      }
    }

    Iterator<ZxOrgEntity> iterator = memberScope.iterator();

    while (iterator.hasNext()) {
      ZxOrgEntity zxOrgEntity = iterator.next();
      // Members already reached through a kept department are dropped, keyed by member id.
      if (memberMap.containsKey(zxOrgEntity.getId())) {
        iterator.remove();
      }
    }

    for (ZxOrgEntity zxOrgEntity : unDuplicateDepartment) {
      data.append(
          zxOrgEntity.getType() + "|" + zxOrgEntity.getId() + "|" + zxOrgEntity
              .getIsIncludeSub());
      data.append(",");
    }

    for (ZxOrgEntity zxOrgEntity : memberScope) {
      data.append(
          zxOrgEntity.getType() + "|" + zxOrgEntity.getId() + "|" + zxOrgEntity
              .getIsIncludeSub());
      data.append(",");
    }

    // Strips the trailing comma left by the two loops above.
    return data.substring(0, data.length() - 1);
  }
}
