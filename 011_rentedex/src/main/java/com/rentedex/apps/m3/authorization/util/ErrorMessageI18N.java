/*
 * Pairs an error message key with its argument strings and renders them as text. The resource
 * bundle is loaded once, when the class is initialised, and all instances share it. toString looks
 * the key up in the bundle and appends the arguments.
 */
package com.rentedex.apps.m3.authorization.util;

import com.rentedex.ctp.util.Strings;

import java.util.ResourceBundle;

public class ErrorMessageI18N {
    private static ResourceBundle bundle = ResourceBundle
            .getBundle("com.rentedex.apps.m3.authorization.resouces.i18n.MobileManageResources");

    private String key;

    private String vars[] = null;

    public ErrorMessageI18N(String key, String vars[]) {
        this.key = key;
        this.vars = vars;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String[] getVars() {
        return vars;
    }

    public void setVars(String[] vars) {
        this.vars = vars;
    }

    /**
     * The result is either the bundle text or a marker with the raw key, followed by ", vars:" and
     * the joined arguments. The arguments are appended after the text, not substituted into it.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (bundle == null) {
            sb.append("Null bundle, key: ").append(this.key).append(", vars:").append(getVarsStr(vars));
        } else {
            if (bundle.containsKey(key)) {
                sb.append(bundle.getString(key)).append(", vars:").append(getVarsStr(vars));
            } else {
                sb.append("Null key, key: ").append(this.key).append(", vars:").append(getVarsStr(vars));
            }
        }

        return sb.toString();
    }

    private String getVarsStr(String[] vars) {
        StringBuilder sb = new StringBuilder();
        if (vars == null || vars.length <= 0) {
            return sb.toString();
        }
        for (String str : vars) {
            // A separator of two backslashes is added only once the text built so far is
            // non-blank. So {"a", "b"} gives a\\b, and a leading blank entry adds no separator.
            if (!Strings.isBlank(sb.toString())) {
                sb.append("\\\\");
            }
            sb.append(str);
        }
        return sb.toString();
    }
}
