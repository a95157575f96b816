/*
 * Exposes a JSON REST API under "uc/rong" for chat groups, group files, avatar uploads and
 * broadcast messages. Each endpoint reads the current user from AppContext, pulls its arguments
 * from the JSON body, path or query string, and hands the real work to one of the service or
 * manager beans held in the fields. Results are wrapped into a map and returned through the
 * inherited ok(...), so business failures still reach the client as a normal response carrying a
 * "status" of "failed" and, on most write endpoints, a numeric "code". List endpoints fetch the
 * full list first, record its size as "total", and then cut one page out of it in memory.
 */
package com.rentedex.ctp.rest.resources;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.rentedex.apps.zx.bo.ZxGroupInfoBO;
import com.rentedex.apps.zx.bo.ZxGroupMemberBO;
import com.rentedex.apps.zx.constant.ZxConstants;
import com.rentedex.apps.zx.enums.AvatarType;
import com.rentedex.apps.zx.enums.SpecialGroupEnum;
import com.rentedex.apps.zx.enums.ZxEnums;
import com.rentedex.apps.zx.exception.ZxGroupException;
import com.rentedex.apps.zx.manager.ZxGroupManager;
import com.rentedex.apps.zx.manager.ZxRongManager;
import com.rentedex.apps.zx.manager.file.ZxFileManager;
import com.rentedex.apps.zx.manager.littlebroadcast.ZxLittleBroadcastManager;
import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.apps.zx.service.S2sService;
import com.rentedex.apps.zx.utils.ZxFlipUtils;
import com.rentedex.apps.zx.utils.ZxOrgHelper;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.apps.zx.vo.ZxGroupMemberVO;
import com.rentedex.apps.zx.vo.littlebroadcast.ZxLittleBroadcastReceiverVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

@Path("uc/rong")
@Produces(MediaType.APPLICATION_JSON)
public class UcRongResource extends BaseResource {

	private static Log log = LogFactory.getLog(UcRongResource.class);

	/**
	 * Beans are fetched from AppContext when the resource object is constructed, not injected, so
	 * every later call on this instance reuses these same references.
	 */
	private S2sService s2sService = (S2sService) AppContext.getBean("s2sService");
	private ZxGroupManager zxGroupManager = (ZxGroupManager) AppContext.getBean("zxGroupManager");
	private ZxFileManager zxFileManager = (ZxFileManager) AppContext.getBean("zxFileManager");
	private ZxRongManager zxRongManager = (ZxRongManager) AppContext.getBean("zxRongManager");
	private ZxLittleBroadcastManager zxLittleBroadcastManager = (ZxLittleBroadcastManager) AppContext
			.getBean("zxLittleBroadcastManager");

	/**
	 * Injected per request by JAX-RS; used for plain query parameters in the file and avatar
	 * endpoints and as the raw request that the multipart resolver parses.
	 */
	@Context
	HttpServletRequest req;

	@Context
	HttpServletResponse resp;

	@GET
	@Path("/getToken")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getRongToken() {
		// Reports "code" 200 and the UcToken taken from the Rong token record that zxRongManager
		// returns for the current user's id.
		Map<String, Object> result = new HashMap<String, Object>();
		User user = AppContext.getCurrentUser();
		String token = zxRongManager.getZxToken(user.getId()).getUcToken();
		result.put("code", 200);
		result.put("token", token);
		return ok(result);
	}

	/**
	 * 依據人員ID回傳所屬群組
	 */
	@GET
	@Path("/groups/bymid/{memberId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getGroups(@PathParam("memberId") String memberId) {
		Map<String, Object> result = new HashMap<String, Object>();
		// Only when a member id is present is the "groups" list built; otherwise the response is
		// an empty map.
		if (memberId != null) {
			try {
				List<ZxGroupInfoBO> groups = s2sService.getUcGroupsByMemberId(memberId);
				result.put("total", groups.size());
				// Paging is applied only when the query string carries "pageNo", so a call without
				// it returns every group while "total" still holds the full count taken just
				// before.
				if (uriInfo.getQueryParameters().getFirst("pageNo") != null) {
					groups = DBAgent.memoryPaging(groups, getFlipInfo());
				}
				result.put("code", 200);
				result.put("groups", groups);
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				result.put("status", "failed");
				result.put("message", e.getMessage());
			}
		}
		return ok(result);
	}

