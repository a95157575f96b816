// Stand-in for the host platform's official-document app: how the opinions are shown (which ones, their date, the signer's name).
package com.rentedex.v3x.edoc.constants;

public class EdocOpinionDisplayEnum {

    /** Which of a member's opinions show (the setting's opinionType): the last one only; any other value shows all. */
    public enum OpinionDisplaySetEnum {
        DISPLAY_LAST("1");

        private final String value;

        OpinionDisplaySetEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** How an opinion's date shows, by ordinal (the setting's showDateType): date and time, date, none. */
    public enum OpinionDateFormatSetEnum {
        DATETIME, DATE, NOTHION
    }

    /** How the signer shows (the setting's showNameType): the signature (image); any other value shows the name. */
    public enum OpinionShowNameTypeEnum {
        SIGN("1");

        private final String value;

        OpinionShowNameTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
