/*
 * Maintains per-form dataset authorization records and feeds them into report dataset listings.
 * saveOrUpdateFormDatasetAuth compares old and new "authId|roleType" key sets to find removed and
 * added members. It then deletes every existing record for the form, type and role and inserts one
 * record per supplied member, logging the removed and added display names. findReportDatasetList
 * takes a page filled by the report API and adds an authName column built from the stored records.
 * The other methods pass calls to the DAO and convert records to BOs; all four collaborators must
 * be injected through the setters before any call.
 */
package com.rentedex.apps.vreport.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.rentedex.apps.seeyonreport.api.SeeyonreportApi;
import com.rentedex.apps.vreport.bo.ReportDataSetAuthBO;
import com.rentedex.apps.vreport.bo.ReportDataSetBO;
import com.rentedex.apps.vreport.dao.VReportDataSetDao;
import com.rentedex.apps.vreport.enums.ReportAdminTypeEnum;
import com.rentedex.apps.vreport.po.VReportDatasetAuth;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * rentedexReport 数据集 manager 接口实现
 */
public class VReportDataSetManagerImpl implements VReportDataSetManager {
    private VReportDataSetDao vReportDataSetDao;
    private SeeyonreportApi seeyonreportApi;
    private AppLogManager appLogManager;
    private OrgManager orgManager;

    public void setvReportDataSetDao(VReportDataSetDao vReportDataSetDao) {
        this.vReportDataSetDao = vReportDataSetDao;
    }

