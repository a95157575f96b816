/*
 * Contract for saving an AI org member change through a single save call.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.po.AIOrgMemberChange;

public interface AIOrgMemberChangeManager {
    void save(AIOrgMemberChange po);
}
