package com.rentedex.apps.news.api;

import com.rentedex.apps.news.bo.NewsDataBO;
import com.rentedex.apps.news.bo.NewsTypeBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/**
 * 新闻信息对外接口.
 */
public interface NewsApi {
    /**
     * 根据信息类型ID查找信息类型.
     *
     * @param typeId 信息类型ID
     * @return 信息类型对象(NewsTypeBO)
     */
    public NewsTypeBO getNewsType(Long typeId) throws BusinessException;

    /**
     * 查找所有信息类型.<br/>
     * 包括默认类型及自定义类型.
     *
     * @return 信息类型列表
     */
    public List<NewsTypeBO> findAllNewsTypes() throws BusinessException;

    /**
     * 查找所有信息类型.<br/>
     * 该方法仅查找自定义类型（包括单位级和集团级）.
     *
     * @return 信息类型列表
     */
    public List<NewsTypeBO> findAllCustomNewsTypes() throws BusinessException;

    /**
     * 查找所有集团类型.
     *
     * @return 信息类型列表
     * @throws BusinessException
     */
    public List<NewsTypeBO> findGroupNewsTypes() throws BusinessException;

    /**
     * 根据入参的单位ID查找本单位所有集团已执行集团类型.
     *
     * @param accountId 单位ID
     * @return 本单位所有集团类型列表
     * @throws BusinessException
     */
    public List<NewsTypeBO> findAccountNewsTypes(Long accountId) throws BusinessException;

    /**
     * 根据ID和类型查询自定义类型列表.<br/>
     * 若type为1，则查询单位级自定义类型；<br/>
     * 若type为0，则查询集团级自定义类型.
     *
     * @param id   如果是单位级，为单位级ID；若为集团级，为0<br/>
     * @param type 类型（1：单位级自定义类型；0：集团级自定义类型）<br/>
     * @return 信息类型列表
     */
    public List<NewsTypeBO> findCustomTypesByAccountId(Long id, Integer type) throws BusinessException;

    /**
     * 新增、修改信息页面，查找可选类型 <br/>
     * 查找所有类型，包括：<br/>
     * 1、集团类型中公开及指定部门、人员；<br/>
     * 2、单位分支下的所有集团、单位类型；<br/>
     * 3、单位本级类型；
     *
     * @param userId 用户ID
     * @return 可选类型列表
     */
    public List<NewsTypeBO> findAllNewsTypesCanIssue(Long userId) throws BusinessException;

    /**
     * 新增、修改信息页面，查找可选集团类型.
     *
     * @param userId 用户ID
     * @return 可选集团类型列表
     */
    public List<NewsTypeBO> findGroupNewsTypesCanIssue(Long userId) throws BusinessException;

    /**
     * 新增、修改信息页面，查找可选单位类型.
     *
     * @param userId 用户ID
     * @return 可选单位类型列表
     */
    public List<NewsTypeBO> findAccountNewsTypesCanIssue(Long accountId, Long userId) throws BusinessException;

    /**
     * 发布信息
     *
     * @param newsDataParam 发布页面表单
     * @return ID
     */
    public Long issueNewsData(NewsDataParam newsDataParam) throws BusinessException;

    /**
     * 列出单位级类型及集团公开类型.
     *
     * @param flipInfo 翻页信息
     * @param userId   当前登录用户ID
     * @return 信息类型列表
     */
    public List<NewsTypeBO> findNewsTypesByAccountId(FlipInfo flipInfo, Long userId, String typeName, String state, String publisher) throws BusinessException;

    /**
     * 根据信息类型ID查找信息数据列表.
     *
     * @param typeId 信息类型ID
     * @return 信息数据列表
     */
    public List<NewsDataBO> findNewsDatasByTypeId(FlipInfo flipInfo, Long typeId, String title, String startTime, String endTime) throws BusinessException;

    /**
     * Overload of the two-argument findAccountNewsTypesCanIssue that also takes moduleType. Unlike
     * every other method here it declares no BusinessException, so implementations cannot throw
     * that checked exception and callers need no try/catch for it. Its first parameter is named
     * memberId where the two-argument version has accountId. Keep both overloads in step when
     * changing either, since callers pick one by argument count.
     */
    List<NewsTypeBO> findAccountNewsTypesCanIssue(Long memberId, Long userId, String moduleType);
}
