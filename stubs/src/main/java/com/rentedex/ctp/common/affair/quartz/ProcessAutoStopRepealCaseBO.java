// Stand-in for the host platform's case of stopping or repealing a flow automatically when it runs over its deadline
// (an app's overtime handler answers one, or null for none).
package com.rentedex.ctp.common.affair.quartz;

public class ProcessAutoStopRepealCaseBO {
}
