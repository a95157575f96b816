// Stand-in for the host platform's official-document app: how a document form shows its opinions (the form's setting,
// kept as JSON).
package com.rentedex.v3x.edoc.webmodel;

public class FormOpinionConfig {

    private boolean hideInscriber;
    private boolean showDept;
    private boolean showUnit;
    private String showDateType = "0";
    private String showNameType = "0";
    private String opinionType = "0";
    private boolean inscriberNewLine;

    public String getShowNameType() {
        return showNameType;
    }

    public void setShowNameType(String showNameType) {
        this.showNameType = showNameType;
    }

    /** Which opinions show (EdocOpinionDisplayEnum.OpinionDisplaySetEnum's value). */
    public String getOpinionType() {
        return opinionType;
    }

    public void setOpinionType(String opinionType) {
        this.opinionType = opinionType;
    }

    public boolean isInscriberNewLine() {
        return inscriberNewLine;
    }

    public void setInscriberNewLine(boolean inscriberNewLine) {
        this.inscriberNewLine = inscriberNewLine;
    }

    public boolean isHideInscriber() {
        return hideInscriber;
    }

    public void setHideInscriber(boolean hideInscriber) {
        this.hideInscriber = hideInscriber;
    }

    public boolean isShowDept() {
        return showDept;
    }

    public void setShowDept(boolean showDept) {
        this.showDept = showDept;
    }

    public boolean isShowUnit() {
        return showUnit;
    }

    public void setShowUnit(boolean showUnit) {
        this.showUnit = showUnit;
    }

    public String getShowDateType() {
        return showDateType;
    }

    public void setShowDateType(String showDateType) {
        this.showDateType = showDateType;
    }
}
