// Stand-in for the workflow engine's actor of an activity: the party the node is given to.
package net.joinwork.bpm.definition;

public class BPMActor {

    private final BPMParticipant party;

    public BPMActor(BPMParticipant party) {
        this.party = party;
    }

    public BPMParticipant getParty() {
        return party;
    }
}
