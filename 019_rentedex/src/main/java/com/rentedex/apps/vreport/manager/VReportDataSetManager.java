/*
 * Declares the service for dataset permissions tied to forms. It saves member grants per form,
 * looks them up by form, member or form list with account, and converts stored VReportDatasetAuth
 * rows into ReportDataSetAuthBO objects. It also deletes them by form ids or by id and owner type.
 * Only findReportDatasetList carries @AjaxAccess, and it pages through results with FlipInfo.
 */
package com.rentedex.apps.vreport.manager;

import com.rentedex.apps.vreport.bo.ReportDataSetAuthBO;
import com.rentedex.apps.vreport.po.VReportDatasetAuth;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface VReportDataSetManager {

    /**
     * 保存或更新数据集权限
     * @param formId 表单Id
     * @param memberIds 参数
     */
    public void saveOrUpdateFormDatasetAuth(Long formId, List<Long> memberIds, Integer authType, String formName)
            throws BusinessException;

    /**
     * 根据表单Id 查找数据集
     * @param formId 表单Id
     * @param authType 权限类型
     * @param ownerType 所有者类型
     * @return 返回VReportDatasetAuth
     * @throws BusinessException 业务异常
     */
    public List<VReportDatasetAuth> findReportDataSetAuthListByFormId(List<Long> formId, Integer authType, String ownerType)
            throws BusinessException;

    /**
     * 转换VReportDatasetAuth
     * @return 返回ReportDataSetAuthBO
     */
    public ReportDataSetAuthBO toReportDataSetBo(VReportDatasetAuth da) throws BusinessException;

    /**
     * 转换VReportDatasetAuth权限信息
     */
    public List<ReportDataSetAuthBO> toReportDataSetBos(List<VReportDatasetAuth> das) throws BusinessException;

    /**
     * 根据表单ID删除数据集
     * @param formIds 参数
     * @throws BusinessException 业务异常
     */
    public void deleteDataSetAuthByFormId(List<Long> formIds) throws BusinessException;

    /**
     * Takes the FlipInfo paging object plus a free-form parameter map and returns a FlipInfo.
     */
    @AjaxAccess
    public FlipInfo findReportDatasetList(FlipInfo fi, Map<String, Object> param) throws BusinessException;

    /**
     * Takes a single id with a String ownerType, unlike deleteDataSetAuthByFormId, which takes a
     * list of form ids.
     */
    public void deleteReportDataSet4RoleChg(Long id, String ownerType) throws BusinessException;

    /**
     * ownerType is an Integer here but a String in findReportDataSetAuthListByFormId, so callers
     * must pass the matching form.
     */
    public List<ReportDataSetAuthBO> findReportDataSetAuthByMember(Integer ownerType, User user, String visibleType)
            throws BusinessException;

    /**
     * Filters form ids by accountId instead of by the authType and ownerType used in
     * findReportDataSetAuthListByFormId.
     */
    public List<ReportDataSetAuthBO> findReportDataSetAuthByForm(List<Long> formIds, Long accountId) throws BusinessException;
}
