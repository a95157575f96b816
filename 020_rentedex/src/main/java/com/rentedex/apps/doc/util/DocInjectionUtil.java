/*
 * Passes non-null strings through InjectionFilter.xss2 and returns null input unchanged as null.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.ctp.util.InjectionFilter;

public class DocInjectionUtil {

    public static String filter(String value){
        if(value!=null){
            value= InjectionFilter.xss2(value);
        }
        return value;
    }

    private DocInjectionUtil() {
    }
}
