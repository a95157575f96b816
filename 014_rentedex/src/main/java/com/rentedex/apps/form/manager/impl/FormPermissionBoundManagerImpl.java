/*
 * Builds, filters and stores the bindings between a form's elements of type 6 and the
 * flow-permission names shown in them, kept separately for each domain. Bindings come from request
 * parameters, from a form's element list (for a domain other than the form's own), or from records
 * already on the FormBO, which are then filtered by domain and process name. The opinion-layout
 * methods turn elements into view objects and always move the "otherOpinion" element to the end.
 * When not uploading, they fill in the bound permissions of the current user's login account.
 * Persistence is passed straight to the DAO, and labels are looked up through PermissionManager.
 */
package com.rentedex.apps.form.manager.impl;

import com.rentedex.apps.element.manager.ElementManager;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.dao.FormPermissionBoundDao;
import com.rentedex.apps.form.manager.FormPermissionBoundManager;
import com.rentedex.apps.form.po.GovFormFlowPermBound;
import com.rentedex.apps.form.util.FormUtil;
import com.rentedex.apps.form.vo.FormPermissioinBoundVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 维护表单字段和权限之间的绑定关系
 *
 */
public class FormPermissionBoundManagerImpl implements FormPermissionBoundManager {

    /**
     * Injected through its setter, and it must be set before any save, delete, find or
     * getOpinionLocation call. No method here checks it for null.
     */
    private FormPermissionBoundDao govformPermissionBoundDao;
    /**
     * Gives the display label for a flow-permission name within a config category and domain.
     * Every element-based builder relies on it, so it must be injected before those are called.
     */
    private PermissionManager permissionManager;

    @Override
    public List<GovFormFlowPermBound> setCurrentDomainFormPermission(FormBO formBO) throws BusinessException {
        // The current user's login account is the domain kept here. Example: with bounds in
        // domains 1 and 2 and the user logged into account 2, only the domain-2 bounds are
        // returned.
        User user = AppContext.getCurrentUser();
        List<GovFormFlowPermBound> formPermissioinBoundList = new ArrayList<GovFormFlowPermBound>();
        // When this check fails, an empty new list is returned, never null, so callers can iterate
        // without a check.
        if (Strings.isNotEmpty(formBO.getFormPermissioinBoundList())) {
            // 当前域
            for (GovFormFlowPermBound bound : formBO.getFormPermissioinBoundList()) {
                // The values are compared with longValue(), so a bound whose domainId is null
                // throws NullPointerException rather than being skipped.
                if (user.getLoginAccount().longValue() == bound.getDomainId().longValue()) {
                    formPermissioinBoundList.add(bound);
                }
            }
            return formPermissioinBoundList;
        }
        return formPermissioinBoundList;
    }

