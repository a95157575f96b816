/*
 * Declares the operations the portal uses to manage application suites: duplicate checks,
 * create-or-update, lookup, deletion and paged listing. It also covers retrieval for M3 and per
 * account, and an icon helper that returns a URL. Only signatures are defined, and callers must
 * handle the BusinessException or Exception that each method declares.
 */
package com.rentedex.apps.cip.portal.suite.manager;

import com.rentedex.apps.cip.portal.suite.po.Suite;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Listing methods take a FlipInfo with a string-keyed filter map and return a FlipInfo, while the
 * create, update, delete and duplicate-check methods take loosely typed maps.
 */
public interface SuiteConfigManager {


    /**
     * 校验重复
     */
    public abstract String checkDuplicate(Map<String, Object> conds) throws Exception;

    /**
     * 将仅添加名称与图标的新应用套件数据列表
     */
    public abstract Long createOrUpdateSuiteMP(Map modifyparams) throws BusinessException;

    /**
     * 通过应用套件ID获取应用套件
     */
    public abstract Suite getSuiteById(Long suiteId) throws BusinessException;
    /**
     * 删除应用套件
     * @param paramsList
     */
    void deleteSuite(List<Map<String, Object>> paramsList) throws BusinessException;
    /**
     * 展示应用套件
     * @param flipInfo
     * @param param
     */
    public abstract FlipInfo showSuiteList(FlipInfo flipInfo, Map<String, String> param) throws Exception;


    /**
     * 应用套件查询
     */
    public abstract FlipInfo getAllThirdpartyPortal(FlipInfo flipInfo, Map<String, String> param) throws Exception;

    /**
     * 获取M3套件信息
     */
    public abstract List<Suite> getSuitesForM3();

    /**
     * M3获取套件
     * @param suiteId
     */
    public abstract List<Suite> getSuiteAndAppForM3(Long suiteId) throws Exception;

    /**
     * 获取套件根据accountId
     */
    public List<Suite> getSuitesByAccountId(Long accountId) throws BusinessException;
    /**
     *创建icon，返回url
     */
    public String createicon(String iconfileId) throws Exception;

}
