// Stand-in for the host platform's form engine constants: the column types of fields, the system columns of a form's
// main and sub tables, and the kinds of item of the business map.
package com.rentedex.ctp.form.util;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.form.bean.FormFieldBean;

public final class Enums {

    private Enums() {
    }

    /** The column types of form fields. */
    public enum FieldType {
        VARCHAR, DECIMAL, TIMESTAMP, LONGTEXT, DATETIME;

        public String getKey() {
            return name();
        }

        /** The column type of this key (any case), or null. */
        public static FieldType getEnumByKey(String key) {
            for (FieldType type : values()) {
                if (type.name().equalsIgnoreCase(key)) {
                    return type;
                }
            }
            return null;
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

        /** The column's name. */
        public String getKey() {
            return name();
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
        SOURCE_TYPE_ROOT(0), SOURCE_TYPE_PARENT(1), SOURCE_TYPE_CATG(2), SOURCE_TYPE_ADMIN_BUL(3), SOURCE_TYPE_GROUP_BUL(4),
        SOURCE_TYPE_ADMIN_NEWS(5), SOURCE_TYPE_GROUP_NEWS(6), SOURCE_TYPE_ADMIN_BBS(7), SOURCE_TYPE_GROUP_BBS(8),
        SOURCE_TYPE_ADMIN_INQUIRY(9), SOURCE_TYPE_GROUP_INQUIRY(10), SOURCE_TYPE_SEEYONREPORT(16),
        /** A business configuration's item (menu) of a flow template. */
        SOURCE_TYPE_FLOWTEMPLATE(1);

        private final int key;

        SourceType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    /** How a business map item is shown: as a view of the item, or as a link. */
    public enum LinkShowType {
        VIEW(0), LINK(1);

        private final int key;

        LinkShowType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    /** How a business map link opens. */
    public enum LinkOpenType {
        HREF("href"), OPEN("open"), FUNCTION("function");

        private final String key;

        LinkOpenType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** The states of a form's data (its main table's state column). */
    public enum FormDataStateEnum {
        DRAFT(0), FLOW_UNAUDITED(1), FLOW_AUDITED(2);

        private final int key;

        FormDataStateEnum(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        /** The state of this key, or null. */
        public static FormDataStateEnum getFlowFormDataStateEnumByKey(int key) {
            for (FormDataStateEnum e : values()) {
                if (e.key == key) {
                    return e;
                }
            }
            return null;
        }
    }

    /** The kinds of entity a form's query or report is granted to; the text is OrgConstants.ORGENT_TYPE's name. */
    public enum FormModuleAuthOrgType {
        Member(0, "Member"), Department(1, "Department"), Account(2, "Account"), Post(3, "Post"), Level(4, "Level"),
        Team(5, "Team");

        private final int key;
        private final String text;

        FormModuleAuthOrgType(int key, String text) {
            this.key = key;
            this.text = text;
        }

        public int getKey() {
            return key;
        }

        public String getText() {
            return text;
        }

        public static FormModuleAuthOrgType getFormModuleAuthOrgTypeByKey(Integer key) {
            for (FormModuleAuthOrgType type : values()) {
                if (key != null && type.key == key) {
                    return type;
                }
            }
            return null;
        }
    }

    /** The kinds of a form view's authorisation (show, add, update). */
    public enum FormAuthorizationType {
        show, add, update;

        public String getKey() {
            return name();
        }
    }

    /** The kinds of a form's module whose use is granted (queries, reports). */
    public enum FormModuleAuthModuleType {
        Query, Report, Relation
    }

    /** The kinds of form: a form of a flow, of basic data or of information without a flow (the key is FormBean's
     *  formType), with the module their data belongs to. */
    public enum FormType {
        flowForm(1, ModuleType.collaboration), baseInfo(2, ModuleType.unflowBasic), manageInfo(3, ModuleType.unflowInfo),
        planForm(4, ModuleType.plan), processesForm(1, ModuleType.collaboration), govDocSendForm(7, ModuleType.govdocSend), govDocReceiveForm(8, ModuleType.govdocRec), govDocSignForm(9, ModuleType.govdocSign), govDocExchangeForm(10, ModuleType.exchange);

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
            return this != flowForm;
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

    /** The states of a trigger's run. */
    public enum TriggerState {
        TRIGGERED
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

    /** The use flags of a form. */
    public enum FormUseFlagEnum {
        disabled(0), enabled(1);

        private final int key;

        FormUseFlagEnum(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
}
