package com.rentedex.ctp.common.po.supervise;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 模板督办设置的督办角色（所属模板）
 */
public class CtpSuperviseTemplateRole extends BasePO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 模板ID */
	private Long _superviseTemplateId;

	public CtpSuperviseTemplateRole() {
		super();
	}

	public CtpSuperviseTemplateRole(Long _id) {
		super();
		this.setId(_id);
	}

	public Long getSuperviseTemplateId() {
		return this._superviseTemplateId;
	}

	public void setSuperviseTemplateId(Long _superviseTemplateId) {
		this._superviseTemplateId = _superviseTemplateId;
	}

}
