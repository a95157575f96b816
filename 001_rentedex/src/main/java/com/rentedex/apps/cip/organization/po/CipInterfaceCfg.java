/*
 * Declares an empty class with no fields or methods.
 */
package com.rentedex.apps.cip.organization.po;

public class CipInterfaceCfg {
}
