package com.rentedex.apps.zx.io.rong.methods;

import com.rentedex.apps.zx.io.rong.models.CodeSuccessResult;
import com.rentedex.apps.zx.io.rong.models.GroupInfo;
import com.rentedex.apps.zx.io.rong.models.GroupUserQueryResult;
import com.rentedex.apps.zx.io.rong.util.HostType;

/**
 * 群组服务: groups at the message service, their members.
 */
public class Group extends RongApi {

	public Group(String appKey, String appSecret, HostType host) {
		super(appKey, appSecret, host);
	}

	public CodeSuccessResult create(String[] userId, String groupId, String groupName) throws Exception {
		required("userId", userId);
		required("groupId", groupId);
		return post("/group/create.json", form("userId", userId, "groupId", groupId, "groupName", groupName),
				CodeSuccessResult.class);
	}

	/** create, the members given by their numeric ids. */
	public CodeSuccessResult create_(Long[] userId, String groupId, String groupName) throws Exception {
		required("userId", userId);
		return create(ids(userId), groupId, groupName);
	}

	/** The groups the member is in, as the caller knows them. */
	public CodeSuccessResult sync(String userId, GroupInfo[] groupInfo) throws Exception {
		required("userId", userId);
		required("groupInfo", groupInfo);
		StringBuilder sb = new StringBuilder(form("userId", userId));
		for (GroupInfo g : groupInfo) {
			sb.append('&').append(form("group[" + g.getId() + "]", g.getName()));
		}
		return post("/group/sync.json", sb.toString(), CodeSuccessResult.class);
	}

	public CodeSuccessResult refresh(String groupId, String groupName) throws Exception {
		required("groupId", groupId);
		return post("/group/refresh.json", form("groupId", groupId, "groupName", groupName), CodeSuccessResult.class);
	}

	public CodeSuccessResult join(String[] userId, String groupId, String groupName) throws Exception {
		required("userId", userId);
		required("groupId", groupId);
		return post("/group/join.json", form("userId", userId, "groupId", groupId, "groupName", groupName),
				CodeSuccessResult.class);
	}

	public GroupUserQueryResult queryUser(String groupId) throws Exception {
		required("groupId", groupId);
		return post("/group/user/query.json", form("groupId", groupId), GroupUserQueryResult.class);
	}

	public CodeSuccessResult quit(String[] userId, String groupId) throws Exception {
		required("userId", userId);
		required("groupId", groupId);
		return post("/group/quit.json", form("userId", userId, "groupId", groupId), CodeSuccessResult.class);
	}

	public CodeSuccessResult dismiss(String userId, String groupId) throws Exception {
		required("userId", userId);
		required("groupId", groupId);
		return post("/group/dismiss.json", form("userId", userId, "groupId", groupId), CodeSuccessResult.class);
	}

	private static String[] ids(Long[] ids) {
		String[] result = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			result[i] = String.valueOf(ids[i]);
		}
		return result;
	}
}
