/*
 * Holds the meeting module's feature switches as public static booleans and lets init overwrite
 * them from system properties. Each switch starts with its compiled default and keeps it when its
 * property is missing or blank. Otherwise the trimmed text is parsed with Boolean.valueOf, which
 * yields true only for "true" in any letter case. Code that reads a switch before init runs sees
 * the defaults, and because the fields are not final, any code can still change them afterwards.
 */
package com.rentedex.v3x.meeting.contants;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.util.Strings;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 获取会议的自定义信息
 */
public class MeetingConfig {
    private static Log            log                       = LogFactory.getLog(MeetingConfig.class);
    /**
     * Fetched once when the class loads, so every init call reads from that single instance.
     */
    private static SystemProperties sys = SystemProperties.getInstance();
    
    //  是否含有会议室管理员菜单，默认有
    public static boolean HAS_MEETING_ROOM_ADMIN = true;

	 // 判断是否有会议申请审核
	 public static boolean HAS_MEETING_APP = true;

	// 判断是否有会议室申请审核
	 public static boolean HAS_MEETINGROOM_APP = true;

	 // 判断是否有会议通知新建
	 public static boolean HAS_MEETING_TYPE = true;

	// 判断是否开启代他人创建会议，默认关闭
	 public static boolean HAS_MEETING_CREATE_OTHER = false;

	// 判断是否有会议领导功能
	 public static boolean HAS_MEETING_LEADER = true;

	// 判断是否有会议管理左导航
	 public static boolean HAS_MEETING_LEFT = true;

	// 是否有会议管理会议纪要查看权限
	 public static boolean HAS_MEETING_SUMMARY_PERM = true;
    
    /**
     * Each block reads its property twice, once to test for blank and once to parse, and logs the
     * resulting value. Example: " TRUE " trims to "TRUE" and parses to true, while "yes" or "1"
     * parses to false and turns that switch off rather than leaving the default.
     */
    public static void init(){
    	
    	if(Strings.isNotBlank(sys.getProperty("meeting.room.admin"))){
    		HAS_MEETING_ROOM_ADMIN = Boolean.valueOf(sys.getProperty("meeting.room.admin").trim());
    		log.info("加载会议管理员版本配置成功...   " + HAS_MEETING_ROOM_ADMIN);
    	}
        if(Strings.isNotBlank(sys.getProperty("meeting.type"))){
            HAS_MEETING_TYPE = Boolean.valueOf(sys.getProperty("meeting.type").trim());
            log.info("加载会议通知新建配置成功...   " + HAS_MEETING_TYPE);
        }
        if(Strings.isNotBlank(sys.getProperty("meeting.leader"))){
            HAS_MEETING_LEADER= Boolean.valueOf(sys.getProperty("meeting.leader").trim());
            log.info("加载会议通知新建配置成功...   " + HAS_MEETING_LEADER);
        }
        if(Strings.isNotBlank(sys.getProperty("meeting.left"))){
            HAS_MEETING_LEFT= Boolean.valueOf(sys.getProperty("meeting.left").trim());
            log.info("加载会议管理左导航配置成功...   " + HAS_MEETING_LEFT);
        }
        if(Strings.isNotBlank(sys.getProperty("meeting.app"))){
            HAS_MEETING_APP= Boolean.valueOf(sys.getProperty("meeting.app").trim());
            log.info("加载会议申请审核配置成功...   " + HAS_MEETING_APP);
        }
        if(Strings.isNotBlank(sys.getProperty("meeting.room.app"))){
            HAS_MEETINGROOM_APP= Boolean.valueOf(sys.getProperty("meeting.room.app").trim());
            log.info("加载会议申请审核配置成功...   " + HAS_MEETINGROOM_APP);
        }
        if(Strings.isNotBlank(sys.getProperty("meeting.create.other"))){
            HAS_MEETING_CREATE_OTHER= Boolean.valueOf(sys.getProperty("meeting.create.other").trim());
            log.info("加载会议申请审核配置成功...   " + HAS_MEETING_CREATE_OTHER);
        }
        if(Strings.isNotBlank(sys.getProperty("meeting.summary.perm"))){
            HAS_MEETING_SUMMARY_PERM = Boolean.valueOf(sys.getProperty("meeting.summary.perm").trim());
            log.info("加载会议纪要配置成功...   " + HAS_MEETING_SUMMARY_PERM);
        }
    }
}
