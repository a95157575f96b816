// Stand-in for the host platform's data magic engine (the form engine's service broker): how a service's argument may be filled in.
package com.rentedex.datamagic.engine.domain.config;

public class ConfigEnum {

    public enum InputType {
        FORM_FIELD("formField"), OA_SYSTEM_VARIABLE("systemVariable"), USER_INPUT("userInput");

        private final String key;

        InputType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
