// SHELL
package com.rentedex.ctp.common.affair.manager;

public class PendingManager {
}
