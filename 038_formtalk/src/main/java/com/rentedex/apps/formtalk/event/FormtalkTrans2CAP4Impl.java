/*
 * Writes a FormTalk record into a CAP4 form. transFormtalk2OA builds a FormExport with the V0 or
 * V1 export utility and uses queryMasterId to find an existing master record from the condition
 * mappings. If none is found and inserting is allowed, it creates one through FormSerivceUtil;
 * otherwise it updates the match and fires a trigger event after commit. fillForm then writes the
 * master fields and attachments, and updateSubTable matches or adds sub-table rows. bindData
 * records the id mappings, and the text gathered in errMsg by the export utilities is returned.
 */
package com.rentedex.apps.formtalk.event;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.formtalk.utils.ExportFormUtil4CAP4V0;
import com.rentedex.apps.formtalk.utils.ExportFormUtil4CAP4V1;
import com.rentedex.apps.formtalk.utils.FormDBUtil4CAP4;
import com.rentedex.apps.formtalk.utils.FormSerivceUtil;
import com.rentedex.apps.formtalk.utils.FormtalkMapperEnum;
import com.rentedex.apps.formtalk.vo.export.FormExport;
import com.rentedex.apps.formtalk.vo.export.RecordExport;
import com.rentedex.apps.formtalk.vo.export.SubordinateFormExport;
import com.rentedex.apps.formtalk.vo.export.ValueExport;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormAuthViewBean;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormBindBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormDataSubBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.cap4.form.bean.FormViewBean;
import com.rentedex.cap4.form.modules.engin.trigger.CAP4FormTriggerFireEvent;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * formtalk数据转换OA系统表单数据
 *
 */
public class FormtalkTrans2CAP4Impl implements FormtalkTrans2CAP4 {
    /**
     * Filled through the setters at the end of the class; all five must be set before
     * transFormtalk2OA is called.
     */
    private FormApi4Cap4 formApi4Cap4;
    private CollaborationApi collaborationApi;
    private GuidMapper guidMapper;
    private AttachmentManager attachmentManager;
    private OrgManager orgManager;

