package com.rentedex.apps.element.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 信息报送元素：一个单位（domainId）下某应用（appType）的一个报送单字段
 */
public class GovElement extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 元素编号，如 2001（见 ElementFieldEnums.ElementFieldColumnEnum） */
	private String elementId;
	/** 系统元素为资源键，自定义元素为显示文字 */
	private String name;
	private String fieldName;
	/** 数据类型：0单行文本 1多行文本 2整数 3小数 4日期 5列表 6意见 7图片 */
	private Integer type;
	private Boolean isSystem = false;
	/** 启用状态：ElementBO.Element_ColumnStatusEnum 的序号 */
	private Integer status;
	private Integer appType;
	private Long domainId;
	/** 列表类型元素所用的枚举 */
	private Long enumitemId;

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public Long getEnumitemId() {
		return enumitemId;
	}

	public void setEnumitemId(Long enumitemId) {
		this.enumitemId = enumitemId;
	}
}
