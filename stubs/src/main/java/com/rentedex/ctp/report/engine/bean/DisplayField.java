// Stand-in for the host platform's report engine: a field that a report shows.
package com.rentedex.ctp.report.engine.bean;

public class DisplayField extends Field {

}