    @Override
    public String transFormtalk2OA(String ftInterVer, String formtalkFormId, String formtalkDataId,long formBeanId, int formType, Map<String,String>dataMap,Map<String,Object> dataColumnMap,
                                 List<Map<String,String>> confieldMap, boolean isConfInsert , String loginName , String templateCode) throws Exception {
        // The member is looked up by login name so the export utilities can resolve values for
        // that user.
        FormBean formBean = formApi4Cap4.getForm(formBeanId);
        V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
        // Shared by the export utilities, which append problems to it; it is returned as-is, so an
        // empty buffer means success.
        StringBuffer errMsg = new StringBuffer();
        FormExport export = null;
        FormExport export4New = null;
        // For v0 one export serves both inserting and updating; any other version builds two V1
        // exports, with the flag false for filling the form and true for the copy sent when a new
        // record is created.
        if("v0".equalsIgnoreCase(ftInterVer)){
            export = ExportFormUtil4CAP4V0.FormExport(member, formBean,dataMap,dataColumnMap,  errMsg);
            export4New = export;
        }else{
            export = ExportFormUtil4CAP4V1.FormExport(false,member, formBean,dataMap,dataColumnMap,  errMsg);
            export4New = ExportFormUtil4CAP4V1.FormExport(true,member, formBean,dataMap,dataColumnMap,  errMsg);
        }
        // Flow forms go through a collaboration summary; every other form type takes the
        // bound-application branch below.
        if (formType == FormtalkMapperEnum.FLOW.getKey()) {
            long masterId = -1L;
            // Returns -1 when confieldMap gives no master-table condition; otherwise it returns
            // whatever FormDBUtil4CAP4.getMasterId finds.
            masterId = queryMasterId(formBean, confieldMap, export);
            Map<Long,String> subBind = null;
            ColSummary summary = null;
            if (masterId == -1L) {
                // Without a match, inserting is allowed only when isConfInsert is true; otherwise
                // the raw key string becomes the exception message.
                if (!isConfInsert) {
                    throw new BusinessException("formtalk.exception.Mismatcheddatacondition");
                }
                Long summaryId = null;
                String errStr = "";
                // Any Throwable is caught so its message can go into the BusinessException below;
                // a null id with no exception also counts as failure, with an empty detail.
                try {
                    summaryId = FormSerivceUtil.sendFormData(formType, loginName, templateCode, null, export4New);
                }catch (Throwable t){
                    errStr = t.getMessage();
                }
                if(summaryId == null){
                    throw new BusinessException("调用表单数据服务失败:"+errStr);
                }
                summary = collaborationApi.getColSummary(summaryId);
                // From here masterId holds the summary id, so bindData maps that id, while
                // fillForm works on the form record id taken from the summary.
                masterId = summary.getId();
                subBind = fillForm(ftInterVer, summary.getFormRecordid(), formBean, export, confieldMap, isConfInsert, summary.getId());
            } else {
                // The existing summary is needed so that new attachments reference the summary id
                // and not the form record id.
                summary = collaborationApi.getColSummaryByFormRecordId(masterId);
                subBind = fillForm(ftInterVer, masterId,formBean, export, confieldMap, isConfInsert, summary.getId());
                // Trigger events fire only on this update path and only after the transaction
                // commits; a newly created record does not fire one here.
                Enums.FormType formTypeArg = Enums.FormType.getEnumByKey(formBean.getFormType());
                Map<String, Object> map = new HashMap();
                map.put("formId", formBean.getId());
                map.put("current_user_id", AppContext.currentUserId());
                CAP4FormTriggerFireEvent event = new CAP4FormTriggerFireEvent(this);
                event.setModuleType(formTypeArg.getModuleType().getKey());
                event.setModuleId(masterId);
                event.setMasterId(masterId);
                event.setParam(map);
                EventDispatcher.fireEventAfterCommit(event);
            }
            bindData(formtalkFormId,formtalkDataId,masterId,subBind);
        } else {
            // A null or disabled form is rejected before any lookup, and the form must have an
            // application binding.
            if (checkFormIsDeleteAndIsNotEnable(formBean)) {
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.12"));
            }
            FormBindBean formBindBean = formBean.getBind();
            if (formBindBean == null) {
                throw new BusinessException(ResourceUtil.getString("formtalk.exception.Formforbindingapplications"));
            }
            long masterId = -1L;
            masterId = queryMasterId(formBean, confieldMap, export);
            Map<Long,String> subBind = null;
            if (masterId == -1L) {
                if (!isConfInsert) {
                    throw new BusinessException("formtalk.exception.Mismatcheddatacondition");
                }
                List<String> importCon = new ArrayList();
                for (Map<String, String> map : confieldMap) {
                    if (!StringUtils.isEmpty(map.get("oaColumn")) && !StringUtils.isEmpty(map.get("formtalkColumn"))) {
                        importCon.add(map.get("oaColumn"));
                    }
                }
                Long summaryId = null;
                String errStr = "";
                try {
                    summaryId = FormSerivceUtil.sendFormData(formType, loginName, templateCode, null, export4New);
                }catch (Throwable t){
                    errStr = t.getMessage();
                }
                if(summaryId == null){
                    throw new BusinessException("调用表单数据服务失败:"+errStr);
                }
                // Outside the flow case, the id returned by the data service is used directly as
                // the master record id, and -1 is passed as summaryId so attachments reference the
                // master record.
                masterId = summaryId;
                subBind = fillForm(ftInterVer, masterId,formBean, export, confieldMap, isConfInsert, -1L);
            } else {
                subBind = fillForm(ftInterVer, masterId,formBean, export, confieldMap, isConfInsert, -1L);
                Enums.FormType formTypeArg = Enums.FormType.getEnumByKey(formBean.getFormType());
                Map<String, Object> map = new HashMap();
                map.put("formId", formBean.getId());
                map.put("current_user_id", AppContext.currentUserId());
                CAP4FormTriggerFireEvent event = new CAP4FormTriggerFireEvent(this);
                event.setModuleType(formTypeArg.getModuleType().getKey());
                event.setModuleId(masterId);
                event.setMasterId(masterId);
                event.setParam(map);
                EventDispatcher.fireEventAfterCommit(event);
            }
            bindData(formtalkFormId,formtalkDataId,masterId,subBind);
        }
        // Reaching this point means no exception was thrown; any text here comes only from the
        // export utilities.
        return errMsg.toString();
    }

