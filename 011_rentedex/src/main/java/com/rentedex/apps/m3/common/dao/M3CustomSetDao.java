package com.rentedex.apps.m3.common.dao;

import com.rentedex.apps.m3.common.po.M3CustomSetItemPo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * M3个性化设置dao层接口
 */
public interface M3CustomSetDao {
    /**
     * 保存M3个性化设置
     *
     * @param po
     * @return
     * @throws BusinessException
     */
    public boolean save(M3CustomSetItemPo po) throws BusinessException;

    /**
     * 修改M3个性化设置
     *
     * @param po
     * @return
     * @throws BusinessException
     */
    public boolean update(M3CustomSetItemPo po) throws BusinessException;

    /**
     * 根据人员ID删除M3个性化设置
     *
     * @param memberId
     * @return
     * @throws BusinessException
     */
    public boolean deleteByMemberID(Long memberId) throws BusinessException;

    /**
     * 根据主表ID删除M3个性化设置明细表
     *
     * @param mainId
     * @return
     * @throws BusinessException
     */
    public boolean deleteByMainID(Long mainId) throws BusinessException;

    /**
     * 根据主表ID列表删除M3个性化设置明细表
     *
     * @param mainIds
     * @return
     * @throws BusinessException
     */
    public boolean deleteByMainIDs(List<Long> mainIds) throws BusinessException;

    /**
     * 根据主表ID查找M3个性化设置
     *
     * @param mainId 主表Id
     * @return
     * @throws BusinessException
     */
    public List<M3CustomSetItemPo> findByMainID(Long mainId) throws BusinessException;

    /**
     * 根据主表ID列表查找M3个性化设置
     *
     * @param mainIds 主表Id List
     * @return
     * @throws BusinessException
     */
    public List<M3CustomSetItemPo> findByMainIDs(List<Long> mainIds) throws BusinessException;

    /**
     * 查找人员M3个性化设置
     *
     * @param mainId
     * @param memberId
     * @return
     * @throws BusinessException
     */
    public M3CustomSetItemPo findMemberM3CustomSetItemByMainID(Long mainId, Long memberId) throws BusinessException;
}
