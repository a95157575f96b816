/*
 * Data-access contract for DocStorageSpacePO, adding nothing beyond the inherited
 * CTPBaseHibernateDao operations.
 */
package com.rentedex.apps.storage.dao;

import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

public interface DocSpaceDao extends CTPBaseHibernateDao<DocStorageSpacePO> {
  

}
