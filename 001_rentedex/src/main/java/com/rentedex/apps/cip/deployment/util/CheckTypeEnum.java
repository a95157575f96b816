/*
 * Three kinds of deployment check, each with a sort number from 1 to 3 and a display label; the
 * enum has only accessors.
 */
package com.rentedex.apps.cip.deployment.util;

public enum CheckTypeEnum {

    authorizedCheck(1,"授权检测"),environmentCheck(2,"环境检测"),formFlowCheck(3,"表单流程检测");

    private int sort;
    private String text;

    CheckTypeEnum(int sort, String text) {
        this.sort = sort;
        this.text = text;
    }

    public int getSort() {
        return sort;
    }

    public String getText() {
        return text;
    }
}
