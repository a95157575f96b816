// Stand-in for the workflow engine's node policy: the permission (what the party does) given to a node.
package net.joinwork.bpm.definition;

public class BPMRentedexPolicy {

    private final String id;
    private final String name;

    public BPMRentedexPolicy(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name shown for the policy of this id (its text "node.policy.<id>"). */
    public static String getShowName(String id) {
        return com.rentedex.ctp.common.i18n.ResourceUtil.getString("node.policy." + id);
    }
}
