/*
 * Builds every document cache once, as final fields set when the manager is constructed, and hands
 * out those same instances through the interface getters, so every caller of one manager shares
 * one cache of each kind. Each map gets a name and its own loader class. Two are plain maps made
 * with createMap. The rest are advanced maps, most with a size argument and several with a config
 * from DevKit.newCacheConfig(28800l). All but the knowledge level map come from the factory
 * obtained for DocCacheManager.
 */
package com.rentedex.apps.doc.manager.cacheProcessing;

import com.rentedex.apps.doc.cache.DocColumnTableCacheLoader;
import com.rentedex.apps.doc.cache.DocContentTypeL2CacheLoader;
import com.rentedex.apps.doc.cache.DocETagL2CacheMapLoader;
import com.rentedex.apps.doc.cache.DocFolderMinSortCacheLoader;
import com.rentedex.apps.doc.cache.DocLibContentTypeForDocL2CacheLoader;
import com.rentedex.apps.doc.cache.DocLibContentTypeForNewL2CacheLoader;
import com.rentedex.apps.doc.cache.DocLibContentTypeL2CacheLoader;
import com.rentedex.apps.doc.cache.DocLibOwnersL2CacheLoader;
import com.rentedex.apps.doc.cache.DocMetadataDefTableL2CacheLoader;
import com.rentedex.apps.doc.cache.DocPersonalDocLibsL2CacheLoader;
import com.rentedex.apps.doc.cache.DocPublicDocLibsL2CacheLoader;
import com.rentedex.apps.doc.cache.DocRankingL2CacheMapLoader;
import com.rentedex.apps.doc.cache.DocSearchConditionL2CacheLoader;
import com.rentedex.apps.doc.cache.DocTypeDetailGroupL2CacheLoader;
import com.rentedex.apps.doc.cache.DocTypeDetailL2CacheLoader;
import com.rentedex.apps.doc.manager.KnowledgeManagerImpl;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocMetadataDefinitionPO;
import com.rentedex.apps.doc.po.DocTypeDetailPO;
import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.apps.doc.util.DevKit;
import com.rentedex.ctp.component.cache.AdvancedCacheMap;
import com.rentedex.ctp.component.cache.CacheAccessable;
import com.rentedex.ctp.component.cache.CacheFactory;
import com.rentedex.ctp.component.cache.CacheMap;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every field is final and set by its initialiser, so the set of caches is fixed once an instance
 * exists and the getters only return references.
 */
public class DocCacheManagerImpl implements DocCacheManager{

	/**
	 * The log category is the interface class, not this implementation class.
	 */
	private static final Log log = LogFactory.getLog(DocCacheManager.class);
	/**
	 * Must stay above the map fields: each map initialiser below names this field, and Java
	 * rejects a field initialiser that refers by simple name to a field declared later.
	 */
	private final CacheAccessable factory = CacheFactory.getInstance(DocCacheManager.class);
	/**
	 * 同一fr下所有子节点中最小的sort
	 */
	private final CacheMap<Long, Integer> folderMinSort = factory.createMap("folderMinSort",null, new DocFolderMinSortCacheLoader(), false);

	//知识导航  start

	/**
	 * 公共表单表头信息Key：templeteId Value:column list
	 */
	private final CacheMap<Long, ArrayList<DocMetadataDefinitionPO>> columnTable = factory.createMap("columnTable",null, new DocColumnTableCacheLoader(), false);

	/**
	 * 公共分类，所有可见分类，对应有效字段
	 */
	private final AdvancedCacheMap<Long, ArrayList<DocMetadataDefinitionPO>, Long> searchConditionTable = factory.createAdvancedMap("searchConditionTable",new DocSearchConditionL2CacheLoader(), false,500,DevKit.newCacheConfig(28800l));

	/**
	 * 知识新建/编辑界面分类跟字段的缓存
	 */
	private final AdvancedCacheMap<Long, ArrayList<DocTypePO>, Long> libContentTypeTable = factory.createAdvancedMap("libContentTypeTable",new DocLibContentTypeL2CacheLoader(), false,500,DevKit.newCacheConfig(28800l));
	
