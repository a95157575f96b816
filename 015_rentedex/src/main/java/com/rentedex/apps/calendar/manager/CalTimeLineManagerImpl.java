/*
 * Stores and reads each user's timeline settings through CalTimeLineDao, which must be injected
 * via the setter before any method runs. Both read methods look up the records for the current
 * user and use only the first one returned.
 */
package com.rentedex.apps.calendar.manager;

import com.rentedex.apps.calendar.dao.CalTimeLineDao;
import com.rentedex.apps.calendar.po.CalTimeLine;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.timeline.CalTimeLineManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class CalTimeLineManagerImpl implements CalTimeLineManager {
    private CalTimeLineDao calTimeLineDao;
    /**
     * 设置calTimeLineDao
     *
     * @param calTimeLineDao the calTimeLineDao
     */
 
    public void setCalTimeLineDao(CalTimeLineDao calTimeLineDao) {
        this.calTimeLineDao = calTimeLineDao;
    }

    @Override
    public void saveTimeLine(CalTimeLine timeLine) throws BusinessException {
        calTimeLineDao.save(timeLine);
    }

    @Override
    public void deleteByUserID(Long createUserID) throws BusinessException{
        calTimeLineDao.deleteByUserID(createUserID);
    }

    @Override
    public CalTimeLine getTimeLine() throws BusinessException {
        Long createUserID = AppContext.getCurrentUser().getId();
        List<CalTimeLine> calTimeLines = calTimeLineDao.getTimeLineType(createUserID);
        // No record for the user yields null rather than a default setting.
        if (CollectionUtils.isEmpty(calTimeLines)) {
            return null;
        }
        return calTimeLines.get(0);
    }

    @Override
    public List<Integer> getTimeLineType() throws BusinessException {
        Long createUserID = AppContext.getCurrentUser().getId();
        List<CalTimeLine> calTimeLines = calTimeLineDao.getTimeLineType(createUserID);
        List<Integer> eventType = new ArrayList<>();
        // The loop bound 7 is exclusive, giving [1,2,3,4,5,6].
        if (CollectionUtils.isEmpty(calTimeLines)) {
            // 未设置时默认全部类型 1-6
            for(int i=1;i<7;i++){
                eventType.add(i);
            }

            return eventType;
        }
        CalTimeLine calTimeLine = calTimeLines.get(0);
        // The stored value is a comma-separated list of integers, e.g. "1,4" gives [1,4]; a
        // non-numeric item makes Integer.valueOf throw NumberFormatException.
        String[] tempStrs = calTimeLine.getTimeLineType().split(",");
        for(String type:tempStrs){
            eventType.add(Integer.valueOf(type));

        }
        return eventType;
    }
}
