package com.rentedex.apps.form.enums;

/**
 * 意见显示设置 optionFormatSet（逗号分隔）的各项
 */
public class FormOpinionDisplayEnum {

	/** 各项在设置中的位置（序号） */
	public enum OpinionSetIndexEnum {
		/** 0、1：只显示最后一次意见；2：显示全部意见 */
		opinion_set_index_display_type,
		/** 含 0：显示部门；含 1：显示单位和部门；含 3：不显示签名 */
		opinion_set_index_display_deal_name,
		/** FormOpinionDisplayDateFormatEnum 的序号 */
		opinion_set_index_display_date_format,
		/** 意见类型 */
		opinion_set_index_display_option_type
	}

	/** 意见的处理时间显示格式 */
	public enum FormOpinionDisplayDateFormatEnum {
		dateTime,
		date,
		nothing
	}

}
