/*
 * Stores PlanReferenceConfig records through DBAgent, with BaseDao supplying the get by id used
 * both by load and for re-reading after a save.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.po.PlanReferenceConfig;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanReferenceConfigDaoImpl
  extends BaseDao<PlanReferenceConfig>
  implements PlanReferenceConfigDao
{
  public PlanReferenceConfig getReferenceConfigByUserId(long userid)
  {
    StringBuilder hql = new StringBuilder();
    Map<String, Object> params = new HashMap();
    hql.append("from ");
    hql.append(PlanReferenceConfig.class.getName());
    // Takes only configs whose refType is not 1, while the ForReferMe variant below takes refType
    // 1, so the two split a user's configs between them. With several matches the first row is
    // returned in no set order, and null is returned when none match.
    hql.append(" prc where prc.userId =:userid and prc.refType!=1");
    params.put("userid", Long.valueOf(userid));
    List result = DBAgent.find(hql.toString(), params);
    PlanReferenceConfig prc = null;
    if ((result != null) && (result.size() > 0)) {
      prc = (PlanReferenceConfig)result.get(0);
    }
    return prc;
  }
  
  public PlanReferenceConfig getReferenceConfigByUserIdForReferMe(long userid)
  {
    StringBuilder hql = new StringBuilder();
    Map<String, Object> params = new HashMap();
    hql.append("from ");
    hql.append(PlanReferenceConfig.class.getName());
    hql.append(" prc where prc.userId =:userid and prc.refType=1");
    params.put("userid", Long.valueOf(userid));
    List result = DBAgent.find(hql.toString(), params);
    PlanReferenceConfig prc = null;
    if ((result != null) && (result.size() > 0)) {
      prc = (PlanReferenceConfig)result.get(0);
    }
    return prc;
  }
  
  public PlanReferenceConfig load(long id)
  {
    return (PlanReferenceConfig)super.get(Long.valueOf(id));
  }
  
  public PlanReferenceConfig saveReferenceConfig(PlanReferenceConfig prc)
  {
    DBAgent.saveOrUpdate(prc);
    // Re-reads by id after saveOrUpdate, so the caller receives the instance loaded by the id that
    // the save left on prc.
    return (PlanReferenceConfig)get(prc.getId());
  }
  
  public void updateReferenceConfig(PlanReferenceConfig prc)
  {
    DBAgent.update(prc);
  }
  
  public void deleteReferenceConfig(PlanReferenceConfig prc)
  {
    DBAgent.delete(prc);
  }
}
