/*
 * Resolves the login name of the user who starts a flow from an NC user id. Mapping records,
 * looked up by mapping type and external user id, take priority. With none, the given login name
 * is used directly if it exists and is not an administrator.
 */
package com.rentedex.apps.ncbusiness.util;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * NC用户工具类
 *
 */
public class NCUserUtil {
    
    
    /**
     * The three managers are fetched from AppContext when the class is first loaded, so the
     * application context must already hold these beans.
     */
    private static PrincipalManager  principalManager =  (PrincipalManager)AppContext.getBean("principalManager");
    
    private static UserMapperDao userMapperDao = (UserMapperDao) AppContext.getBean("userMapperDao");
    
    private static OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");

    /**
     * 通过用户映射获取A8用户loginName
     * 
     * @param a8LoginName
     *            发起人替身
     * @param ncUserId
     *            原发起人
     * @param provider
     *            NC数据源
     * @return
     * @throws Exception
     */
    public static String getA8LoginNameByMapper( String a8LoginName,
            String ncUserId,NCMultiManager.Provider provider) throws Exception {
        // Provider 0001 uses the plain type NC; any other provider id is appended, e.g. id 0002
        // gives NC_0002.
        String type = NCBusinessConstants.NC_USER_MAPPING_TYPE;
        if(!"0001".equals(provider.getId())){
            type += "_"+provider.getId();
        }
        List<CtpOrgUserMapper> userMappers = userMapperDao.getAllAndExUserId(type, ncUserId);
        if(CollectionUtils.isEmpty(userMappers)){  //尝试直接根据名字进行映射
            // Fallback when no mapping exists: an existing login name passes unless its member is
            // an administrator, and an unknown name fails.
            if(principalManager.isExist(a8LoginName)){
                V3xOrgMember member  = orgManager.getMemberByLoginName(a8LoginName);
                if(member!=null&&member.getIsAdmin()){
                    throw new Exception("OA中发起人是管理员,请进行NC身份绑定操作,OA管理员账号："+a8LoginName);
                }
                return a8LoginName;
            }else{
                throw new Exception("发起人不存在或无效,并且没有映射人员");
            }
        }else{
            // With several mappings only the first is used; a blank login name for its member id
            // is treated as invalid.
            long memberId = userMappers.get(0).getMemberId();
            String loginName = principalManager.getLoginNameByMemberId(memberId);
            if(StringUtils.isBlank(loginName)){
                throw new Exception("发起人有映射NC操作员但是无效");
            }
            return loginName;
        }
        
        
    }
}
