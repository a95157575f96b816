/*
 * A simple bean that pairs a user id with a block end time, both held as strings. The no-arg
 * constructor leaves both null, and toString returns the JSON produced through GsonUtil.
 */
package com.rentedex.apps.zx.io.rong.models;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

public class BlockUsers{
	String userId;
	String blockEndTime;

	public BlockUsers() {
	}

	public BlockUsers(String userId, String blockEndTime){
		this.userId = userId;
		this.blockEndTime = blockEndTime;
	}

	public void setUserId(String userId){
		this.userId = userId;
	}

	public String getUserId(){
		return userId;
	}

	public void setBlockEndTime(String blockEndTime){
		this.blockEndTime = blockEndTime;
	}

	public String getBlockEndTime(){
		return blockEndTime;
	}

    @Override
    public String toString() {
        return GsonUtil.toJson(this, BlockUsers.class);
    }
}