    @Override
    public List<GovFormFlowPermBound> boundMyDomainFormPermission(FormBO formBO, Map<String, Object> parameterMap) throws BusinessException {
        List<GovFormFlowPermBound> formPermissioinBoundList = new ArrayList<GovFormFlowPermBound>();
        // An explicit "domainId" parameter overrides the form's own domain. It must be a Long, or
        // the cast fails.
        Long domainId = (parameterMap.get("domainId") == null) ? formBO.getDomainId() : (Long) parameterMap.get("domainId");
        String listStr = (String) parameterMap.get("listStr");
        if (Strings.isNotBlank(listStr)) {
            // listStr holds comma-separated process names. Each name is then used as a key prefix:
            // "returnOperation_" + name gives the permission names, the bare name gives their
            // labels, and "sortType_" + name gives one sort type shared by all of that process's
            // bounds.
            String[] tempArray = listStr.split(",");
            GovFormFlowPermBound bound = null;
            for (String process_name : tempArray) {
                String flowperm_name = (String) parameterMap.get("returnOperation_" + process_name);
                String flowperm_label = (String) parameterMap.get(process_name);
                String sortType = (String) parameterMap.get("sortType_" + process_name);
                // A process missing either its names or its labels produces no bounds, and the
                // rest of the list is still processed.
                if (flowperm_name != null && flowperm_label != null) {
                    String[] boundList = flowperm_name.split(",");
                    String[] boundNameList = flowperm_label.split(",");
                    // Names and labels are paired by position, so a count mismatch drops that
                    // whole process. Example: "x,y" with "X,Y" gives two bounds (x/X and y/Y),
                    // while "x,y" with "X" gives none. String.split drops trailing empty parts, so
                    // "x,y," also counts as two.
                    if (boundList.length == boundNameList.length) {
                        for (int j = 0; j < boundList.length; j++) {
                            bound = new GovFormFlowPermBound();
                            bound.setIdIfNew();
                            bound.setProcessName(process_name);
                            bound.setFlowPermName(boundList[j]);
                            bound.setFlowPermNameLabel(boundNameList[j]);
                            bound.setSortType(sortType);
                            // The bounds are only built here, not saved. The caller has to pass
                            // the list to saveFormPermissionBound.
                            bound.setFormId(formBO.getId());
                            bound.setDomainId(domainId);
                            formPermissioinBoundList.add(bound);
                        }
                    }
                }
            }
            return formPermissioinBoundList;
        } else {
            return formPermissioinBoundList;
        }
    }

    @Override
    public List<GovFormFlowPermBound> getMyDomainFormPermissionBoundList(FormBO formBO, Long domainId, String processName) throws BusinessException {
        // This reads the bounds already loaded on the FormBO and does no DAO query. A null list on
        // the FormBO throws when the loop starts.
        List<GovFormFlowPermBound> list = formBO.getFormPermissioinBoundList();
        List<GovFormFlowPermBound> boundList = new ArrayList<GovFormFlowPermBound>();
        for (GovFormFlowPermBound bound : list) {
            // A null process name is treated as "", so passing "" matches bounds that have no
            // process. A null processName argument matches nothing, since "".equals(null) is
            // false.
            String pName = (bound.getProcessName() == null) ? "" : bound.getProcessName();
            if (pName.equals(processName) && bound.getDomainId().longValue() == domainId.longValue()) {
                boundList.add(bound);
            }
        }
        return boundList;
    }

    @Override
    public List<GovFormFlowPermBound> getMyDomainFormPermissionBoundList(FormBO formBO, Long domainId) throws BusinessException {
        // Unlike the three-argument overload, every bound of the domain is returned whatever its
        // process.
        List<GovFormFlowPermBound> list = formBO.getFormPermissioinBoundList();
        List<GovFormFlowPermBound> boundList = new ArrayList<GovFormFlowPermBound>();
        for (GovFormFlowPermBound bound : list) {
            if (bound.getDomainId().longValue() == domainId.longValue()) {
                boundList.add(bound);
            }
        }
        return boundList;
    }

