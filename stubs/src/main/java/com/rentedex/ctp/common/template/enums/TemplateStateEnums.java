// Stand-in for the host platform's states of a template (the key is the template's state).
package com.rentedex.ctp.common.template.enums;

public enum TemplateStateEnums {
    normal(0), invalidation(1);

    private final int key;

    TemplateStateEnums(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
