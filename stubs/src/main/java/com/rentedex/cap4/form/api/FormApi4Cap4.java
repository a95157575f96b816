// Stand-in for the host platform's newer (cap4) form engine service: forms from host/form.properties (those marked
// cap4), the data of filled-in forms in the database (com.rentedex.stubs.FormStore).
package com.rentedex.cap4.form.api;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.FormStore;

import java.io.IOException;
import java.util.List;

public class FormApi4Cap4 {

    private final FormStore store;

    public FormApi4Cap4() throws IOException {
        store = new FormStore("cap4");
    }

    public FormBean getFormByFormCode(String formCode) throws BusinessException {
        return store.form(formCode, FormBean.class);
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
}
