// Stand-in for the host platform's event that a team was deleted.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;

public class DeleteTeamEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgTeam team;

    public DeleteTeamEvent(Object source) {
        super(source);
    }

    public V3xOrgTeam getTeam() {
        return team;
    }

    public void setTeam(V3xOrgTeam team) {
        this.team = team;
    }
}
