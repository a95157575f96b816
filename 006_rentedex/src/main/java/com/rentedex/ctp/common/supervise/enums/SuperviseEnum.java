package com.rentedex.ctp.common.supervise.enums;

/**
 * 督办的枚举：督办对象的类型和督办状态，按序号保存
 */
public class SuperviseEnum {

	/**
	 * 督办对象的类型：模板督办设置、协同、公文
	 */
	public enum superviseType {
		template(0), summary(1), edoc(2);

		private int key;

		superviseType(int key) {
			this.key = key;
		}

		public int key() {
			return key;
		}

		/**
		 * 没有这个key时返回null
		 */
		public static superviseType valueOf(int key) {
			for (superviseType type : values()) {
				if (type.key == key) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * 督办状态：督办中、已结束
	 */
	public enum superviseState {
		supervising, supervised, waitSupervise
	}
}
