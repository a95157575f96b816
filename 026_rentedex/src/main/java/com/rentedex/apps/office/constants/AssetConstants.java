package com.rentedex.apps.office.constants;

/**
 * 办公设备的常量
 */
public class AssetConstants {

	/**
	 * 办公设备库的数据状态
	 */
	public static enum AssetHouseState {
		create(0), delete(1);

		public Integer value;

		AssetHouseState(Integer value) {
			this.value = value;
		}
	}
}
