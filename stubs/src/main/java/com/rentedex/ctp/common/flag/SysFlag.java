// Stand-in for the host platform's edition flags, read from the settings as sysflag.<name>.
package com.rentedex.ctp.common.flag;

import com.rentedex.ctp.common.constants.SystemProperties;

public enum SysFlag {
    sys_isGroupVer,
    sys_isA6Ver,
    sys_isGovVer,
    sys_isG6S,
    sys_isEnterpriseVer,
    is_gov_only,
    edoc_notShow,
    section_notShow,
    hr_salary,
    /** Whether the mobile client (m1) is left out of this edition: its organisation sync records nothing. */
    m1_notShow,
    /** Whether knowledge points are in this edition (members are told of a new level). */
    doc_integration,
    /** The suffix of the mobile pages' edition: a text, the setting sysflag.mobileEditionSuffix (none: empty). */
    mobileEditionSuffix {
        public Object getFlag() {
            return SystemProperties.getInstance().getProperty("sysflag." + name(), "");
        }
    };

    public Object getFlag() {
        return Boolean.valueOf(SystemProperties.getInstance().getProperty("sysflag." + name()));
    }
}
