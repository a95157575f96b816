package com.rentedex.ctp.common.template.enums;

/**
 * 模板的枚举
 */
public class TemplateEnum {

	/**
	 * 模板状态：启用、停用，按序号保存
	 */
	public enum State {
		normal, invalidation
	}

	/**
	 * 模板标志位（identifier）中各标志的位置
	 */
	public enum INENTIFIER_INDEX {
		HAS_ATTACHMENTS
	}

	/**
	 * 模板类型：格式模板（只有正文）、流程模板、完整模板
	 */
	public enum Type {
		text, workflow, template
	}
}
