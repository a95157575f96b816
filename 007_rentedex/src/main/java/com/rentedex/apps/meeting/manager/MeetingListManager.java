package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.vo.MeetingListVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.List;
import java.util.Map;

/**
 * Meeting list queries. Most take the same condition map, and a FlipInfo variant returns the paged
 * form of a list query.
 */
public interface MeetingListManager{
    /**
     * 根据查询条件返回 结果集记录数
     *
     * @param condition
     * @return
     * @throws BusinessException
     */
    public int findMeetingListCount(Map<String, Object> condition) throws BusinessException;

    /**
     * 根据查询条件返回MeetingListVo结果集
     *
     * @param condition
     * @return
     * @throws BusinessException
     */
    public List<MeetingListVO> findMeetingVoList(Map<String, Object> condition)
            throws BusinessException;

    /**
     * 根据查询条件返回MeetingListVo结果集
     *
     * @param condition
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    public FlipInfo findMeetingVoList(Map<String, Object> condition, FlipInfo flipInfo)
            throws BusinessException;

    /**
     * 单位管理员查询会议摘记
     *
     * @param condition
     * @return
     * @throws BusinessException
     */
    public List<MeetingListVO> findSummaryVoList(Map<String, Object> condition)
            throws BusinessException;

    /**
     * 协同六要素引用 MeetingListVo（会议） quoteMap 协同的传递参数
     *
     * @param fi
     * @param quoteMap
     * @return
     * @throws BusinessException
     */
    FlipInfo getList6Quote(FlipInfo fi, Map<String, String> quoteMap) throws BusinessException;

    /**
     * 根据查询条件分页返回结果集
     *
     * @param condition
     * @param flipInfo
     * @return
     */
    public FlipInfo findMeetingListForRest(Map<String, Object> condition, FlipInfo flipInfo)
            throws BusinessException;

    /**
     * 返回结果集
     *
     * @param condition
     * @return
     * @throws BusinessException
     */
    public List<MeetingBO> findMeetingListForRest(Map<String, Object> condition)
            throws BusinessException;

	/**
	 * 按条件统计会议数量
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException 
	 */
	int countMeetingByState(Map<String, Object> params) throws BusinessException;

	/**
	 * This method returns nothing, so the FlipInfo argument is the only way its results can come
	 * back.
	 */
	void findMeetingsByParam(Map<String, Object> params, FlipInfo fi);

	/**
	 * Returns the matching meetings as a list. fi carries the paging for the query.
	 */
	List<MtMeeting> findCommonMeetingList(Map<String, Object> params, FlipInfo fi);

 
}
