/*
 * Declares reads of all cube indices and all analysis sets, and a read of the sets for one
 * collaboration code. Its two update methods take index changes as an id-to-value map and set
 * changes as a list of CollCubeIndexSet.
 */
package com.rentedex.apps.colCube.manager;

import com.rentedex.apps.colCube.po.CollCubeIndex;
import com.rentedex.apps.colCube.po.CollCubeIndexSet;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface CollCubeIndexManager{
    /**
     * 查询所有的协同立方的指标
     */
    public List<CollCubeIndex> findAllCollCubeIndex() throws BusinessException;
    
    /**
     * 更新协同立方的指标
     */
    public void updateCollCubeIndex(Map params) throws BusinessException;
    
    /**
     * 查找分析集
     */
    public List<CollCubeIndexSet> findAllCollCubeIndexSet() throws BusinessException;
    
    /**
     * 更新分析集
     */
    public void updateCollCubeIndexSet(List<CollCubeIndexSet> indexSetList);
    
    /**
     * 根据协同ID，查找改协同下的分析集
     */
    public List<CollCubeIndexSet> findCollCubeIndexSet(String collCode);
    
}
