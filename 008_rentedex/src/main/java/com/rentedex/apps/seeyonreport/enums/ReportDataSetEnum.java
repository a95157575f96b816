/*
 * Enums for report data sets: a state and a source type that each pair an int key with a message
 * key, and column types whose display text is looked up through ResourceUtil.
 * DataColumnType.getEnumByValue turns a stored type name back into its constant, ignoring case.
 */
package com.rentedex.apps.seeyonreport.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;

/**
 * 数据源使用的枚举.<br>
 * 
 * 
 */
public class ReportDataSetEnum {

	/**
	 * 数据源状态.
	 * 
	 * 
	 */
	public enum DataSetState {

		/**
		 * 正常.
		 */
		NORMALSTATE(1, "common.toolbar.enable.label"),

		/**
		 * 作废.
		 */
		INVALIDATIONSTATE(0, "common.toolbar.disable.label");

		private int key;
		private String i18n;

		public int getKey() {
			return key;
		}

		public String getI18n() { 
			return i18n;
		}

		private DataSetState(int key, String i18n) {
			this.key = key;
			this.i18n = i18n;
		}

	}

	/**
	 * 数据源类型.
	 * 
	 * 
	 */
	public enum DataSetType {

		/**
		 * 内部数据源.
		 */
		type_inner(0, "seeyonreport.report.dataset.type.innner.label"),

		/**
		 * 表单数据源.
		 */
		type_form(1, "seeyonreport.report.dataset.type.form.label");

		private int key;
		private String i18n;

		public int getKey() {
			return key;
		}

		public String getI18n() {
			return i18n;
		}

		private DataSetType(int key, String i18n) {
			this.key = key;
			this.i18n = i18n;
		}
	}

	/**
	 * 数据源列的类型.
	 * 
	 * 
	 */
	public enum DataColumnType {

		/**
		 * 字符类型.
		 */
		TYPE_STR(0, "TYPE_STR", "seeyonreport.report.type.str"),

		/**
		 * 数值类型.
		 */
		TYPE_NUM(1, "TYPE_NUM", "seeyonreport.report.type.num"),

		/**
		 * 枚举类型.
		 */
		TYPE_KJ(2, "TYPE_KJ", "seeyonreport.report.type.kj"),

		/**
		 * 组织机构类型.
		 */
		TYPE_ORG(3, "TYPE_ORG", "seeyonreport.report.type.org"),

		/**
		 * 日期类型.
		 */
		TYPE_DATE(4, "TYPE_DATE", "seeyonreport.report.type.date");

		private int key;
		private String value;
		private String text;

		private DataColumnType(int key, String value, String text) {
			this.key = key;
			this.value = value;
			this.text = text;
		}

		public int getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Looks the message key up on every call instead of returning it as stored, which is
		 * unlike getValue.
		 */
		public String getText() {
			return ResourceUtil.getString(this.text, "");
		}

		/**
		 * A blank value falls back to TYPE_STR, and matching ignores case, so "type_num" gives
		 * TYPE_NUM. An unknown name such as "TYPE_X" gives null, so callers must check for null.
		 */
		public static DataColumnType getEnumByValue(String value) {
			if (Strings.isBlank(value)) {
				return TYPE_STR;
			}
			DataColumnType[] types = DataColumnType.values();

			for (DataColumnType type : types) {
				if (type.getValue().equalsIgnoreCase(value)) {
					return type;
				}
			}
			return null;
		}
	}

}
