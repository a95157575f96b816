// Stand-in for the host platform's service of received document records: an update is kept in memory.
package com.rentedex.v3x.exchange.manager;

import com.rentedex.v3x.exchange.domain.EdocRecieveRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecieveEdocManager {

    private final Map<Long, EdocRecieveRecord> updated = new ConcurrentHashMap<Long, EdocRecieveRecord>();

    public void update(EdocRecieveRecord record) {
        updated.put(record.getId(), record);
    }

    /** The record of the received document that became document reciveEdocId: the exchange keeps none here. */
    public com.rentedex.v3x.exchange.domain.EdocRecieveRecord getEdocRecieveRecordByReciveEdocId(long reciveEdocId) {
        return null;
    }
}
