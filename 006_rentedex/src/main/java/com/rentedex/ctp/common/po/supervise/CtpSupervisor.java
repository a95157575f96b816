package com.rentedex.ctp.common.po.supervise;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 督办人：督办的一个督办人
 */
public class CtpSupervisor extends BasePO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 督办ID */
	private Long _superviseId;

	/** 督办人ID */
	private Long _supervisorId;

	public CtpSupervisor() {
		super();
	}

	public CtpSupervisor(Long _id) {
		super();
		this.setId(_id);
	}

	public Long getSuperviseId() {
		return this._superviseId;
	}

	public void setSuperviseId(Long _superviseId) {
		this._superviseId = _superviseId;
	}

	public Long getSupervisorId() {
		return this._supervisorId;
	}

	public void setSupervisorId(Long _supervisorId) {
		this._supervisorId = _supervisorId;
	}
}
