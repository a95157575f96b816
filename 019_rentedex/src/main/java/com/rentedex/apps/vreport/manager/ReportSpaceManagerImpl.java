/*
 * Keeps report-category records in step with portal spaces, and makes sure a single report portal
 * exists whose id is stored in configuration. Callers move, add, remove, re-own and show or hide
 * spaces; space changes made elsewhere arrive through the update and delete listeners, which
 * rebuild the record's auth rows and add or remove the space's menu. Each record's id is set to
 * its space's id, so space, record, menu and role ids are used interchangeably. Shared state is
 * portalId, guarded by the instance monitor, and the thread-context key "changeSpaceOwner", which
 * changeOwner sets and onUpdateSpaceEvent reads.
 */
package com.rentedex.apps.vreport.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.po.PortalSpaceSecurity;
import com.rentedex.ctp.portal.space.event.DeleteSpaceEvent;
import com.rentedex.ctp.portal.space.event.UpdateSpaceEvent;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.ctp.privilege.enums.PrivMenuTypeEnums;
import com.rentedex.ctp.privilege.manager.PrivilegeManager;
import com.rentedex.ctp.privilege.manager.PrivilegeMenuManager;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.category.po.ReportRecordAuth;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

/**
 * Throughout, a PC record with an enabled use flag and recordType 0 is the case that gets a menu
 * and role; recordType 1 marks it hidden.
 */
public class ReportSpaceManagerImpl implements ReportSpaceAjaxManager, ReportSpaceManager, SystemInitializer {

  private static final Log LOG = CtpLogFactory.getLog(ReportSpaceManagerImpl.class);
  /**
   * Configuration category and key under which the portal id is kept as a decimal string.
   */
  private static final String configCategory = "ReportPortalCategory";
  private static final String configItem = "ReportPortalId";
  private static final int enableMeun = 0;
  private static final int disAbleMeun = 1;

  private PrivilegeManager privilegeManager;

  private PortalApi portalApi;
  private ReportCategoryManager reportCategoryManager;
  private ConfigManager configManager;
  /**
   * Null until getPortalId or the initializer thread resolves it; both write it while holding this
   * instance's monitor.
   */
  private Long portalId;
  private PrivilegeMenuManager privilegeMenuManager;
  private AppLogManager appLogManager;
  private OrgManager orgManager;

  public void setAppLogManager(AppLogManager appLogManager) {
    this.appLogManager = appLogManager;
  }

  public void setPrivilegeMenuManager(PrivilegeMenuManager privilegeMenuManager) {
    this.privilegeMenuManager = privilegeMenuManager;
  }

  public void setPrivilegeManager(PrivilegeManager privilegeManager) {
    this.privilegeManager = privilegeManager;
  }

  public void setPortalApi(PortalApi portalApi) {
    this.portalApi = portalApi;
  }

  public void setConfigManager(ConfigManager configManager) {
    this.configManager = configManager;
  }

  public void setOrgManager(OrgManager orgManager) {
    this.orgManager = orgManager;
  }

