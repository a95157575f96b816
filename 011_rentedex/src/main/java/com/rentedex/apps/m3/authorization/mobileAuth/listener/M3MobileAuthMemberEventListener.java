/*
 * Keeps mobile authorization records and client binding records in step with organization member
 * events. On a member update, the handler looks up the member's authorization row and deletes it
 * if the member is disabled. Otherwise it compares the stored org_id and user_name with the
 * member's current account and name, and writes only the fields that changed. Disabled and deleted
 * members also have their binding info and applications removed through the bind service. A
 * department move passes the old department's id to deleteUserByOrgId. Both services are injected
 * through setters and must be set before any event arrives.
 */
package com.rentedex.apps.m3.authorization.mobileAuth.listener;

import com.rentedex.apps.m3.authorization.mobileAuth.service.M3MobileAuthService;
import com.rentedex.apps.m3.bind.service.M3ClientBindService;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.MoveDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3MobileAuthMemberEventListener {
    private static final Log logger = LogFactory.getLog(M3MobileAuthMemberEventListener.class);

    M3MobileAuthService m3MobileAuthService;
    M3ClientBindService m3ClientBindService;

    @ListenEvent(event = UpdateMemberEvent.class)
    public void onUpdateEvent(UpdateMemberEvent event) throws BusinessException{
        logger.info("==========onUpdateEvent=========");
        V3xOrgMember member = event.getMember();

        // A null map means no authorization record exists, so only the binding cleanup at the end
        // of the method applies.
        Map<String, Object> authMap = m3MobileAuthService.getAuthUserById(member.getId());
        if (authMap!= null){
            //权限信息存在时判断人员是否被禁用
            if (!member.getEnabled()){
                m3MobileAuthService.deleteUserByID(member.getId());
            } else {
                //人员存在判断是否有变化，如果没有就什么都不用处理了。
                String orgId = authMap.get("org_id").toString();
                String memberName = authMap.get("user_name").toString();
                //变更单位
                if (!orgId.equals(member.getOrgAccountId().toString())){
                    m3MobileAuthService.updateUserByOrgId(member.getOrgAccountId(), member.getId());
                }
                //变更人员名称
                if (!memberName.equals(member.getName())){
                    m3MobileAuthService.updateUserByID(member.getId(), member.getName());
                }
            }
        }

        // 停用用户删除绑定信息
        if(!member.getEnabled()){
        	m3ClientBindService.deleteInfoByMemberID(member.getId());
        	m3ClientBindService.deleteApplyById(member.getId());
        }
    }

    @ListenEvent(event = DeleteMemberEvent.class)
    public void onDeleteEvent(DeleteMemberEvent event) throws BusinessException{
        logger.info("==========onDeleteEvent=========");
        V3xOrgMember member = event.getMember();
        // Unlike the update path, deletion here is unconditional and has no lookup first.
        m3MobileAuthService.deleteUserByID(member.getId());
        
        // 删除用户同时存在绑定信息的话删除
        m3ClientBindService.deleteInfoByMemberID(member.getId());
        m3ClientBindService.deleteApplyById(member.getId());
    }

    @ListenEvent(event = MoveDepartmentEvent.class)
    public void onMoveDepartmentEvent(MoveDepartmentEvent event) throws BusinessException{
        logger.info("==========onMoveDepartmentEvent=========");
        V3xOrgDepartment oldDepartment = event.getOldDepartment();
        // A null old department is only logged, and no authorization is removed.
        if (oldDepartment != null){
            m3MobileAuthService.deleteUserByOrgId(oldDepartment.getId());
        } else {
            logger.error("onMoveDepartmentEvent====event.getOldDepartment() is null");
        }
    }

    public M3MobileAuthService getM3MobileAuthService() {
        return m3MobileAuthService;
    }

    /**
     * This setter is the injection point; without it the event handlers throw NullPointerException
     * on their first service call.
     */
    public void setM3MobileAuthService(M3MobileAuthService m3MobileAuthService) {
        this.m3MobileAuthService = m3MobileAuthService;
    }

	public M3ClientBindService getM3ClientBindService() {
		return m3ClientBindService;
	}

	public void setM3ClientBindService(M3ClientBindService m3ClientBindService) {
		this.m3ClientBindService = m3ClientBindService;
	}
}
