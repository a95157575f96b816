// Stand-in for the host platform's web helper: HTTP cache validation of a page by its ETag.
package com.rentedex.ctp.common.web.util;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import com.rentedex.ctp.common.AppContext;

public final class WebUtil {

    private WebUtil() {
    }

    /** Whether the browser already holds the page of this ETag (If-None-Match); if so, answers 304 Not Modified. */
    public static boolean checkEtag(HttpServletRequest request, HttpServletResponse response, String eTag) throws IOException {
        if (eTag != null && eTag.equals(request.getHeader("If-None-Match"))) {
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return true;
        }
        return false;
    }

    /** Gives the page its ETag, and lets the browser keep it for maxAge milliseconds. */
    public static void writeETag(HttpServletRequest request, HttpServletResponse response, String eTag, long maxAge) {
        response.setHeader("ETag", eTag);
        response.setHeader("Cache-Control", "private, max-age=" + maxAge / 1000);
    }

    /** The request being served. */
    public static HttpServletRequest getRequest() {
        return AppContext.getRawRequest();
    }
}
