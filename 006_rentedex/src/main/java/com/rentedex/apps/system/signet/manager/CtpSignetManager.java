/*
 * Declares the save and update operations for signet records; either one may throw any exception.
 */
package com.rentedex.apps.system.signet.manager;

import com.rentedex.v3x.system.signet.domain.V3xSignet;

public interface CtpSignetManager {

    void save(V3xSignet signet) throws Exception;

    public void update(V3xSignet signet) throws Exception;

}
