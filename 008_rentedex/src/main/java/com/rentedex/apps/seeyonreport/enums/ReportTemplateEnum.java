/*
 * Enums for report templates: the template state, the module types used for permission checks, and
 * the device type of a report, which TypeEnum fits to the EnumsCode contract.
 */
package com.rentedex.apps.seeyonreport.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 报表模板使用的枚举.<br>
 * 
 * 
 */
public class ReportTemplateEnum {

	/**
	 * 模板状态.
	 * 
	 * 
	 */
	public enum State {
		/**
		 * 正常.
		 */
		normal, /**
		 * 作废.
		 */
		invalidation;
	}

	/**
	 * 权限模块类型.
	 * 
	 * 
	 */
	public enum AuthModuleType {
		/**
		 * 模块权限 类别.
		 */
		category,
		/**
		 * 模块权限 报表.
		 */
		template,

		/**
		 * 模块权限 管理模块.
		 */
		reportAdmin;
	}

	/**
	 * 报表类别.
	 * 
	 * 
	 */
	public enum TypeEnum implements EnumsCode {

		PC(0, "seeyonreport.type.pc"), M(1, "seeyonreport.type.mobile"), MPC(2, "seeyonreport.type.all");

		int key;
		String value;

		private TypeEnum(int key, String value) {
			this.key = key;
			this.value = value;
		}

		// 枚举定义的顺序
		public int getKey() {
			return key;
		}

		/**
		 * Returns the numeric key as a string, so M gives "1". It is getText, not this method,
		 * that looks up the message key.
		 */
		@Override
		public String getValue() {
			return String.valueOf(key);
		}

		@Override
		public String getText() {
			return ResourceUtil.getString(this.value);
		}

		/**
		 * Searches all three constants in order. A key outside 0 to 2 returns null.
		 */
		public static TypeEnum getEnumByKey(int key) {
			for (TypeEnum e : TypeEnum.values()) {
				if (e.key == key) {
					return e;
				}
			}

			return null;
		}

	}

}
