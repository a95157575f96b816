/*
 * Shared constants: a domain id and the resource code ElementController checks.
 */
package com.rentedex.apps.element.constants;

public interface ElementConstants {
	public static final Long GROUP_DOMAIN_ID = 1L;

	public static final String InfoRole_2_DataBase = "F18_infoDatabase";//信息库

}