    /**
     * Loads the master record, overwrites the fields that match by display name, adds attachments,
     * updates sub rows, then recalculates and saves. It returns the new sub row ids mapped to
     * FormTalk record ids.
     */
    private Map<Long,String> fillForm(String ftInterVer, long masterId, FormBean formBean, FormExport export,
                                      List<Map<String, String>> confieldMap,boolean isConfInsert, long summaryId) throws Exception {
        FormDataMasterBean dataMasterBean = formApi4Cap4.findDataById(masterId, formBean, null);
        // Each sub-table's row list is read and set back on the bean, one table at a time, before
        // any field is changed.
        for (FormTableBean subFormBean : formBean.getSubTableBean()) {
            List<FormDataSubBean> subFormDataBeanList = dataMasterBean.getSubData(subFormBean.getTableName());
            dataMasterBean.setSubData(subFormBean.getTableName(), subFormDataBeanList);
        }
        Map<String, String> masterNameValues = new HashMap();
        List<ValueExport> veList = export.getValues();
        // Export values are matched to master-table fields by display name; values with no
        // matching field are dropped without error.
        for (ValueExport ve : veList) {
            FormTableBean ftb = formBean.getMasterTableBean();
            FormFieldBean ffb = ftb.getFieldBeanByDisplay(ve.getDisplayName());
            if (ffb == null) {
                continue;
            }
            // Plain fields take the raw value. Image and attachment fields with a non-empty value
            // create attachment records instead, and an empty value leaves the field as it was.
            if (!"image".equals(ffb.getInputType()) && !"attachment".equals(ffb.getInputType())) {
                masterNameValues.put(ve.getDisplayName(), ve.getValue());
                dataMasterBean.addFieldValue(ffb.getName(), ve.getValue());
            } else if (!StringUtils.isEmpty(ve.getValue())) {
                List<Attachment> attchList = new ArrayList<Attachment>();
                if("v0".equalsIgnoreCase(ftInterVer)){
                    // The attachment reference is the summary id when there is one, else the
                    // master id; for example, summaryId -1 with masterId 77 gives reference 77.
                    Attachment attch = ExportFormUtil4CAP4V0.createAttachment(summaryId == -1L ? masterId : summaryId, ffb, ve.getValue());
                    if (attch != null) {
                        attchList.add(attch);
                    }
                }else{
                    List<Attachment> aL = ExportFormUtil4CAP4V1.createAttachment(summaryId == -1L ? masterId : summaryId, ffb, ve.getValue());
                    attchList.addAll(aL);
                }
                // The field stores only the first attachment's sub-reference as text; if no
                // attachment was created, the field keeps its old value.
                if(attchList != null && !attchList.isEmpty()){
                    attachmentManager.create(attchList);
                    masterNameValues.put(ve.getDisplayName(), attchList.get(0).getSubReference().toString());
                    dataMasterBean.addFieldValue(ffb.getName(), attchList.get(0).getSubReference().toString());
                }
            }
        }
        // Sub rows must be filled before the recalculation below so that calculated master fields
        // see the imported rows.
        Map<Long,String> subBind = updateSubTable(ftInterVer, export, formBean, masterId, dataMasterBean, confieldMap,isConfInsert, summaryId);
        
        // The data bean is put into the session before calcAll, which runs with the first
        // add-authorization view of the first form view. get(0) throws if the form has no view or
        // no such authorization.
        formApi4Cap4.putSessioMasterDataBean(formBean, dataMasterBean, true, true);
        FormViewBean formView = (FormViewBean) formBean.getFormViewList().get(0);
        List<FormAuthViewBean> addAuthViews = formView.getFormAuthViewBeanListByType(Enums.FormAuthorizationType.add);
        formApi4Cap4.calcAll(formBean, dataMasterBean, addAuthViews.get(0), false, false, true, true);
        formApi4Cap4.saveOrUpdateFormData(dataMasterBean, formBean.getId(), true);
        return subBind;
    }

