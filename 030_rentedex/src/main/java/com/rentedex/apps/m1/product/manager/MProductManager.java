/*
 * Declares product queries: status, keyed info, limit and permission types, due date, available
 * count and hasM1.
 */
package com.rentedex.apps.m1.product.manager;

public interface MProductManager {
	Boolean productStatus();
	String productInfo(String key);
    Integer getType();
    Integer getPermissionType();
    String getDueDate();
    Long getAvailableCount(String orgId);
    boolean hasM1();
}
