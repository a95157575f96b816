// Stand-in for the host platform's modules (apps) of the content framework.
package com.rentedex.ctp.common;

public enum ModuleType {
    // in key order from 0 to 21, so that these modules' ordinals are their keys, as the parts compare them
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
    taskManage(30),
    info(32),
    agent(33),
    meetingroom(29),
    edocRegister(34),
    unflowBasic(36),
    unflowInfo(37),
    edocRecDistribute(40),
    govdocSend(401),
    govdocRec(402),
    govdocSign(403),
    govdocExchange(404),
    communication(38),
    biz(46);

    private final int key;

    ModuleType(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public int key() {
        return key;
    }

    /** The module with this key, null where there is none. */
    public static ModuleType getEnumByKey(int key) {
        for (ModuleType type : values()) {
            if (type.key == key) {
                return type;
            }
        }
        return null;
    }
}
