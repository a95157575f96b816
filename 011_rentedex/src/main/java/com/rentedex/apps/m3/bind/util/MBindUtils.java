/*
 * Copies fields between the M3 binding persistence objects and their business objects, formatting
 * dates as yyyy-MM-dd strings in one direction and parsing them back in the other. It also turns a
 * pending bind application into a new bound record. Member names come from OrgManager lookups by
 * member ID. When the member is not found, the name is left unset, or for an application no record
 * is produced.
 */
package com.rentedex.apps.m3.bind.util;

import com.rentedex.apps.m3.bind.bo.M3BindApplyBo;
import com.rentedex.apps.m3.bind.bo.M3BindInfoBo;
import com.rentedex.apps.m3.bind.po.M3BindApply;
import com.rentedex.apps.m3.bind.po.M3BindedInfo;
import com.rentedex.apps.m3.common.utils.MDateFormatterUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.Date;
import java.util.UUID;

/**
 * 类描述：M3转换工具类
 */
public class MBindUtils {
    /**
     * 将M3BindedInfo转为MBindedInfoVO
     */
    public static M3BindInfoBo convertMBindedPoTotBo(M3BindedInfo po, OrgManager orgManager) throws BusinessException {
        M3BindInfoBo vo = new M3BindInfoBo();
        // Only the day part goes into the string, so a round trip through convertBoToPo cannot
        // bring back the original time of day.
        vo.setBindDate(MDateFormatterUtils.format(po.getBindDate(), "yyyy-MM-dd"));
        vo.setClientType(po.getClientType());
        vo.setClientName(po.getClientName());
        vo.setClientNum(po.getClientNum());
        vo.setMemberID(po.getMemberID());
        // stateFlag keeps the raw numeric state, while state gets a localized label. A state of 1
        // gets the starting label, and any other value, 0 included, gets the forbidden label.
        vo.setStateFlag(po.getState());
        vo.setPid(po.getId());
        vo.setState(po.getState()==1?ResourceUtil.getString("m3.bind.binded.starting.label"):ResourceUtil.getString("m3.bind.binded.forbidden.label"));
        // The lookup runs on every call, so converting a list makes one OrgManager call per
        // element.
        V3xOrgMember member = orgManager.getMemberById(po.getMemberID());
        if(null != member){
            vo.setMemberName(member.getName());
        }
        return vo;
    }

    /**
     * 将M3BindApply转为M3BindApplyVO
     */
    public static M3BindApplyBo convertApplyPoToBo(M3BindApply po) throws BusinessException {
        M3BindApplyBo bo = new M3BindApplyBo();
        bo.setClientName(po.getClientName());
        bo.setClientNum(po.getClientNum());
        bo.setClientType(po.getClientType());
        bo.setMemberID(po.getMemberID());
        bo.setId(po.getId());
        bo.setApplyDate(MDateFormatterUtils.format(po.getApplyDate(),"yyyy-MM-dd"));
        // The application's memberName is copied into the business object's userName.
        bo.setUserName(po.getMemberName());
        return bo;
    }

    /**
     * 将MBindedInfoVO转为MBindedInfo
     */
    public static M3BindedInfo convertBoToPo(M3BindInfoBo vo) throws BusinessException {
        // Only the date and client fields are copied, so id, member ID, state and org keep the new
        // object's defaults.
        M3BindedInfo po = new M3BindedInfo();
        po.setBindDate(MDateFormatterUtils.strToDate(vo.getBindDate(),"yyyy-MM-dd"));
        po.setClientName(vo.getClientName());
        po.setClientNum(vo.getClientNum());
        po.setClientType(vo.getClientType());
        return po;
    }

    /**
     * 将待批准申请转为已批准
     */
    public static M3BindedInfo convertApply(M3BindApply apply, OrgManager orgManager) throws BusinessException {
        V3xOrgMember member = orgManager.getMemberById(apply.getMemberID());
        if(null != member){
            // A record is built only while the member still exists; otherwise the caller gets null
            // and must check for it.
            M3BindedInfo result = new M3BindedInfo();
            // The bind date is the moment of conversion, not the apply date.
            result.setBindDate(new Date());
            result.setClientName(apply.getClientName());
            result.setClientNum(apply.getClientNum());
            result.setClientType(apply.getClientType());
            result.setMemberID(apply.getMemberID());
            result.setMemberName(member.getName());
            // The org ID comes from the member's account, not from the application.
            result.setOrgID(member.getOrgAccountId());
            // The id is the low 64 bits of a random UUID, so it can be negative.
            result.setId(UUID.randomUUID().getLeastSignificantBits());
            return result;
        }else{
            return null;
        }
    }
}