    /**
     * For each exported record, picks the first sub-table (in getSubTableBean order) that has any
     * field whose display name matches a field of the record. Records that match no table are
     * skipped.
     */
    private Map<Long,String> updateSubTable(String ftInterVer,FormExport export, FormBean formBean, Long masterId, FormDataMasterBean dataMasterBean, List<Map<String, String>> confieldMap,boolean isConfInsert, long summaryId) throws Exception {
        Map<Long,String> subBind = new HashMap<Long,String>();
        List<SubordinateFormExport> subList = export.getSubordinateForms();
        for (SubordinateFormExport subTable : subList) {
            for (RecordExport record : subTable.getValues()) {
                FormTableBean matchedTable = null;
                for (FormTableBean tableBean : formBean.getSubTableBean()) {
                    for (ValueExport field : record.getRecord()) {
                        if (tableBean.getFieldBeanByDisplay(field.getDisplayName()) != null) {
                            matchedTable = tableBean;
                            break;
                        }
                    }
                    if (matchedTable != null) {
                        break;
                    }
                }
                if (matchedTable != null) {
                    // querySubId uses only the dotted condition mappings; a null or empty result
                    // means no existing row matched.
                    List<Long> subIdList = querySubId(matchedTable, masterId, confieldMap, record.getRecord());
                    List<FormDataSubBean> formDataSubBeanList = new ArrayList<FormDataSubBean>();
                    if (subIdList == null || subIdList.size() <= 0) {
                        if (!isConfInsert) {
                            throw new BusinessException("formtalk.exception.Mismatcheddatacondition");
                        }
                        // A new row starts from an empty map and is added to the master bean; the
                        // table's rows are then sorted by comparableSubRow and written back with
                        // refreshSort.
                        FormDataSubBean formDataSubBean = new FormDataSubBean(
                                new HashMap(), matchedTable, dataMasterBean, new boolean[]{false});
                        dataMasterBean.addSubData(matchedTable.getTableName(), formDataSubBean);
                        formDataSubBeanList.add(formDataSubBean);
                        List<FormDataSubBean> list = dataMasterBean.getSubData(matchedTable.getTableName());
                        Collections.sort(list, new comparableSubRow());
                        dataMasterBean.refreshSort(list);
                        String fromtalkRecordId = "";
                        // The FormTalk record id is taken from the field whose display value, not
                        // display name, equals "fromtalkRecordId". It stays "" when there is no
                        // such field, and a null display value would throw.
                        for(ValueExport field : record.getRecord()){
                            if(field.getDisplayValue().equals("fromtalkRecordId")){
                                fromtalkRecordId = field.getValue();
                                break;
                            }
                        }
                        // Only newly added rows are recorded for bindData; rows that matched
                        // existing ones are updated but not re-bound.
                        subBind.put(formDataSubBean.getId(), fromtalkRecordId);
                    } else {
                        // Lookups can return null for an id not loaded in the bean; those entries
                        // are skipped in the loop below.
                        for (Long subId : subIdList) {
                            formDataSubBeanList.add(dataMasterBean.getFormDataSubBeanById(matchedTable.getTableName(), subId));
                        }
                    }
                    // Every matched row gets the same values from this record, so a condition that
                    // matches three rows updates all three.
                    for (FormDataSubBean formDataSubBean : formDataSubBeanList) {
                        if (formDataSubBean == null) {
                            continue;
                        }
                        for (ValueExport field : record.getRecord()) {
                            FormFieldBean ffb = matchedTable.getFieldBeanByDisplay(field.getDisplayName());
                            if (ffb == null) {
                                continue;
                            }
                            if (!"image".equals(ffb.getInputType()) && !"attachment".equals(ffb.getInputType())) {
                                formDataSubBean.addFieldValue(ffb.getName(), field.getValue());
                            } else if (!StringUtils.isEmpty(field.getValue())) {
                                List<Attachment> attchList = new ArrayList<Attachment>();
                                if("v0".equalsIgnoreCase(ftInterVer)){
                                    Attachment attch  = ExportFormUtil4CAP4V0.createAttachment(summaryId == -1L?masterId:summaryId, ffb, field.getValue());
                                    if (attch != null) {
                                        attchList.add(attch);
                                    }
                                }else{
                                    List<Attachment> attch  = ExportFormUtil4CAP4V1.createAttachment(summaryId == -1L?masterId:summaryId, ffb, field.getValue());
                                    attchList.addAll(attch);
                                }
                                if(attchList != null && !attchList.isEmpty()){
                                    attachmentManager.create(attchList);
                                    // Unlike the master table, the sub-reference is stored as the
                                    // object, not as its string form.
                                    formDataSubBean.addFieldValue(ffb.getName(), attchList.get(0).getSubReference());
                                }
                            }
                        }
                    }
                }
            }
        }
        return subBind;
    }

