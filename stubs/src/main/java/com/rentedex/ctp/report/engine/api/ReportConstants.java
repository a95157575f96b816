// Stand-in for the host platform's report engine constants: kinds of design, kinds of field component and column types.
package com.rentedex.ctp.report.engine.api;

public final class ReportConstants {

    private ReportConstants() {
    }

    /** The kinds of report design; a report record's type is the ordinal. */
    public enum DesignType {
        QUERY("reportengine.design.type.query"),
        STATISTICS("reportengine.design.type.statistics"),
        MULTSTATS("reportengine.design.type.multstats"),
        SCHEDULEDSTATS("reportengine.design.type.scheduledstats");

        private final String i18n;

        DesignType(String i18n) {
            this.i18n = i18n;
        }

        public String getI18n() {
            return i18n;
        }

        /** The kind of this name, null where none is. */
        public static DesignType getByName(String name) {
            for (DesignType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    /** The kinds of component a field is entered with. */
    public enum FieldComType {
        TEXT("text"), DATE("date"), DATETIME("datetime"), MEMBER("member"), DEPARTMENT("department"), ACCOUNT("account"),
        SELECT("select"), CUSTOMENUM("customenum"), MULTIMEMBER("multimember");

        private final String comName;

        FieldComType(String comName) {
            this.comName = comName;
        }

        public String getComName() {
            return comName;
        }
    }

    /** The additional properties of a table or a field that the engine reads. */
    public enum AddtionProp {
        DefaultWhereSql("defaultWhereSql"), HideEnumEmpty("hideEnumEmpty");

        public final String key;

        AddtionProp(String key) {
            this.key = key;
        }
    }

    /** The column types of fields. */
    public enum FieldType {
        VARCHAR, DECIMAL, TIMESTAMP, DATETIME, LONG, INTEGER
    }
}
