// Stand-in for the host platform's data of a form's table (form engine): the base of a form's data and of a row of
// its sub tables.
package com.rentedex.ctp.form.bean;

public abstract class FormDataBean {

    public abstract Long getId();

    public abstract Object getFieldValue(String name);

    /** The table that the data belongs to. */
    public abstract FormTableBean getFormTable();
}
