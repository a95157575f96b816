// Stand-in for the host form engine's per-form permission settings (which node permissions show the body).
package com.rentedex.ctp.form.po;

public class FormPermissionConfig {

    /** JSON object: node permission name -> "true"/"false" (whether the body is shown). */
    private String showContentConfig;

    public String getShowContentConfig() {
        return showContentConfig;
    }
}
