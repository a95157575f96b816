package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.po.ShowbarAuth;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 微讨论授权信息访问接口
 *
 */
public interface ShowbarAuthDao {

    /**
     * 保存微讨论授权信息
     *
     * @param showbarAuth 微讨论授权信息对象
     * @throws BusinessException
     */
    void save(ShowbarAuth showbarAuth) throws BusinessException;

    /**
     * 批量保存微讨论授权信息
     *
     * @param showbarAuth 微讨论授权信息对象列表
     * @throws BusinessException
     */
    void saveAll(List<ShowbarAuth> showbarAuth) throws BusinessException;

    /**
     * 查询所有
     *
     * @throws BusinessException
     */
    List<ShowbarAuth> findAll(Long showbarId) throws BusinessException;

    /**
     * 删除
     *
     * @throws BusinessException
     */
    void deleteAll(List<ShowbarAuth> showbarAuths) throws BusinessException;

    /**
     * 根据微讨论Id删除权限
     *
     * @param id 微讨论Id
     */
    void deleteAll(Long id);
}
