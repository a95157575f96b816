// SHELL
package com.rentedex.ctp.report.exception;

public class SimpleReportException {
}
