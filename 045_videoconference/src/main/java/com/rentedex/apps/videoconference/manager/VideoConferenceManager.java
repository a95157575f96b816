package com.rentedex.apps.videoconference.manager;

import com.rentedex.apps.videoconference.bean.VideoBean;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.List;
import java.util.Map;

/**
 * The video conference operations, handed on to the driver of the conference system in use
 * (setting driverClassName); a failed call throws with the driver's state as the message.
 */
public interface VideoConferenceManager {
	/**
	 * 初始化具体的驱动及加载配置信息
	 */
	public void init();

	/**
	 * 当前使用的视频驱动
	 */
	public String getVideoConfType();

	/**
	 * 根据操作类型（ADD、EDIT、DELETE）创建、修改或删除视频会议
	 */
	public String[] preVideoConference(VideoBean bean) throws Exception;

	/**
	 * 再次接入视频会议
	 */
	public Map<String, Object> startVideoConference(Map<String, Object> map) throws Exception;
	
	/**
	 * 加入视频会议
	 */
	public Map<String, Object> joinVideoConference(Map<String, Object> map) throws Exception;

	/**
	 * Returns the meeting servers as a two-dimensional String array.
	 */
	public String[][] getMeetingServerList();

	/**
	 * 批量同步人员到视频系统
	 */
	public void synMembers(List<V3xOrgMember> members) throws Exception;

	/**
	 * 添加人员到视频系统，返回其在视频系统的用户id
	 */
	public String addMember(V3xOrgMember member) throws Exception;

	/**
	 * 修改人员到视频系统
	 */
	public void UpdateMember(V3xOrgMember member) throws Exception;

	/**
	 * 从视频系统删除人员
	 */
	public void DeleteMember(V3xOrgMember member) throws Exception;

	/**
	 * 已经同步的人员：视频系统的用户id与人员id
	 */
	public Map<String, Long> getMemberIds();

	/**
	 * 异步调用
	 */
	public String asynchronism(String memberIds) throws Exception;

	/**
	 * 部门或单位（type为Department或Account）下的人员
	 */
	public List<Map<String, Object>> getMembersByDepartmentId(String accountId, String type) throws BusinessException;

	/**
	 * 部门或单位下姓名含name的人员
	 */
	public List<Map<String, Object>> getMembersByName(String name, String accountId, String type) throws NumberFormatException, BusinessException;

	/**
	 * 上级单位或部门下的组织结构树（JSON）
	 */
	public String getUnitByPid(Map param) throws BusinessException;

	/**
	 * 加入视频会议是否需要密码
	 */
	public boolean needJoinPwd();

	/**
	 * 是否需要将会议人员同步到视频系统
	 */
	public boolean needSynUser();

	/**
	 * 驱动是否已初始化
	 */
	public boolean isInit();
}
