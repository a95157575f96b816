// SHELL
package com.rentedex.ctp.common.affair.bo;

public class PendingRow {
}
