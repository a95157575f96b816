/*
 * Declares the report definition contract: building report trees, saving default authorization for
 * members, and looking up a ReportDefinition by name or by id.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.performanceReport.vo.PerformanceReportTreeBean;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.List;
import java.util.Map;

/**
 * The abstract modifiers change nothing, since interfaces and their methods are implicitly
 * abstract.
 */
public abstract interface PerformanceReportManager
{
  public abstract List<PerformanceReportTreeBean> findPerformanceReportListTree(Map<String, Object> params, int type) throws BusinessException;

  /**
   * Takes two member lists, the report id, an authorization value, the acting user and an extra
   * value.
   */
  public abstract void saveReportAuthDefault(List<V3xOrgMember> members, List<V3xOrgMember> otherMembers, Long reportId, String authValue, User user, String extraValue) throws BusinessException;

  /**
   * This method and the two lookups declare no checked exception, unlike the tree search and the
   * authorization save.
   */
  public abstract List<PerformanceReportTreeBean> getReportTree(Integer type, Integer category);

  public abstract ReportDefinition getReportDefinition(String name);

  public abstract ReportDefinition findReportDefinition(Long id);
  
}
