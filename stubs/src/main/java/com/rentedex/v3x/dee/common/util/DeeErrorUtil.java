// Stand-in for the data exchange engine (DEE) that the host platform embeds: reads the error code ([9xx]) that its failures begin
// with; a failure without one is 900 (the flow failed).
package com.rentedex.v3x.dee.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeeErrorUtil {

    private static final Pattern CODE = Pattern.compile("^\\s*\\[(\\d{3})\\]\\s*(.*)$", Pattern.DOTALL);

    private DeeErrorUtil() {
    }

    /** errorCode (an Integer) and errorMsg (the rest of the text). */
    public static Map<String, Object> parseExceptionMsg(String message) {
        Map<String, Object> result = new HashMap<String, Object>();
        Matcher matcher = CODE.matcher(message == null ? "" : message);
        if (matcher.matches()) {
            result.put("errorCode", Integer.valueOf(matcher.group(1)));
            result.put("errorMsg", matcher.group(2));
        } else {
            result.put("errorCode", 900);
            result.put("errorMsg", message);
        }
        return result;
    }
}
