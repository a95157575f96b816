// Stand-in for the host platform's application context: beans, the signed-in user and the plug-ins that started, all set
// by the start (com.rentedex.stubs.Launcher).
package com.rentedex.ctp.common;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AppContext {

    private static volatile ApplicationContext context;
    private static volatile User currentUser;
    private static volatile Set<String> startedPlugins = Collections.emptySet();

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

    private static File cfgHome;

    /** The host's configuration folder (the setting cfg.home): the plug-ins' configuration files on the class path
     *  (plugin/<id>/...) are put there on first use, as installing the plug-ins would. */
    public static synchronized File getCfgHome() {
        if (cfgHome == null) {
            File home = new File(SystemProperties.getInstance().getProperty("cfg.home", "./target/cfg"));
            try {
                for (Resource file : new PathMatchingResourcePatternResolver().getResources("classpath*:plugin/**/*.*")) {
                    if (file.isReadable()) {
                        String url = file.getURL().toString();
                        File copy = new File(home, url.substring(url.lastIndexOf("/plugin/") + 1));
                        copy.getParentFile().mkdirs();
                        try (InputStream in = file.getInputStream()) {
                            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("the plug-ins' configuration can't be put in " + home, e);
            }
            cfgHome = home;
        }
        return cfgHome;
    }

    /** The ids of the plug-ins that the start started. */
    public static void setStartedPlugins(Set<String> ids) {
        startedPlugins = new HashSet<String>(ids);
    }

    /** Whether the plug-in with this id is installed and started: its definition was read and its initializer, if any,
     *  allowed it. This is not the product licence (com.rentedex.ctp.product.ProductInfo). */
    public static boolean hasPlugin(String id) {
        return startedPlugins.contains(id);
    }

    /** The property of a started plug-in, named "<plug-in id>.<property>" (a <property> of its plugin/<id>/pluginCfg.xml);
     *  null where that plug-in is not started or has no such property. */
    public static String getPlugin(String name) {
        int dot = name.indexOf('.');
        if (dot < 0 || !hasPlugin(name.substring(0, dot))) {
            return null;
        }
        try (InputStream in = AppContext.class.getResourceAsStream("/plugin/" + name.substring(0, dot) + "/pluginCfg.xml")) {
            NodeList properties = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("property");
            for (int i = 0; i < properties.getLength(); i++) {
                Element property = (Element) properties.item(i);
                if (property.getAttribute("name").equals(name.substring(dot + 1))) {
                    return property.getAttribute("value");
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("the plug-in definition of " + name + " can't be read", e);
        }
    }

    /** Whether the signed-in user may use the menu of this resource code (User.hasResourceCode). */
    public static boolean hasResourceCode(String resourceCode) {
        return getCurrentUser() != null && getCurrentUser().hasResourceCode(resourceCode);
    }

    /** Whether the signed-in user is one of the system's administrators. */
    public static boolean isAdmin() {
        return getCurrentUser() != null && getCurrentUser().isAdmin();
    }

    /** Whether the signed-in user administers the group. */
    public static boolean isGroupAdmin() {
        return getCurrentUser() != null && getCurrentUser().isGroupAdmin();
    }

    /** Whether the signed-in user is the system administrator. */
    public static boolean isSystemAdmin() {
        return getCurrentUser() != null && getCurrentUser().isSystemAdmin();
    }

    /** Whether the signed-in user administers an account. */
    public static boolean isAdministrator() {
        return getCurrentUser() != null && getCurrentUser().isAdministrator();
    }

    /** The user the running thread works for (put as SESSION_CONTEXT_USERINFO_KEY), else the signed-in user. */
    public static User getCurrentUser() {
        User working = (User) THREAD_CONTEXT.get().get("SESSION_CONTEXT_USERINFO_KEY");
        return working != null ? working : currentUser;
    }

    public static String currentUserLoginName() {
        return getCurrentUser() == null ? null : getCurrentUser().getLoginName();
    }

    /** The signed-in user's login name. */
    public static String currentUserName() {
        return getCurrentUser() == null ? null : getCurrentUser().getLoginName();
    }

    /** The beans of this type, by name. */
    public static <T> Map<String, T> getBeansOfType(Class<T> type) {
        return context == null ? new HashMap<String, T>() : context.getBeansOfType(type);
    }

    /** The signed-in user's id; -1 where nobody (or the login page's guest) is signed in. */
    public static long currentUserId() {
        return getCurrentUser() == null || getCurrentUser().getId() == null ? -1L : getCurrentUser().getId();
    }

    /** The name of the account the user signed in to. */
    public static String currentAccountName() {
        return getCurrentUser() == null ? null : getCurrentUser().getLoginAccountName();
    }

    /** The id of the account the user signed in to; -1 where none is. */
    public static long currentAccountId() {
        return getCurrentUser() == null || getCurrentUser().getLoginAccount() == null ? -1L : getCurrentUser().getLoginAccount();
    }

    private static final Map<String, Object> CACHE = new ConcurrentHashMap<String, Object>();

    /** A value of the application's cache: it lasts as long as this start runs. */
    public static Object getCache(String key) {
        return CACHE.get(key);
    }

    /** Keeps a value in the application's cache (a null value takes the key out). */
    public static void putCache(String key, Object value) {
        if (value == null) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, value);
        }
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

    /** A value kept for the running thread; the request and response being served are there too (the host's request
     *  filter puts them under THREAD_CONTEXT_REQUEST_KEY and THREAD_CONTEXT_RESPONSE_KEY). */
    public static Object getThreadContext(String key) {
        Object value = THREAD_CONTEXT.get().get(key);
        if (value == null && "THREAD_CONTEXT_REQUEST_KEY".equals(key)) {
            return getRawRequest();
        }
        if (value == null && "THREAD_CONTEXT_RESPONSE_KEY".equals(key)) {
            return getRawResponse();
        }
        return value;
    }

    /** The request being served: the one bound to the thread (Spring's RequestContextHolder), else an empty request of
     *  a browser (a portal's page asks for the sections), with the session cookie of the member signed in there. */
    public static HttpServletRequest getRawRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        MockHttpServletRequest request = new MockHttpServletRequest(SERVLET_CONTEXT);
        request.addHeader("User-Agent", "Mozilla/5.0");
        if (getCurrentUser() != null) {
            request.setCookies(new javax.servlet.http.Cookie("JSESSIONID", "S" + getCurrentUser().getId()));
        }
        return request;
    }

    /** The address of the client of the request being served. */
    public static String getRemoteAddr() {
        return getRawRequest().getRemoteAddr();
    }

    /** The response being made: the one bound to the thread with the request, else one that keeps what is written. */
    public static javax.servlet.http.HttpServletResponse getRawResponse() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes && ((ServletRequestAttributes) attributes).getResponse() != null) {
            return ((ServletRequestAttributes) attributes).getResponse();
        }
        return new org.springframework.mock.web.MockHttpServletResponse();
    }

    /** The web application's context: its real paths lie in the application's folder (setting application.folder), a
     *  folder's path (one that ends in /) with its separator at the end, as the servlet container gives it. */
    private static final ServletContext SERVLET_CONTEXT = new MockServletContext() {
        @Override
        public String getRealPath(String path) {
            File folder = new File(SystemEnvironment.getApplicationFolder()).getAbsoluteFile();
            folder.mkdirs();
            return new File(folder, path).getPath() + (path.endsWith("/") ? File.separator : "");
        }
    };

    public static ServletContext getServletContext() {
        return SERVLET_CONTEXT;
    }

    private static final Map<Long, Map<String, Object>> SESSIONS = new ConcurrentHashMap<Long, Map<String, Object>>();

    /** The session of the signed-in user: it lasts as long as this start runs. */
    private static Map<String, Object> session() {
        Long userId = currentUserId();
        Map<String, Object> session = SESSIONS.get(userId == null ? 0L : userId);
        if (session == null) {
            session = new ConcurrentHashMap<String, Object>();
            SESSIONS.put(userId == null ? 0L : userId, session);
        }
        return session;
    }

    /** Keeps a value in the signed-in user's session (a null value takes the key out). */
    public static void putSessionContext(String key, Object value) {
        if (value == null) {
            session().remove(key);
        } else {
            session().put(key, value);
        }
    }

    public static Object getSessionContext(String key) {
        return session().get(key);
    }

    public static void removeSessionArrribute(String key) {
        session().remove(key);
    }

    /** Keeps a value for the request being served (here: for the running thread). */
    public static void putRequestContext(String key, Object value) {
        putThreadContext(key, value);
    }

    /** A value kept for the request being served (here: for the running thread), null where none. */
    public static Object getRequestContext(String key) {
        return getThreadContext(key);
    }

    /** The ids of the plug-ins that the start started. */
    public static Set<String> getStartedPlugins() {
        return Collections.unmodifiableSet(startedPlugins);
    }

    /** The signed-in user's language, else the machine's. */
    public static java.util.Locale getLocale() {
        return getCurrentUser() != null && getCurrentUser().getLocale() != null ? getCurrentUser().getLocale() : java.util.Locale.getDefault();
    }

    /** Takes a value kept for the running thread out. */
    public static void removeThreadContext(String key) {
        THREAD_CONTEXT.get().remove(key);
    }

    /** The session of the request being served, null where it has none yet. */
    public static javax.servlet.http.HttpSession getRawSession() {
        return getRawRequest().getSession(false);
    }

    /** Binds the request being served to the thread, with a session where it is to be made. */
    public static void initSystemEnvironmentContext(HttpServletRequest request, javax.servlet.http.HttpServletResponse response,
            boolean createSession) {
        request.getSession(createSession);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
    }

    /** Replaces the current user of this thread. */
    public static void updateCurrentUser(com.rentedex.ctp.common.authenticate.domain.User user) {
        setCurrentUser(user);
    }

    /** Whether the platform runs in development mode (setting runningMode=develop). */
    public static boolean isRunningModeDevelop() {
        return "develop".equals(getSystemProperty("runningMode"));
    }
}
