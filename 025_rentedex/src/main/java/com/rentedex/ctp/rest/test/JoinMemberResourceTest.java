/*
 * Calls each joinOrgMember REST endpoint once: add, update, info lookup, paged search, removal and
 * batch access handling. Each test builds its own authenticated client for the same local base URL
 * and sends string maps or a list of Long ids. The member id that is updated and read back is also
 * the one the department tests place in memberRole as Member|-3803772231631814205.
 */
package com.rentedex.ctp.rest.test;

import com.rentedex.client.CTPRestClient;
import com.rentedex.client.CTPServiceClientManager;
import com.rentedex.ctp.organization.OrgConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.junit.Test;

public class JoinMemberResourceTest extends TestCase{

		@Test
		public void testAddMember() throws Exception {
			CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
			CTPRestClient client = clientManager.getRestClient();
			client.authenticate("rest", "123456");
			// Every field, including ids and the enabled flag, is sent as a string in a
			// String-to-String map.
			Map<String, String> data = new HashMap<String, String>(){
				{
					this.put("orgAccountId", "8567995547122710006");
					this.put("name", "李四4");
					this.put("orgDepartmentId", "-9188390571342544334");
					this.put("loginName", "lisi4");
					this.put("password","123456");
					this.put("enabled", "1");
					this.put("orgPostId", "-5282126344732850074");
					this.put("code", "lisi1004");
					this.put("telNumber", "10000000000");
					this.put("emailAddress", "member@example.com");
					this.put("address", "示例城市-示例区-示例公司");
					this.put("description", "lisi1003");
				}
			};
			String s = client.post("joinOrgMember/add",data, String.class);
		}
		
		@Test
		public void testUpdateMember() throws Exception {
			CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
			CTPRestClient client = clientManager.getRestClient();
			client.authenticate("rest", "123456");
			Map<String, String> data = new HashMap<String, String>(){
				{
					// The update targets an existing member by id and resends the same shape of
					// fields as the add, with a different login name and password.
					this.put("id", "-3803772231631814205");
					this.put("orgAccountId", "8567995547122710006");
					this.put("name", "李四3");
					this.put("orgDepartmentId", "-9188390571342544334");
					this.put("loginName", "lisi3");
					this.put("password","~`@%^*#?");
					this.put("enabled", "1");
					this.put("orgPostId", "-5282126344732850074");
					this.put("code", "lisi1004");
					this.put("telNumber", "10000000000");
					this.put("emailAddress", "member@example.com");
					this.put("address", "示例城市-示例区-示例公司");
					this.put("description", "lisi1004");
				}
			};
			String s = client.post("joinOrgMember/update",data, String.class);
		}
		
		@Test
		public void testGetMemberInfo() throws Exception {
			CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
			CTPRestClient client = clientManager.getRestClient();
			client.authenticate("rest", "123456");
			// The info lookup reads back the member that testUpdateMember changes, passing the id
			// in the path.
			String s = client.get("joinOrgMember/info/-3803772231631814205", String.class);
		}
		
		@Test
		public void testMemberList() throws Exception {
			CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
			CTPRestClient client = clientManager.getRestClient();
			client.authenticate("rest", "123456");
			Map<String, String> data = new HashMap<String, String>(){
				{
					this.put("parentId", "-9188390571342544334");
					this.put("condition", "name");
					this.put("feildvalue", "李四");
				}
			};
			// This is a paged search under a department id, with page 1 and a page size of 1 set
			// in the query string.
			String s = client.post("joinOrgMember/members?pageNo=1&pageSize=1",data, String.class);
		}
		
		@Test
		public void testDelete() throws Exception {
			CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
			CTPRestClient client = clientManager.getRestClient();
			client.authenticate("rest", "123456");
			List<Long> ids = new ArrayList<Long>();
			// The L suffix is needed because this negative literal lies outside the int range.
			ids.add(-4585788741481837656L);
			String s = client.post("joinOrgMember/remove", ids, String.class);
		}
		
		@Test
		public void testBatchDealAccess() throws Exception {
			CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
			CTPRestClient client = clientManager.getRestClient();
			client.authenticate("rest", "123456");

			Map<String, String> accessMap = new HashMap<String, String>() {
				{
					// name() sends the enum constant's own name as the type string, so renaming
					// the constant changes what is posted.
					this.put("type", OrgConstants.ExternalAccessType.Access.name());
					// accessIds entries take the form Type|id, mixing Department, Member and
					// Account, while memberIds is a bare comma-separated id list with no prefix.
					this.put("accessIds","Department|3689682269323872928,Member|3980759775730812950,Account|-599262581980836020");
					this.put("memberIds", "-7439973634224402756,-6239651486522127818,-3776984132027266754,-2825528048260461367,-224939860728986131,4289541390586103169");
				}
			};

			String s = client.post("joinOrgMember/batchDealAccess", accessMap, String.class);
		}
		
	
	
}
