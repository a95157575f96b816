// Stand-in for the host platform's kinds of browser, told from the request's User-Agent.
package com.rentedex.v3x.common.flag;

import javax.servlet.http.HttpServletRequest;

public enum BrowserEnum {
    IE, Firefox, Chrome, Safari, Opera, iPad, iPhone, Android, Other;

    public static BrowserEnum valueOf(HttpServletRequest request) {
        String agent = request == null ? null : request.getHeader("User-Agent");
        if (agent == null) {
            return Other;
        }
        for (BrowserEnum browser : values()) {
            if (agent.contains(browser.name())) {
                return browser;
            }
        }
        return Other;
    }
}
