package com.rentedex.apps.index.api;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 全文检索接口类，对外使用的方法
 * 
 */
public interface IndexApi {

	public boolean isRemoteIndex();
	
	/**
	 * 返回查询结果
	 * @param modelName
	 * @param condition 查询条件
	 * @param range 查询范围
	 * @param timeOut
	 * @throws BusinessException 
	 */
	public SearchResultWapper search(String modelName, Map condition,String[] range, int timeOut ) throws BusinessException;
	
	public List<String> findSearchHis(Long userId);
	
	public int clearSearchHis(Long userId);
	
	public List<String> searchHotWord();
	
	/**
	 * 添加索引
	 * @param entityId
	 * @param appType
	 */
	public void add(Long entityId, Integer appType)throws BusinessException;
	/**
	 * Batch form of add: every id in the list is indexed under the same appType.
	 */
	public void add(List<Long> entityIds, Integer appType)throws BusinessException;
	/**
	 * Takes a ready IndexInfo instead of an id and an appType, so the caller supplies the fields
	 * to index.
	 */
	public void add(IndexInfo indexInfo)throws BusinessException;
	
	/**
	 * 更新索引
	 * @param entityId
	 * @param appType
	 */
	public void update(Long entityId, Integer appType)throws BusinessException;
	/**
	 * Batch form of update; all ids in the list share one appType.
	 */
	public void update(List<Long> entityIds, Integer appType)throws BusinessException;

	/**
	 * 删除索引
	 * @param entityId
	 * @param appType
	 */
	
	public void delete(Long entityId, Integer appType)throws BusinessException;
	/**
	 * Batch form of delete; all ids in the list share one appType.
	 */
	public void delete(List<Long> entityIds, Integer appType)throws BusinessException;
	
	
	/** 
	 * 获取应用对应的字段
	 * @param applicationName
	 */
	public String[] getField(String applicationName);
	
	
	/**
	 * 得到文件类型
	 * @param sufficname
	 * @param contenttype
	 */
	
	public int getContentType(String sufficname,String contenttype);
	
	/**
	 * 解析文件内容
	 * @param contenttype
	 * @param file
	 */
	public String contentParse(int contenttype,File file);
	
	/**
	 * 文件名称的后缀
	 * @param filename
	 */
	public String getSufficName(String filename);
	
	/**
	 *根据文档类型，得到文档实现的接口
	 *
	 *@param appType 文档
	 *@return IndexEnable<br>
	 *		 当前文档属于index_able的实现
	 */
	public IndexEnable getIndexEnableImpl(Integer appType) ;
	
	/**
	 * 返回全部应用类型的整数值
	 */
	public List<Integer> getAllAppInt();
	
	/**
	 * Declared to throw BusinessException, so callers must handle failure rather than expect a key
	 * on every call.
	 */
	public String getAuthorKey() throws BusinessException ;
	
	/**
	 * IndexInfo 中的list转化成Accessory
	 * @param indexInfo
	 */
	public void convertToAccessory(IndexInfo indexInfo);
	
	
	/**
	 * 附件转化成Accessory
	 * @param list
	 * @param index
	 */
	public List<Accessory> attToAccessory(List<Attachment> list,IndexInfo index);
	
}
