/*
 * Declares storage for showbar posts: saving and loading them, reading and overwriting their
 * counters, pinning and unpinning, and deleting them by post or by showbar. The constants name
 * ShowpostInfo properties. The implementation uses them both in HQL and as keys of the parameter
 * maps passed to the pinning methods.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.bo.ShowoperatNumBO;
import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * 微讨论帖子基础信息访问接口
 *
 */
public interface ShowpostInfoDao {

    /**
     * Each constant is used as written in HQL, so it must match a mapped ShowpostInfo property.
     * SHOWBAR_ID and SETTOP_TIME are also read as keys of the caller's parameter maps.
     */
    public static final String SHOWBAR_ID = "showbarId";
    public static final String CREATE_USER_ID = "createUserId";
    public static final String ACCOUNT_ID = "accountId";
    public static final String CONTENT = "content";
    public static final String LIKE_NUM = "likeNum";
    public static final String IMG_NUM = "imgNum";
    public static final String COMMENT_NUM = "commentNum";
    public static final String STATUS = "status";
    public static final String CREATE_FROM = "createFrom";
    public static final String SETTOP_TIME = "settopTime";

    /**
     * 新增微讨论帖子
     *
     * @param showpostInfo 微讨论帖子基础信息对象
     * @throws BusinessException
     */
    void save(ShowpostInfo showpostInfo) throws BusinessException;

    /**
     * 根据微讨论帖子id查询微讨论帖子基础信息
     *
     * @param showpostId 微讨论帖子id
     * @return 微讨论帖子基础信息对象
     * @throws BusinessException
     */
    ShowpostInfo get(Long showpostId) throws BusinessException;

    /**
     * 根据微讨论帖子对象Ids查询数量信息
     *
     * @param dataIds 微讨论帖子对象Ids
     * @return 数量信息
     * @throws BusinessException
     */
    List<Map> findShowpostNums(Long[] dataIds) throws BusinessException;

    /**
     * 修改微讨论帖子数量信息
     *
     * @param showpostNums 数量信息
     * @throws BusinessException
     */
    void updateShowpostNum(ShowoperatNumBO showpostNums) throws BusinessException;

    /**
     * 更新微讨论置顶的帖子取消置顶
     */
    public boolean updateShowpostInfoSettop(Map<String, Object> params);

    /**
     * Reads an optional SHOWBAR_ID entry from params; without it, pinned posts of all showbars are
     * returned.
     */
    public List<ShowpostInfo> findShowpostInfosSettop(Map<String, Object> params);

    /**
     * Returns true when a post was deleted.
     */
    boolean deleteShowpostById(Long showpostId);

    void deleteShowpostByBarId(Long showbarId);
}
