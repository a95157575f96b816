// Stand-in for the host platform's portal template: the filter fields of a report space.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VReportFilterTemplete extends BaseSectionTemplete {

    /** The page function that draws it. */
    public static final String resolveFunction = "vReportFilterTemplete";

    private final List<FilterField> filterFields = new ArrayList<FilterField>();

    public List<FilterField> getFilterFields() {
        return filterFields;
    }

    /** A field the space's reports are filtered by. */
    public class FilterField {
        private String fieldId;
        private String subject;
        private String dbType;
        private String fieldCompType;

        public String getFieldId() {
            return fieldId;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDbType() {
            return dbType;
        }

        public void setDbType(String dbType) {
            this.dbType = dbType;
        }

        public String getFieldCompType() {
            return fieldCompType;
        }

        public void setFieldCompType(String fieldCompType) {
            this.fieldCompType = fieldCompType;
        }

        private final Map<String, Object> properties = new HashMap<String, Object>();

        public Map<String, Object> getProperties() {
            return properties;
        }
    }
}
