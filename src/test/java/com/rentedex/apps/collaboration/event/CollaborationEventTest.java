package com.rentedex.apps.collaboration.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.doc.event.DocFavoriteEvent;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

public class CollaborationEventTest {

    /** Hears the collaboration and favourite events. */
    public static class Heard {
        CollaborationFinishEvent finished;
        DocFavoriteEvent favorite;

        @ListenEvent(event = CollaborationFinishEvent.class)
        public void onFinish(CollaborationFinishEvent event) {
            finished = event;
        }

        @ListenEvent(event = DocFavoriteEvent.class)
        public void onFavorite(DocFavoriteEvent event) {
            favorite = event;
        }
    }

    private Launcher launcher;
    private final Map<Long, ColSummary> summaries = new HashMap<Long, ColSummary>();
    private final Map<Long, CtpTemplate> templates = new HashMap<Long, CtpTemplate>();

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @After
    public void restore() {
        launcher.activate();
    }

    /** Lets the events find the summaries and templates of this test through a collaborationApi bean of their own. */
    private void withCollaborationApi() {
        GenericApplicationContext context = new GenericApplicationContext();
        context.getBeanFactory().registerSingleton("collaborationApi", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CollaborationApi.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getColSummary")) {
                            return summaries.get(args[0]);
                        }
                        if (method.getName().equals("getCtpTemplate")) {
                            return templates.get(args[0]);
                        }
                        throw new UnsupportedOperationException(method.getName());
                    }
                }));
        context.refresh();
        AppContext.setApplicationContext(context);
    }

    private ColSummary summary(long id, CollaborationEnum.flowState state, Long templateId) {
        ColSummary summary = new ColSummary();
        summary.setId(id);
        summary.setState(state.ordinal());
        summary.setTempleteId(templateId);
        summaries.put(id, summary);
        return summary;
    }

    private CollaborationFinishEvent finishEvent(long summaryId) {
        CollaborationFinishEvent event = new CollaborationFinishEvent(this);
        event.setSummaryId(summaryId);
        return event;
    }

    @Test
    public void firedEventsReachTheirListenersWithTheirProperties() throws Exception {
        Heard heard = new Heard();
        for (Method method : Heard.class.getMethods()) {
            if (method.isAnnotationPresent(ListenEvent.class)) {
                EventDispatcher.addListener("heard", heard, method);
            }
        }
        Map<?, ?> fired = (Map<?, ?>) launcher.call("event", CollaborationFinishEvent.class.getName(), "summaryId=77", "affairId=5", "bodyType=10");
        assertTrue(((List<?>) fired.get("listeners")).contains("heard.onFinish"));
        assertEquals(Long.valueOf(77), heard.finished.getSummaryId());
        assertEquals(Long.valueOf(5), heard.finished.getAffairId());
        assertEquals("10", heard.finished.getBodyType());

        launcher.call("event", DocFavoriteEvent.class.getName(), "sourceId=9");
        assertEquals(Long.valueOf(9), heard.favorite.getSourceId());
    }

    @Test
    public void flowStateComesFromTheSummaryOfTheEvent() throws Exception {
        withCollaborationApi();
        summary(1, CollaborationEnum.flowState.finish, null);
        summary(2, CollaborationEnum.flowState.terminate, null);
        summary(3, CollaborationEnum.flowState.run, null);
        assertTrue(finishEvent(1).isFinished());
        assertFalse(finishEvent(1).isTerminated());
        assertTrue(finishEvent(2).isTerminated());
        assertFalse(finishEvent(3).isFinished());
        assertFalse(finishEvent(3).isTerminated());
        assertFalse("no such summary", finishEvent(4).isFinished());
    }

    @Test
    public void templateCodeIsTheSummaryTemplatesNumberAndNullWhenItCantBeFound() throws Exception {
        withCollaborationApi();
        CtpTemplate template = new CtpTemplate();
        template.setTempleteNumber("HR-01");
        templates.put(50L, template);
        summary(1, CollaborationEnum.flowState.run, 50L);
        summary(2, CollaborationEnum.flowState.run, 51L);
        assertEquals("HR-01", finishEvent(1).getTemplateCode());
        assertTrue(finishEvent(1).isTemplate("HR-01"));
        assertFalse(finishEvent(1).isTemplate("HR-02"));
        assertFalse(finishEvent(1).isTemplate(null));
        assertNull("no such template", finishEvent(2).getTemplateCode());
        assertFalse(finishEvent(2).isTemplate("HR-01"));
        assertNull("no such summary", finishEvent(3).getTemplateCode());
    }
}
