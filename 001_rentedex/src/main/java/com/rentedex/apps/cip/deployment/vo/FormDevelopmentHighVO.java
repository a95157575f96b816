/*
 * Plain data holder with six fields, each exposed by a getter and setter, with no validation or
 * derived values.
 */
package com.rentedex.apps.cip.deployment.vo;

public class FormDevelopmentHighVO {

    private String operationName;

    private String nodeName;

    private String formName;

    /**
     * Boxed Long, so it stays null until set, and unboxing it then throws NullPointerException.
     */
    private Long operationId;

    private String des;

    private String correct;



    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Long getOperationId() {
        return operationId;
    }

    public void setOperationId(Long operationId) {
        this.operationId = operationId;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