  public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
    this.reportCategoryManager = reportCategoryManager;
  }

  /**
   * Uses the same monitor as the initializer thread, so only one of them resolves the id at a
   * time. Whichever runs first with no config item stores a fresh id, and the other then finds
   * that item. A non-numeric stored value makes Long.parseLong throw NumberFormatException.
   */
  @Override
  public synchronized Long getPortalId() {
    if (portalId == null) {
      ConfigItem it = configManager.getConfigItem(configCategory, configItem);
      if (it == null) {
        portalId = initReportPortal(UUIDLong.longUUID());
        configManager.addConfigItem(configCategory, configItem, String.valueOf(portalId));
      } else {
        portalId = initReportPortal(Long.parseLong(it.getConfigValue()));
      }
    }
    return portalId;
  }

  /**
   * Resolution runs on a new thread so startup does not wait for portal creation. It does not
   * check whether portalId is already set, so it calls initReportPortal again even after
   * getPortalId has resolved it.
   */
  public void initialize() {
    new Thread(new Runnable() {
      public void run() {
        synchronized (ReportSpaceManagerImpl.this) {
        ConfigItem it = configManager.getConfigItem(configCategory, configItem);
        // 配置表中无该门户
        if (it == null) {
          portalId = initReportPortal(UUIDLong.longUUID());
          configManager.addConfigItem(configCategory, configItem, String.valueOf(portalId));
          LOG.info(String.format("系统启动初始化报表门户,system init report portal data "));
        } else {
          portalId = initReportPortal(Long.parseLong(it.getConfigValue()));
        }
        }
      }
    }).start();
  }

  @Override
  public void destroy() {

  }

  /**
   * Every failure becomes a RuntimeException, so it leaves getPortalId to the caller or ends the
   * initializer thread. The id is returned unchanged, letting callers assign it in one expression.
   */
  private Long initReportPortal(Long portalId) {
    try {
      portalApi.createPortal(portalId, "报表门户", -1L, null, 4);
    } catch (Exception e) {
      LOG.error("预制报表门户出错！", e);
      throw new RuntimeException("预制报表门户出错！", e);
    }
    return portalId;
  }

  @Override
  public Result moveSpace(List<String> spaceIds, String toCategroryId) throws BusinessException {
    List<Long> ids = new ArrayList<Long>(spaceIds.size());
    for (String string : spaceIds) {
      ids.add(Long.valueOf(Long.parseLong(string)));
    }
    Long reportCategoryId = Long.parseLong(toCategroryId);
    ReportCategory ca = reportCategoryManager.getReportCategory(reportCategoryId);
    if (ca == null) {
      return Result.fail(ResourceUtil.getString("report.category.lose"));
    }
    // Caches category names so each distinct source category is fetched once. For example, moving
    // two records from category 5 to 9 starts with {9: name}, adds 5 on the first record and
    // reuses it on the second.
    Map<Long, String> caMap = new HashMap<Long, String>();
    caMap.put(reportCategoryId, ca.getName());
    List<ReportRecord> cs = reportCategoryManager.findReportRecord(ids);
    for (ReportRecord record : cs) {
      if (!caMap.containsKey(record.getReportCategoryId())) {
        ReportCategory rc = reportCategoryManager.getReportCategory(record.getReportCategoryId());
        if (rc != null) {
          caMap.put(record.getReportCategoryId(), rc.getName());
        } else {
          // A source category that no longer exists is logged with an empty name instead of
          // stopping the move.
          caMap.put(record.getReportCategoryId(), "");
        }
      }
      // Logged before the reassignment below, while the record still carries its old category id.
      appLogManager.insertLog(AppContext.getCurrentUser(), 6632, new String[] { AppContext.currentUserName(),
          record.getRecordSubject(), caMap.get(record.getReportCategoryId()), caMap.get(reportCategoryId) });
      record.setReportCategoryId(reportCategoryId);
    }
    reportCategoryManager.updateReportRecord(cs);
    return Result.ok();
  }

  @Override
  public Result addSpace(String spaceIdString, String toCategroryId, String platform) throws BusinessException {
    Long spaceId = Long.parseLong(spaceIdString);
    Long categroryId = Long.parseLong(toCategroryId);
    PortalSpaceFix space = portalApi.getSpaceFix(spaceId);
    List<PortalSpaceSecurity> securities = portalApi.selectSecurityBySpaceId(spaceId);
    ReportRecord record = new ReportRecord();
    record.setId(space.getId());

    StringBuilder authString = new StringBuilder();
    // Fills authString in the same pass that builds the auth rows.
    List<ReportRecordAuth> auths = getAuthList(securities, record, authString);
    if (CollectionUtils.isNotEmpty(auths)) {
      reportCategoryManager.saveReportRecordAuth(auths);
    }

    record.setPlatform(ReportCategoryConstants.RecordPlatform.valueOf(platform).key);
    record.setRecordSubject(space.getSpacename());
    record.setOrgAccountId(space.getAccountId());
    record.setAuth(authString.toString());
    record.setCreateDate(new Date());
    record.setRecordModule(ReportCategoryConstants.RecordModule.ReportSpace.key);
    record.setUseFlag(space.getState());
    record.setRelatedId(space.getId());
    record.setCreateMember(AppContext.currentUserId());
    record.setReportCategoryId(categroryId);
    // Only PC records get recordType 1, so a newly added PC space starts without a menu until
    // setMenu enables it; other platforms leave recordType unset.
    if (ReportCategoryConstants.RecordPlatform.PC.name().equals(platform)) {
      record.setRecordType(1);
    }
    reportCategoryManager.saveReportRecord(record);
    appLogManager.insertLog(AppContext.getCurrentUser(), 6628, new String[] { AppContext.currentUserName(),
        record.getRecordSubject() });
    return Result.ok();
  }

  @ListenEvent(event = UpdateSpaceEvent.class)
  public void onUpdateSpaceEvent(UpdateSpaceEvent updateSpaceEvent) {
    try {
      PortalSpaceFix spaceFix = updateSpaceEvent.getSpaceFix();
      List<PortalSpaceSecurity> securities = updateSpaceEvent.getSpaceSecurities();
      ReportRecord record = reportCategoryManager.getReportRecord(spaceFix.getId());
      if (record == null) {
        return;
      }
      // changeOwner puts the record id here before updating the space; when it matches, the log
      // entry at the end is skipped because changeOwner writes its own.
      Long changeSpaceOwnerId = (Long) AppContext.getThreadContext("changeSpaceOwner");
      boolean changeOwer = false;
      if (changeSpaceOwnerId != null && spaceFix.getId().equals(changeSpaceOwnerId)) {
        changeOwer = true;
      }
      // Captured before setUseFlag overwrites it, so a switch from enabled to disabled can still
      // be detected.
      int oldUseFlag = record.getUseFlag();
      Integer recordType = record.getRecordType();
      // All old auth rows are deleted before the rebuild, so the stored rows and the auth string
      // match the event's security list exactly.
      reportCategoryManager.deleteReportRecordAuthByRecordId(Lists.newArrayList(spaceFix.getId()));
      StringBuilder authString = new StringBuilder();
      List<ReportRecordAuth> auths = getAuthList(securities, record, authString);
      if (CollectionUtils.isNotEmpty(auths)) {
        reportCategoryManager.saveReportRecordAuth(auths);
      }
      record.setRecordSubject(spaceFix.getSpacename());
      record.setAuth(authString.toString());
      record.setUseFlag(spaceFix.getState());
      record.setUpdateDate(spaceFix.getUpdateTime());

      if (ReportCategoryConstants.RecordUseFlag.Disable.key == spaceFix.getState() && ReportCategoryConstants.RecordPlatform.PC.key == record.getPlatform()
          && ReportCategoryConstants.RecordUseFlag.Enable.key == oldUseFlag && recordType != null && recordType == 0) {
        // 隐藏
        removeSpaceMenu(spaceFix.getId());
        // A disabled space is marked hidden, so enabling it again does not bring its menu back;
        // setMenu must be called again.
        record.setRecordType(1);
      } else if (ReportCategoryConstants.RecordUseFlag.Enable.key == spaceFix.getState() && ReportCategoryConstants.RecordPlatform.PC.key == record.getPlatform()
          && record.getRecordType() != null && record.getRecordType() == 0) {
        // An enabled space that already has a menu gets it rewritten in place, refreshing its name
        // and auth without changing its order.
        updateSpaceMenu(record, false);
      }
      reportCategoryManager.updateReportRecord(record);
      if (!changeOwer) {
        appLogManager.insertLog(AppContext.getCurrentUser(), 6629, new String[] { AppContext.currentUserName(),
            record.getRecordSubject() });
      }
    } catch (Exception e) {
      LOG.error("报表分类监听空间更新失败！", e);
    }
  }

  @Override
  public Result removeSpace(List<String> spaceIds) throws BusinessException {
    if (CollectionUtils.isNotEmpty(spaceIds)) {
      List<Long> ids = CommonTools.parseStrArr2Ids(spaceIds.toArray(new String[spaceIds.size()]));
      List<ReportRecord> rcs = reportCategoryManager.findReportRecord(ids);
      StringBuilder names = new StringBuilder();
      for (ReportRecord record : rcs) {
        // Each subject gets a leading separator, and substring(1) drops the first one: subjects A
        // and B give "、A、B", which is logged as "A、B".
        names.append("、").append(record.getRecordSubject());
      }
      portalApi.deleteSpaceByIds(spaceIds, "", "");
      appLogManager.insertLog(AppContext.getCurrentUser(), 6630, new String[] { AppContext.currentUserName(),
          names.length() > 0 ? names.substring(1) : "" });
      try {
        // The role and menu are deleted for every id, whether or not it had a menu. The first
        // BusinessException ends the loop, leaving earlier ids already cleaned up.
        for (Long spaceId : ids) {
          privilegeManager.deleteByRole(spaceId);
          privilegeMenuManager.deleteMenu(new Long[] { spaceId });
        }
      } catch (BusinessException e) {
        LOG.error("删除菜单出错", e);
        throw e;
      }
    }
    return Result.ok();
  }

  @ListenEvent(event = DeleteSpaceEvent.class)
  public void onDeleteSpaceEvent(DeleteSpaceEvent deleteSpaceEvent) {
    try {
      PortalSpaceFix spaceFix = deleteSpaceEvent.getSpaceFix();
      ReportRecord record = reportCategoryManager.getReportRecord(spaceFix.getId());
      if (record == null) {
        return;
      }

      if (ReportCategoryConstants.RecordUseFlag.Enable.key == record.getUseFlag()
          && ReportCategoryConstants.RecordPlatform.PC.key == record.getPlatform() && record.getRecordType() != null && record.getRecordType() == 0) {
        removeSpaceMenu(spaceFix.getId());
      }
      reportCategoryManager.deleteReportRecordAndAuth(Lists.newArrayList(spaceFix.getId()));
    } catch (Exception e) {
      LOG.error("报表分类监听空间删除失败！", e);
    }
  }

  @Override
  public Result changeOwner(List<String> spaceIds, Map<String, String> toUserInfo) throws BusinessException {
    List<Long> ids = new ArrayList<Long>(spaceIds.size());
    for (String string : spaceIds) {
      ids.add(Long.valueOf(Long.parseLong(string)));
    }
    // toUserInfo must hold "memberId" and "accountId" as decimal strings, or Long.parseLong
    // throws.
    Long createMember = Long.parseLong(toUserInfo.get("memberId"));
    Long accountId = Long.parseLong(toUserInfo.get("accountId"));
    // The space's account is moved only when the target account differs from the caller's login
    // account.
    boolean isOtherAccount = !accountId.equals(AppContext.getCurrentUser().getLoginAccount());
    User user = AppContext.getCurrentUser();
    boolean isAdministrator = user.isAdministrator();
    boolean isGroupAdmin = user.isGroupAdmin();
    boolean isHRAdmin = orgManager.isHRAdmin();
    boolean isDepartmentAdmin = orgManager.isDepartmentAdmin();
    // Group, unit, HR and department admins may re-own any space; anyone else must be the creator
    // of every record in the list.
    boolean isNeedAuth = !isGroupAdmin && !isAdministrator && !isHRAdmin && !isDepartmentAdmin;
    List<ReportRecord> cs = reportCategoryManager.findReportRecord(ids);
    for (ReportRecord reportRecord : cs) {
      if (isNeedAuth && !reportRecord.getCreateMember().equals(AppContext.currentUserId())) {
        throw new BusinessException(String.format("你没有空间《%s》的修改权限！", reportRecord.getRecordSubject()));
      }
      // Set before updateSpace so that onUpdateSpaceEvent, if run for this space on this thread,
      // skips its own log entry.
      AppContext.putThreadContext("changeSpaceOwner", reportRecord.getId());
      // 更新空间
      PortalSpaceFix space = portalApi.getSpaceFix(reportRecord.getRelatedId());
      if (space == null) {
        throw new BusinessException(String.format("空间《%s》不存在！", reportRecord.getRecordSubject()));
      }
      if (isOtherAccount) {
        space.setAccountId(accountId);
      }
      space.setEntityId(createMember);
      portalApi.updateSpace(space);

      // 更新门户权限信息
      List<PortalSpaceSecurity> sscs = portalApi.selectSecurityBySpaceId(reportRecord.getRelatedId());
      portalApi.deleteSecurityBySpaceId(reportRecord.getRelatedId());
      List<PortalSpaceSecurity> newsscs = new ArrayList<PortalSpaceSecurity>(sscs.size());
      for (PortalSpaceSecurity portalSpaceSecurity : sscs) {
        try {
          PortalSpaceSecurity newps = (PortalSpaceSecurity) portalSpaceSecurity.clone();
          newps.setNewId();
          if (portalSpaceSecurity.getSecurityType() == 1) {
            newps.setEntityId(createMember);
          }
          newsscs.add(newps);
        } catch (CloneNotSupportedException e) {
          // A row that cannot be cloned is logged and left out of the saved set.
          LOG.error("", e);
        }
      }
      portalApi.transSaveSpaceSecurity(newsscs);
      appLogManager.insertLog(AppContext.getCurrentUser(), 6631, new String[] { AppContext.currentUserName(),
          reportRecord.getRecordSubject(), OrgHelper.showMemberName(createMember) });
    }
    reportCategoryManager.changeReportRecordOwner(ids, accountId, createMember);
    return Result.ok();
  }

  @Override
  public Result setMenu(String sspaceId, boolean enable) throws BusinessException {
    if (StringUtils.isNotEmpty(sspaceId)) {
      Long spaceId = Long.parseLong(sspaceId);
      List<ReportRecord> records = reportCategoryManager.findReportRecord(Lists.newArrayList(spaceId));
      if (CollectionUtils.isEmpty(records) || records.size() > 1) {
        return Result.fail("你没有权限");
      }
      ReportRecord record = records.get(0);
      if (!record.getCreateMember().equals(AppContext.currentUserId())) {
        return Result.fail("你没有权限");
      }
      if (enable && ReportCategoryConstants.RecordUseFlag.Enable.key == record.getUseFlag()
          && ReportCategoryConstants.RecordPlatform.PC.key == record.getPlatform()) {
        // 开启
        record.setRecordType(0);
        // recordType 0 is saved before the menu is built, so the reorder query in updateSpaceMenu
        // can already find this record.
        reportCategoryManager.updateReportRecord(Lists.newArrayList(record));
        updateSpaceMenu(record, true);
      } else if (!enable && ReportCategoryConstants.RecordPlatform.PC.key == record.getPlatform()) {
        // 隐藏
        record.setRecordType(1);
        reportCategoryManager.updateReportRecord(Lists.newArrayList(record));
        // Hiding works whatever the use flag is, and the role and menu are removed for the
        // record's id.
        removeSpaceMenu(record.getId());
      }
    }
    return Result.ok();
  }

  /**
   * Manager-type entries are skipped by comparing the enum ordinal. Every other entry becomes an
   * auth row with its entity type's ordinal and adds "TYPE|id," to authString, trailing comma
   * included. A null or empty list returns an immutable empty list and leaves authString
   * untouched. An entity type that is not an ORGENT_TYPE name makes valueOf throw.
   */
  private List<ReportRecordAuth> getAuthList(List<PortalSpaceSecurity> securities, ReportRecord record, StringBuilder authString) {
    if (CollectionUtils.isNotEmpty(securities)) {
      List<ReportRecordAuth> auths = new ArrayList<ReportRecordAuth>(securities.size());
      for (PortalSpaceSecurity portalSpaceSecurity : securities) {
        if (Constants.SecurityType.manager.ordinal() == portalSpaceSecurity.getSecurityType()) {
          continue;
        }
        ReportRecordAuth auth = new ReportRecordAuth();
        auth.setIdIfNew();
        auth.setRecordId(record.getId());
        auth.setAuthId(portalSpaceSecurity.getEntityId());
        OrgConstants.ORGENT_TYPE otype = OrgConstants.ORGENT_TYPE.valueOf(portalSpaceSecurity.getEntityType());
        auth.setAuthType(otype.ordinal());
        auths.add(auth);
        authString.append(otype.name()).append("|").append(portalSpaceSecurity.getEntityId()).append(",");
      }
      return auths;
    }
    return Collections.emptyList();
  }

  /**
   * The role and the menu share the space id. A BusinessException is logged and rethrown so
   * callers stop.
   */
  private void removeSpaceMenu(Long spaceId) throws BusinessException {
    try {
      privilegeManager.deleteByRole(spaceId);
      privilegeMenuManager.deleteMenu(new Long[] { spaceId });
    } catch (BusinessException e) {
      LOG.error("删除菜单出错", e);
      throw e;
    }
  }

  /**
   * Pads the sort position to three digits: 3 becomes "003", giving path "550003". Values above
   * 999 print with more digits.
   */
  private static final DecimalFormat pathFormat = new DecimalFormat("000");

  /**
   * With updateOrder false, the existing menu is loaded and rewritten, keeping its stored sort id
   * and path; if no menu is found, menu.setId throws a NullPointerException, which is not caught
   * here. With updateOrder true, every enabled PC report space of recordType 0 is re-sorted, and a
   * menu is created only for this record.
   */
  private void updateSpaceMenu(ReportRecord record, boolean updateOrder) throws BusinessException {
    try {
      if (!updateOrder) {
        PrivMenuBO menu = privilegeManager.findMenuById(record.getId());
        menu.setId(record.getId());
        menu.setName(record.getRecordSubject());
        menu.setParentId(-7928573621098731211L);
        menu.setUrl("/vreport/vReport.do?method=showReport&id=" + record.getId());
        menu.setExt2("2");
        menu.setType(PrivMenuTypeEnums.reportSpaceMenu.getKey());
        menu.setTarget("mainfrm");
        menu.setIcon("Reportportal");
        menu.setCreatedate(new java.util.Date());
        menu.setUpdatedate(new java.util.Date());

        V3xOrgRole role = new V3xOrgRole();
        role.setId(record.getId());
        role.setName(OrgConstants.ROLE_BOND.REPORTSPACE.name() + "_" + record.getId());
        role.setCode(record.getId().toString());
        role.setCreateTime(DateUtil.currentTimestamp());
        role.setBond(OrgConstants.ROLE_BOND.REPORTSPACE.ordinal());
        role.setEnabled(true);
        // The role is rebuilt with the record's id as its id and code. The record's auth string is
        // passed as the access list for the menu.
        privilegeManager.insertMenus(Lists.newArrayList(menu), role, record.getAuth(), true);
      } else {
        // 查询其他的报表门户 更新排序，然后新建当前项
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("modules", Lists.newArrayList(ReportCategoryConstants.RecordModule.ReportSpace.key));
        params.put("recordType", 0);
        params.put("platforms", Lists.newArrayList(ReportCategoryConstants.RecordPlatform.PC.key));
        params.put("useFlag", ReportCategoryConstants.RecordUseFlag.Enable.key);

        // If the query returns nothing, the method returns without creating any menu.
        List<ReportRecord> ordersSpace = reportCategoryManager.findReportRecord(params);
        if (CollectionUtils.isEmpty(ordersSpace)) {
          return;
        }
        Map<Long, ReportRecord> maps = Maps.newHashMap();
        for (ReportRecord reportRecord : ordersSpace) {
          maps.put(reportRecord.getId(), reportRecord);
        }
        // Keyed by id, so this record's object replaces any copy the query returned, and it is
        // included even if the query missed it.
        maps.put(record.getId(), record);
        ordersSpace = new ArrayList<ReportRecord>(maps.values());
        Collections.sort(ordersSpace, new Comparator<ReportRecord>() {
          @Override
          public int compare(ReportRecord o1, ReportRecord o2) {
            // The difference is computed as a long and mapped to -1, 0 or 1, so newer createDate
            // values sort first.
            Long sub = o1.getCreateDate().getTime() - o2.getCreateDate().getTime();
            if (sub.equals(0L)) {
              return 0;
            } else if (sub > 0) {
              return -1;
            }
            return 1;
          }
        });

        List<Map<String, Object>> batchOrder = Lists.newArrayList();
        int size = ordersSpace.size();
        // The position i sets sortid 2+i and path "550" + format(3+i). For three records created
        // at t1<t2<t3 with this record at t2, the order is t3, t2, t1. This record gets sortid 3
        // and path "550004", t3 gets 2 and "550003", and t1 gets 4 and "550005".
        for (int i = 0; i < size; i++) {
          ReportRecord thisrecord = ordersSpace.get(i);

          if (record.getId().equals(thisrecord.getId())) {

            PrivMenuBO menu = new PrivMenuBO();
            menu.setId(thisrecord.getId());
            menu.setName(thisrecord.getRecordSubject());
            menu.setParentId(-7928573621098731211L);
            menu.setUrl("/vreport/vReport.do?method=showReport&id=" + thisrecord.getId());
            menu.setExt2("2");
            menu.setSortid(2 + i);
            menu.setIcon("Reportportal");
            menu.setPath("550" + pathFormat.format(3 + (long) i));
            menu.setType(PrivMenuTypeEnums.reportSpaceMenu.getKey());
            menu.setTarget("mainfrm");
            menu.setCreatedate(new java.util.Date());
            menu.setUpdatedate(new java.util.Date());

            V3xOrgRole role = new V3xOrgRole();
            role.setId(thisrecord.getId());
            role.setName(OrgConstants.ROLE_BOND.REPORTSPACE.name() + "_" + thisrecord.getId());
            role.setCode(thisrecord.getId().toString());
            role.setCreateTime(DateUtil.currentTimestamp());
            role.setBond(OrgConstants.ROLE_BOND.REPORTSPACE.ordinal());
            role.setEnabled(true);
            privilegeManager.insertMenus(Lists.newArrayList(menu), role, thisrecord.getAuth(), true);

          } else {
            Map<String, Object> map = Maps.newHashMap();
            map.put("id", thisrecord.getId());
            map.put("sortid", 2 + i);
            map.put("path", "550" + pathFormat.format(3 + (long) i));
            batchOrder.add(map);
          }
        }

        // The other menus are reordered on a separate thread, so this method returns before that
        // finishes; a failure there is only logged and never reaches the caller.
        new Thread() {
          public void run() {
            try {
              privilegeMenuManager.updateMenuBatch(batchOrder);
            } catch (BusinessException e) {
              LOG.error("更新菜单排序错误！", e);
            }
          }
        }.start();
      }
    } catch (BusinessException e) {
      LOG.error("创建菜单出错", e);
      throw e;
    }
  }

}
