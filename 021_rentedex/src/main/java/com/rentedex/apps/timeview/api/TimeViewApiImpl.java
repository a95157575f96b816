/*
 * Serves time-view queries for a user. It maps integer status codes to TimeViewStatus, reads
 * entries through the DAO, and converts them to business objects. A short overload wraps the paged
 * query with a fixed FlipInfo. find4Xiaoz runs the same query, then fetches every meeting entry in
 * one MeetingApi call and copies each meeting place into that entry's extension data. Both
 * dependencies are injected through setters and must be set before any query.
 */
package com.rentedex.apps.timeview.api;

import com.rentedex.apps.calendar.api.AbstractTimeViewApi;
import com.rentedex.apps.calendar.api.TimeViewApi;
import com.rentedex.apps.calendar.bo.TimeViewInfoBO;
import com.rentedex.apps.meeting.api.MeetingApi;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.timeview.dao.TimeViewDao;
import com.rentedex.apps.timeview.enums.TimeViewStatus;
import com.rentedex.apps.timeview.po.TimeViewInfo;
import com.rentedex.apps.timeview.util.TimeViewConvertBOUtil;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * 时间轴统一的查询接口
 */
public class TimeViewApiImpl extends AbstractTimeViewApi implements TimeViewApi {

    private static final Log LOG = CtpLogFactory.getLog(TimeViewApiImpl.class);

    //local
    private TimeViewDao timeViewDao;
    /**
     * Used only by find4Xiaoz, to look up meeting places.
     */
    private MeetingApi meetingApi;

    public void setMeetingApi(MeetingApi meetingApi) {
        this.meetingApi = meetingApi;
    }
    public void setTimeViewDao(TimeViewDao timeViewDao) {
        this.timeViewDao = timeViewDao;
    }

    /**
     * 查询时间轴条目B
     * @param user 登录人账户
     * @param startDate 起始时间
     * @param endDate 结束时间
     * @param status 查询的条目状态集合 0.未完成事项 1.已完成事项
     * @param apps 查询的应用类型集合
     * @param flipInfo 分页信息
     * @return List<TimeViewInfoBO> 时间轴事项业务对象列表
     */
    public List<TimeViewInfoBO> findTimeViewInfo(User user,
                                                 Date startDate,
                                                 Date endDate,
                                                 List<Integer> status,
                                                 List<ApplicationCategoryEnum> apps,
                                                 FlipInfo flipInfo) throws BusinessException {
        // An empty app list or status list short-circuits to an immutable empty list, so the DAO
        // is never asked for an unfiltered query.
        if (CollectionUtils.isEmpty(apps) ||
                CollectionUtils.isEmpty(status)) {
            LOG.warn(" ~ empty data ~ ");
            return Collections.emptyList();
        }
        // Each integer is used as an ordinal index into TimeViewStatus.values(), so 0 becomes
        // unfinshed and 1 becomes finshed. Any other value throws ArrayIndexOutOfBoundsException
        // before the DAO is reached.
        List<TimeViewStatus> sstatus = new ArrayList<TimeViewStatus>();
        for (Integer timeViewStatus : status) {
            sstatus.add(TimeViewStatus.values()[timeViewStatus]);
        }
        // Only the user's id is passed on; the date range, apps, mapped statuses and paging all
        // filter at the DAO.
        List<TimeViewInfo> viewInfos = timeViewDao.find(user.getId(),
                startDate, endDate, apps, sstatus, flipInfo);
        List<TimeViewInfoBO> bos = TimeViewConvertBOUtil.toTimeViewBOList(viewInfos);
        return bos;
    }

    /**
     * 查询时间轴条目B
     * @param user 登录人账户
     * @param startDate 起始时间
     * @param endDate 结束时间
     * @param status 查询的条目状态集合 0.未完成事项 1.已完成事项
     * @param apps 查询的应用类型集合
     * @return List<TimeViewInfoBO> 时间轴事项业务对象列表
     */
    public List<TimeViewInfoBO> findTimeViewInfo(User user,
                                             Date startDate,
                                             Date endDate,
                                             List<Integer> status,
                                             List<ApplicationCategoryEnum> apps) throws BusinessException {
        // Builds paging from 0 and -1 with total counting switched off and delegates to the paged
        // overload; how those values bound the result is decided by FlipInfo and the DAO.
        FlipInfo flipInfo = new FlipInfo(0, -1);
        flipInfo.setNeedTotal(false);
        return findTimeViewInfo(user, startDate, endDate, status, apps, flipInfo);
    }

    /**
     * Returns the same entries as the paged query, with an extra "meetPlace" extension on entries
     * whose category is meeting.
     */
    public List<TimeViewInfoBO> find4Xiaoz(User user,
                                             Date startDate,
                                             Date endDate,
                                             List<Integer> status,
                                             List<ApplicationCategoryEnum> apps,
                                             FlipInfo flipInfo) throws BusinessException {
        List<TimeViewInfoBO> bos = findTimeViewInfo(user, startDate, endDate, status, apps, flipInfo);
        List<Long> meetingIds = new ArrayList<>();
        // Maps a meeting id to its position in bos. For example, bos [task, meeting 7, meeting 9]
        // gives meetingIds [7, 9] and mtMap {7:1, 9:2}. If one id appears twice, the later index
        // overwrites the earlier, so only the last such entry gets the place.
        Map<Long, Integer> mtMap = new HashMap<>();
        for (int i = 0, len = bos.size(); i < len; i++) {
            TimeViewInfoBO bo = bos.get(i);
            // The category string is matched against the enum name without regard to case.
            if (ApplicationCategoryEnum.meeting.name().equalsIgnoreCase(bo.getAppCategory())) {
                meetingIds.add(bo.getAppId());
                mtMap.put(bo.getAppId(), i);
            }
        }
        if (CollectionUtils.isNotEmpty(meetingIds)) {
            // One batched call covers every collected meeting id instead of one call per entry.
            List<MeetingBO> meetings = meetingApi.getMeetings(meetingIds);
            for (MeetingBO meetingBO : meetings) {
                TimeViewInfoBO bo = bos.get(mtMap.get(meetingBO.getId()));
                bo.addExts("meetPlace", meetingBO.getMeetPlace());
            }
        }
        return bos;
    }

}
