package com.rentedex.apps.doc.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The settings of knowledge points: the defaults (doc/knowledgeIntegral.properties on the class path) and the ones an
 * administrator saved (knowledgeIntegral.properties in the cluster's doc folder), among them the excluded people.
 */
public final class KnowledgeIntegralPropertiesUtil {

    private static final String DEFAULTS = "/doc/knowledgeIntegral.properties";
    private static final String EXCLUDE_PEOPLE = "excludePeople";

    private KnowledgeIntegralPropertiesUtil() {
    }

    /** The saved settings, else the defaults. */
    public static Properties readProperties() {
        return readProperties(false);
    }

    /** The defaults where isDefault, else the saved settings (the defaults where none are saved). */
    public static Properties readProperties(boolean isDefault) {
        Properties prop = new Properties();
        try {
            File saved = savedFile();
            InputStream in = !isDefault && saved.isFile() ? new FileInputStream(saved)
                    : KnowledgeIntegralPropertiesUtil.class.getResourceAsStream(DEFAULTS);
            try {
                prop.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return prop;
    }

    /** Saves the settings for every later read. */
    public static void writeProperties(Properties prop) {
        try {
            OutputStream out = new FileOutputStream(savedFile());
            try {
                prop.store(out, "knowledge points");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ids of the account's members who are among the excluded people. */
    public static Set<Long> getMemberIdsByAccount(Long accountId) {
        Set<Long> ids = new HashSet<Long>();
        String excludePeople = getExcludePeople();
        if (excludePeople == null) {
            return ids;
        }
        try {
            OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
            for (V3xOrgMember member : orgManager.getMembersByTypeAndIds(excludePeople)) {
                if (accountId != null && accountId.equals(member.getOrgAccountId())) {
                    ids.add(member.getId());
                }
            }
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }

    /** Whether the whole account is among the excluded people. */
    public static boolean isAllAccountExclude(Long accountId) {
        String excludePeople = getExcludePeople();
        if (excludePeople == null) {
            return false;
        }
        String account = OrgConstants.ORGENT_TYPE.Account.name() + "|" + accountId;
        for (String entity : excludePeople.split(",")) {
            if (account.equals(entity.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The excluded people as saved (a blank list is saved as two quotes), or null where there are none. */
    private static String getExcludePeople() {
        String value = readProperties().getProperty(EXCLUDE_PEOPLE);
        return Strings.isBlank(value) || "\"\"".equals(value.trim()) ? null : value;
    }

    private static File savedFile() {
        try {
            return new File(SystemEnvironment.getClusterPublicFolder("doc"), "knowledgeIntegral.properties");
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }
}
