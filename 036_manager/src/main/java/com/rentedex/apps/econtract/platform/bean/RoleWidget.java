package com.rentedex.apps.econtract.platform.bean;

import java.util.List;
import java.util.Map;

/** A role of a template file and the controls it fills there (as the platform lists them: maps of a Widget's fields). */
public class RoleWidget {

    private String roleName;
    private List<Map<String, Object>> widgets;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public List<Map<String, Object>> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<Map<String, Object>> widgets) {
        this.widgets = widgets;
    }

    /** One control of a role on a template file: its kind, name, value and whether it must be filled. */
    public static class Widget {

        private String type;
        private String widgetName;
        private String widgetValue;
        private Boolean isRequired;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getWidgetName() {
            return widgetName;
        }

        public void setWidgetName(String widgetName) {
            this.widgetName = widgetName;
        }

        public String getWidgetValue() {
            return widgetValue;
        }

        public void setWidgetValue(String widgetValue) {
            this.widgetValue = widgetValue;
        }

        public Boolean getIsRequired() {
            return isRequired;
        }

        public void setIsRequired(Boolean isRequired) {
            this.isRequired = isRequired;
        }
    }
}