    public void setSeeyonreportApi(SeeyonreportApi seeyonreportApi) {
        this.seeyonreportApi = seeyonreportApi;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * The form names are used only as text in the log entries; the records are matched and written
     * by formId, formType and orgRoleType.
     */
    @Override
    public void saveOrUpdateFormDatasetAuth(Long formId, List<Long> memberIds, Integer formType, String orgRoleType) throws BusinessException {
        Set<String> formNames = Sets.newHashSet();
        List<ReportDataSetBO> dataSetList = seeyonreportApi.findReportDataSetByFormId(formId);
        
        if (CollectionUtils.isNotEmpty(dataSetList)) {
            for (ReportDataSetBO bo : dataSetList) {
                // Each subject must contain an underscore, and the text before the last one is
                // kept, e.g. "Orders_2024_q1" gives "Orders_2024". With no underscore, lastIndexOf
                // returns -1 and substring(0, -1) throws. A null subject becomes "null" through
                // the concatenation and throws the same way.
                String formName = bo.getSubject() + "";
                formNames.add(formName.substring(0, formName.lastIndexOf("_")));
            }
        }
        
        // 获取原来的授权人信息,用于对比哪些是新增，哪些是删除的
        Set<String> oldMemberNames = Sets.newHashSet();
        // Old records are queried with the same orgRoleType used to build the new keys, so the
        // role part of both key sets matches and the comparison works on member id.
        List<VReportDatasetAuth> dataAuthSetList = vReportDataSetDao.findReportDataSetByFormId(Lists.newArrayList(formId), formType, orgRoleType);
        if (CollectionUtils.isNotEmpty(dataAuthSetList)) {
            for (VReportDatasetAuth auth : dataAuthSetList) {
                oldMemberNames.add(auth.getAuthId() + "|" + auth.getOrgRoleType());
            }
        }
        // A set removes duplicate member ids here, but memberIds itself is passed on unchanged, so
        // saveFormDatasetAuth inserts one record for each list entry, duplicates included.
        Set<String> newMemberNames = Sets.newHashSet();
        if (CollectionUtils.isNotEmpty(memberIds)) {
            for (Long memId: memberIds) {
                newMemberNames.add(memId + "|" + orgRoleType);
            }
        }

        // Removed members are old keys not in the new set, and added members are the reverse. For
        // example, old {1|A, 2|A} and new {2|A, 3|A} log member 1 as removed and member 3 as
        // added. Only display names are kept, for the logs.
        Set<String> deleteMembers = Sets.newHashSet();
        for (String name: oldMemberNames) {
            if (!newMemberNames.contains(name)) {
                deleteMembers.add(OrgHelper.showMemberName(Long.valueOf(name.split("\\|")[0])));
            }
        }
        
        Set<String> newMembers = Sets.newHashSet();
        for (String name: newMemberNames) {
            if (!oldMemberNames.contains(name)) {
                newMembers.add(OrgHelper.showMemberName(Long.valueOf(name.split("\\|")[0])));
            }
        }

        // Delete must run first: it removes every record for this form, type and role, not only
        // the removed members, and save then inserts all of memberIds again. Members who stay get
        // new record ids and create dates.
        this.deleteFormDatasetAuth(formId, formType, orgRoleType, formNames, deleteMembers);
        this.saveFormDatasetAuth(formId, memberIds, formType, orgRoleType, formNames, newMembers);
    }

    /**
     * 添加数据集授权记录
     *
     * @param formId     表单 ID
     * @param memberIds  成员 ID
     * @param formType   业务类型
     * @param orgRoleType 角色
     * @throws BusinessException
     */
    private void saveFormDatasetAuth(Long formId, List<Long> memberIds, Integer formType, String orgRoleType,
                                    Set<String> formNames, Set<String> memberNames) throws BusinessException {
        // An empty or null member list inserts nothing and writes no log, so the call only clears
        // the existing authorizations.
        if (CollectionUtils.isEmpty(memberIds)) {
            return;
        }
        List<VReportDatasetAuth> dataSetAuthList = new ArrayList<VReportDatasetAuth>();
        for (Long memId: memberIds) {
            VReportDatasetAuth dataSetAuth = new VReportDatasetAuth();
            dataSetAuth.setIdIfNew();
            dataSetAuth.setOrgRoleType(orgRoleType);
            dataSetAuth.setFormType(formType);
            dataSetAuth.setFormId(formId);
            dataSetAuth.setAuthType("Member");
            dataSetAuth.setAuthId(memId);
            dataSetAuth.setCreateDate(new Date());
            // Each member is looked up by id to copy its org account onto the record.
            dataSetAuth.setOrgAccountId(orgManager.getMemberById(memId).getOrgAccountId());
            dataSetAuthList.add(dataSetAuth);
        }

        vReportDataSetDao.saveReportDataSetAuthBatch(dataSetAuthList);
        
        // The log is written only when members were added, so saving the same member set again
        // writes no add entry. Its arguments are the current user's name, the joined form names,
        // and then the role's admin text, a colon and the joined member names, all joined with
        // "、".
        if (CollectionUtils.isNotEmpty(memberNames)) {
            appLogManager.insertLog(AppContext.getCurrentUser(), 6652, new String[] { AppContext.getCurrentUser().getName(), Strings.join(formNames, "、"), ReportAdminTypeEnum.findByKey(orgRoleType).getAdminText() + ":" + Strings.join(memberNames, "、") });    
        }
    }

    /**
     * 删除数据集授权
     *
     * @throws BusinessException
     */
    private void deleteFormDatasetAuth(Long formId, Integer formType, String orgRoleType,
                                      Set<String> formNames, Set<String> memberNames)
            throws BusinessException {
        // Records are fetched again here rather than taken from the caller, so the whole current
        // set for the form, type and role is deleted.
        List<VReportDatasetAuth> dataAuthSetList = vReportDataSetDao.findReportDataSetByFormId(Lists.newArrayList(formId), formType, orgRoleType);
        if (CollectionUtils.isNotEmpty(dataAuthSetList)) {
            vReportDataSetDao.deleteReportDataSetBatch(dataAuthSetList);
        }
        
        if (CollectionUtils.isNotEmpty(memberNames)) {
            // Unlike the add log, this argument array puts the role and member names before the
            // form names.
            appLogManager.insertLog(AppContext.getCurrentUser(), 6653, new String[] { AppContext.getCurrentUser().getName(), ReportAdminTypeEnum.findByKey(orgRoleType).getAdminText() + ":" + Strings.join(memberNames, "、"), Strings.join(formNames, "、") });
        }
    }
    
    @Override
    public List<VReportDatasetAuth> findReportDataSetAuthListByFormId(List<Long> formId, Integer moduleType, String orgRoleType) throws BusinessException {
        return vReportDataSetDao.findReportDataSetByFormId(formId, moduleType, orgRoleType);
    }

    /**
     * A null record gives null, so a list that holds null elements maps to a BO list with null
     * entries. formId and formType are copied to moduleId and moduleType.
     */
    @Override
    public ReportDataSetAuthBO toReportDataSetBo(VReportDatasetAuth dataSetAuth) throws BusinessException {
        if (dataSetAuth == null) {
            return null;
        }

        ReportDataSetAuthBO bo = new ReportDataSetAuthBO();
        bo.setId(dataSetAuth.getId());
        bo.setAuthId(dataSetAuth.getAuthId());
        bo.setAuthType(dataSetAuth.getAuthType());
        bo.setCreateDate(dataSetAuth.getCreateDate());
        bo.setModuleId(dataSetAuth.getFormId());
        bo.setModuleType(dataSetAuth.getFormType());
        bo.setOrgAccountId(dataSetAuth.getOrgAccountId());
        bo.setOrgRoleType(dataSetAuth.getOrgRoleType());
        return bo;
    }

    @Override
    public List<ReportDataSetAuthBO> toReportDataSetBos(List<VReportDatasetAuth> dataSetAuthList) throws BusinessException {
        // Never returns null: a null or empty input gives an empty list.
        List<ReportDataSetAuthBO> bos = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(dataSetAuthList)) {
            for (VReportDatasetAuth auth : dataSetAuthList) {
                bos.add(this.toReportDataSetBo(auth));
            }
        }
        return bos;
    }

