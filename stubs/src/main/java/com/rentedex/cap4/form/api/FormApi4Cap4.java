// Stand-in for the host platform's newer (cap4) form engine service: forms from host/form.properties (those marked
// cap4), the data of filled-in forms in the database (com.rentedex.stubs.FormStore), and the names that its data magic
// engine gives the classes it generates.
package com.rentedex.cap4.form.api;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.magic.po.MagicServiceProviderPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.FormStore;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.po.CAP4FormTriggerRecord;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.cap4.form.modules.engin.trigger.FormTriggerBaseDesignInterface;
import com.rentedex.cap4.form.modules.engin.trigger.FormTriggerInnerDesignManager;
import com.rentedex.cap4.form.modules.engin.trigger.TriggerActionContext;

public class FormApi4Cap4 {

    private final FormStore store;
    private final List<MagicServiceProviderPO> providers = new ArrayList<MagicServiceProviderPO>();

    public FormApi4Cap4() throws IOException {
        store = new FormStore("cap4");
    }

    public FormBean getFormByFormCode(String formCode) throws BusinessException {
        return store.form(formCode, FormBean.class);
    }

    public FormBean getForm(Long formId) {
        return store.form(formId, FormBean.class);
    }

    /** The data being filled in this session: no form is being filled here, so null. */
    public FormDataMasterBean getSessioMasterDataBean(Long id) {
        return null;
    }

    /** The stored data with this id of the form (fieldNames is not looked at). */
    public FormDataMasterBean getDataMasterBeanById(Long id, FormBean form, List<String> fieldNames) throws BusinessException, SQLException {
        return findDataById(id, form.getId(), fieldNames);
    }

    /** The name of the data class that the data magic engine generates for a service's objects of this kind. */
    public String getObjName(String kind, String businessId, String version, List<String> fieldNames) {
        return kind + "_" + businessId + "_" + version + "_" + Integer.toHexString(fieldNames.hashCode());
    }

    /** The name of the class of a relation service's query conditions. */
    public String getRelationConditionName(String businessId, String version) {
        return "condition_" + businessId + "_" + version;
    }

    /** The name of the class of a relation service's result page. */
    public String getRelationResultDataName(String businessId, String version, List<String> fieldNames) {
        return getObjName("relationResult", businessId, version, fieldNames);
    }

    /** Registers a service provider with the data magic engine (kept for the run). */
    public void saveProvider(MagicServiceProviderPO provider) {
        providers.add(provider);
    }

    /** The data with this id of the form formId, with all its fields (fieldNames is not looked at). */
    public FormDataMasterBean findDataById(Long id, Long formId, List<String> fieldNames) throws BusinessException {
        try {
            return store.find(id, formId, FormDataMasterBean.class);
        } catch (IOException e) {
            throw new BusinessException("form data " + id + " can't be read: " + e);
        }
    }

    /** Saves the data of the form formId (the flag is not looked at). */
    public void saveOrUpdateFormData(FormDataMasterBean formData, Long formId, boolean flag) throws BusinessException {
        try {
            store.save(formData.getId(), formId, formData);
        } catch (IOException e) {
            throw new BusinessException("form data " + formData.getId() + " can't be saved: " + e);
        }
    }

    /** The business configuration of this menu, null where there is none. */
    public com.rentedex.cap4.form.modules.business.BizConfigBean findBizConfigByMenuId(Long menuId) {
        return findBizConfigBeanByMenuId(java.util.Collections.singletonList(menuId)).get(menuId);
    }

    /** The business configurations of these menus, by menu id (those of bean businessManager). */
    public Map<Long, com.rentedex.cap4.form.modules.business.BizConfigBean> findBizConfigBeanByMenuId(List<Long> menuIds) {
        return ((com.rentedex.ctp.form.modules.business.BusinessManager) com.rentedex.ctp.common.AppContext.getBean("businessManager"))
                .findBizConfigBeans(menuIds, com.rentedex.cap4.form.modules.business.BizConfigBean.class);
    }

    /** Whether the form is in use: every form of the file is. */
    public boolean isEnabled(FormBean form) {
        return form != null;
    }

