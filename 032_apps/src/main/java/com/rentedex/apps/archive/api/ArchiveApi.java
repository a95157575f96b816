/*
 * Contract over archive records grouped by application category: one method updates them and
 * returns ArchiveVO entries, the other compares them against a given list and returns a result
 * map.
 */
package com.rentedex.apps.archive.api;

import com.rentedex.apps.archive.manager.IArchiveSync;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.List;
import java.util.Map;

public interface ArchiveApi {
    /**
     * 更细归档数据
     */
    List<IArchiveSync.ArchiveVO> updatePigeonholeArchive(Map<ApplicationCategoryEnum, List<IArchiveSync.ArchiveVO>> categoryWithArchive);

    /**
     * 判断归档数据的Concent和ObjectId是否相同
     */
    Map<String, Object> isPigeonholeArchive(Map<ApplicationCategoryEnum, List<IArchiveSync.ArchiveVO>> categoryWithArchive, List<IArchiveSync.ArchiveVO> archiveList);
}
