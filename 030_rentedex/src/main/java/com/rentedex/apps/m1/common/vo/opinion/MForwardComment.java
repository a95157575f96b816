/*
 * Carries the data for a forwarded item's comments: how many times it was forwarded, a list of
 * MSupplementInfo entries, a list of MOpinion entries and a praise count for the original. Each
 * setter stores the reference or value it is given, and each getter returns it as stored, with no
 * null checks or copying.
 */
package com.rentedex.apps.m1.common.vo.opinion;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MForwardComment extends MBaseVO
{

    /**
     * Starts at 0, so an instance whose setter is never called reports no praise.
     */
    private int originalColPraiseNumber = 0;
    
    public int getOriginalColPraiseNumber() {
		return originalColPraiseNumber;
	}

	public void setOriginalColPraiseNumber(int originalColPraiseNumber) {
		this.originalColPraiseNumber = originalColPraiseNumber;
	}

	//转发次数
    private int forwardTimes;

    //补充意见列表
    private List<MSupplementInfo> supplementInfoList;

    /**
     * Like supplementInfoList, this stays null until its setter runs, so callers must check for
     * null before iterating.
     */
    private List<MOpinion> opinionList;

    /**
     * @return the forwardTimes
     */
    public int getForwardTimes()
    {
        return forwardTimes;
    }

    /**
     * @param forwardTimes
     *            the forwardTimes to set
     */
    public void setForwardTimes(int forwardTimes)
    {
        this.forwardTimes = forwardTimes;
    }

    /**
     * @return the supplementInfoList
     */
    public List<MSupplementInfo> getSupplementInfoList()
    {
        return supplementInfoList;
    }

    /**
     * @param supplementInfoList
     *            the supplementInfoList to set
     */
    public void setSupplementInfoList(List<MSupplementInfo> supplementInfoList)
    {
        this.supplementInfoList = supplementInfoList;
    }

    /**
     * @return the opinionList
     */
    public List<MOpinion> getOpinionList()
    {
        return opinionList;
    }

    /**
     * @param opinionList
     *            the opinionList to set
     */
    public void setOpinionList(List<MOpinion> opinionList)
    {
        this.opinionList = opinionList;
    }

}
