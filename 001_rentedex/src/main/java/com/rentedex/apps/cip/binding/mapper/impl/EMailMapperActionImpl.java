/*
 * Matches a third-party user to an organization member by email address, under the email
 * transformation key in point-to-point mode. Before the lookup, the address is cut at the first
 * underscore after the '@'. For each row that passed AbstractUserMapperAction's shared checks,
 * changeMemberMapper returns a mapping from ThirdUserMapperUtil. It returns null with a message
 * when the email is blank, no member matches, or the member is not valid.
 */
package com.rentedex.apps.cip.binding.mapper.impl;

import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.apps.cip.binding.mapper.AbstractUserMapperAction;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.dao.ThirdpartyUserMapperDao;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.enums.CIPUserBindingTypeEnum;
import com.rentedex.apps.cip.po.ThirdpartyUserMapper;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.util.ThirdUserMapperUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import org.apache.commons.lang.StringUtils;

public class EMailMapperActionImpl extends AbstractUserMapperAction {

    /**
     * Injected through the setter and separate from the base class's DAO. It is used only to read
     * the member's current mapping in the register.
     */
    private ThirdpartyUserMapperDao thirdpartyUserMapperDao;

    public void setThirdpartyUserMapperDao(ThirdpartyUserMapperDao thirdpartyUserMapperDao) {
        this.thirdpartyUserMapperDao = thirdpartyUserMapperDao;
    }

    @Override
    public CIPGlobalEnum.AutoBindMapperType getAutoMapperType() {
        return CIPGlobalEnum.AutoBindMapperType.email;
    }
    @Override
    protected ThirdpartyUserMapper changeMemberMapper(ThirdpartyUserMapperImporter thirdpartyUserMapperImporter, Long registerId, CIPErrorMessage cipErrorMessage) throws BusinessException {
        if(StringUtils.isBlank(thirdpartyUserMapperImporter.getThirdEmail())){
            cipErrorMessage.addErrorMsg(CIPErrorMessage.MessageStatus.memberMapperEmailNull, "第三方人员主键："+thirdpartyUserMapperImporter.getThirdUserId());
            return null;
        }
        //只取@之后第一个下划线之前的部分做匹配
        String mail = thirdpartyUserMapperImporter.getThirdEmail();
        if(mail.indexOf("_", mail.indexOf("@"))!=-1){
            mail = mail.substring(0,mail.indexOf("_", mail.indexOf("@")));
        }
        // Only the trimmed address is used for matching, while the messages below quote the
        // address as received.
        V3xOrgMember mapperMember = CIPUtil.getMemberByMapperType(CIPUserBindingTypeEnum.Point2Point, getAutoMapperType().getTransKey(), mail);
        if (mapperMember!=null) {
            if(!mapperMember.getIsValid()){
                cipErrorMessage.addErrorMsg(CIPErrorMessage.MessageStatus.MemberBindingButDisable, "第三方人员主键："+thirdpartyUserMapperImporter.getThirdUserId()+" "+"第三方人员邮件地址："+thirdpartyUserMapperImporter.getThirdEmail());
                return null;
            }
            // The member's existing mapping in this register goes to createThirdUserMapper
            // together with the row.
            ThirdpartyUserMapper userMapper = thirdpartyUserMapperDao.getUserMapperByMemberId(mapperMember.getId(), registerId);
            return ThirdUserMapperUtil.createThirdUserMapper(thirdpartyUserMapperImporter, registerId, mapperMember, userMapper);
        }else{
            cipErrorMessage.addErrorMsg(CIPErrorMessage.MessageStatus.memberMapperEmailFail, "第三方人员主键："+thirdpartyUserMapperImporter.getThirdUserId()+" "+"第三方人员邮箱地址："+thirdpartyUserMapperImporter.getThirdEmail());
        }
        return null;
    }

}
