/*
 * Implements both lookups as HQL queries run through DBAgent. Each query binds one named parameter
 * and returns the first matching record, or null when none matches.
 */
package com.rentedex.apps.biinside.dao;

import com.rentedex.apps.biinside.po.BiinsideReportMapped;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiinsideReportMappedDaoImpl extends AbstractHibernateDao<BiinsideReportMapped> implements BiinsideReportMappedDao {

  public BiinsideReportMappedDaoImpl() {}

  @Override
  public BiinsideReportMapped getByBiinsideId(String bid) {
    StringBuilder hql = (new StringBuilder()).append(" FROM ");
    hql.append(BiinsideReportMapped.class.getName());
    // The constant "where 1=1" lets every following condition begin with "and".
    hql.append(" where 1=1 ");
    hql.append(" and biinsideId = :bid ");
    Map<String, Object> params = new HashMap<>();
    params.put("bid", bid);
    List<BiinsideReportMapped> list = DBAgent.find(hql.toString(), params);
    BiinsideReportMapped ret = null;
    // If several rows match, only the first in list order is returned. An empty result leaves ret
    // as null.
    if (list.size() > 0) {
      ret = list.get(0);
    }

    return ret;
  }

  @Override
  public BiinsideReportMapped getByReportId(Long id) {
    StringBuilder hql = (new StringBuilder()).append(" FROM ");
    hql.append(BiinsideReportMapped.class.getName());
    hql.append(" where 1=1 ");
    // The named parameter reportId must match the key put into params on the next lines, or the
    // query cannot bind it.
    hql.append(" and reportId = :reportId ");
    Map<String, Object> params = new HashMap<>();
    params.put("reportId", id);
    List<BiinsideReportMapped> list = DBAgent.find(hql.toString(), params);
    BiinsideReportMapped ret = null;
    if (list.size() > 0) {
      ret = list.get(0);
    }

    return ret;
  }
}
