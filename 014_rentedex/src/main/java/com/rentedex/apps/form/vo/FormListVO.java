package com.rentedex.apps.form.vo;

/**
 * 单据列表的一行：单据的显示值及其状态、默认、制作单位和授权单位的显示文字
 */
public class FormListVO extends FormVO {

	private static final long serialVersionUID = 1L;

}
