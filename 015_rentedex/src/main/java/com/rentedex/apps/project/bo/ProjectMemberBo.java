/*
 * Carries one project member's id, role type, project id, full name and shortened display name.
 * setShortCutName builds the short name through cutString with a budget of 8. In that budget a CJK
 * ideograph costs two units and any other character costs one. When ConvertUtil reports the name
 * as longer than the budget, ConvertUtil.cutMemberName with 6 replaces that result.
 */
package com.rentedex.apps.project.bo;

import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.ctp.util.StringUtil;

/**
 * 项目参与人员Bo对象
 * 属性：项目Id，人员ID，人员姓名，人员类型
 *
 */
public class ProjectMemberBo {
	
	private long memberId;//成员ID
	private int memberType;//成员角色类型：项经理 ､项目助理、项目成员、项目参与人
	private long projectId;//projectId
	private String memberName;//成员名称
	/**
	 * Set as given by setShortName, or derived by setShortCutName.
	 */
	private String shortName;//成员短名称

	public ProjectMemberBo() {
		super();
	}

	public ProjectMemberBo(long memberId, String memberName) {
		super();
		this.memberId = memberId;
		this.memberName = memberName;
	}
	
	public ProjectMemberBo(long memberId, int memberType, long projectId,
			String memberName) {
		super();
		this.memberId = memberId;
		this.memberType = memberType;
		this.projectId = projectId;
		this.memberName = memberName;
	}

	public long getMemberId() {
		return memberId;
	}
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	public int getMemberType() {
		return memberType;
	}
	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}
	public long getProjectId() {
		return projectId;
	}
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
    /**
     * 短名称
     * @param shortName
     */
    public void setShortCutName(String shortName){
    	// A budget of 8 units is passed, so names that fit are kept whole.
    	this.shortName=cutString(shortName,8);
    }
    
    /**
     * 截取字符串长度
     * 
     * @param splitStr
     * @param num
     * @return
     */
    private String cutString(String splitStr, int num) {
        String resultStr = null;
        int extract = num;
        // A null or empty input, or a zero budget, returns an empty string before any measuring.
        if (StringUtil.checkNull(splitStr) || extract == 0) {
            return "";
        }

        // getBytes uses the platform default charset; when the byte count equals the character
        // count, the text is treated as single-byte and cut by characters.
        int length = splitStr.getBytes().length;

        if (splitStr.length() == length) {
            if (extract < splitStr.length()) {
                // For example, "Alexander" with budget 8 gives "Alexande" here, before the check
                // at the end.
                resultStr = splitStr.substring(0, extract);
            } else {
                resultStr = splitStr;
            }
        } else {
            StringBuffer tempSubStr = new StringBuffer();
            for (int i = 0; i < splitStr.length(); i++) {
                if (extract <= 0)
                    break;
                // A character in 0x4E00–0x9FA5 costs 2 units; when only 1 unit remains it is
                // dropped and the budget reaches 0, which ends the loop. For example, a name of
                // five such characters with budget 8 keeps four (8→6→4→2→0).
                if (splitStr.charAt(i) >= 0x4E00 && splitStr.charAt(i) <= 0x9FA5) {
                    if (extract == 1) {
                        --extract;
                    }
                    if (extract > 1) {
                        tempSubStr.append(splitStr.charAt(i));
                        extract -= 2;
                    }
                } else {
                    tempSubStr.append(splitStr.charAt(i));
                    --extract;
                }
            }
            resultStr = tempSubStr.toString();
        }
        // This check runs after either branch, so its result overrides the loop's result whenever
        // ConvertUtil.stringLength of the input exceeds num.
        if (num < ConvertUtil.stringLength(splitStr))
    		resultStr = ConvertUtil.cutMemberName(splitStr, 6);
        return resultStr;
    }
}
