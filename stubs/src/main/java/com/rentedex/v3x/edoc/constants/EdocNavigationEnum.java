// Stand-in for the host platform's official document navigation states.
package com.rentedex.v3x.edoc.constants;

public final class EdocNavigationEnum {

    /** The states of a received document's distribution. */
    public enum EdocDistributeState {
        DraftBox, WaitDistribute, Distributed
    }

    private EdocNavigationEnum() {
    }
}
