package com.rentedex.apps.category.enums;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

/**
 * 分类模块的枚举
 */
public class CategoryEnums {

	/** 分类所属应用：信息报送 */
	public enum CategoryAppTypeEnum {
		appType_info(ApplicationCategoryEnum.info.key());

		private final int key;

		CategoryAppTypeEnum(int key) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}
	}
}
