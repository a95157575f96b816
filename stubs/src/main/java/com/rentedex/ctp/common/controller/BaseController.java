// Stand-in for the host platform's base of *.do controllers; the start calls their handler methods.
package com.rentedex.ctp.common.controller;

public abstract class BaseController {

    /** A view that sends the browser to the url. */
    protected org.springframework.web.servlet.ModelAndView redirectModelAndView(String url) {
        return new org.springframework.web.servlet.ModelAndView("redirect:" + url);
    }
}