    @Override
    public List<GovFormFlowPermBound> boundOtherDomainFormPermission(FormBO formBO, Long domainId) throws BusinessException {
        //是否有其他域的设置意见显示顺序
        GovFormFlowPermBound otherOpinionPerm = null;
        List<GovFormFlowPermBound> boundPermList = new ArrayList<GovFormFlowPermBound>();
        String processName = "";
        String flowpermName = "";
        String flowpermLabel = "";
        String sortType = "0";
        // Defaults are generated only for a domain other than the form's own, and the form's
        // domain gets an empty list. Both values are unboxed, so a null on either side throws
        // NullPointerException.
        if ((long) domainId == (long) formBO.getDomainId()) return boundPermList;
        //获取表单权限枚举配置分类
        String configCategory = FormUtil.getPermissionConfigCategory(formBO.getAppType(), formBO.getType());
        //元素列表
        List<FormElementBO> formElementList = formBO.getFormElementList();
        for (FormElementBO element : formElementList) {
            // Only elements of type 6 become bounds, each one keyed by its own field name as the
            // process and with sort type "0".
            if (element != null && element.getType() == 6) {
                processName = "";
                flowpermName = "";
                flowpermLabel = "";
                //流程环节名称
                processName = element.getFieldName();
                GovFormFlowPermBound formBoundPerm = new GovFormFlowPermBound();
                formBoundPerm.setProcessName(processName);
                formBoundPerm.setFormId(formBO.getId());
                formBoundPerm.setSortType(sortType);
                formBoundPerm.setDomainId(domainId);
                formBoundPerm.setIdIfNew();
                // The "otherOpinion" check ignores case. That bound gets no permission name or
                // label, and it is held back to be added last. If several such elements exist,
                // only the last one is kept.
                if (element.getFieldName().equalsIgnoreCase("otherOpinion")) {
                    otherOpinionPerm = formBoundPerm;
                } else {
                    flowpermName = element.getFieldName();
                    // Each of the other elements binds to itself: its field name is both the
                    // process and the permission name, and PermissionManager supplies the label
                    // for the target domain.
                    flowpermLabel = permissionManager.getPermissionName(configCategory, flowpermName, domainId);
                    formBoundPerm.setFlowPermName(flowpermName);
                    formBoundPerm.setFlowPermNameLabel(flowpermLabel);
                    boundPermList.add(formBoundPerm);
                }
            }
        }
        //如果有其他域的设置意见顺序，其他域的顺序应该在最后面
        if (otherOpinionPerm != null) {
            boundPermList.add(otherOpinionPerm);
        }
        return boundPermList;
    }

    /**
     * 获取表单意见框显示位置关系
     */
    @Override
    public List<FormPermissioinBoundVO> getFormPermissioinOpinionBound(List<GovElement> formElementList, Integer appType, Integer type, Long domainId) throws BusinessException {
        List<FormPermissioinBoundVO> formPermissionList = new ArrayList<FormPermissioinBoundVO>();
        String processLabel = "";
        String flowpermName = "";
        String flowpermLabel = "";
        //获取表单权限枚举配置分类
        String configCategory = FormUtil.getPermissionConfigCategory(appType, type);
        //是否有其他域的设置意见显示顺序
        FormPermissioinBoundVO otherOpinionPerm = null;
        for (GovElement elementPO : formElementList) {
            // && binds tighter than ||, so the loop skips non-null elements whose type is not 6,
            // null elements, and elements with a null name. Only non-null type-6 elements with a
            // name go on.
            if (elementPO != null && elementPO.getType() != 6 || (elementPO == null || elementPO.getName() == null)) {
                continue;
            }
            processLabel = "";
            flowpermName = "";
            flowpermLabel = "";
            FormPermissioinBoundVO formPermissioinBoundVO = new FormPermissioinBoundVO();
            //流程环节名称
            formPermissioinBoundVO.setProcessName(elementPO.getFieldName());
            //流程环节名称中文名称
            if (elementPO.getIsSystem()) {
                processLabel = ResourceUtil.getString(elementPO.getName());
            } else {
                processLabel = elementPO.getName();
            }
            formPermissioinBoundVO.setProcessLabel(processLabel);
            //流程环节名称权限名称
            if (elementPO.getFieldName().equalsIgnoreCase("otherOpinion")) {
                // The "otherOpinion" view object keeps only its process name and label. Its
                // permission name and label fields are never set before it is appended at the end.
                otherOpinionPerm = formPermissioinBoundVO;
                continue;
            } else {
                flowpermName = elementPO.getFieldName();
                //流程环节名称权限名称中文名称
                flowpermLabel = permissionManager.getPermissionName(configCategory, flowpermName, domainId);
            }
            formPermissioinBoundVO.setFlowpermName(flowpermName);
            formPermissioinBoundVO.setFlowpermLabel(flowpermLabel);
            formPermissionList.add(formPermissioinBoundVO);
        }
        //如果有其他域的设置意见顺序，其他域的顺序应该在最后面
        if (otherOpinionPerm != null) {
            formPermissionList.add(otherOpinionPerm);
        }
        return formPermissionList;
    }

