// Stand-in for the host platform's (CAP4 form engine's) data of a form's table: the base of a form's data and of a
// row of its sub tables.
package com.rentedex.cap4.form.bean;

public abstract class FormDataBean {

    public abstract Long getId();

    public abstract Object getFieldValue(String name);

    /** The table the data is a row of. */
    public abstract FormTableBean getFormTable();
}
