package com.rentedex.apps.bbs.api;

import com.rentedex.apps.bbs.bo.BbsArticleBO;
import com.rentedex.apps.bbs.bo.BbsBoardBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/**
 * 论坛接口
 */
public interface BbsApi {

    /***
     * 获取论坛板块信息
     * @param boardId 论坛板块ID
     * @return BbsBoardBO 板块信息
     * @throws BusinessException
     */
    BbsBoardBO getBbsBoard(Long boardId) throws BusinessException;

    /***
     * 根据集团登录信息，获取集团/自定单位下的所有论坛信息
     * @return 集团/自定单位下的所有论坛信息
     * @throws BusinessException
     */
    List<BbsBoardBO> findAllCustomBbsBoards() throws BusinessException;

    /***
     * 根据集团登录信息，获取集团下的论坛信息
     * @return 集团下的论坛信息
     * @throws BusinessException
     */
    List<BbsBoardBO> findGroupBbsBoards() throws BusinessException;

    /***
     * 根据集团登录信息，获取指定单位/自定义单位下的所有论坛信息
     * @param unitId 单位ID
     * @return 指定单位/自定义单位下的所有论坛信息
     * @throws BusinessException
     */
    List<BbsBoardBO> findAccountBbsBoards(Long unitId) throws BusinessException;

    /***
     * 根据集团登录信息，获取指定单位/自定义单位下指定类型的论坛信息
     * @param unitId 单位ID
     * @param type 论坛类型 0:自定义类型 1:集团 2:单位
     * @return  指定单位/自定义单位下指定类型的论坛信息
     * @throws BusinessException
     */
    List<BbsBoardBO> findCustomTypesByAccountId(Long unitId, Integer type) throws BusinessException;

    /***
     * 判断指定用户是否是当前论坛的管理员
     * @param boardId 论坛板块ID
     * @param userId 用户ID
     * @return 是 true 不是 false
     * @throws BusinessException
     */
    boolean isBbsBoardManager(Long boardId, Long userId) throws BusinessException;

    /***
     * 判断指定用户是否是在当前论坛的可见范围内
     * @param boardId 论坛板块ID
     * @param userId 用户ID
     * @return 是 true 不是 false
     * @throws BusinessException
     */
    boolean checkScope(Long boardId, Long userId) throws BusinessException;

    /**
     * 获取指定单位的论坛列表
     * @param flipInfo FlipInfo分页对象
     * @param unitId 指定单位
     * @param queryCon 查询条件为（论坛名称：name、类型：type）
     * @param queryText 查询内容
     * @param type 论坛类型为（自定义：custom、集团：group、单位：account）
     * @return 论坛列表
     * @throws BusinessException
     */
    List<BbsBoardBO> findBbsBoardsByAccountId(FlipInfo flipInfo, Long unitId, String queryCon, String queryText, String type) throws BusinessException;

    /**
     * 获取指定版块和类别的文章
     * @param flipInfo FlipInfo分页对象
     * @param type 文章类别ID 1:普通 2：讨论 3：投票 4：精华...
     * @param boardID 版块ID
     * @param queryCon 查询条件
     * @param queryText 查询内容
     * @param isNotReply
     * @return 文章列表
     * @throws BusinessException
     */
    List<BbsArticleBO> findBbsArticlesByTypeId(FlipInfo flipInfo, Long type, Long boardID, String queryCon, String queryText, String isNotReply) throws BusinessException;

}
