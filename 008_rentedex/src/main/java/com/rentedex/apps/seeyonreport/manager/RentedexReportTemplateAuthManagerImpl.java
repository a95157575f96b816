/*
 * Stores and looks up the authorization rows of report templates through an injected DAO, and
 * turns them into ReportDataSetAuthBO objects for callers. The DAO must be given through
 * setRentedexReportTemplateAuthDao before use. Every method that reaches the DAO simply forwards
 * to it, so queries and transactions live there. The two converters work together: the list
 * version calls the single-row version once per element, in order.
 */
package com.rentedex.apps.seeyonreport.manager;

import com.google.common.collect.Lists;
import com.rentedex.apps.seeyonreport.dao.RentedexReportTemplateAuthDao;
import com.rentedex.apps.seeyonreport.po.ReportTemplateAuth;
import com.rentedex.apps.vreport.bo.ReportDataSetAuthBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Thin layer over RentedexReportTemplateAuthDao. The list-taking methods stop on null or empty input
 * before reaching the DAO. It also maps ReportTemplateAuth rows to ReportDataSetAuthBO.
 */
public class RentedexReportTemplateAuthManagerImpl implements RentedexReportTemplateAuthManager {
    
    /**
     * Has no default value. Any call that gets past its guard before the setter has run throws a
     * NullPointerException.
     */
    private RentedexReportTemplateAuthDao rentedexReportTemplateAuthDao;

    public void setRentedexReportTemplateAuthDao(RentedexReportTemplateAuthDao rentedexReportTemplateAuthDao) {
        this.rentedexReportTemplateAuthDao = rentedexReportTemplateAuthDao;
    }

    @Override
    public void deleteReportTemplateAuthBatch(List<ReportTemplateAuth> idList) throws BusinessException {
        // Despite its name, idList holds whole ReportTemplateAuth rows. A null or empty list is
        // ignored silently rather than reported.
        if (CollectionUtils.isNotEmpty(idList)) {
            rentedexReportTemplateAuthDao.deleteReportTemplateAuthBatch(idList);
        }
    }

    @Override
    public List<ReportTemplateAuth> findReportTemplateAuthListByTemplateId(Long templateId) throws BusinessException {
        // Unlike the list overload, this passes the id straight through with no null check.
        return rentedexReportTemplateAuthDao.findReportTemplateAuthListByTemplateId(templateId);
    }

    @Override
    public List<ReportTemplateAuth> findReportTemplateAuthListByFormId(Long reportTemplateId) throws BusinessException {
        return rentedexReportTemplateAuthDao.findReportTemplateAuthListByFormId(reportTemplateId);
    }

    @Override
    public void saveReportTemplateAuthBatch(List<ReportTemplateAuth> reportDataSetAuthList) throws BusinessException {
        // Both null and empty input return before the DAO is touched, so no empty batch is ever
        // sent.
        if (CollectionUtils.isEmpty(reportDataSetAuthList)) {
            return;
        }
        rentedexReportTemplateAuthDao.saveReportTemplateAuthBatch(reportDataSetAuthList);
        
    }

    @Override
    public List<ReportTemplateAuth> findReportTemplateAuthListByFormId(List<Long> formIdList) throws BusinessException {
        if (CollectionUtils.isEmpty(formIdList)) {
            // Returns the shared immutable empty list, so a caller that adds to the result gets
            // UnsupportedOperationException.
            return Collections.emptyList();
        }
        return rentedexReportTemplateAuthDao.findReportTemplateAuthListByFormId(formIdList);
    }

    @Override
    public List<ReportTemplateAuth> findReportTemplateAuthListByTemplateId(List<Long> templateIdList)
            throws BusinessException {
        if (CollectionUtils.isEmpty(templateIdList)) {
            return Collections.emptyList();
        }
        return rentedexReportTemplateAuthDao.findReportTemplateAuthListByTemplateId(templateIdList);
    }

    @Override
    public ReportDataSetAuthBO toReportDataSetAuthBo(ReportTemplateAuth reportDataSetAuth)
            throws BusinessException {
        // Null in gives null out, so the list converter can put null elements into its result.
        if (reportDataSetAuth == null) {
            return null;
        }
        ReportDataSetAuthBO bo = new ReportDataSetAuthBO();
        // Only these seven properties are copied; the new object has no link back to the source
        // row.
        bo.setId(reportDataSetAuth.getId());
        bo.setAuthId(reportDataSetAuth.getAuthId());
        bo.setAuthType(reportDataSetAuth.getAuthType());
        bo.setCreateDate(reportDataSetAuth.getCreateDate());
        bo.setModuleId(reportDataSetAuth.getModuleId());
        bo.setModuleType(reportDataSetAuth.getModuleType());
        bo.setOrgAccountId(reportDataSetAuth.getOrgAccountId());
        
        return bo;
    }

    @Override
    public List<ReportDataSetAuthBO> toReportDataSetAuthBos(List<ReportTemplateAuth> reportDataSetAuthList)
            throws BusinessException {
        // The result is always a new mutable list, even for null input, unlike the finders above
        // that return an immutable empty list. For input [a, null] the result is [bo(a), null].
        List<ReportDataSetAuthBO> bos = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(reportDataSetAuthList)) {
            for (ReportTemplateAuth auth : reportDataSetAuthList) {
                bos.add(toReportDataSetAuthBo(auth));
            }
        }
        
        return bos;
    }

}