	/**
	 * 知识管理新建/编辑界面使用这个缓存，缓存的字段需要重新排序
	 */
	private final AdvancedCacheMap<Long, ArrayList<DocTypePO>, Long> libContentTypeTableForNew = factory.createAdvancedMap("libContentTypeTableForNew",new DocLibContentTypeForNewL2CacheLoader(), false,500,DevKit.newCacheConfig(28800l));

	/**
	 * 档案/知识入口 列表界面需要单独的栏目filed,故需要缓存
	 * Key：分类id，Value：分类对象
	 */
	private final AdvancedCacheMap<Long, ArrayList<DocTypePO>, Long> libContentTypeTableForDoc = factory.createAdvancedMap("libContentTypeTableForDoc",new DocLibContentTypeForDocL2CacheLoader(), false,500,DevKit.newCacheConfig(28800l));

	/**
	 * 个人文档库基本信息
	 */
	private final AdvancedCacheMap<Long, DocLibPO, Long> personalDocLibsMap = factory.createAdvancedMap("personalDocLibsMap",new DocPersonalDocLibsL2CacheLoader(), false,500,DevKit.newCacheConfig(28800l));

	/**
	 * 公共文档库基本信息
	 */
	private final AdvancedCacheMap<Long, DocLibPO, Object[]> publicDocLibsMap = factory.createAdvancedMap("publicDocLibsMap",new DocPublicDocLibsL2CacheLoader(), true, 500);

	/**
	 * 知识所有者
	 */
	private final AdvancedCacheMap<Long, ArrayList<Long>, ArrayList<Long>> docLibOwnersMap = factory.createAdvancedMap("docLibOwnersMap",new DocLibOwnersL2CacheLoader(), false, 500,DevKit.newCacheConfig(28800l));

	/**
	 * 各知识库最新etag
	 */
	private final AdvancedCacheMap<Long,Long, Long> docETagDate = factory.createAdvancedMap("docETagDate",new DocETagL2CacheMapLoader(), false, 0, DevKit.newCacheConfig(28800l));

	/**
	 * 收藏夹ETag的最新时间
	 */
	private final AdvancedCacheMap<Long,Long, Long> collectionETagDate = factory.createAdvancedMap("collectionETagDate",new DocETagL2CacheMapLoader(), false, 0, DevKit.newCacheConfig(28800l));

	//知识导航  end

	/**
	 * 分类缓存，
	 * Key：分类id，Value：分类对象
	 */
	private final AdvancedCacheMap<Long, DocTypePO, Long> contentTypeTable = factory.createAdvancedMap("contentTypeTable",new DocContentTypeL2CacheLoader(), true, 500);

	/**
	 * 明细表缓存
	 * Key：明细表id，Value：明细表对象
	 */
	private final AdvancedCacheMap<Long, DocTypeDetailPO, Long> detailTable = factory.createAdvancedMap("detailTable",new DocTypeDetailL2CacheLoader(), true, 500);

	/**
	 * 分类id作为key，明细表列表作为value的缓存
	 */
	private final AdvancedCacheMap<Long, ArrayList<DocTypeDetailPO>, Long> contentTypeDetailTable = factory.createAdvancedMap("contentTypeDetailTable",new DocTypeDetailGroupL2CacheLoader(), true, 500);

	/**
	 * 明细表字段缓存
	 * Key：metadataDef.id, Value: metadataDef
	 */
	private final AdvancedCacheMap<Long, DocMetadataDefinitionPO, String[]> metadataDefTable = factory.createAdvancedMap("MetadataDefTable",new DocMetadataDefTableL2CacheLoader(), true, 500);

	/**
	 * Unlike the other caches, this map comes from a factory obtained for KnowledgeManagerImpl and
	 * is made with the three-argument createAdvancedMap, so it gets no size or DevKit config; it
	 * is also the only map keyed by Integer.
	 */
	private final AdvancedCacheMap<Integer, String, Integer> KNOWLEDGE_LEVEL = CacheFactory.getInstance(KnowledgeManagerImpl.class).createAdvancedMap("KNOWLEDGE_LEVEL",new DocRankingL2CacheMapLoader(), true);