	/**
	 * 個人群組列表 for uc
	 */
	@GET
	@Path("/groups/mygroups")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getMyGroups() {
		User user = AppContext.getCurrentUser();
		Map<String, Object> result = new HashMap<String, Object>();
		if (user != null) {
			try {
				// Lists the groups of the logged-in user through the same service call that
				// getGroups uses, so the two endpoints differ only in where the member id comes
				// from and in the status fields they report.
				List<ZxGroupInfoBO> groups = s2sService.getUcGroupsByMemberId(Long.toString(user.getId()));
				result.put("total", groups.size());
				if (uriInfo.getQueryParameters().getFirst("pageNo") != null) {
					groups = DBAgent.memoryPaging(groups, getFlipInfo());
				}
				result.put("groups", groups);
				result.put("status", "ok");
				result.put("message", "");
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				result.put("status", "failed");
				result.put("message", e.getMessage());
			}
		}
		return ok(result);
	}

	@POST
	@Path("/groups/searchgroup")
	@Produces(MediaType.APPLICATION_JSON)
	public Response searchGroups(Map<String, String> condition) {
		User user = AppContext.getCurrentUser();
		Map<String, Object> result = new HashMap<String, Object>();

		if (user != null) {
			try {
				List<ZxGroupInfoBO> searchgroups = new ArrayList<ZxGroupInfoBO>();
				// A body without "key" leaves searchgroups empty, giving a "total" of "0" and an
				// empty page.
				if (condition.containsKey("key")) {
					String keyword = condition.get("key");
					List<ZxGroupInfoBO> groups = s2sService.getUcGroupsByMemberId(Long.toString(user.getId()));
					for (ZxGroupInfoBO ugi : groups) {
						// Matching is a case-insensitive substring test on the group name; for
						// example key "dev" matches a group named "R&D Devs" because "r&d devs"
						// contains "dev". Groups with a null name are skipped.
						if (ugi.getN() != null && (ugi.getN().toLowerCase()
								.indexOf(keyword.toLowerCase()) != -1)) {
							searchgroups.add(ugi);
						}
					}
				}

				// Here "total" is stored as a string, unlike the integer that getGroups reports,
				// and it counts the matches before paging.
				result.put("total", Integer.toString(searchgroups.size()));

				// Unlike getGroups, the page is always cut here, whether or not "pageNo" was sent.
				searchgroups = DBAgent.memoryPaging(searchgroups, getFlipInfo());

				result.put("groups", searchgroups);

				result.put("status", "ok");
				result.put("message", "");
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				result.put("status", "failed");
				result.put("message", e.getMessage());
			}
		}
		return ok(result);
	}

	@POST
	@Path("/groups/searchGroupMember")
	@Produces(MediaType.APPLICATION_JSON)
	public Response searchGroupMember(Map<String, String> condition) {
		User user = AppContext.getCurrentUser();
		Map<String, Object> result = new HashMap<String, Object>();

		if (user != null) {
			try {
				List<ZxGroupMemberBO> searchgroupMembers = new ArrayList<ZxGroupMemberBO>();
				// Both "groupId" and "key" must be present; if either is missing the result is an
				// empty list with "total" "0".
				if (condition.containsKey("groupId")) {
					if (condition.containsKey("key")) {

						String groupId = condition.get("groupId");
						String keyword = condition.get("key");
						List<V3xOrgMember> groupMembers = s2sService.getUcMemberByGroupId(groupId);
						for (V3xOrgMember vom : groupMembers) {
							// This name test is case-sensitive, unlike the group search above;
							// each match is converted to a ZxGroupMemberBO holding only the id as
							// a string and the name.
							if (vom.getName() != null && (vom.getName().indexOf(keyword) != -1)) {
								searchgroupMembers.add(new ZxGroupMemberBO(Long.toString(vom.getId()), vom.getName()));
							}
						}
					}
				}

				// The count is taken before sorting and paging, so it reflects all matches rather
				// than the size of the returned page.
				result.put("total", Integer.toString(searchgroupMembers.size()));

				// Sorting must happen before memoryPaging so that each page is a slice of the
				// name-ordered list rather than of the service's order.
				sortMemberListResult(searchgroupMembers); // 討論組成員列表根據名字進行排序

				searchgroupMembers = DBAgent.memoryPaging(searchgroupMembers, getFlipInfo());

				result.put("groups", searchgroupMembers);

				result.put("status", "ok");
				result.put("message", "");
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				result.put("status", "failed");
				result.put("message", e.getMessage());
			}
		}
		return ok(result);
	}

