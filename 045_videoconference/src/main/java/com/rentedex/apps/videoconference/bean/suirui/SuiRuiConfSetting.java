/*
 * Mutable settings holder for a conference whose fields start with non-default values: type 2,
 * room-picture viewing on, start type "video", both no-video flags true and audio "both". A caller
 * that never calls a setter gets exactly these values. Every field has a getter and a setter.
 */
package com.rentedex.apps.videoconference.bean.suirui;

public class SuiRuiConfSetting {

	/**
	 * type starts at 2 and is stored as given, with no check against allowed values.
	 */
	private int type = 2;
	private boolean option_jbh = true; //看会议室画面
	private String option_start_type = "video"; //参会者加入视频会议的方式。参数值为video,只使用视频 ,audio,只使用音频 ,both,视频和音频。
	private boolean option_no_video_host = true; //参数说明 true:发起人先加入会议，,false:有接收权限的与会者先加入会议   
	private boolean option_no_video_participants = true; //只允许参会人员接收视频音频混合数据或者混音数据,默认值 True，参数说明 true:只接收视频混合流，false:发言人可接收所有与会者视频、音频混合流  
	private String option_audio = "both"; //spk会议启动时参会人可以听到会议中的音频声音   
                                          //both会议启动时参会人可以听到会议中的音频声音和可以讲话(默认值)

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isOption_jbh() {
		return option_jbh;
	}
	public String getOption_start_type() {
		return option_start_type;
	}
	public boolean isOption_no_video_host() {
		return option_no_video_host;
	}
	public boolean isOption_no_video_participants() {
		return option_no_video_participants;
	}
	public String getOption_audio() {
		return option_audio;
	}
	public void setOption_jbh(boolean option_jbh) {
		this.option_jbh = option_jbh;
	}
	/**
	 * Any string is accepted here; nothing limits it to the video, audio or both values listed on
	 * the field.
	 */
	public void setOption_start_type(String option_start_type) {
		this.option_start_type = option_start_type;
	}
	public void setOption_no_video_host(boolean option_no_video_host) {
		this.option_no_video_host = option_no_video_host;
	}
	public void setOption_no_video_participants(boolean option_no_video_participants) {
		this.option_no_video_participants = option_no_video_participants;
	}
	/**
	 * Like the start type, any string is stored as given.
	 */
	public void setOption_audio(String option_audio) {
		this.option_audio = option_audio;
	}

}
