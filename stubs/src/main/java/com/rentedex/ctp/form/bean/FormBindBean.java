// Stand-in for the host platform's form engine: the application bindings of a form.
package com.rentedex.ctp.form.bean;

import java.util.ArrayList;
import java.util.List;

public class FormBindBean {

    private List<FormBindAuthBean> formBindAuthBeans = new ArrayList<FormBindAuthBean>();

    public List<FormBindAuthBean> getFormBindAuthBeans() {
        return formBindAuthBeans;
    }

    public void setFormBindAuthBeans(List<FormBindAuthBean> formBindAuthBeans) {
        this.formBindAuthBeans = formBindAuthBeans;
    }

    /** The binding of this id, null where there is none. */
    public FormBindAuthBean getFormBindAuthBean(String id) {
        for (FormBindAuthBean bind : formBindAuthBeans) {
            if (bind.getId().equals(id)) {
                return bind;
            }
        }
        return null;
    }
}
