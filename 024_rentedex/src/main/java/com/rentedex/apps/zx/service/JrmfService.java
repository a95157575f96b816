/*
 * Declares an empty service interface with no methods.
 */
package com.rentedex.apps.zx.service;

public interface JrmfService {
}
