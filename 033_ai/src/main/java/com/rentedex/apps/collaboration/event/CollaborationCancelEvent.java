package com.rentedex.apps.collaboration.event;

/**
 * A collaboration withdrawn by its sender: the flow's template, body type, sender and the member who withdrew it.
 */
public class CollaborationCancelEvent extends AbstractCollaborationEvent {

    private static final long serialVersionUID = 7317062213318240458L;

    public CollaborationCancelEvent(Object source) {
        super(source);
    }

    /** The withdrawer's comment. */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
