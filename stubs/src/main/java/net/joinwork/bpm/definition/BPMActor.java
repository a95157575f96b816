// Stand-in for the workflow engine's actor of an activity: the party the node is given to.
package net.joinwork.bpm.definition;

public class BPMActor {

    private final BPMParticipant party;

    public BPMActor(BPMParticipant party) {
        this.party = party;
    }

    /** The actor of a party (its id, name, kind, whether sub-departments take part and its unit) under a role. */
    public BPMActor(String partyId, String partyName, BPMParticipantType partyType, String roleId, int condition,
            boolean includeChild, String accountId) {
        this(new BPMParticipant(partyId, partyName, partyType, includeChild));
        this.party.setAccountId(accountId);
        this.roleId = roleId;
    }

    public BPMParticipant getParty() {
        return party;
    }

    private String roleId;

    /** How the party is chosen: "user" (by the sender), "FormField" (from a form field), else fixed. */
    private BPMParticipantType type = new BPMParticipantType("normal");

    public BPMParticipantType getType() {
        return type;
    }

    public void setType(BPMParticipantType type) {
        this.type = type;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
