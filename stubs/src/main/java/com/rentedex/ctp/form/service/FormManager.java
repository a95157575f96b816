// Stand-in for the host platform's form service (the older name of the form API): forms are read through FormApi4Cap3,
// a form's records are the rows of its main table.
package com.rentedex.ctp.form.service;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;

public class FormManager {

    // The form engine's editing of records is not here: no member holds a record's lock, so there is none to free.

    public com.rentedex.ctp.common.po.lock.Lock getLock(Long masterDataId) {
        return null;
    }

    public void unlockFormData(Long masterDataId) {
    }

    private FormApi4Cap3 api() {
        return (FormApi4Cap3) AppContext.getBean("formApi4Cap3");
    }

    public FormBean getForm(Long formId) {
        return api().getForm(formId);
    }

    public FormBean getFormByFormCode(String formCode) throws BusinessException {
        return api().getFormByFormCode(formCode);
    }

    // The form engine's field relations (enums, members, other forms, places, projects) work on the form designer's
    // relation settings, which are not here: no field gets a related value ("{}").

    public String dealMultiEnumRelation(java.util.Map<String, Object> params) throws BusinessException {
        return "{}";
    }

    public String dealOrgFieldRelation(java.util.Map<String, Object> params) throws BusinessException {
        return "{}";
    }

    public String dealFormRelation(java.util.Map<String, Object> params) throws BusinessException {
        return "{}";
    }

    public String dealLbsFieldRelation(java.util.Map<String, Object> params) throws BusinessException {
        return "{}";
    }

    public String dealProjectFieldRelation(java.util.Map<String, Object> params) throws BusinessException {
        return "{}";
    }

    /** The record a form relation leads to: no relation is set here, so none is found. */
    public String showFormRelationRecord(java.util.Map<String, Object> params) throws BusinessException {
        return "{\"success\":\"false\"}";
    }

    /** Frees the form data the engine keeps for a page being filled (masterDataId): it keeps none here. */
    public void removeSessionMasterData(java.util.Map<String, Object> params) throws BusinessException {
    }

    /** A page of the form's records (params formId), the rows of its main table, newest first; the form designer's
     *  sorts and query conditions are not here. */
    public com.rentedex.ctp.util.FlipInfo getFormMasterDataListByFormId(com.rentedex.ctp.util.FlipInfo flipInfo,
            java.util.Map<String, Object> params) throws BusinessException, java.sql.SQLException {
        String table = mainTable(Long.valueOf(String.valueOf(params.get("formId"))));
        org.springframework.jdbc.core.JdbcTemplate jdbc = jdbc();
        flipInfo.setTotal(jdbc.queryForObject("select count(*) from " + table, Integer.class));
        flipInfo.setData(jdbc.queryForList("select * from " + table + " order by start_date desc, id desc limit ? offset ?",
                flipInfo.getSize(), (Math.max(flipInfo.getPage(), 1) - 1) * flipInfo.getSize()));
        return flipInfo;
    }

    /** Deletes records (ids separated by commas) of the form, from its main table and the stored data; whether any was
     *  deleted. */
    public boolean delFormData(long formId, String ids, long templateId) throws BusinessException, java.sql.SQLException {
        String table = mainTable(formId);
        int deleted = 0;
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                deleted += jdbc().update("delete from " + table + " where id = ?", Long.valueOf(id.trim()));
                jdbc().update("delete from form_data where id = ? and form_id = ?", Long.valueOf(id.trim()), formId);
            }
        }
        return deleted > 0;
    }

    private String mainTable(Long formId) throws BusinessException {
        FormBean form = getForm(formId);
        if (form == null) {
            throw new BusinessException("The form " + formId + " does not exist");
        }
        return form.getMasterTableBean().getTableName();
    }

    private static org.springframework.jdbc.core.JdbcTemplate jdbc() {
        return new org.springframework.jdbc.core.JdbcTemplate((javax.sql.DataSource) AppContext.getBean("dataSource"));
    }
}
