// Stand-in for the workflow engine's node handled by people (parties and a node policy).
package net.joinwork.bpm.definition;

import java.util.ArrayList;
import java.util.List;

public class BPMHumenActivity extends BPMActivity {

    public BPMHumenActivity(String id, String name, List<BPMActor> actors, BPMRentedexPolicy policy) {
        super(id, name, actors, policy);
    }

    /** A node without parties or policy yet (they are added after). */
    public BPMHumenActivity(String id, String name) {
        super(id, name, new ArrayList<BPMActor>(), null);
    }
}
