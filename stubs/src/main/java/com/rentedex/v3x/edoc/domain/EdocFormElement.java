// Stand-in for the host platform's official-document app: an element placed on a document form.
package com.rentedex.v3x.edoc.domain;

public class EdocFormElement {

    private Long elementId;

    public Long getElementId() {
        return elementId;
    }

    public void setElementId(Long elementId) {
        this.elementId = elementId;
    }
}
