// Stand-in for the host platform's manager of menus; its callers here only hold it and hand it on.
package com.rentedex.ctp.privilege.manager;

public class MenuManager {
}
