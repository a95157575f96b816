/*
 * Exposes report template, data set and admin queries to other modules by forwarding each call to
 * one of five injected managers or, for deletions, also to a VReportApi. The collaborators arrive
 * through setters and must all be set before use, since no method checks them for null. Most
 * methods are one-line delegations; the rest reshape results, turning templates into id lists,
 * data sets into distinct form ids and persistence objects into BO objects through the managers'
 * converter methods. Batch deletion removes the local data sets first and then clears the matching
 * authorizations.
 */
package com.rentedex.apps.seeyonreport.api;

import com.rentedex.apps.seeyonreport.manager.RentedexReportAdminManager;
import com.rentedex.apps.seeyonreport.manager.RentedexReportDataSetManager;
import com.rentedex.apps.seeyonreport.manager.RentedexReportManager;
import com.rentedex.apps.seeyonreport.manager.RentedexReportTemplateAuthManager;
import com.rentedex.apps.seeyonreport.manager.RentedexReportTemplateManager;
import com.rentedex.apps.seeyonreport.po.ReportAdmin;
import com.rentedex.apps.seeyonreport.po.ReportDataSet;
import com.rentedex.apps.seeyonreport.po.ReportTemplate;
import com.rentedex.apps.seeyonreport.po.ReportTemplateAuth;
import com.rentedex.apps.vreport.api.VReportApi;
import com.rentedex.apps.vreport.bo.ReportAdminBO;
import com.rentedex.apps.vreport.bo.ReportDataSetAuthBO;
import com.rentedex.apps.vreport.bo.ReportDataSetBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class SeeyonreportApiImpl extends AbstractSeeyonreportApi implements
		SeeyonreportApi {

    /**
     * Collaborators filled by the setters below; each stays null until its setter is called, and
     * any method using it would then fail with a NullPointerException.
     */
    private RentedexReportTemplateManager rentedexReportTemplateManager;
    private RentedexReportManager rentedexReportManager;
    private RentedexReportAdminManager rentedexReportAdminManager;
    private RentedexReportTemplateAuthManager rentedexReportTemplateAuthManager;
    private RentedexReportDataSetManager rentedexReportDataSetManager;
    private VReportApi vreportApi;

    public void setRentedexReportTemplateManager(RentedexReportTemplateManager rentedexReportTemplateManager) {
        this.rentedexReportTemplateManager = rentedexReportTemplateManager;
    }

    public void setRentedexReportManager(RentedexReportManager rentedexReportManager) {
        this.rentedexReportManager = rentedexReportManager;
    }

    public void setRentedexReportAdminManager(RentedexReportAdminManager rentedexReportAdminManager) {
        this.rentedexReportAdminManager = rentedexReportAdminManager;
    }

    public void setRentedexReportTemplateAuthManager(RentedexReportTemplateAuthManager rentedexReportTemplateAuthManager) {
        this.rentedexReportTemplateAuthManager = rentedexReportTemplateAuthManager;
    }

    public void setRentedexReportDataSetManager(RentedexReportDataSetManager rentedexReportDataSetManager) {
        this.rentedexReportDataSetManager = rentedexReportDataSetManager;
    }

    @Override
    public boolean hasReportTemplateAuth(Long templateId, Long memberId) throws BusinessException {
        // The argument order is swapped here: the manager takes memberId first, then templateId.
        return rentedexReportTemplateManager.checkReportTemplateAuth(memberId,templateId);
    }

    public void setVreportApi(VReportApi vreportApi) {
        this.vreportApi = vreportApi;
    }

    @Override
    public List<Long> findAuthReportTemplateIdList(Long memberId) throws BusinessException {
        // Passes null as the first argument and only the member id; the result is reduced to
        // template ids in list order, and an empty or null result yields an empty list, never
        // null.
        List<ReportTemplate> list = rentedexReportTemplateManager.getReportTemplateByAuth(null, memberId);
        List<Long> ids = new ArrayList<Long>();
        if(CollectionUtils.isNotEmpty(list)){
            for (ReportTemplate reportTemplate : list) {
                ids.add(reportTemplate.getId());
            }
        }
        return ids;
    }

    @Override
    public void saveOrUpdateFormDataset(List<Long> formIds) throws BusinessException {
        rentedexReportManager.saveOrUpdateFormDataset(formIds);
    }

    @Override
    public List<String> checkReportDatasetExists(Map<String, String> formObj) throws BusinessException {
        return rentedexReportManager.checkReportDatasetExists(formObj);
    }

    @Override
    public void saveOrUpdateFormDatasetAuth(Long formId, List<Long> adminIds) throws BusinessException {
        rentedexReportManager.saveOrUpdateFormDatasetAuth(formId, adminIds);
    }

    @Override
    public List<String> checkReportDatasetExistsAuth(Map<String, String> formObj) throws BusinessException {
        return rentedexReportManager.checkReportDatasetExistsAuth(formObj);
    }

    @Override
    public List<Long> checkReportDatasetExists(List<Long> formIds) throws BusinessException {
        List<ReportDataSet> list = rentedexReportManager.getReportDataSetByFormId(formIds);
        // The HashSet collapses duplicates, so several data sets of one form give one id; data
        // sets with form ids 5, 5 and 7 return 5 and 7 once each, in no fixed order.
        Set<Long> formIdSet = new HashSet<Long>();
        if(CollectionUtils.isNotEmpty(list)){
            for (ReportDataSet reportDataSet : list) {
                formIdSet.add(reportDataSet.getFormId());
            }
        }

        return new ArrayList<Long>(formIdSet);
    }

    @Override
    public boolean isSeeyonreportAdmin(Long memberId,Long accountId)throws BusinessException{
        // accountId is not used; admin status depends only on memberId.
        return rentedexReportAdminManager.checkIsReportAdmin(memberId);
    }

    @Override
    public List<ReportAdminBO> getReportAdminByAccountId(Long accountId) throws BusinessException {
        List<ReportAdmin> adminList = rentedexReportAdminManager.getReportAdminByAccountId(accountId);
        // The manager first loads ReportAdmin rows for the account, then converts them to BOs
        // through its own converter.
        List<ReportAdminBO> boList = rentedexReportAdminManager.toReportAdminBos(adminList);
        return boList;
    }

    @Override
    public List<ReportDataSetAuthBO> findReportTemplateAuthListByFormId(Long formId) throws BusinessException {
        List<ReportTemplateAuth> autList = rentedexReportTemplateAuthManager.findReportTemplateAuthListByFormId(formId);
        return rentedexReportTemplateAuthManager.toReportDataSetAuthBos(autList);
    }

    @Override
    public ReportAdminBO getReportAdmin(Long adminId) throws BusinessException {
        ReportAdmin admin = rentedexReportAdminManager.getReportAdmin(adminId);
        return rentedexReportAdminManager.toReportAdminBo(admin);
    }

    @Override
    public List<ReportDataSetBO> findReportDataSetByFormId(Long formId) throws BusinessException {
        List<ReportDataSet> dataSets = rentedexReportDataSetManager.findReportDataSetByFormId(formId);
        return rentedexReportDataSetManager.toReportDataSetBos(dataSets);
    }

    @Override
    public List<ReportAdminBO> getReportAdminByMemberId(Long memberId) throws BusinessException {
        List<ReportAdmin> admins = rentedexReportAdminManager.getReportAdminByMemberId(memberId);
        return rentedexReportAdminManager.toReportAdminBos(admins);
    }

    @Override
    public FlipInfo findReportDatasetList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // The same fi object is returned, so results reach the caller only if the manager writes
        // them into fi.
        rentedexReportDataSetManager.findReportDatasetList(fi, params);
        return fi;
    }

    public FlipInfo findCap4FormWithDataset(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        params.put("queryFrom", "cap4Query");
        return rentedexReportDataSetManager.findCap4FormWithDataset(fi, params);
    }

    @Override
    public void deleteFormDatasetBatch(List<Long> formIds) throws BusinessException {
        // Only data sets that exist are deleted, and an empty lookup skips that call, but the
        // authorization cleanup below still runs for every given form id.
        List<ReportDataSet> existList = rentedexReportDataSetManager.findReportDataSetByFormId(formIds);
        if(CollectionUtils.isNotEmpty(existList)){
            rentedexReportDataSetManager.deleteFormReportDataSetBatch(existList);
        }
        vreportApi.deleteDataSetAuthByFormId(formIds);
    }
}
