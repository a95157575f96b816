// Stand-in for the host platform's portal constants: the kinds of space.
package com.rentedex.ctp.portal.util;

public final class Constants {

    public enum SpaceType {
        department, custom, corporation, public_custom, group, public_custom_group, related_project_space, big_screen,
        v_report, leader
    }

    /** Who a space's grant is for: its managers, its owner, its users. */
    public enum SecurityType {
        manager, owner, user
    }

    private Constants() {
    }
}
