package com.rentedex.apps.vreport.manager;

import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.po.ReportRecord;

import java.util.List;

/**
 * @Description 报表模块公有接口
 */
public interface VReportManager {
    /**
     * 获取报表树信息
     */
    List<TreeNode<Long>> findAuthTreeReportRecord(User user,
                                                  ReportCategoryConstants.RecordPlatform... platform)
            throws BusinessException;

    /**
     * 动态记录关注信息
     */
    void attentionReportRecord(Long ownerId, Long recordId)
            throws BusinessException;

    /**
     * 取消关注报表信息
     */
    void unAttentionReportRecord(Long ownerId, Long recordId)
            throws BusinessException;

    /**
     * 获取已关注报表信息
     */
    List<ReportRecord> findAttentionAuthReportRecord(User user,
                                                     ReportCategoryConstants.RecordPlatform... platform)
            throws BusinessException;

    /**
     * 根据表单Id修改报表模板信息
     */
    void updateReportRecordByFormId(List<Long> moduleIds)
            throws BusinessException;

    /**
     * 根据模板Id获取关联报表列表
     */
    List<ReportRecord> findReportRecordByFormId(List<Long> formIds)
            throws BusinessException;

    /**
     * 获取所有授权报表,以指定格式输出
     *
     * @param user
     * @param recordModules
     * @param nodeType
     * @return List<TreeNode<Long>>
     * @throws BusinessException
     */
    List<TreeNode<Long>> findTreeReportRecord(User user,
                                              List<ReportRecord> recordModules,
                                              TreeNode.NodeType... nodeType)
            throws BusinessException;

    /**
     * 获取报表树信息(搜索)
     */
    List<TreeNode<Long>> findVReportTree(User user,
                                         List<ReportCategoryConstants.RecordModule> modules, String condition,
                                         ReportCategoryConstants.RecordPlatform... platform) throws BusinessException;

    /**
     * 获取报表树信息(搜索)
     */
    List<TreeNode<Long>> findVReportTree(List<Integer> moduleNames,
                                         String condition, ReportCategoryConstants.RecordPlatform... platform) throws BusinessException;

    /**
     * 根据报表分类节点的categoryId获取该报表分类下的分类及模板
     */
    List<TreeNode<Long>> findVReportCategoryTree(User user, Long categoryId,
                                                 ReportCategoryConstants.RecordPlatform... platform) throws BusinessException;

    /**
     * 是否显示关注提示
     */
    boolean getReportViewtip(String memberId);

    /**
     * 关闭关注提示
     */
    void hideReportViewTips(String memberId) throws BusinessException;

    /**
     * 获取授权给当前用户的OA报表列表
     */
    List<ReportRecord> findAuthOAReportRecord(User user)
            throws BusinessException;
}
