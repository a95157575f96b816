// Stand-in for the host platform's content helpers: the node permissions are not here (see PermissionManagers), so
// there is no permission whose reference a module's content could mark.
package com.rentedex.ctp.common.content;

public class ContentUtil {

    /** Marks the node permissions of these names (separated by commas) as used by the module in the account. */
    public static void updatePermissinRef(Integer moduleType, String permissionNames, Long accountId) {
    }
}
