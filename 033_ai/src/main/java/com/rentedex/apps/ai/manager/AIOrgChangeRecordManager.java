/*
 * Contract for saving an AI organization change record through a single save call.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.po.AIOrgChangeRecord;

public interface AIOrgChangeRecordManager {
    void save(AIOrgChangeRecord aiOrgChangeRecord);
}
