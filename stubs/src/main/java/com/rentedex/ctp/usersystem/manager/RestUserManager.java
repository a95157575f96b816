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

    /** Saves the new REST account: its id, or 0 where its login name is taken. */
    public Long createUser(RestUser user) throws BusinessException {
        if (getRestUserByLoginName(user.getLoginName()) != null) {
            return 0L;
        }
        user.setIdIfNew();
        DBAgent.save(user);
        return user.getId();
    }

    /** Saves the changed REST account: its id, or 0 where another account has its login name. */
    public Long updateUser(RestUser user) throws BusinessException {
        RestUser holder = getRestUserByLoginName(user.getLoginName());
        if (holder != null && !holder.getId().equals(user.getId())) {
            return 0L;
        }
        DBAgent.merge(user);
        return user.getId();
    }

    /** Every REST account, as a page. */
    public com.rentedex.ctp.util.FlipInfo findUser() {
        com.rentedex.ctp.util.FlipInfo page = new com.rentedex.ctp.util.FlipInfo();
        List<RestUser> all = getAllRestUser();
        page.setTotal(all.size());
        page.setData(all);
        return page;
    }

    /** The REST account with this login name, null where there is none. */
    public RestUser getUserByLoginName(String loginName) {
        return getRestUserByLoginName(loginName);
    }
}
