// Stand-in for the host platform's base of *.do controllers; the start calls their handler methods.
package com.rentedex.ctp.common.controller;

public abstract class BaseController {

    /** A view that sends the browser to the url. */
    protected org.springframework.web.servlet.ModelAndView redirectModelAndView(String url) {
        return new org.springframework.web.servlet.ModelAndView("redirect:" + url);
    }

    /** Tells the browser not to keep the response. */
    protected void noCache(javax.servlet.http.HttpServletResponse response) {
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-Control", "no-cache, no-store");
        response.setDateHeader("Expires", 0);
    }
}
