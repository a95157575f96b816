/*
 * Declares lookups of one BiinsideReportMapped record, either by its biinside id or by its report
 * id, on top of the base DAO operations.
 */
package com.rentedex.apps.biinside.dao;

import com.rentedex.apps.biinside.po.BiinsideReportMapped;
import com.rentedex.ctp.common.dao.CTPBaseDao;

public interface BiinsideReportMappedDao extends CTPBaseDao<BiinsideReportMapped> {

  BiinsideReportMapped getByBiinsideId(String biinsideId);

  BiinsideReportMapped getByReportId(Long reportId);
}
