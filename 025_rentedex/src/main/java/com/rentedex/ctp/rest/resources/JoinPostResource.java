/*
 * Exposes JSON endpoints under joinOrgPost that let an external party add, update, remove, read
 * and list posts in the organization model. Add and update first turn the request map into a
 * V3xOrgPost and record any validation error in an OrganizationMessage. When that conversion
 * returns null, the message is returned and the manager is never called. Otherwise the post is
 * tagged with the Interconnect1 external type and handed to JoinOrgManagerDirect. Manager beans
 * come from AppContext through lazy getters.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.JoinOrgManagerDirect;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 接口封装: 第三方单位对OA系统岗位操作
 */
@Path("joinOrgPost")
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces(MediaType.APPLICATION_JSON)
public class JoinPostResource extends BaseResource {
	/** The logger. */
    private final static Log log = LogFactory.getLog(JoinPostResource.class);
	
	// These fields are null until the matching getter first runs; use the getter to reach them.
	private OrgManager orgManager;
	
	private JoinOrgManagerDirect joinOrgManagerDirect;
	
	public OrgManager getOrgManager() {
		if(orgManager == null){
			orgManager = (OrgManager)AppContext.getBean("orgManager");
		}
		
		return orgManager;
	}

	public JoinOrgManagerDirect getJoinOrgManagerDirect() {
		if(joinOrgManagerDirect==null){
			joinOrgManagerDirect = (JoinOrgManagerDirect)AppContext.getBean("joinOrgManagerDirect");
		}
		
		return joinOrgManagerDirect;
	}
	
	
	@POST
	@Path("add")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public javax.ws.rs.core.Response addPost(Map data) throws Exception {
		OrganizationMessage result = new OrganizationMessage();
		//将数据转成岗位对象
		V3xOrgPost post = getAddPost(data, result);
		if(post == null) {
			return ok(result);
		}
		// The external type is stored as the enum's ordinal, so reordering the ExternalType
		// constants would change the stored value.
		post.setExternalType(OrgConstants.ExternalType.Interconnect1.ordinal());
		result = getJoinOrgManagerDirect().addPost(post);
		
		return ok(result);
	}
	
	/**
	 * 根据传入的岗位数据，转成岗位对象
	 * @param data 岗位数据
	 * @param message 参数校验消息
	 * @return
	 * @throws Exception
	 */
	private V3xOrgPost getAddPost(Map data, OrganizationMessage message) throws Exception {
		// The new post gets its id up front, before the sort order and the request values are
		// applied.
		V3xOrgPost post = new V3xOrgPost();
		post.setIdIfNew();
		// 排序号检验，如果传入信息不存在拍序号，则计算最大排序号加一
		judgeSortId(data, post);
		
		// enabled defaults to true when absent, and only the string 1 enables, so 0, true or any
		// other value disables. The key is then removed from the caller's map, so the raw string
		// is not passed to copyProperties.
		String enabled = data.get("enabled") == null ? "1" : data.get("enabled").toString();
		post.setEnabled("1".equals(enabled) ? true : false);
		data.remove("enabled");
		copyProperties(data, post);
		// 校验
		if(Strings.isBlank(post.getName())){
			message.addErrorMsg(post, "岗位名称不能为空!");
			return null;
		}
		
		return post;
	}
	
	@POST
	@Path("update")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public javax.ws.rs.core.Response updatePost(Map data) throws Exception {
		OrganizationMessage result = new OrganizationMessage();
		//将数据转成岗位对象
		V3xOrgPost post = getUpdatePost(data, result);
		if(post == null) {
			return ok(result);
		}
		post.setExternalType(OrgConstants.ExternalType.Interconnect1.ordinal());
		OrganizationMessage message = getJoinOrgManagerDirect().updatePost(post);
		
		return ok(message);
	}
	
