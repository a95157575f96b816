// Stand-in for the host platform's locales: the languages the application offers, the first the default.
package com.rentedex.ctp.common.i18n;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class LocaleContext {

    private LocaleContext() {
    }

    public static List<Locale> getAllLocales() {
        return Arrays.asList(Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, Locale.TRADITIONAL_CHINESE);
    }
}
