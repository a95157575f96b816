// Stand-in for the workflow engine's node handled by people (parties and a node policy).
package net.joinwork.bpm.definition;

import java.util.List;

public class BPMHumenActivity extends BPMActivity {

    public BPMHumenActivity(String id, String name, List<BPMActor> actors, BPMRentedexPolicy policy) {
        super(id, name, actors, policy);
    }
}
