// Stand-in for the host platform's direct organisation service: every member's language is the one of the start.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Locale;

public class OrgManagerDirect {

    public Locale getMemberLocaleById(Long memberId) throws BusinessException {
        return Locale.getDefault();
    }
}
