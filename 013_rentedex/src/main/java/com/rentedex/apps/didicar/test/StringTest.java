package com.rentedex.apps.didicar.test;

import com.rentedex.apps.didicar.util.DidicarUtil;

public class StringTest {
	 
	/**
	 * Posts a JSON login body to the token URL and prints the reply. Errors are only printed.
	 */
	public static void main(String[] args) {
		 try {

			 String url = "http://203.0.113.10/rentedex/rest/token";
			 String content = "{\"userName\":\"rest\",\"password\":\"<password>\"}";
			 String s = DidicarUtil.sendHttpRequest(content, url);
			 System.out.println(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
}
