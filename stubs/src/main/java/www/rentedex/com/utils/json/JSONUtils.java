// Stand-in for the host's JSON helper of its utility library: JSON text from objects and maps from JSON text, over Jackson.
package www.rentedex.com.utils.json;

import com.rentedex.ctp.util.json.JSONUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JSONUtils {

    private JSONUtils() {
    }

    public static String toJSON(Object value) {
        return JSONUtil.toJSONString(value);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseJsonToMap(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new LinkedHashMap<String, Object>();
        }
        return JSONUtil.parseJSONString(json, LinkedHashMap.class);
    }
}
