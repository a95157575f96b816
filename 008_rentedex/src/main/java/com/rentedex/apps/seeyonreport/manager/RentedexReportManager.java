/*
 * Declares report operations driven by form definitions. These cover condition HTML for a form,
 * checks on whether data sets exist for cube name mappings, form bean field listing and data set
 * lookup by name or form. They also keep a form's data sets and their member authorization
 * current. Two methods carry @AjaxAccess.
 */
package com.rentedex.apps.seeyonreport.manager;

import com.rentedex.apps.seeyonreport.po.ReportDataSet;
import com.rentedex.apps.seeyonreport.vo.FormFieldVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface RentedexReportManager {

    @AjaxAccess
    List<String[]> getFormConditionHTML(Long formId, List<String> conditionFields, List<String> conditionOperators, List<Object> conditionValues) throws BusinessException;

    List<String> checkReportDatasetExists(Map<String, String> cubeMaps) throws BusinessException;

    List<String> checkReportDatasetExistsAuth(Map<String, String> cubeMaps) throws BusinessException;

    List<ReportDataSet> getReportDataSet(String dataSetName,Long formId) throws BusinessException;

    @AjaxAccess
    List<FormFieldVo> getFormBeanFields(String beanName, String supportSubTable) throws BusinessException;


    List<ReportDataSet> getReportDataSetByFormId(List<Long> formIdList) throws BusinessException;

    /**
     * 更新或删除表单对应的数据集
     * @param formId
     * @throws BusinessException
     */
    void saveOrUpdateFormDataset(Long formId) throws BusinessException;
    /**
     * List form of saveOrUpdateFormDataset, taking several form ids in one call.
     */
    void saveOrUpdateFormDataset(List<Long> formIds) throws BusinessException;

    /**
     * 更新表单权限变化到数据集
     * @param formId
     * @param newMembers
     */
    void saveOrUpdateFormDatasetAuth(Long formId, List<Long> newMembers) throws BusinessException;
}
