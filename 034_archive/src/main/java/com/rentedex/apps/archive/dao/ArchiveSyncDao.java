/*
 * Stores archive records one at a time and prepares the archive database.
 */
package com.rentedex.apps.archive.dao;

import com.rentedex.apps.archive.po.ArchiveDocPO;

public interface ArchiveSyncDao {

	void saveDocArchive(ArchiveDocPO doc);
	
	void initDB();
	

}
