/*
 * Calls each joinOrgPost REST endpoint once: add, update, info lookup, paged search and removal.
 * Each test authenticates a fresh client against the same local base URL. Update, info and removal
 * all address the post id 1225906983421037392, so running testDelete makes the other two refer to
 * a removed record.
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

public class JoinPostResourceTest extends TestCase{
	
	@Test
	public void testAddPost() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		Map<String, String> data = new HashMap<String, String>(){
			{
				this.put("orgAccountId", "8567995547122710006");
				this.put("name", "join-岗位3");
				this.put("enabled", "1");
				this.put("description", "我是join-岗位3");
			}
		};
		String s = client.post("joinOrgPost/add", data, String.class);
	}
	public void testupdatePost() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		Map<String, String> data = new HashMap<String, String>(){
			{
				this.put("id","1225906983421037392");
				this.put("orgAccountId", "8567995547122710006");
				this.put("name", "join-岗位1(update)");
				this.put("enabled", "1");
				this.put("description", "我是join-岗位1(update)");
			}
		};
		String s = client.post("joinOrgPost/update", data, String.class);
	}
	
	@Test
	public void testPostInfo() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		String s = client.get("joinOrgPost/info/1225906983421037392", String.class);
	}
	
	@Test
	public void testPostList() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		Map<String, String> data = new HashMap<String, String>(){
			{
				// The post search filters on orgAccountId, where the member and unit searches use
				// parentId.
				this.put("orgAccountId", "8567995547122710006");
				this.put("condition", "name");
				this.put("feildvalue", "岗位");
			}
		};
		String s = client.post("joinOrgPost/posts?pageNo=1&pageSize=1", data, String.class);
	}
	
	@Test
	public void testDelete() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		List<Long> ids = new ArrayList<Long>();
		// The L suffix is required because this literal is larger than Integer.MAX_VALUE, which is
		// 2147483647.
		ids.add(1225906983421037392L);
		String s = client.post("joinOrgPost/remove", ids, String.class);
	}
	
}
