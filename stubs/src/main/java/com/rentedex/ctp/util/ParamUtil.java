// Stand-in for the host platform's helpers that read request parameters out of a map.
package com.rentedex.ctp.util;

import com.rentedex.ctp.common.AppContext;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import java.util.List;
import java.util.ArrayList;

public final class ParamUtil {

    private ParamUtil() {
    }

    private static final ObjectMapper JSON_BEANS = new ObjectMapper()
            .disable(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    /** Puts each readable property of the bean into the map (nulls too where withNulls) and gives the map back. */
    public static Map<String, Object> beanToMap(Object bean, Map<String, Object> map, boolean withNulls) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        for (PropertyDescriptor property : wrapper.getPropertyDescriptors()) {
            if (property.getReadMethod() != null && !"class".equals(property.getName())) {
                Object value = wrapper.getPropertyValue(property.getName());
                if (value != null || withNulls) {
                    map.put(property.getName(), value);
                }
            }
        }
        return map;
    }

    /** The text under the name (of a request's parameter map, its first value), null where there is none. */
    public static String getString(Map params, String name) {
        Object value = params.get(name);
        if (value instanceof String[]) {
            value = ((String[]) value).length == 0 ? null : ((String[]) value)[0];
        }
        return value == null ? null : value.toString();
    }

    public static Long getLong(Map params, String name) {
        String value = getString(params, name);
        return value == null || value.trim().isEmpty() ? null : Long.valueOf(value.trim());
    }

    public static Integer getInt(Map params, String name) {
        String value = getString(params, name);
        return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
    }

