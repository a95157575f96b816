// Stand-in for the workflow engine's node policy: the permission (what the party does) given to a node.
package net.joinwork.bpm.definition;

public class BPMRentedexPolicy {

    private String id;
    private String name;
    /** The node's form settings: "1" where the node sees the form read-only, the form (its id) and its operation (view id). */
    private String fr;
    private String formApp;
    private String operationName;

    public BPMRentedexPolicy(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** A policy set member by member (a node the mobile client adds). */
    public BPMRentedexPolicy() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** How the node's parties handle it: "single", "multiple", "competition" (the first one ends it) or "all". */
    private String processMode;
    /** Where the parties are looked for (the engine's match scope number). */
    private String matchScope;
    /** What happens where the node finds no party: blank, or the number of the choice (skip or select). */
    private String na;
    /** "true" where the node has been deleted from the running flow. */
    private String isDelete;
    private String remindTime;
    /** The form the node shows (its id). */
    private String form;

    public String getProcessMode() {
        return processMode;
    }

    public void setProcessMode(String processMode) {
        this.processMode = processMode;
    }

    public String getMatchScope() {
        return matchScope;
    }

    public void setMatchScope(String matchScope) {
        this.matchScope = matchScope;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public void setFormApp(String formApp) {
        this.formApp = formApp;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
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
