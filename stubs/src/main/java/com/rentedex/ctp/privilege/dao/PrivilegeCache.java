// Stand-in for the host platform's cache of menus and rights, read again from the database by init.
package com.rentedex.ctp.privilege.dao;

public interface PrivilegeCache {

    void init();
}
