/*
 * Builds bracketed parameter strings for portal column data queries, maps resource type codes to
 * integer levels, and copies an object's non-null fields into a name-to-string map by reflection.
 * getParmaStr picks its format from the numeric "type" entry of the argument map, and for type 10
 * it places getLevel's result first in the string. The methods are static and share no state apart
 * from the logger.
 */
package com.rentedex.apps.m1.portal.bo;

import com.rentedex.ctp.util.json.JSONUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MColumnDataFormat {
    private static final Log log = LogFactory.getLog(MColumnDataFormat.class);

    /**
     * 获取门户栏目数据单条查询参数
     */
    public static String getParmaStr(Map<String, String> argu, int size) {
        // Integer.parseInt throws NumberFormatException when "type" is absent (null) or not
        // numeric, so a caller must always supply a numeric type.
        int res_type = Integer.parseInt(argu.get("type"));
        StringBuilder sb = new StringBuilder();
        switch (res_type) {
            case 9:
                // Values from the map are appended raw, without quoting; for typeID "7" and size
                // 10 the result is "[7,0,0,10]".
                sb.append("[").append(argu.get("typeID")).append(",0,0,").append(size).append("]");
                break;
            case 10:
                sb.append("[").append(getLevel(res_type)).append(",").append(argu.get("typeID")).append(",0,0,").append(size).append("]");
                break;
            case 12:
                // For param0 "abc" and size 5 this gives "[abc,0,5]"; a missing param0 is appended
                // as the text "null".
                sb.append("[").append(argu.get("param0")).append(",").append(0).append(",").append(size).append("]");
                break;
            case 18:
                sb.append("[").append(argu.get("param0")).append(",").append(0).append(",").append(size).append("]");
                break;
            case 22:
                sb.append("[").append(size).append("]");
                break;
            case 123:
                // The map is serialized by JSONUtil and wrapped in brackets, and size is stored as
                // a string rather than a number.
                Map<String, String> param = new HashMap<String, String>();
                param.put("startIndex", "0");
                param.put("size", String.valueOf(size));
                sb.append("[").append(JSONUtil.toJSONString(param)).append("]");
                break;
            case 124:
                // This reuses the param variable declared in case 123, because every case of a
                // switch shares one scope.
                param = new HashMap<String, String>();
                param.put("startIndex", "0");
                param.put("size", String.valueOf(size));
                sb.append("[").append(JSONUtil.toJSONString(param)).append("]");
                break;
            // Any other type leaves the builder untouched, so the method returns an empty string.
            default:
                break;
        }

        return sb.toString();
    }

    /**
     * 根据资源类型获取级别，未知类型返回 -119
     */
    public static int getLevel(int res_type) {
        // Type codes share levels in pairs: 115 and 118 give 2, 114 and 117 give 3, 121 and 122
        // give 5, and 116 alone gives 1.
        int level = -119;
        switch (res_type) {
            case 116:
                level = 1;
                break;
            case 115:
            case 118:
                level = 2;
                break;
            case 114:
            case 117:
                level = 3;
                break;
            case 121:
            case 122:
                level = 5;
                break;
        }
        return level;
    }

    /**
     * 将对象的非空字段转换为字段名到字符串值的Map
     */
    public static Map<String, String> convertObj2Map(Object obj) {
        Map<String, String> map = new HashMap<String, String>();
        // getDeclaredFields returns only fields declared on the runtime class itself, static ones
        // included, and none inherited from superclasses.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (int i = 0, len = fields.length; i < len; i++) {
            String varName = fields[i].getName();
            try {
                boolean accessFlag = fields[i].isAccessible();
                // Access is forced so that private fields can be read; the earlier flag is put
                // back afterwards.
                fields[i].setAccessible(true);
                Object o = fields[i].get(obj);
                // Null fields are left out, so a key that is absent from the map stands for a null
                // value.
                if (o != null) {
                    map.put(varName, o.toString());
                }
                fields[i].setAccessible(accessFlag);
            } catch (IllegalArgumentException e) {
                log.error(e.getLocalizedMessage(), e);
            } catch (IllegalAccessException ex) {
                log.error(ex.getLocalizedMessage(), ex);
            }
        }
        return map;
    }
}
