// Stand-in for the host platform's modules (apps) of the content framework.
package com.rentedex.ctp.common;

public enum ModuleType {
    // in key order from 0 to 46, so that these modules' ordinals are their keys, as the parts compare them; the places
    // of keys that no part names hold placeholders with no key
    global(0),
    collaboration(1),
    form(2),
    doc(3),
    edoc(4),
    plan(5),
    meeting(6),
    bulletin(7),
    news(8),
    bbs(9),
    inquiry(10),
    calendar(11),
    mail(12),
    organization(13),
    project(14),
    relateMember(15),
    exchange(16),
    hr(17),
    blog(18),
    edocSend(19),
    edocRec(20),
    edocSign(21),
    unnamed22,
    unnamed23,
    unnamed24,
    unnamed25,
    unnamed26,
    unnamed27,
    unnamed28,
    meetingroom(29),
    taskManage(30),
    unnamed31,
    info(32),
    agent(33),
    edocRegister(34),
    unnamed35,
    unflowBasic(36),
    unflowInfo(37),
    communication(38),
    unnamed39,
    edocRecDistribute(40),
    unnamed41,
    unnamed42,
    unnamed43,
    unnamed44,
    unnamed45,
    biz(46),
    govdocSend(401),
    govdocRec(402),
    govdocSign(403),
    govdocExchange(404);

    private final int key;

    ModuleType(int key) {
        this.key = key;
    }

    ModuleType() {
        this(-1);
    }

    public int getKey() {
        return key;
    }

    public int key() {
        return key;
    }

    /** The module with this key, null where there is none; no module has a negative key, as the placeholders do. */
    public static ModuleType getEnumByKey(int key) {
        for (ModuleType type : values()) {
            if (type.key == key && key >= 0) {
                return type;
            }
        }
        return null;
    }
}
