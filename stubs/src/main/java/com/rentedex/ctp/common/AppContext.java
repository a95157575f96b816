// Stand-in for the host platform's application context: beans and the signed-in user, both set by the start (com.rentedex.stubs.Launcher).
package com.rentedex.ctp.common;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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

    /** A setting (SystemProperties), else the property of that name in a plug-in's definition (plugin/<id>/pluginCfg.xml). */
    public static String getSystemProperty(String name) {
        String value = SystemProperties.getInstance().getProperty(name);
        if (value != null) {
            return value;
        }
        try {
            for (Resource cfg : new PathMatchingResourcePatternResolver().getResources("classpath*:plugin/*/pluginCfg.xml")) {
                try (InputStream in = cfg.getInputStream()) {
                    NodeList properties = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("property");
                    for (int i = 0; i < properties.getLength(); i++) {
                        Element property = (Element) properties.item(i);
                        if (property.getAttribute("name").equals(name)) {
                            return property.getAttribute("value");
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("the plug-in definitions can't be read", e);
        }
        return null;
    }

    /** Whether the plug-in with this id is bought for this installation: the host's licence is not here, and its stand-in grants none. */
    public static boolean hasPlugin(String id) {
        return false;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static String currentUserLoginName() {
        return currentUser == null ? null : currentUser.getLoginName();
    }

    /** The signed-in user's login name. */
    public static String currentUserName() {
        return currentUser == null ? null : currentUser.getLoginName();
    }

    /** The beans of this type, by name. */
    public static <T> Map<String, T> getBeansOfType(Class<T> type) {
        return context == null ? new HashMap<String, T>() : context.getBeansOfType(type);
    }

    public static Long currentUserId() {
        return currentUser == null ? null : currentUser.getId();
    }

    public static Long currentAccountId() {
        return currentUser == null ? null : currentUser.getLoginAccount();
    }

    private static final ThreadLocal<Map<String, Object>> THREAD_CONTEXT = new ThreadLocal<Map<String, Object>>() {
        protected Map<String, Object> initialValue() {
            return new HashMap<String, Object>();
        }
    };

    /** Keeps a value for the running thread. */
    public static void putThreadContext(String key, Object value) {
        THREAD_CONTEXT.get().put(key, value);
    }

    public static Object getThreadContext(String key) {
        return THREAD_CONTEXT.get().get(key);
    }

    /** The request being served: the one bound to the thread (Spring's RequestContextHolder), else an empty request. */
    public static HttpServletRequest getRawRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return new MockHttpServletRequest();
    }

    /** Keeps a value for the request being served (here: for the running thread). */
    public static void putRequestContext(String key, Object value) {
        putThreadContext(key, value);
    }
}
