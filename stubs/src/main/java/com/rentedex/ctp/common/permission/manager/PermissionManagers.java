// Stand-in for the host platform's service of the workflow's node permissions (PermissionManager): the node permissions
// are not here, so making the defaults of a new joined platform's account has nothing to make and a permission asked
// for by name is not found; its other services are not offered.
package com.rentedex.ctp.common.permission.manager;

import java.lang.reflect.Proxy;

public final class PermissionManagers {

    private PermissionManagers() {
    }

    /** The service, as the bean permissionManager. */
    public static PermissionManager create() {
        return (PermissionManager) Proxy.newProxyInstance(PermissionManager.class.getClassLoader(), new Class<?>[] {PermissionManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("saveInitializePermissions4VJoin")) {
                        return null;
                    }
                    if (method.getName().equals("getPermission") && args != null && args.length == 3) {
                        return null; // no node permission is kept here, so none of that name is found
                    }
                    if (method.getName().equals("toString")) {
                        return "permissionManager";
                    }
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    throw new UnsupportedOperationException(method.getName() + ": the node permissions are not here");
                });
    }
}
