/*
 * Defines the two outcomes of an import, fail as 0 and success as 1, each with a display text
 * resolved once at class load from an import resource key. value() and getValue() expose the code,
 * and getText() returns the text.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum ImportResultEnum implements EnumsCode,OfficeEnum {
    fail(0, ResourceUtil.getString("import.report.fail")),
    success(1, ResourceUtil.getString("import.success"));

    public Integer value;
    public String key;

    ImportResultEnum(Integer value, String key) {
        this.value = value;
        this.key = key;
    }
    @Override
    public String getValue() {
        // Returns "0" for fail and "1" for success.
        return String.valueOf(value);
    }

    @Override
    public String getText() {
        return key;
    }

    @Override
    public Integer value() {
        return this.value;
    }
}
