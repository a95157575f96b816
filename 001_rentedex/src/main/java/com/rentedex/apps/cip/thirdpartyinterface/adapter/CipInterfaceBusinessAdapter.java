/*
 * Builds parameter values for a third-party interface call from a collaboration flow, and writes
 * the interface's output back into that flow's form. The constructor reads ids from params, looks
 * up services from AppContext, and loads the ColSummary and the matching CAP4 or CAP3 form data
 * bean up front, logging rather than throwing on failure. getParamValueByType serves each
 * configured parameter from dataMap, the cached form bean, or ParamEngineInvoke callbacks chosen
 * by reflection. dealWithReturnVal gathers non-blank output fields into a CipFormBackFill and
 * hands it with affairId to CipInterfaceWBManager. The form bean is loaded once per adapter and
 * reused.
 */
package com.rentedex.apps.cip.thirdpartyinterface.adapter;

import com.rentedex.apps.cip.business.bean.CipFormBackFill;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.bean.WriteBackFieldBean;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceWBManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceUtils;
import com.rentedex.apps.cip.thirdpartyinterface.util.ParamEngineInvoke;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.ctp.cap.api.manager.CAPFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

/**
 * @description 业务接口适配器
 *
 *   */
public class CipInterfaceBusinessAdapter extends CipInterfaceAdapter {

    /**
     * Set to -1L when params has no summaryId; later branches test for that value.
     */
    private Long summaryId;

    private CollaborationApi collaborationApi;

    private static Log log = CtpLogFactory.getLog(CipInterfaceBusinessAdapter.class);

    /**
     * Only one of this and cap4FormDataMasterBean is filled, chosen by whether the form is CAP4;
     * once set it is never reloaded.
     */
    private FormDataMasterBean formDataMasterBean;

    private com.rentedex.cap4.form.bean.FormDataMasterBean cap4FormDataMasterBean;

    //affairId
    private Long affairId;

    //事项相关数据
    private Map<String, Object> dataMap;

    // 相关的协同信息
    private ColSummary colSummary;

    private CAPFormManager capFormManager;

    private FormApi4Cap3 formApi4Cap3;
    private FormApi4Cap4 formApi4Cap4;

    private CipInterfaceWBManager cipInterfaceWBManager;

    //事件类型
    private String businessEventType;

