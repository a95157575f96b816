// Stand-in for the workflow engine's transition (edge) of a process diagram.
package net.joinwork.bpm.definition;

public class BPMTransition {

    private final BPMAbstractNode from;
    private final BPMAbstractNode to;

    public BPMTransition(BPMAbstractNode from, BPMAbstractNode to) {
        this.from = from;
        this.to = to;
        from.getDownTransitions().add(this);
        to.getUpTransitions().add(this);
    }

    public BPMAbstractNode getFrom() {
        return from;
    }

    public BPMAbstractNode getTo() {
        return to;
    }

    /** The branch condition of the transition: its kind (3 none, as a plain transition has; 2 chosen by hand; else a
     *  condition on the form), whether it is forced ("1"), the condition on the form, its description and title, and
     *  its id (blank: no condition). */
    private int conditionType = 3;
    private String isForce;
    private String formCondition;
    private String desc;
    private String conditionTitle;
    private String conditionId;

    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getFormCondition() {
        return formCondition;
    }

    public void setFormCondition(String formCondition) {
        this.formCondition = formCondition;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getConditionTitle() {
        return conditionTitle;
    }

    public void setConditionTitle(String conditionTitle) {
        this.conditionTitle = conditionTitle;
    }

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }
}
