// Stand-in for the host platform's contributor of values to the home page: the home page puts the map's entries in.
package com.rentedex.ctp.login;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public abstract class AbstractHomePageParams {

    public abstract Map<String, Object> getParamsForHomePage() throws BusinessException;
}