    /**
     * @param params 请求参数
     *               key: summaryId affairId businessEventType colSummary
     */
    public CipInterfaceBusinessAdapter(CipInterfaceSemantic cipInterfaceSemantic, RegisterPO registerPO, CIPConfig cipConfig, Map<String, Object> dataMap, Map<String, Object> params) {
        this.semantic = cipInterfaceSemantic;
        this.registerPO = registerPO;
        this.cipConfig = cipConfig;
        this.actionType = EnumUtils.CipInterfaceActionEnum.business.getKey();
        this.interfaceRegisterId = cipConfig.getObjectId();

        // Values go through toString, so either a Long or a String works; a non-numeric value
        // makes Long.valueOf throw out of the constructor.
        summaryId = params.get("summaryId") != null ? Long.valueOf(params.get("summaryId").toString()) : -1L;
        affairId = params.get("affairId") != null ? Long.valueOf(params.get("affairId").toString()) : -1L;
        businessEventType = (params.get("businessEventType") != null ? params.get("businessEventType").toString() : null);
        this.dataMap = dataMap;
        parseParamJson();
        // Each service is fetched from AppContext only if the field is still null.
        if (registerManager == null) {
            registerManager = (RegisterManager) AppContext.getBean("registerManager");
        }
        if (collaborationApi == null) {
            collaborationApi = (CollaborationApi) AppContext.getBean("collaborationApi");
        }
        if (capFormManager == null) {
            capFormManager = (CAPFormManager) AppContext.getBean("capFormManager");
        }
        if (null == formApi4Cap3) {
            formApi4Cap3 = (FormApi4Cap3) AppContext.getBean("formApi4Cap3");
        }
        if (null == formApi4Cap4) {
            formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
        }
        if (cipInterfaceWBManager == null) {
            cipInterfaceWBManager = (CipInterfaceWBManager) AppContext.getBean("cipInterfaceWBManager");
        }

        // Errors here are only logged, so the adapter can exist with colSummary or the form bean
        // still null; getParamValueByType and dealWithReturnVal load the summary again when
        // needed.
        try {
            // A summary passed in params is used before a lookup by summaryId; if that lookup also
            // returns null, no form bean is loaded.
            colSummary = (ColSummary) params.get("colSummary");
            if (colSummary == null) {
                colSummary = collaborationApi.getColSummary(summaryId);
            }
            if (colSummary != null) {
                // The CAP4 check decides which form API and which cached bean field are used.
                if (capFormManager.isCAP4Form(colSummary.getFormAppid())) {
                    setCAP4FormDataMasterBean(colSummary.getFormRecordid(), colSummary.getFormAppid());
                } else {
                    setCAP3FormDataMasterBean(colSummary.getFormRecordid(), colSummary.getFormAppid());
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public Object getParamValueByType(String paramVType, String paramValueKey, String display) throws BusinessException {
        Object value = null;
        try {
            if (EnumUtils.ParamValueSetTypeEnum.fieldSelect.name().equals(paramVType)) {
                // Only the text before the first ':' is the field name, e.g. "field0001:abc" gives
                // "field0001".
                String fieldName = paramValueKey.split(":")[0];
                // Runs before any read, so a field that is missing or whose display no longer
                // matches raises BusinessException even when dataMap holds a value.
                checkFormDataValid(display, fieldName);
                // A non-empty dataMap replaces form data entirely; a key missing from it yields
                // null.
                if (MapUtils.isNotEmpty(dataMap)) {
                    value = dataMap.get(fieldName);
                } else {
                    // This local summary shadows the field; a freshly looked-up summary is used
                    // for this call only and not stored.
                    ColSummary colSummary = this.colSummary != null ? this.colSummary : collaborationApi.getColSummary(summaryId);
                    List<Object> valueList = null;
                    if (capFormManager.isCAP4Form(colSummary.getFormAppid())) {
                        setCAP4FormDataMasterBean(colSummary.getFormRecordid(), colSummary.getFormAppid());
                        valueList = cap4FormDataMasterBean.getDataList(fieldName);
                    } else {
                        setCAP3FormDataMasterBean(colSummary.getFormRecordid(), colSummary.getFormAppid());
                        valueList = formDataMasterBean.getDataList(fieldName);
                    }
                    // A one-element list is unwrapped to its element, e.g. [5] gives 5; an empty
                    // or longer list stays a list, and null stays null.
                    if (valueList == null || valueList.size() != 1) {
                        value = valueList;
                    } else {
                        value = valueList.get(0);
                    }
                }
                if (value != null) {
                    // Timestamp extends Date, so it is excluded here and gets the minute-level
                    // format in the next branch.
                    if (value instanceof Date && !(value instanceof Timestamp)) {
                        value = DateUtil.format((Date) value, "yyyy-MM-dd");
                    } else if (value instanceof Timestamp) {
                        value = DateUtil.format((Date) value, "yyyy-MM-dd HH:mm");
                    } else if (value instanceof List) {
                        List<Object> objectList = (List<Object>) value;
                        // Stays null for an empty list, so an empty list becomes null. Null
                        // elements are kept to preserve positions, and every Date element,
                        // Timestamps included, is formatted as date only.
                        List<Object> resultList = null;
                        if (CollectionUtils.isNotEmpty(objectList)) {
                            resultList = new ArrayList<Object>();
                            for (Object o : objectList) {
                                if (o == null) {
                                    resultList.add(o);
                                    continue;
                                }
                                if (o instanceof Date) {
                                    resultList.add(DateUtil.format((Date) o, "yyyy-MM-dd"));
                                } else {
                                    resultList.add(o);
                                }
                            }
                        }
                        value = resultList;
                    }
                }
            } else if (EnumUtils.ParamValueSetTypeEnum.workflowSelect.name().equals(paramVType)) {
                EnumUtils.FlowDataEnum flowEnum = EnumUtils.FlowDataEnum.getEnumByKey(paramValueKey);
                // An unknown workflow key gives null.
                if (flowEnum == null) {
                    return value;
                }
                if ("getOriginal".equals(flowEnum.getCallBackMehtod())) {
                    // Returns affairId (possibly -1) for the "affairId" entry; otherwise
                    // summaryId, or the loaded summary's id when summaryId is -1, which needs
                    // colSummary to be set.
                    return "affairId".equals(flowEnum.getText()) ? affairId : summaryId == -1L ? colSummary.getId() : summaryId;
                }
                // These two callbacks take the affair id and are skipped, leaving null, when
                // affairId is -1; every other workflow callback is looked up with a ColSummary
                // parameter.
                if ("getCurrentPendingMemberName".equals(flowEnum.getCallBackMehtod()) || "getPreNodeMemberName".equals(flowEnum.getCallBackMehtod())) {
                    if (affairId != -1L) {
                        // getMethod finds a public method by name and parameter type; a missing
                        // one throws NoSuchMethodException, which the catch below turns into
                        // BusinessException.
                        Method method = ParamEngineInvoke.class.getMethod(flowEnum.getCallBackMehtod(), Long.class);
                        value = method.invoke(ParamEngineInvoke.getInstance(), affairId);
                    }
                } else {
                    Method method = ParamEngineInvoke.class.getMethod(flowEnum.getCallBackMehtod(), ColSummary.class);
                    value = method.invoke(ParamEngineInvoke.getInstance(), colSummary);
                }
            } else if (EnumUtils.ParamValueSetTypeEnum.approveSelect.name().equals(paramVType)) {
                // An unknown approval key leaves the value null.
                EnumUtils.ApproveDataEnum approveEnum = EnumUtils.ApproveDataEnum.getEnumByKey(paramValueKey);
                if (approveEnum != null) {
                    Method method = ParamEngineInvoke.class.getMethod(approveEnum.getCallBackMehtod(), Long.class);
                    // getAllDealComment receives summaryId, or the loaded summary's id when summaryId
                    // was not supplied; every other approval callback receives affairId.
                    value = method.invoke(ParamEngineInvoke.getInstance(), "getAllDealComment".equals(approveEnum.getCallBackMehtod()) ? (summaryId == -1L && colSummary != null ? colSummary.getId() : summaryId) : affairId);
                }
            }
        } catch (Exception e) {
            // Every failure, including reflection and lookup errors, is logged and rethrown as
            // BusinessException carrying only the message.
            CipInterfaceBusinessAdapter.log.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        }
        return value;
    }


    /**
     * Loads at most once per adapter, using the given record and form ids. Later
     * calls reuse the cached bean.
     */
    private void setCAP3FormDataMasterBean(Long formRecordid, Long formAppid) throws BusinessException, SQLException {
        if (formDataMasterBean == null) {
            formDataMasterBean = formApi4Cap3.findDataById(formRecordid, formAppid);
        }
    }

    /**
     * Tries the session's master data bean first and falls back to findDataById. Once a bean is
     * cached, later ids are ignored.
     */
    private void setCAP4FormDataMasterBean(Long formMasterId, Long formId) throws BusinessException, SQLException {
        if (cap4FormDataMasterBean == null) {
            cap4FormDataMasterBean = formApi4Cap4.getSessioMasterDataBean(formMasterId);
            if (cap4FormDataMasterBean == null) {
                cap4FormDataMasterBean = formApi4Cap4.findDataById(formMasterId, formId, null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dealWithReturnVal(CipInterfaceReturn cipInterfaceReturn) throws BusinessException {
        Map<String, Object> outParams = cipInterfaceReturn.getOutParams();
        if (MapUtils.isEmpty(outParams) || CollectionUtils.isEmpty(writeBackList)) {
            return;
        }
        CipFormBackFill cipFormBackFill = new CipFormBackFill(businessEventType);
        Map<String, Object> fillData = new HashMap<String, Object>();
        for (final Map<String, Object> map : writeBackList) {
            try {
                final WriteBackFieldBean writeBackFieldBean = new WriteBackFieldBean();
                // Each write-back entry is handled on its own: a failure is logged and that entry
                // skipped, so the others still reach fillData.
                ParamUtil.mapToBean(map, writeBackFieldBean, false);
                Object nodeValue = InterfaceUtils.getNodeValueByExceptionConfig(outParams, writeBackFieldBean.getOutParamField(), writeBackFieldBean.getReferenceId(), semantic);
                // Null or blank values are left out of fillData.
                if (nodeValue == null || Strings.isBlank(nodeValue.toString())) {
                    CipInterfaceBusinessAdapter.log.info("指定返回参数字段：" + writeBackFieldBean.getOutParamField() + " 为空，不回写！");
                } else {
                    // Keyed by display, so two entries with the same display leave only the later
                    // value.
                    fillData.put(writeBackFieldBean.getDisplay(), nodeValue);

                }
            } catch (Exception e) {
                CipInterfaceBusinessAdapter.log.error(e.getLocalizedMessage(), e);
            }
        }
        // fillData is passed on even if every entry was skipped and it is empty.
        cipFormBackFill.setFillData(fillData);
        // Requires a summary for summaryId when the constructor did not load one; the next lines
        // read its form app id, record id and subject.
        if (colSummary == null) {
            colSummary = collaborationApi.getColSummary(summaryId);
        }
        cipFormBackFill.setFormAppId(colSummary.getFormAppid());
        cipFormBackFill.setFormRecordId(colSummary.getFormRecordid());
        cipFormBackFill.setSummarySubject(colSummary.getSubject());
        cipInterfaceWBManager.transFormBackFill(affairId, cipFormBackFill);
    }


    private void checkFormDataValid(String display, Object value) throws BusinessException {
        // The check is skipped when no summary was loaded.
        if (colSummary == null) {
            return;
        }
        // Drops the first and last characters of display, e.g. "{Name}" gives "Name"; display must
        // be at least two characters long.
        String display2 = display.substring(0, display.length() - 1).substring(1);
        // The field must exist by name in the current form definition and its display must equal
        // the stripped text, so a renamed label also fails.
        if (capFormManager.isCAP4Form(colSummary.getFormAppid())) {
            FormBean formBean = formApi4Cap4.getForm(colSummary.getFormAppid());
            FormFieldBean formFieldBean = formBean.getFieldBeanByName(value.toString());
            if (formFieldBean == null) {
                throw new BusinessException("表单字段不存在，请检查：" + display2 + "  " + value);
            } else if (!display2.equals(formFieldBean.getDisplay())) {
                throw new BusinessException("表单字段不匹配，请检查，字段" + value + "原显示值：" + display2 + " 现显示值：" + formFieldBean.getDisplay());
            }
        } else {
            // Same check as above, using the CAP3 form API and beans.
            com.rentedex.ctp.form.bean.FormBean formBean = formApi4Cap3.getForm(colSummary.getFormAppid());
            com.rentedex.ctp.form.bean.FormFieldBean formFieldBean = formBean.getFieldBeanByName(value.toString());
            if (formFieldBean == null) {
                throw new BusinessException("表单字段不存在，请检查：" + display2 + "  " + value);
            } else if (!display2.equals(formFieldBean.getDisplay())) {
                throw new BusinessException("表单字段不匹配，请检查，字段" + value + "原显示值：" + display2 + " 现显示值：" + formFieldBean.getDisplay());
            }
        }
    }
}