    /** Whether the member holds the right (a business's authorisation): the host's businesses are not here, so no. */
    public boolean checkRight(Long memberId, String authId) {
        return false;
    }

    /** The businesses (applications) of the form engine, "validBusiness" a page of them: none here. */
    public Map<String, Object> listBusiness(com.rentedex.ctp.util.FlipInfo flipInfo, Map<String, Object> params) {
        flipInfo.setData(new java.util.ArrayList<Object>());
        Map<String, Object> result = new java.util.HashMap<String, Object>();
        result.put("validBusiness", flipInfo);
        return result;
    }

    /** The data with this id of the form, with all its fields (fieldNames is not looked at). */
    public FormDataMasterBean findDataById(Long id, FormBean form, List<String> fieldNames) throws BusinessException {
        return findDataById(id, form.getId(), fieldNames);
    }

    /** Keeps the data as the one being filled in this session: no session is kept here. */
    public void putSessioMasterDataBean(FormBean form, FormDataMasterBean data, boolean b1, boolean b2) {
    }

    /** Works out the computed fields of the data: the stand-in's forms have none. */
    public void calcAll(FormBean form, FormDataMasterBean data, com.rentedex.cap4.form.bean.FormAuthViewBean view, boolean b1,
            boolean b2, boolean b3, boolean b4) throws BusinessException {
    }

    /** Stores the data (new or changed), each of the form it belongs to (the flag is not looked at). */
    public void insertOrUpdateMasterData(List<FormDataMasterBean> data, boolean flag) throws BusinessException {
        for (FormDataMasterBean one : data) {
            saveOrUpdateFormData(one, one.getFormId(), flag);
        }
    }

    /** Who owns the form (null for a form not of this engine): the forms of the file name no owner; its account is that of the
     *  form's template category. */
    public com.rentedex.ctp.form.po.FormOwner getFormOwner(Long formId) {
        if (!store.holds(formId)) {
            return null;
        }
        com.rentedex.ctp.form.po.FormOwner owner = new com.rentedex.ctp.form.po.FormOwner();
        owner.setFormId(formId);
        owner.setOrgAccountId(store.account(formId));
        return owner;
    }

