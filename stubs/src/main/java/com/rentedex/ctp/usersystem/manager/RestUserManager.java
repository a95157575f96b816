// Stand-in for the host platform's REST accounts, kept in table ctp_rest_user.
package com.rentedex.ctp.usersystem.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.DBAgent;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;

public class RestUserManager {

    private final SecureRandom random = new SecureRandom();

    @SuppressWarnings("unchecked")
    public List<RestUser> getAllRestUser() {
        return DBAgent.find("from RestUser order by userName");
    }

    public RestUser getRestUserByLoginName(String loginName) {
        @SuppressWarnings("unchecked")
        List<RestUser> found = DBAgent.find("from RestUser where loginName = :loginName", Collections.singletonMap("loginName", loginName));
        return found.isEmpty() ? null : found.get(0);
    }

    /** A new password: 16 letters and digits. */
    public String generatePassword() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            password.append(chars.charAt(random.nextInt(chars.length())));
        }
        return password.toString();
    }

    public void createUser(RestUser user) throws BusinessException {
        if (getRestUserByLoginName(user.getLoginName()) != null) {
            throw new BusinessException("REST user " + user.getLoginName() + " exists");
        }
        user.setIdIfNew();
        DBAgent.save(user);
    }

    public void updateUser(RestUser user) throws BusinessException {
        DBAgent.update(user);
    }
}
