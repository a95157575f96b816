// Stand-in for the host platform's guard of its files: the files (by address) that may be read without signing in.
package com.rentedex.ctp.common.filemanager.manager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FileSecurityManager {

    private final Set<String> needlessLogin = new CopyOnWriteArraySet<String>();

    /** Lets the file be read without signing in (such as a login page's pictures). */
    public void addNeedlessLogin(String file) {
        needlessLogin.add(file);
    }

    public boolean isNeedlessLogin(String file) {
        return needlessLogin.contains(file);
    }

    public void addNeedlessLogin(Long fileId) {
        addNeedlessLogin(String.valueOf(fileId));
    }

    public boolean isNeedlessLogin(Long fileId) {
        return isNeedlessLogin(String.valueOf(fileId));
    }
}
