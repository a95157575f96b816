/*
 * Builds view objects for forms from persistence records and business objects, and wraps raw form
 * and element records into business objects. For system forms, the stored name is used as a
 * resource key, and the localized string is what gets displayed. The list conversion over FormBO
 * gets the form ACL manager and the organization manager from the application context once. For
 * each form it then resolves the owning account and every authorized account into display strings.
 * The list conversions start from a new list and return it empty when Strings.isNotEmpty rejects
 * the input.
 */
package com.rentedex.apps.form.convert;

import com.rentedex.apps.element.bo.ElementBO;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.manager.FormAclManager;
import com.rentedex.apps.form.po.GovForm;
import com.rentedex.apps.form.po.GovFormAcl;
import com.rentedex.apps.form.po.GovFormElement;
import com.rentedex.apps.form.vo.FormListVO;
import com.rentedex.apps.form.vo.FormVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单数据转换器
 */
public class FormDataConverter {

    /**
     * Returns null for null input; otherwise copies only id and name, and a system form's name is
     * replaced by the resource string it names.
     */
    public static FormVO convertToFormVO(GovForm po) throws BusinessException {
        if (po == null) {
            return null;
        }
        FormVO vo = new FormVO();
        vo.setId(po.getId());
        vo.setName(po.getName());
        if (po.getIsSystem()) {
            vo.setName(ResourceUtil.getString(po.getName()));
        }
        return vo;
    }

    /**
     * Returns null when either the business object or its wrapped form record is null, then
     * delegates to the GovForm overload.
     */
    public static FormVO convertToFormVO(FormBO bo) throws BusinessException {
        if (bo == null) {
            return null;
        }
        GovForm po = bo.getFormPO();
        if (po == null) {
            return null;
        }
        return convertToFormVO(po);
    }

    /**
     * Same mapping as the single FormVO conversion: id plus a name that is localized for system
     * forms.
     */
    public static FormListVO convertToFormListVO(GovForm po) throws BusinessException {
        if (po == null) {
            return null;
        }
        FormListVO listVO = new FormListVO();
        listVO.setId(po.getId());
        listVO.setName(po.getName());
        if (po.getIsSystem()) {
            listVO.setName(ResourceUtil.getString(po.getName()));
        }
        return listVO;
    }

    /**
     * Each FormBO must carry a non-null form record and status, because both are dereferenced
     * without checks; the output keeps input order with one row per form.
     */
    public static List<FormListVO> convertToFormListVO(List<FormBO> list) throws BusinessException {
        FormAclManager govformAclManager = (FormAclManager) AppContext.getBean("govformAclManager");
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        List<FormListVO> listData = new ArrayList<>();
        if (Strings.isNotEmpty(list)) {
            FormListVO listVO = null;
            List<GovFormAcl> formAclList = null;
            GovForm formPO = null;
            for (FormBO formBO : list) {
                formPO = formBO.getFormPO();
                listVO = new FormListVO();
                listVO.setId(formPO.getId());
                listVO.setIsDefault(formBO.getIsDefault());
                listVO.setStatus(formBO.getStatus());
                listVO.setType(formPO.getType());
                listVO.setName(formPO.getName());
                listVO.setIsSystem(formPO.getIsSystem());
                listVO.setDomainId(formPO.getDomainId());
                // System forms show a fixed localized maker label, while other forms show the name
                // of the account found by the form's domainId.
                if (listVO.getIsSystem()) {
                    listVO.setName(ResourceUtil.getString(formBO.getFormPO().getName()));
                    listVO.setMadeUnitName(ResourceUtil.getString("common.attribute.isSystem.true"));
                } else {
                    listVO.setMadeUnitName(orgManager.getAccountById(formPO.getDomainId()).getName());
                }
                // 状态
                if (listVO.getStatus().intValue() == ElementBO.Element_ColumnStatusEnum.used.ordinal()) {
                    listVO.setStateName(ResourceUtil.getString("common.state.normal.label"));
                } else {
                    listVO.setStateName(ResourceUtil.getString("common.state.invalidation.label"));
                }
                // 默认方案
                if (listVO.getIsDefault()) {
                    listVO.setDefaultTypeName(ResourceUtil.getString("common.true"));
                } else {
                    listVO.setDefaultTypeName(ResourceUtil.getString("common.false"));
                }

                String authUnitNames = "";
                String authUnitIds = "";
                // 设置授权单位
                formAclList = govformAclManager.getFormAclListByFormId(listVO.getId());
                if (Strings.isNotEmpty(formAclList)) {
                    V3xOrgAccount account = null;
                    for (GovFormAcl formAcl : formAclList) {
                        account = orgManager.getAccountById(formAcl.getDomainId());
                        authUnitIds += "Account|" + account.getId() + ",";
                        authUnitNames += account.getName() + "、";
                    }
                }
                // Both strings grow in the same loop, so when ids are non-blank each ends with
                // exactly one separator, and cutting the last character removes it; with no ACL
                // rows both stay empty.
                if (Strings.isNotBlank(authUnitIds)) {
                    authUnitIds = authUnitIds.substring(0, authUnitIds.length() - 1);
                    authUnitNames = authUnitNames.substring(0, authUnitNames.length() - 1);
                }
                listVO.setAuthUnitIds(authUnitIds);
                listVO.setAuthUnitNames(authUnitNames);
                listData.add(listVO);
            }
            return listData;
        } else {
            return listData;
        }
    }
    
