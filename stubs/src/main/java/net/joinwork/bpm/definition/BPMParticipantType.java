// Stand-in for the workflow engine's kind of party ("Member", "Department", "Post", ...).
package net.joinwork.bpm.definition;

public class BPMParticipantType {

    public final String id;

    public BPMParticipantType(String id) {
        this.id = id;
    }
}
