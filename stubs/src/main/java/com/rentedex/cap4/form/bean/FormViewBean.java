// Stand-in for the host platform's newer (cap4) form engine: a view of a form, with its authorisations.
package com.rentedex.cap4.form.bean;

import com.rentedex.cap4.form.util.Enums;

import java.util.ArrayList;
import java.util.List;

public class FormViewBean {

    private List<FormAuthViewBean> formAuthViewBeans = new ArrayList<FormAuthViewBean>();

    public void setFormAuthViewBeans(List<FormAuthViewBean> formAuthViewBeans) {
        this.formAuthViewBeans = formAuthViewBeans;
    }

    /** The view's authorisations of this kind: every authorisation shows here. */
    public List<FormAuthViewBean> getFormAuthViewBeanListByType(Enums.FormAuthorizationType type) {
        return formAuthViewBeans;
    }
}
