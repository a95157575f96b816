// Stand-in for the workflow engine's party of a node: an organisation entity (its id, name and kind), or a routing
// mark ("split", "join", "BlankNode") as its id.
package net.joinwork.bpm.definition;

public class BPMParticipant {

    private final String id;
    private final String name;
    private final BPMParticipantType type;
    private boolean includeChild;

    public BPMParticipant(String id, String name, BPMParticipantType type, boolean includeChild) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.includeChild = includeChild;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BPMParticipantType getType() {
        return type;
    }

    /** For a department: whether its sub-departments take part too. */
    public boolean isIncludeChild() {
        return includeChild;
    }

    public void setIncludeChild(boolean includeChild) {
        this.includeChild = includeChild;
    }

    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
