package com.rentedex.apps.videoconference.manager;

import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;

import java.util.List;

/**
 * 视频会议组织机构同步
 */
public interface VideoConfSynchronManager {

	/**
	 * 同步单位（null为全部单位）的组织机构，isOverOrgDate为是否覆盖已同步的成员数据
	 */
	public String synchronStart(List<V3xOrgAccount> accountList, boolean isOverOrgDate, GuidMapper guidMapper) throws Exception;
}
