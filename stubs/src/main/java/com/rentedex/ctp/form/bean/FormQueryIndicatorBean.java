// SHELL
package com.rentedex.ctp.form.bean;

public class FormQueryIndicatorBean {
}
