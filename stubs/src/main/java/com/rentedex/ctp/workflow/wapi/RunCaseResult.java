// Stand-in for the host platform's result of starting a workflow case.
package com.rentedex.ctp.workflow.wapi;

public class RunCaseResult {
}
