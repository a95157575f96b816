/*
 * Records a praise count and the names of those who praised. It starts at 0 and an empty string,
 * so an unfilled instance reads as no praise and no names.
 */
package com.rentedex.apps.m1.common.vo.opinion;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 点赞的记录
 */
public class MPraiseInfo extends MBaseVO
{
    
    private int praiseNumber = 0;
    
    private String memberNames = "";
    
    public int getPraiseNumber()
    {
        return praiseNumber;
    }

    public void setPraiseNumber(int praiseNumber)
    {
        this.praiseNumber = praiseNumber;
    }

    public String getMemberNames()
    {
        return memberNames;
    }

    public void setMemberNames(String memberNames)
    {
        this.memberNames = memberNames;
    }
    
}
