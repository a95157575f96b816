// Stand-in for the workflow engine's activity (node) of a process: its parties (actors) and its node policy.
package net.joinwork.bpm.definition;

import java.util.List;

public class BPMActivity extends BPMAbstractNode {

    public BPMActivity(String id, String name, List<BPMActor> actors, BPMRentedexPolicy policy) {
        super(id, name);
        for (BPMActor actor : actors) {
            addActor(actor);
        }
        setRentedexPolicy(policy);
    }

    public NodeType getNodeType() {
        return NodeType.humen;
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