    /** The parameters that the page of the request being served (AppContext.getRawRequest) sent: the JSON object in its
     * parameter _json_params where it sent one, else each parameter with its (first) value; the caller names the type
     * of the values it reads (String for a plain page's parameters). */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> getJsonParams() {
        HttpServletRequest request = AppContext.getRawRequest();
        String json = request.getParameter("_json_params");
        if (json != null && !json.trim().isEmpty()) {
            try {
                return new ObjectMapper().readValue(json, LinkedHashMap.class);
            } catch (IOException e) {
                throw new IllegalArgumentException("_json_params is no JSON object: " + json, e);
            }
        }
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
            params.put(param.getKey(), param.getValue().length == 0 ? null : param.getValue()[0]);
        }
        return (Map<String, V>) params;
    }

    /** The groups of parameters the page of the request being served sent: each object of the JSON array in its parameter
     *  _json_params, else the one map of getJsonParams. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static List getJsonParamsGroup() {
        String json = AppContext.getRawRequest().getParameter("_json_params");
        if (json != null && json.trim().startsWith("[")) {
            try {
                return new ObjectMapper().readValue(json, ArrayList.class);
            } catch (IOException e) {
                throw new IllegalArgumentException("_json_params is no JSON array: " + json, e);
            }
        }
        List groups = new ArrayList();
        groups.add(getJsonParams());
        return groups;
    }

    /** Fills the bean's properties from the parameters of the request being served (see getJsonParams); the others
     *  stay as they are. */
    public static void getJsonParamsToBean(Object bean) {
        for (Map.Entry<String, Object> param : getJsonParams().entrySet()) {
            try {
                if (org.apache.commons.beanutils.PropertyUtils.isWriteable(bean, param.getKey())) {
                    org.apache.commons.beanutils.BeanUtils.setProperty(bean, param.getKey(), param.getValue());
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(param.getKey(), e);
            }
        }
    }

    public static Integer getInt(Map params, String name, Integer defaultValue) {
        Integer value = getInt(params, name);
        return value == null ? defaultValue : value;
    }

    /** The number under the name, defaultValue where there is none (and, where blankIsNone, where it is blank). */
    public static Integer getInt(Map params, String name, Integer defaultValue, boolean blankIsNone) {
        String value = getString(params, name, null, blankIsNone);
        return value == null ? defaultValue : getInt(params, name);
    }

    public static String getString(Map params, String name, String defaultValue) {
        String value = getString(params, name);
        return value == null ? defaultValue : value;
    }

    /** The text under the name, defaultValue where there is none (and, where blankIsNone, where it is blank). */
    public static String getString(Map params, String name, String defaultValue, boolean blankIsNone) {
        String value = getString(params, name);
        return value == null || (blankIsNone && value.trim().isEmpty()) ? defaultValue : value;
    }

    /** The text under the name; where required, no text is an IllegalArgumentException. */
    public static String getString(Map params, String name, boolean required) {
        String value = getString(params, name);
        if (required && (value == null || value.trim().isEmpty())) {
            throw new IllegalArgumentException(name + " is required");
        }
        return value == null ? "" : value;
    }

    /** The date under the name: a date as it is, else its text read in the pattern; no value gives defaultValue, and so
     *  does text that can't be read where ignoreError (else an IllegalArgumentException). */
    public static java.util.Date getDate(Map params, String name, java.util.Date defaultValue, String pattern, boolean ignoreError) {
        Object value = params.get(name);
        if (value instanceof java.util.Date) {
            return (java.util.Date) value;
        }
        if (value == null || value.toString().trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return new java.text.SimpleDateFormat(pattern).parse(value.toString().trim());
        } catch (java.text.ParseException e) {
            if (ignoreError) {
                return defaultValue;
            }
            throw new IllegalArgumentException(name + " is no date of " + pattern + ": " + value, e);
        }
    }

    public static Long getLong(Map params, String name, Long defaultValue) {
        Long value = getLong(params, name);
        return value == null ? defaultValue : value;
    }

    /** The number under the name, defaultValue where there is none (and, where blankIsNone, where it is blank). */
    public static Long getLong(Map params, String name, Long defaultValue, boolean blankIsNone) {
        String value = getString(params, name, null, blankIsNone);
        return value == null ? defaultValue : getLong(params, name);
    }

    /** The number under the name; no value gives defaultValue, and so does text that is no number where ignoreError
     *  (else a NumberFormatException). */
    public static Double getDouble(Map params, String name, Double defaultValue, boolean ignoreError) {
        Object value = params == null ? null : params.get(name);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null || value.toString().trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            if (ignoreError) {
                return defaultValue;
            }
            throw e;
        }
    }

    /** Sets each property of the bean that the map names to the map's value, converted to the property's type (a key that
     *  names no property is passed over; a date may be text as the pages send it); a value that can't be converted is
     *  passed over where ignoreError. */
    public static <T> T mapToBean(Map<String, ?> map, T bean, boolean ignoreError) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            for (PropertyDescriptor property : wrapper.isWritableProperty(key) ? new PropertyDescriptor[0] : wrapper.getPropertyDescriptors()) {
                // a column of a row as JDBCAgent reads it (in lower case): the property of that name in any case
                key = property.getWriteMethod() != null && property.getName().equalsIgnoreCase(entry.getKey()) ? property.getName() : key;
            }
            if (wrapper.isWritableProperty(key)) {
                try {
                    Object value = entry.getValue();
                    if (value instanceof String && java.util.Date.class.isAssignableFrom(wrapper.getPropertyType(key))) {
                        // a date as the pages send it: yyyy-MM-dd HH:mm:ss, or yyyy-MM-dd
                        value = ((String) value).trim().isEmpty() ? null : Datetimes.parse(((String) value).trim());
                    }
                    try {
                        wrapper.setPropertyValue(key, value);
                    } catch (org.springframework.beans.TypeMismatchException e) {
                        if (!(value instanceof Map || value instanceof java.util.Collection)) {
                            throw e;
                        }
                        // a JSON object or list of the page: made into the beans that the property's (generic) type names
                        wrapper.setPropertyValue(key, JSON_BEANS.convertValue(value, JSON_BEANS.getTypeFactory()
                                .constructType(wrapper.getPropertyTypeDescriptor(key).getResolvableType().getType())));
                    }
                } catch (RuntimeException e) {
                    if (!ignoreError) {
                        throw e;
                    }
                }
            }
        }
        return bean;
    }

    /** The date (yyyy-MM-dd HH:mm:ss, or yyyy-MM-dd) of this name, a Date as it is; null where there is none. */
    public static java.util.Date getDate(Map params, String name) {
        Object value = params.get(name);
        if (value == null || value instanceof java.util.Date) {
            return (java.util.Date) value;
        }
        String text = value.toString();
        return getDate(params, name, null, text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", true);
    }

    /** The JSON object that the request being served holds under this parameter, as a map (empty where none, or where the
     *  page sends a group of rows: see getJsonDomainGroup); the values as the caller takes them (objects, or strings where
     *  the page sends only text). */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> getJsonDomain(String name) {
        Object handed = AppContext.getThreadContext("THREAD_CONTEXT_JSONOBJ_KEY"); // the domains a service hands on in place of a page
        if (handed instanceof Map && ((Map<?, ?>) handed).get(name) instanceof Map) {
            return (Map<String, V>) ((Map<?, ?>) handed).get(name);
        }
        javax.servlet.http.HttpServletRequest request = ((org.springframework.web.context.request.ServletRequestAttributes)
                org.springframework.web.context.request.RequestContextHolder.currentRequestAttributes()).getRequest();
        String json = request.getParameter(name);
        return json == null || json.isEmpty() || json.trim().startsWith("[") ? new java.util.HashMap<String, V>()
                : (Map<String, V>) com.rentedex.ctp.util.json.JSONUtil.parseJSONString(json, Map.class);
    }

    /** A new bean of this class, its properties set from the map (see mapToBean). */
    public static <T> T mapToBean(Map<String, Object> map, Class<T> type, boolean ignoreError) {
        try {
            return mapToBean(map, type.newInstance(), ignoreError);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    /** One new bean of this class for each map (see mapToBean). */
    public static <T> List<T> mapsToBeans(List<Map<String, Object>> maps, Class<T> type, boolean ignoreError) {
        List<T> beans = new ArrayList<T>();
        for (Map<String, Object> map : maps) {
            try {
                beans.add(type.cast(mapToBean(map, type.newInstance(), ignoreError)));
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(type.getName(), e);
            }
        }
        return beans;
    }

    /** The rows of a group of the page's form (domain): the JSON array in the parameter of that name, empty where none or
     *  where the page sends a single form (an object). */
    @SuppressWarnings("rawtypes")
    public static java.util.List getJsonDomainGroup(String domain) {
        String json = AppContext.getRawRequest() == null ? null : AppContext.getRawRequest().getParameter(domain);
        if (json == null || json.trim().isEmpty() || json.trim().startsWith("{")) {
            return new java.util.ArrayList(); // none, or a single form (see getJsonDomain)
        }
        try {
            return new ObjectMapper().readValue(json, java.util.ArrayList.class);
        } catch (IOException e) {
            throw new IllegalArgumentException(domain + " is no JSON array: " + json, e);
        }
    }

    /** Sets the bean's properties from the page's form (domain) of this name (see getJsonDomain, mapToBean). */
    public static <T> T getJsonDomainToBean(String domain, T bean) {
        return mapToBean(ParamUtil.<Object>getJsonDomain(domain), bean, true);
    }

    /** As mapToBean(map, bean, ignoreError). */
    public static <T> T mapToBean(Map<String, Object> map, T bean, boolean ignoreError, boolean b2) {
        return mapToBean(map, bean, ignoreError);
    }
}
