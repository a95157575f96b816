package com.rentedex.apps.vreport.api;

import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.apps.vreport.bo.ReportDataSetAuthBO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Reads and maintains dataset authorizations for reports. Authorizations are saved against an
 * account, a list of org ids with one org type, and a node id. They are looked up by form dataset
 * or by member, and deleted by a list of ids. Every method may throw BusinessException.
 */
public interface VReportApi {
    /**
     * 取可用的报表
     *
     * @param type 要查询的报表类型
     * @return
     * @throws BusinessException
     */
    List<TreeNode<Long>> findVReportTree(List<Integer> type) throws BusinessException;

    /**
     * 保存或更新数据集授权
     *
     * @param orgAccountId
     * @param orgIds
     * @param orgType
     * @param nodeId
     * @throws BusinessException
     */
    void saveOrUpdateFormDatasetAuth(Long orgAccountId, List<Long> orgIds, Integer orgType, String nodeId) throws BusinessException;

    /**
     * 查找报表数据集编号处理方式对应
     *
     * @param orgAccountIdList
     * @param dataSetId
     * @return
     * @throws BusinessException
     */
    List<ReportDataSetAuthBO> findReportDataSetAuthByForm(List<Long> orgAccountIdList, Long dataSetId) throws BusinessException;


    /**
     * 根据人员类型查找对应的dataSet报表授权
     *
     * @param userType
     * @param user
     * @param nodeId
     * @return
     * @throws BusinessException
     */
    List<ReportDataSetAuthBO> findReportDataSetAuthByMember(Integer userType, User user, String nodeId) throws BusinessException;

    /**
     * 根据编号删除对应的数据集授权
     *
     * @param templeteId
     * @throws BusinessException
     */
    void deleteDataSetAuthByFormId(List<Long> templeteId) throws BusinessException;
}
