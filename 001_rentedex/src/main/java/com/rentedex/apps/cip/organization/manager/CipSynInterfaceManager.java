/*
 * Declares an interface with no members, so it adds no operations.
 */
package com.rentedex.apps.cip.organization.manager;

public interface CipSynInterfaceManager {
}
