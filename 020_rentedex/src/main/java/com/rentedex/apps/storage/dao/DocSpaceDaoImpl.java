/*
 * Implements DocSpaceDao entirely through inherited BaseHibernateDao behaviour, typed to
 * DocStorageSpacePO records.
 */
package com.rentedex.apps.storage.dao;

import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

public class DocSpaceDaoImpl extends BaseHibernateDao<DocStorageSpacePO> implements DocSpaceDao {

}
