package com.rentedex.apps.m3.app.manager;

import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Declares a single lookup that returns the app list for a given user.
 */
public interface M3UserAppListManager {
    List<AppInfoVO> getAppList(User user)throws BusinessException;
}
