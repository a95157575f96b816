// Stand-in for the host platform's exchange helpers: the affair and the register made for a received document.
package com.rentedex.v3x.exchange.util;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.v3x.edoc.domain.EdocRegister;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.exchange.domain.EdocRecieveRecord;

import java.sql.Timestamp;

public final class ExchangeUtil {

    private ExchangeUtil() {
    }

    /** Fills the register affair of the record for the user: its subject, member, document and state. */
    public static void createRegisterAffair(CtpAffair affair, User user, EdocRecieveRecord record, EdocSummary summary, int state) {
        affair.setIdIfNew();
        affair.setApp(ApplicationCategoryEnum.edocRegister.getKey());
        affair.setSubject(record.getSubject());
        affair.setMemberId(user.getId());
        affair.setSenderId(user.getId());
        affair.setObjectId(record.getId());
        affair.setSubObjectId(summary.getId());
        affair.setState(state);
        affair.setCreateDate(new Timestamp(System.currentTimeMillis()));
    }

    /** The register of the received record, made by the distributer. */
    public static EdocRegister createAutoRegisterData(EdocRecieveRecord record, EdocSummary summary, long distributerId, OrgManager orgManager)
            throws BusinessException {
        EdocRegister register = new EdocRegister();
        register.setNewId();
        register.setSubject(record.getSubject());
        register.setDistributeEdocId(summary.getId());
        register.setDocMark(summary.getDocMark());
        register.setSendUnit(summary.getSendUnit());
        register.setUrgentLevel(summary.getUrgentLevel());
        register.setRegisterUserId(record.getRegisterUserId());
        V3xOrgMember registerUser = orgManager.getMemberById(record.getRegisterUserId());
        register.setRegisterUserName(registerUser == null ? null : registerUser.getName());
        register.setDistributerId(distributerId);
        register.setCreateTime(new Timestamp(System.currentTimeMillis()));
        return register;
    }
}
