/*
 * Declares the one-step upgrade that creates missing standard portals.
 */
package com.rentedex.apps.m3.portal.upgrade;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface UpgradeM3PortalManager {
    void upgradeStandardPortal() throws BusinessException;
}
