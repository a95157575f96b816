/*
 * Declares an enum with no constants, so it has no values.
 */
package com.rentedex.apps.m3.environment.enums;

public enum M3CheckStatusEnum {
    ;
}
