// Stand-in for the host platform's locales: the languages the application offers, the first the default.
package com.rentedex.ctp.common.i18n;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class LocaleContext {

    private LocaleContext() {
    }

    /** Makes the locale the current member's and, where there is a session, the session's. */
    public static void setLocale(javax.servlet.http.HttpSession session, Locale locale) {
        com.rentedex.ctp.common.authenticate.domain.User user = com.rentedex.ctp.common.AppContext.getCurrentUser();
        if (user != null) {
            user.setLocale(locale);
        }
        if (session != null) {
            session.setAttribute(LocaleContext.class.getName(), locale);
        }
    }

    /** Makes the locale the current member's and, where the request has a session, the session's. */
    public static void setLocale(javax.servlet.http.HttpServletRequest request, Locale locale) {
        setLocale(request == null ? null : request.getSession(false), locale);
    }

    /** The locale named as "zh_CN" (language, country, variant), the default where none is named. */
    public static Locale parseLocale(String name) {
        if (name == null || name.trim().isEmpty()) {
            return Locale.getDefault();
        }
        String[] parts = name.trim().split("[_-]", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    /** The request's own locale, else the default. */
    public static Locale getLocale(javax.servlet.http.HttpServletRequest request) {
        return request == null || request.getLocale() == null ? Locale.getDefault() : request.getLocale();
    }

    public static List<Locale> getAllLocales() {
        return Arrays.asList(Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, Locale.TRADITIONAL_CHINESE);
    }

    /** The locale of a login page's request: its session's, else the request's where offered, else the default. */
    public static Locale make4Frontpage(javax.servlet.http.HttpServletRequest request) {
        Object chosen = request.getSession(true).getAttribute(LocaleContext.class.getName());
        if (chosen instanceof Locale) {
            return (Locale) chosen;
        }
        return getAllLocales().contains(request.getLocale()) ? request.getLocale() : getAllLocales().get(0);
    }
}
