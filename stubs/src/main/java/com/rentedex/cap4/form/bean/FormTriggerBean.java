// Stand-in for the host platform's newer (cap4) form engine: a trigger of a form, with the kinds of trigger action
// (by key; the text is shown in the designer), the businesses they belong to, and the answers of a field check.
package com.rentedex.cap4.form.bean;

public class FormTriggerBean {

    public enum TriggerType {
        PushFormtalk("PushFormtalk", "Push to formtalk"), CreateFormtalkQRCode("CreateFormtalkQRCode", "Create formtalk QR code");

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
    }

    public enum TriggerBusinessType {
        Formtalk("Formtalk", "formtalk");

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
        none("none");

        private final String key;

        CheckResultEnum(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
