// SHELL
package com.rentedex.ctp.form.formreport.po;

public class ReportSave {
}
