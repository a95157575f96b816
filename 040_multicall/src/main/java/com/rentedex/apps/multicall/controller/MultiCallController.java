/*
 * Serves the multicall pages: two plain view routes, a single sign-on page for the current user,
 * and a launch page that lists the other members of a collaboration. Both data routes look up the
 * account's multicall configs and get the account's company id from the manager. They then sign
 * that id with the current time so the conference service can check the request. The three
 * managers arrive through setters and must be set before any route runs.
 */
package com.rentedex.apps.multicall.controller;

import com.rentedex.apps.multicall.manager.MultiCallManager;
import com.rentedex.apps.multicall.po.MultiCallConfig;
import com.rentedex.apps.multicall.util.MultiCallUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.web.servlet.ModelAndView;

public class MultiCallController extends BaseController {

  private AffairManager affairManager;

  private OrgManager orgManager;

  private MultiCallManager multiCallManager;

  public ModelAndView index(HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    return new ModelAndView("plugin/multicall/config_iframe");
  }

  public ModelAndView listConfig(HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    return new ModelAndView("plugin/multicall/listConfig");
  }

  /**
   * Builds the sign-on form data with role "2". If the current account has no config, it returns
   * the same view holding only an error message and none of the signing fields.
   */
  public ModelAndView multiCallSSO(HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    ModelAndView mav = new ModelAndView("plugin/multicall/multiCallSSO");
    V3xOrgMember member = orgManager.getMemberById(AppContext.currentUserId());
    Long orgAccountId = AppContext.currentAccountId();
    List<MultiCallConfig> list = multiCallManager.getMultiCallConfigsByOrgAccountId(AppContext.currentAccountId());
    if (CollectionUtils.isEmpty(list)) {
      mav.addObject("errorMsg", "当前公司未开通电话会议功能！");
      return mav;
    }
    String companyId = multiCallManager.getCompanyUUID(orgAccountId);
    mav.addObject("company_id", companyId);
    mav.addObject("user_name", member.getName());
    mav.addObject("user_phone", member.getTelNumber());
    mav.addObject("user_role", "2");

    // The call time has 14 digits at second precision. The signature is the MD5 of the company id,
    // the literal *&*, then that time, so for company id c1 the hashed text is c1*&* followed by
    // the 14 digits.
    String callTime = DateUtil.format(new Date(), "yyyyMMddHHmmss");
    mav.addObject("call_time", callTime);
    mav.addObject("signature", MultiCallUtils.getMD5((companyId + "*&*" + callTime).getBytes("UTF-8")));
    return mav;
  }

  /**
   * Lets a participant of a collaboration start a conference with its other members, using role
   * "3". A missing or non-numeric summaryId makes parseLong throw before any lookup.
   */
  public ModelAndView launchConferenceCall(HttpServletRequest request, HttpServletResponse response) throws Exception {
    String summaryId = request.getParameter("summaryId");
    List<StateEnum> stateList = new ArrayList<StateEnum>();
    Map<Long, Map<String, String>> peopleMap = new HashMap<Long, Map<String, String>>();
    stateList.add(StateEnum.col_sent);
    stateList.add(StateEnum.col_done);
    stateList.add(StateEnum.col_pending);
    List<CtpAffair> affairList = affairManager.getAffairs(Long.parseLong(summaryId), stateList);
    boolean isParticipant = false;
    // The current user only marks participation and is never added. Repeated members are skipped,
    // and missing or invalid members are left out of peopleMap, so the page lists each valid other
    // member once.
    for (CtpAffair affair : affairList) {
      Long memberId = affair.getMemberId();
      if (memberId.longValue() == AppContext.currentUserId()) {
        isParticipant = true;
        continue;
      } else if (peopleMap.containsKey(memberId)) {
        continue;
      }
      Map<String, String> map = new HashMap<String, String>();
      V3xOrgMember member = orgManager.getMemberById(memberId);
      if (member != null && member.isValid()) {
        map.put("id", member.getId().toString());
        map.put("name", member.getName());
        map.put("phone", member.getTelNumber());
        peopleMap.put(memberId, map);
      }
    }
    // Checked after the loop, so a caller found in none of the sent, done or pending affairs is
    // refused.
    if (!isParticipant) {
      throw new BusinessException("无权访问该协同！");
    }
    ModelAndView mav = new ModelAndView("plugin/multicall/launchConferenceCall");
    mav.addObject("peopleMap", peopleMap);
    Long orgAccountId = AppContext.currentAccountId();
    List<MultiCallConfig> list = multiCallManager.getMultiCallConfigsByOrgAccountId(AppContext.currentAccountId());
    // In a group edition, an account without its own config falls back to the group's config.
    // orgAccountId switches as well, so the company id and signature match that config.
    if(CollectionUtils.isEmpty(list) && (Boolean) SysFlag.sys_isGroupVer.getFlag()){
      list = multiCallManager.getMultiCallConfigsByOrgAccountId(OrgConstants.GROUPID);
      orgAccountId = OrgConstants.GROUPID;
    }
    if (CollectionUtils.isEmpty(list)) {
      throw new BusinessException("没有开通电话会议！");
    }
    V3xOrgMember currentMember = orgManager.getMemberById(AppContext.currentUserId());
    String companyId = multiCallManager.getCompanyUUID(orgAccountId);
    // Only the first config's system account is passed to the page.
    mav.addObject("systemAccount", list.get(0).getSystemAccount());
    mav.addObject("company_id", companyId);
    String callTime = DateUtil.format(new Date(), "yyyyMMddHHmmss");
    mav.addObject("call_time", callTime);
    mav.addObject("signature", MultiCallUtils.getMD5((companyId + "*&*" + callTime).getBytes("UTF-8")));
    mav.addObject("user_name", currentMember.getName());
    mav.addObject("user_phone", currentMember.getTelNumber());
    mav.addObject("user_role", "3");
    return mav;
  }


  public void setAffairManager(AffairManager affairManager) {
    this.affairManager = affairManager;
  }

  public void setOrgManager(OrgManager orgManager) {
    this.orgManager = orgManager;
  }

  public void setMultiCallManager(MultiCallManager multiCallManager) {
    this.multiCallManager = multiCallManager;
  }
}
