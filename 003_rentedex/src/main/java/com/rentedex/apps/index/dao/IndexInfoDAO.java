/*
 * Declares DAO operations on IndexIdInfo records: listing, removing all, saving by id and type
 * with an optional operation, lookup by entity id, and bulk deletes by entity-id list.
 */
package com.rentedex.apps.index.dao;

import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

public interface IndexInfoDAO extends CTPBaseHibernateDao<IndexIdInfo>{
	public List<IndexIdInfo> records();
	
	/**
	 * 删除所有索引数据
	 */
	public void removeAll();
	
	public void delete(Long id);
	
	public void save(Long id, Integer type);
	
    public void save(Long id, Integer type, Integer operation);
    
    public IndexIdInfo getV3xIndexByEntityId(long entityId);
    
    /**
     * 精确删除索引
     * 
     * @param  List<Long>  entityList 对象entityId集合
     * @return 成功删除的数量
     */
    public int deleteIndex(List<Long> entityList);
    
    /**删除操作类型为删除的索引记录
     * @param entityList
     * @return
     */
    public int deleteIndexForDelete(List<Long> entityList);
}
