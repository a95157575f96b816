// Stand-in for the host platform's form engine: the application bindings of a form.
package com.rentedex.cap4.form.bean;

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

    /** The bindings (of a form without a flow) that are granted to the member. */
    public List<FormBindAuthBean> getUnflowFormBindAuthByUserId(Long memberId) {
        List<FormBindAuthBean> found = new ArrayList<FormBindAuthBean>();
        for (FormBindAuthBean bind : formBindAuthBeans) {
            try {
                if (bind.checkRight(memberId)) {
                    found.add(bind);
                }
            } catch (com.rentedex.ctp.common.exceptions.BusinessException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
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

    /** Its id and the code the application binding gives the form (its data is imported by this code). */
    private Long id;
    private String formCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }
}
