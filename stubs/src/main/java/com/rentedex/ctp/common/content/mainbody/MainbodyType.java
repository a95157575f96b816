// Stand-in for the host platform's kinds of a document's main body.
package com.rentedex.ctp.common.content.mainbody;

public enum MainbodyType {
    HTML(10),
    FORM(20),
    CAP4FORM(22),
    TXT(30),
    OfficeWord(41),
    OfficeExcel(42),
    WpsWord(43),
    WpsExcel(44),
    Pdf(45);

    private final int key;

    MainbodyType(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /** The key as text, as an affair's body type holds it. */
    public String getValue() {
        return String.valueOf(key);
    }

    /** The css class of the body's icon, named after its key. */
    public String getIcon() {
        return "ico16 office" + key + "_16";
    }

    public static MainbodyType getEnumByKey(int key) {
        for (MainbodyType type : values()) {
            if (type.key == key) {
                return type;
            }
        }
        return null;
    }
}
