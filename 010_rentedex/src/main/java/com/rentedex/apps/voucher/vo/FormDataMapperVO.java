package com.rentedex.apps.voucher.vo;

import java.io.Serializable;

public class FormDataMapperVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	private String formName;

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	private String formOwner;

	public String getFormOwner() {
		return formOwner;
	}

	public void setFormOwner(String formOwner) {
		this.formOwner = formOwner;
	}

	private String formUnit;

	public String getFormUnit() {
		return formUnit;
	}

	public void setFormUnit(String formUnit) {
		this.formUnit = formUnit;
	}
}
