// Stand-in for the host platform's report engine: a field that a statistics report groups by.
package com.rentedex.ctp.report.engine.bean;

public class HeaderField extends Field {

}
