// Stand-in for the host platform's form engine service: forms from host/form.properties (those marked cap3), the
// data of filled-in forms in the database (com.rentedex.stubs.FormStore).
package com.rentedex.ctp.form.api;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.stubs.FormStore;

import java.io.IOException;

public class FormApi4Cap3 {

    private final FormStore store;

    public FormApi4Cap3() throws IOException {
        store = new FormStore("cap3");
    }

    public FormBean getFormByFormCode(String formCode) throws BusinessException {
        return store.form(formCode, FormBean.class);
    }

    public FormDataMasterBean findDataById(Long id, Long formId) throws BusinessException {
        try {
            return store.find(id, formId, FormDataMasterBean.class);
        } catch (IOException e) {
            throw new BusinessException("form data " + id + " can't be read: " + e);
        }
    }

    public void saveOrUpdateFormData(FormDataMasterBean formData, Long formId) throws BusinessException {
        try {
            store.save(formData.getId(), formId, formData);
        } catch (IOException e) {
            throw new BusinessException("form data " + formData.getId() + " can't be saved: " + e);
        }
    }
}
