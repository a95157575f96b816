// Stand-in for the host platform's result of checking a form trigger's settings after the form changed.
package com.rentedex.ctp.form.bean;

public class FormValidateResultBean {
}
