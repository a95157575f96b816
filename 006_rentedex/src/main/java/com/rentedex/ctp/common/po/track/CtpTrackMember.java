/*
 * A persistent record joining four nullable Long ids with plain accessors: affair, source object,
 * tracked member and member. The id-taking constructor sets the BasePO id before the empty
 * initialize hook runs.
 */
package com.rentedex.ctp.common.po.track;

import com.rentedex.ctp.common.po.BasePO;

public class CtpTrackMember extends BasePO {

    public CtpTrackMember(){
        initialize();
    }

    public CtpTrackMember(Long id){
        this.setId(id);
        initialize();
    }

    protected void initialize(){
    }

    /**
     * Like every id here it is a Long, so it is null until setAffairId runs and needs a null check
     * before unboxing.
     */
    private Long _affairId;

    /** 来源流程或者表单ID */
    private Long _objectId;

    /** 给定兴趣的跟单人ID */
    private Long _trackMemberId;

    /** 关注人ID,也可能是定义该关注的人 */
    private Long _memberId;

    public Long getAffairId() {
        return this._affairId;
    }

    public void setAffairId(Long value) {
        this._affairId = value;
    }

    public Long getObjectId() {
        return this._objectId;
    }

    public void setObjectId(Long value) {
        this._objectId = value;
    }

    public Long getTrackMemberId() {
        return this._trackMemberId;
    }

    public void setTrackMemberId(Long value) {
        this._trackMemberId = value;
    }

    public Long getMemberId() {
        return this._memberId;
    }

    public void setMemberId(Long value) {
        this._memberId = value;
    }

}
