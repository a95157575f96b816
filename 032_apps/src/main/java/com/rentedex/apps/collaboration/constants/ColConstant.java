package com.rentedex.apps.collaboration.constants;

/**
 * Constants of collaboration.
 */
public final class ColConstant {

    private ColConstant() {
    }

    /**
     * The kind of a flow: main is a flow started on its own.
     */
    public static enum NewflowType {
        main
    }

    /**
     * How a collaboration is sent: normal is a collaboration sent the first time, resend one sent again, forward one
     * forwarded, immediate one sent at once from the waiting list, auto one sent by the system, child one sent as a
     * sub-flow.
     */
    public static enum SendType {
        normal, resend, forward, immediate, auto, child
    }

    /**
     * The states of a collaboration's flow, by ordinal (the ordinals of CollaborationEnum.flowState).
     */
    public static enum flowState {
        run, terminate, cancel, finish, deleted
    }
}
