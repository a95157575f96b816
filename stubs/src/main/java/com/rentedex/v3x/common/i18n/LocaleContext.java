// Stand-in for the host platform's older choice of the page language: the request's own locale.
package com.rentedex.v3x.common.i18n;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public final class LocaleContext {

    private LocaleContext() {
    }

    public static Locale getLocale(HttpServletRequest request) {
        return com.rentedex.ctp.common.i18n.LocaleContext.getLocale(request);
    }
}
