// Stand-in for the host platform's portal constants: the kinds of space.
package com.rentedex.ctp.portal.util;

public final class Constants {

    public enum SpaceType {
        department, custom, corporation, public_custom, group, public_custom_group, related_project_space, big_screen,
        v_report, leader,
        // kinds of the host's other apps, not held here, so that the joined platform's spaces keep the host's numbers
        reserved10, reserved11, reserved12, reserved13, reserved14, reserved15, reserved16, reserved17, reserved18, reserved19,
        reserved20, reserved21, reserved22, reserved23, reserved24, reserved25, reserved26,
        // the joined platform's (V-Join) preset computer and mobile spaces (27, 28) and its own ones (29, 30)
        vjoinpc, vjoinmobile, vjoinpc_custom, vjoinmobile_custom,
        // the space shown before sign-in
        before_login
    }

    /** Who a space's grant is for: its managers, its owner, its users. */
    public enum SecurityType {
        manager, owner, user
    }

    private Constants() {
    }
}
