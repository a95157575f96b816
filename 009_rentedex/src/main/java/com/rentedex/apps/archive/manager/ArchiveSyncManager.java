/*
 * Declares the two archive-sync operations: a pre-check that turns FTP state, a busy sync and
 * per-application rules into a message map, and the sync itself, which returns only the documents
 * archived successfully.
 */
package com.rentedex.apps.archive.manager;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.List;
import java.util.Map;

public interface ArchiveSyncManager {

	/**
	 * 同步归档文件，返回归档成功的文档
	 * @param appCode2DocsMap 应用与待归档文档的对应关系
	 * @return
	 */
	public abstract List<IArchiveSync.ArchiveVO> updatePigeonholeArchive(Map<ApplicationCategoryEnum, List<IArchiveSync.ArchiveVO>> appCode2DocsMap);

	/**
	 * 归档前检测FTP状态和归档规则，返回检测结果信息
	 * @param appCode2DocsMap 应用与待归档文档的对应关系
	 * @param archiveVOList 已归档的文档
	 * @return
	 */
	public abstract Map<String, Object> isPigeonholeArchive(Map<ApplicationCategoryEnum, List<IArchiveSync.ArchiveVO>> appCode2DocsMap, List<IArchiveSync.ArchiveVO> archiveVOList);
}
