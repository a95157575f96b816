// Stand-in for the host platform's application context: beans and the signed-in user, both set by the start (com.rentedex.stubs.Launcher).
package com.rentedex.ctp.common;

import com.rentedex.ctp.common.authenticate.domain.User;

import org.springframework.context.ApplicationContext;

public final class AppContext {

    private static volatile ApplicationContext context;
    private static volatile User currentUser;

    private AppContext() {
    }

    public static void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    public static Object getBean(String name) {
        return context != null && context.containsBean(name) ? context.getBean(name) : null;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static Long currentUserId() {
        return currentUser == null ? null : currentUser.getId();
    }

    public static Long currentAccountId() {
        return currentUser == null ? null : currentUser.getLoginAccount();
    }
}
