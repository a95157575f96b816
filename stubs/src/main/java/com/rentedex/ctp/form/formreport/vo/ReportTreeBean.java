// SHELL
package com.rentedex.ctp.form.formreport.vo;

public class ReportTreeBean {
}
