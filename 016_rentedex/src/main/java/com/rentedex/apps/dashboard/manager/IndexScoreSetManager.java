package com.rentedex.apps.dashboard.manager;

import com.rentedex.apps.dashboard.bo.IndexScoreSetBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.Map;

/**
 * Reads and saves the per-organisation weights of the first-level and second-level indexes.
 */
public interface IndexScoreSetManager {
    
    /**
     * Maps a rank level to a fixed score.
     */
    public int getScoreByLevel(Long accountId, int level) throws BusinessException;
    
    /**
     * 保存
     * @param params
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public Map<String, Object> save(Map<String, Object> params) throws BusinessException;
    
    /**
     * 根据单位id/人员id, 获取对应的各个一级指标的权重分值
     * 如果该单位没有设置过, 则返回默认分值
     * @param orgId 部门orgId
     * @param needDetailMessage false 则只返回上级部门存在的一级指标
     *              true 返回一级指标,同时不管权重是否为0都要返回下级指标
     * @return
     * @throws BusinessException
     */
    public Map<String, IndexScoreSetBO> getIndexScoreBOByOrgId(Long orgId, boolean needDetailMessage) throws BusinessException;
    
    /**
     * 获取默认的各个一级指标的权重分值
     */
    public Map<String, IndexScoreSetBO> getDefaultIndexScoreBO() throws BusinessException;
    
    /**
     * 根据单位id/人员id, 获取对应的每个一级指标是否有显示权限
     * 如果该单位没有设置过, 则返回默认都设置为true
     * @param orgId 部门orgId
     * @return
     * @throws BusinessException
     */
    public Map<String, Boolean> getFirstLevelShowByOrgId(Long orgId) throws BusinessException;
    
}
