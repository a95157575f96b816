// Stand-in for the host platform's older base of persistent objects: a Long id.
package com.rentedex.v3x.common.domain;

public abstract class BaseModel {

    protected Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
