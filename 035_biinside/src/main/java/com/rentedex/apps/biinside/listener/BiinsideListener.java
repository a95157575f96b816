/*
 * Reacts to member role updates. It checks for a role with code BiinsideAdmin in the member's old
 * roles and in the new ones. If that state did not change, nothing happens. When the member gained
 * or lost the role, each extended function of report category binding 111 that is a
 * RoleChgNotifyFunction is applied with the member id and "add" or "del". reportCategoryManager
 * must be set through its setter before any event arrives.
 */
package com.rentedex.apps.biinside.listener;

import com.google.common.collect.Maps;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.MemberRole;
import com.rentedex.ctp.organization.event.UpdateMemberRoleEvent;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryBinding;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class BiinsideListener {

  private ReportCategoryManager reportCategoryManager;

  public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
    this.reportCategoryManager = reportCategoryManager;
  }

  @ListenEvent(
      event = UpdateMemberRoleEvent.class
  )
  public void onUpdateMemberRoleEvent(UpdateMemberRoleEvent event) throws BusinessException {
    List<MemberRole> oldMemberRoles = event.getOldMemberRole();
    List<MemberRole> newMemberRoles = event.getNewMemberRole();
    boolean hadBiRole = this.hasBiReportRole(oldMemberRoles);
    boolean hasBiRole = this.hasBiReportRole(newMemberRoles);
    // Only a change in state continues. For example, false before and true after leads on to
    // "add".
    if (hadBiRole == hasBiRole) {
      return;
    }

    ReportCategoryBinding reportCategoryBinding = this.reportCategoryManager.getReportCategoryBinding(111);
    Map<String, ReportCategoryBinding.Function> functionMap = reportCategoryBinding.getExtendFunctions();
    if (MapUtils.isNotEmpty(functionMap)) {
      Iterator iterator = functionMap.entrySet().iterator();

      // The nested loops walk each map entry once and skip values that are not
      // RoleChgNotifyFunction. The method returns when the iterator is exhausted.
      while (true) {
        while (true) {
          Map.Entry entry;
          do {
            if (!iterator.hasNext()) {
              return;
            }

            entry = (Map.Entry) iterator.next();
          } while (!(entry.getValue() instanceof ReportCategoryBinding.RoleChgNotifyFunction));

          ReportCategoryBinding.Function f = (ReportCategoryBinding.Function) entry.getValue();
          // A fresh map is built for each function, so no function sees another's changes.
          Map<String, Object> dataMap = Maps.newHashMap();
          dataMap.put("memberId", event.getMember().getId());
          // Since the two states differ here, the only case other than "add" is true before and
          // false after, which sends "del".
          dataMap.put("operType", !hadBiRole && hasBiRole ? "add" : "del");
          f.apply(null, ReportCategoryConstants.RecordPlatform.PC, null, dataMap);
        }
      }
    }
  }

  private boolean hasBiReportRole(List<MemberRole> memberRoles) throws BusinessException {
    boolean hasRole = false;
    if (CollectionUtils.isNotEmpty(memberRoles)) {
      Iterator iterator = memberRoles.iterator();

      while (iterator.hasNext()) {
        MemberRole mr = (MemberRole) iterator.next();
        // Stops at the first matching role. A null or empty list, or roles whose getRole() is
        // null, give false.
        if (mr.getRole() != null && "BiinsideAdmin".equals(mr.getRole().getCode())) {
          hasRole = true;
          break;
        }
      }
    }

    return hasRole;
  }
}
