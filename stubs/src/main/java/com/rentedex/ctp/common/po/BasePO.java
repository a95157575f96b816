// Stand-in for the host platform's base of persistent objects: a Long id.
package com.rentedex.ctp.common.po;

import com.rentedex.ctp.util.UUIDLong;

import java.io.Serializable;

public abstract class BasePO implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Gives a new object an id of its own (UUIDLong); an id already set stays. */
    public void setIdIfNew() {
        if (getId() == null) {
            setId(UUIDLong.longUUID());
        }
    }

    /** Gives the object a new id of its own (UUIDLong). */
    public void setNewId() {
        setId(UUIDLong.longUUID());
    }

    /** Whether the object has no id yet. */
    public boolean isNew() {
        return getId() == null;
    }

    /** A shallow copy, id included. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
