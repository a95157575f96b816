/*
 * A persistent record linking a member to a template id, with a template category, a display order
 * and a delete flag. Both constructors run the initialize hook; the id-taking one sets the BasePO
 * id first.
 */
package com.rentedex.ctp.common.po.template;

import com.rentedex.ctp.common.po.BasePO;

public class CtpTemplateConfig extends BasePO {
    /** memberId */
    private Long _memberId;

    /** 模版类别 */
    private Integer _type;

    /** 模版id */
    private Long _templeteId;

    /**显示顺序*/
    private Integer _sort;

    /**
     * Stays null until setDelete is called, so unboxing isDelete() into a primitive boolean throws
     * NullPointerException.
     */
    private Boolean _delete;

    public Boolean isDelete() {
        return _delete;
    }

    public void setDelete(Boolean _delete) {
        this._delete = _delete;
    }

    public CtpTemplateConfig(){
        initialize();
    }

    public CtpTemplateConfig(Long id){
        this.setId(id);
        initialize();
    }

    /**
     * Empty hook, run from both constructors. An override here runs before any subclass field
     * initializers.
     */
    protected void initialize(){
    }

    public Long getMemberId() {
        return this._memberId;
    }

    public void setMemberId(Long value) {
        this._memberId = value;
    }

    public Integer getType() {
        return this._type;
    }

    public void setType(Integer value) {
        this._type = value;
    }

    public Long getTempleteId() {
        return this._templeteId;
    }

    public void setTempleteId(Long value) {
        this._templeteId = value;
    }

	public Integer getSort() {
		return this._sort;
	}

	public void setSort(Integer sort) {
		this._sort = sort;
	}
}
