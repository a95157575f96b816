package com.rentedex.apps.econtract.workflow.enums;

/** How the signing nodes of a flow template sign: one after the other, in parallel branches, or by conditions. */
public enum EcontractTemplateType {
    NORMAL("normal"), PARALLEL_SIGN("parallelSign"), CONDITION_SIGN("conditionSign");

    private final String name;

    EcontractTemplateType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
