/*
 * Turns an account, department, post, level or member into a flat parameter map, using key names
 * that differ per type, such as postid for posts and userid for members. An isDelete of 0 gives
 * the full record and 1 gives only the identifying key. Any other isDelete value, or any other
 * object type, throws BusinessException.
 */
package com.rentedex.apps.elearning.util;

import com.rentedex.apps.elearning.constants.Constants;
import com.rentedex.apps.elearning.dao.SynElearningDao;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.HashMap;
import java.util.Map;

public class Convert2Map {
    /**
     * 根据不同的对象转换成Map对象
     * @param obj
     * @param isDelete
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map convert2Map(Object obj,int isDelete) throws BusinessException{
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        SynElearningDao synElearningDao = (SynElearningDao) AppContext.getBean("synElearningDao");
        Map param = new HashMap();
        if(obj instanceof V3xOrgAccount){
            V3xOrgAccount account = (V3xOrgAccount)obj;
            if(0 == isDelete){
                param.put("id", account.getId().toString());
                param.put("name", account.getName());
                // An account whose parent path is "0000" gets parentid "0"; any other account uses
                // its superior's id.
                if(account.getParentPath().equals("0000")){
                    param.put("parentid", "0");
                }else{
                    param.put("parentid", account.getSuperior().toString());
                }  
                // Account order is stored as a String, unlike the department branch.
                param.put("order", account.getSortId().toString());
            }else if(1 == isDelete){
                param.put("id", account.getId().toString());
            }else{
                throw new BusinessException();
            }             

        }
        else if(obj instanceof V3xOrgDepartment){
            V3xOrgDepartment dept = (V3xOrgDepartment)obj;
            if(0 == isDelete){
                param.put("id", dept.getId().toString());
                param.put("name", dept.getName());
                // A department gets parentid "0" when its superior equals Constants.UNIT or its
                // parent path is "0000"; otherwise its superior's id is used.
                if(dept.getSuperior().equals(Constants.UNIT)){

                    param.put("parentid", "0");
                }else if(dept.getParentPath().equals("0000")){
                    param.put("parentid", "0");
                }else{
                    param.put("parentid", dept.getSuperior().toString());
                }
                // Department order is offset by 100 and stored as an Integer, so sortId 5 gives
                // 105.
                param.put("order", 100+dept.getSortId().intValue());
            }else if(1 == isDelete){
                param.put("id", dept.getId().toString());
            }else{
                throw new BusinessException();
            }                          
        }
        else if(obj instanceof V3xOrgPost){
            V3xOrgPost post = (V3xOrgPost)obj;
            if(0 == isDelete){
                param.put("postid", post.getId().toString());
                param.put("postname", post.getName());
                param.put("order", post.getSortId().toString());
            }else if(1 == isDelete){
                param.put("postid", post.getId().toString());
            }else{
                throw new BusinessException();
            } 
        }
        else if(obj instanceof V3xOrgLevel){
            V3xOrgLevel level = (V3xOrgLevel)obj;
            if(0 == isDelete){
                param.put("tagid", level.getId().toString());
                param.put("tagname", level.getName());
                param.put("order", level.getSortId().toString());
            }else if(1 == isDelete){
                param.put("tagid", level.getId().toString());
            }else{
                throw new BusinessException();
            }            
            // catid is added after the mode check, so it appears in both the full form and the
            // delete form of a level.
            if(level.getOrgAccountId().equals(0)){
                param.put("catid", "0");
            }else{
                param.put("catid", level.getOrgAccountId().toString());
            }
        }
        else if(obj instanceof V3xOrgMember){
            V3xOrgMember member = (V3xOrgMember)obj;
            if(0 == isDelete){
                // Department, post and level ids are each wrapped in a one-element String array.
                String[] depts = {member.getOrgDepartmentId().toString()};
                String[] posts = {member.getOrgPostId().toString()};
                String[] levels = {member.getOrgLevelId().toString()};
                Map extParams = new HashMap();
                // Members are keyed by login name, not numeric id, in both modes.
                param.put("userid", member.getLoginName().toString());
                param.put("name", member.getName());
                param.put("department", depts);
                param.put("tag", levels);
                param.put("post", posts);
                param.put("mobile", member.getTelNumber());
                param.put("email", member.getEmailAddress());
                // Gender is left out when it is -1.
                if(-1 != member.getGender().intValue()){
                    param.put("gender", member.getGender());
                }
                // disabled is "0" only when the member is enabled, not deleted, internal, not
                // virtual, assigned, loginable and in state 1; failing any one of these gives "1".
                if(member.getEnabled() && !member.getIsDeleted() && member.getIsInternal()==true &&
                		!member.getIsVirtual()&&member.getIsAssigned()== true&& member.getIsLoginable()==true &&member.getState()==1){
                    param.put("disabled", "0");
                }else{
                    param.put("disabled", "1");
                }
            }else if(1 == isDelete){
                param.put("userid", member.getLoginName().toString());
            }else{
                throw new BusinessException();
            }
        }else{
            // Unsupported object types are rejected rather than returning an empty map.
            throw new BusinessException();
        }
        return param;
    }
    
    
}
