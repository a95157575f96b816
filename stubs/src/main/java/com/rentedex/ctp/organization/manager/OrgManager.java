// Stand-in for the host platform's organisation service: accounts and members come from host/org.properties.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class OrgManager {

    private final Map<Long, V3xOrgAccount> accounts = new HashMap<Long, V3xOrgAccount>();
    private final Map<Long, V3xOrgMember> members = new HashMap<Long, V3xOrgMember>();

    public OrgManager() throws IOException {
        Properties org = new Properties();
        try (InputStream in = OrgManager.class.getResourceAsStream("/host/org.properties")) {
            org.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String key : org.stringPropertyNames()) {
            String[] v = org.getProperty(key).split(",");
            Long id = Long.valueOf(key.substring(key.indexOf('.') + 1));
            if (key.startsWith("account.")) {
                accounts.put(id, new V3xOrgAccount(id, v[0], v[1]));
            } else if (key.startsWith("member.")) {
                members.put(id, new V3xOrgMember(id, v[0], v[1], v[2], Long.valueOf(v[3]), Boolean.parseBoolean(v[4])));
            }
        }
    }

    public V3xOrgAccount getAccountById(Long id) throws BusinessException {
        return accounts.get(id);
    }

    public V3xOrgMember getMemberById(Long id) throws BusinessException {
        return members.get(id);
    }

    public V3xOrgMember getMemberByLoginName(String loginName) throws BusinessException {
        for (V3xOrgMember member : members.values()) {
            if (member.getLoginName().equals(loginName)) {
                return member;
            }
        }
        return null;
    }
}
