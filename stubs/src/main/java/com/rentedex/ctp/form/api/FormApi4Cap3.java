// Stand-in for the host platform's form engine service: forms from host/form.properties (those marked cap3), the
// data of filled-in forms in the database (com.rentedex.stubs.FormStore).
package com.rentedex.ctp.form.api;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.po.CtpBizConfig;
import com.rentedex.stubs.FormStore;

import java.io.File;
import java.io.IOException;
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

    public FormBean getForm(Long formId) throws BusinessException {
        return store.form(formId, FormBean.class);
    }

    /** The data being filled in this session: no form is being filled here, so null. */
    public FormDataMasterBean getSessioMasterDataBean(Long id) {
        return null;
    }

    /** The stored data with this id of the form (fieldNames is not looked at). */
    public FormDataMasterBean getDataMasterBeanById(Long id, FormBean form, List<String> fieldNames) throws BusinessException {
        return findDataById(id, form.getId());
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
}
