/*
 * Declares a public class with no fields or methods.
 */
package com.rentedex.apps.info.util;

public class InfoContentUtil {
}
