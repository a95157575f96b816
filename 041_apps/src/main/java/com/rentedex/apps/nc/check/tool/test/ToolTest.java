/*
 * Prints each environment variable as name and value, one per line, then prints windir, which
 * shows null when it is not set.
 */
package com.rentedex.apps.nc.check.tool.test;

import java.util.Map;
import java.util.Properties;

public class ToolTest {
	public static void main(String[] args) {
		Properties ps = System.getProperties();
		for(Object key : ps.keySet()) {
		}
		Map<String, String> map =System.getenv();
		for(Map.Entry<String, String> s : map.entrySet()) {
			System.out.println(s.getKey() + " " + s.getValue());
		}
		String wind = System.getenv("windir");
		System.out.println(wind);
	}

}
