// SHELL
package com.rentedex.ctp.rest.resources.vo;

public class FormQueryReportVO {
}
