/*
 * Declares the operations for video conferences: getting an encrypted password for a member,
 * creating, starting, joining, updating and deleting meetings from raw maps, listing meeting
 * servers, and a call that names a method and data as strings.
 */
package com.rentedex.apps.videoconference.manager;

import com.rentedex.ctp.organization.principal.NoSuchPrincipalException;

import java.sql.SQLException;
import java.util.Map;

public interface VideoConferenceManager {
	/**
	 * 获取加密后的密码
	 * @return String 加密后的密码串
	 */
	public String getEncryptedPassWD(Long memberId) throws SQLException, NoSuchPrincipalException;
	/**
	 * 再次接入视频会议
	 */
	public String startVideoConference(Map map);
	
	/**
	 * 更新视频会议（修改会议信息）
	 */
	public String updateVideoConference(Map map);
	
	/**
	 * 加入视频会议
	 */
	public String joinVideoConference(Map map);

	/**
	 * 删除视频会议
	 */
	public String deleteVideoConference(Map map) throws Exception;

	/**
	 * 创建视频会议
	 */
	public String[] createVideoConference(Map map) throws Exception;
	
	/**
	 * 一键召开视频会议
	 */
	public String createInfoWareVideoConference(Map map);
	
	/**
	 * 召开即时会议
	 */
	public String createInfoWareInstantMeeting(Map map);
	
	/**
	 * Takes no input and declares no checked exceptions; the shape of the returned rows is not
	 * fixed here.
	 */
	public String[][] getMeetingServerList();
	
	/**
	 * 异步调用
	 */
	public String asynchronism(String method, String data) throws Exception;
}
