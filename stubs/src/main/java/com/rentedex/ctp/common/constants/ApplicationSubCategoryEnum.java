// Stand-in for the host platform's sub-applications of its apps (those of the office app and of the official documents).
package com.rentedex.ctp.common.constants;

public enum ApplicationSubCategoryEnum {
    office_auto(1),
    office_stock(2),
    office_asset(3),
    office_book(4),
    edoc_fawen(1),
    edoc_shouwen(2),
    edoc_qianbao(3),
    edoc_jiaohuan(4),
    meetingNotification(5),
    meetingRoomAudit(6),
    meetingAudit(7),
    minutesAudit(8),
    collaboration_self(1),
    collaboration_tempate(2),
    info_self(1),
    info_tempate(2),
    info_magazine(3),
    info_magazine_publish(4);

    private final int key;

    ApplicationSubCategoryEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public int key() {
        return key;
    }
}
