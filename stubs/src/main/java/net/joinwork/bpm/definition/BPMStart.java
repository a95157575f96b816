// Stand-in for the workflow engine's start node of a process diagram (the sender's node).
package net.joinwork.bpm.definition;

public class BPMStart extends BPMAbstractNode {

    public BPMStart(String id, String name) {
        super(id, name);
    }

    public NodeType getNodeType() {
        return NodeType.start;
    }
}
