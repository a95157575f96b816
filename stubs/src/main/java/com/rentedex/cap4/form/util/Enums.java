// Stand-in for the host platform's newer (cap4) form engine: the column types of form fields.
package com.rentedex.cap4.form.util;

import com.rentedex.ctp.common.ModuleType;

public class Enums {

    public enum FieldType {
        VARCHAR("VARCHAR"), DATETIME("DATETIME"), TIMESTAMP("TIMESTAMP");

        private final String key;

        FieldType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** The kinds of form: a form of a flow, or one without a flow (the key is FormBean's formType), with the module
     *  their data belongs to. */
    public enum FormType {
        flowForm(1, ModuleType.collaboration), unFlowForm(6, ModuleType.unflowInfo), processesForm(1, ModuleType.collaboration);

        private final int key;
        private final ModuleType moduleType;

        FormType(int key, ModuleType moduleType) {
            this.key = key;
            this.moduleType = moduleType;
        }

        public int getKey() {
            return key;
        }

        public ModuleType getModuleType() {
            return moduleType;
        }

        public boolean isUnFlowForm() {
            return this == unFlowForm;
        }

        /** The kind of this key, or null. */
        public static FormType getEnumByKey(int key) {
            for (FormType type : values()) {
                if (type.key == key) {
                    return type;
                }
            }
            return null;
        }
    }

    /** The kinds of a form view's authorisation (show, add, update). */
    public enum FormAuthorizationType {
        show, add, update
    }

    /** The kinds of an entry of a form data's log, by key. */
    public enum FormLogOperateType {
        LINKAGE_SYSTEM(10);

        private final int key;

        FormLogOperateType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
}
