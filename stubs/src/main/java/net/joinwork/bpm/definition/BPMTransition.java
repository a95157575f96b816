// Stand-in for the workflow engine's transition (edge) of a process diagram.
package net.joinwork.bpm.definition;

public class BPMTransition {

    private final BPMAbstractNode from;
    private final BPMAbstractNode to;

    public BPMTransition(BPMAbstractNode from, BPMAbstractNode to) {
        this.from = from;
        this.to = to;
        from.getDownTransitions().add(this);
        to.getUpTransitions().add(this);
    }

    public BPMAbstractNode getFrom() {
        return from;
    }

    public BPMAbstractNode getTo() {
        return to;
    }
}
