/*
 * Contract for report template permissions, form-bound report datasets and report administrators.
 * Callers check a member's access, save, update, check or batch-delete datasets by id, look up
 * administrators by account or member, and page dataset or form lists through a FlipInfo plus a
 * column query map. Each operation declares BusinessException, so callers must handle or rethrow
 * it.
 */
package com.rentedex.apps.seeyonreport.api;

import com.rentedex.apps.vreport.bo.ReportAdminBO;
import com.rentedex.apps.vreport.bo.ReportDataSetAuthBO;
import com.rentedex.apps.vreport.bo.ReportDataSetBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface SeeyonreportApi {
    /**
     * Takes a dataset id, not a template id, together with the member to check.
     */
    boolean hasReportTemplateAuth(Long dataSetId,Long memberId) throws BusinessException;
    List<Long> findAuthReportTemplateIdList(Long memberId)throws BusinessException;

    void saveOrUpdateFormDataset(List<Long> ids) throws BusinessException;
    /**
     * Takes its criteria as a string-keyed map and answers with strings; the overload below works
     * on Long ids instead.
     */
    List<String> checkReportDatasetExists(Map<String, String> params) throws BusinessException;
    void saveOrUpdateFormDatasetAuth(Long dataSetId,List<Long> ids) throws BusinessException;
    List<String> checkReportDatasetExistsAuth(Map<String, String> params) throws BusinessException;

    /**
     * Overload chosen by static argument type; a bare null argument is ambiguous between List and
     * Map and will not compile, so callers must pass a typed value.
     */
    List<Long> checkReportDatasetExists(List<Long> checkNameList) throws BusinessException;

    boolean isSeeyonreportAdmin(Long accountId, Long memberId) throws BusinessException;

    /**
     * 获取报表管理员
     * @param accountId
     * @return
     */
    List<ReportAdminBO> getReportAdminByAccountId(Long accountId) throws BusinessException;

    /**
     * 根据FormId获取报表数据集权限
     * @param formId
     * @return
     * @throws BusinessException
     */
    List<ReportDataSetAuthBO> findReportTemplateAuthListByFormId(Long formId) throws BusinessException;

    /**
     * 根据 人员id获取报表管理员
     * @param accountId
     * @return
     */
    ReportAdminBO getReportAdmin(Long accountId)throws BusinessException;

    /**
     * 根据 人员ID获取报表管理员
     * @param memberId
     * @return
     */
    List<ReportAdminBO> getReportAdminByMemberId(Long memberId) throws BusinessException;

    /**
     * 根据FormId获取报表数据集List
     * @param formId
     * @return
     * @throws BusinessException
     */
    List<ReportDataSetBO> findReportDataSetByFormId(Long formId) throws BusinessException;


    /**
     * Paging state goes in and comes back as FlipInfo, with columnQueryMap carrying the column
     * criteria.
     */
    FlipInfo findReportDatasetList(FlipInfo flipInfo, Map<String, Object> columnQueryMap) throws BusinessException;

    /**
     * Same paging contract as findReportDatasetList, over forms that have datasets.
     */
    FlipInfo findCap4FormWithDataset(FlipInfo flipInfo, Map<String, Object> columnQueryMap) throws BusinessException;

    void deleteFormDatasetBatch(List<Long> idsList)throws BusinessException;
}
