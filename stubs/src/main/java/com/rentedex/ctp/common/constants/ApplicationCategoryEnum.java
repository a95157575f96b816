// Stand-in for the host platform's application categories; only the categories that the parts name.
package com.rentedex.ctp.common.constants;

public enum ApplicationCategoryEnum {
    collaboration(1),
    form(2),
    doc(3),
    edoc(4),
    meeting(6),
    bulletin(7),
    news(8),
    inquiry(10),
    edocSend(19),
    edocRec(20),
    edocSign(21),
    office(26),
    meetingroom(29),
    info(32),
    infoStat(33),
    edocRegister(34),
    edocRecDistribute(40);

    private final int key;

    ApplicationCategoryEnum(int key) {
        this.key = key;
    }

    public int key() {
        return key;
    }

    public int getKey() {
        return key;
    }

    /** The category with this key, null where there is none. */
    public static ApplicationCategoryEnum valueOf(int key) {
        for (ApplicationCategoryEnum category : values()) {
            if (category.key == key) {
                return category;
            }
        }
        return null;
    }
}
