// Stand-in for the host platform's names of a placed portal section's own preferences.
package com.rentedex.ctp.portal.util;

public final class PortletPropertyContants {

    /** The placed section (fragment), its place (ordinal) on the page, and the board it shows (singleBoardId). */
    public enum PropertyName {
        entityId, ordinal, singleBoardId, columnsName, height, sections, sectionUuids, spaceId, spaceType, width, cellWidth, cellHeight,
        ownerId
    }

    private PortletPropertyContants() {
    }
}
