/*
 * Declares an empty class with no fields, methods or nested types.
 */
package com.rentedex.apps.info.enums;

public class InfoOpinionEnums {
}
