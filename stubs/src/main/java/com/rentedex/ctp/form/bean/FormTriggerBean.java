// Stand-in for the host platform's form engine: a trigger of a form (its condition and actions).
package com.rentedex.ctp.form.bean;

public class FormTriggerBean {
}