	//缓存的getter  start

	@Override
	public CacheMap<Long, ArrayList<DocMetadataDefinitionPO>> getColumnTable() {
		// Plain CacheMap made through createMap with a null second argument and a
		// DocColumnTableCacheLoader, the same way as folderMinSort.
		return columnTable;
	}

	@Override
	public AdvancedCacheMap<Long, ArrayList<DocMetadataDefinitionPO>, Long> getSearchConditionTable() {
		// Built like the three library content-type maps, the personal library map and the owners
		// map: flag false, size 500 and the DevKit.newCacheConfig(28800l) config, differing only
		// in name and loader.
		return searchConditionTable;
	}

	@Override
	public AdvancedCacheMap<Long, ArrayList<DocTypePO>, Long> getLibContentTypeTable() {
		return libContentTypeTable;
	}

	@Override
	public AdvancedCacheMap<Long, ArrayList<DocTypePO>, Long> getLibContentTypeTableForNew() {
		return libContentTypeTableForNew;
	}

	@Override
	public AdvancedCacheMap<Long, ArrayList<DocTypePO>, Long> getLibContentTypeTableForDoc() {
		// The three library content-type maps hold the same key and value types. Which one a
		// caller reads decides which loader filled the list, so they cannot stand in for each
		// other.
		return libContentTypeTableForDoc;
	}

	@Override
	public AdvancedCacheMap<Long, DocLibPO, Long> getPersonalDocLibsMap() {
		return personalDocLibsMap;
	}

	@Override
	public AdvancedCacheMap<Long, DocLibPO, Object[]> getPublicDocLibsMap() {
		// Built with the flag true, size 500 and no DevKit config, unlike the personal library
		// map, and its third type parameter is Object[] rather than Long.
		return publicDocLibsMap;
	}

	@Override
	public AdvancedCacheMap<Long, ArrayList<Long>, ArrayList<Long>> getDocLibOwnersMap() {
		return docLibOwnersMap;
	}

	@Override
	public AdvancedCacheMap<Long,Long, Long> getDocETagDate() {
		// docETagDate and collectionETagDate are built alike, with the same
		// DocETagL2CacheMapLoader class and a size argument of 0 where most maps pass 500, but
		// they are two separately named map objects.
		return docETagDate;
	}

	@Override
	public AdvancedCacheMap<Long,Long, Long> getCollectionETagDate() {
		return collectionETagDate;
	}

	@Override
	public AdvancedCacheMap<Long, DocTypePO, Long> getContentTypeTable() {
		// contentTypeTable, detailTable, contentTypeDetailTable and metadataDefTable share one
		// form: flag true, size 500, no DevKit config.
		return contentTypeTable;
	}

	@Override
	public AdvancedCacheMap<Long, DocTypeDetailPO, Long> getDetailTable() {
		return detailTable;
	}

	@Override
	public AdvancedCacheMap<Long, ArrayList<DocTypeDetailPO>, Long> getContentTypeDetailTable() {
		return contentTypeDetailTable;
	}

	@Override
	public AdvancedCacheMap<Long, DocMetadataDefinitionPO, String[]> getMetadataDefTable() {
		// Registered under the name "MetadataDefTable", capitalised unlike the field and every
		// other cache name, so anything that addresses this cache by name must use that spelling.
		return metadataDefTable;
	}

	@Override
	public CacheMap<Long, Integer> getFolderMinSort() {
		// Plain CacheMap filled by DocFolderMinSortCacheLoader, holding one Integer per Long key.
		return folderMinSort;
	}

	@Override
	public AdvancedCacheMap<Integer, String, Integer> getKNOWLEDGE_LEVEL() {
		// The getter keeps the upper-case field name, so callers use getKNOWLEDGE_LEVEL.
		return KNOWLEDGE_LEVEL;
	}

	//缓存的getter end
	@Override
	public CacheMap<Long, String> getFolderNameMap() {
		return null;
	}

}