    /**
     * The master id is mapped under "formtalk" with key "formId|dataId", and each new sub row
     * under "formtalksub" with its record id appended. For example, form F1, data D9 and record R3
     * give "F1|D9|R3".
     */
    private void bindData(String formtalkFormId,String formtalkDataId,Long masterId, Map<Long, String> map) throws MapperException {
        guidMapper.map(masterId, formtalkFormId+"|"+formtalkDataId ,"formtalk" );
        if(map != null && map.size() > 0){
            for(Map.Entry<Long, String> entry : map.entrySet()){
                guidMapper.map(entry.getKey(), formtalkFormId+"|"+formtalkDataId+"|"+entry.getValue() ,"formtalksub" );
            }
        }
    }
    
    
    /**
     * Builds the master-table conditions from mappings where both columns are non-empty and
     * oaColumn has no dot, since dotted columns belong to sub-tables. A later mapping for the same
     * oaColumn overwrites an earlier one.
     */
    private long queryMasterId(FormBean formBean, List<Map<String, String>> confieldMap, FormExport export) throws BusinessException, SQLException {
        long masterId = -1L;
        Map<String, String> importCon = new HashMap();
        for (Map<String, String> map : confieldMap) {
            if (!StringUtils.isEmpty(map.get("oaColumn")) && !StringUtils.isEmpty(map.get("formtalkColumn"))) {
                if (map.get("oaColumn").indexOf(".") > -1) {
                    continue;
                }
                String realValue = "";
                // A bracketed formtalkColumn is a literal: "[open]" gives the value "open".
                // Otherwise the value comes from the export's master value with the same display
                // name, or "" if there is none.
                if (map.get("formtalkColumn").startsWith("[") && map.get("formtalkColumn").endsWith("]")) {
                    realValue = map.get("formtalkColumn").substring(1, map.get("formtalkColumn").length() - 1);
                } else {
                    for (ValueExport v : export.getValues()) {
                        if (v.getDisplayName().equals(map.get("oaColumn"))) {
                            realValue = v.getValue();
                            break;
                        }
                    }
                }
                importCon.put(map.get("oaColumn"), realValue);
            }
        }
        if (importCon.size() > 0) {
            masterId = FormDBUtil4CAP4.getMasterId(formBean, importCon);
        }
        return masterId;
    }

    /**
     * Mirrors queryMasterId for sub rows: only dotted oaColumns are used, and the name after the
     * first dot becomes the field name, so "sub.amount" gives "amount".
     */
    private List<Long> querySubId(FormTableBean formBean, Long masterId, List<Map<String, String>> confieldMap, List<ValueExport> exportList) throws BusinessException, SQLException {
        List<Long> subId = new ArrayList<Long>();
        Map<String, String> importCon = new HashMap<String, String>();
        for (Map<String, String> map : confieldMap) {
            if (!StringUtils.isEmpty(map.get("oaColumn")) && !StringUtils.isEmpty(map.get("formtalkColumn"))) {
                if (map.get("oaColumn").indexOf(".") < 0) {
                    continue;
                }
                String realValue = "";
                String fieldName = map.get("oaColumn").substring(map.get("oaColumn").indexOf(".") + 1);
                if (map.get("formtalkColumn").startsWith("[") && map.get("formtalkColumn").endsWith("]")) {
                    realValue = map.get("formtalkColumn").substring(1, map.get("formtalkColumn").length() - 1);
                } else {
                    // Values are taken from this one record's fields, not from the master values,
                    // so each exported row is matched on its own data.
                    for (ValueExport v : exportList) {
                        if (v.getDisplayName().equals(fieldName)) {
                            realValue = v.getValue();
                            break;
                        }
                    }
                }
                importCon.put(fieldName, realValue);
            }
        }
        // With no sub-table condition the list stays empty, and updateSubTable then adds a new row
        // when inserting is allowed.
        if (importCon.size() > 0) {
            subId = FormDBUtil4CAP4.getSubId(formBean, masterId, importCon);
        }
        return subId;
    }

    private boolean checkFormIsDeleteAndIsNotEnable(FormBean formBean) {
        if (formBean == null || !formBean.isEnabled()) {
            return true;
        }
        return false;
    }
    
    /**
     * Orders rows by how many keys their row data holds, fewest first; rows with equal counts keep
     * their order because Collections.sort is stable.
     */
    private class comparableSubRow implements Comparator<FormDataSubBean> {
        @Override
        public int compare(FormDataSubBean o1, FormDataSubBean o2) {
            if (o1.getRowData().keySet().size() == o2.getRowData().keySet().size()) {
              return 0;
            } else if (o1.getRowData().keySet().size() > o2.getRowData().keySet().size()) {
              return 1;
            } else {
              return -1;
            }
          }
        
    }

    public void setCollaborationApi(CollaborationApi collaborationApi) {
        this.collaborationApi = collaborationApi;
    }

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    
    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }


}
