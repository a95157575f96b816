// Stand-in for the host platform's form engine constants: the column types of fields, the system columns of a form's
// main and sub tables, and the kinds of item of the business map.
package com.rentedex.ctp.form.util;

import com.rentedex.ctp.form.bean.FormFieldBean;

public final class Enums {

    private Enums() {
    }

    /** The column types of form fields. */
    public enum FieldType {
        VARCHAR, DECIMAL, TIMESTAMP, LONGTEXT;

        public String getKey() {
            return name();
        }
    }

    /** The system columns of a form's main table. */
    public enum MasterTableField {
        id("ID"), state("State"), start_member_id("Creator"), start_date("Created at"), modify_member_id("Modifier"),
        modify_date("Modified at"), finishedflag("Finished");

        private final String display;

        MasterTableField(String display) {
            this.display = display;
        }

        public static String[] getKeys() {
            String[] keys = new String[values().length];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = values()[i].name();
            }
            return keys;
        }

        public static MasterTableField getEnumByKey(String key) {
            return valueOf(key);
        }

        /** The column as a field. */
        public FormFieldBean getFormFieldBean() {
            FormFieldBean field = new FormFieldBean();
            field.setName(name());
            field.setDisplay(display);
            return field;
        }
    }

    /** The system columns of a form's sub table. */
    public enum SubTableField {
        id("ID"), formmain_id("Main record"), sort("Row");

        private final String text;

        SubTableField(String text) {
            this.text = text;
        }

        public static String[] getKeys() {
            String[] keys = new String[values().length];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = values()[i].name();
            }
            return keys;
        }

        public static SubTableField getEnumByKey(String key) {
            return valueOf(key);
        }

        public String getText() {
            return text;
        }
    }

    /** The kinds of item of the business map and of the business link sources. */
    public enum SourceType {
        SOURCE_TYPE_ROOT(0), SOURCE_TYPE_PARENT(1), SOURCE_TYPE_SEEYONREPORT(16);

        private final int key;

        SourceType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    /** How a business map link opens. */
    public enum LinkOpenType {
        HREF("href");

        private final String key;

        LinkOpenType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
