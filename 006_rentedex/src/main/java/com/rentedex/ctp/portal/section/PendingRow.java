package com.rentedex.ctp.portal.section;

/**
 * 待办栏目的一行
 */
public class PendingRow {
}
