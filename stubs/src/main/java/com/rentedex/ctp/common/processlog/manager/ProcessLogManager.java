// Stand-in for the host platform's workflow process log service.
package com.rentedex.ctp.common.processlog.manager;

public class ProcessLogManager {
}
