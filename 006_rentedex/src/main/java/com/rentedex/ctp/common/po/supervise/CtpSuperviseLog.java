/*
 * Holds a record with a sender id, integer model and type codes, content text, a send time and a
 * superviseId. The class does not define what the codes mean. Every field is boxed, so each value
 * stays null until its setter is called.
 */
package com.rentedex.ctp.common.po.supervise;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

public class CtpSuperviseLog extends BasePO implements Serializable {   
	private Long _sender;
	
	/**
	 * An integer code whose meaning is not defined in this class; it is a boxed Integer, so it can
	 * be null.
	 */
	private Integer _model;
	
	private String _content;
	
	private Date _sendTime;
	
	private Long _superviseId;
	
	private Integer _type;

	/**
	 * Both constructors call the empty initialize method last, after any id has been set, so a
	 * subclass override can rely on that id.
	 */
	public CtpSuperviseLog() {
		super();
		this.initialize();
	}

	public CtpSuperviseLog(Long _id) {
		super();
		this.setId(_id);
		this.initialize();
	}
	
	protected void initialize() {
	}

	public Long getSender() {     
		return this._sender;            
	}

	public void setSender(Long _sender) {
		this._sender = _sender;
	}

	public Integer getModel() {     
		return this._model;            
	}

	public void setModel(Integer _model) {
		this._model = _model;
	}

	public String getContent() {     
		return this._content;            
	}

	public void setContent(String _content) {
		this._content = _content;
	}

	public Date getSendTime() {     
		return this._sendTime;            
	}

	public void setSendTime(Date _sendTime) {
		this._sendTime = _sendTime;
	}

	public Long getSuperviseId() {     
		return this._superviseId;            
	}

	public void setSuperviseId(Long _superviseId) {
		this._superviseId = _superviseId;
	}

	public Integer getType() {     
		return this._type;            
	}

	public void setType(Integer _type) {
		this._type = _type;
	}
	
}