    @Override
    public FlipInfo findReportDatasetList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // The API fills fi in place and the page rows are read back from it. Each row needs a
        // non-null "formId" whose text parses as a long; otherwise a NullPointerException or
        // NumberFormatException is thrown.
        seeyonreportApi.findReportDatasetList(fi, params);
        List<Map<String, Object>> oldData = fi.getData();
        List<Map<String, Object>> newData = Lists.newArrayList();
        // Distinct form ids in first-seen order, so all authorization records for the page are
        // loaded with one DAO call.
        List<Long> formIds = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(oldData)) {
            for (Map<String, Object> m: oldData) {
                Long formId = Long.valueOf(m.get("formId").toString());
                if (!formIds.contains(formId)) {
                    formIds.add(formId);
                }
            }

            // No type or role is given, so the lookup is not narrowed to one role.
            List<VReportDatasetAuth> authList = vReportDataSetDao.findReportDataSetByFormId(formIds, null, null);

            for (Map<String, Object> m: oldData) {
                // 补充数据集的授权人
                Set<String> authNameSet = new HashSet<String>();
                // Each row scans the whole authList. Names are collected in a HashSet, so two
                // members with the same display name appear once and the joined order is not
                // fixed.
                for (VReportDatasetAuth auth : authList) {
                    Long formId = Long.valueOf(m.get("formId").toString());
                    if (auth.getFormId().equals(formId)) {
                        String name = OrgHelper.showMemberName(auth.getAuthId());
                        if (!authNameSet.contains(name)) {
                            authNameSet.add(name);
                        }
                    }
                }
                // The row map is changed in place; newData holds the same map objects as oldData.
                m.put("authName", Strings.join(authNameSet, "、"));
                newData.add(m);
            }

            // Data is replaced only when the page had rows, and an empty page is returned as the
            // API left it.
            fi.setData(newData);
        }
        
        return fi;
    }

    @Override
    public void deleteDataSetAuthByFormId(List<Long> formIds) throws BusinessException {
        vReportDataSetDao.deleteDataSetAuthByFormId(formIds);
    }
    
    @Override
    public void deleteReportDataSet4RoleChg(Long memberId, String roleType) throws BusinessException {
        vReportDataSetDao.deleteReportDataSet4RoleChg(memberId, roleType);
    }
    
    @Override
    public List<ReportDataSetAuthBO> findReportDataSetAuthByMember(Integer formType, User user, String orgRoleType) throws BusinessException {
        List<VReportDatasetAuth> authList = vReportDataSetDao.findReportDataSetAuthByMember(formType, user, orgRoleType);
        return this.toReportDataSetBos(authList);
    }
    
    @Override
    public List<ReportDataSetAuthBO> findReportDataSetAuthByForm(List<Long> formId, Long accountId) throws BusinessException {
        List<VReportDatasetAuth> authList = vReportDataSetDao.findReportDataSetAuthByForm(formId, accountId);
        return this.toReportDataSetBos(authList);
    }
}
