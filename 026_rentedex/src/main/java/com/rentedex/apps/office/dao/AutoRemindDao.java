/*
 * Declares loading and saving of per-account vehicle reminder settings held in AutoRemindPO.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoRemindPO;

public interface AutoRemindDao {
    AutoRemindPO findRemin();

    AutoRemindPO saveRemin(AutoRemindPO autoRemindPO);

    AutoRemindPO findReminByAccountId(Long accountId);
}
