// Stand-in for the host platform's form relation constants: what a field relates to, and the member attributes a
// member relation shows with the input each takes.
package com.rentedex.ctp.form.modules.engin.relation;

public final class FormRelationEnums {

    private FormRelationEnums() {
    }

    public enum ToRelationAttrType {
        data_relation_field(1), data_relation_member(2), data_relation_multiEnum(3);

        private final int key;

        ToRelationAttrType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    public enum ViewAttrValue {
        name("text"), code("text"), department("department"), post("post"), level("level"), account("account");

        private final String inputType;

        ViewAttrValue(String inputType) {
            this.inputType = inputType;
        }

        public String getInputType() {
            return inputType;
        }

        /** The attribute of this name, or null. */
        public static ViewAttrValue getEnumByKey(String key) {
            for (ViewAttrValue v : values()) {
                if (v.name().equals(key)) {
                    return v;
                }
            }
            return null;
        }
    }
}
