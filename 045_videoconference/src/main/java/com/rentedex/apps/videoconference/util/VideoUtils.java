/*
 * Shapes organization data and meeting text for a video conference page. Members become id/name
 * maps, while accounts and departments become tree-node maps with pId, isParent and type, skipping
 * any entry whose id equals the parent id. getContent reads a JSON config through QsUtil.jsonSTM
 * and emits HTML paragraphs for the join link and the password. clearContent finds those same
 * opening markers and cuts each paragraph out, using selectEnd to locate its closing tag.
 */
package com.rentedex.apps.videoconference.util;

import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class VideoUtils {

	/**
	 * Null or empty input yields a new empty list, never null.
	 */
	public static List<Map<String,String>> coverMembers(List<V3xOrgMember> members){
		List<Map<String,String>> ls=new ArrayList<Map<String,String>>();
		if(members!=null&&members.size()>0){
			for(V3xOrgMember member:members){
				Map<String,String> m=new HashMap<String,String>();
				m.put("id", member.getId().toString());
				m.put("name",member.getName());
				ls.add(m);
			}
		}
		return ls;
	}
	
	public static Map<String,String> coverOrg(V3xOrgAccount acc,String pid){
		Map<String,String> m=new HashMap<String,String>();
		m.put("id", acc.getId().toString());
		m.put("pId", pid);
		m.put("isParent","true");
		m.put("name", acc.getName());
		m.put("type", "Account");
		return m;
	}
	
	public static Map<String,String> coverDept(V3xOrgDepartment acc,String pid){
		Map<String,String> m=new HashMap<String,String>();
		m.put("id", acc.getId().toString());
		m.put("pId", pid);
		m.put("isParent","true");
		m.put("name", acc.getName());
		m.put("type", "Department");
		return m;
	}
	
	public static List<Map<String,String>> coverOrgs(List<V3xOrgAccount> acc,String pid){
		List<Map<String,String>> ls=new ArrayList<Map<String,String>>();
		if(acc!=null&&acc.size()>0){
			for(V3xOrgAccount ac:acc){
				// Skips the node whose id equals pid so that it does not appear as its own child.
				// A null pid throws NullPointerException here once the list has entries.
				if(pid.equals(ac.getId().toString())){
					continue;
				}
				Map<String,String> m=coverOrg(ac,pid);
				if(m!=null){
					ls.add(m);
				}
			}
		}
		return ls;
	}
	
	public static List<Map<String,String>> coverDepts(List<V3xOrgDepartment> acc,String pid){
		List<Map<String,String>> ls=new ArrayList<Map<String,String>>();
		if(acc!=null&&acc.size()>0){
			for(V3xOrgDepartment ac:acc){
				if(pid.equals(ac.getId().toString())){
					continue;
				}
				Map<String,String> m=coverDept(ac,pid);
				if(m!=null){
					ls.add(m);
				}
			}
		}
		return ls;
	}
	
	public static String decompressionString(String tempString){
		
		
		
		
		return tempString;
	}
	
	
	public static String compactString(String tempString){
		
		
		
		return tempString;
	}
	
	public static String getContent(String conf){
		Map<String, Object> config = QsUtil.jsonSTM(VideoUtils.decompressionString(conf));
		// Missing keys become empty strings, and the isNotBlank checks then drop their paragraphs,
		// so a config with neither key gives an empty string.
		String attendeeJoinUrl = config.get("attendeeJoinUrl") !=null? config.get("attendeeJoinUrl").toString(): "";
		String pcode2= config.get("pcode2")!=null? config.get("pcode2").toString() : "";
		
		StringBuffer buf=new StringBuffer();
		
		if(StringUtils.isNotBlank(attendeeJoinUrl))
		{ buf.append("<p>PC端视频会议参会链接："+attendeeJoinUrl+"</p>"); }
		if(StringUtils.isNotBlank(pcode2))
		{ buf.append("<p id=\"video_pcode2\">视频会议参会密码："+pcode2+"</p>"); }
		
		return buf.toString();
		
	}
	
	
	public static String clearContent(String content){
		int index = -1;
		if((index = content.indexOf("<p>PC端视频会议参会链接")) != -1) {
			int end_index = selectEnd(content, index);
			// selectEnd gives the offset of </p> from index, and adding 4, the length of </p>,
			// keeps the closing tag. With index 10 and the tag 30 characters later, substring(10,
			// 44) is removed, and replace drops every copy of that exact paragraph.
			String url_str = content.substring(index, index +end_index + 4);
			content = content.replace(url_str, "");
		}
		if((index = content.indexOf("<p id=\"video_pcode2\">视频会议参会密码")) != -1) {
			int end_index = selectEnd(content, index);
			String pcode_str = content.substring(index, index +end_index + 4);
			content = content.replace(pcode_str, "");
		}
		return content;
	}
	
	/**
	 * Returns the offset relative to start, not the absolute position, or -1 when no </p> follows.
	 */
	public static int selectEnd(String content,int start){
		String cs = content.substring(start);
		int end_index = cs.indexOf("</p>");
		return end_index;
	}
	
}
