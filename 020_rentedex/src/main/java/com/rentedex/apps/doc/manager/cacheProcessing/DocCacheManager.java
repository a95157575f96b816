/*
 * Declares the accessors through which the document module reaches its shared caches for metadata
 * fields, content types and their detail tables, library records and owners, ETag timestamps,
 * folder ordering and knowledge levels. Fourteen of the seventeen getters return an
 * AdvancedCacheMap, whose third type parameter varies by cache, and the other three return a plain
 * CacheMap.
 */
package com.rentedex.apps.doc.manager.cacheProcessing;

import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocMetadataDefinitionPO;
import com.rentedex.apps.doc.po.DocTypeDetailPO;
import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.ctp.component.cache.AdvancedCacheMap;
import com.rentedex.ctp.component.cache.CacheMap;

import java.util.ArrayList;

/**
 * 文档缓存
 * 
 */
public interface DocCacheManager {

	CacheMap<Long, ArrayList<DocMetadataDefinitionPO>> getColumnTable();

	AdvancedCacheMap<Long, ArrayList<DocMetadataDefinitionPO>, Long> getSearchConditionTable();

	AdvancedCacheMap<Long, ArrayList<DocTypePO>, Long> getLibContentTypeTable();

	AdvancedCacheMap<Long, ArrayList<DocTypePO>, Long> getLibContentTypeTableForNew();

	AdvancedCacheMap<Long, ArrayList<DocTypePO>, Long> getLibContentTypeTableForDoc();

	AdvancedCacheMap<Long, DocLibPO, Long> getPersonalDocLibsMap();

	AdvancedCacheMap<Long, DocLibPO, Object[]> getPublicDocLibsMap();

	AdvancedCacheMap<Long, ArrayList<Long>, ArrayList<Long>> getDocLibOwnersMap();

	AdvancedCacheMap<Long,Long, Long> getDocETagDate();

	AdvancedCacheMap<Long,Long, Long> getCollectionETagDate();

	AdvancedCacheMap<Long, DocTypePO, Long> getContentTypeTable();

	AdvancedCacheMap<Long, DocTypeDetailPO, Long> getDetailTable();

	AdvancedCacheMap<Long, ArrayList<DocTypeDetailPO>, Long> getContentTypeDetailTable();

	AdvancedCacheMap<Long, DocMetadataDefinitionPO, String[]> getMetadataDefTable();

	CacheMap<Long, Integer> getFolderMinSort();

	/**
	 * Keyed by Integer, while every other cache here is keyed by Long.
	 */
	AdvancedCacheMap<Integer, String, Integer> getKNOWLEDGE_LEVEL();

	CacheMap<Long, String> getFolderNameMap();

}
