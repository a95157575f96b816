// Stand-in for the host platform's newer (cap4) form engine: an authorisation (operation) of a form's view.
package com.rentedex.cap4.form.bean;

public class FormAuthViewBean {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
