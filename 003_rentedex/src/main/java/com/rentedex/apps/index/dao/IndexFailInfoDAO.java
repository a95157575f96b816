package com.rentedex.apps.index.dao;

import com.rentedex.apps.index.po.IndexIdFailInfo;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

/**
 * 索引失败信息DAO
 */
public interface IndexFailInfoDAO extends CTPBaseHibernateDao<IndexIdFailInfo>{

    /**
     * 批量新增索引失败记录
     * 
     * @param list
     */
    public void batchAddIndexIdFailInfo(List<IndexIdFailInfo> list);
    
    /**
     * 根据实体ID和索引操作类型查询索引失败记录
     * 
     * @param entityId
     * @param operation
     * @return 索引失败记录
     */
    public List<IndexIdFailInfo> find(Long entityId, Integer operation);
    
    /**
     * 将INDEX_IDINFO中的索引异常数据加入到INDEX_ID_FAIL_INFO中
     */
    public void addRecordsFromIndexIdInfo();
    /**
     * 将INDEX_IDINFO中的索引异常数据加入到INDEX_ID_FAIL_INFO中（根据实体ID）
     * @param entityList 实体IDS
     * @param isInsert 是否新增索引
     * @return 受影响的记录数
     */
    public int addRecordsFromIndexIdInfo(List<Long> entityList,boolean isInsert);

    /**
     * 查询上次操作时失败的数据，做第二次索引时使用
     * 
     * @return
     */
    public List<IndexIdFailInfo> records();
    
    /**
     * 清除过期的历史记录，即重试次数大于默认重试次数的记录
     */
    public void clearObsoleteRecords();
    
    
    /**
     * 精确删除索引
     * 
     * @param  List<Long>  entityList 对象entityId集合
     * @return 成功删除的数量
     */
    public int deleteIndex(List<Long> entityList);
    
    /**删除操作类型为删除的索引失败记录
     * @param entityList
     * @return
     */
    public int deleteIndexForDelete(List<Long> entityList);
       
    /**
     * 精确更新重试次数
     * 
     * @param  List<Long>  entityList 对象entityId集合
     * @return 更新的数量
     */
    public int updateTryCount(List<Long> entityList);
    
    /**
     * 精确更新重试次数
     * @param entityList
     * @return
     */
    public int updateTryCountForDelete(List<Long> entityList);
    
}
