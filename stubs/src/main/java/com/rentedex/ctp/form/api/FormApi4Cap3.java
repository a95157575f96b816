// Stand-in for the host platform's form engine service: forms from host/form.properties (those marked cap3), the
// data of filled-in forms in the database (com.rentedex.stubs.FormStore).
package com.rentedex.ctp.form.api;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.po.CtpBizConfig;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.FormStore;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;
import java.util.List;

public class FormApi4Cap3 {

    private final FormStore store;

    public FormApi4Cap3() throws IOException {
        store = new FormStore("cap3");
    }

    public FormBean getFormByFormCode(String formCode) throws BusinessException {
        return store.form(formCode, FormBean.class);
    }

    public FormBean getForm(Long formId) {
        return store.form(formId, FormBean.class);
    }

    /** Each condition (a field of the form, an operator, a value) as [field name, the condition written out in HTML
     *  with the field shown by its display name]. */
    public List<String[]> getFormConditionHTML(Long formId, List<String> fieldNames, List<String> operators, List<Object> values)
            throws BusinessException {
        FormBean form = getForm(formId);
        if (form == null) {
            throw new BusinessException("no form " + formId);
        }
        List<String[]> html = new java.util.ArrayList<String[]>();
        for (int i = 0; i < fieldNames.size(); i++) {
            String display = fieldNames.get(i);
            for (com.rentedex.ctp.form.bean.FormFieldBean field : form.getFields()) {
                if (field.getName().equals(fieldNames.get(i))) {
                    display = field.getDisplay();
                }
            }
            String text = display + " " + operators.get(i) + " " + values.get(i);
            html.add(new String[] {fieldNames.get(i), "<span class=\"condition\">"
                    + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</span>"});
        }
        return html;
    }

    /** The data being filled in: the host's form page holds it; here its stored copy (whichever form holds it), null
     *  where there is none. */
    public FormDataMasterBean getSessioMasterDataBean(Long id) {
        try {
            for (Long formId : store.formIds()) {
                FormDataMasterBean data = store.find(id, formId, FormDataMasterBean.class);
                if (data != null) {
                    return data;
                }
            }
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored data with this id of the form (fieldNames is not looked at). */
    public FormDataMasterBean getDataMasterBeanById(Long id, FormBean form, List<String> fieldNames) throws BusinessException, SQLException {
        return findDataById(id, form.getId());
    }

    public FormDataMasterBean findDataById(Long id, Long formId) throws BusinessException, SQLException {
        return stored(id, formId);
    }

    /** The same (the field names to read are not looked at: all are). */
    public FormDataMasterBean findDataById(Long id, Long formId, List<String> fieldNames) throws BusinessException, SQLException {
        return stored(id, formId);
    }

    private FormDataMasterBean stored(Long id, Long formId) throws BusinessException {
        try {
            return store.find(id, formId, FormDataMasterBean.class);
        } catch (IOException e) {
            throw new BusinessException("form data " + id + " can't be read: " + e);
        }
    }

    /** Sets one field of the stored data with this id (whichever form holds it) and saves it; the table name is not looked at. */
    public void updateData(Long dataId, String tableName, String fieldName, Object value) throws BusinessException {
        try {
            for (Long formId : store.formIds()) {
                FormDataMasterBean data = store.find(dataId, formId, FormDataMasterBean.class);
                if (data != null) {
                    data.getFieldValues().put(fieldName, value);
                    store.save(dataId, formId, data);
                    return;
                }
            }
        } catch (IOException e) {
            throw new BusinessException("form data " + dataId + " can't be updated: " + e);
        }
    }

    public void saveOrUpdateFormData(FormDataMasterBean formData, Long formId) throws BusinessException {
        try {
            store.save(formData.getId(), formId, formData);
        } catch (IOException e) {
            throw new BusinessException("form data " + formData.getId() + " can't be saved: " + e);
        }
    }

    /** Imports a business package: the form engine is not here, so the package is only checked to be a zip archive
     *  (result "true"), else result "false" with msg. */
    public Map<String, String> importBiz(File bizPackage) throws BusinessException {
        Map<String, String> result = new HashMap<String, String>();
        try (ZipFile zip = new ZipFile(bizPackage)) {
            result.put("result", zip.size() > 0 ? "true" : "false");
        } catch (IOException e) {
            result.put("result", "false");
        }
        if ("false".equals(result.get("result"))) {
            result.put("msg", "不是有效的业务包");
        }
        return result;
    }

    /** The business configuration of this id: the stand-in keeps none. */
    public CtpBizConfig findBizConfigById(Long id) throws BusinessException {
        return null;
    }

    /** Fills the serial number fields of new data: the stand-in's forms have none. */
    public void procDefaultValue4TriggerSerialNumber(FormBean form, FormDataMasterBean data, FormAuthViewBean view) throws BusinessException {
    }

    /** Fills the fields that follow from the organisation fields (the department of a member, ...): the stand-in's
     *  forms link none. */
    public void dealAllOrgFieldRelation(FormBean form, FormDataMasterBean data, FormAuthViewBean view, boolean b1, boolean b2)
            throws BusinessException {
    }

    /** Works out the computed fields and the linked data: the stand-in's forms have none. */
    public void refreshFormData(Long formId, FormDataMasterBean data, FormAuthViewBean view, boolean b1, boolean b2, boolean b3,
            Long dataId, boolean b4) throws BusinessException {
    }

    /** Keeps the data as the one being filled in this session: no session is kept here. */
    public void putSessioMasterDataBean(FormBean form, FormDataMasterBean data, boolean b1, boolean b2) {
    }

    /** Checks the data against the form's triggers: the stand-in's forms have none. */
    public void validateTriggerData(FormBean form, FormDataMasterBean data) throws BusinessException {
    }

    /** Saves the office document body of the data: the stand-in's forms have none. */
    public void saveOfficeContent(FormBean form, FormDataMasterBean data) throws BusinessException {
    }

    /** Stores the data (new or changed) of the form whose definition it was made from. */
    public void insertOrUpdateMasterData(FormDataMasterBean data) throws BusinessException {
        saveOrUpdateFormData(data, data.getFormId());
    }

    /** The business configurations of these menus, by menu id (those of bean businessManager). */
    public Map<Long, com.rentedex.ctp.form.modules.business.BizConfigBean> findBizConfigByMenuIds(List<Long> menuIds) {
        return ((com.rentedex.ctp.form.modules.business.BusinessManager) com.rentedex.ctp.common.AppContext.getBean("businessManager"))
                .findBizConfigBeans(menuIds, com.rentedex.ctp.form.modules.business.BizConfigBean.class);
    }

    /** The business configuration of this menu, null where there is none. */
    public com.rentedex.ctp.form.modules.business.BizConfigBean findBizConfigByMenuId(Long menuId) {
        return findBizConfigByMenuIds(java.util.Collections.singletonList(menuId)).get(menuId);
    }

    /** The query of this id: the form engine's queries are not here, so none. */
    public com.rentedex.ctp.form.bean.FormQueryBean getQuery(Long id) {
        return null;
    }

    /** Who owns the form: the forms of the file name no owner, so the form's account's administrator is not known. */
    public com.rentedex.ctp.form.po.FormOwner getFormOwner(Long formId) throws BusinessException {
        com.rentedex.ctp.form.po.FormOwner owner = new com.rentedex.ctp.form.po.FormOwner();
        owner.setFormId(formId);
        return owner;
    }

    /** The kind of item of a business (formQuery, formReport, ...) that lists the items a member may pick. */
    public FormAppSource getSourceTypeById(String id) {
        return new FormAppSource(id);
    }

    /** The categories of forms of the member's account: none here. */
    public List<Map<String, Object>> getFormCategoryListByMyAccount() throws BusinessException {
        return new java.util.ArrayList<Map<String, Object>>();
    }

    /** A kind of item of a business; the form engine's queries and reports are not here, so it lists none. */
    public static class FormAppSource {

        private final String id;

        public FormAppSource(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public List<com.rentedex.ctp.form.modules.business.FormAppBO> getFormAppBOList(com.rentedex.ctp.common.authenticate.domain.User user,
                String condition, String text, boolean all) throws BusinessException {
            return new java.util.ArrayList<com.rentedex.ctp.form.modules.business.FormAppBO>();
        }
    }

    /** Whether the form is in use: every form of the file is. */
    public boolean isEnabled(com.rentedex.ctp.form.bean.FormBean form) {
        return form != null;
    }

    /** A member's own query of this id as a query: the form engine's queries are not here, so none. */
    public com.rentedex.ctp.form.bean.FormQueryBean toFormQueryBean(Long id) throws BusinessException {
        return null;
    }

    /** Whether the member may run the query or report of the form: the form engine's queries and reports are not here, so
     *  no one may. */
    public boolean checkRight(Enums.FormModuleAuthModuleType type, long moduleId, Long memberId, Long formId) throws BusinessException {
        return false;
    }

    public boolean checkRight(Enums.FormModuleAuthModuleType type, long moduleId, Long memberId) throws BusinessException {
        return false;
    }

    /** Whether the member sees the summary through a form that relates to it: the form engine's relation grants are not
     *  here, so none does. */
    public boolean hasRight4UserCol(Long memberId, Long summaryId) throws BusinessException {
        return false;
    }

    /** The statistics report of this id: the form engine's reports are not here, so none. */
    public com.rentedex.ctp.form.formreport.bo.FormReportBean getFormReportBean(Long id) {
        return null;
    }

    /** A member's saved copy of a report: none here. */
    public com.rentedex.ctp.form.formreport.po.ReportSave getReportSave(Long id) {
        return null;
    }

    /** The design of the report: none here. */
    public com.rentedex.ctp.report.design.po.ReportCfg getReportCfg(Long reportId) {
        return null;
    }

    /** The tree of the statistics reports the member may see: none here. */
    public List<com.rentedex.ctp.form.formreport.vo.ReportTreeBean> findSingleReportListTree(Map<String, Object> params) {
        return new java.util.ArrayList<com.rentedex.ctp.form.formreport.vo.ReportTreeBean>();
    }

    /** Whether the member may see the report: there are no reports here, so no. */
    public boolean checkFormReportAuth(Long memberId, Long reportId, boolean flag) {
        return false;
    }

    /** The result of the report: none here. */
    public com.rentedex.ctp.rest.resources.vo.FormReportGridNewVO getReportFormGridNew(Map<String, Object> params) {
        return null;
    }

    /** The values of a key figure of a query, by figure id: the form engine's queries are not here, so none. */
    public Map<Long, Object> selectData4PhoneIndicator(Long formId, Long queryId, Long indicatorId) throws BusinessException {
        return new java.util.HashMap<Long, Object>();
    }

    /** The query's rows for a mobile section: none here. */
    public FlipInfo getQuerySectionData4Phone(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
        flipInfo.setData(new java.util.ArrayList<Object>());
        return flipInfo;
    }

    /** The result of running the query: none here. */
    public com.rentedex.ctp.rest.resources.vo.FormQueryReportDataVO formQuery(Map<String, Object> params,
            com.rentedex.ctp.form.bean.FormQueryBean query) throws BusinessException {
        com.rentedex.ctp.rest.resources.vo.FormQueryReportDataVO data = new com.rentedex.ctp.rest.resources.vo.FormQueryReportDataVO();
        data.setMetadata(new java.util.ArrayList<com.rentedex.ctp.rest.resources.vo.FormQueryReportDataMetadataVO>());
        data.setResult(new java.util.ArrayList<List<String>>());
        return data;
    }

    /** The orders of a binding (field name, and asc or desc) as sort fields, those of fields the form has. */
    public List<com.rentedex.ctp.rest.resources.vo.FormQueryReportSortFieldVO> setSortField4Query(
            List<com.rentedex.ctp.form.bean.SimpleObjectBean> orders, com.rentedex.ctp.form.bean.FormBean form) {
        List<com.rentedex.ctp.rest.resources.vo.FormQueryReportSortFieldVO> fields = new java.util.ArrayList<com.rentedex.ctp.rest.resources.vo.FormQueryReportSortFieldVO>();
        for (com.rentedex.ctp.form.bean.SimpleObjectBean order : orders) {
            if (form.getFieldBeanByName(order.getName(), true) != null) {
                com.rentedex.ctp.rest.resources.vo.FormQueryReportSortFieldVO field = new com.rentedex.ctp.rest.resources.vo.FormQueryReportSortFieldVO();
                field.setFieldName(order.getName());
                field.setType(order.getValue());
                fields.add(field);
            }
        }
        return fields;
    }

    /** A page of the records of a form without a flow: the stored data of the forms is read one record at a time here,
     *  so the page is empty. */
    @SuppressWarnings("rawtypes")
    public FlipInfo getFormMasterDataListByFormId(FlipInfo flipInfo, Map params) throws BusinessException {
        flipInfo.setData(new java.util.ArrayList<Object>());
        return flipInfo;
    }

    /** The ids of the forms of this engine. */
    public List<Long> getFormIds() {
        return store.formIds();
    }

    /** Works out the computed fields of the data: the stand-in's forms have none. */
    public void calcAll(FormBean form, FormDataMasterBean data, FormAuthViewBean view, boolean b1, boolean b2, boolean b3)
            throws BusinessException {
    }

    /** Checks the values given for the form's fields against its rules: the stand-in's forms have none. */
    public void checkInputData(Long formId, long rightId, long viewId, Map<String, String> values, Map<String, Object> params, long dataId)
            throws BusinessException {
    }

    /** This engine's forms of this kind (FormBean's formType). */
    public List<FormBean> getFormsByType(int formType) {
        List<FormBean> found = new java.util.ArrayList<FormBean>();
        for (Long id : store.formIds()) {
            FormBean form = getForm(id);
            if (form.getFormType() == formType) {
                found.add(form);
            }
        }
        return found;
    }

    /** The form of the template's flow, or null. */
    public FormBean getFormByTemplate(com.rentedex.ctp.common.po.template.CtpTemplate template) {
        return template.getFormAppId() == null ? null : getForm(template.getFormAppId());
    }

    /** Saves a form's definition: the definitions are the file's, so a change is not kept. */
    public void saveOrUpdateFormBean(FormBean form) throws BusinessException {
    }

    /** Records that a trigger ran its action on the data: the stand-in keeps no trigger records. */
    public void getNewRecord(com.rentedex.ctp.form.modules.trigger.TriggerActionContextInterface context, long triggerId, String name,
            Enums.TriggerState state, long recordId) throws BusinessException {
    }

    /** Rows of this table with these ids and these fields: the stand-in finds data by its form only, so none. */
    public List<com.rentedex.ctp.form.bean.FormDataBean> selectDataById(Long[] ids, String tableName, String[] fieldNames)
            throws BusinessException {
        return new java.util.ArrayList<com.rentedex.ctp.form.bean.FormDataBean>();
    }

    /** Deletes the data of the form: the stand-in's store keeps it (a later save overwrites it). */
    public void deleteFormData(long dataId, long formId) throws BusinessException {
    }

    /** Runs the form's calculations that read this field: the stand-in keeps no calculations. */
    public void calcAllWithFieldIn(FormBean form, com.rentedex.ctp.form.bean.FormFieldBean field, FormDataMasterBean data,
            Long recordId, Map<String, Object> result, FormAuthViewBean view, boolean b1, boolean b2) throws BusinessException {
    }

    /** Sets the state of the stored data of the form. */
    public void updateDataState2DB(long formId, long dataId, Enums.FormDataStateEnum state) throws BusinessException {
        FormDataMasterBean data = stored(dataId, formId);
        if (data != null) {
            data.addFieldValue("state", state.getKey());
            saveOrUpdateFormData(data, formId);
        }
    }

    /** The records of the triggers' runs (the stand-in keeps them while the start runs), and the triggers they ran. */
    private static final List<com.rentedex.ctp.form.po.FormTriggerRecord> RECORDS = new java.util.concurrent.CopyOnWriteArrayList<com.rentedex.ctp.form.po.FormTriggerRecord>();
    private static final Map<Long, com.rentedex.ctp.form.bean.FormTriggerBean> TRIGGERS = new java.util.concurrent.ConcurrentHashMap<Long, com.rentedex.ctp.form.bean.FormTriggerBean>();
    private static final ThreadLocal<Long> TRIGGER_USER = new ThreadLocal<Long>();

    /** Records that the trigger of the context ran its action on the data and made this content (described so). */
    public void getNewRecord(com.rentedex.ctp.form.modules.trigger.TriggerActionContextInterface context, Long contentId, String contentDesc,
            Enums.TriggerState state, long subId) throws BusinessException {
        com.rentedex.ctp.form.po.FormTriggerRecord record = new com.rentedex.ctp.form.po.FormTriggerRecord();
        record.setNewId();
        record.setFormId(context.getFormBean().getId());
        record.setFormMasterId(context.getMasterBean().getId());
        record.setSourceMasterId(context.getMasterBean().getId());
        com.rentedex.ctp.form.bean.FormTriggerBean trigger = context.getTriggerBean();
        if (trigger != null) {
            record.setTriggerId(trigger.getId());
            TRIGGERS.put(trigger.getId(), trigger);
            Object actionId = context.getParam() == null ? null : context.getParam().get("actionId");
            record.setTriggerActionId(actionId == null ? null : Long.valueOf(actionId.toString()));
            record.setActionType(actionId == null ? null : trigger.getActionBean(actionId.toString()).getType());
        }
        record.setTriggerContentId(contentId);
        record.setTriggerContentDesc(contentDesc);
        record.setState(state.name());
        record.setLastTriggerTime(new java.util.Date());
        RECORDS.add(record);
    }

    /** The records of the form's triggers of this kind of action that made the task. */
    public List<com.rentedex.ctp.form.po.FormTriggerRecord> getRecords4Task(Long formId, Long taskId, String actionType) {
        List<com.rentedex.ctp.form.po.FormTriggerRecord> found = new java.util.ArrayList<com.rentedex.ctp.form.po.FormTriggerRecord>();
        for (com.rentedex.ctp.form.po.FormTriggerRecord record : RECORDS) {
            if (formId.equals(record.getFormId()) && taskId.equals(record.getTriggerContentId()) && actionType.equals(record.getActionType())) {
                found.add(record);
            }
        }
        return found;
    }

    /** Keeps a changed record. */
    public void doSaveOrUpdate(com.rentedex.ctp.form.po.FormTriggerRecord record) {
        RECORDS.remove(record);
        RECORDS.add(record);
    }

    /** The trigger with this id that ran here, or null. */
    public static com.rentedex.ctp.form.bean.FormTriggerBean getTrigger(Long triggerId) {
        return triggerId == null ? null : TRIGGERS.get(triggerId);
    }

    /** The form being designed: the one the request being served names (formId), or null. */
    public FormBean getEditingForm() {
        javax.servlet.http.HttpServletRequest request = com.rentedex.ctp.common.AppContext.getRawRequest();
        String formId = request == null ? null : request.getParameter("formId");
        return formId == null || formId.isEmpty() ? null : getForm(Long.valueOf(formId));
    }

    /** The member that a trigger's action acts as from now on (in this thread). */
    public void addCurrentUser4TriggerAction(long memberId) {
        TRIGGER_USER.set(memberId);
    }

    /** Releases the data's lock: the stand-in locks no data. */
    public void unlockFormData(Long dataId) {
    }

    /** Deletes the data of the form (its stored copy is emptied of values). */
    public void deleteData(Long dataId, FormBean form) throws BusinessException {
        FormDataMasterBean data = stored(dataId, form.getId());
        if (data != null) {
            data.getFieldValues().clear();
            saveOrUpdateFormData(data, form.getId());
        }
    }

    /** The broken check rules of the data ("" where none): the stand-in's forms have no check rules. */
    public String validateFormCheckRule(FormBean form, FormDataMasterBean data) {
        return "";
    }

    /** The broken rules (uniqueness, required fields) of the data ("" where none): the stand-in's forms have none. */
    public String validateData(FormBean form, List<FormDataMasterBean> data, List<String> changedFields) {
        return "";
    }

    /** Deletes the map marks of the data that its fields no longer hold: the stand-in's forms have no map fields. */
    public void deleteNotInFormDataLbs(FormDataMasterBean data, String inputType) {
    }

    /** Keeps the serial number records of new data: the stand-in's forms have no serial numbers. */
    public void save(List<com.rentedex.ctp.form.po.FormSerialCalculateRecord> records) {
    }

    /** Writes an entry of the data's log (logged). */
    public void saveOrUpdateLog(Long formId, int formType, Long dataId, long memberId, int operateType, String content,
            long startMemberId, java.util.Date startDate) {
        org.apache.commons.logging.LogFactory.getLog(FormApi4Cap3.class).info("form " + formId + " data " + dataId + ": " + content);
    }

    /** The same, for the data of the form (the kind of entry given). */
    public void saveLog(FormDataMasterBean data, FormBean form, String content, Enums.FormLogOperateType type) {
        saveOrUpdateLog(form.getId(), form.getFormType(), data.getId(), com.rentedex.ctp.common.AppContext.currentUserId(),
                type.getKey(), content, 0L, null);
    }

    /** Runs the form's triggers that the changed fields set off: the stand-in's forms have no more triggers. */
    public void doTrigger(int moduleType, Long dataId, Long formId, Long triggerId, Long actionId, List<String> changedFields) {
    }
}
