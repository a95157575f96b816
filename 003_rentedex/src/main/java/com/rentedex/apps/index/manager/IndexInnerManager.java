package com.rentedex.apps.index.manager;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.apps.index.po.IndexIdFailInfo;
import com.rentedex.apps.index.po.IndexIdInfo;

/**
 * Internal index operations on top of IndexManager: submitting by id or by prepared IndexInfo,
 * adding parsed documents (IndexParseJob calls addToIndex and holds back while
 * getIndexDocQueueSize is 1000 or more), reading queue sizes, restoring queued entries from the
 * database cache, and keeping separate sets of failed adds and deletes. setRealManager passes
 * requests to another implementation of this interface.
 */
public interface IndexInnerManager  extends IndexManager{
	/**
	 * 提交指定文档到索引系统建立索引
	 * 
	 * @param idInfo
	 * @throws IndexException
	 */
	public void index(IndexIdInfo idInfo) throws IndexException;
	
	/**
	 * 提交指定文档到索引系统建立索引
	 * 
	 * @param id
	 * @param category
	 * @param subCatagory
	 * @throws IndexException
	 */
	public void index(Long id,Integer category,Integer subCatagory) throws IndexException;
	
	/**
	 * 判断文档是否已建立过索引
	 * 
	 * @param id
	 * @param category
	 * @param subCatagory
	 * @return
	 */
	public boolean containsIndexId(Long id, Integer category,
			Integer subCatagory);

	/**
	 * 判断文档是否已建立过索引
	 * 
	 * @param indexIdInfo
	 * @return
	 */
	public boolean containsIndexId(IndexIdInfo indexIdInfo);

	/**
	 * 直接提交索引文件到索引队列
	 * 
	 * @param indexInfo
	 * @throws IndexException
	 */
	public void index(IndexInfo indexInfo) throws IndexException;

	/**
	 * 添加文件到索引中
	 * 
	 * @param indexInfo
	 * @throws IndexException
	 */
	public void addToIndex(IndexInfo indexInfo) throws IndexException;
	
	/**
	 * 删除索引文件
	 * 
	 * @param id
	 * @param category
	 * @throws IndexException
	 */
	public void deleteFromIndex(Long id, Integer category) throws IndexException;
	
	/**
	 * 设置A8连接信息
	 * 
	 * @param jdbcUrl
	 * @param user
	 * @param password
	 * @param jdbcDriver
	 */
	public void setA8Info(String jdbcUrl, String user, String password,
			String jdbcDriver);
	
	/**
	 * 设置实际的管理类IndexManager来处理相应的请求
	 * 
	 * @param realManager
	 */
	public void setRealManager(IndexInnerManager realManager);
	
	/**
	 * 获取索引系统名称
	 * 
	 * @return
	 */
	public String getIndexSystemName();
	
	/**
	 * 索引数据库缓存表处理
	 */
	public void processIndexDBCache();
	
	/**
	 * 获取需要进入索引的当前队列中的记录数
	 * 
	 * @return
	 */
	public Integer getIndexInfoQueueSize();
	
	/**
	 * 获取当前索引队列的长度
	 * 
	 * @return
	 */
	public Integer getIndexDocQueueSize();
	
	/**
	 * 从数据库缓存表中恢复索引信息到索引队列
	 */
	public void resumeDBIndexInfo() throws IndexException;
	
	/**
	 * 把添加失败的索引信息放入添加失败集合中
	 * @param failInfo
	 */
	public void putAddFail(IndexIdFailInfo failInfo);
	
	/**
	 * 把删除失败的索引信息放入删除失败集合中
	 * @param failInfo
	 */
	public void putDelFail(IndexIdFailInfo failInfo);

	/**
	 * 从添加失败集合中获取到一条索引信息
	 * @return
	 */
	public IndexIdFailInfo getAddFail();
	
	/**
	 * 从删除失败集合中获取到一条索引信息
	 * @return
	 */
	public IndexIdFailInfo getDelFail();
}
