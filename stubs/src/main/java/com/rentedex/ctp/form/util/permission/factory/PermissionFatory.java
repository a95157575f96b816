// Stand-in for the host platform's form engine: the node permissions of each kind of official document.
package com.rentedex.ctp.form.util.permission.factory;

import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;

public class PermissionFatory {

    private final String category;

    private PermissionFatory(String category) {
        this.category = category;
    }

    /** The permissions of this kind of document (ApplicationSubCategoryEnum's key): sent, received or signed. */
    public static PermissionFatory getPermBySubApp(Integer subApp) {
        if (subApp != null && subApp == ApplicationSubCategoryEnum.edoc_shouwen.getKey()) {
            return new PermissionFatory(EnumNameEnum.edoc_new_rec_permission_policy.name());
        }
        if (subApp != null && subApp == ApplicationSubCategoryEnum.edoc_qianbao.getKey()) {
            return new PermissionFatory(EnumNameEnum.edoc_new_qianbao_permission_policy.name());
        }
        return new PermissionFatory(EnumNameEnum.edoc_new_send_permission_policy.name());
    }

    /** The permission category (EnumNameEnum's name). */
    public String getCategorty() {
        return category;
    }
}
