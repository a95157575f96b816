package com.rentedex.apps.element.enums;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

public class ElementEnums {

	/**
	 * 元素所属应用；不带应用类型的请求取默认类型（信息报送）
	 */
	public static enum ElementAppTypeEnum {
		appType_info(ApplicationCategoryEnum.info.getKey()),
		appType_default(ApplicationCategoryEnum.info.getKey());

		private final int key;

		private ElementAppTypeEnum(int key) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}
	}
}