    /**
     * Each record goes through the single-record overload, so a null element becomes a null entry
     * in the result.
     */
    public static List<FormVO> convertToFormVO(List<GovForm> list) throws BusinessException {
        List<FormVO> data = new ArrayList<FormVO>();
        if (Strings.isNotEmpty(list)) {
            for (GovForm po : list) {
                data.add(convertToFormVO(po));
            }
            return data;
        } else {
            return data;
        }
    }

    /**
     * Each record is wrapped in a new FormBO with only its form record set, preserving order and
     * count.
     */
    public static List<FormBO> convertToFormBO(List<GovForm> list) throws BusinessException {
        List<FormBO> data = new ArrayList<FormBO>();
        if (Strings.isNotEmpty(list)) {
            FormBO formBO = null;
            for (GovForm po : list) {
                formBO = new FormBO();
                formBO.setFormPO(po);
                data.add(formBO);
            }
            return data;
        } else {
            return data;
        }
    }

    /**
     * One new FormElementBO is added per input element, so the result has the same size as the
     * input.
     */
    public static List<FormElementBO> convertToFormElementBO(List<GovFormElement> list) throws BusinessException {
        List<FormElementBO> data = new ArrayList<FormElementBO>();
        if (Strings.isNotEmpty(list)) {
            FormElementBO elementBO = null;
            for (GovFormElement element : list) {
                elementBO = new FormElementBO();
                data.add(elementBO);
            }
            return data;
        } else {
            return data;
        }
    }

    /**
     * formBO must be non-null. When it has no form record, the VO is treated as new and gets only
     * the login account of the given user as its domainId before the shared fields are copied.
     */
    public static FormVO convertFormBOToVO(FormBO formBO, User user) throws BusinessException {
        GovForm formPO = formBO.getFormPO();
        FormVO formVO = new FormVO();
        if (formPO != null) {
            formVO.setId(formPO.getId());
            formVO.setAppType(formPO.getAppType());
            formVO.setType(formPO.getType());
            formVO.setIsSystem(formPO.getIsSystem());
            formVO.setName(formPO.getName());
            formVO.setDescription(formPO.getDescription());
            formVO.setDomainId(formPO.getDomainId());
        } else {
            // 新增VO对象时，设置对应的主要属性
            formVO.setDomainId(user.getLoginAccount());
        }
        formVO.setIsDefault(formBO.getIsDefault());
        formVO.setStatus(formBO.getStatus());
        formVO.setAuthUnitIds(formBO.getAuthUnitIds());
        formVO.setAuthUnitNames(formBO.getAuthUnitNames());
        formVO.setOptionFormatSet(formBO.getOptionFormatSet());
        // The type-name resource key joins appType and type, so appType 1 with type 2 looks up
        // "govform.column.typename_1_2".
        formVO.setTypeName(ResourceUtil.getString("govform.column.typename_" + formVO.getAppType() + "_" + formVO.getType()));
        return formVO;
    }

}
