/*
 * Keeps report data set records in step with database views and per-admin authorizations. Saving a
 * batch creates one view per map entry before the records are stored. Deleting form data sets
 * first cascades through the form's template auth rows and their report admins, which removes
 * external data sets, view grants and views. The paged list methods replace the rows a DAO query
 * returns with display maps. Every collaborator is injected through a setter, so each must be set
 * before the methods that use it run.
 */
package com.rentedex.apps.seeyonreport.manager;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.rentedex.apps.seeyonreport.dao.RentedexReportAdminDao;
import com.rentedex.apps.seeyonreport.dao.RentedexReportDataSetDao;
import com.rentedex.apps.seeyonreport.dao.RentedexReportTemplateAuthDao;
import com.rentedex.apps.seeyonreport.enums.ReportDataSetEnum;
import com.rentedex.apps.seeyonreport.po.ReportAdmin;
import com.rentedex.apps.seeyonreport.po.ReportDataSet;
import com.rentedex.apps.seeyonreport.po.ReportTemplateAuth;
import com.rentedex.apps.seeyonreport.utils.RentedexReportFrUtil;
import com.rentedex.apps.seeyonreport.utils.RentedexReportJdbcUtil;
import com.rentedex.apps.vreport.api.VReportApi;
import com.rentedex.apps.vreport.bo.ReportDataSetAuthBO;
import com.rentedex.apps.vreport.bo.ReportDataSetBO;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.po.CAPFormDefinition;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.UniqueList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;

public class RentedexReportDataSetManagerImpl implements RentedexReportDataSetManager{

    /**
     * The DAOs and APIs below are wired only through the setters that follow, and none of the
     * methods checks them for null.
     */
    private RentedexReportDataSetDao    rentedexReportDataSetDao;

    private RentedexReportAdminDao rentedexReportAdminDao;

    private RentedexReportTemplateAuthDao rentedexReportTemplateAuthDao;

    private FormApi4Cap4 formApi4Cap4;

    private VReportApi vreportApi;

    private TemplateManager templateManager;

    public void setRentedexReportDataSetDao(RentedexReportDataSetDao rentedexReportDataSetDao) {
        this.rentedexReportDataSetDao = rentedexReportDataSetDao;
    }

    public void setRentedexReportAdminDao(RentedexReportAdminDao rentedexReportAdminDao) {
        this.rentedexReportAdminDao = rentedexReportAdminDao;
    }