    /**
     * 获取表单意见框显示位置关系
     */
    @Override
    public Map<String, String> getOpinionLocation(Long formId, Long domainId) throws BusinessException {
        // Passed straight to the DAO. The map's keys and values are whatever the DAO defines for
        // this form and domain.
        return govformPermissionBoundDao.getOpinionLocation(formId, domainId);
    }

    @Override
    public List<FormPermissioinBoundVO> getProcessOpinionByFormBO(List<GovElement> formElementList, FormBO formBO, String configCategory, Long domainId, boolean isUpload) throws BusinessException {
        // The element manager is fetched from the application context on each call, not injected.
        ElementManager elementManager = (ElementManager) AppContext.getBean("elementManager");
        List<FormPermissioinBoundVO> formPermissionList = new ArrayList<FormPermissioinBoundVO>();
        String processLabel = "";
        String flowpermName = "";
        String flowpermLabel = "";
        //是否有其他域的设置意见显示顺序
        FormPermissioinBoundVO otherOpinionPerm = null;
        for (GovElement elementPO : formElementList) {
            // Same filter and ordering as getFormPermissioinOpinionBound, except that
            // configCategory is passed in by the caller instead of being derived from the app type
            // and form type.
            if (elementPO != null && elementPO.getType() != 6 || (elementPO == null || elementPO.getName() == null)) {
                continue;
            }
            processLabel = "";
            flowpermName = "";
            flowpermLabel = "";
            //流程环节名称中文名称
            if (elementPO.getIsSystem()) {
                processLabel = ResourceUtil.getString(elementPO.getName());
            } else {
                processLabel = elementPO.getName();
            }
            FormPermissioinBoundVO formPermissioinBoundVO = new FormPermissioinBoundVO();
            //流程环节名称
            formPermissioinBoundVO.setProcessName(elementPO.getFieldName());
            formPermissioinBoundVO.setProcessLabel(processLabel);
            //流程环节名称权限名称
            if (elementPO.getFieldName().equalsIgnoreCase("otherOpinion")) {
                otherOpinionPerm = formPermissioinBoundVO;
                continue;
            } else {
                flowpermName = elementPO.getFieldName();
                //流程环节名称权限名称中文名称
                flowpermLabel = permissionManager.getPermissionName(configCategory, flowpermName, domainId);
            }
            formPermissioinBoundVO.setFlowpermName(flowpermName);
            formPermissioinBoundVO.setFlowpermLabel(flowpermLabel);
            formPermissionList.add(formPermissioinBoundVO);
        }
        //如果有其他域的设置意见顺序，其他域的顺序应该在最后面
        if (otherOpinionPerm != null) {
            formPermissionList.add(otherOpinionPerm);
        }
        User user = AppContext.getCurrentUser();
        // When isUpload is true, the per-element defaults are returned unchanged. Otherwise each
        // view object's permission fields are replaced with the current user's saved bounds for
        // that process, including the "otherOpinion" entry.
        if (!isUpload) {
            for (FormPermissioinBoundVO formPermissioinBoundVO : formPermissionList) {
                List<GovFormFlowPermBound> boundPermissionList = this.getMyDomainFormPermissionBoundList(formBO, user.getLoginAccount(), formPermissioinBoundVO.getProcessName());
                String str_temp = "";
                String str_temp_b = "";
                for (GovFormFlowPermBound bound : boundPermissionList) {
                    str_temp += bound.getFlowPermNameLabel();
                    str_temp += ",";
                    // The permission is first looked up as an element by its name and, if none is
                    // found, by the bound's process name. If neither exists, the name is left
                    // blank, but the comma is still added so the names stay aligned by position
                    // with the labels.
                    GovElement elementPO = elementManager.getElementByFieldName(formBO.getAppType(), bound.getFlowPermName(), user.getLoginAccount());
                    if (elementPO == null)
                        elementPO = elementManager.getElementByFieldName(formBO.getAppType(), bound.getProcessName(), user.getLoginAccount());
                    if (elementPO != null) {
                        str_temp_b += bound.getFlowPermName();
                    }
                    str_temp_b += ",";
                    // This is overwritten on every bound, so the view object ends with the sort
                    // type of the last bound. With no bounds it keeps whatever it had before.
                    formPermissioinBoundVO.setSortType(bound.getSortType());
                }
                // One trailing comma is removed from each string. Example: labels A and B, with
                // names x and an unresolved y, give "A,B," and "x,,", which become "A,B" and "x,".
                // With no bounds, both strings stay "" and the permission fields are cleared.
                if (str_temp.endsWith(",") && str_temp_b.endsWith(",")) {
                    str_temp = str_temp.substring(0, str_temp.length() - 1);
                    str_temp_b = str_temp_b.substring(0, str_temp_b.length() - 1);
                }
                // Concatenating a null label gives the text "null". So a single bound with a null
                // label ends as "null" after trimming, and this line turns it back into "".
                if (str_temp == null || "null".equals(str_temp))
                    str_temp = "";
                if (str_temp_b == null || "null".equals(str_temp_b))
                    str_temp_b = "";
                formPermissioinBoundVO.setFlowpermName(str_temp_b);
                formPermissioinBoundVO.setFlowpermLabel(str_temp);
                formPermissioinBoundVO.setFlowpermNameList(str_temp_b);
            }
            return formPermissionList;
        }
        return formPermissionList;
    }

