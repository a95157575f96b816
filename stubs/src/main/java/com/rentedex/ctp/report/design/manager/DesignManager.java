// Stand-in for the host platform's report designer (the portal sections of the performance reports hold it).
package com.rentedex.ctp.report.design.manager;

public class DesignManager {
}
