/*
 * Maps bind records and bind applications between their persistent and business forms, and turns
 * an application into a new bind record. The two PO-to-BO methods format dates as yyyy-MM-dd
 * strings and resolve the member through OrgManager into a display name, while convertBoToPo
 * parses that date string back. Each method is static and works only on its arguments, with no
 * shared state.
 */
package com.rentedex.apps.m1.bind.util;

import com.rentedex.apps.m1.bind.bo.MBindApplyBo;
import com.rentedex.apps.m1.bind.bo.MBindInfoBo;
import com.rentedex.apps.m1.bind.po.MBindApply;
import com.rentedex.apps.m1.bind.po.MBindedInfo;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.Date;
import java.util.UUID;

public class MBindUtils {
    

    /**
     * A state code of 1 maps to the label under the starting key and every other code to the
     * forbidden label, while the raw code is kept in stateFlag. The member name stays unset when
     * OrgManager finds no member.
     */
    public static MBindInfoBo convertMBindedPoTotBo(MBindedInfo po,OrgManager orgManager)throws BusinessException{
        MBindInfoBo vo = new MBindInfoBo();
        vo.setBindDate(MDateFormatterUtils.format(po.getBindDate(), "yyyy-MM-dd"));
        vo.setClientType(po.getClientType());
        vo.setClientName(po.getClientName());
        vo.setClientNum(po.getClientNum());
        vo.setMemberID(po.getMemberID());
        vo.setStateFlag(po.getState());
        vo.setPid(po.getId());
        vo.setState(po.getState() == 1 ? ResourceUtil.getString("m1.bind.binded.starting.label") : ResourceUtil.getString("m1.bind.binded.forbidden.label"));
        V3xOrgMember member = orgManager.getMemberById(po.getMemberID());
        if(member != null){
            // The display form is the name followed by the login name in parentheses, so name Ann
            // with login ann1 gives Ann(ann1).
            vo.setMemberName(new StringBuilder(String.valueOf(member.getName())).append("(").append(member.getLoginName()).append(")").toString());
        }
        return vo;
    }
    
    public static MBindApplyBo convertApplyPoToBo(MBindApply po,OrgManager orgManager)throws BusinessException{
        MBindApplyBo bo = new MBindApplyBo();
        bo.setClientName(po.getClientName());
        bo.setClientNum(po.getClientNum());
        bo.setClientType(po.getClientType());
        bo.setMemberID(po.getMemberID());
        bo.setId(po.getId());
        V3xOrgMember member = orgManager.getMemberById(po.getMemberID());
        bo.setApplyDate(MDateFormatterUtils.format(po.getApplyDate(), "yyyy-MM-dd"));
        if(member != null){
            bo.setUserName(new StringBuilder(String.valueOf(member.getName())).append("(").append(member.getLoginName()).append(")").toString());
        }
        return bo;
    }
    
    /**
     * Only the bind date and the client fields are copied; member, state and id are not set. The
     * date string must match yyyy-MM-dd, so a value produced by convertMBindedPoTotBo round-trips
     * with day precision only.
     */
    public static MBindedInfo convertBoToPo(MBindInfoBo vo) throws BusinessException{
        MBindedInfo po = new MBindedInfo();
        po.setBindDate(MDateFormatterUtils.strToDate(vo.getBindDate(), "yyyy-MM-dd"));
        po.setClientName(vo.getClientName());
        po.setClientNum(vo.getClientNum());
        po.setClientType(vo.getClientType());
        return po;
    }
    
    /**
     * Returns null when the applicant's member is not found, so callers must check the result
     * before using it. Otherwise the bind date is the current time and the org comes from the
     * member's account.
     */
    public static MBindedInfo convertApply(MBindApply apply, OrgManager orgManager) throws BusinessException {
        V3xOrgMember member = orgManager.getMemberById(apply.getMemberID());
        if(member != null){
            MBindedInfo result = new MBindedInfo();
            result.setBindDate(new Date());
            result.setClientName(apply.getClientName());
            result.setClientNum(apply.getClientNum());
            result.setClientType(apply.getClientType());
            result.setMemberID(apply.getMemberID());
            result.setMemberName(member.getName());
            result.setOrgID(member.getOrgAccountId());
            // The id is the low 64 bits of a random UUID, so it can be negative.
            result.setId(UUID.randomUUID().getLeastSignificantBits());
            return result;
        }else{
            return null;
        }
    }
}
