// Stand-in for the host platform's event that a level was changed.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;

public class UpdateLevelEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgLevel oldLevel;
    private V3xOrgLevel level;

    public UpdateLevelEvent(Object source) {
        super(source);
    }

    public V3xOrgLevel getLevel() {
        return level;
    }

    public void setLevel(V3xOrgLevel level) {
        this.level = level;
    }

    /** The level as it was before the change. */
    public V3xOrgLevel getOldLevel() {
        return oldLevel;
    }

    public void setOldLevel(V3xOrgLevel oldLevel) {
        this.oldLevel = oldLevel;
    }
}
