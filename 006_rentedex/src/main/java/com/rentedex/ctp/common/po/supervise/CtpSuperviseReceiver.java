/*
 * Holds a record made of three Long values, logId, parallelismId and receiver, on top of the id
 * supplied by BasePO. All three stay null until they are set.
 */
package com.rentedex.ctp.common.po.supervise;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

public class CtpSuperviseReceiver extends BasePO implements Serializable {   
	private Long _logId;
	
	private Long _parallelismId;
	
	private Long _receiver;

	public CtpSuperviseReceiver() {
		super();
		this.initialize();
	}

	/**
	 * Sets the id first and then calls initialize, which is empty here.
	 */
	public CtpSuperviseReceiver(Long _id) {
		super();
		this.setId(_id);
		this.initialize();
	}
	
	protected void initialize() {
	}

	public Long getLogId() {     
		return this._logId;            
	}

	public void setLogId(Long _logId) {
		this._logId = _logId;
	}

	public Long getParallelismId() {     
		return this._parallelismId;            
	}

	public void setParallelismId(Long _parallelismId) {
		this._parallelismId = _parallelismId;
	}

	public Long getReceiver() {     
		return this._receiver;            
	}

	public void setReceiver(Long _receiver) {
		this._receiver = _receiver;
	}
	
}
