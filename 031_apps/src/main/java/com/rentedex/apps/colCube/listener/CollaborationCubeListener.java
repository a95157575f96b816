/*
 * Receives project, plan, meeting, collaboration, document, edoc, forum, news, inquiry, bulletin,
 * calendar, agent and task events and feeds their cube data to one shared CollCubeWorker. Each
 * annotated handler passes its event to paresCubeEvent. That method pulls out the event's cube
 * bean and gives it to addEventDetail, which starts the worker if it is not running and then
 * queues the bean. The worker reference is the only state the handlers share. It is injected
 * through the setter and must be set before any event arrives.
 */
package com.rentedex.apps.colCube.listener;

import com.rentedex.apps.agent.event.AgentEvent;
import com.rentedex.apps.calendar.event.CalEventTOEvent;
import com.rentedex.apps.colCube.CollCubeWorker;
import com.rentedex.apps.colCube.bo.CollCubeEventBO;
import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.collaboration.manager.Col4IColCubeEvent;
import com.rentedex.apps.doc.event.DocEventForCollcube;
import com.rentedex.apps.plan.event.PlanEvent;
import com.rentedex.apps.taskmanage.event.TaskInfoEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.v3x.bbs.listener.BbsEvent;
import com.rentedex.v3x.bulletin.listener.BulEvent;
import com.rentedex.v3x.edoc.event.EdocCubeEvent;
import com.rentedex.v3x.inquiry.listener.InquiryEvent;
import com.rentedex.v3x.meeting.event.MeetingEvent;
import com.rentedex.v3x.news.listener.NewsEvent;
import com.rentedex.v3x.project.event.ProjectEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title       : 此类用于协同立方监听事件，各类事件异步交给协同立方工作线程处理</p>
 */
public class CollaborationCubeListener{
    private Log log = LogFactory.getLog(CollaborationCubeListener.class);
    /**
     * Worker that receives every queued bean; addEventDetail uses it without a null check, so a
     * listener whose setter was never called throws NullPointerException on the first non-null
     * payload.
     */
    private CollCubeWorker collCubeWorker;
    
    public void setCollCubeWorker(CollCubeWorker collCubeWorker) {
		this.collCubeWorker = collCubeWorker;
	}
    
    /**
     * Every handler is registered with async = true and only forwards its event to paresCubeEvent.
     * Each event type therefore has to implement IColCubeEvent, and a new source needs one more
     * method of the same shape.
     */
    @ListenEvent(event = ProjectEvent.class, async = true)
    public void onProjectEvent(ProjectEvent event) throws BusinessException {
    	paresCubeEvent(event);
    }
    
    @ListenEvent(event = PlanEvent.class, async = true)
    public void onPlanEvent(PlanEvent event) throws BusinessException {
    	paresCubeEvent(event);
    }
    
    @ListenEvent(event = MeetingEvent.class, async = true)
    public void onMeetingEvent(MeetingEvent event) throws BusinessException {
        paresCubeEvent(event);
    }
    
    @ListenEvent(event = Col4IColCubeEvent.class, async = true)
    public void onCollaborationEvent(Col4IColCubeEvent event) throws BusinessException {
        paresCubeEvent(event);
    }
    
    @ListenEvent(event = DocEventForCollcube.class, async = true)
    public void onDocumentEvent(DocEventForCollcube event) throws BusinessException {
        paresCubeEvent(event);
    }
    
    @ListenEvent(event = EdocCubeEvent.class, async = true)
    public void onEdocEvent(EdocCubeEvent event) throws BusinessException {
    	paresCubeEvent(event);
    }
    
    @ListenEvent(event = BbsEvent.class, async = true)
    public void onBbsEvent(BbsEvent event) throws BusinessException {
        paresCubeEvent(event);
    }
    
    @ListenEvent(event = NewsEvent.class, async = true)
    public void onNewsEvent(NewsEvent event) throws BusinessException {
        paresCubeEvent(event);
    }
    
    @ListenEvent(event = InquiryEvent.class, async = true)
    public void onInquiryEvent(InquiryEvent event) throws BusinessException {
        paresCubeEvent(event);
    }
    
    @ListenEvent(event = BulEvent.class, async = true)
    public void onBulEvent(BulEvent event) throws BusinessException {
        paresCubeEvent(event);
    }
    
    /**
     * This overload shares the name onBulEvent with the bulletin handler above; Java tells the two
     * apart by their parameter types, BulEvent and CalEventTOEvent.
     */
    @ListenEvent(event = CalEventTOEvent.class, async = true)
    public void onBulEvent(CalEventTOEvent event) throws BusinessException {
        paresCubeEvent(event);
    }
    
    @ListenEvent(event = AgentEvent.class, async = true)
    public void onAgentEvent(AgentEvent event) throws BusinessException {
        paresCubeEvent(event);
    }
    
    @ListenEvent(event = TaskInfoEvent.class, async = true)
    public void onTaskInfoEvent(TaskInfoEvent event) throws BusinessException {
        paresCubeEvent(event);
    }
    /**
     * 取出事件中的协同立方数据并加入队列
     * @param event
     * @throws BusinessException
     */
    private void paresCubeEvent(IColCubeEvent event) throws BusinessException {
        // The payload is cast to ColCubeEventBean, so a cube object of any other class throws
        // ClassCastException here. A null payload passes the cast and the check below drops it, so
        // nothing is queued.
        ColCubeEventBean cubeEvent = (ColCubeEventBean) event.getCubeObject();
        if(cubeEvent != null) {
        	addEventDetail(cubeEvent);
        }
    }
    
    private void addEventDetail(ColCubeEventBean colCubeBO) {
    	if(colCubeBO != null){
    		// The guard keeps the message string from being built when debug logging is off.
    		if(log.isDebugEnabled()){
        		log.debug("#协同立方#数据加入队列，事件类型：" + colCubeBO.getCubeType());
    		}
    		// The first event to arrive starts the worker; after that check every bean, the first
    		// one included, is handed to addCollCubeEventDetail.
    		if(!collCubeWorker.isStart()){
    			collCubeWorker.start();
    		}
    		collCubeWorker.addCollCubeEventDetail(colCubeBO);
    	}
	}

	/**
     * 确保工作线程已启动（不向队列添加数据）
     * @param colCubeBO
     */
	private void addEventIntoWorker(CollCubeEventBO colCubeBO) {
		if (colCubeBO != null) {
			if (log.isDebugEnabled()) {
				log.debug("#协同立方#数据加入队列，事件类型：" + colCubeBO.getCubeType());
			}
			if (!collCubeWorker.isStart()) {
				collCubeWorker.start();
			}
		}
	}

}
