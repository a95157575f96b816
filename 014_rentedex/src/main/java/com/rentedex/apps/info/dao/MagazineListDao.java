/*
 * Declares an interface with no methods, so implementers supply nothing.
 */
package com.rentedex.apps.info.dao;

public interface MagazineListDao {
}
