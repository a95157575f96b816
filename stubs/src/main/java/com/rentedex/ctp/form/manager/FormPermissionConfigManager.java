// Stand-in for the host form engine's store of per-form permission settings (bean formPermissionConfigManager).
package com.rentedex.ctp.form.manager;

import com.rentedex.ctp.form.po.FormPermissionConfig;

/** The form designer that writes these settings is not here, so no form has any: the body shows at every node. */
public class FormPermissionConfigManager {

    public FormPermissionConfig getConfigByFormId(Long formId) {
        return null;
    }
}
