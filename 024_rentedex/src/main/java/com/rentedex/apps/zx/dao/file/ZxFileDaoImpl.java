/*
 * Implements that lookup with one HQL query run through DBAgent. The query is limited to a single
 * fixed file category and to records created strictly before the given date.
 */
package com.rentedex.apps.zx.dao.file;

import com.google.common.collect.Maps;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.DBAgent;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxFileDaoImpl extends BaseHibernateDao<V3XFile> implements
		ZxFileDao {

	private static final Log log = LogFactory.getLog(ZxFileDaoImpl.class);

	@Override
	public List<V3XFile> listFilesByDate(Date expireDate) {
		// A null date fails here, so the query always has a bound cutoff.
		ZxPreconditions.checkNotNull(expireDate);
		// The entity name comes from the class. The comparison is strict, so files created exactly
		// at the cutoff are left out.
		String hql = "from " + V3XFile.class.getSimpleName()
				+ " where category = :category and createDate < :createDate";
		Map<String, Object> param = Maps.newHashMap();
		// The category is bound as the fixed integer 61 and cannot be chosen by the caller.
		param.put("category", 61);
		param.put("createDate", expireDate);
		List<V3XFile> list = DBAgent.find(hql, param);
		return list;

	}

}
