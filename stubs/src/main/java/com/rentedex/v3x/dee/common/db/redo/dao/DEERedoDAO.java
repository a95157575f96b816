// Stand-in for the data exchange engine (DEE) that the host platform embeds: its store of data to send again, kept in
// memory for the life of the process.
package com.rentedex.v3x.dee.common.db.redo.dao;

import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.common.db.redo.model.RedoBean;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DEERedoDAO {

    private static final Map<String, RedoBean> REDOS = new ConcurrentHashMap<String, RedoBean>();

    /** Keeps the record; one without an id gets a new one. */
    public void insert(RedoBean bean) throws TransformException {
        if (bean.getRedo_id() == null) {
            bean.setRedo_id(UUID.randomUUID().toString());
        }
        REDOS.put(bean.getRedo_id(), bean);
    }

    /** The record of this id, or null. */
    public RedoBean findById(String id) {
        return REDOS.get(id);
    }

    public void updateState(String id, String state) {
        RedoBean bean = REDOS.get(id);
        if (bean != null) {
            bean.setState_flag(state);
        }
    }

    public void updateCount(String id, int counter) {
        RedoBean bean = REDOS.get(id);
        if (bean != null) {
            bean.setCounter(counter);
        }
    }
}
