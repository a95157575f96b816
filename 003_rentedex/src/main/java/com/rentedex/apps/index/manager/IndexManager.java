package com.rentedex.apps.index.manager;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.po.IndexSearchHis;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Public index API. Documents are identified by id plus appType; single and list forms exist for
 * add, update and delete. Search takes a keyword, a filter map and a page number, and returns one
 * page wrapped in SearchResultWapper; one overload narrows by application category, the other
 * orders results by the given sort fields.
 */
public interface IndexManager {
	/**
	 * 按id和appType添加到索引中
	 * @param id
	 * @param appType
	 * @throws BusinessException
	 */
	public void add(Long id, Integer appType) throws BusinessException;

	/**
	 * 添加多个id
	 * @param ids
	 * @param appType
	 * @throws BusinessException
	 */
	public void add(List<Long> ids, Integer appType) throws BusinessException;

	/**
	 * 根据提交的数据进行索引
	 * @param indexInfo
	 * @throws BusinessException
	 */
	public void add(IndexInfo indexInfo) throws BusinessException;

	/**
	 * 更新索引信息
	 * @param id
	 * @param appType
	 * @throws BusinessException
	 */
	public void update(Long id, Integer appType) throws BusinessException;

	/**
	 * 更新多个索引信息
	 * @param ids
	 * @param appType
	 * @throws BusinessException
	 */
	public void update(List<Long> ids, Integer appType)
			throws BusinessException;

	/**
	 * 根据提交的数据进行更新索引
	 * 
	 * @param indexInfo
	 * @throws BusinessException
	 */
	public void update(IndexInfo indexInfo) throws BusinessException;

	/**
	 * 根据参数来更新索引信息
	 * @param id
	 * @param appType
	 * @param params
	 * @throws BusinessException
	 */
	public void update(Long id, Integer appType, Map params)
			throws BusinessException;

	/**
	 * 删除索引文件
	 * @param id
	 * @param appType
	 * @throws BusinessException
	 */
	public void delete(Long id, Integer appType) throws BusinessException;

	/**
	 * 删除多个索引
	 * @param ids
	 * @param appType
	 * @throws BusinessException
	 */
	public void delete(List<Long> ids, Integer appType)
			throws BusinessException;

	/**
	 * 检索结果
	 * @param key
	 * @param filters
	 * @param appType
	 * @param page
	 * @return
	 * @throws BusinessException
	 */
	public SearchResultWapper search(String key, Map filters,
			ApplicationCategoryEnum appType, int page) throws BusinessException;

	/**
	 * 按指定排序字段检索
	 * @param key
	 * @param filters
	 * @param sortValues
	 * @param page
	 * @return
	 * @throws BusinessException
	 */
	public SearchResultWapper search(String key, Map filters,
			String[] sortValues, int page) throws BusinessException;

	/**
	 * 是否启用远程索引
	 * @return
	 */
	public boolean isRemoteIndex();

	/**
	 * 检查索引中是否存在指定范围的日期
	 * @param field
	 * @param beginDate
	 * @param endDate
	 * @return
	 * @throws Exception
	 */
	public boolean searchDateScope(String field, String beginDate, String endDate) throws Exception;
	
	/**
	 * Returns the search history of the given user.
	 */
	public List<String> findSearchHis(Long userId);
	
	/**
	 * Clears the given user's search history and returns an int count.
	 */
	public int clearSearchHis(Long userId);
	
	/**
	 * Takes no user, so every caller gets the same hot-word list.
	 */
	public List<String> searchHotWord();
	
	// 添加搜索历史记录
	public void insertSearchHis(IndexSearchHis indexSearchHis);
}
