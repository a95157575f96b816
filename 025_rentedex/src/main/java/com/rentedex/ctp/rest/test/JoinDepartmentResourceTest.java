/*
 * Calls each joinOrgDepartment REST endpoint once: add and update for units and accounts, info
 * lookup, unit and full trees, removal, paged unit and account searches, custom property listing
 * and enum item lookup. Every test gets a client from CTPServiceClientManager for the same local
 * base URL and authenticates it. It then posts a map or a list, or issues a GET with an id in the
 * path, and reads the reply as a String. The tests share no state in this class. The ids they send
 * are fixed literals, so what each call does depends on the records the target server already
 * holds.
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

public class JoinDepartmentResourceTest extends TestCase {

	@Test
	public void testAddUnit() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		// Values are typed Object because memberRole and customerProperties are nested maps, while
		// every other value is a plain string, including numeric ids and the enabled flag "1".
		Map<String, Object> data = new HashMap<String, Object>() {
			{
				this.put("orgAccountId", "8567995547122710006");
				this.put("name", "外部机构02255");
				// superior is sent with the same id as orgAccountId.
				this.put("superior", "8567995547122710006");
				this.put("enabled", "1");
				Map<String, String> roleMembers = new HashMap<String, String>() {
					{
						// The role map is keyed by one id string. Its value is a comma-separated
						// list of Member|id entries, so one key carries two members here.
						this.put("-9140695373345043360", "Member|6386631974479021389,Member|-3776984132027266754");
					}
				};
				this.put("memberRole", roleMembers);
				this.put("code", "022535");
				this.put("description", "02255");
			}
		};
		String s = client.post("joinOrgDepartment/addUnit", data, String.class);
	}
	
	@Test
	public void testAddAccount() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		Map<String, Object> data = new HashMap<String, Object>() {
			{
				this.put("orgAccountId", "8567995547122710006");
				this.put("name", "外部单位-1");
				// This superior id is the unit id that testUpdateUnit updates and that
				// testAccounts uses as parentId.
				this.put("superior", "1312159141909319400");
				this.put("enabled", "1");
				Map<String, String> roleMembers = new HashMap<String, String>() {
					{
						this.put("2487005003761795985", "Member|-3803772231631814205");
					}
				};
				this.put("memberRole", roleMembers);
				// Custom property values are keyed by id strings and are all sent as strings, even
				// where they read as a decimal, a date or another id.
				Map<String, String> customerProperties = new HashMap<String, String>() {
					{
						this.put("8268083925625685201", "我是谁");
						this.put("-111063822810264410", "9999.99");
						this.put("-1335138360894927319", "2000-01-01");
						this.put("-3396214286074232078", "-2548996963758290562");
					}
				};
				this.put("customerProperties", customerProperties);
				this.put("code", "9002");
				this.put("description", "外部单位-1");
			}
		};
		String s = client.post("joinOrgDepartment/addAccount", data, String.class);
		System.out.println(s);
	}
	
	@Test
	public void testUpdateUnit() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		// A plain String map is enough here, because the unit update carries no nested role or
		// property maps.
		Map<String, String> data = new HashMap<String, String>(){
			{
				// The record is addressed by id, and no orgAccountId is sent for this update.
				this.put("id","1312159141909319400");
				this.put("name", "外部机构02255");
				this.put("superior", "8567995547122710006");
				this.put("code", "022535");
				this.put("enabled", "1");
				this.put("description", "02255");
			}
		};
		String s = client.post("joinOrgDepartment/updateUnit", data, String.class);
	}
	
	@Test
	public void testUpdateAccount() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		Map<String, Object> data = new HashMap<String, Object>() {
			{
				// The update identifies the record by id and resends the full field set, including
				// both nested maps.
				this.put("id","2229843548482914922");
				Map<String, String> roleMembers = new HashMap<String, String>() {
					{
						this.put("2487005003761795985", "Member|-3803772231631814205");
					}
				};
				this.put("memberRole", roleMembers);
				Map<String, String> customerProperties = new HashMap<String, String>() {
					{
						// Each value differs from the one testAddAccount sends under the same key.
						// For example, 9999.99 becomes 9999.992 and 2000-01-01 becomes 2000-01-02,
						// so the stored values should show the change.
						this.put("8268083925625685201", "我是谁2");
						this.put("-111063822810264410", "9999.992");
						this.put("-1335138360894927319", "2000-01-02");
						this.put("-3396214286074232078", "2371223756481383231");
					}
				};
				this.put("customerProperties", customerProperties);
				this.put("orgAccountId", "8567995547122710006");
				this.put("name", "外部单位-1!");
				this.put("code", "code2!");
				this.put("description", "外部单位-1!");
				this.put("enabled", "1");
			}
		};
		String s = client.post("joinOrgDepartment/updateAccount", data, String.class);
		
		System.out.println(s);
	}
	
	@Test
	public void testGetDepartmentInfo() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		// The id travels in the path rather than a body. It is the same id that testUpdateAccount
		// updates.
		String s = client.get("joinOrgDepartment/info/2229843548482914922", String.class);
		
		System.out.println(s);
	}
	
	@Test
	public void testUnitTree() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		// unitTree and fullTree are queried with the same id, so their replies can be compared for
		// one root.
		String s = client.get("joinOrgDepartment/unitTree/3659933856448689793", String.class);
	}
	
	@Test
	public void testFullTree() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		String s = client.get("joinOrgDepartment/fullTree/3659933856448689793", String.class);
	}
	
	@Test
	public void testDelete() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		// The removal body is a list of Long ids, not a map. One id is enough here, and more can
		// be added to remove several records in one call.
		List<Long> ids = new ArrayList<Long>();
		// The L suffix is needed because this value lies outside the int range.
		ids.add(-26491213444395606L);
		String s = client.post("joinOrgDepartment/remove", ids, String.class);
	}
	
	@Test
	public void testUnits() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		Map<String, String> data = new HashMap<String, String>(){
			{
				// condition names the field to match, and feildvalue holds the text to match
				// against it.
				this.put("parentId", "8567995547122710006");
				this.put("condition", "name");
				this.put("feildvalue", "外");
			}
		};
		// Paging goes in the query string, not the body: page 1 with a page size of 1.
		String s = client.post("joinOrgDepartment/units?pageNo=1&pageSize=1", data, String.class);
		
	}
	
	@Test
	public void testAccounts() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		Map<String, String> data = new HashMap<String, String>(){
			{
				this.put("parentId", "1312159141909319400");
				this.put("condition", "name");
				this.put("feildvalue", "外");
			}
		};
		// This is the same paged search as testUnits, but it is rooted at the unit id used by
		// testUpdateUnit.
		String s = client.post("joinOrgDepartment/accounts?pageNo=1&pageSize=1", data, String.class);
		
	}
	
	@Test
	public void testCustomerProperties() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		
		// The custom property definitions are fetched by the account id that the add tests use as
		// orgAccountId.
		String s = client.get("joinOrgDepartment/customerProperties/8567995547122710006",String.class);
		
	}
	
	@Test
	public void testGetEnumItem() throws Exception {
		CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance("http://127.0.0.1:8088");
		CTPRestClient client = clientManager.getRestClient();
		client.authenticate("rest", "123456");
		
		// The reply is printed so the returned items can be inspected by hand.
		String s = client.get("joinOrgDepartment/enumItems/5264671735678351728", String.class);
		
		System.out.println(s);
	}

}
