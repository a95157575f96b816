// Stand-in for the host platform's application categories; only the categories that the parts name.
package com.rentedex.ctp.common.constants;

public enum ApplicationCategoryEnum {
    global(0),
    collaboration(1),
    form(2),
    doc(3),
    edoc(4),
    plan(5),
    meeting(6),
    mail(12),
    uc(13),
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
    edocRecDistribute(40),
    project(31),
    bbs(9),
    calendar(11),
    taskManage(30),
    organization(60),
    addressbook(61),
    ThirdPartyIntegration(62),
    cap4Form(63),
    cap4biz(64),
    excelreport(66),
    fileReport(67),
    exSend(23),
    exSign(24),
    ai(72),
    govdoc(400),
    govdocSend(401),
    govdocRec(402),
    govdocSign(403),
    govdocExchange(404),
    dengji(405),
    wfanalysis(85),
    behavioranalysis(83),
    hr(35),
    attendance(36),
    show(39),
    mycollection(41),
    fullsearch(44),
    formqueyreport(45),
    biz(46),
    vreport(47),
    modifyPassword(501),
    exchange(502),
    blog(503),
    relateMember(504),
    agent(505),
    guestbook(506),
    notice(507),
    unflowform(508),
    statusRemind(509),
    memorabilia(510),
    mobileAppMgrForHTML5(511);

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

    /** The category of this name, null where there is none. */
    public static ApplicationCategoryEnum getEnumByName(String name) {
        for (ApplicationCategoryEnum category : values()) {
            if (category.name().equals(name)) {
                return category;
            }
        }
        return null;
    }
}
