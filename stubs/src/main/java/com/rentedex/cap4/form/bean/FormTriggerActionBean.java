// Stand-in for the host platform's newer (cap4) form engine: one action of a form's trigger.
package com.rentedex.cap4.form.bean;

public class FormTriggerActionBean {
}
