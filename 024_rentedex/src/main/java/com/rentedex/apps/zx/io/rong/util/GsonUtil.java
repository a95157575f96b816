package com.rentedex.apps.zx.io.rong.util;

import com.rentedex.ctp.util.json.JSONUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Json tool.
 */
public class GsonUtil {
    private static final Log log = LogFactory.getLog(GsonUtil.class);

    /**
     * Instantiates a new Gson util.
     */
    public GsonUtil() {
    }

    /**
     * To json string.
     * 
     * @param obj the obj
     * @param type the type
     * @return the string
     */
    public static String toJson(Object obj, Type type) {
        // The type argument is not used; JSONUtil works only from the object it is given.
        return JSONUtil.toJSONString(obj);
    }

    /**
     * From json t.
     *
     * @param <T> the type parameter
     * @param json  the json
     * @param classOfT  the class of t
     * @return the t
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return (T) JSONUtil.parseJSONString(json, classOfT);
    }

    /**
     * From json object.
     *
     * @param <T> the type parameter
     * @param reader the reader
     * @param classOfT the class of t
     * @return the object
     */
    public static <T> Object fromJson(Reader reader, Class<T> classOfT) {
        // Lines are joined again with "\r\n". If reading fails, the error is logged and
        // rethrown unchecked; nothing is parsed.
        BufferedReader r = new BufferedReader(reader);
        StringBuilder b = new StringBuilder();
        String line;
        try {
            while ((line = r.readLine()) != null) {
                b.append(line).append("\r\n");
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
        return JSONUtil.parseJSONString(b.toString(), classOfT);
    }

}
