/*
 * Describes one entry picked in the organisation chooser. The type code says which kind of entry
 * it is: 1 person, 2 unit, 3 post, 4 level, 5 department, 6 internal unit, 7 group. Four nested
 * holders carry the details: personInfo, orgUnit, post and level. Nothing in this class links the
 * type to which holder is filled, so the producer must set the matching one.
 */
package com.rentedex.apps.m1.common.vo.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MChooseOrg extends MBaseVO {
    
    /**1 人员基本信息	
    2 单位信息	
    3 岗位信息	
    4 职务级别信息	
    5 部门信息	
    6 内部单位信息	
    7 组信息*/
    private int type;
    
    /**
     * Expected with type 1; null otherwise unless set.
     */
    private MChooseMember personInfo;
    
    /**
     * A single unit holder, which the type codes for unit, department, internal unit and group may
     * share; the class itself does not decide this.
     */
    private MChooseUnit orgUnit;
    
    private MChoosePost post;
    
    private MChooseLevel level;
    // 默认组织结构所在单位ID
    private long accountID;
    private String accountShortName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MChooseMember getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(MChooseMember personInfo) {
        this.personInfo = personInfo;
    }

    public MChooseUnit getOrgUnit() {
        return orgUnit;
    }

    public void setOrgUnit(MChooseUnit orgUnit) {
        this.orgUnit = orgUnit;
    }

    public MChoosePost getPost() {
        return post;
    }

    public void setPost(MChoosePost post) {
        this.post = post;
    }

    public MChooseLevel getLevel() {
        return level;
    }

    public void setLevel(MChooseLevel level) {
        this.level = level;
    }

    public long getAccountID() {
        return accountID;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }

    public String getAccountShortName() {
        return accountShortName;
    }

    public void setAccountShortName(String accountShortName) {
        this.accountShortName = accountShortName;
    }

  
    
    
}
