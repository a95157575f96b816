// Stand-in for the host platform's form engine: a view of a form, with its authorisations (the form's views, by
// kind).
package com.rentedex.ctp.form.bean;

import com.rentedex.ctp.form.util.Enums;

import java.util.ArrayList;
import java.util.List;

public class FormViewBean {

    private Long id;
    private List<FormAuthViewBean> formAuthViewBeans = new ArrayList<FormAuthViewBean>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setFormAuthViewBeans(List<FormAuthViewBean> formAuthViewBeans) {
        this.formAuthViewBeans = formAuthViewBeans;
    }

    /** Whether this is a phone view, and whether the form has a phone view beside it: the form designer is not here,
     *  so the views are the PC views the forms are defined with. */
    public boolean isPhone() {
        return false;
    }

    public boolean hasPhoneView() {
        return false;
    }

    /** The view's authorisations of this kind: every authorisation shows here. */
    public List<FormAuthViewBean> getFormAuthViewBeanListByType(Enums.FormAuthorizationType type) {
        return formAuthViewBeans;
    }
}