    public void setRentedexReportTemplateAuthDao(RentedexReportTemplateAuthDao rentedexReportTemplateAuthDao) {
        this.rentedexReportTemplateAuthDao = rentedexReportTemplateAuthDao;
    }

    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }

    public void setVreportApi(VReportApi vreportApi) {
        this.vreportApi = vreportApi;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }
    @Override
    public void saveReportDataSetBatch(Map<String, ReportDataSet> map) throws BusinessException {
        // A null or empty map returns before any view is created or any record is saved.
        if(MapUtils.isEmpty(map)){
            return;
        }
        List<ReportDataSet> list = new ArrayList<>();
        for(Map.Entry<String, ReportDataSet> entry : map.entrySet() ){
            ReportDataSet reportDataSet = entry.getValue();
            list.add(reportDataSet);
            // The map key is used as the view name and the record's SQL as its body. Views are
            // created one at a time before anything is saved, so an exception here stops the loop
            // and saveBatch is never reached. Views built for earlier entries are not undone by
            // this method.
            RentedexReportJdbcUtil.createViewForce(entry.getKey(), reportDataSet.getDataSql());
        }

        rentedexReportDataSetDao.saveBatch(list);
    }

    @Override
    public void deleteInnerReportDataSetBatch(List<ReportDataSet> list) throws BusinessException {
        if(CollectionUtils.isEmpty(list)){
            return;
        }
        // Inner data sets only lose their records here, with no view, grant or auth cleanup,
        // unlike deleteFormReportDataSetBatch.
        rentedexReportDataSetDao.deleteBatch(list);
    }

    @Override
    public void deleteFormReportDataSetBatch(List<ReportDataSet> list) throws BusinessException {
        if(CollectionUtils.isEmpty(list)){
            return;
        }
        // Groups the data sets by form id so auth rows are looked up once per form. For example,
        // sets a and b on form 10 and c on form 20 give {10:[a,b], 20:[c]}.
        Map<Long, List<ReportDataSet>> map = new HashMap<>();
        for(ReportDataSet reportDataSet : list){
            Long formId = reportDataSet.getFormId();
            if(map.get(formId) == null){
                map.put(formId, new ArrayList<>());
            }
            map.get(formId).add(reportDataSet);
        }
        // These three lists gather the cleanup work for all forms, which is then run in one pass
        // after the loop.
        List<String> viewList = new UniqueList<>();
        List<RentedexReportJdbcUtil.Entry> revokeViewList = new ArrayList<>();
        List<String> datasetNameList = new ArrayList<>();
        for(Map.Entry<Long, List<ReportDataSet>> entry : map.entrySet()){
            Long formId = entry.getKey();
            List<ReportDataSet> formReportDataList = entry.getValue();
            List<ReportTemplateAuth> reportTemplateAuthList = rentedexReportTemplateAuthDao.findReportTemplateAuthListByFormId(formId);
            // A form with no auth rows is skipped entirely, so no views or external data sets are
            // removed for it. Its records are still deleted at the end, because the whole input
            // list is passed to deleteBatch.
            if(CollectionUtils.isEmpty(reportTemplateAuthList)){
                continue;
            }
            for(ReportTemplateAuth reportTemplateAuth : reportTemplateAuthList){
                ReportAdmin reportAdmin = rentedexReportAdminDao.get(reportTemplateAuth.getAuthId());
                // An auth row whose admin is missing adds no cleanup entries, but it is still
                // deleted along with the rest of the form's auth list.
                if(reportAdmin == null){
                    continue;
                }
                for(ReportDataSet reportDataSet : formReportDataList){
                    // The view name comes from the form table name, for example "formmain_0012"
                    // gives "view_formmain_0012". The external data set name is the subject plus
                    // the admin login, for example "Sales" and "admin1" give "Sales_admin1".
                    String viewName = "view_"+reportDataSet.getFormTableName();
                    String dbUserName = reportAdmin.getDbUserName();
                    viewList.add(viewName);
                    revokeViewList.add(RentedexReportJdbcUtil.createEntry(dbUserName, viewName));
                    datasetNameList.add(reportDataSet.getSubject()+"_"+reportAdmin.getLoginName());
                }
            }
            // Auth rows are deleted per form inside the loop, before any external cleanup runs. A
            // failure in the later steps therefore leaves the auth rows already gone.
            rentedexReportTemplateAuthDao.deleteReportTemplateAuthBatch(reportTemplateAuthList);
        }
        // Order of cleanup: the per-admin external data sets go first, then each admin's grant on
        // its view is revoked before the views are dropped, and the records are deleted last.
        RentedexReportFrUtil.deleteDataSet(datasetNameList);
        RentedexReportJdbcUtil.revokeViewBatch(revokeViewList);
        RentedexReportJdbcUtil.deleteViewBatch(viewList);
        rentedexReportDataSetDao.deleteBatch(list);
    }
    @Override
    public List<ReportDataSet> findSystemReportDataSet() throws BusinessException {
        return rentedexReportDataSetDao.findSystemReportDataSet();
    }
    @Override
    public List<ReportDataSet> findReportDataSetByFormId(Long formId) throws BusinessException {
        return rentedexReportDataSetDao.findReportDataSetListByFormId(formId);
    }
    @Override
    public List<ReportDataSet> findReportDataSetByCreateId(Long createId) throws BusinessException {
        return rentedexReportDataSetDao.findReportDataSetByCreateId(createId);
    }

    @Override
    public List<ReportDataSet> findReportDataSetByFormId(List<Long> formIdList) throws BusinessException {
        // An empty or null id list returns an immutable empty list without querying.
        if(CollectionUtils.isEmpty(formIdList)){
            return Collections.emptyList();
        }
        return rentedexReportDataSetDao.findReportDataSetListByFormId(formIdList);
    }

    @Override
    public FlipInfo findReportDatasetList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // Each ReportDataSet row on the page is swapped for a map that holds only display fields.
        // An empty page is returned unchanged.
        fi = rentedexReportDataSetDao.findReportDatasetList(fi, params);
        if(CollectionUtils.isNotEmpty(fi.getData())){
            List<ReportDataSet> data = (List<ReportDataSet>)fi.getData();
            List<Map<String, Object>> newData = new ArrayList<>();
            for(ReportDataSet dataSet : data){
                Map<String,Object> m = new HashMap<>();
                m.put("id",dataSet.getId());
                m.put("subject",dataSet.getSubject());
                // A null type counts as 0. Any type that does not equal the inner key is labelled
                // as the form type, so a null type is labelled as inner only when the inner key is
                // 0.
                Integer type = (Integer)ObjectUtils.defaultIfNull(dataSet.getType(), 0);
                String typeName = null;
                if(type.intValue() == ReportDataSetEnum.DataSetType.type_inner.getKey()){
                    typeName = ResourceUtil.getString(ReportDataSetEnum.DataSetType.type_inner.getI18n());
                }else{
                    typeName =ResourceUtil.getString(ReportDataSetEnum.DataSetType.type_form.getI18n());
                }
                m.put("typeName", typeName);
                m.put("createDate",dataSet.getCreateDate());
                m.put("modifyDate",dataSet.getModifyDate());
                // The member name is resolved once per row from its member id.
                m.put("memberName",OrgHelper.showMemberName(dataSet.getMemberId()));
                m.put("formId",dataSet.getFormId());
                newData.add(m);
            }
            fi.setData(newData);
        }
        return fi;
    }

    @Override
    public ReportDataSetBO toReportDataSetBo(ReportDataSet dataSet) throws BusinessException {
        // A null input gives null, and toReportDataSetBos passes that null into its list.
        if(dataSet == null){
            return null;
        }
        // Copies the fields one by one. A field added to ReportDataSet is not carried into the BO
        // unless it is also copied here.
        ReportDataSetBO bo = new ReportDataSetBO();
        bo.setId(dataSet.getId());
        bo.setCreateDate(dataSet.getCreateDate());
        bo.setDataSql(dataSet.getDataSql());
        bo.setFormId(dataSet.getFormId());
        bo.setFormTableName(dataSet.getFormTableName());
        bo.setIsDelete(dataSet.getIsDelete());
        bo.setMemberId(dataSet.getMemberId());
        bo.setModifyDate(dataSet.getModifyDate());
        bo.setModifyMemberId(dataSet.getModifyMemberId());
        bo.setOrgAccountId(dataSet.getOrgAccountId());
        bo.setState(dataSet.getState());
        bo.setSubject(dataSet.getSubject());
        bo.setType(dataSet.getType());
        return bo;
    }

    @Override
    public List<ReportDataSetBO> toReportDataSetBos(List<ReportDataSet> dataSetList) throws BusinessException {
        // Never returns null: a null or empty input gives an empty list, and each element maps to
        // one BO in order.
        List<ReportDataSetBO> bos = Lists.newArrayList();
        if(CollectionUtils.isNotEmpty(dataSetList)){
            for(ReportDataSet dataSet : dataSetList){
                bos.add(toReportDataSetBo(dataSet));
            }
        }
        return bos;
    }

    @Override
    public FlipInfo findCap4FormWithDataset(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // The page's data is read as form definitions and replaced with one display map per form.
        // The map lists the members authorized on that form, drawn from two sources.
        fi = rentedexReportDataSetDao.findReportDatasetList(fi, params);
        List<Long> formIds = new ArrayList<>();
        List<Long> adminIds = new ArrayList<>();
        List<Map<String, Object>> newData = new ArrayList<>();
        HashMultimap<Long, String> multimap = HashMultimap.create();
        List<CAPFormDefinition> data = (List<CAPFormDefinition>)fi.getData();
        if (CollectionUtils.isNotEmpty(data)) {
            for(CAPFormDefinition form : data){
                // Collects the distinct form ids on the page, so the auth and vreport lookups each
                // run once for the whole page.
                if(!formIds.contains(form.getId())){
                    formIds.add(form.getId());
                }
            }
            List<ReportTemplateAuth> reportTemplateAuthList = rentedexReportTemplateAuthDao.findReportTemplateAuthListByFormId(formIds);
            if(CollectionUtils.isNotEmpty(reportTemplateAuthList)){
                for(ReportTemplateAuth auth : reportTemplateAuthList){
                    adminIds.add(auth.getAuthId());
                }
                List<ReportAdmin> rptAdmins = rentedexReportAdminDao.getReportAdmins(adminIds);
                // Matches each auth row to its admin by id and files the admin under the row's
                // module id. Since rows later read the multimap by form id, only entries whose
                // module id equals a form id are shown.
                for(ReportTemplateAuth auth : reportTemplateAuthList){
                    if(CollectionUtils.isNotEmpty(rptAdmins)){
                        for(ReportAdmin admin : rptAdmins){
                            if(admin.getId() != null && admin.getId().equals(auth.getAuthId())){
                                // Each value is "memberId|name", for example member 5 named
                                // "Admin" gives "5|Admin". HashMultimap keeps each key and value
                                // pair once, so the same member from repeated auth rows appears
                                // once.
                                multimap.put(auth.getModuleId(),admin.getMemberId()+"|"+admin.getName());
                            }
                        }
                    }
                }
            }
            // Adds authorizations for the current account from the vreport side to the same
            // multimap. The key is the module id and the value is the member id with the member's
            // display name.
            List<ReportDataSetAuthBO> authBos = vreportApi.findReportDataSetAuthByForm(formIds, AppContext.currentAccountId());
            if(CollectionUtils.isNotEmpty(authBos)){
                for(ReportDataSetAuthBO bo : authBos){
                    multimap.put(bo.getModuleId(),bo.getAuthId()+"|"+ OrgHelper.showMemberName(bo.getAuthId()));
                }
            }

            for(CAPFormDefinition form : data){
                String formName = form.getName();
                Map<String,Object> m = new HashMap<>();
                m.put("formId", form.getId());
                m.put("formName", formName);
                m.put("categoryId",form.getCategoryId());
                CtpTemplateCategory ctc = templateManager.getCategorybyId(form.getCategoryId());
                String categoryName = "";
                if(ctc != null) {
                    String i18nName = ResourceUtil.getString(ctc.getName());
                    // When the i18n lookup of the category name comes back empty, the stored
                    // category name is shown instead. A missing category gives an empty string.
                    categoryName = StringUtil.checkNull(i18nName) ? ctc.getName() : i18nName;
                }
                m.put("categoryName", categoryName);
                // A form with no authorized members gets the multimap's empty collection rather
                // than null.
                m.put("authMembers",multimap.get(form.getId()));
                newData.add(m);
            }
            fi.setData(newData);
        }
        return fi;
    }

}
