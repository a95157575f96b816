// Stand-in for the workflow engine's node of a process diagram: its id, name and the transitions in and out.
package net.joinwork.bpm.definition;

import java.util.ArrayList;
import java.util.List;

public class BPMAbstractNode {

    private final String id;
    private final String name;
    private final List<BPMTransition> upTransitions = new ArrayList<BPMTransition>();
    private final List<BPMTransition> downTransitions = new ArrayList<BPMTransition>();

    public BPMAbstractNode(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        return name;
    }

    /** The transitions that lead into this node. */
    public List<BPMTransition> getUpTransitions() {
        return upTransitions;
    }

    /** The transitions that leave this node. */
    public List<BPMTransition> getDownTransitions() {
        return downTransitions;
    }

    /** The node policy; a plain node has none. */
    public BPMRentedexPolicy getRentedexPolicy() {
        return null;
    }

    /** The parties of the node; a plain node has none. */
    @SuppressWarnings("rawtypes")
    public List getActorList() {
        return new ArrayList();
    }
}
