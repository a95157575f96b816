// Stand-in for the workflow engine's node of a process diagram: its id, name and the transitions in and out.
package net.joinwork.bpm.definition;

import java.util.ArrayList;
import java.util.List;

public class BPMAbstractNode {

    /** The kind of a node: the start, a node handled by people, a split or join of parallel branches, the end. */
    public enum NodeType { start, humen, split, join, end }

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

    private BPMRentedexPolicy rentedexPolicy;
    private final List<BPMActor> actors = new ArrayList<BPMActor>();

    /** The node policy; null where the node has none. */
    public BPMRentedexPolicy getRentedexPolicy() {
        return rentedexPolicy;
    }

    public void setRentedexPolicy(BPMRentedexPolicy rentedexPolicy) {
        this.rentedexPolicy = rentedexPolicy;
    }

    /** The parties of the node. */
    @SuppressWarnings("rawtypes")
    public List getActorList() {
        return actors;
    }

    @SuppressWarnings("unchecked")
    public void addActor(BPMActor actor) {
        getActorList().add(actor);
    }

    /** The kind of the node; a plain node has none. */
    public NodeType getNodeType() {
        return null;
    }
}
