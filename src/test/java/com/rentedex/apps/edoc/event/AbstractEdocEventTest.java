package com.rentedex.apps.edoc.event;

import static org.junit.Assert.assertSame;

import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

public class AbstractEdocEventTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @After
    public void restore() {
        launcher.activate();
    }

    @Test
    public void eventFindsTheEdocApiBean() throws Exception {
        Object edocApi = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {EdocApi.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                throw new UnsupportedOperationException(method.getName());
            }
        });
        GenericApplicationContext context = new GenericApplicationContext();
        context.getBeanFactory().registerSingleton("edocApi", edocApi);
        context.refresh();
        AppContext.setApplicationContext(context);
        assertSame(edocApi, new EdocFinishEvent(this).getEdocApi());
    }
}
