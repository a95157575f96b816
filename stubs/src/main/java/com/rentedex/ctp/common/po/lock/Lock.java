// Stand-in for the host platform's lock on a record: the member who holds it.
package com.rentedex.ctp.common.po.lock;

public class Lock {

    private Long owner;

    public Long getOwner() {
        return owner;
    }

    public void setOwner(Long owner) {
        this.owner = owner;
    }
}
