package com.rentedex.apps.vreport.manager;

import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.List;
import java.util.Map;

/**
 * Client-callable report center operations. Every method carries AjaxAccess, and
 * setGlobalReportOwner additionally requires the account administrator role.
 */
public interface VReportAjaxManager {

    /**
     * 保存报表
     * 
     * @param params 参数
     * @return 返回Result
     * @throws BusinessException 业务异常信息
     */
    @AjaxAccess
    public Result saveVReportRecord(Map<String, Object> params) throws BusinessException;

    /**
     * 删除报表
     * @param recordIds 报表id
     * @return 返回结果信息
     * @throws BusinessException 业务异常
     */
    @AjaxAccess
    public Result removeVReportRecord(List<String> recordIds) throws BusinessException;

    /**
     * 更改报表所在分类
     * @param param 参数
     * @return 返回结果Result
     * @throws BusinessException 业务异常
     */
    @AjaxAccess
    public Result updateReportCategory(Map<String, Object> param) throws BusinessException;

    /**
     * 获取树状结构的报表信息树
     * @param params 参数
     * @return 返回List
     * @throws BusinessException 业务异常
     */
    @AjaxAccess
    public List<TreeNode<?>> findSelectedTreeNodes(Map<String, Object> params) throws BusinessException;

    /**
     * Takes the record id as a string; unAttentionVReportRecord is its counterpart.
     */
    @AjaxAccess
    public void attentionVReportRecord(String id) throws BusinessException;

    @AjaxAccess
    public void unAttentionVReportRecord(String id) throws BusinessException;

    /**
     * Paged queries that take and return a FlipInfo, one for each report kind: Cap3, global and
     * other.
     */
    @AjaxAccess
    public FlipInfo findCap3ReportRecord(FlipInfo fi, Map<String, Object> param) throws BusinessException;

    @AjaxAccess
    public FlipInfo findGlobalReportRecord(FlipInfo fi, Map<String, Object> param) throws BusinessException;

    @AjaxAccess
    public FlipInfo findOtherReportRecord(FlipInfo fi, Map<String, Object> param) throws BusinessException;

    /**
     * Unlike findSelectedTreeNodes, the nodes here carry Long ids.
     */
    @AjaxAccess
    public List<TreeNode<Long>> findAjaxVReportTree(Map<String, Object> param) throws BusinessException;

    /**
     * 获取上次查看界面信息
     * @param param 参数
     * @return 返回获取结果Result
     * @throws BusinessException 业务异常
     */
    @AjaxAccess
    public Result getLastReportViewData(Map<String, Object> param) throws BusinessException;
    /**
     * 隐藏功能介绍
     * @throws BusinessException 业务异常
     */
    @AjaxAccess
    public void hideReportViewDemo() throws BusinessException;

    /**
     * 隐藏tip提示
     * @param tipKey tip的key值
     * @throws BusinessException 业务异常
     */
    @AjaxAccess
    public void hideReportViewTips(String tipKey) throws BusinessException;

    /**
     * 更新报表的权限设定信息
     * @param param 参数信息
     * @return 返回Result
     * @throws BusinessException 业务异常
     */
    @AjaxAccess
    public Result updateVReportAuth(Map<String,Object> param) throws BusinessException;

    /**
     * 查找空间设置所有者的候选人
     * @param accountId 账号Id
     * @return 返回Result
     * @throws BusinessException 业务异常
     */
    @AjaxAccess
    public Result findSetOwnerCandidates(Long accountId) throws BusinessException;

    /**
     * 设置全局报表空间的拥有者
     * @param param 参数
     * @return 返回Result
     * @throws BusinessException 业务异常
     */
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
    @AjaxAccess
    public Result setGlobalReportOwner(Map<String,Object> param) throws BusinessException;
}
