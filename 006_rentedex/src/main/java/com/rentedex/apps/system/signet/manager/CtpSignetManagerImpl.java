/*
 * Passes each save or update call unchanged to an injected SignetManager and adds no logic of its
 * own.
 */
package com.rentedex.apps.system.signet.manager;

import com.rentedex.v3x.system.signet.domain.V3xSignet;
import com.rentedex.v3x.system.signet.manager.SignetManager;

public class CtpSignetManagerImpl implements CtpSignetManager {

    /**
     * Set only through setSignetManager; a save or update call made before it is set throws a
     * NullPointerException.
     */
    private SignetManager signetManager;

    public void setSignetManager(SignetManager signetManager) {
        this.signetManager = signetManager;
    }

    @Override
    public void save(V3xSignet signet) throws Exception {
        signetManager.save(signet);
    }

    @Override
    public void update(V3xSignet signet) throws Exception {
        signetManager.update(signet);
    }
}
