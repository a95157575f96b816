package com.rentedex.v3x.system.signet.dao;

import com.rentedex.v3x.system.signet.domain.V3xSignet;

import java.util.List;

/**
 * getSignet and delete take a primitive long, so a null boxed id fails at the call site;
 * deleteByAccountId takes a Long.
 */
public interface SignetDao {
    /**
     * 查询列表.
     *
     * @return List
     */
    public  List<V3xSignet> findAll();
    
    /**
     * 获取签章信息.
     *
     * @param id long
     * @return V3xSignet
     */
    public  V3xSignet getSignet(long id);
    
    /**
     * 保存签章信息.
     *
     * @param po V3xSignet
     */
    public  void create(V3xSignet po);
    
    /**
     * 修改签章信息.
     *
     * @param po V3xSignet
     */
    public  void update(V3xSignet po);
    
    
    /**
     * 删除.
     *
     * @param id long
     */
    public  void delete(long id);

    /**
     * 根据单位id删除签章
     * @param orgAccountId
     */
	public void deleteByAccountId(Long orgAccountId);
}
