// Stand-in for the workflow engine's end node of a process diagram.
package net.joinwork.bpm.definition;

public class BPMEnd extends BPMAbstractNode {

    public BPMEnd(String id, String name) {
        super(id, name);
    }

    public NodeType getNodeType() {
        return NodeType.end;
    }
}
