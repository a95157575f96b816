package com.rentedex.apps.didicar.test;

import com.rentedex.apps.didicar.util.DidicarUtil;
import com.rentedex.ctp.common.AppContext;

public class StringTest {
	 
	/**
	 * Posts a JSON login body to the token URL (setting didicar.test.tokenUrl) and prints the reply. Errors are only
	 * printed.
	 */
	public static void main(String[] args) {
		 try {

			 String url = AppContext.getSystemProperty("didicar.test.tokenUrl");
			 String content = "{\"userName\":\"rest\",\"password\":\"<password>\"}";
			 String s = DidicarUtil.sendHttpRequest(content, url);
			 System.out.println(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
}
