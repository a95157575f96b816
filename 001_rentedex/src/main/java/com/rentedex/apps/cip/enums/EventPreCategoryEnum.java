/*
 * Lists the events covered here, each with a fixed numeric id, a display name and the ordered
 * kinds of input it carries. Three static lookups scan values() in order: two by numeric id,
 * returning the constant or only its parameters, and one by constant name. Each returns null when
 * nothing matches, so callers must check the result.
 */
package com.rentedex.apps.cip.enums;

/**
 * <p>Title:    事件枚举类</p>
 */

public enum EventPreCategoryEnum {
    ////////////////人员/////////////////
    AddMemberEvent(-4533987659613912969L, "增加人员事件", EventInputParamEnum.member,EventInputParamEnum.isBatch),
    UpdateMemberEvent(-8681845609281339153L, "更新人员事件", EventInputParamEnum.member,EventInputParamEnum.oldMember),
    AddBatchMemberEvent(3510746530160265623L,"批量增加人员事件",EventInputParamEnum.batchMembers),
    DeleteMemberEvent(-8101343054698691860L, "删除人员事件", EventInputParamEnum.member),
    MemberUpdateDeptEvent(-2152573956292589909L,"人员更新部门事件",EventInputParamEnum.member,EventInputParamEnum.oldDepartmentId,EventInputParamEnum.newDepartmentId),
    MemberAccountChangeEvent(-600901238036610343L, "跨单位更新人员事件",EventInputParamEnum.srcAccount,EventInputParamEnum.targetAccount),
    ChangePwdEvent(-7909813686028123336L, "更新人员密码事件", EventInputParamEnum.member),

    ////////////////部门/////////////////
    AddDepartmentEvent(-6694162766364129629L, "增加部门事件", EventInputParamEnum.dept),
    UpdateDepartmentEvent(-6868020117136650614L, "更新部门事件", EventInputParamEnum.dept,EventInputParamEnum.oldDepartment),
    DeleteDepartmentEvent(-5891852468932163451L, "删除部门事件", EventInputParamEnum.dept),
    MoveDepartmentEvent(-1917526629546179229L,"移动部门事件", EventInputParamEnum.department,EventInputParamEnum.oldDepartment),

    ////////////////岗位/////////////////
    AddPostEvent(6011455883192323622L, "增加岗位事件", EventInputParamEnum.post),
    UpdatePostEvent(3085637995174184723L, "更新岗位事件", EventInputParamEnum.post,EventInputParamEnum.oldPost),
    DeletePostEvent(-7386151100246112976L, "删除岗位事件", EventInputParamEnum.post),

    ///////////////职务级别////////////////
    AddLevelEvent(775979899309411567L, "增加职务级别事件", EventInputParamEnum.level),
    UpdateLevelEvent(3296410374851872905L, "更新职务级别事件", EventInputParamEnum.level,EventInputParamEnum.oldLevel),
    DeleteLevelEvent(-2006207894623926005L, "删除职务级别事件", EventInputParamEnum.level),

    ///////////////单位//////////////////
    AddAccountEvent(-781372341567601742L, "增加单位事件",EventInputParamEnum.account),
    UpdateAccountEvent(-8372183457904376072L, "更新单位事件",EventInputParamEnum.account,EventInputParamEnum.oldAccount),
    DeleteAccountEvent(8757767103882284448L, "删除单位事件", EventInputParamEnum.account),

    ///////////////////组///////////////
    AddTeamEvent(-6379974696667428399L, "增加组事件", EventInputParamEnum.team),
    UpdateTeamEvent(1144766211629730335L,"更新组事件", EventInputParamEnum.team),
    DeleteTeamEvent(-5454415619980312006L, "删除组事件", EventInputParamEnum.team),

    ///////////////////公告///////////////
    BulletinAddEvent(720350107945814794L,"公告发布事件",EventInputParamEnum.bulDataBO),
    NewsAddEvent(3130903824647865929L,"新闻发布事件",EventInputParamEnum.newsDataBO);

    private Long eventId;
    private String eventName;
    /**
     * Kinds are kept in constructor order. For example, MemberUpdateDeptEvent holds member,
     * oldDepartmentId and newDepartmentId. Most update events pair the new value with its old one,
     * but UpdateTeamEvent carries only team.
     */
    private EventInputParamEnum[] params;

    /**
     * The varargs array is stored as is. A constant listing no kinds would get an empty array, not
     * null.
     */
    private EventPreCategoryEnum(Long eventId, String eventName, EventInputParamEnum... params) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.params = params;
    }

    public Long getEventId() {
        return eventId;
    }

    /**
     * Replaces the id on the shared enum constant. Later getEnumByEventID and
     * getInputParamByEventID calls from every caller then match the new id.
     */
    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public EventInputParamEnum[] getParams() {
        return params;
    }


    /**
     * Both sides are unboxed and compared as long values, so two distinct Long objects holding the
     * same number still match. A null eventId throws NullPointerException at longValue(), and an
     * unknown id returns null.
     */
    public static EventPreCategoryEnum getEnumByEventID(Long eventId){
        EventPreCategoryEnum[] enums = EventPreCategoryEnum.values();
        for(EventPreCategoryEnum e : enums){
            if(e.getEventId() == eventId.longValue()){
                return e;
            }
        }
        return null;
    }

    /**
     * Matches the Java constant name, e.g. "AddMemberEvent", not eventName. The compare is
     * case-sensitive, and null or an unknown name returns null.
     */
    public static EventPreCategoryEnum getEnumByName(String eventName){
        EventPreCategoryEnum[] enums = EventPreCategoryEnum.values();
        for(EventPreCategoryEnum e : enums){
            if(e.name().equals(eventName)){
                return e;
            }
        }
        return null;
    }

    /**
     * Uses the same id match as getEnumByEventID but returns the constant's stored params array
     * itself, not a copy. Returns null when no id matches.
     */
    public static EventInputParamEnum[] getInputParamByEventID(Long eventId){
        EventPreCategoryEnum[] enums = EventPreCategoryEnum.values();
        for(EventPreCategoryEnum e : enums){
            if(e.getEventId() == eventId.longValue()){
                return e.getParams();
            }
        }
        return null;
    }


}
