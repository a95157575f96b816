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

    public static List<Locale> getAllLocales() {
        return Arrays.asList(Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, Locale.TRADITIONAL_CHINESE);
    }
}
