package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A metadata field that documents of a content type may carry: its name, its data type and its category.
 */
public class DocMetadataDefinitionPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private String name;
	private Byte type;
	private Byte category;
	private Boolean isSystem;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Byte getType() {
		return type;
	}

	public void setType(Byte type) {
		this.type = type;
	}

	public Byte getCategory() {
		return category;
	}

	public void setCategory(Byte category) {
		this.category = category;
	}

	public Boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}
}
