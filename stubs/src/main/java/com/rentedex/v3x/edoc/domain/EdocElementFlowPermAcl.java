// Stand-in for the host platform's official-document app: the access a node permission gives to a form element.
package com.rentedex.v3x.edoc.domain;

public class EdocElementFlowPermAcl {

    /** The access, by ordinal: browse, edit. */
    public enum ACCESS_STATE {
        browse, edit
    }

    private Long id;
    private Integer access;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAccess() {
        return access;
    }

    public void setAccess(Integer access) {
        this.access = access;
    }
}
