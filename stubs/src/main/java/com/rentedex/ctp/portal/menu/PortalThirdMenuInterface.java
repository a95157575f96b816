// Stand-in for the host platform's interface of an app that adds its own menus to a member's portal.
package com.rentedex.ctp.portal.menu;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.bo.MenuBO;

import java.util.List;

public interface PortalThirdMenuInterface {

    List<MenuBO> getMenusOfMember(Long memberId, Long accountId, boolean isAdmin) throws BusinessException;
}
