// Stand-in for the host platform's report engine: an app's own enumeration of a field's codes (their display names
// and the choices a condition offers), for the data source type it names.
package com.rentedex.ctp.report.engine.api.interfaces;

import com.rentedex.ctp.report.engine.api.bean.FieldBean;

import java.util.List;
import java.util.Map;

public interface CustomEnumHandler {

    /** The data source type (its key) whose fields this handler knows. */
    String getCategory();

    /** The display of a stored value of the field. */
    Object format(String tableName, FieldBean field, Object value);

    /** The choices of the field. */
    List<ReportEnum> values(String tableName, String fieldName, Map<String, Object> properties);

    /** One choice: its display name, the field it belongs to and its stored value. */
    class ReportEnum {

        private final String name;
        private final String field;
        private final Object value;

        public ReportEnum(String name, String field, Object value) {
            this.name = name;
            this.field = field;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getField() {
            return field;
        }

        public Object getValue() {
            return value;
        }
    }
}
