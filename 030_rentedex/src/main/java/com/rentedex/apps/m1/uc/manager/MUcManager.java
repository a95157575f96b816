/*
 * Declares member chat operations: getting a member's chat login details, deciding whether one
 * member may chat with another, resolving an avatar URL and queuing a push-token update.
 */
package com.rentedex.apps.m1.uc.manager;

import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.uc.vo.MUcLoginInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface MUcManager {
	
	public MUcLoginInfo getUCLoginInfo(long memberID) throws BusinessException;
	
	public MBoolean getChatAuthority(long memberID,long toMemberID) throws BusinessException;
	
	public String getMemberImageUrl(Long memberID) throws BusinessException;
	
	/**
	 * The token update carries its options as loose strings plus a nullable message type, and its
	 * result travels back as a message object.
	 */
	public MResultMessage updateUserToken(String userID,String token,String config,Integer messageType,String app) throws BusinessException;
}