    @Override
    public void saveFormPermissionBound(GovFormFlowPermBound formPermissionBound) throws BusinessException {
        govformPermissionBoundDao.saveFormPermissionBound(formPermissionBound);
    }

    @Override
    public void saveFormPermissionBound(List<GovFormFlowPermBound> formPermissionBoundList) throws BusinessException {
        // The list overload saves in one DAO call. It is the usual target for lists built by
        // boundMyDomainFormPermission or boundOtherDomainFormPermission.
        govformPermissionBoundDao.saveFormPermissionBound(formPermissionBoundList);
    }

    @Override
    public void deleteFormPermissionBound(Long formId) throws BusinessException {
        // The delete overloads cover one form, one form in one domain, one form in several
        // domains, several forms, and several forms in several domains, and each one passes its
        // arguments straight to the DAO.
        govformPermissionBoundDao.deleteFormPermissionBound(formId);
    }

    @Override
    public void deleteFormPermissionBound(Long formId, Long domainId) throws BusinessException {
        govformPermissionBoundDao.deleteFormPermissionBound(formId, domainId);
    }

    @Override
    public void deleteFormPermissionBound(Long formId, List<Long> domainIdList) throws BusinessException {
        govformPermissionBoundDao.deleteFormPermissionBound(formId, domainIdList);
    }

    @Override
    public void deleteFormPermissionBound(List<Long> formIdList) throws BusinessException {
        govformPermissionBoundDao.deleteFormPermissionBound(formIdList);
    }

    @Override
    public void deleteFormPermissionBound(List<Long> formIdList, List<Long> domainIdList) throws BusinessException {
        govformPermissionBoundDao.deleteFormPermissionBound(formIdList, domainIdList);
    }

    @Override
    public List<GovFormFlowPermBound> findAll() throws BusinessException {
        return govformPermissionBoundDao.findAll();
    }

    @Override
    public List<GovFormFlowPermBound> findFormPermissionBoundListByFormId(Long formId) throws BusinessException {
        return govformPermissionBoundDao.findFormPermissionBoundListByFormId(formId);
    }

    @Override
    public List<GovFormFlowPermBound> findFormPermissionBoundList(Long domainId, Long formId) throws BusinessException {
        // Note the argument order, domainId before formId, which is the reverse of
        // getOpinionLocation.
        return govformPermissionBoundDao.findFormPermissionBoundList(domainId, formId);
    }

    /**
     * Setter used to inject the DAO.
     */
    public void setGovformPermissionBoundDao(FormPermissionBoundDao govformPermissionBoundDao) {
        this.govformPermissionBoundDao = govformPermissionBoundDao;
    }

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

}
