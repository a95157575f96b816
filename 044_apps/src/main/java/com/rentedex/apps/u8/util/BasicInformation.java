/*
 * Builds an external-system user-mapping entry for an organization member and keeps a per-member
 * check cache based on it. The static block fetches three beans from AppContext once, when the
 * class is first loaded, so the application context must be ready before any method here is
 * called. getUserMapper asks two managers about the member and returns a list of zero or one
 * entries. updateThirdSpaceCheckCache puts true into the manager's cache when that list is
 * non-empty, and check reads the same cache.
 */
package com.rentedex.apps.u8.util;

import com.rentedex.apps.u8.manager.IU8UserManager;
import com.rentedex.apps.u8.manager.IU8UserMapperBeanManager;
import com.rentedex.apps.u8.po.U8User;
import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class BasicInformation {
    private static OrgManager orgManager;
    private static IU8UserManager u8UserManager;
    private static IU8UserMapperBeanManager u8UserMapperBeanManager;
    private static Log log = CtpLogFactory.getLog(BasicInformation.class);

    static {
        if(orgManager == null){
            orgManager = (OrgManager)AppContext.getBean("orgManager");
        }
        if(u8UserManager == null){
            u8UserManager = (IU8UserManager)AppContext.getBean("userMapper");
        }
        if(u8UserMapperBeanManager == null){
            u8UserMapperBeanManager = (IU8UserMapperBeanManager)AppContext.getBean("u8UserMapperBeanManager");
        }
    }

    public static List<CtpOrgUserMapper> getUserMapper(Long userMemberId){
        List<CtpOrgUserMapper> list = new ArrayList<CtpOrgUserMapper>();
        U8User u8User = u8UserManager.getUserMappersByMemberId(userMemberId);
        U8UserMapperBean bean = u8UserMapperBeanManager.getU8UserMapperBeanByMemberId(userMemberId);
        // An entry is produced if the user record has non-blank login names or if a mapper bean
        // exists; for example, a null user with a present bean still yields one entry. Otherwise
        // the list is returned empty.
        if((u8User != null && Strings.isNotBlank(u8User.getU8loginNames())) || bean != null){
            CtpOrgUserMapper usermapper = new CtpOrgUserMapper();
            // Every field except the member ID and the login name is a fixed constant, so entries
            // for two members differ only in those two values.
            usermapper.setExId("demo");
            usermapper.setExLoginName("demo");
            usermapper.setExPassword("DEMO");
            usermapper.setExUnitCode("U8");
            usermapper.setExUserId("demo");
            usermapper.setMemberId(userMemberId);
            usermapper.setType("U8");
            // Any exception while reading the member's login name is logged, and the entry is
            // still added with no login name set.
            try {
                usermapper.setLoginName(orgManager.getMemberById(userMemberId).getLoginName());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            list.add(usermapper);
        }
        return list;
    }

    /**
     * The result is whatever the manager's cache reports for this ID, so it is true only after
     * updateThirdSpaceCheckCache or other code has stored the member.
     */
    public static boolean check(Long memberId){
        return u8UserMapperBeanManager.getU8ThirdSpaceCheckCache().contains(memberId);
    }

    /**
     * This method only ever adds to the cache. A member whose mapping has since disappeared keeps
     * any earlier entry.
     */
    public static void updateThirdSpaceCheckCache(Long memberId){
        List<CtpOrgUserMapper> list = getUserMapper(memberId);
        if(CollectionUtils.isNotEmpty(list)){
            u8UserMapperBeanManager.getU8ThirdSpaceCheckCache().put(memberId, true);
        }
    }
}
