/*
 * Creates one joined organisation account through the joinOrgAccount/add REST endpoint on a local
 * server and prints the server's reply. It first gets a client for a fixed base URL and
 * authenticates it, then posts the account's id, name, login name and password.
 */
package com.rentedex.ctp.rest.test;

import com.rentedex.client.CTPRestClient;
import com.rentedex.client.CTPServiceClientManager;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.junit.Test;

public class JoinAccountResourceTest extends TestCase{
	
	@Test
	public void testAdd() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		// Double-brace initialisation builds an anonymous HashMap subclass whose initializer block
		// fills in the request fields.
		Map<String, String> data = new HashMap<String, String>(){
			{
				this.put("id", "8567995547122710006");
				this.put("name", "新建的v-join单位");
				this.put("loginName", "join-admin");
				this.put("password", "123456");
			}
		};
		String s = client.post("joinOrgAccount/add", data, String.class);
		
		System.out.println(s);
	}	
	
	
}
