// Stand-in for the host platform's form engine: the access a form view (operation) gives to one field.
package com.rentedex.ctp.form.bean;

public class FormAuthViewFieldBean {

    private final String access;

    public FormAuthViewFieldBean(String access) {
        this.access = access;
    }

    /** browse, edit, add or hide. */
    public String getAccess() {
        return access;
    }

    public boolean isEditAuth() {
        return "edit".equals(access) || "add".equals(access);
    }
}
