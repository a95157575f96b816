/*
 * Defines three period choices, year, month and any, with int keys 0 to 2 and display texts
 * resolved once at class load. getValue() renders the key as a string; for example, month gives
 * "1".
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum AutoStcEnum implements EnumsCode {
	 year(0,ResourceUtil.getString("office.auto.enum.year")), 
     month(1,ResourceUtil.getString("office.auto.enum.month")),
     any(2,ResourceUtil.getString("office.auto.enum.arbitrarily"));

	private  int key;
	private  String text;

	AutoStcEnum(int key, String text) {
			this.key = key;
			this.text = text;
		}

		public int getKey() {
			return key;
		}

		public String getText() {
			return text;
		}

		public String getValue() {
			return String.valueOf(key);
		}
	

}