	// 按名字拼音排序成员列表
	private void sortMemberListResult(List<ZxGroupMemberBO> mList) throws BusinessException {
		// Sorts in place; Collections.sort is stable, so members whose comparison yields 0 keep
		// the order the service returned.
		Collections.sort(mList, new Comparator<ZxGroupMemberBO>() {
			@Override
            public int compare(ZxGroupMemberBO o1, ZxGroupMemberBO o2) {
				// A null element is treated as equal to anything, which keeps the comparator from
				// dereferencing it.
				if (null != o1 && null != o2) {
					String name1 = o1.getName();
					String name2 = o2.getName();
					// 如果其中有一个为空，则不排序
					if (Strings.isBlank(name1) || Strings.isBlank(name2)) {
						return 0;
					} else {
						return StringUtil.getPingYin(name1).compareToIgnoreCase(StringUtil.getPingYin(name2));
					}
				}
				return 0;
			}
		});
	}

	@GET
	@Path("/groups/bygid/{groupId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getGroup(@PathParam("groupId") String groupId) {
		User user = AppContext.getCurrentUser();
		// The optional "pageSize" query value is passed straight through as a string, and may be
		// null when absent, to the service that builds the group details.
		String pageSize = (String) uriInfo.getQueryParameters().getFirst("pageSize");
		Map<String, Object> result = new HashMap<String, Object>();
		if (user != null) {
			try {
				ZxGroupInfoBO group = s2sService.getUcGroup(groupId, true, pageSize);
				result.put("group", group);
				result.put("status", "ok");
				result.put("message", "");
			} catch (BusinessException e) {
				result.put("status", "failed");
				result.put("message", e.getMessage());
				log.error(e.getMessage(), e);
			}
		}
		return ok(result);
	}

	@GET
	@Path("/groups/memberbygid/{groupId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getGroupMember(@PathParam("groupId") String groupId) {
		User user = AppContext.getCurrentUser();
		Map<String, Object> result = new HashMap<String, Object>();
		if (user != null) {
			try {
				// The group header is loaded with the flag false here, while getGroup passes true;
				// the member list is fetched separately below.
				ZxGroupInfoBO group = s2sService.getUcGroup(groupId, false);
				result.put("groupInfo", group);
				try {
					// 傳入登陸人員id
					List<ZxGroupMemberVO> groupMembers = s2sService.getUcMemberByGroupId2(groupId, true, user.getId());
					result.put("total", groupMembers.size());
					// 內存分頁
					groupMembers = DBAgent.memoryPaging(groupMembers, getFlipInfo());
					result.put("groupMembers", groupMembers);
					result.put("status", "ok");
					result.put("message", "");
				} catch (CloneNotSupportedException e) {
					log.error(e.getMessage(), e);
				}
			} catch (BusinessException e) {
				result.put("status", "failed");
				result.put("message", e.getMessage());
				log.error(e.getMessage(), e);
			}
		}
		return ok(result);
	}

