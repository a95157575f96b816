package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.po.ShowauthInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 授权基础信息访问接口
 *
 */
public interface ShowauthInfoDao {

    /**
     * 保存授权基础信息
     *
     * @param showauthInfo 授权基础信息对象
     * @throws BusinessException
     */
    void save(ShowauthInfo showauthInfo) throws BusinessException;

    /**
     * 批量保存授权基础信息
     *
     * @param showauthInfoList 授权基础信息对象列表
     * @throws BusinessException
     */
    void saveAll(List<ShowauthInfo> showauthInfoList) throws BusinessException;

    /**
     * 按单位删除授权基础信息
     *
     * @param accountId 单位id
     * @param authType  授权类型
     * @throws BusinessException
     */
    int deleteByAccountId(Long accountId, Integer authType) throws BusinessException;

    /**
     * 查询所有
     *
     * @throws BusinessException
     */
    List<ShowauthInfo> findAll(Integer authType) throws BusinessException;

    /**
     * 根据单位Id查询
     *
     * @throws BusinessException
     */
    List<ShowauthInfo> findByAccountId(Long accountId, Integer authType) throws BusinessException;

}
