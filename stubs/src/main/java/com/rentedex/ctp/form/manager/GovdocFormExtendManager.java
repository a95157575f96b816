// Stand-in for the host form engine's store of official-document form settings (bean govdocFormExtendManager).
package com.rentedex.ctp.form.manager;

import com.rentedex.ctp.form.po.GovdocFormExtend;

/** The govdoc form designer is not here, so no form has its own settings: callers take the default display. */
public class GovdocFormExtendManager {

    public GovdocFormExtend findByFormId(Long formId) {
        return null;
    }
}
