// Stand-in for the host platform's browsers, told from a request's User-Agent.
package com.rentedex.ctp.common.flag;

import javax.servlet.http.HttpServletRequest;

public enum BrowserEnum {
    IE, Edge, Chrome, Firefox, Safari, Opera;

    /** The request's browser, null where the User-Agent names none of these. */
    public static BrowserEnum valueOf(HttpServletRequest request) {
        String agent = request.getHeader("User-Agent");
        if (agent == null) {
            return null;
        }
        if (agent.contains("Edge/") || agent.contains("Edg/")) {
            return Edge;
        }
        if (agent.contains("OPR/") || agent.contains("Opera")) {
            return Opera;
        }
        if (agent.contains("MSIE") || agent.contains("Trident/")) {
            return IE;
        }
        if (agent.contains("Firefox/")) {
            return Firefox;
        }
        if (agent.contains("Chrome/")) {
            return Chrome;
        }
        return agent.contains("Safari/") ? Safari : null;
    }
}