	/**
	 * 根据传入的岗位数据，转成岗位对象
	 * @param data 岗位数据
	 * @param message 参数校验消息
	 * @return
	 * @throws Exception
	 */
	private V3xOrgPost getUpdatePost(Map data, OrganizationMessage message) throws Exception {
		// 必须要传入岗位id
		String id = data.get("id") == null ? "" : data.get("id").toString();
		// A missing or blank id is reported with no entity attached. A non-numeric id makes
		// Long.valueOf throw out of the endpoint.
		if(Strings.isBlank(id)){
			message.addErrorMsg(null, "岗位id不能为空！");
			return null;
		}		
		// The stored post is loaded and then overwritten with the request values, so keys not sent
		// keep their stored values. The exception is enabled, which resets to true when omitted.
		V3xOrgPost post = getOrgManager().getPostById(Long.valueOf(id));
		if(post == null){
			message.addErrorMsg(post, "岗位信息不存在！");
			return null;
		}else{
			String enabled = data.get("enabled") == null ? "1" : data.get("enabled").toString();
			post.setEnabled("1".equals(enabled) ? true : false);
			data.remove("enabled");
			copyProperties(data, post);
			
			return post;
		}
	}
	
	@POST
	@Path("remove")
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public javax.ws.rs.core.Response deletePost(List<Long> ids) throws Exception {
		// Ids are resolved to posts one at a time, and the whole list is removed in a single
		// manager call whose message is returned.
		List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>();
			
		for(Long id : ids){
			posts.add(getOrgManager().getPostById(id));
		}
		
		OrganizationMessage message = getJoinOrgManagerDirect().deletePosts(posts);
		
		return ok(message);
	}
	
	/**
	 * 根据岗位Id获取岗位信息
	 * @param postId 岗位Id
	 * @return
	 */
	@GET
	@Path("info/{postid}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public javax.ws.rs.core.Response getPostInfo(@PathParam("postid") String postId) {
		// An unknown id returns an empty map, and a BusinessException returns a bare server error.
		// A non-numeric postid throws NumberFormatException, which this catch does not handle.
		Map<String, String> result = new HashMap<String, String>();
		try {
			V3xOrgPost post = getOrgManager().getPostById(Long.valueOf(postId));
			if(post == null){
				return ok(result);
			}
			result.put("id", post.getId().toString());
			result.put("name", post.getName());
			result.put("enabled", post.getEnabled().toString());
			result.put("description", post.getDescription());
		}
		catch (BusinessException e) {
			log.error(e.getMessage());
			return javax.ws.rs.core.Response.serverError().build();
		}

		return ok(result);
	}
	
	/**
	 * 获取岗位列表
	 * 
	 * @return
	 */
	@POST
	@Path("posts")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public javax.ws.rs.core.Response getAccountList(Map params) {
		// Without orgAccountId the response body is null. The filter value is read from the key
		// feildvalue exactly as spelled there.
		Long orgAccountId = ParamUtil.getLong(params, "orgAccountId");
		if(orgAccountId == null){
			return ok(null);
		}
		String condition = ParamUtil.getString(params, "condition");
		Object fieldvalue = params.get("feildvalue");
		List<java.util.Map> result = getlist(orgAccountId, condition, fieldvalue);
				
		// Every matching post is loaded and mapped first; the list is then paged in memory
		// according to the FlipInfo from getFlipInfo.
		FlipInfo fi = getFlipInfo();
       fi.setTotal(result.size());
       DBAgent.memoryPaging(result, fi);
       return ok(fi);        
	}
	
	private List<java.util.Map> getlist(Long accountId, String condition, Object fieldvalue) {
		List<java.util.Map> result = new ArrayList<java.util.Map>();
		try {
			// The second filter argument is passed as null. Each post becomes a map of string
			// values. A BusinessException is logged and rethrown unchecked, so the endpoint fails
			// rather than returning a partial list.
			List<V3xOrgPost> list = getJoinOrgManagerDirect().getAllPosts(accountId, null, condition, fieldvalue);
			java.util.Map<String, String> map = null;
			for(V3xOrgPost post : list)
			{
				map = new HashMap<String, String>();
				map.put("id", post.getId().toString());
				map.put("name", post.getName());
				map.put("enabled", post.getEnabled().toString());
				map.put("description", post.getDescription());
				result.add(map);
			}
		}
		catch (BusinessException e) {
			log.error(e.getMessage());
			throw new RuntimeException(e);
		}

		return result;
	}
}
