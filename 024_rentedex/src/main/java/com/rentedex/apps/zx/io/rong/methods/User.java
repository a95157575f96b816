package com.rentedex.apps.zx.io.rong.methods;

import com.rentedex.apps.zx.io.rong.models.CheckOnlineResult;
import com.rentedex.apps.zx.io.rong.models.CodeSuccessResult;
import com.rentedex.apps.zx.io.rong.models.QueryBlockUserResult;
import com.rentedex.apps.zx.io.rong.models.TokenResult;
import com.rentedex.apps.zx.io.rong.util.HostType;

/**
 * 用户服务: tokens, online state and blocking of the members at the message service.
 */
public class User extends RongApi {

	public User(String appKey, String appSecret, HostType host) {
		super(appKey, appSecret, host);
	}

	public TokenResult getToken(String userId, String name, String portraitUri) throws Exception {
		required("userId", userId);
		required("name", name);
		return post("/user/getToken.json", form("userId", userId, "name", name, "portraitUri", portraitUri),
				TokenResult.class);
	}

	public CodeSuccessResult refresh(String userId, String name, String portraitUri) throws Exception {
		required("userId", userId);
		return post("/user/refresh.json", form("userId", userId, "name", name, "portraitUri", portraitUri),
				CodeSuccessResult.class);
	}

	public CheckOnlineResult checkOnline(String userId) throws Exception {
		required("userId", userId);
		return post("/user/checkOnline.json", form("userId", userId), CheckOnlineResult.class);
	}

	public CodeSuccessResult block(String userId, Integer minute) throws Exception {
		required("userId", userId);
		required("minute", minute);
		return post("/user/block.json", form("userId", userId, "minute", minute), CodeSuccessResult.class);
	}

	public CodeSuccessResult unBlock(String userId) throws Exception {
		required("userId", userId);
		return post("/user/unblock.json", form("userId", userId), CodeSuccessResult.class);
	}

	public QueryBlockUserResult queryBlock() throws Exception {
		return post("/user/block/query.json", "", QueryBlockUserResult.class);
	}

	public CodeSuccessResult permanentblock(String userId, Integer permanentBlock) throws Exception {
		required("userId", userId);
		return post("/user/permanentblock.json", form("userId", userId, "permanentBlock", permanentBlock),
				CodeSuccessResult.class);
	}

	public CodeSuccessResult unpermanentblock(String userId) throws Exception {
		required("userId", userId);
		return post("/user/unpermanentblock.json", form("userId", userId), CodeSuccessResult.class);
	}

	/** The number of members that may still use the service (count). */
	public CodeSuccessResult availablecount() throws Exception {
		return post("/user/availablecount.json", "", CodeSuccessResult.class);
	}
}
