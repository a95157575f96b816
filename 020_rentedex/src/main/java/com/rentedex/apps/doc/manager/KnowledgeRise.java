package com.rentedex.apps.doc.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;

/** How much knowledge an account gained: the documents published in its public libraries. */
public interface KnowledgeRise {

    /**
     * The documents (not folders) created in the account's public libraries from start (inclusive) to end
     * (exclusive); a null bound leaves that side open.
     */
    Long getKnowledgeRiseCount(Long accountId, Date start, Date end) throws BusinessException;
}
