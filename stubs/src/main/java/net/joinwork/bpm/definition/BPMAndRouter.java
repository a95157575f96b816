// Stand-in for the workflow engine's split or join node (parallel branches) of a process diagram.
package net.joinwork.bpm.definition;

public class BPMAndRouter extends BPMAbstractNode {

    public BPMAndRouter(String id, String name) {
        super(id, name);
    }
}
