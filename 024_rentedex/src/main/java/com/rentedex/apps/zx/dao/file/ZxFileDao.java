/*
 * Declares a lookup of stored file records created before a given date.
 */
package com.rentedex.apps.zx.dao.file;

import com.rentedex.ctp.common.po.filemanager.V3XFile;

import java.util.Date;
import java.util.List;

public interface ZxFileDao {
	List<V3XFile> listFilesByDate(Date expireDate);

}
