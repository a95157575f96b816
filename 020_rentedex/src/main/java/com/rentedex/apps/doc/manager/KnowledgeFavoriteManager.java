/*
 * Declares the operations on favorites of doc resources: saving one, updating, cancelling,
 * checking whether ids are favorites and looking them up by user and type.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface KnowledgeFavoriteManager {
	
	public Long saveDocFavorite (Integer type, Long sourceId, boolean isFolder, Long docLibId, String name, Long userId, Long folder, Integer sortId) throws BusinessException;
	/** saveDocFavorite for the messenger's collect page; with textMessage a refusal carries the text of its key, which the page shows. */
	public Long saveDocFavorite4ZhiXin(Integer type, Long sourceId, boolean isFolder, Long docLibId, String name, Long userId, Long folder, Integer sortId, boolean textMessage) throws BusinessException;
	/**
	 * Three updateDocFavorite overloads exist: one takes a String map, one takes the favorite id,
	 * folder, name and user, and one also takes type, source, folder flag and sort order; each
	 * returns a String.
	 */
	public String updateDocFavorite(Map<String, String> map) throws BusinessException;
	public String updateDocFavorite(Long favoriteId, Long folderId, String favoriteName, Long userId) throws BusinessException;
	public DocResourcePO getFavoriteSource(Long sourceId, Long favoriteId) throws BusinessException;
	/**
	 * Unlike the single-source form, this batch lookup declares no checked exception and returns a
	 * list of String-to-Long maps.
	 */
	public List<Map<String, Long>> getFavoriteSource(List<Long> sourceIds, Long userId);
	public Boolean hasFavorite (String resourceId) throws BusinessException;
	/**
	 * Batch form of hasFavorite; it takes String ids and returns a list of Booleans.
	 */
	public List<Boolean> hasFavoriteByIds(List<String> sourceIds) throws BusinessException;
	public Boolean favoriteCancel(Long resourceId, Long userId) throws BusinessException;
	public String updateDocFavorite(Long favoriteId, Long favoriteFolderId, String favoriteName, Long userId,
			Integer type, Long sourceId, boolean isFolder, Integer sortOrder) throws BusinessException;
	
	/**
	 * Both type lookups take a user and a Long type and declare no BusinessException; the second
	 * maps Long keys to Dates.
	 */
	public List<Long> findFavoriteByType(Long userId,Long type);
	public Map<Long, Date> findFavoritesByType(Long userId, Long type);
}
