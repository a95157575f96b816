// Stand-in for the host platform's DAO of received document records: records are kept in memory.
package com.rentedex.v3x.exchange.dao;

import com.rentedex.v3x.exchange.domain.EdocRecieveRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EdocRecieveRecordDao {

    private final List<EdocRecieveRecord> records = new CopyOnWriteArrayList<EdocRecieveRecord>();

    public void saveAll(List<EdocRecieveRecord> saved) {
        records.addAll(saved);
    }

    public List<EdocRecieveRecord> getRecords() {
        return records;
    }
}
