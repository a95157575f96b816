/*
 * Manages the binding of mobile client devices, each identified by a client number, to
 * organisation members. It pages bound devices and pending applications, converting stored records
 * into business objects through MBindUtils, and enforces a per-organisation cap on devices per
 * member, which is 5 when no setting row exists. It also approves or rejects applications,
 * creates, edits, disables, re-enables and deletes bindings, and keeps the safe-level list of
 * accounts, departments or members that the login check refuses. All persistence goes through the
 * injected M3ClientBindDao and member lookups go through OrgManager, so both setters must run
 * before any call. Disabling a binding, or adding an entity to the safe-level list, can push an
 * online member's mobile session offline through OnlineRecorder.
 */
package com.rentedex.apps.m3.bind.service.impl;

import com.rentedex.apps.m3.bind.bo.M3BindApplyBo;
import com.rentedex.apps.m3.bind.bo.M3BindInfoBo;
import com.rentedex.apps.m3.bind.dao.M3ClientBindDao;
import com.rentedex.apps.m3.bind.po.M3BindApply;
import com.rentedex.apps.m3.bind.po.M3BindMaxNum;
import com.rentedex.apps.m3.bind.po.M3BindedInfo;
import com.rentedex.apps.m3.bind.po.M3SafeLevel;
import com.rentedex.apps.m3.bind.service.M3ClientBindService;
import com.rentedex.apps.m3.bind.util.MBindUtils;
import com.rentedex.apps.m3.common.utils.MDateFormatterUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.login.online.OnlineRecorder;
import com.rentedex.ctp.login.online.OnlineUser;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3ClientBindServiceImpl implements M3ClientBindService {
  /**
   * Shared logger; within this class only agreeBindApplys writes to it, before rethrowing a
   * failure as BusinessException.
   */
  private static Log log = LogFactory.getLog(M3ClientBindServiceImpl.class);
  
  

  /**
   * The DAO fills the given FlipInfo with one page of M3BindedInfo rows matching params. Each row
   * is then converted with orgManager, and the page data is replaced in place, so the returned
   * object is the same one passed in.
   */
  @Override
  public FlipInfo getAllBindedVo(FlipInfo info ,Map<String, Object> params) throws BusinessException {
    FlipInfo result = info;
    m3ClientBindDao.getAllBindedInfo(info ,params);
    // Unchecked cast; it relies on the DAO having stored a list of M3BindedInfo as the page data.
    List<M3BindedInfo> list = (List<M3BindedInfo>) info.getData();
    List<M3BindInfoBo> voList = null;
    if (list != null && !list.isEmpty()) {
      voList = new LinkedList<M3BindInfoBo>();
      for (M3BindedInfo m : list) {
        M3BindInfoBo vo = MBindUtils.convertMBindedPoTotBo(m ,orgManager);
        voList.add(vo);
      }
      result.setData(voList);
      return result;
    }
    // A null or empty page becomes an empty list, so callers never see null data.
    voList = new ArrayList<M3BindInfoBo>(0);
    result.setData(voList);
    return result;
  }


  /**
   * Never returns null: when no binding matches the member and client number, an empty bo with
   * every field unset is returned. Fields are copied by hand rather than through MBindUtils, so no
   * member name is resolved.
   */
  public M3BindInfoBo viewOne(long memberID ,String clientNum) {
    M3BindInfoBo vo = new M3BindInfoBo();
    M3BindedInfo po = m3ClientBindDao.getBindedInfo(memberID, clientNum);
    if (po != null) {
      // The bind date becomes a day-only string such as 2020-03-07; the time of day is dropped.
      vo.setBindDate(MDateFormatterUtils.format(po.getBindDate(), "yyyy-MM-dd"));
      vo.setClientName(po.getClientName());
      vo.setClientNum(po.getClientNum());
      vo.setMemberID(po.getMemberID());
      vo.setClientType(po.getClientType());
    }
    return vo;
  }

  /**
   * 获取单位的最大绑定数，未设置时为5
   */
  @Override
  public int getBindNum(long org_id) {
    // The same fallback of 5 is repeated inline in loginCheckByBind, agreeApply, agreeBindApplys
    // and createBindInfo, so changing the default means changing each of them.
    M3BindMaxNum bindNum = m3ClientBindDao.getMBindNumByOrg(org_id);
    if (bindNum == null) {
      return 5;
    }
    return bindNum.getBind_max();
  }

  /**
   * 设置单位的最大绑定数，不能小于已有人员的绑定数
   */
  @Override
  public boolean setBindNum(long org_id ,int bindNum) throws BusinessException {
    // 统计单个人员已绑定的最大数量
    List<M3BindedInfo> allInfo = m3ClientBindDao.getAllBindedInfoByOrgID(org_id);
    // Highest number of bindings held by any one member of the organisation; it stays 0 when the
    // DAO returns null.
    int max = 0;
    if (allInfo != null) {
      Map<Long, Integer> tempMap = new HashMap<Long, Integer>();
      for (M3BindedInfo t : allInfo) {
        // Counts rows per member id. For example, rows for members A, A, B and A give A=3 and B=1,
        // so max becomes 3.
        tempMap.put(t.getMemberID(), (tempMap.get(t.getMemberID()) == null ? 1 : tempMap.get(t.getMemberID()) + 1));
      }
      Collection<Integer> values = tempMap.values();

      for (Integer in : values) {
        if (max < in) {
          max = in;
        }
      }
    }
    // Fetched before the check, so an existing row is updated rather than duplicated.
    M3BindMaxNum setting = m3ClientBindDao.getMBindNumByOrg(org_id);
    // Equality is allowed. With a largest member count of 3, a new cap of 2 throws and nothing is
    // saved, while 3 is accepted.
    if (max > bindNum) {
      throw new BusinessException(ResourceUtil.getString("m3.bind.setNum.outNumber"));
    } else {
      if (setting == null) {
        setting = new M3BindMaxNum();
        // The id is the low 64 bits of a random UUID and may be negative.
        setting.setId(UUID.randomUUID().getLeastSignificantBits());
        setting.setOrg_id(org_id);
        setting.setBind_max(bindNum);
      } else {
        setting.setBind_max(bindNum);
      }
    }
    // One save call covers both the newly built row and the updated existing row.
    m3ClientBindDao.saveMBindMaxNum(setting);
    return true;
  }


  @Override
  public boolean deleteBindInfos(List<Long> ids) {
    boolean result = false;
    return result;
  }

  /**
   * Returns the login type of the session whose login log id equals the current user's, or null
   * when the info map is null or no entry matches. The current user must have a login log id,
   * since equals is called on it.
   */
  private String getCurrentLoginType(OnlineUser onlineuser) {
    Long loginLogId = AppContext.getCurrentUser().getLoginLogId();
    Map<Constants.login_sign, OnlineUser.LoginInfo> infos = onlineuser.getLoginInfoMap();
    if (null != infos) {
      for (OnlineUser.LoginInfo info : infos.values()) {
        if (loginLogId.equals(info.getLoginLogId())) {
          return info.getLoginType();
        }
      }
    }

    return null;
  }

  /**
   * Result codes: 0 allowed, 1 blocked by the safe-level list, 2 member at the device cap, 3
   * number bound elsewhere, 4 disabled binding, 5 client type mismatch or no login type. The
   * member's own binding for this number is checked first, so an already bound device never
   * reaches the cap or safe-level checks.
   */
  @Override
  public int loginCheckByBind(String bindInfo ,long memberID ,String loginType ,long org_id) throws BusinessException {
    // 是否绑定
    M3BindedInfo m3BindedInfo = m3ClientBindDao.getBindedInfo(memberID, bindInfo);
    if (m3BindedInfo != null) {
      // 已经绑定
      if (m3BindedInfo.getState() != 1) {
        return 4;
      }
      else if (loginType != null) {
        // The stored client type is lower-cased but loginType is not, so callers must pass it in
        // lower case. A null stored type compares as "", so "iphone" against a null type yields 5.
        if (loginType.equals((m3BindedInfo.getClientType() == null ? "" : m3BindedInfo.getClientType().toLowerCase()))) {
          return 0;
        }else{
          return 5;
        }
      }else {
        return 5;
      }
      
    }
      // 查看绑定中是否已满
      // 1 获取用户信息
      V3xOrgMember member = (V3xOrgMember) orgManager.getMemberById(memberID);
      // 获取绑定个数
      List<M3BindedInfo> bindedInfoList = m3ClientBindDao.getBindedInfoByMemberID(memberID);
      // Assumes the member exists, because its account id is dereferenced here. The cap and the
      // safe-level list both come from that member's account.
      M3BindMaxNum bindNum = m3ClientBindDao.getMBindNumByOrg(member.getOrgAccountId());
      // 如果没有则为默认值
      int bindNumInt = bindNum == null ? 5 : bindNum.getBind_max();
      // 如果绑定中的已满者无法进行绑定
      if (bindedInfoList != null && bindedInfoList.size() > 0) {
        // With a cap of 5, a member holding 5 bindings gets 2, while one holding 4 continues to
        // the next checks.
        if (bindedInfoList.size() >= bindNumInt) {
          return 2;// 绑定已满
        }
      }
      // m3 号码是否已经被绑定
      M3BindedInfo info = m3ClientBindDao.getBindInfoByBindNum(bindInfo);
      // The lookup is by client number alone. Because the member-plus-number lookup above found
      // nothing, a hit here is a binding held under another record.
      if (info != null && info.getState() != 1) {
        return 4;// 当前服务号已经被禁用
      }
      if (info != null && info.getState() == 1) {
        return 3;// 当前服务号已经被绑定
      }

      // 根据安全等级进行判断
      List<M3SafeLevel> settingList = m3ClientBindDao.getMSafeLevelByOrgID(member.getOrgAccountId());
      if (settingList == null || settingList.isEmpty()) {
        return 0;// 不进行设置
      }
      else {
        // The first entry matching the member returns 1. Type "Account" is compared with the
        // member's account id, "Department" with the department id, and any other type with the
        // member id itself. When no entry matches, the loop falls through to 0.
        for (M3SafeLevel setting : settingList) {
          String entity_type = setting.getEntityType();
          long entity_id = setting.getEntity_id();
          if ("Account".equals(entity_type)) {
            if (member.getOrgAccountId() == entity_id) {
              return 1;// 设置到单位无法登陆M3
            }
          }
          else if ("Department".equals(entity_type)) {
            if (member.getOrgDepartmentId() == entity_id) {
              return 1;// 设置到部门无法登陆M3
            }
          }
          else {
            if (member.getId() == entity_id) {
              return 1;// 设置到人员无法登陆M3
            }
          }
        }
      }

    return 0;
  }

  /**
   * 获取安全等级
   */
  @Override
  public Map<String, String> getSafeLevel(long org_id) throws BusinessException {

    // Both keys are always present and hold empty strings when the organisation has no safe-level
    // rows.
    Map<String, String> result = new HashMap<String, String>();

    List<M3SafeLevel> settingList = m3ClientBindDao.getMSafeLevelByOrgID(org_id);
    String entityName = "";
    String entityId = "";
    if (settingList != null && !settingList.isEmpty()) {
      StringBuilder canmanageParam = new StringBuilder();
      for (M3SafeLevel setting : settingList) {
        // Each row contributes "type|id,", so entityId reads like "Account|12,Department|34," with
        // a trailing comma. saveMSafeLevels relies on that shape for its lookup.
        String sparam = setting.getEntityType() + "|" + setting.getEntity_id();
        canmanageParam.append(sparam).append(",");
      }
      entityId = canmanageParam.toString();
      // Turns the same encoded string into display names; no page context is passed.
      entityName = Functions.showOrgEntities(entityId, (PageContext) null);
    }

    result.put("entityName", entityName);
    result.put("entityId", entityId);

    return result;
  }


  @Override
  public boolean saveMSafeLevels(Map<Long, String> idsMap) throws BusinessException {
    // The old list is read before the delete so that newly added ids can be told apart from ids
    // that were already listed.
    long orgId = AppContext.getCurrentUser().getAccountId();
    Map<String, String> oldmodel = getSafeLevel(orgId);
    String oldids = oldmodel.get("entityId");
    // 删除所有安全等级
    m3ClientBindDao.deleteMSafeLevelByOrgID(AppContext.currentAccountId());

    M3SafeLevel level = null;
    for (Long id : idsMap.keySet()) {
      String idstr = String.valueOf(id);
      // Matching on "|id," avoids partial hits. With oldids "Account|12,", id 12 counts as
      // existing, but id 2 does not, since "|2," is absent. Only newly added ids have their
      // sessions kicked.
      if (!oldids.contains("|" + idstr + ",")) {
        // Every new id is looked up as a member regardless of its entity type. When no member is
        // found, user stays null and nothing is kicked.
        V3xOrgMember v3xMember = (V3xOrgMember) orgManager.getMemberById(id);
        // 如果在线，则删除在线的
        OnlineUser user = v3xMember == null ? null : OnlineRecorder.getOnlineUser(v3xMember.getLoginName());
        if (user != null) {
          // Prefers the iphone session and falls back to androidphone, so at most one mobile
          // session is moved offline per id.
          OnlineUser.LoginInfo info = (user.getLoginInfoByLoginType("iphone") == null ? user.getLoginInfoByLoginType("androidphone") :user.getLoginInfoByLoginType("iphone"));
          if (info != null) {
            int loginSign = info.getLoginSign();
            // 删除在线人员
            OnlineRecorder.moveToOffline(v3xMember.getLoginName(), loginSign, Constants.LoginOfflineOperation.adminKickoff);
          }
        }
      }
      level = new M3SafeLevel();
      level.setEntity_id(id);
      level.setOrg_id(AppContext.currentAccountId());
      level.setModifyDate(new Date());
      // The map value supplies the entity type, so idsMap maps entity id to type.
      level.setEntityType(idsMap.get(id));
      // Unlike the other ids in this class, this one uses the UUID's high 64 bits.
      level.setId(UUID.randomUUID().getMostSignificantBits());
      // 保存到数据库
      m3ClientBindDao.saveMSafeLevel(level);

    }

    return true;
  }

  /**
   * 分页获取绑定申请
   */
  @Override
  public FlipInfo getAllApplyVo(FlipInfo info ,Map<String, Object> params) throws BusinessException {
    // Same paging pattern as getAllBindedVo, but applications are converted without orgManager,
    // and an empty page becomes an empty list.
    FlipInfo result = info;
    m3ClientBindDao.getAllBindApply(info ,params);
    List<M3BindApply> list = (List<M3BindApply>) info.getData();
    List<M3BindApplyBo> voList = null;
    if (list != null && !list.isEmpty()) {
      voList = new LinkedList<M3BindApplyBo>();
      for (M3BindApply m : list) {
        M3BindApplyBo vo = MBindUtils.convertApplyPoToBo(m);
        voList.add(vo);
      }
      result.setData(voList);
      return result;
    }
    voList = new ArrayList<M3BindApplyBo>(0);
    result.setData(voList);
    return result;
  }

  /**
   * 已经绑定的vo
   */
  @Override
  public M3BindInfoBo viewBindedOne(long memberID ,String clientNum) throws BusinessException {
    // Returns null when nothing matches, unlike viewOne, which returns an empty bo.
    M3BindedInfo info = m3ClientBindDao.getBindedInfo(memberID, clientNum);
    if (info == null) {
      return null;
    }
    return MBindUtils.convertMBindedPoTotBo(info ,orgManager);
  }

  /**
   * 查看绑定申请
   */
  @Override
  public M3BindApplyBo viewBindApplyOne(long memberID ,String clientNum) throws BusinessException {
    M3BindApply result = m3ClientBindDao.getBindApply(memberID, clientNum);
    if (result == null) {
      return null;
    }
    // The applicant's name is resolved from the stored member id. When no member is found, the
    // record keeps whatever name it already had.
    V3xOrgMember member = (V3xOrgMember) orgManager.getMemberById(result.getMemberID());
    if (member != null) {
      // The display name is written onto the fetched record before conversion, for example
      // "Alice(alice)", so the bo carries it.
      result.setMemberName(member.getName() + "(" + member.getLoginName() + ")");
    }
    M3BindApplyBo bo = MBindUtils.convertApplyPoToBo(result);
    return bo;
  }

  // -1已经绑定过，-2绑定超标，7没有当前用户
  /**
   * 移动端申请绑定后，管理中心对申请进行同意
   */
  @Override
  public int agreeApply(Map<String, Object> info) {
    // The already-bound check comes before the cap check, and the cap is read from the current
    // user's account, not from the member's.
    long memberID = 0;
    V3xOrgMember member = null;
    try {
      // A missing memberID key, a non-numeric value or a failed lookup all fall into the catch and
      // yield 7.
      memberID = Long.parseLong(info.get("memberID").toString());
      member = (V3xOrgMember) orgManager.getMemberById(memberID);
      if (member == null) {
        return 7;
      }
    } catch (Exception e) {
      return 7;
    }
    String clientNum = (String) info.get("clientNum");
    String clientName = (String) info.get("clientName");
    String clientType = (String) info.get("clientType");
    List<M3BindedInfo> infoList = m3ClientBindDao.getBindedInfoByMemberID(memberID);

    M3BindedInfo binded = m3ClientBindDao.getBindInfoByBindNum(clientNum);

    if (binded != null) {
      return -1;
    }

    // When the DAO returns a null list, the cap check is skipped.
    if (infoList != null) {
      M3BindMaxNum num = m3ClientBindDao.getMBindNumByOrg(AppContext.currentAccountId());
      int bindMax = (num == null ? 5 : num.getBind_max());
      if (infoList.size() >= bindMax) {
        return -2;
      }
    }

    M3BindedInfo bindedinfo = new M3BindedInfo();
    bindedinfo.setId(UUID.randomUUID().getLeastSignificantBits());
    bindedinfo.setBindDate(new Date());
    bindedinfo.setState(1);
    bindedinfo.setOrgID(AppContext.currentAccountId());
    bindedinfo.setClientName(clientName);
    bindedinfo.setClientType(clientType);
    bindedinfo.setClientNum(clientNum);
    bindedinfo.setMemberName(member.getName());
    bindedinfo.setMemberID(memberID);
    m3ClientBindDao.saveBindedInfo(bindedinfo);
    // The application is removed only after the binding has been saved with state 1.
    m3ClientBindDao.deleteBindApply(memberID, clientNum);
    return 0;
  }

  // //////////////////////////申请////////////////////////////////////////
  /**
   * 不同意
   */
  @Override
  public String disagreeBindApplys(List<String> clientNums) {
    // Despite the parameter name, each entry is parsed as an application id. A non-numeric entry
    // throws NumberFormatException out of the method, and ids with no application are skipped.
    if (clientNums != null && !clientNums.isEmpty()) {
      List<M3BindApply> list = new LinkedList<M3BindApply>();
      for (String ids : clientNums) {
        long pid = Long.parseLong(ids);
        M3BindApply apply = m3ClientBindDao.getBindApplyById(pid);
        if (apply != null) {
          list.add(apply);
        }
      }
      // All found applications are deleted in one DAO call; the returned label is the same whether
      // anything was deleted or not.
      m3ClientBindDao.deleteBindApplys(list);
    }

    return ResourceUtil.getString("m3.bind.apply.disagree.label");
  }

  /**
   * 同意
   */
  @Override
  public String agreeBindApplys(List<String> clientNums) throws BusinessException {
    // 将申请变成绑定
    M3BindedInfo info = null;
    List<M3BindedInfo> list = new LinkedList<M3BindedInfo>();
    List<M3BindApply> applyList = new LinkedList<M3BindApply>();
    List<M3BindApply> checkApplyList = new LinkedList<M3BindApply>();
    // Both maps are keyed by member id: existing bindings per member, and applications per member
    // in this batch.
    Map<Long, Integer> bindedListSize = new HashMap<Long, Integer>();// 已经绑定的数量
    Map<Long, Integer> applyListSize = new HashMap<Long, Integer>();// 需要添加的绑定数量
    Map<String, Long> map = new HashMap<String, Long>();// 判断设备号是否唯一
    M3BindMaxNum nums = m3ClientBindDao.getMBindNumByOrg(AppContext.currentAccountId());
    int num = (nums == null ? 5 : nums.getBind_max());// 默认5个
    if (clientNums != null && !clientNums.isEmpty()) {
      // 判断绑定总数是否有超数
      for (String id : clientNums) {
        long ids = Long.parseLong(id);
        M3BindApply apply = m3ClientBindDao.getBindApplyById(ids);
        if (apply != null) {
          // 已经绑定的数量
          List<M3BindedInfo> bindedList = m3ClientBindDao.getAllBindedInfoByMemberID(apply.getMemberID());
          // Counts how many applications in this batch belong to the member.
          int number = (applyListSize.get(apply.getMemberID()) == null ? 0 : applyListSize.get(apply.getMemberID()));
          number++;
          applyListSize.put(apply.getMemberID(), number);
          checkApplyList.add(apply);
          // Overwritten with the same value for each application of one member.
          bindedListSize.put(apply.getMemberID(), (bindedList == null ? 0 : bindedList.size()));
        }
      }
      // The whole batch is rejected when any member would exceed the cap. With a cap of 5, a
      // member holding 3 bindings with 3 applications gives 6 and fails, while 2 applications give
      // exactly 5 and pass.
      for (Long memberID : applyListSize.keySet()) {
        int bindSize = bindedListSize.get(memberID) == null ? 0 : bindedListSize.get(memberID);
        int applySize = applyListSize.get(memberID) == null ? 0 : applyListSize.get(memberID);
        if (bindSize + applySize > num) {
          return ResourceUtil.getString("m3.bind.apply.outnumber");
        }
      }
      // Second pass. Every rejection returns or throws before the delete and save below, so
      // nothing from this batch is persisted.
      for (M3BindApply apply : checkApplyList) {
        try {
          if (apply == null) {
            continue;
          }
          List<M3BindedInfo> infoList = m3ClientBindDao.getAllBindedInfoByMemberID(apply.getMemberID());
          int size = infoList == null ? 0 : infoList.size();

          // Reads the count from the DAO again; nothing from this batch has been saved yet, so
          // this only catches members already at the cap.
          if (size >= num) {// 判断绑定数量是否超标
            return ResourceUtil.getString("m3.bind.apply.outnumber");
          }
          M3BindedInfo bindedInfo = m3ClientBindDao.getBindInfoByBindNum(apply.getClientNum());
          if (bindedInfo != null) {
            return ResourceUtil.getString("m3.bind.clientBinded");
          }
          // Rejects a batch holding two applications for the same client number; the first
          // occurrence claims the number in the map.
          Long tem = map.get(apply.getClientNum());
          if (tem == null) {
            map.put(apply.getClientNum(), apply.getMemberID());
            info = MBindUtils.convertApply(apply ,orgManager);
            list.add(info);
            applyList.add(apply);
          }
          else {
            return ResourceUtil.getString("m3.bind.apply.repeatClientNum", apply.getClientNum());
          }
        } catch (Exception e) {
          log.error(e.getMessage(), e);
          throw new BusinessException(e.getMessage());
        }

      }
    }
    // With null or empty input both lists are empty, yet the DAO calls still run and the success
    // string is returned.
    m3ClientBindDao.deleteBindApplys(applyList);
    m3ClientBindDao.saveBindedInfo(list);

    return ResourceUtil.getString("m3.bind.bind.success");

  }

  /**
   * 新建绑定信息，传入pid时修改已有的绑定信息
   */
  @Override
  public String createBindInfo(Map<String, Object> info) throws BusinessException {
    // A non-blank pid edits an existing binding; otherwise a new one is created. A blank
    // clientType is rejected before anything else is read.
    String pid = (String) info.get("pid");
    String memberID = (String) info.get("memberID");
    String memberName = (String) info.get("memberName");
    // 客户端类型
    String clientType = (String) info.get("clientType");
    if (StringUtils.isBlank(clientType)) {
      return ResourceUtil.getString("m3.bind.binded.create.failed", "");
    }
    String clientNum = (String) info.get("clientNum");
    String stateFlag = (String) info.get("stateFlag");
    String clientName = (String) info.get("clientName");
    // Only the string "1" gives state 1; null or any other flag gives 2, which disables the
    // binding.
    int state = "1".equals(stateFlag) ? 1 : 2;
    long mid = 0;
    V3xOrgMember member = null;
    try {
      mid = Long.parseLong(memberID);
      member = (V3xOrgMember) orgManager.getMemberById(mid);
      if (member == null) {// 用户不存在不创建
        return ResourceUtil.getString("m3.bind.create.nomember", memberName);
      }
      if (Strings.isNotBlank(pid)) {
        Long id = Long.parseLong(pid);
        // 判断当前所绑定的客户端号是否与已经绑定的客户端的号重复
        M3BindedInfo bif = m3ClientBindDao.getBindInfoByBindNum(clientNum);
        M3BindedInfo bindedinfo = m3ClientBindDao.getbindedInfoById(id);
        // bif was found by clientNum, so this compares the new number with the number currently on
        // the edited row. Keeping "A" finds the row itself and passes, while changing to a "B"
        // held elsewhere is rejected.
        if (bif != null && !bif.getClientNum().equals(bindedinfo.getClientNum())) {
          return ResourceUtil.getString("m3.bind.bind.agree.failed.binded", clientNum, bif.getMemberName());
        }
        // 如果更换了绑定人，就需要判断其最大数量
        if (mid != bindedinfo.getMemberID()) {
          List<M3BindedInfo> bindeds = m3ClientBindDao.getBindedInfoByMemberID(mid);
          M3BindMaxNum maxnum = m3ClientBindDao.getMBindNumByOrg(AppContext.currentAccountId());
          int number = (maxnum == null ? 5 : maxnum.getBind_max());
          int bindedNum = (bindeds == null ? 0 : bindeds.size());
          if (number <= bindedNum) {
            return ResourceUtil.getString("m3.bind.bind.agree.failed.outNum", member.getName());
          }
        }
        bindedinfo.setClientName(clientName);
        bindedinfo.setClientNum(clientNum);
        bindedinfo.setClientType(clientType);
        bindedinfo.setState(state);
        bindedinfo.setMemberName(member.getName());
        bindedinfo.setMemberID(mid);
        m3ClientBindDao.saveBindedInfo(bindedinfo);
        // After saving a disabled binding, the member's online session whose login type equals the
        // lower-cased client type is moved offline.
        if (bindedinfo != null && bindedinfo.getState() == 2) {
          V3xOrgMember v3xMember = (V3xOrgMember) orgManager.getMemberById(bindedinfo.getMemberID());
          OnlineUser user = OnlineRecorder.getOnlineUser(v3xMember.getLoginName());
          OnlineUser.LoginInfo loginInfo = (user == null || bindedinfo.getClientType() == null) ? null : user.getLoginInfoByLoginType(bindedinfo.getClientType().toLowerCase());
          if (loginInfo != null) {
            OnlineRecorder.moveToOffline(v3xMember.getLoginName(), loginInfo.getLoginSign(), Constants.LoginOfflineOperation.adminKickoff);
          }
        }
        return ResourceUtil.getString("m3.bind.modify.success");
      }
    } catch (Exception e) {
      // An exception after the member was found on the edit path gives a generic failure. An
      // exception before the member lookup, such as a non-numeric memberID, leaves member null and
      // falls through to the nomember message below.
      if (member != null && Strings.isNotBlank(pid)) {
        return ResourceUtil.getString("m3.bind.binded.create.failed", "");
      }
    }
    if (member == null) {
      return ResourceUtil.getString("m3.bind.create.nomember", memberName);
    }
    // A new binding needs a client number that no binding uses at all.
    M3BindedInfo bindedinfo = m3ClientBindDao.getBindInfoByBindNum(clientNum);
    if (bindedinfo != null) {
      return ResourceUtil.getString("m3.bind.bind.agree.failed.binded", clientNum, bindedinfo.getMemberName());
    }
    M3BindMaxNum bindNum = m3ClientBindDao.getMBindNumByOrg(AppContext.currentAccountId());
    List<M3BindedInfo> bindeds = m3ClientBindDao.getBindedInfoByMemberID(member.getId());
    int max = (bindNum == null ? 5 : bindNum.getBind_max());// 默认为5
    int bindedCount = (bindeds == null ? 0 : bindeds.size());
    // Same rule as the edit path: bindings already held that reach the cap block creation.
    if (bindedCount >= max) {
      return ResourceUtil.getString("m3.bind.bind.agree.failed.outNum", member.getName());
    }
    M3BindedInfo newInfo = new M3BindedInfo();
    newInfo.setId(UUID.randomUUID().getLeastSignificantBits());
    newInfo.setBindDate(new Date());
    newInfo.setClientName(clientName);
    newInfo.setClientType(clientType);
    newInfo.setMemberID(member.getId());
    newInfo.setClientNum(clientNum);
    newInfo.setMemberName(member.getName());
    newInfo.setOrgID(AppContext.currentAccountId());
    newInfo.setState(state);
    m3ClientBindDao.saveBindedInfo(newInfo);
    return ResourceUtil.getString("m3.bind.create.success");
  }

  @Override
  public String forbiddenInfos(List<String> clientNums) {
    // State 2 disables; any exception from the update becomes the failure message.
    try {
      updateBindInfo(clientNums, 2);
    } catch (Exception e) {
      return ResourceUtil.getString("m3.bind.binded.forbidden.failed");
    }
    return ResourceUtil.getString("m3.bind.binded.forbidden.success");
  }

  @Override
  public String startingBindInfo(List<String> clientNums) {
    try {
      // State 1 re-enables; no session is touched when enabling.
      updateBindInfo(clientNums, 1);
    } catch (Exception e) {
      return ResourceUtil.getString("m3.bind.binded.starting.failed");
    }
    return ResourceUtil.getString("m3.bind.binded.starting.success");
  }

  /**
   * Each client number is looked up and its state set. When disabling, the matching mobile session
   * is kicked during the loop, and all records are then written in one batch update after the
   * loop.
   */
  private boolean updateBindInfo(List<String> clientNums, int state) throws BusinessException {
    boolean result = false;
    List<M3BindedInfo> infoList = new LinkedList<M3BindedInfo>();// 存放停用或启用的
    for (String clientNum : clientNums) {
      // 获取该客户端号的绑定信息
      M3BindedInfo info = m3ClientBindDao.getBindInfoByBindNum(clientNum);
      if (info != null) {
        info.setState(state);
      }
      if (info != null && state == 2) {
        V3xOrgMember v3xMember = (V3xOrgMember) orgManager.getMemberById(info.getMemberID());
        OnlineUser user = OnlineRecorder.getOnlineUser(v3xMember.getLoginName());
        // The session is found by the binding's lower-cased client type; no type or no online user
        // means no kick.
        OnlineUser.LoginInfo loginInfo = (user == null || info.getClientType() == null) ? null : user.getLoginInfoByLoginType(info.getClientType().toLowerCase());
        if (loginInfo != null) {
          OnlineRecorder.moveToOffline(v3xMember.getLoginName(), loginInfo.getLoginSign(), Constants.LoginOfflineOperation.adminKickoff);
        }
      }
      infoList.add(info);
    }
    m3ClientBindDao.updateBindedInfo(infoList);
    return result;
  }

  @Override
  public String deleteBindInfo(List<Map<String, Object>> clientNums) {
    try {
      // Entries with a blank clientNum are skipped, and the first exception stops the loop and
      // returns the failure message.
      for (Map<String, Object> map : clientNums) {
        String clientNum = (String) map.get("clientNum");
        if (Strings.isNotBlank(clientNum)) {
          m3ClientBindDao.deleteBindInfoByClientNum(clientNum);
        }
      }
    } catch (Exception e) {
      return ResourceUtil.getString("m3.bind.binded.delete.failed");
    }
    return ResourceUtil.getString("m3.bind.binded.delete.success");
  }

  @Override
  public boolean updateMBindedInfo(long memberID ,String memberName) {
    // Uses the map-based DAO update, with keys memberID and memberName, to rename the member on
    // their bindings.
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("memberID", memberID);
    param.put("memberName", memberName);
    return m3ClientBindDao.updateBindedInfo(param);
  }

  @Override
  public boolean deleteInfoByMemberID(long memberID) {
    return m3ClientBindDao.deleteBindInfoByMemberID(memberID);
  }

  @Override
  public String disagreeApply(Map<String, String> param) {
    // Nothing is deleted when param is null, clientNum is blank or memberID is not numeric; the
    // parse failure is swallowed.
    if (param != null) {
      if (Strings.isNotBlank(param.get("clientNum"))) {
        String idstr = param.get("memberID");
        try {
          long memberID = Long.parseLong(idstr);
          m3ClientBindDao.deleteBindApply(memberID, param.get("clientNum"));
        } catch (Exception e) {
        }
      }

    }
    // The same label is returned whether or not anything was deleted.
    return ResourceUtil.getString("m3.bind.apply.disagree.label");
  }

  @Override
  public boolean updateSafeLevel(long unitId) {
    // Deletes safe-level rows by entity id alone, whatever their entity type; it always reports
    // true.
    m3ClientBindDao.deleteMSafeLevelByEntityId(unitId);
    return true;
  }

  @Override
  public boolean updateMBindedInfo(long memberID ,long newOrgID) {
    // Overload taking a new organisation id; the DAO moves the member's bindings to it.
    return m3ClientBindDao.updateMbindedInfo(memberID, newOrgID);
  }

  @Override
  public boolean deleteApplyById(long memberID) {
    // Passes a member id to the single-argument DAO delete, unlike the member-plus-number delete
    // used by agreeApply.
    return m3ClientBindDao.deleteBindApply(memberID);
  }

  @Override
  public boolean updateApply(long memberID ,String memberName) {
    return m3ClientBindDao.updateApplys(memberID, memberName);
  }

  /**
   * Used for every member lookup and passed to MBindUtils conversions; it must be injected before
   * any call.
   */
  private OrgManager orgManager;

  /**
   * Sole persistence path for bindings, applications, caps and safe levels; it is set through its
   * setter.
   */
  private M3ClientBindDao m3ClientBindDao;

  public M3ClientBindDao getM3ClientBindDao() {
    return m3ClientBindDao;
  }

  public void setM3ClientBindDao(M3ClientBindDao m3ClientBindDao) {
    this.m3ClientBindDao = m3ClientBindDao;
  }

  public OrgManager getOrgManager() {
    return orgManager;
  }

  public void setOrgManager(OrgManager orgManager) {
    this.orgManager = orgManager;
  }

}
