package com.rentedex.apps.index.manager;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 描述：索引提供的方法
 * 
 * 
 */
public interface IndexEnable {

	/**
	 * These are shared string keys, so the code that writes them and the code that reads them must
	 * use the same constant.
	 */
	public static final String SOURCE_ID = "sourceId";
	public static final String FOLDER_ID = "folderId";
	public static final String SOURCE_PATH = "sourcePath";

	/**
	 * 获得索引类型
	 * 
	 * @return
	 */
	public Integer getAppEnumKey();


	/**
	 * 获的摘要和标题信息
	 * 
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public IndexInfo getIndexInfo(Long id) throws BusinessException;

	/**
	 * 获得需要建立索引的记录个数
	 * 
	 * @param oldTIme
	 * @return
	 * @throws BusinessException
	 */
	public Integer findIndexResumeCount(Date oldTIme, Date currentTime) throws BusinessException;

	/**
	 * 获得所有需要建立索引的数据id
	 * 
	 * @param oldTIme
	 * @return
	 * @throws BusinessException
	 */
	public List<Long> findIndexResumeIDList(Date oldTIme, Date currentTime,Integer pageNo,
			Integer perSize) throws BusinessException;

	/**
	 * 获得需要索引的附件信息
	 * 
	 * @param srcId
	 * @return
	 * @throws BusinessException
	 */
	public Map<String, Object> findSourceInfo(Long srcId) throws BusinessException;
	/**
	 * Decides per record whether its summary may be shown. extendsProperties carries extra string
	 * fields for that decision. It has no Javadoc, unlike the other methods.
	 */
	public boolean isShowIndexSummary(Long id,Map<String,String> extendsProperties)
			throws BusinessException;
}
