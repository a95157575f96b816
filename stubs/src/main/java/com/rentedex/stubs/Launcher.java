// Stand-in for the host platform's startup. It starts the plug-ins whose initializers allow it, loads their
// Spring beans and the host's into one context autowired by name, runs the system initializers, registers the
// @ListenEvent methods, signs in the user that the setting "user" names, then runs one call:
//   <beanName> <method> [value ...]       a bean method; values are converted to its parameter types (JSON for maps, lists and beans)
//   <beanName> <handler> [name=value ...] a controller handler, given a mock request with these parameters, bound to
//                                         the thread as the request being served; prints the view, the model and the
//                                         request attributes that the handler set, or what it wrote to the response
//   event <EventClass> [property=value ...]
//   notify <NotificationType> <PayloadClass> [value ...]  a cluster notification from another node; its payload is
//                                         made by the PayloadClass constructor that takes these values
// and prints the result as JSON. Without a call it lists the plug-ins it started and those it did not. With "-" it takes
// the calls from standard input, one a line ("-Duser=<login>" first: that member's call), until the input ends.
package com.rentedex.stubs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;
import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.HandleNotification;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Launcher {

    private final Map<String, String> plugins = new LinkedHashMap<String, String>();
    private final Set<String> started = new LinkedHashSet<String>();
    private final GenericApplicationContext context = new GenericApplicationContext();
    private final ObjectMapper mapper = new ObjectMapper();

    public static void main(String[] args) throws Exception {
        Launcher launcher = null;
        try {
            launcher = start(); // a start that fails (a member that no one signs in as) fails as a call does
            if (args.length == 0) {
                for (Map.Entry<String, String> plugin : launcher.plugins.entrySet()) {
                    System.out.println(plugin.getKey() + ": " + plugin.getValue());
                }
            } else if (args.length == 1 && "-".equals(args[0])) {
                // the calls from standard input, one a line, in the words of the command line: a line that begins with
                // -Duser=<login> is that member's, each member signed in once, with a session that lasts for the run
                Map<String, User> members = new java.util.HashMap<String, User>();
                members.put(SystemProperties.getInstance().getProperty("user"), AppContext.getCurrentUser());
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, "UTF-8"));
                for (String line; (line = in.readLine()) != null; ) {
                    try {
                        List<String> words = words(line);
                        String login = !words.isEmpty() && words.get(0).startsWith("-Duser=") ? words.remove(0).substring(7)
                                : SystemProperties.getInstance().getProperty("user");
                        if (words.isEmpty()) {
                            continue;
                        }
                        if (!members.containsKey(login)) {
                            launcher.signIn(login);
                            members.put(login, AppContext.getCurrentUser());
                        }
                        AppContext.setCurrentUser(members.get(login));
                        System.out.println(launcher.toJson(launcher.call(words.toArray(new String[0]))));
                        Thread.sleep(Long.parseLong(SystemProperties.getInstance().getProperty("launcher.wait", "0")));
                    } catch (Exception e) {
                        System.err.println("error: " + e);
                    }
                }
            } else {
                System.out.println(launcher.toJson(launcher.call(args)));
                // the host runs on after a call: the setting launcher.wait (ms) gives the jobs that plug-ins run in
                // the background (such as the full-text index's) that long to work on what the call handed them
                Thread.sleep(Long.parseLong(SystemProperties.getInstance().getProperty("launcher.wait", "0")));
            }
        } catch (Exception e) {
            System.err.println("error: " + e);
            System.exit(1);
        } finally {
            launcher.context.close();
        }
        // the start ends here, with the threads that plug-ins started (such as a retry that waits)
        System.exit(0);
    }

    /** The words of a line as the shell reads them: split at blanks outside quotes, '...' as written, in "..." a backslash
     *  before " or \ dropped, and from a word that begins with # outside quotes a note to the line's end. */
    private static List<String> words(String line) {
        List<String> words = new ArrayList<String>();
        StringBuilder word = null;
        char quote = 0;
        for (int i = 0; i < line.length() && !(quote == 0 && word == null && line.charAt(i) == '#'); i++) {
            char c = line.charAt(i);
            if (quote == 0 && (c == ' ' || c == '\t')) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
                continue;
            }
            word = word == null ? new StringBuilder() : word;
            if (quote == 0 && (c == '\'' || c == '"') || c == quote) {
                quote = quote == 0 ? c : 0;
            } else if (quote == '"' && c == '\\' && i + 1 < line.length() && "\"\\".indexOf(line.charAt(i + 1)) >= 0) {
                word.append(line.charAt(++i));
            } else {
                word.append(c);
            }
        }
        if (quote != 0) {
            throw new IllegalArgumentException("unbalanced quotes in " + line);
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    public static Launcher start() throws Exception {
        return new Launcher();
    }

    private Launcher() throws Exception {
        mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        mapper.enable(SerializationFeature.INDENT_OUTPUT);
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        // the web application's files that the parts ship (apps_res/..., WEB-INF/cfgHome/...) are laid out in the application's folder
        for (String dir : new String[] {"apps_res", "WEB-INF/cfgHome"})
        for (Resource file : resolver.getResources("classpath*:" + dir + "/**/*")) {
            String path = file.getURL().toString();
            java.io.File target = new java.io.File(SystemEnvironment.getApplicationFolder(), path.substring(path.lastIndexOf("/" + dir + "/") + 1));
            if (file.isReadable() && !target.exists()) {
                target.getParentFile().mkdirs();
                try (InputStream in = file.getInputStream()) {
                    java.nio.file.Files.copy(in, target.toPath());
                }
            }
        }
        List<Resource> beanFiles = new ArrayList<Resource>(Arrays.asList(resolver.getResources("classpath*:spring/*.xml")));
        for (Resource cfg : resolver.getResources("classpath*:plugin/*/pluginCfg.xml")) {
            String id = startPlugin(cfg);
            if (id != null) {
                beanFiles.addAll(Arrays.asList(resolver.getResources("classpath*:plugin/" + id + "/spring/*.xml")));
            }
        }
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(context);
        for (Resource beanFile : beanFiles) {
            reader.loadBeanDefinitions(beanFile);
        }
        for (String name : context.getBeanDefinitionNames()) {
            AbstractBeanDefinition definition = (AbstractBeanDefinition) context.getBeanDefinition(name);
            if (definition.getAutowireMode() == AbstractBeanDefinition.AUTOWIRE_NO) {
                definition.setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_NAME);
            }
        }
        AppContext.setApplicationContext(context);
        AppContext.setStartedPlugins(started);
        AppContext.putCache("DATABASE_NAME", SystemProperties.getInstance().getProperty("db.name"));
        // the host also fills the fields marked @Inject, each with the bean of the field's name
        context.getBeanFactory().addBeanPostProcessor(new org.springframework.beans.factory.config.BeanPostProcessor() {
            public Object postProcessBeforeInitialization(Object bean, String beanName) {
                for (Class<?> type = bean.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                    for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                        if ((field.isAnnotationPresent(com.rentedex.ctp.util.annotation.Inject.class) || isJavaxInject(field))
                                && context.containsBean(field.getName())) {
                            org.springframework.util.ReflectionUtils.makeAccessible(field);
                            if (org.springframework.util.ReflectionUtils.getField(field, bean) == null) {
                                org.springframework.util.ReflectionUtils.setField(field, bean, context.getBean(field.getName()));
                            }
                        }
                        // and, as JAX-RS does, the request fields marked @Context: the request being served at each call
                        if (field.isAnnotationPresent(javax.ws.rs.core.Context.class) && field.getType() == HttpServletRequest.class) {
                            org.springframework.util.ReflectionUtils.makeAccessible(field);
                            org.springframework.util.ReflectionUtils.setField(field, bean, java.lang.reflect.Proxy.newProxyInstance(
                                    HttpServletRequest.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                                        try {
                                            return method.invoke(AppContext.getRawRequest(), args);
                                        } catch (java.lang.reflect.InvocationTargetException e) {
                                            throw e.getCause();
                                        }
                                    }));
                        }
                    }
                }
                return bean;
            }

            public Object postProcessAfterInitialization(Object bean, String beanName) {
                return bean;
            }
        });
        context.refresh();
        for (SystemInitializer initializer : context.getBeansOfType(SystemInitializer.class).values()) {
            initializer.initialize();
        }
        activate();
        signIn(SystemProperties.getInstance().getProperty("user"));
    }

    /** Makes this start the one that AppContext answers from, its beans' @ListenEvent methods the listeners and
     *  their @HandleNotification methods the cluster notification handlers, and its plug-ins the started ones; the
     *  beans that its beans' setters keep in static fields (named as the bean) are its own again where another start
     *  set them since. */
    public void activate() {
        AppContext.setApplicationContext(context);
        AppContext.setStartedPlugins(started);
        EventDispatcher.clearListeners();
        NotificationManager.getInstance().clearHandlers();
        for (String name : context.getBeanDefinitionNames()) {
            if (context.getBeanDefinition(name).isAbstract()) {
                continue;
            }
            Object bean = context.getBean(name);
            for (Class<?> type = bean.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !java.lang.reflect.Modifier.isFinal(field.getModifiers())
                            && context.containsBean(field.getName()) && context.isSingleton(field.getName())) {
                        org.springframework.util.ReflectionUtils.makeAccessible(field);
                        Object kept = org.springframework.util.ReflectionUtils.getField(field, null);
                        Object own = context.getBean(field.getName());
                        if (kept != null && kept != own && field.getType().isInstance(own)) {
                            org.springframework.util.ReflectionUtils.setField(field, null, own);
                        }
                    }
                }
            }
            for (Method method : bean.getClass().getMethods()) {
                if (method.isAnnotationPresent(ListenEvent.class)) {
                    EventDispatcher.addListener(name, bean, method);
                }
                if (method.isAnnotationPresent(HandleNotification.class)) {
                    NotificationManager.getInstance().addHandler(name, bean, method);
                }
            }
        }
    }

    /** Reads a plug-in's definition and asks its initializer; returns the plug-in's id if it starts. */
    private String startPlugin(Resource cfg) throws Exception {
        Element root;
        try (InputStream in = cfg.getInputStream()) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        String id = root.getAttribute("id");
        Properties properties = new Properties();
        NodeList nodes = root.getElementsByTagName("property");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element property = (Element) nodes.item(i);
            String name = property.getAttribute("name");
            properties.setProperty(name, SystemProperties.getInstance().getProperty(name, property.getAttribute("value")));
        }
        String initializer = root.getAttribute("initializer");
        if (!initializer.isEmpty()) {
            try {
                PluginInitializer check = (PluginInitializer) Class.forName(initializer).newInstance();
                if (!check.isAllowStartup(new PluginDefinition(id, properties), Logger.getLogger(initializer))) {
                    plugins.put(id, "not started: its initializer " + initializer + " did not allow it");
                    return null;
                }
            } catch (Exception e) {
                plugins.put(id, "not started: its initializer " + initializer + " failed: " + e);
                return null;
            }
        }
        plugins.put(id, "started");
        started.add(id);
        return id;
    }

    /** Signs in the organisation member with this login name. */
    public void signIn(String loginName) throws Exception {
        V3xOrgMember member = ((OrgManager) context.getBean("orgManager")).getMemberByLoginName(loginName);
        if (member == null) {
            throw new IllegalArgumentException("no member signs in as " + loginName);
        }
        User user = new User();
        user.setId(member.getId());
        user.setLoginName(member.getLoginName());
        user.setName(member.getName());
        user.setLoginAccount(member.getOrgAccountId());
        user.setDepartmentId(member.getOrgDepartmentId());
        user.setLoginAccountName(((OrgManager) context.getBean("orgManager")).getAccountById(member.getOrgAccountId()).getName());
        AppContext.setCurrentUser(user);
    }

    /** Each plug-in's id and whether it started, with the reason where it did not. */
    public Map<String, String> getPlugins() {
        return plugins;
    }

    public GenericApplicationContext getContext() {
        return context;
    }

    /** Runs one call, as the command line gives it, in one transaction, and returns its result. */
    public Object call(final String... args) throws Exception {
        return inTransaction(new Callable<Object>() {
            public Object call() throws Exception {
                String[] values = Arrays.copyOfRange(args, 2, args.length);
                if ("notify".equals(args[0])) {
                    return NotificationManager.getInstance().receive(NotificationType.valueOf(args[1]),
                            construct(Class.forName(args[2]), Arrays.copyOfRange(args, 3, args.length)));
                }
                try {
                    return "event".equals(args[0]) ? fire(args[1], values) : invoke(args[0], args[1], values);
                } finally {
                    AppContext.removeThreadContext("SESSION_CONTEXT_USERINFO_KEY"); // the user a call worked for ends with it
                    com.rentedex.ctp.common.dao.paginate.Pagination.clear(); // and so does its paging
                }
            }
        });
    }

    private Object invoke(String beanName, String methodName, String[] values) throws Exception {
        Object bean = context.getBean(beanName);
        Exception failure = new NoSuchMethodException(bean.getClass().getName() + "." + methodName + " with " + values.length + " parameters");
        Method[] methods = bean.getClass().getMethods();
        // of overloads, those that take the values as text come last: "42" goes to getEnum(Long) before getEnum(String)
        Arrays.sort(methods, new java.util.Comparator<Method>() {
            public int compare(Method a, Method b) {
                return Integer.compare(Arrays.asList(a.getParameterTypes()).indexOf(String.class) < 0 ? 0 : 1,
                        Arrays.asList(b.getParameterTypes()).indexOf(String.class) < 0 ? 0 : 1);
            }
        });
        for (Method method : methods) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(methodName)) {
                continue;
            }
            if (types.length >= 2 && types.length <= 3 && isRequest(types[0]) && isResponse(types[1])) {
                return handle(bean, method, values); // a third parameter: the command object the request's parameters fill
            }
            if (types.length != values.length) {
                continue;
            }
            Object[] converted = new Object[values.length];
            try {
                for (int i = 0; i < values.length; i++) {
                    converted[i] = convert(values[i], method.getGenericParameterTypes()[i]);
                }
            } catch (Exception e) {
                failure = e;
                continue;
            }
            return unwrap(method, bean, converted);
        }
        throw failure;
    }

    /** Whether the field is marked with the standard @Inject (javax.inject), which some parts use. */
    private static boolean isJavaxInject(java.lang.reflect.Field field) {
        for (java.lang.annotation.Annotation annotation : field.getAnnotations()) {
            if (annotation.annotationType().getName().equals("javax.inject.Inject")) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRequest(Class<?> type) {
        return javax.servlet.ServletRequest.class.isAssignableFrom(type) && type.isAssignableFrom(HttpServletRequest.class);
    }

    private static boolean isResponse(Class<?> type) {
        return javax.servlet.ServletResponse.class.isAssignableFrom(type) && type.isAssignableFrom(HttpServletResponse.class);
    }

    /** The CAS client's principal of this name where its library is there, else a plain one. */
    private static java.security.Principal principal(final String name) throws Exception {
        try {
            return (java.security.Principal) Class.forName("org.jasig.cas.client.authentication.AttributePrincipalImpl")
                    .getConstructor(String.class).newInstance(name);
        } catch (ClassNotFoundException e) {
            return new java.security.Principal() {
                public String getName() {
                    return name;
                }
            };
        }
    }

    /** Each signed-in member's session, for as long as the start runs. */
    private final Map<Long, org.springframework.mock.web.MockHttpSession> sessions = new java.util.HashMap<Long, org.springframework.mock.web.MockHttpSession>();

    private Object handle(Object controller, Method handler, String[] parameters) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(AppContext.getServletContext());
        if (controller instanceof javax.servlet.http.HttpServlet) {
            request.setMethod("GET"); // a servlet's service() answers by the request's method: a page opened
        }
        request.setCharacterEncoding("UTF-8");
        for (String parameter : parameters) {
            int eq = parameter.indexOf('=');
            if (parameter.startsWith("@principal=")) {
                // the member the sign-in server (CAS) signed in, as its client's filters hand it to a servlet
                request.setUserPrincipal(principal(parameter.substring(eq + 1)));
                continue;
            }
            if (parameter.startsWith("@body=")) {
                // the body that the request posts (such as JSON), where a handler reads its input stream
                request.setContent(parameter.substring(eq + 1).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                continue;
            }
            request.addParameter(parameter.substring(0, eq), parameter.substring(eq + 1));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        response.setCharacterEncoding("UTF-8");
        if (AppContext.getCurrentUser() != null) {
            request.setSession(sessions.computeIfAbsent(AppContext.currentUserId(), id -> new org.springframework.mock.web.MockHttpSession())); // a signed-in member's requests share his session
        }
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
        Object result;
        try {
            if (handler.getParameterTypes().length == 3) {
                Object command = handler.getParameterTypes()[2].newInstance();
                new org.springframework.web.bind.ServletRequestDataBinder(command).bind(request);
                result = unwrap(handler, controller, request, response, command);
            } else {
                result = unwrap(handler, controller, request, response);
            }
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
        if (result instanceof ModelAndView) {
            Map<String, Object> view = new LinkedHashMap<String, Object>();
            view.put("view", ((ModelAndView) result).getViewName());
            view.put("model", ((ModelAndView) result).getModel());
            Map<String, Object> attributes = new LinkedHashMap<String, Object>();
            for (String name : Collections.list(request.getAttributeNames())) {
                attributes.put(name, request.getAttribute(name));
            }
            if (!attributes.isEmpty()) {
                view.put("request", attributes);
            }
            return view;
        }
        // a handler that sends the browser on: the address, as a view that redirects names it; one that answers a value
        // (a sign-in hook's login name and password): the value
        return response.getRedirectedUrl() != null ? "redirect:" + response.getRedirectedUrl() : result != null ? result : response.getContentAsString();
    }

    private Object fire(String eventClass, String[] properties) throws Exception {
        Class<?> type = Class.forName(eventClass);
        Event event;
        try {
            event = (Event) type.getConstructor(Object.class).newInstance(AppContext.getCurrentUser());
        } catch (NoSuchMethodException e) {
            event = (Event) type.getConstructor().newInstance();
        }
        for (String property : properties) {
            int eq = property.indexOf('=');
            Method setter = BeanUtils.getPropertyDescriptor(type, property.substring(0, eq)).getWriteMethod();
            setter.invoke(event, convert(property.substring(eq + 1), setter.getGenericParameterTypes()[0]));
        }
        Map<String, Object> fired = new LinkedHashMap<String, Object>();
        fired.put("event", eventClass);
        fired.put("listeners", EventDispatcher.getListeners(type));
        EventDispatcher.fireEvent(event);
        return fired;
    }

    private Object construct(Class<?> type, String[] values) throws Exception {
        if (values.length == 1 && Map.class.isAssignableFrom(type)) {
            return convert(values[0], type); // a map (such as Properties) is given as one JSON object
        }
        for (Constructor<?> constructor : type.getConstructors()) {
            if (constructor.getParameterTypes().length == values.length) {
                Object[] converted = new Object[values.length];
                for (int i = 0; i < values.length; i++) {
                    converted[i] = convert(values[i], constructor.getGenericParameterTypes()[i]);
                }
                return constructor.newInstance(converted);
            }
        }
        throw new NoSuchMethodException(type.getName() + " has no constructor with " + values.length + " parameters");
    }

    private Object convert(String value, Type type) throws Exception {
        JavaType javaType = mapper.constructType(type);
        if (javaType.hasRawClass(String.class) || javaType.hasRawClass(Object.class)) {
            return value;
        }
        try {
            return mapper.readValue(value, javaType);
        } catch (JsonProcessingException notJson) {
            return mapper.convertValue(value, javaType);
        }
    }

    private static Object unwrap(Method method, Object target, Object... args) throws Exception {
        method.setAccessible(true); // a public method of a class that is not public (a Runnable job of its package)
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    private Object inTransaction(final Callable<Object> work) throws Exception {
        TransactionTemplate transaction = new TransactionTemplate((PlatformTransactionManager) context.getBean("transactionManager"));
        final Exception[] failure = new Exception[1];
        Object result = transaction.execute(new TransactionCallback<Object>() {
            public Object doInTransaction(TransactionStatus status) {
                try {
                    return work.call();
                } catch (Exception e) {
                    status.setRollbackOnly();
                    failure[0] = e;
                    return null;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return result;
    }

    public String toJson(Object result) throws JsonProcessingException {
        return mapper.writeValueAsString(result);
    }
}
