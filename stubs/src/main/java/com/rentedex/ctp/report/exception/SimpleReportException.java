// Stand-in for the host platform's refusal of a report (no right to it, or no such report).
package com.rentedex.ctp.report.exception;

public class SimpleReportException extends Exception {

    private static final long serialVersionUID = 1L;

    public SimpleReportException() {
        super();
    }
}
