package com.rentedex.apps.elearning.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * Persistent row pairing a Long rentedexId with a String elearningId. Type is stored exactly as the
 * caller sets it.
 */
public class ElearningSyn extends BasePO  implements Serializable{

	private static final long serialVersionUID = 3158319755535100026L;
	
	private Long rentedexId;
	private String elearningId;
	private int type;
	
	public ElearningSyn() {
		super();
	}
	public Long getRentedexId() {
		return rentedexId;
	}
	public void setRentedexId(Long rentedexId) {
		this.rentedexId = rentedexId;
	}
	public String getElearningId() {
		return elearningId;
	}
	public void setElearningId(String elearningId) {
		this.elearningId = elearningId;
	}
	public int getType() {
		return type;
	}
	public void setType(int  type) {
		this.type = type;
	}

}
