// Stand-in for the host platform's helper of a list's search box: it keeps the search the request asks for (its kind
// and value) as request attributes, for the page to show again.
package com.rentedex.ctp.util;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class ListSearchHelper {

    private ListSearchHelper() {
    }

    /** Sets the request's expressionType and expressionValue as its attributes (and into params where given). */
    public static void pickupExpression(HttpServletRequest request, Map<String, Object> params) {
        for (String name : new String[] {"expressionType", "expressionValue"}) {
            String value = request.getParameter(name);
            request.setAttribute(name, value);
            if (params != null && value != null) {
                params.put(name, value);
            }
        }
    }
}
