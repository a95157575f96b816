/*
 * Listens for collaboration process, finish and start events and looks up a pending form back-fill
 * entry in a cache held by CipInterfaceWBManager. When the entry's business event type matches the
 * event that fired, the affair and the entry are passed to transInterfaceWriterBack. processEvent
 * and startEvent key the cache by affair id, while finishEvent keys it by the event's summary id.
 * Entries are read but never removed here, and every handler returns quietly when its
 * preconditions fail.
 */
package com.rentedex.apps.cip.business.listener;

import com.rentedex.apps.cip.business.bean.CipFormBackFill;
import com.rentedex.apps.cip.enums.EventTypeEnum;
import com.rentedex.apps.cip.enums.NodeEventTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceWBManager;
import com.rentedex.apps.collaboration.event.CollaborationFinishEvent;
import com.rentedex.apps.collaboration.event.CollaborationProcessEvent;
import com.rentedex.apps.collaboration.event.CollaborationStartEvent;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.annotation.ListenEvent;

import org.apache.commons.logging.Log;

/**
 * CIP-表单回填事件触发机制
 */
public class CipCollaborationEventListener {

    /**
     * Injected through setCipInterfaceWBManager; every handler reads the back-fill cache from it,
     * so it must be set before any event arrives.
     */
    private CipInterfaceWBManager cipInterfaceWBManager;

    private static Log log = CtpLogFactory.getLog(CipCollaborationEventListener.class);

    @ListenEvent(event = CollaborationProcessEvent.class, async = true)
    public void processEvent(CollaborationProcessEvent e) throws BusinessException {
        CtpAffair ctpAffair = e.getAffair();
        // Without an affair there is no cache key, so the event is ignored silently.
        if (ctpAffair == null) {
            return;
        }

        CacheMap<Long, CipFormBackFill> cacheMap = cipInterfaceWBManager.getCipFormBackFillCache();

        // Only affairs with a cached back-fill entry go further; all others return before anything
        // is logged.
        if (!cacheMap.contains(ctpAffair.getId())) {
            return;
        }

        // Any Throwable from the lookup or the write-back is logged and swallowed, so the handler
        // always returns normally.
        try {
            log.info("CIP表单回填事件触发机制：" + cacheMap.get(ctpAffair.getId()));

            // Write-back runs only for entries registered for BeforeFinishWorkitem; an entry for
            // another event type stays cached and untouched.
            if (NodeEventTypeEnum.BeforeFinishWorkitem.getValue().equals(cacheMap.get(ctpAffair.getId()).getBusinessEventType())) {
                cipInterfaceWBManager.transInterfaceWriterBack(ctpAffair, cacheMap.get(ctpAffair.getId()));
            }
        } catch (Throwable e1) {
            log.error(e1.getLocalizedMessage(), e1);
        }
    }

    @ListenEvent(event = CollaborationFinishEvent.class, async = true)
    public void finishEvent(CollaborationFinishEvent e) throws BusinessException {
        CtpAffair ctpAffair = e.getAffair();
        if (ctpAffair == null) {
            return;
        }

        // Unlike the other two handlers, this one keys the cache by summary id, so entries for
        // process-finish write-back must be stored under that id.
        Long summaryId = e.getSummaryId();

        CacheMap<Long, CipFormBackFill> cacheMap = cipInterfaceWBManager.getCipFormBackFillCache();

        if (!cacheMap.contains(summaryId)) {
            return;
        }

        try {
            log.info("CIP表单回填事件触发机制：" + cacheMap.get(summaryId));

            // Only entries whose event type equals BeforeProcessFinished trigger the write-back
            // here.
            if (EventTypeEnum.BeforeProcessFinished.getValue().equals(cacheMap.get(summaryId).getBusinessEventType())) {
                cipInterfaceWBManager.transInterfaceWriterBack(ctpAffair, cacheMap.get(summaryId));
            }
        } catch (Throwable e1) {
            log.error(e1.getLocalizedMessage(), e1);
        }
    }

    /**
     * 流程发送完成事件
     * @param e
     * @throws BusinessException
     */
    @ListenEvent(event = CollaborationStartEvent.class, async = true)
    public void startEvent(CollaborationStartEvent e) throws BusinessException {
        CtpAffair ctpAffair = e.getAffair();
        if (ctpAffair == null) {
            // Only this handler logs the missing-affair case before returning.
            log.info("ctpAffair is null");
            return;
        }

        CacheMap<Long, CipFormBackFill> cacheMap = cipInterfaceWBManager.getCipFormBackFillCache();
        if (!cacheMap.contains(ctpAffair.getId())) {
            return;
        }

        try {
            log.info("CIP表单回填事件触发机制：" + cacheMap.get(ctpAffair.getId()));
            //流程发送完成事件
            if (EventTypeEnum.SendAfter.getValue().equals(cacheMap.get(ctpAffair.getId()).getBusinessEventType())) {
                cipInterfaceWBManager.transInterfaceWriterBack(ctpAffair, cacheMap.get(ctpAffair.getId()));
            }
        } catch (Throwable e1) {
            log.error(e1.getLocalizedMessage(), e1);
        }
    }

    public void setCipInterfaceWBManager(CipInterfaceWBManager cipInterfaceWBManager) {
        this.cipInterfaceWBManager = cipInterfaceWBManager;
    }
}
