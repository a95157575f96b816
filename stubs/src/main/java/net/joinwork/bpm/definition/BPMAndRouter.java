// Stand-in for the workflow engine's split or join node (parallel branches) of a process diagram.
package net.joinwork.bpm.definition;

public class BPMAndRouter extends BPMAbstractNode {

    public BPMAndRouter(String id, String name) {
        super(id, name);
    }

    /** Whether this router splits the flow into parallel branches (true) or joins them (false). */
    private boolean startAnd;

    public boolean isStartAnd() {
        return startAnd;
    }

    public void setStartAnd(boolean startAnd) {
        this.startAnd = startAnd;
    }

    public NodeType getNodeType() {
        return startAnd ? NodeType.split : NodeType.join;
    }
}
