// Stand-in for the host platform's ajax dispatcher (ajax.do): for a request naming only a manager bean it writes the
// script proxy of that bean, an object with a function per public method that posts to ajax.do.
package com.rentedex.ctp.common.service;

import com.rentedex.ctp.common.AppContext;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AjaxController {

    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String managerName = request.getParameter("managerName");
        Object bean = AppContext.getBean(managerName);
        if (bean == null) {
            throw new IllegalArgumentException("no manager " + managerName);
        }
        TreeSet<String> methods = new TreeSet<String>();
        for (Method m : bean.getClass().getMethods()) {
            if (Modifier.isPublic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                methods.add(m.getName());
            }
        }
        StringBuilder js = new StringBuilder("var ").append(managerName).append(" = {");
        String url = "/rentedex/ajax.do?method=ajaxAction&managerName=" + managerName + "&managerMethod=";
        boolean first = true;
        for (String m : methods) {
            js.append(first ? "" : ",").append("\n  ").append(m).append(": function(){ return callRemoteFunction('")
                    .append(url).append(m).append("', arguments); }");
            first = false;
        }
        js.append("\n}");
        response.setContentType("text/javascript;charset=UTF-8");
        response.getWriter().write(js.toString());
        response.getWriter().flush();
        return null;
    }
}
