// Stand-in for the host platform's request wrapper that its filter puts around requests not sent in UTF-8 (the host
// re-decodes their parameters there); here the request's own parameters are handed on as they are.
package com.rentedex.ctp.common.web.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class CTPRequestFacade extends HttpServletRequestWrapper {

    public CTPRequestFacade(HttpServletRequest request) {
        super(request);
    }
}
