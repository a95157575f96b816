// Stand-in for the host platform's manager of roles' privileges; its callers here only hold it.
package com.rentedex.ctp.privilege.manager;

public interface PrivilegeManage {
}
