// SHELL
package com.rentedex.ctp.form.formreport;

public class Constants4Report {
}
