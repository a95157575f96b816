/*
 * Hibernate-backed archive store: saveDocArchive hands the record to the inherited save, and
 * initDB runs the SQL scripts under /plugin/archive/sql/ against the dataSource-archiveExchange
 * data source.
 */
package com.rentedex.apps.archive.dao;

import com.rentedex.apps.archive.po.ArchiveDocPO;
import com.rentedex.apps.archive.util.ExeSqlFileUtil;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

public class ArchiveSyncDaoImpl extends BaseHibernateDao<ArchiveDocPO> implements ArchiveSyncDao {

	@Override
	public void saveDocArchive(ArchiveDocPO doc) {
		this.save(doc);
	}

	@Override
	public void initDB() {
		ExeSqlFileUtil.initSqlFile("dataSource-archiveExchange", "/plugin/archive/sql/");
	}

}
