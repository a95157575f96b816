// Stand-in for the host platform's base of *.do controllers; the start calls their handler methods.
package com.rentedex.ctp.common.controller;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public abstract class BaseController {

    /** The log of the controller's class. */
    protected final Log logger = LogFactory.getLog(getClass());

    /** The web application's context (the host's servlet context). */
    protected javax.servlet.ServletContext getServletContext() {
        return com.rentedex.ctp.common.AppContext.getServletContext();
    }

    /** A view that sends the browser to the url. */
    protected ModelAndView redirectModelAndView(String url) {
        return new ModelAndView("redirect:" + url);
    }

    /** A view that sends the window named target (parent, top ...) to the url. */
    protected ModelAndView redirectModelAndView(String url, String target) {
        return new ModelAndView("redirect:" + url).addObject("target", target);
    }

    /** A view that reloads the workspace the page was opened in. */
    protected ModelAndView refreshWorkspace() {
        return new ModelAndView("refreshWorkspace");
    }

    /** Writes the text to the response. */
    protected void rendText(HttpServletResponse response, String text) throws IOException {
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().print(text);
        response.getWriter().flush();
    }

    /** Writes the script to the response, for the browser to run. */
    protected void rendJavaScript(HttpServletResponse response, String script) throws IOException {
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().print("<script type=\"text/javascript\">" + script + "</script>");
        response.getWriter().flush();
    }

    /** Writes the page's common script (the v3x helpers that later scripts call) to the response. */
    protected void printV3XJS(HttpServletResponse response) throws IOException {
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().print("<script type=\"text/javascript\" src=\"common/js/V3X.js\"></script>");
    }

    /** Writes the script to the response, for the browser to run, and leaves the window open. */
    protected void rendJavaScriptUnclose(HttpServletResponse response, String script) throws IOException {
        rendJavaScript(response, script);
    }

    /** Tells the browser not to keep the response. */
    protected void noCache(HttpServletResponse response) {
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-Control", "no-cache, no-store");
        response.setDateHeader("Expires", 0);
    }

    /** Sets the bean's properties from the request's parameters of the same names. */
    protected void bind(javax.servlet.http.HttpServletRequest request, Object bean) {
        new org.springframework.web.bind.ServletRequestDataBinder(bean).bind(request);
    }
}
