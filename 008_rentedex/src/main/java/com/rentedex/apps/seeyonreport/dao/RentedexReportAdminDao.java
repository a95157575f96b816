/*
 * Declares persistence operations for report admin records: fetch by id, a paged filtered search,
 * lookups by login name, workspace or database user name, save, batch fetch by ids, clearing a
 * member link, full listing and delete.
 */
package com.rentedex.apps.seeyonreport.dao;

import com.rentedex.apps.seeyonreport.po.ReportAdmin;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface RentedexReportAdminDao {
    ReportAdmin get(Long id);

    FlipInfo getReportAdmin(FlipInfo fi, Map<String, Object> params);

    List<ReportAdmin> getReportAdminByLoginName(String loginName);

    List<ReportAdmin> getReportAdminByWorkspaceName(String workspaceName);

    List<ReportAdmin> getReportAdminByDbUserName(String dbUserName);

    void saveReportAdmin(ReportAdmin admin);

    List<ReportAdmin> getReportAdmins(List<Long> ids);

    void updateReportAdmin4DeptMove(Long memberId);

    List<ReportAdmin> getAllReportAdmin();

    void delete(ReportAdmin admin);
}
