/*
 * Calls the joinMetadataDepartment REST endpoints that manage custom columns for external units:
 * add, update, paged listing, removal and info lookup. Each test authenticates its own client
 * against the same local base URL, and every request body is a String-to-String map. The column
 * ids are fixed literals, so the results depend on which columns already exist on the server.
 */
package com.rentedex.ctp.rest.test;

import com.rentedex.client.CTPRestClient;
import com.rentedex.client.CTPServiceClientManager;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.junit.Test;

public class JoinMetadataDepartmentResourceTest extends TestCase{
		
		@Test
		public void testAddColumn() throws Exception {
			CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
			CTPRestClient client = clientManager.getRestClient();
			client.authenticate("rest", "123456");
			Map<String, String> data = new HashMap<String, String>(){
				{
					// This orgAccountId differs from the one the organisation tests use, and it
					// matches the root id of the tree queries.
					this.put("orgAccountId", "3659933856448689793");
					this.put("column_label", "新建外单位属性-枚举类型02");
					this.put("column_type", "3");
					this.put("normal_rd", "1");
					// rule is a JSON object encoded inside a string value, with escaped quotes,
					// carrying codeId and codeLevel.
					this.put("rule", "{\"codeId\":\"-7533048351509885948\",\"codeLevel\":\"first\"}");
					this.put("description", "新建外单位属性-枚举类型1");
				}
			};
			String s = client.post("joinMetadataDepartment/add",data, String.class);
		}
		
		@Test
		public void testUpdateColumn() throws Exception {
			CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
			CTPRestClient client = clientManager.getRestClient();
			client.authenticate("rest", "123456");
			Map<String, String> data = new HashMap<String, String>(){
				{
					this.put("orgAccountId", "3659933856448689793");
					// The update names the column by column_id and sends neither column_type nor
					// rule.
					this.put("column_id", "-5698897111978521094");
					this.put("column_label", "枚举update");
					this.put("normal_rd", "1");
					this.put("description", "枚举update--");
				}
			};
			String s = client.post("joinMetadataDepartment/update",data, String.class);
		}
		
		@Test
		public void testColumnList() throws Exception {
			CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
			CTPRestClient client = clientManager.getRestClient();
			client.authenticate("rest", "123456");
			Map<String, String> data = new HashMap<String, String>(){
				{
					// The listing filters on isEnable and label, with paging given in the query
					// string.
					this.put("isEnable", "1");
					this.put("label", "类型");
				}
			};
			String s = client.post("joinMetadataDepartment/columns?pageNo=1&pageSize=1", data, String.class);
		}
		
		@Test
		public void testDelete() throws Exception {
			CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
			CTPRestClient client = clientManager.getRestClient();
			client.authenticate("rest", "123456");
			Map<String, String> data = new HashMap<String, String>(){
				{
					// Unlike the other remove endpoints, which take a List of Long, this one takes
					// a map with a single comma-separated idStr string.
					this.put("idStr", "8290909564793407950,-5501751173682871262");
				}
			};
			String s = client.post("joinMetadataDepartment/remove",data, String.class);
		}
		
		@Test
		public void testInfo() throws Exception {
			CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
			CTPRestClient client = clientManager.getRestClient();
			client.authenticate("rest", "123456");
			String s = client.get("joinMetadataDepartment/info/5905760288993789267", String.class);
		}
}
