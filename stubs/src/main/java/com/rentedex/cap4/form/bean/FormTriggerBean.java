// Stand-in for the host platform's newer (cap4) form engine: a trigger of a form, with the kinds of trigger action
// (by key; the text is shown in the designer), the businesses they belong to, and the answers of a field check.
package com.rentedex.cap4.form.bean;

public class FormTriggerBean {

    public enum TriggerType {
        PushFormtalk("PushFormtalk", "Push to formtalk"), CreateFormtalkQRCode("CreateFormtalkQRCode", "Create formtalk QR code"), CreateTask("CreateTask", "Create a task"), TaskLinkage("TaskLinkage", "Update the task"), CreateMeeting("CreateMeeting", "Create a meeting");

        private final String key;
        private final String text;

        TriggerType(String key, String text) {
            this.key = key;
            this.text = text;
        }

        public String getKey() {
            return key;
        }

        public String getText() {
            return text;
        }

        /** The business the kind belongs to. */
        public TriggerBusinessType getOwnerType() {
            if (this == CreateMeeting) {
                return TriggerBusinessType.Meeting;
            }
            return this == CreateTask || this == TaskLinkage ? TriggerBusinessType.Task : TriggerBusinessType.Formtalk;
        }
    }

    public enum TriggerBusinessType {
        Formtalk("Formtalk", "formtalk"), Task("Task", "task"), Meeting("Meeting", "meeting");

        private final String key;
        private final String text;

        TriggerBusinessType(String key, String text) {
            this.key = key;
            this.text = text;
        }

        public String getKey() {
            return key;
        }

        public String getText() {
            return text;
        }
    }

    /** The answer of a check whether a field is used in an action's settings. */
    public enum CheckResultEnum {
        none("none"), innerOtherSet("innerOtherSet");

        private final String key;

        CheckResultEnum(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** The states of a trigger's record. */
    public enum TriggerState {
        TRIGGERED
    }

    /** The names of an action's parameters. */
    public enum ActionParam {
        ConfigValue("configValue");

        private final String key;

        ActionParam(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private Long id;
    private String name;
    private boolean enable = true;
    private Long sourceFormId;

    /** The form whose data the trigger's actions read. */
    public Long getSourceFormId() {
        return sourceFormId;
    }

    public void setSourceFormId(Long sourceFormId) {
        this.sourceFormId = sourceFormId;
    }
    private final java.util.Map<String, FormTriggerActionBean> actions = new java.util.LinkedHashMap<String, FormTriggerActionBean>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** The trigger's action of this id, or null. */
    public FormTriggerActionBean getActionBean(String actionId) {
        return actions.get(actionId);
    }

    public FormTriggerActionBean getActionBean(Long actionId) {
        return getActionBean(String.valueOf(actionId));
    }

    public void addAction(FormTriggerActionBean action) {
        actions.put(String.valueOf(action.getId()), action);
    }
}
