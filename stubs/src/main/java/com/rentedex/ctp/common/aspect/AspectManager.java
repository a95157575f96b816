// Stand-in for the host platform's advice: the context of the call being advised on this thread (the host sets it before it runs an @After method).
package com.rentedex.ctp.common.aspect;

public final class AspectManager {

    private static final ThreadLocal<AspectContext> CONTEXT = new ThreadLocal<AspectContext>();

    private AspectManager() {
    }

    public static AspectContext getContext() {
        return CONTEXT.get();
    }

    public static void setContext(AspectContext context) {
        CONTEXT.set(context);
    }
}
