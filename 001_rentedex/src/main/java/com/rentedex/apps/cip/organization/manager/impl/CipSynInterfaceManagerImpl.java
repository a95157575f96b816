/*
 * Implements CipSynInterfaceManager but defines no members of its own.
 */
package com.rentedex.apps.cip.organization.manager.impl;

import com.rentedex.apps.cip.organization.manager.CipSynInterfaceManager;

public class CipSynInterfaceManagerImpl implements CipSynInterfaceManager {

}
