/*
 * Event payload holding only an affair id, next to the inherited summary id and lazy summary
 * lookup.
 */
package com.rentedex.apps.edoc.event;

public class EdocReceivetimeChangeEvent extends AbstractEdocEvent {
    private static final long serialVersionUID = -3242089548493057779L;

    public EdocReceivetimeChangeEvent(Object source) {
        super(source);
    }

    private Long affairId;

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }
}