	/**
	 * 新建討論組
	 */
	@POST
	@Path("/groups/create")
	@Produces(MediaType.APPLICATION_JSON)
	public Response createGroup(Map<String, String> condition) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			// Guava's Optional.of throws NullPointerException on a null argument, so a missing
			// user, "groupName" or "groupMembers" lands in the NullPointerException handler below
			// and yields code "6111".
			User user = Optional.of(AppContext.getCurrentUser()).get();
			Long createId = user.getId();
			String groupName = Optional.of(condition.get("groupName")).get();
			String groupMembers = Optional.of(condition.get("groupMembers")).get();
			// An empty member string makes the creator the only initial member.
			if (Strings.isBlank(groupMembers)) {
				groupMembers = createId.toString();
			}
			// When department ids are supplied, ZxOrgHelper merges their members into the
			// comma-separated member string before the group is created.
			if (condition.containsKey("departmentId")) {
				String departmentIds = condition.get("departmentId");
				if (Strings.isNotBlank(departmentIds)) {
					groupMembers = ZxOrgHelper.transMemberIdByDepId(groupMembers, departmentIds); //根据部门ID组合群成员
				}
			}
			String description = condition.get("description");
			// Blank name or member string throws from the precondition check before anything is
			// written; the catches below map that to a failure code.
			ZxPreconditions.checkNotBlank(groupName, groupMembers);
			Long groupId = zxGroupManager.createGroup(createId, groupName, description, groupMembers);
			result.put("status", "ok");
			// On success the response carries code "6110" and the new id as a string, built by
			// concatenation with "".
			result.put("code", "6110");
			result.put("groupId", groupId + "");
			result.put("message", "");
		} catch (ZxGroupException e) {
			log.error(e.getMessage());
			result.put("status", "failed");
			result.put("code", e.getCode());
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			result.put("status", "failed");
			result.put("code", "6111");
		} catch (IllegalArgumentException e) {
			log.error(e.getMessage());
			result.put("status", "failed");
			result.put("code", "6111");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
			result.put("code", "6112");
		}
		return ok(result);
	}

	/**
	 * 更新指定的討論組
	 */
	@POST
	@Path("/groups/update")
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateGroup(Map<String, Object> param) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			// The group id must arrive as a JSON string; any other type fails the cast and is
			// reported as "failed" with the exception message.
			String groupId = (String) param.get("groupId");
			ZxPreconditions.checkNotNull(groupId);
			// The whole request map is forwarded as the update data, together with the caller's id
			// as operator and the ORDINARY group kind.
			zxGroupManager.transUpdateGroup(Long.valueOf(groupId), param, user.getId(), SpecialGroupEnum.ORDINARY, true);
			result.put("status", "ok");
			result.put("message", "");
		} catch (Exception e) {
			result.put("status", "failed");
			result.put("message", e.getMessage());
			log.error(e.getMessage(), e);
		}
		return ok(result);
	}

	/**
	 * 退出指定的討論組
	 */
	@POST
	@Path("/groups/quit")
	@Produces(MediaType.APPLICATION_JSON)
	public Response quitGroup(Map<String, String> condition) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			String groupId = condition.get("groupId");
			String memberId = condition.get("memberId");
			// Leaving and removing share transQuitGroup; this endpoint passes operation QUIT,
			// while removeGroup passes KICK with otherwise identical arguments.
			ZxPreconditions.checkNotBlank(groupId, memberId);
			zxGroupManager.transQuitGroup(Long.valueOf(groupId), memberId, user.getId(),
					SpecialGroupEnum.ORDINARY, ZxEnums.groupOperation.QUIT, true);
			result.put("status", "ok");
			result.put("code", "6110");
		} catch (ZxGroupException e) {
			log.error(e.getMessage());
			result.put("status", "failed");
			result.put("code", e.getCode());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
			result.put("code", "6122");
		}
		return ok(result);
	}

	/**
	 * 加入指定的讨论组
	 */
	@POST
	@Path("/groups/join")
	@Produces(MediaType.APPLICATION_JSON)
	public Response joinGroup(Map<String, Object> condition) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			// Both values must be JSON strings; "memberId" may hold several ids separated by
			// commas, for example "11,12" becomes the array ["11", "12"].
			String groupId = Optional.of(((String) condition.get("groupId"))).get();
			String memberIds = Optional.of((String)condition.get("memberId")).get();
			// On failure this endpoint sets only "status" to "failed", with no message or code.
			zxGroupManager.transJoinGroup(Long.valueOf(groupId), memberIds.split(","),
					user.getId(), SpecialGroupEnum.ORDINARY, true);
			result.put("status", "ok");
			result.put("message", "");
		} catch (Exception e) {
			result.put("status", "failed");
			log.error(e.getMessage(), e);
		}
		return ok(result);
	}

	/**
	 * 通过二维码加入指定的讨论组
	 */
	@POST
	@Path("/groups/joinforqr")
	@Produces(MediaType.APPLICATION_JSON)
	public Response joinGroupForQR(Map<String, Object> condition) {
		Map<String, Object> result = new HashMap<String, Object>(); // 返回给前台的json
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			// String.valueOf accepts a numeric or string "groupId", so both 123 and "123" become
			// "123" before parsing.
			String groupId = String.valueOf(Optional.of(condition.get("groupId")).get());
			ZxGroupInfo zxGroupInfo;
			// A user who is not yet a member is added with ZxConstants.M3_GROUP_QR_ADMIN passed as
			// the acting user instead of the scanner's own id, and code "200" is returned.
			if (!zxGroupManager.containsMember(Long.valueOf(groupId), user.getId())) {
				zxGroupInfo = zxGroupManager.transJoinGroup(Long.parseLong(groupId),
						new String[] {user.getId().toString() }, ZxConstants.M3_GROUP_QR_ADMIN,
						SpecialGroupEnum.ORDINARY, true);
				result.put("code", "200");
			} else {
				// An existing member is not added again; the group is only loaded so its name can
				// be returned, with code "6031".
				zxGroupInfo = zxGroupManager.getGroupInfo(Long.valueOf(groupId));
				result.put("code", "6031");
			}
			result.put("status", "ok");
			result.put("groupName", zxGroupInfo.getName());
		} catch (Exception e) {
			result.put("status", "failed");
			result.put("code", "400");
			log.error(e.getMessage(), e);
		}
		return ok(result);
	}

	/**
	 * 从指定的討論組移除成员
	 */
	@POST
	@Path("/groups/remove")
	@Produces(MediaType.APPLICATION_JSON)
	public Response removeGroup(Map<String, String> condition) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			String groupId = condition.get("groupId");
			String memberId = condition.get("memberId");
			ZxPreconditions.checkNotBlank(groupId, memberId);
			// Same path as quitGroup but with KICK, so here memberId names the member being
			// removed while the logged-in user is passed as the operator.
			zxGroupManager.transQuitGroup(Long.valueOf(groupId), memberId, user.getId(),
					SpecialGroupEnum.ORDINARY, ZxEnums.groupOperation.KICK, true);
			result.put("status", "ok");
			result.put("code", "6110");
		} catch (ZxGroupException e) {
			log.error(e.getMessage());
			result.put("status", "failed");
			result.put("code", e.getCode());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
			result.put("code", "6122");
		}
		return ok(result);
	}

	/**
	 * 解散指定的討論組
	 */
	@POST
	@Path("/groups/dismiss")
	@Produces(MediaType.APPLICATION_JSON)
	public Response dismissGroup(Map<String, String> condition) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			String groupId = condition.get("groupId");
			ZxPreconditions.checkNotBlank(groupId);
			// Dismissal takes the operator id first and the group id second, the reverse of the
			// order used by the quit and join calls.
			zxGroupManager.transDismissGroup(user.getId(), Long.valueOf(groupId),
					SpecialGroupEnum.ORDINARY, true);
			result.put("status", "ok");
			result.put("code", "6110");
		} catch (ZxGroupException e) {
			log.error(e.getMessage());
			result.put("status", "failed");
			result.put("code", e.getCode());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
			result.put("code", "6122");
		}
		return ok(result);
	}

	/**
	 * 校验文件能否删除
	 */
	@GET
	@Path("/groups/checkFile/{fileIds}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response checkFile(@PathParam("fileIds") String fileIds) {
		User user = AppContext.getCurrentUser();
		String groupId = req.getParameter("groupId");
		Map<String, Object> result = new HashMap<String, Object>();

		try {
			// fileIds comes from the path and groupId from the query string; both must be
			// non-blank before the service is asked whether the files may be deleted.
			if (StringUtils.isNotBlank(fileIds) && StringUtils.isNotBlank(groupId)) {
				if (s2sService.checkGroupFile(user.getId(), fileIds, groupId)) {
					result.put("status", "ok");
					result.put("message", "");
				} else {
					result.put("status", "failed");
					result.put("message", "s2sService.checkGroupFile is false!");
					log.error("s2sService.checkGroupFile is false!");
				}
			} else {
				result.put("status", "failed");
				result.put("message", "required parameter error,groupId and delete is null!");
				log.error("required parameter error,groupId and delete is null!");
			}
		} catch (Exception e) {
			result.put("status", "failed");
			log.error(e.getMessage(), e);
		}
		return ok(result);
	}

	/**
	 * 批量刪除文件
	 */
	@GET
	@Path("/groups/removeFile/{fileIds}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response removeFile(@PathParam("fileIds") String fileIds) {
		User user = AppContext.getCurrentUser();
		String groupId = req.getParameter("groupId");
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			// Uses the same parameter rules as checkFile, but this call performs the deletion and
			// its boolean result decides the status.
			if (StringUtils.isNotBlank(fileIds) && StringUtils.isNotBlank(groupId)) {
				if (s2sService.deleteGroupFile(user.getId(), fileIds, groupId)) {
					result.put("status", "ok");
					result.put("message", "");
				} else {
					result.put("status", "failed");
					result.put("message", "s2sService.transDismissGroup is false!");
					log.error("s2sService.removeGroup is false!");
				}
			} else {
				result.put("status", "failed");
				result.put("message", "required parameter error,groupId and delete is null!");
				log.error("required parameter error,groupId and delete is null!");
			}
		} catch (Exception e) {
			result.put("status", "failed");
			log.error(e.getMessage(), e);
		}
		return ok(result);
	}

	/**
	 * 上傳頭像
	 */
	@POST
	@Produces({MediaType.TEXT_HTML, MediaType.APPLICATION_JSON})
	@Consumes({MediaType.MULTIPART_FORM_DATA })
	@Path("/upload/avatar")
	public Response uploadAvatar() {
		Map<String, Object> result = Maps.newHashMap();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			// The avatar type name is upper-cased before AvatarType.valueOf, so "group" and
			// "GROUP" both select the same constant; an unknown name throws and the upload reports
			// "failed".
			String avatarType = Optional.of(req.getParameter("avatarType")).get();
			AvatarType avatarTypeEnum = AvatarType.valueOf(avatarType.toUpperCase());
			String groupId = req.getParameter("groupId");
			// The multipart resolver is fetched from the application context on every call, and
			// the raw request is parsed by it into a multipart request before the file is stored.
			CommonsMultipartResolver resolver = (CommonsMultipartResolver) Optional
					.of(AppContext.getBean("multipartResolver")).get();
			MultipartHttpServletRequest multipartRequest = resolver.resolveMultipart(req);
			try {
				V3XFile v3xFile = Optional
						.of(zxFileManager.uploadAvatar(multipartRequest, avatarTypeEnum, groupId, user.getId())).get();
				result.put("file", v3xFile);
			} finally {
				resolver.cleanupMultipart(multipartRequest);
			}
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
		}
		return ok(result);
	}

	/**
	 * 处理新建群发
	 */
	@POST
	@Path("/littlebroadcast/create")
	@Produces(MediaType.APPLICATION_JSON)
	public Response createLittleBroadcast(Map<String, String> condition) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			Long currentMemberId = user.getId();
			String content = Optional.of(condition.get("content")).get();
			String files = condition.get("files");
			// The receiver string is resolved by OrgHelper into organisation members, so it can
			// name more than bare member ids.
			String membersMsg = Optional.of(condition.get("receiverMemberIds")).get();
			List<V3xOrgMember> members = OrgHelper.getMembersByElements(membersMsg);
			StringBuilder receiverMemberIds = new StringBuilder();
			for (V3xOrgMember member : members) {
				// The sender is removed from the receivers, and each remaining id is followed by a
				// comma.
				if (!user.getId().equals(member.getId())) {
					receiverMemberIds.append(member.getId()).append(",");
				}
			}
			// The trailing comma is cut off by substring; if the sender was the only resolved
			// member the builder is empty, substring(0, -1) throws, and the catch reports "failed"
			// with the exception message.
			zxLittleBroadcastManager.createLittleBroadcast(currentMemberId, content, files,
					receiverMemberIds.substring(0, receiverMemberIds.length() - 1));
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("error_message", e.getMessage());
			result.put("status", "failed");
		}
		return ok(result);
	}

	/**
	 * 按类型分页获取群发列表
	 */
	@GET
	@Path("/littlebroadcast/show")
	@Produces(MediaType.APPLICATION_JSON)
	public Response showLittleBroadcasts() {
		Map<String, Object> result = Maps.newHashMap();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			Long currentMemberId = user.getId();
			// A missing or non-numeric "type" query value throws NumberFormatException here and
			// produces a "failed" response.
			int dangMessageType = Integer.parseInt((String) uriInfo.getQueryParameters().getFirst("type"));
			FlipInfo flipInfo = ZxFlipUtils.parse(req);
			// The manager's return value is not used; the page data reaches the client only
			// through the same flipInfo object, which is put into the response after this call.
			zxLittleBroadcastManager.listLittleBroadcastsVo(currentMemberId, dangMessageType, flipInfo);
			result.put("data", flipInfo);
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("error_message", e.getMessage());
			result.put("status", "failed");
		}
		return ok(result);
	}

	/**
	 * 获取群发接收消息成员及其状态
	 */
	@GET
	@Path("/littlebroadcast/receiver/show/{broadcastId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response showLittleBroadcastReceiver(@PathParam("broadcastId") Long broadcastId) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			Long currentMemberId = user.getId();
			// The receivers come back grouped under string keys, and that map is returned
			// unchanged as "data".
			Map<String, List<ZxLittleBroadcastReceiverVo>> data = zxLittleBroadcastManager
					.listLittleBroadcastReceiversVo(currentMemberId, broadcastId);
			result.put("data", data);
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("error_message", e.getMessage());
			result.put("status", "failed");
		}
		return ok(result);
	}

	/**
	 * 删除发出的群发消息
	 */
	@POST
	@Path("/littlebroadcast/delete/{broadcastId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response deleteLittleBroadcast(@PathParam("broadcastId") Long broadcastId) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			Long currentMemberId = user.getId();
			// Both the current user id and the broadcast id are passed, so the manager can tie the
			// deletion to its sender.
			zxLittleBroadcastManager.deleteLittleBroadcast(currentMemberId, broadcastId);
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("error_message", e.getMessage());
			result.put("status", "failed");
		}
		return ok(result);
	}

	/**
	 * 确认当前人员的群发消息状态
	 */
	@POST
	@Path("/littlebroadcast/confirm")
	@Produces(MediaType.APPLICATION_JSON)
	public Response confirmLittleBroadcast() {
		Map<String, Object> result = Maps.newHashMap();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			Long currentMemberId = user.getId();
			// No broadcast id is taken; the manager updates broadcast state for the current user
			// as a whole.
			zxLittleBroadcastManager.confirmLittleBroadcastStatus(currentMemberId);
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("error_message", e.getMessage());
			result.put("status", "failed");
		}
		return ok(result);
	}

	/**
	 * 群聊追加人员
	 */
	@POST
	@Path("/littlebroadcast/join/{broadcastId}/{memberId}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response joinLittleBroadcastMember(@PathParam("broadcastId") Long broadcastId,
											  @PathParam("memberId") Long memberId) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			Long currentMemberId = user.getId();
			// The current user, the member to add and the broadcast are passed in that order,
			// which differs from the order of the path parameters.
			zxLittleBroadcastManager.joinMember(currentMemberId, memberId, broadcastId);
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("error_message", e.getMessage());
			result.put("status", "failed");
		}
		return ok(result);
	}

	/**
	 * 群发消息查询
	 */
	@GET
	@Path("/littlebroadcast/search")
	@Produces(MediaType.APPLICATION_JSON)
	public Response searchLittleBroadcast() {
		Map<String, Object> result = Maps.newHashMap();
		try {
			User user = Optional.of(AppContext.getCurrentUser()).get();
			Long currentMemberId = user.getId();
			FlipInfo flipInfo = ZxFlipUtils.parse(req);
			// A missing "keyword" makes Optional.of throw, so the search reports "failed";
			// otherwise, as in showLittleBroadcasts, the results come back inside the flipInfo
			// that was passed to the manager.
			String keyword = Optional.of(uriInfo.getQueryParameters().getFirst("keyword")).get();
			zxLittleBroadcastManager.searchLittleBroadcast(currentMemberId, keyword, flipInfo);
			result.put("data", flipInfo);
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("error_message", e.getMessage());
			result.put("status", "failed");
		}
		return ok(result);

	}

}
