// Stand-in for the host platform's form engine: one action of a form's trigger.
package com.rentedex.ctp.form.bean;

public class FormTriggerActionBean {
}
