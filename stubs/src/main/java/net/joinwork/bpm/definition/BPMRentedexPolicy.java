// Stand-in for the workflow engine's node policy: the permission (what the party does) given to a node.
package net.joinwork.bpm.definition;

public class BPMRentedexPolicy {

    private final String id;
    private final String name;
    /** The node's form settings: "1" where the node sees the form read-only, the form (its id) and its operation (view id). */
    private String fr;
    private String formApp;
    private String operationName;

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

    /** A policy with the node's form settings, as the diagram's {@code <policy FR=".." formApp=".." operationName=".."/>}. */
    public BPMRentedexPolicy(String id, String name, String fr, String formApp, String operationName) {
        this(id, name);
        this.fr = fr;
        this.formApp = formApp;
        this.operationName = operationName;
    }

    public String getFR() {
        return fr;
    }

    public String getFormApp() {
        return formApp;
    }

    public String getOperationName() {
        return operationName;
    }

    /** The name shown for the policy of this id (its text "node.policy.<id>"). */
    public static String getShowName(String id) {
        return com.rentedex.ctp.common.i18n.ResourceUtil.getString("node.policy." + id);
    }
}
