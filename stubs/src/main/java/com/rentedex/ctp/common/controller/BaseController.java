// Stand-in for the host platform's base of *.do controllers; the start calls their handler methods.
package com.rentedex.ctp.common.controller;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public abstract class BaseController {

    /** A view that sends the browser to the url. */
    protected ModelAndView redirectModelAndView(String url) {
        return new ModelAndView("redirect:" + url);
    }

    /** Tells the browser not to keep the response. */
    protected void noCache(HttpServletResponse response) {
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-Control", "no-cache, no-store");
        response.setDateHeader("Expires", 0);
    }
}
