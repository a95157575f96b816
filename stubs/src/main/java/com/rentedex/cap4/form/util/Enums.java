// Stand-in for the host platform's newer (cap4) form engine: the column types of form fields.
package com.rentedex.cap4.form.util;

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
}
