package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.bo.ShowbarCarouselBO;
import com.rentedex.apps.show.bo.ShowoperatNumBO;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 微讨论基础信息访问接口
 *
 */
public interface ShowbarInfoDao {

    /**
     * 保存微讨论基础信息
     *
     * @param showbarInfo 微讨论基础信息对象
     * @throws BusinessException
     */
    void save(ShowbarInfo showbarInfo) throws BusinessException;

    /**
     * 更新微讨论基础信息
     *
     * @param showbarInfo 微讨论基础信息对象
     * @throws BusinessException
     */
    void update(ShowbarInfo showbarInfo) throws BusinessException;

    /**
     * 查询轮播图微讨论
     *
     * @throws BusinessException
     */
    List<ShowbarCarouselBO> findShowbarTopList(User user) throws BusinessException;

    /**
     * 查询热门微讨论
     *
     * @throws BusinessException
     */
    List<ShowbarCarouselBO> findShowbarHotList(User user, int maxResults) throws BusinessException;

    /**
     * 将微讨论设置为置顶
     *
     * @param id       微讨论id
     * @param settopTime 置顶时间
     * @throws BusinessException
     */
    void updateSettop4ShowbarInfo(Long id, Date settopTime) throws BusinessException;

    /**
     * 根据微讨论对象Ids查询数量信息
     *
     * @param dataIds 微讨论对象Ids
     * @return 数量信息
     * @throws BusinessException
     */
    List<Map> findShowbarNums(Long[] dataIds) throws BusinessException;

    /**
     * 修改微讨论数量信息
     *
     * @param showbarNums 数量信息
     * @throws BusinessException
     */
    void updateShowbarNum(ShowoperatNumBO showbarNums) throws BusinessException;

    /**
     * 判断微讨论名称是否重复
     *
     * @param showbarName 微讨论名称
     * @param showbarId   微讨论id
     * @param accountId   单位id
     * @return 名称未被占用时为true
     */
    boolean checkName(String showbarName, Long showbarId, Long accountId);

    /**
     * Loads one showbar by primary key. Unlike the list queries, the implementation applies no
     * ShowbarAuth filter here, so the row comes back whatever the user's access.
     */
    ShowbarInfo getById(Long showbarId) throws BusinessException;
}
