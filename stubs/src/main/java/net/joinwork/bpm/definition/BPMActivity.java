// Stand-in for the workflow engine's activity (node) of a process: its parties (actors) and its node policy.
package net.joinwork.bpm.definition;

import java.util.List;

public class BPMActivity extends BPMAbstractNode {

    private final List<BPMActor> actors;
    private final BPMRentedexPolicy policy;

    public BPMActivity(String id, String name, List<BPMActor> actors, BPMRentedexPolicy policy) {
        super(id, name);
        this.actors = actors;
        this.policy = policy;
    }

    @SuppressWarnings("rawtypes")
    public List getActorList() {
        return actors;
    }

    /** The node policy (what the party does at this node), null where the node has none. */
    public BPMRentedexPolicy getRentedexPolicy() {
        return policy;
    }

    private String x;

    private String y;

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }
}
