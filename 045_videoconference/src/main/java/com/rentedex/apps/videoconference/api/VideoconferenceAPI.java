package com.rentedex.apps.videoconference.api;

import com.rentedex.apps.videoconference.util.VideoResult;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.Map;

public interface VideoconferenceAPI {

	public VideoResult createVideoConference(Map<String, Object> createParamMap);
    public VideoResult updateVideoConference(Map<String, Object> createParamMap);
    public VideoResult startVideoConference( Map<String, Object> startParamMap);

    public VideoResult JoinVideoConference(Map<String, Object> JoinParamMap);

    public VideoResult deleteVideoConference(Map<String, Object> deleteParamMap);

    public String getVideoConfType();
	/**
	 * 视频会议中添加成员
	 * 
	 * @param member
	 * @param loginName
	 * @param password
	 * @return
	 */
	public VideoResult addMember(V3xOrgMember member, String loginName,
                                 String password);

	/**
	 * 更新视频会议中成员
	 * 
	 * @param member
	 * @param loginName
	 * @return
	 */
	public VideoResult updateMember(V3xOrgMember member, String loginName);

	/**
	 * 从视频会议中删除成员
	 * 
	 * @param member
	 * @param loginName
	 * @return
	 */
	public VideoResult deleteMember(V3xOrgMember member, String loginName);

	/**
	 * 启用视频会议中成员的查阅权限
	 * 
	 * @param member
	 * @param loginName
	 * @return
	 */
	public VideoResult enableMember(V3xOrgMember member, String loginName);

	/**
	 * 禁用视频会议中成员的查阅权限
	 * 
	 * @param member
	 * @param loginName
	 * @return
	 */
	public VideoResult disableMember(V3xOrgMember member, String loginName);

	/**
	 * 初始化
	 * 
	 * @param params
	 * @throws Exception
	 */
	public void init(Map<String, Object> params) throws Exception;

	/**
	 * 是否需要参加会议密码
	 * 
	 * @return
	 */
	public boolean needJoinPwd();

	/**
	 * 是否需要同步远程用户
	 * 
	 * @return
	 */
	public boolean needSynUser();

	/**
	 * 对用户密码加密
	 * 
	 * @param password
	 * @return
	 */
	public String encodePassword(String password);

	/**
	 * 人员删除时是否需要事先手动删除用户
	 * 
	 * @return
	 */
	public boolean userIsDel();

	/**
	 * 中文是否需要覆盖为UTF8格式
	 * 
	 * @return
	 */
	public boolean needi18nCover();
}
