package com.rentedex.apps.performanceReport.enums;

/** Which templates a workflow-analysis grant covers: all of them, or the ones it names. */
public enum WorkFlowAnalysisTemplateAuthEnums {
    all_template(0), specify_template(1);

    private final int key;

    WorkFlowAnalysisTemplateAuthEnums(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
