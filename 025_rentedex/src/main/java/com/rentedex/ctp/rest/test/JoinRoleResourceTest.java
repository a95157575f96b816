/*
 * Integration tests that exercise a running REST service's joinOrgRole endpoints for creating,
 * updating, reading, listing and removing roles. Each test builds its own client from the shared
 * manager, authenticates, then sends a map or id list and keeps the response as a String. A test
 * passes when the call completes without an exception, because the response is not inspected.
 * testRoleInfo, testupdateAccountRole and testDelete all use the same role id, so running
 * testDelete first leaves the other two pointing at a removed role.
 */
package com.rentedex.ctp.rest.test;

import com.rentedex.client.CTPRestClient;
import com.rentedex.client.CTPServiceClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.junit.Test;

public class JoinRoleResourceTest extends TestCase {

	@Test
	public void testAddUnitRole() throws Exception {
		// Every test repeats this setup, and authenticate must come before the request so that the
		// call carries credentials.
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		// Double-brace initialization creates an anonymous HashMap subclass and fills it in its
		// instance initializer; the raw Map is posted as the request body.
		Map data = new HashMap() {{
								   put("orgAccountId","8567995547122710006");
								   put("name","机构角色2");
								   put("enabled", "1");
		 						   put("description", "我是机构角色2");
							   }};  
		// String.class asks the client to return the raw response body instead of mapping it to a
		// type.
		String s =  client.post("joinOrgRole/addUnitRole", data, String.class);
	}
	
	@Test
	public void testAddAccountRole() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		Map data = new HashMap() {{
			                	    put("orgAccountId","8567995547122710006");
								    put("name","外单位角色1");
									put("enabled", "1");
									put("description", "我是外单位角色1");
							   }};  
		String s =  client.post("joinOrgRole/addAccountRole", data, String.class);
	}

	
	public void testupdateUnitRole() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		// Unlike the add calls, an update also sends the id of an existing role.
		Map data = new HashMap() {{  
												  put("id", "8906415141636162931");
			                 	    put("orgAccountId","8567995547122710006");
								    put("name","机构角色1(update)");
									put("enabled", "1");
									put("description", "我是机构角色1(update)");
							   }};  
		String s =  client.post("joinOrgRole/updateUnitRole", data, String.class);
	}
	
	public void testupdateAccountRole() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		Map data = new HashMap() {{  
																  put("id", "-8188242097309662478");
			                 	    put("orgAccountId","8567995547122710006");
								    put("name","外单位角色1(update)");
									put("enabled", "1");
									put("description", "我是外单位角色1(update)");
							   }};  
		String s =  client.post("joinOrgRole/updateAccountRole", data, String.class);
	}
	@Test
	public void testRoleInfo() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		// The role id goes in the path rather than in a body, so this is a GET with no data map.
		String s =  client.get("joinOrgRole/info/-8188242097309662478", String.class);
	}
	@Test
	public void testUnitRoleList() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		Map data = new HashMap() {{
			                	    put("orgAccountId","8567995547122710006");
								    // condition names the field to filter on and feildvalue holds
								    // the text to match; the key spelling must match what the
								    // server reads.
								    put("condition","name");
									put("feildvalue","角色");
							   }};  
		// pageNo=1 and pageSize=1 ask for the first page with at most one role, so even when
		// several roles match, one comes back.
		String s =  client.post("joinOrgRole/unitRoles?pageNo=1&pageSize=1", data, String.class);
	}
	@Test
	public void testAccountRoleList() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		Map data = new HashMap() {{
								    put("orgAccountId","8567995547122710006");
								    put("condition","name");
								    put("feildvalue","角色");
							   }};  
		String s =  client.post("joinOrgRole/accountRoles?pageNo=1&pageSize=1", data, String.class);
	}
	@Test
	public void testDelete() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		// remove takes a list, so one call can delete several roles; here it holds a single id.
		List<Long> ids = new ArrayList<Long>();
		// The L suffix is required because the value is outside the int range of about plus or
		// minus 2.1 billion.
		ids.add(-8188242097309662478L);
		String s =  client.post("joinOrgRole/remove", ids, String.class);
	}
}
