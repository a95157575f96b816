/*
 * Removes a member's third-party account mappings when organisation events show that the member
 * has been disabled or deleted. Both handlers run asynchronously on member update and delete
 * events and ignore events that carry no member. They share deleteMapper, which deletes by member
 * id through the injected DAO and logs the member's name and code.
 */
package com.rentedex.apps.cip.listener;

import com.rentedex.apps.cip.dao.ThirdpartyUserMapperDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemberCIPBindingEventListener {
    private static final Log LOG = LogFactory.getLog(MemberCIPBindingEventListener.class);
    
    private ThirdpartyUserMapperDao thirdpartyUserMapperDao;
    
    /**
     * @param thirdpartyUserMapperDao the thirdpartyUserMapperDao to set
     */
    public void setThirdpartyUserMapperDao(
                    ThirdpartyUserMapperDao thirdpartyUserMapperDao) {
        this.thirdpartyUserMapperDao = thirdpartyUserMapperDao;
    }

    /**
     * 更新人员事件
     * 
     * @param e
     * @throws BusinessException 
     */
    @ListenEvent(event = UpdateMemberEvent.class, async = true)
    public void updateMember(UpdateMemberEvent e) throws BusinessException {
        V3xOrgMember member = e.getMember();
        if (member == null) {
            return;
        }
        
        // On update, a disabled or deleted member loses its mappings; a member that is enabled and
        // not deleted keeps them.
        if(!member.getEnabled() || member.getIsDeleted()){
            deleteMapper(member);
        }
    }

    private void deleteMapper(V3xOrgMember member) {
        // Deletes every mapping held for this member id in one DAO call, whichever handler
        // triggered it.
        thirdpartyUserMapperDao.deleteMapperByMemberId(member.getId());
        LOG.info("人员停用删除第三方账号映射：" + member.getName() + " " + member.getCode());
    }
    
    /**
     * 删除人员事件
     * 
     * @param e
     * @throws BusinessException 
     */
    @ListenEvent(event = DeleteMemberEvent.class, async = true)
    public void deleteMember(DeleteMemberEvent e) throws BusinessException {
        V3xOrgMember member = e.getMember();
        if (member == null) {
            return;
        }
        
        // A delete event removes mappings only when the member carries the deleted flag; otherwise
        // the event changes nothing.
        if(member.getIsDeleted()){
            deleteMapper(member);
        }
    }
}
