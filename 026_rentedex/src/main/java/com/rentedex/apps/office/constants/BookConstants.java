package com.rentedex.apps.office.constants;

/**
 * 图书资料的常量
 */
public class BookConstants {

	/**
	 * 图书资料库的数据状态
	 */
	public static enum BookHouseState {
		create(0), delete(1);

		public Integer value;

		BookHouseState(Integer value) {
			this.value = value;
		}
	}
}