    /** This engine's forms of this kind (FormBean's formType). */
    public List<FormBean> getFormsByType(int formType) {
        List<FormBean> found = new ArrayList<FormBean>();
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

    /** The design side of the kind of trigger action with this key (its bean), or null. */
    public com.rentedex.cap4.form.modules.engin.trigger.FormTriggerBaseDesignInterface getDesignManagerByKey(String key) {
        for (com.rentedex.cap4.form.modules.engin.trigger.FormTriggerBaseDesignInterface design
                : com.rentedex.ctp.common.AppContext.getBeansOfType(com.rentedex.cap4.form.modules.engin.trigger.FormTriggerBaseDesignInterface.class).values()) {
            if (design.getId().equals(key)) {
                return design;
            }
        }
        return null;
    }

    /** The records of the triggers' runs (the stand-in keeps them while the start runs), and the triggers they ran. */
    private static final List<CAP4FormTriggerRecord> RECORDS = new java.util.concurrent.CopyOnWriteArrayList<CAP4FormTriggerRecord>();
    private static final Map<Long, FormTriggerBean> TRIGGERS = new java.util.concurrent.ConcurrentHashMap<Long, FormTriggerBean>();
    private static final ThreadLocal<Long> TRIGGER_USER = new ThreadLocal<Long>();

    /** The form (the flag, whether to read it afresh, is not looked at: the definitions are the file's). */
    public FormBean getForm(Long formId, boolean fresh) {
        return getForm(formId);
    }

    /** The design sides of this business's kinds of trigger action that forms of this kind offer. */
    public List<FormTriggerBaseDesignInterface> getDesignManagerList(Enums.FormType formType, FormTriggerBean.TriggerBusinessType business) {
        List<FormTriggerBaseDesignInterface> found = new ArrayList<FormTriggerBaseDesignInterface>();
        for (FormTriggerInnerDesignManager design : com.rentedex.ctp.common.AppContext.getBeansOfType(FormTriggerInnerDesignManager.class).values()) {
            if (business.getKey().equals(design.getTriggerBusinessTypeKey()) && design.canUse4FormType(formType)) {
                found.add(design);
            }
        }
        return found;
    }

    /** Records that the trigger of the context ran its action on the data and made this content (described so). */
    public void getNewRecord(TriggerActionContext context, Long contentId, String contentDesc, FormTriggerBean.TriggerState state,
            long subId) throws BusinessException {
        CAP4FormTriggerRecord record = new CAP4FormTriggerRecord();
        record.setNewId();
        record.setFormId(context.getFormBean().getId());
        record.setFormMasterId(context.getMasterBean().getId());
        record.setSourceMasterId(context.getMasterBean().getId());
        FormTriggerBean trigger = context.getTriggerBean();
        if (trigger != null) {
            record.setTriggerId(trigger.getId());
            if (trigger.getId() != null) {
                TRIGGERS.put(trigger.getId(), trigger);
            }
            Object actionId = context.getParam().get("actionId");
            record.setTriggerActionId(actionId == null ? null : Long.valueOf(actionId.toString()));
            record.setActionType(actionId == null ? null : trigger.getActionBean(actionId.toString()).getType());
        }
        record.setTriggerContentId(contentId);
        record.setTriggerContentDesc(contentDesc);
        record.setState(state.name());
        record.setLastTriggerTime(new java.util.Date());
        RECORDS.add(record);
    }

    /** The records of the form's triggers of this kind of action that made the content. */
    public List<CAP4FormTriggerRecord> getRecordList(FormBean form, Long contentId, String actionType) {
        List<CAP4FormTriggerRecord> found = new ArrayList<CAP4FormTriggerRecord>();
        for (CAP4FormTriggerRecord record : RECORDS) {
            if (form.getId().equals(record.getFormId()) && contentId.equals(record.getTriggerContentId())
                    && actionType.equals(record.getActionType())) {
                found.add(record);
            }
        }
        return found;
    }

    /** Keeps a changed record. */
    public void saveOrUpdate(FormBean form, CAP4FormTriggerRecord record) {
        RECORDS.remove(record);
        RECORDS.add(record);
    }

    /** The trigger with this id that ran here, or null. */
    public FormTriggerBean getFormTriggerBean(Long triggerId) {
        return triggerId == null ? null : TRIGGERS.get(triggerId);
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
        FormDataMasterBean data = findDataById(dataId, form.getId(), null);
        if (data != null) {
            data.getFieldValues().clear();
            insertOrUpdateMasterData(data);
        }
    }

    /** Stores the data (new or changed) of the form it belongs to. */
    public void insertOrUpdateMasterData(FormDataMasterBean data) throws BusinessException {
        List<FormDataMasterBean> one = new ArrayList<FormDataMasterBean>();
        one.add(data);
        insertOrUpdateMasterData(one, false);
    }

    /** The broken check rules of the data ("" where none): the stand-in's forms have no check rules. */
    public String validateCheckRule(FormBean form, List<FormDataMasterBean> data) {
        return "";
    }

    /** The fields whose values must be unique and are not ("" where none): the stand-in's forms have none. */
    public String validateDataUnique(FormBean form, List<FormDataMasterBean> data) {
        return "";
    }

    /** Deletes the map marks of the data that its fields no longer hold: the stand-in's forms have no map fields. */
    public void deleteNotInFormDataLbs(FormDataMasterBean data, String inputType) {
    }

    /** Writes an entry of the data's log (logged). */
    public void saveLog(FormBean form, FormDataMasterBean data, String content, Object operateType, long memberId, String accountName,
            String address) {
        org.apache.commons.logging.LogFactory.getLog(FormApi4Cap4.class).info("form " + form.getId() + " data " + data.getId() + ": " + content);
    }

    /** Runs the form's triggers that the changed fields set off: the stand-in's forms have no more triggers. */
    public void doTrigger(int moduleType, Long dataId, Long formId, Long triggerId, Long actionId, List<String> changedFields) {
    }

    public void updateData(Long arg0, String arg1, String arg2, Long arg3) {}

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

    public FormBean getEditingForm(Long arg0) {
        return null;
    }
}
