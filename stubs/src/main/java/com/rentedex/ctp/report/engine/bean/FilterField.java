// Stand-in for the host platform's report engine: a field that a report is filtered by.
package com.rentedex.ctp.report.engine.bean;

public class FilterField extends Field {

}
