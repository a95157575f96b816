// Stand-in for the host platform's older base of persistent objects: a Long id.
package com.rentedex.v3x.common.domain;

public abstract class BaseModel implements Cloneable {

    protected Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Gives a new object an id of its own; an id already set stays. */
    public void setIdIfNew() {
        if (id == null) {
            id = com.rentedex.ctp.util.UUIDLong.longUUID();
        }
    }

    public boolean isNew() {
        return id == null;
    }

    /** Values carried beside the persistent fields (not saved). */
    private transient java.util.Map<String, Object> extraAttr = new java.util.HashMap<String, Object>();

    public void putExtraAttr(String key, Object value) {
        extraAttr.put(key, value);
    }

    public Object getExtraAttr(String key) {
        return extraAttr.get(key);
    }

    /** A shallow copy, id included. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
