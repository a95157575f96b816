/*
 * Implements the calendar API by checking required arguments, loading CalEvent records through
 * CalEventManager and turning them into CalEventBO objects with the same manager. Both managers
 * are injected through setters and must be set before any API method runs. The portal query
 * bypasses CalEventManager: it packs its arguments into a parameter map for CalendarPortalManager
 * and returns only the data part of its result.
 */
package com.rentedex.apps.calendar.api;

import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.calendar.bo.CalendarPortalBO;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.manager.CalendarPortalManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class CalendarApiImpl extends AbstractCalendarApi implements CalendarApi {

    private static final Log logger = CtpLogFactory.getLog(CalendarApiImpl.class);

    /**
     * Used for both loading and converting events, so every event method depends on it being
     * injected through setCalEventManager.
     */
    private CalEventManager calEventManager;

    /**
     * Read only by getCalendarByPortal.
     */
    private CalendarPortalManager calendarPortalManager;

    public void setCalendarPortalManager(CalendarPortalManager calendarPortalManager) {
        this.calendarPortalManager = calendarPortalManager;
    }

    @Override
    public void updateCalEvent(Long projectId, String projectName) throws BusinessException {
        // Both values are required; a null in either is logged and raised as a BusinessException
        // before the manager is called.
        if (projectId == null || projectName == null) {
            String msg = "projectId, projectName must not be null!";
            logger.error(msg);
            throw new BusinessException(msg);
        }
        calEventManager.updateCalProName(projectId, projectName);
    }

    @Override
    public CalEventBO getCalEvent(Long id) throws BusinessException {
        // The id is not checked here, so how a null or unknown id is handled is decided by
        // calEventManager.
        CalEvent calEvent = calEventManager.getCalEventById(id);
        CalEventBO eventBO = calEventManager.toCalEventBo(calEvent);
        return eventBO;
    }

    @Override
    public List<CalEventBO> findCalEventsByFromId(Long fromId) throws BusinessException {
        List<CalEvent> calEvents = calEventManager.getCalEventsByFromId(fromId);
        List<CalEventBO> calEventBos = calEventManager.toCalEventBos(calEvents);
        return calEventBos;
    }

    @Override
    public List<CalEventBO> findCalEvents4Relate(Long memberId, Long relateId, Date beginDate, Date endDate)
            throws BusinessException {
        // All four filters are required; one null rejects the whole call.
        if (memberId == null || relateId == null || beginDate == null || endDate == null) {
            String msg = "memberId, relatedId, beginDate and endDate must not be null";
            logger.error(msg);
            throw new BusinessException(msg);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // These key names are the contract read by getViewDateByCon, and memberId travels under
        // "createUserID", so renaming a key changes what the query receives.
        params.put("createUserID", memberId);
        params.put("relateId", relateId);
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        List<CalEvent> calEvents = calEventManager.getViewDateByCon(params);
        List<CalEventBO> calEventBos = calEventManager.toCalEventBos(calEvents);
        return calEventBos;
    }

    @Override
    public List<CalEventBO> findCalEvents4Project(Long projectId, Long phaseId, int size) throws BusinessException {
        // Only projectId is checked; phaseId may be null and size is passed on unchanged.
        if (projectId == null) {
            String msg = "projectId must not be null!";
            logger.error(msg);
            throw new BusinessException(msg);
        }
        List<CalEvent> calEvents = calEventManager.findCalEvents4Project(projectId, phaseId, size);
        List<CalEventBO> calEventBos = calEventManager.toCalEventBos(calEvents);
        return calEventBos;
    }

    public void setCalEventManager(CalEventManager calEventManager) {
        this.calEventManager = calEventManager;
    }

    @Override
    public List<CalendarPortalBO> getCalendarByPortal(String time, String source, String state, String orgId,
            String pageName, Integer showRows) throws BusinessException{
        // Unlike the other queries, nothing is validated here; null arguments go into the map as
        // null values, which HashMap accepts.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("time", time);
        params.put("source", source);
        params.put("state", state);
        params.put("orgId", orgId);
        params.put("pageName", pageName);
        params.put("showRows", showRows);
        // The caller receives only the data list, not the wrapper returned by the portal manager.
        return calendarPortalManager.getCalendarByPortal(params).getData();
    }

}
