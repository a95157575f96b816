// Stand-in for the workflow engine's activity (node) of a process: its parties (actors) and its node policy.
package net.joinwork.bpm.definition;

import java.util.List;

public class BPMActivity {

    private final String id;
    private final String name;
    private final List<BPMActor> actors;
    private final BPMRentedexPolicy policy;

    public BPMActivity(String id, String name, List<BPMActor> actors, BPMRentedexPolicy policy) {
        this.id = id;
        this.name = name;
        this.actors = actors;
        this.policy = policy;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("rawtypes")
    public List getActorList() {
        return actors;
    }

    /** The node policy (what the party does at this node), null where the node has none. */
    public BPMRentedexPolicy getRentedexPolicy() {
        return policy;
    }
}
