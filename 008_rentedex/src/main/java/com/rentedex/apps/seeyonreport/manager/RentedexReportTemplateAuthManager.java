/*
 * Declares batch save and delete of ReportTemplateAuth rows, lookups by template id or form id
 * (each taking one id or a list), and conversion of those rows into ReportDataSetAuthBO objects.
 */
package com.rentedex.apps.seeyonreport.manager;

import com.rentedex.apps.seeyonreport.po.ReportTemplateAuth;
import com.rentedex.apps.vreport.bo.ReportDataSetAuthBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface RentedexReportTemplateAuthManager {
    void deleteReportTemplateAuthBatch(List<ReportTemplateAuth> reportTemplateAuthList) throws BusinessException;

    List<ReportTemplateAuth> findReportTemplateAuthListByTemplateId(Long templateId) throws BusinessException;

    List<ReportTemplateAuth> findReportTemplateAuthListByFormId(Long formId) throws BusinessException;

    void saveReportTemplateAuthBatch(List<ReportTemplateAuth> reportTemplateAuthList) throws BusinessException;

    List<ReportTemplateAuth> findReportTemplateAuthListByFormId(List<Long> formIdList) throws BusinessException;

    List<ReportTemplateAuth> findReportTemplateAuthListByTemplateId(List<Long> templateIdList) throws BusinessException;

    /**
     * Single-row conversion. toReportDataSetAuthBos below performs the same conversion for a whole
     * list.
     */
    ReportDataSetAuthBO toReportDataSetAuthBo(ReportTemplateAuth reportTemplateAuth) throws BusinessException;

    List<ReportDataSetAuthBO> toReportDataSetAuthBos(List<ReportTemplateAuth> reportTemplateAuthList) throws BusinessException;
}
