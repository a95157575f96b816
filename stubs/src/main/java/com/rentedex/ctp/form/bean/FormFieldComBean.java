// Stand-in for the host platform's input of a form field (form engine): the kinds of input (the key is the field's
// inputType).
package com.rentedex.ctp.form.bean;

public class FormFieldComBean {

    public enum FormFieldComEnum {
        TEXT("text"), TEXTAREA("textarea"), CHECKBOX("checkbox"), RADIO("radio"), SELECT("select"), EXTEND_DATE("date"),
        EXTEND_DATETIME("datetime"), FLOWDEALOPITION("flowdealoption"), LABLE("label"), LINE_NUMBER("linenumber"),
        RELATIONFORM("relationform"), RELATION("relation"), EXTEND_PROJECT("project"), EXTEND_MEMBER("member"),
        EXTEND_MULTI_MEMBER("multimember"), EXTEND_ACCOUNT("account"), EXTEND_MULTI_ACCOUNT("multiaccount"),
        EXTEND_DEPARTMENT("department"), EXTEND_MULTI_DEPARTMENT("multidepartment"), EXTEND_POST("post"),
        EXTEND_MULTI_POST("multipost"), EXTEND_LEVEL("level"), EXTEND_MULTI_LEVEL("multilevel"), EXTEND_ATTACHMENT("attachment"),
        EXTEND_IMAGE("image"), OUTWRITE("outwrite"), MAP_MARKED("mapmarked"), HANDWRITE("handwrite"),
        EXTEND_DOCUMENT("document"), PREPAREWRITE("preparewrite"), EXTEND_EXCHANGETASK("exchangetask"),
        EXTEND_QUERYTASK("querytask"), EDOCFLOWDEALOPITION("edocflowdealoption");

        private final String key;

        FormFieldComEnum(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /** The enum a field offers and its level: "enumId" (Long) and "level" (Integer). */
        public static java.util.Map<String, Object> getEnumInfoByCurrentField(FormFieldBean field) {
            java.util.Map<String, Object> info = new java.util.HashMap<String, Object>();
            info.put("enumId", Long.valueOf(field.getEnumId()));
            info.put("level", Integer.valueOf(field.getEnumLevel()));
            return info;
        }

        /** Its name as shown: the stand-in keeps no labels, so its key. */
        public String getText() {
            return key;
        }

        /** The field's value in the row, as the page shows it (HTML-escaped text). */
        public static String getHTML(FormBean form, FormFieldBean field, String access, FormDataBean row) {
            Object value = row.getFieldValue(field.getName());
            return value == null ? "" : String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        public static String getHTML(FormBean form, FormFieldBean field, FormAuthViewFieldBean access, FormDataBean row) {
            return getHTML(form, field, access.getAccess(), row);
        }

        /** The kind of input of this key, or null. */
        public static FormFieldComEnum getEnumByKey(String key) {
            for (FormFieldComEnum e : values()) {
                if (e.key.equals(key)) {
                    return e;
                }
            }
            return null;
        }
    }
}
