// Stand-in for the host platform's interface of the sign-in token store (the mobile office holds its implementation).
package com.rentedex.ctp.login;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface LoginTokenManager {

    LoginToken save(LoginToken token);

    LoginToken refresh(String tokenId) throws BusinessException;

    LoginToken refresh(LoginToken token) throws BusinessException;

    /** The token of that id, or null when it is unknown or expired. */
    LoginToken get(String tokenId);

    LoginToken getByLoginName(String loginName);

    void deleteByLoginName(String loginName);

    /** Deletes the expired tokens from the store. */
    void clean() throws BusinessException;
}
