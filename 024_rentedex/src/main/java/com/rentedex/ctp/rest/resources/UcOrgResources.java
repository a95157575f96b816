/*
 * Serves JSON over JAX-RS for an address-book client. One group of GET endpoints feeds
 * organization sync: an updatetime of 0 asks for everything, any other value asks only for
 * entities changed since that time, and each reply carries a fresh server timestamp to send back
 * on the next call. A second group browses and searches the address book (accounts, departments,
 * department members, person cards), mostly finding the caller by looking up the r_token query
 * parameter in ZxRongCache. What a caller may see depends on whether the caller is an internal
 * member: internal members go through AddressBookManager level and phone checks plus their
 * work-scope list, while other members are limited to what OuterWorkerAuthUtil returns. List
 * replies are counted first, then cut to one page by DBAgent.memoryPaging with the inherited
 * getFlipInfo, and most replies are built as maps, serialized by JSONUtil and wrapped by the
 * inherited ok.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.addressbook.constants.AddressbookConstants;
import com.rentedex.apps.addressbook.manager.AddressBookCustomerFieldInfoManager;
import com.rentedex.apps.addressbook.manager.AddressBookManager;
import com.rentedex.apps.addressbook.po.AddressBook;
import com.rentedex.apps.addressbook.po.AddressBookSet;
import com.rentedex.apps.addressbook.webmodel.AddressBookMember;
import com.rentedex.apps.addressbook.webmodel.AddressBookObject;
import com.rentedex.apps.addressbook.webmodel.AddressBookUnit;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.manager.UcOrgManager;
import com.rentedex.apps.zx.models.UcAddressBookPeopleCard;
import com.rentedex.apps.zx.models.UcOrgLevel;
import com.rentedex.apps.zx.models.UcOrgMember;
import com.rentedex.apps.zx.models.UcOrgPost;
import com.rentedex.apps.zx.models.UcOrgUnit;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.metadata.bo.MetadataColumnBO;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.CompareSortEntity;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OuterWorkerAuthUtil;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.system.util.WaterMarkUtil;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Mounted under "ucorg", so every method path below is relative to it. Each endpoint declares a
 * JSON response.
 */
@Path("ucorg")
@Produces({ "application/json" })
public class UcOrgResources extends BaseResource {
    
    private static Log log = LogFactory.getLog(UcOrgResources.class);
    
    // Manager beans are resolved once, when the instance is built. The get… accessors further down
    // look a bean up again only if its field is null. Many endpoints read these fields directly
    // and skip the accessors.
    private OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
    
    private UcOrgManager ucOrgManager = (UcOrgManager)AppContext.getBean("ucOrgManager");
    
    private AddressBookManager addressBookManager = (AddressBookManager)AppContext.getBean("addressBookManager");
    
    private PortalApi portalApi = (PortalApi)AppContext.getBean("portalApi");
    
    private ZxRongCache zxRongCache = (ZxRongCache)AppContext.getBean("zxRongCache");
    
    private AddressBookCustomerFieldInfoManager addressBookCustomerFieldInfoManager = (AddressBookCustomerFieldInfoManager)AppContext.getBean("addressBookCustomerFieldInfoManager");
    
    private EnumManager enumManagerNew = (EnumManager)AppContext.getBean("enumManagerNew");
    
    private static final Integer pageSize = Integer.valueOf(2000);
    
    private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    
    private static final int orgRecentSavedLength = 30;
    
    // Compared case-sensitively with each comma-separated entry of the searchMember "type"
    // parameter. An entry spelled any other way matches nothing, and a blank type falls back to
    // SEARCHTYPE_NAME.
    private static final String SEARCHTYPE_NAME = "Name";
    
    private static final String SEARCHTYPE_TELNUM = "Telnum";
    
    // Type tags written into AddressBookObject and AddressBookUnit replies. The scope strings
    // built by formatAddressBookForAuthority and getMemberStrByTeamId use the literals "Team" and
    // "Member" directly, so editing these constants does not change that string format.
    public static final String ACCOUNT = "Account";
    
    public static final String DEPARTMENT = "Department";
    
    public static final String MEMBER = "Member";
    
    public static final String TEAM = "Team";
    
    // Unit sync. In full mode every account is expanded through getAccountInfo(a, true). In
    // incremental mode only the accounts and departments changed since updatetime are turned into
    // UcOrgUnit entries. The reply holds "unit" plus "updatetime", which is the current server
    // time in milliseconds written as a string.
    @GET
    @Path("{updatetime}/getunits/{page}")
    @Produces({ MediaType.APPLICATION_JSON })
    public Response getUnits(@PathParam("updatetime") Long updatetime, @PathParam("page") Integer page) throws BusinessException {
        
        Map<String, Object> map = new HashMap<String, Object>();
        List<UcOrgUnit> unit = new ArrayList<UcOrgUnit>();
        // Zero selects a full load. An exception for one account is logged and that account is
        // left out, so the remaining accounts still come back. The page argument takes no part in
        // either mode.
        if (updatetime == 0L) {
            List<V3xOrgAccount> orgAccounts = getOrgManager().getAllAccounts();
            for (V3xOrgAccount a : orgAccounts) {
                try {
                    unit.addAll(getUcOrgManager().getAccountInfo(a, true));
                }
                catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        else {
            try {
                // getUpdateEntityAndLastTime is queried by the entity's simple class name. The map
                // it returns holds the changed entities under "list". A null list adds nothing,
                // and any exception in this block ends the call with HTTP 500 rather than a
                // partial list.
                Map<String, Object> mapUpdate = getOrgManager().getUpdateEntityAndLastTime(V3xOrgAccount.class.getSimpleName(),
                        new Date(updatetime), null);
                List<V3xOrgAccount> V3xOrgAccounts = (List<V3xOrgAccount>)mapUpdate.get("list");
                if (V3xOrgAccounts != null) {
                    unit.addAll(getUcOrgManager().getAccounts(V3xOrgAccounts, false));
                }
                // Departments get their own query. Changed accounts come first in "unit", followed
                // by changed departments.
                Map<String, Object> mapUpdate1 = getOrgManager().getUpdateEntityAndLastTime(
                        V3xOrgDepartment.class.getSimpleName(), new Date(updatetime), null);
                List<V3xOrgDepartment> V3xOrgDepartments = (List<V3xOrgDepartment>)mapUpdate1.get("list");
                if (V3xOrgDepartments != null) {
                    unit.addAll(getUcOrgManager().getDepts(V3xOrgDepartments));
                }
            }
            catch (Exception e) {
                log.error(e.getMessage(), e);
                return Response.serverError().build();
            }
        }
        map.put("unit", unit);
        // Read after all queries have run. The client sends this value back as updatetime on its
        // next call.
        map.put("updatetime", Long.toString(System.currentTimeMillis()));
        return ok(JSONUtil.toJSONString(map));
    }
    
    // Post sync with the same contract as getUnits. Full mode collects getAllPosts for each
    // account id; incremental mode converts each changed V3xOrgPost with FormatUcPost. Nothing
    // here catches exceptions, so a BusinessException or runtime error leaves the method and
    // reaches the JAX-RS layer.
    @GET
    @Path("{updatetime}/getpost/{page}")
    @Produces({ MediaType.APPLICATION_JSON })
    public Response getPost(@PathParam("updatetime") Long updatetime, @PathParam("page") Integer page) throws BusinessException {
        
        Map<String, Object> map = new HashMap<String, Object>();
        List<UcOrgPost> post = new ArrayList<UcOrgPost>();
        if (updatetime == 0L) {
            List<V3xOrgAccount> orgAccounts = getOrgManager().getAllAccounts();
            for (V3xOrgAccount a : orgAccounts) {
                post.addAll(getUcOrgManager().getAllPosts(a.getId()));
            }
        }
        else {
            Map<String, Object> mapUpdate = getOrgManager().getUpdateEntityAndLastTime(V3xOrgPost.class.getSimpleName(),
                    new Date(updatetime), null);
            List<V3xOrgPost> orgPosts = (List<V3xOrgPost>)mapUpdate.get("list");
            Date updateDate = (Date)mapUpdate.get("lastDate");
            for (V3xOrgPost orgpost : orgPosts) {
                post.add(getUcOrgManager().FormatUcPost(orgpost));
            }
        }
        map.put("post", post);
        map.put("updatetime", Long.toString(System.currentTimeMillis()));
        return ok(JSONUtil.toJSONString(map));
    }
    
    // Level counterpart of getPost. Full mode uses getAllLevels per account id, incremental mode
    // applies FormatUcLevel to each changed V3xOrgLevel, and exceptions propagate the same way.
    @GET
    @Path("{updatetime}/getlevel/{page}")
    @Produces({ MediaType.APPLICATION_JSON })
    public Response getLevel(@PathParam("updatetime") Long updatetime, @PathParam("page") Integer page) throws BusinessException {
        
        Map<String, Object> map = new HashMap<String, Object>();
        List<UcOrgLevel> level = new ArrayList<UcOrgLevel>();
        if (updatetime == 0L) {
            List<V3xOrgAccount> orgAccounts = getOrgManager().getAllAccounts();
            for (V3xOrgAccount a : orgAccounts) {
                level.addAll(getUcOrgManager().getAllLevels(a.getId()));
            }
        }
        else {
            Map<String, Object> mapUpdate = getOrgManager().getUpdateEntityAndLastTime(V3xOrgLevel.class.getSimpleName(),
                    new Date(updatetime), null);
            List<V3xOrgLevel> orgLevels = (List<V3xOrgLevel>)mapUpdate.get("list");
            Date updateDate = (Date)mapUpdate.get("lastDate");
            for (V3xOrgLevel orglevel : orgLevels) {
                level.add(getUcOrgManager().FormatUcLevel(orglevel));
            }
        }
        map.put("level", level);
        map.put("updatetime", Long.toString(System.currentTimeMillis()));
        return ok(JSONUtil.toJSONString(map));
    }
    
    // Member sync for a single account. Full mode loads every member of that account through
    // getAllMembers. Incremental mode keeps only the changed members of that account and rebuilds
    // them by id. Any exception becomes HTTP 500. The reply adds the resolved accountId and that
    // account's name.
    @GET
    @Path("{updatetime}/getmembers/{accountId}")
    @Produces({ MediaType.APPLICATION_JSON })
    public Response getMembers(@PathParam("updatetime") Long updatetime, @PathParam("accountId") Long accountId) throws BusinessException {
        
        User user = AppContext.getCurrentUser();
        
        Map<String, Object> map = new HashMap<String, Object>();
        List<UcOrgMember> member = new ArrayList<UcOrgMember>();
        try {
            Long queryAccountId = accountId;
            // An accountId of 0 stands for the caller's own account, so that case needs a current
            // user. The resolved id is the one echoed back and used by every query below.
            if (accountId == 0L) {
                queryAccountId = user.getAccountId();
            }
            if (updatetime == 0L) {
                member.addAll(getUcOrgManager().getAllMembers(queryAccountId));
                // Replaced by the timestamp written after the branch, so both modes finish with
                // the same keys.
                map.put("updatetime", Long.toString(System.currentTimeMillis()));
            }
            else {
                Map<String, Object> mapUpdate = getOrgManager().getUpdateEntityAndLastTime(
                        V3xOrgMember.class.getSimpleName(), new Date(updatetime), null);
                List<V3xOrgMember> orgMembers = (List<V3xOrgMember>)mapUpdate.get("list");
                Date updateDate = (Date)mapUpdate.get("lastDate");
                List<Long> mlist = new ArrayList<Long>();
                // Changed members are filtered by their org account id using Long.equals, which
                // compares values. For example, with changes in accounts 1 and 2 and accountId 2,
                // only account 2's ids reach getUcOrgMembers.
                for (V3xOrgMember orgmember : orgMembers) {
                    if (orgmember.getOrgAccountId().equals(queryAccountId)) {
                        mlist.add(orgmember.getId());
                    }
                }
                member.addAll(getUcOrgManager().getUcOrgMembers(mlist));
            }
            map.put("accountId", queryAccountId);
            // If getAccountById returns null, the getName call throws, and the catch below turns
            // that into HTTP 500.
            map.put("accountName", getOrgManager().getAccountById(queryAccountId).getName());
            map.put("member", member);
            map.put("updatetime", Long.toString(System.currentTimeMillis()));
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            return Response.serverError().build();
        }
        return ok(JSONUtil.toJSONString(map));
    }
    
    // Account privilege sync. Builds one record per account. Each record maps "i" to the account
    // id and carries four strings: ftype, stype, slevel and ttype. Any of the four that the
    // account's permissionType does not fill stays empty.
    @GET
    @Path("{updatetime}/getunitpriv/{page}")
    @Produces({ MediaType.APPLICATION_JSON })
    public Response getUnitAuthority(@PathParam("updatetime") Long updatetime, @PathParam("page") Integer page) throws BusinessException {
        
        Map<String, Object> map = new HashMap<String, Object>();
        List<Map<String, String>> unitprivlist = new ArrayList<Map<String, String>>();
        List<V3xOrgAccount> orgAccounts = null;
        // Full mode takes every account; incremental mode takes only accounts changed since
        // updatetime. Departments are not examined here.
        if (updatetime == 0L) {
            orgAccounts = getOrgManager().getAllAccounts();
        }
        else {
            Map<String, Object> mapUpdate = getOrgManager().getUpdateEntityAndLastTime(V3xOrgAccount.class.getSimpleName(),
                    new Date(updatetime), null);
            orgAccounts = (List<V3xOrgAccount>)mapUpdate.get("list");
        }
        map.put("updatetime", Long.toString(System.currentTimeMillis()));
        for (V3xOrgAccount a : orgAccounts) {
            // The account whose code is "group" gets no record in either mode.
            if ("group".equals(a.getCode())) {
                continue;
            }
            Map priv = new HashMap();
            priv.put("i", a.getId().toString());
            
            String ftype = "";
            String stype = "";
            String slevel = "";
            String ttype = "";
            
            // With no permissionType property, the record is sent with all four fields empty.
            Object permissionType = a.getProperty("permissionType");
            
            if (permissionType != null) {
                // The property is parsed as a base-10 int from its string form, so a non-numeric
                // value throws NumberFormatException out of the endpoint.
                Integer type = Integer.parseInt(a.getProperty("permissionType").toString());
                // Case 0 and any unlisted value share one branch: ftype is the number as text, and
                // stype is "0" when getAccountIsCanAccess is true, otherwise "1". For example,
                // permissionType 5 with access allowed gives ftype "5", stype "0". Case 1 instead
                // copies accessLevels into slevel, and case 2 builds ttype.
                switch (type.intValue()) {
                    case 0:
                    default:
                        ftype = type.toString();
                        stype = getUcOrgManager().getAccountIsCanAccess(a.getId()) ? "0" : "1";
                        break;
                    case 1:
                        ftype = type.toString();
                        // Only a non-null accessLevels string is copied, so slevel stays empty
                        // otherwise. Case 1 leaves stype empty.
                        String accessLevels = (String)a.getProperty("accessLevels");
                        if (null != accessLevels) {
                            slevel = accessLevels.toString();
                        }
                        break;
                    case 2:
                        ftype = type.toString();
                        List<V3xOrgRelationship> rels = this.orgManager.getV3xOrgRelationship(
                                OrgConstants.RelationshipType.Account_AccessScope, a.getId(), a.getId(), null);
                        StringBuilder idsb = new StringBuilder();
                        StringBuilder ids = new StringBuilder();
                        // Each Account_AccessScope relationship contributes its objective0Id
                        // followed by a comma, skipping null and -1. For example, objectives 11,
                        // -1 and 12 give "11,12,", with the trailing comma kept.
                        for (V3xOrgRelationship bo : rels) {
                            if ((null != bo.getObjective0Id()) && (!Long.valueOf(-1L).equals(bo.getObjective0Id()))) {
                                ttype += bo.getObjective0Id() + ",";
                            }
                        }
                        // Case 2 also fills stype. It is the last case, so control leaves the
                        // switch here without a break.
                        stype = getUcOrgManager().getAccountIsCanAccess(a.getId()) ? "0" : "1";
                }
                
            }
            priv.put("ftype", ftype);
            priv.put("stype", stype);
            priv.put("slevel", slevel);
            priv.put("ttype", ttype);
            unitprivlist.add(priv);
        }
        map.put("unitpriv", unitprivlist);
        return ok(JSONUtil.toJSONString(map));
    }
    
    // Address-book privilege sync. Each account except the "group" one contributes a record only
    // if getAddressbookSetByAccountId finds a setting for it. Accounts without a setting are
    // simply absent from "addrpriv".
    @GET
    @Path("{updatetime}/getaddrpriv/{page}")
    @Produces({ MediaType.APPLICATION_JSON })
    public Response getaddressBookSet(@PathParam("updatetime") Long updatetime, @PathParam("page") Integer page) throws BusinessException {
        
        Map<String, Object> map = new HashMap<String, Object>();
        List<Map<String, String>> addrprivlist = new ArrayList<Map<String, String>>();
        List<V3xOrgAccount> orgAccounts = getOrgManager().getAllAccounts();
        for (V3xOrgAccount account : orgAccounts) {
            if ("group".equals(account.getCode())) {
                continue;
            }
            AddressBookSet bean = getaddressBookManager().getAddressbookSetByAccountId(account.getId());
            if (bean != null) {
                // In full mode each setting is formatted once. In incremental mode the
                // two-argument overload is consulted first; it delegates to the one-argument form
                // and so never returns null. The same records therefore appear in both modes.
                if (updatetime == 0L) {
                    addrprivlist.add(formatAddressBookForAuthority(bean));
                    continue;
                }
                Map<String, String> addressBookForAuthority = formatAddressBookForAuthority(bean, updatetime);
                if (addressBookForAuthority != null) {
                    addrprivlist.add(formatAddressBookForAuthority(bean));
                }
            }
        }
        // Unlike the other sync endpoints, this timestamp is stored as a Long, so it serializes as
        // a JSON number rather than a string.
        map.put("updatetime", Long.valueOf(System.currentTimeMillis()));
        map.put("addrpriv", addrprivlist);
        return ok(JSONUtil.toJSONString(map));
    }
    
    // Delegates straight to the one-argument overload, so the map is the same whatever updatetime
    // holds.
    private Map<String, String> formatAddressBookForAuthority(AddressBookSet bean, Long updatetime) {
        return formatAddressBookForAuthority(bean);
    }
    
    // Turns one AddressBookSet into string fields for the client. View scope and key-info scope
    // are copied, and every team they name is also expanded into its members.
    private Map<String, String> formatAddressBookForAuthority(AddressBookSet bean) {
        Map<String, String> map = new HashMap<String, String>();
        
        // Defaults for null settings: the account id falls back to "-1", and each of the three
        // scope or type flags falls back to "1".
        map.put("i", bean.getAccountId() != null ? String.valueOf(bean.getAccountId()) : "-1");
        map.put("purview", bean.getViewScope() != null ? String.valueOf(bean.getViewScope()) : "1");
        map.put("secretinfo", bean.getKeyInfoType() != null ? String.valueOf(bean.getKeyInfoType()) : "1");
        map.put("secretselect", bean.getKeyInfo() != null ? String.valueOf(bean.getKeyInfo()) : "1");
        
        // The raw id string is kept, and the expansion of each entry containing "Team" is appended
        // to it. For example, "Member|9,Team|7", where team 7 has members 21 and 22, becomes
        // "Member|9,Team|7,Member|21,Member|22".
        String purviewvalue = bean.getViewScopeIds() != null ? bean.getViewScopeIds() : "";
        String secretvalue = bean.getKeyInfoIds() != null ? bean.getKeyInfoIds() : "";
        // The test reads the bean again rather than purviewvalue. A blank id string skips
        // expansion and leaves purviewvalue as "" or the blank text.
        if (Strings.isNotBlank(bean.getViewScopeIds())) {
            String[] viewScopeIdsStr = bean.getViewScopeIds().split(",");
            for (String idStr : viewScopeIdsStr) {
                if (idStr.indexOf("Team") != -1) {
                    purviewvalue += getMemberStrByTeamId(idStr);
                }
            }
        }
        
        map.put("purviewvalue", purviewvalue);
        
        // Same expansion for the key-information scope, producing secretvalue independently of
        // purviewvalue.
        if (Strings.isNotBlank(bean.getKeyInfoIds())) {
            String[] keyInfoIdsStr = bean.getKeyInfoIds().split(",");
            for (String idStr : keyInfoIdsStr) {
                if (idStr.indexOf("Team") != -1) {
                    secretvalue += getMemberStrByTeamId(idStr);
                }
            }
        }
        
        map.put("secretvalue", secretvalue);
        
        return map;
    }
    
    // Expands one "Team|id" scope entry into ",Member|id" pieces for each member of that team, in
    // the order getMembersByTeam returns them.
    private String getMemberStrByTeamId(String idStr) {
        String extendStr = "";
        // The pipe is escaped because split takes a regex. Only an entry with exactly two parts is
        // expanded; anything else returns "".
        String[] teamInfo = idStr.split("\\|");
        if (teamInfo.length == 2) {
            try {
                List<V3xOrgMember> members = this.orgManager.getMembersByTeam(Long.valueOf(Long.parseLong(teamInfo[1])));
                for (V3xOrgMember m : members) {
                    // Each piece starts with a comma, so the result can be appended straight after
                    // an existing comma-separated list.
                    extendStr = extendStr + "," + "Member" + "|" + m.getId();
                }
            }
            catch (NumberFormatException e) {
                log.error(e.getMessage(), e);
            }
            catch (BusinessException e) {
                log.error(e.getMessage(), e);
            }
        }
        
        return extendStr;
    }
    
    @GET
    @Path("getmyself")
    @Produces({ MediaType.APPLICATION_JSON })
    /**
     * 获取用户自己信息
     * @return
     * @throws Exception
     */
    public Response getMyself() throws Exception {
        // Looks up only the session user, not an r_token. Returns that user's member data as a
        // one-element JSON list, or a null body when no user is logged in.
        User user = AppContext.getCurrentUser();
        if (user != null) {
            List<Long> mlist = new ArrayList<Long>();
            mlist.add(user.getId());
            List<UcOrgMember> member = getUcOrgManager().getUcOrgMembers(mlist);

            return ok(JSONUtil.toJSONString(member));
        }
        return ok(null);
    }
    
    @GET
    @Path("getShortcutMenu/{codes}")
    @Produces({ MediaType.APPLICATION_JSON })
    /**
     * 获取快捷菜单权限
     * @return
     */
    public Response getShortcutMenu(@PathParam("codes") String codes) {
        
        User user = AppContext.getCurrentUser();
        Map<String, Object> result = new HashMap<String, Object>();
        // Each comma-separated code maps to the string "true" or "false" according to
        // user.hasResourceCode. A repeated code keeps a single key. With no user or blank codes
        // the map is empty. For example, "a,b" where only a is granted gives {a:"true",
        // b:"false"}.
        if (user != null && !StringUtils.isBlank(codes)) {
            String[] codeArray = codes.split(",");
            for (String code : codeArray) {
                if (user.hasResourceCode(code)) {
                    result.put(code, "true");
                }
                else {
                    result.put(code, "false");
                }
            }
            
        }
        // The map itself is handed to ok; it is not serialized with JSONUtil as in most endpoints.
        return ok(result);
    }
    
    @GET
    @Path("getproductline")
    @Produces({ MediaType.APPLICATION_JSON })
    /**
     * 获取产品线
     * @return
     * @throws Exception
     */
    public Response getProductLine() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        String type = "account";
        // The type is "group" when the sys_isGroupVer flag is true, otherwise "account".
        boolean isGroupVer = ((Boolean)SysFlag.sys_isGroupVer.getFlag()).booleanValue();
        if (isGroupVer) {
            type = "group";
        }
        map.put("type", type);
        String serverversion = Functions.getVersion();
        map.put("serverversion", serverversion);
        // The build id is "B", then the product build date formatted as yyMMdd, then a dot and the
        // build version.
        String serverbuildid = "B" + Datetimes.format(SystemEnvironment.getProductBuildDate(), "yyMMdd") + "."
                + SystemEnvironment.getProductBuildVersion();
        map.put("serverbuildid", serverbuildid);
        // The product line name is localized through ResourceUtil, using the current edition's
        // name as the resource key.
        String productline = ResourceUtil.getString(ProductEditionEnum.getCurrentProductEditionEnum().getName());
        map.put("productline", productline);
        return ok(JSONUtil.toJSONString(map));
    }
    
    /**
     * 获取部门信息
     */
    @GET
    @Path("getunitinfo/{id}")
    @Produces({ MediaType.APPLICATION_JSON })
    public Response getUnitInfo(@PathParam(value = "id") long id) {
        // Returns whatever getDeptsById yields for the id. A BusinessException is logged and
        // answered with HTTP 500.
        try {
            return ok(getUcOrgManager().getDeptsById(id));
        }
        catch (BusinessException e) {
            log.error(e.getMessage(), e);
        }
        return Response.serverError().build();
    }
    
    @GET
    @Path("accountlogo/{id}")
    @Produces({ MediaType.APPLICATION_JSON })
    public Response getAccountLogo(@PathParam(value = "id") long id) {
        // Replies with {path, success:true}. On a BusinessException the error is logged and the
        // method returns null instead of a Response.
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("path", portalApi.getAccountLogo(id));
            map.put("success", true);
            return ok(map);
        }
        catch (BusinessException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }
    
    @GET
    @Path("peopleCard/{mId}")
    @Produces({ MediaType.APPLICATION_JSON })
    /**
     * 获取人员信息
     */
    public Response getPeopleCardInfo(@PathParam("mId") String mId, @QueryParam("r_token") String r_token) throws Exception {
        // Person card for one member. The viewer is the session user if there is one; otherwise
        // the viewer is the user id cached under r_token. A blank cache entry or an unknown member
        // gives a null body.
        Date start = new Date();
        User user = AppContext.getCurrentUser();
        Long userId = null;
        if (user == null) {
            String userIdStr = zxRongCache.getUcAppCache(r_token);
            if (StringUtils.isBlank(userIdStr)) {
                return ok(null);
            }
            // A cache value that is not a number makes parseLong throw out of the endpoint.
            userId = Long.parseLong(userIdStr);
        }
        else {
            userId = user.getId();
        }
        log.debug("开始调用接口 :peopleCard ");
        // NumberUtils.toLong yields 0 for unparsable text, so a bad mId leads to a lookup of id 0.
        Long memberId = NumberUtils.toLong(mId);
        V3xOrgMember member = orgManager.getMemberById(memberId);
        if (member == null) {
            return ok(null);
        }
        int ext = member.getExternalType();
        UcAddressBookPeopleCard pc = new UcAddressBookPeopleCard();
        // Only members whose external type equals the Inner ordinal are filled by getV5Info. Other
        // members get the card exactly as it was constructed.
        if (OrgConstants.ExternalType.Inner.ordinal() == ext) {
            getV5Info(pc, member, userId);
        }
        
        // Short keys copied one to one from the card getters. The client depends on these exact
        // names.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("i", pc.getI());
        map.put("n", pc.getN());
        map.put("s", pc.getS());
        map.put("c", pc.getC());
        map.put("r", pc.getR());
        map.put("aId", pc.getAId());
        map.put("dId", pc.getDId());
        map.put("dN", pc.getDN());
        map.put("aDN", pc.getADN());
        map.put("pId", pc.getPId());
        map.put("pN", pc.getPN());
        map.put("lId", pc.getLId());
        map.put("lN", pc.getLN());
        map.put("img", pc.getImg());
        map.put("oNm", pc.getONm());
        map.put("tNm", pc.getTNm());
        map.put("eM", pc.getEM());
        map.put("cIf", pc.getCIf());
        map.put("inner", pc.getInner());
        map.put("ext", pc.getExt());
        map.put("l", pc.getL());
        map.put("vjun", pc.getVjUN());
        map.put("vjan", pc.getVjAN());
        // Receives the finished map before serialization, so any entries it adds are sent as well.
        WaterMarkUtil.getWaterMarkSetings(map);
        
        Date end = new Date();
        // Elapsed milliseconds, used only in the debug log.
        Long time = end.getTime() - start.getTime();
        log.debug("调用接口结束 :peopleCard " + time);
        return ok(JSONUtil.toJSONString(map));
    }
    
    // Builds the slash-separated names of a department's ancestors, from the top down, stopping at
    // the first ancestor that is not a Department. The department's own name is not included. For
    // account A containing department B containing C: makedeptlevelstr(C) = makedeptlevelstr(B) +
    // "/B", and makedeptlevelstr(B) = "A", giving "A/B".
    private String makedeptlevelstr(Long deptid) throws BusinessException {
        V3xOrgUnit self = orgManager.getUnitById(deptid);
        V3xOrgUnit paraent = orgManager.getUnitById(self.getSuperior());
        String str = paraent.getName();
        if (OrgConstants.UnitType.Department.equals(paraent.getType())) {
            str = makedeptlevelstr(paraent.getId()) + "/" + str;
        }
        return str;
    }
    
    // Fills a person card for an inner member. Level and phone number go through
    // addressBookManager checks against the viewer and the member's account setting, and hidden
    // values are replaced with ADDRESSBOOK_INFO_REPLACE. Custom address-book fields are flattened
    // into one "label:value" string.
    private void getV5Info(UcAddressBookPeopleCard pc, V3xOrgMember member, Long userId) throws BusinessException {
        pc.setI(member.getId());
        pc.setExt(member.getExternalType());
        pc.setInner(member.getIsInternal() ? "1" : "0");
        pc.setN(OrgHelper.showMemberNameOnly(member.getId()));
        pc.setAId(member.getOrgAccountId());
        V3xOrgDepartment dept = orgManager.getDepartmentById(member.getOrgDepartmentId());
        if (dept != null) {
            pc.setDId(dept.getId());
            pc.setDN(dept.getName());
            // Appends the department's own name after its ancestor path, e.g. "A/B" plus "/C"
            // gives "A/B/C".
            pc.setADN(makedeptlevelstr(dept.getId()) + "/" + dept.getName());
        }
        // A member whose post id finds no post gets post id -1 and the text from
        // getExtMemberPriPost.
        V3xOrgPost postById = orgManager.getPostById(member.getOrgPostId());
        if (postById != null) {
            pc.setPId(member.getOrgPostId());
            pc.setPN(postById.getName());
        }
        else {
            pc.setPId(-1L);
            pc.setPN(OrgHelper.getExtMemberPriPost(member));
        }
        
        // Fetched directly, so it may be null when the member's account has no setting. It is
        // passed to checkLevel and checkPhone as it is.
        AddressBookSet addressBookSet = addressBookManager.getAddressbookSetByAccountId(member.getOrgAccountId());
        
        User currentUser = AppContext.getCurrentUser();
        // With a session user, the viewer's account is the session account. On the token path it
        // is the account of the member behind userId.
        Long viewerAccountId = currentUser != null ? currentUser.getAccountId() : orgManager.getMemberById(userId).getOrgAccountId();
        if (!addressBookManager.checkLevel(userId, member.getId(), viewerAccountId,
                addressBookSet)) {
            pc.setLId(-1L);
            pc.setLN(AddressbookConstants.ADDRESSBOOK_INFO_REPLACE);
        }
        else {
            // A visible level is shown only when the level_state_enable switch equals "enable".
            // Otherwise the card carries -1 and " - ". A missing level falls back to
            // getExtMemberLevel.
            String isShowLevel = OrgHelper.getSystemSwitch("level_state_enable");
            
            if (Strings.equals("enable", isShowLevel)) {
                V3xOrgLevel levelById = orgManager.getLevelById(member.getOrgLevelId());
                if (levelById != null) {
                    pc.setLId(levelById.getId());
                    pc.setLN(levelById.getName());
                }
                else {
                    pc.setLId(-1L);
                    pc.setLN(OrgHelper.getExtMemberLevel(member));
                }
            }
            else {
                pc.setLId(-1L);
                pc.setLN(" - ");
            }
        }
        // Only the telephone number is guarded here; office number, e-mail, gender and code are
        // copied unchecked.
        if (!addressBookManager.checkPhone(userId, member.getId(), viewerAccountId,
                addressBookSet)) {
            pc.setTNm(AddressbookConstants.ADDRESSBOOK_INFO_REPLACE);
        }
        else {
            pc.setTNm(member.getTelNumber());
        }
        pc.setONm(member.getOfficeNum());
        pc.setImg(OrgHelper.getAvatarImageUrl(member.getId()));
        
        pc.setEM(member.getEmailAddress());
        pc.setS(member.getGender().toString());
        
        pc.setC(member.getCode());
        
        String reporter = "";
        Long reporterId = member.getReporter();
        // A null reporter or the -1 sentinel leaves the reporter name empty. Any other id is
        // resolved to that member's name.
        if (reporterId != null) {
            if (member.getReporter().compareTo(-1L) != 0) {
                reporter = orgManager.getMemberById(member.getReporter()).getName();
            }
        }
        
        pc.setR(reporter);
        
        // 办公地点
        String location = "";
        // The stored location is turned into a display name by enumManagerNew; a blank location
        // stays empty.
        if (Strings.isNotBlank(member.getLocation())) {
            location = this.enumManagerNew.parseToName(member.getLocation());
        }
        pc.setL(location);
        
        String cIf = "";
        // addressBook may be null. Each custom field is still listed, with an empty value.
        AddressBook addressBook = addressBookCustomerFieldInfoManager.getByMemberId(member.getId());
        
        List<MetadataColumnBO> metadataColumnList = addressBookManager.getCustomerAddressBookList();
        for (MetadataColumnBO metadataColumn : metadataColumnList) {
            String lable = metadataColumn.getLabel();
            String lableValue = "";
            String columnName = metadataColumn.getColumnName();
            try {
                Method method = addressBookManager.getGetMethod(columnName);
                // A field with no getter throws into the catch below, which logs it. That field is
                // left out and the remaining fields are still processed.
                if (null == method) {
                    throw new BusinessException(
                            "自定义通讯录字段: " + metadataColumn.getLabel() + "不存在！");
                }
                if (null != addressBook) {
                    Object value = method.invoke(addressBook);
                    // Type 0 is text, and null becomes "".
                    if (metadataColumn.getType() == 0) {
                        lableValue = null == value ? "" : String.valueOf(value);
                    }
                    // Type 1 is numeric: up to four fraction digits, trailing zeros dropped, and
                    // comma grouping stripped. For example, 12345.678901 formats as "12,345.6789"
                    // and ends as "12345.6789". A null value leaves "".
                    if (metadataColumn.getType() == 1 && value != null) {
                        DecimalFormat df = new DecimalFormat();
                        df.setMinimumFractionDigits(0);
                        df.setMaximumFractionDigits(4);
                        lableValue = df.format(Double.valueOf(String.valueOf(value)));
                        lableValue = lableValue.replaceAll(",", "");
                    }
                    // Type 2 is cast to Date and formatted with Datetimes.formatDate; null gives
                    // "".
                    if (metadataColumn.getType() == 2) {
                        lableValue = null == value ? "" : Datetimes.formatDate((Date)value);
                    }
                }
                // Entries are joined with commas in the order of getCustomerAddressBookList. For
                // example, fields "Room" and "Ext" with values 12 and 34 give "Room:12,Ext:34". A
                // label containing ':' or ',' is not escaped.
                if (Strings.isBlank(cIf)) {
                    cIf = lable + ":" + lableValue;
                }
                else {
                    cIf = cIf + "," + lable + ":" + lableValue;
                }
            }
            catch (Exception e) {
                log.error("查看人员通讯录信息失败！", e);
            }
        }
        pc.setCIf(cIf);
    }
    
    // Lazy accessors: each returns its field and re-fetches the bean from AppContext only when the
    // field is null.
    public OrgManager getOrgManager() {
        
        if (this.orgManager == null) {
            this.orgManager = (OrgManager)AppContext.getBean("orgManager");
        }
        return this.orgManager;
    }
    
    public UcOrgManager getUcOrgManager() {
        
        if (this.ucOrgManager == null) {
            this.ucOrgManager = (UcOrgManager)AppContext.getBean("ucOrgManager");
        }
        return this.ucOrgManager;
    }
    
    private AddressBookManager getaddressBookManager() {
        
        if (this.addressBookManager == null) {
            this.addressBookManager = (AddressBookManager)AppContext.getBean("addressBookManager");
        }
        return this.addressBookManager;
    }
    
    @GET
    @Path("accounts/{supId}")
    @Produces({ MediaType.APPLICATION_JSON })
    @SuppressWarnings("unchecked")
    /**
     * 获取单位列表
     */
	public Response accounts(@PathParam(value = "supId") String supId) throws Exception {
		Date start = new Date();
		log.debug("开始调用接口 :accounts ");
		Map<String, V3xOrgAccount> path2AccountMap = new HashMap<String, V3xOrgAccount>();
		if (Strings.isBlank(supId) || "-1".equals(supId)) {
			// The resolved root id replaces supId, so the parse below sees a real id.
			V3xOrgAccount account = this.orgManager.getRootAccount();
			supId = account.getId().toString();
		}
		Long parentId = NumberUtils.toLong(supId);
		V3xOrgAccount parentAccount = this.orgManager.getAccountById(parentId);
		// Uses the session user rather than an r_token, so this endpoint needs a logged-in
		// session.
		List<V3xOrgAccount> orgAccounts = this.orgManager
				.accessableAccounts(AppContext.getCurrentUser().getId());
		Collections.sort(orgAccounts, CompareSortEntity.getInstance());
		// Every account is indexed by its path. The parent is indexed as well, so children of the
		// parent resolve even when the parent is not among the accessible accounts.
		path2AccountMap.put(parentAccount.getPath(), parentAccount);
		for (V3xOrgAccount a : orgAccounts) {
			path2AccountMap.put(a.getPath(), a);
		}

		Map<Long, Long> accId2parentAcc = new HashMap<Long, Long>();
		for (V3xOrgAccount a : orgAccounts) {
			String path = a.getPath();
			// A parent's path is the child's path minus its last four characters. For example,
			// "00010002" has parent "0001". Paths of four characters or fewer get no parent and
			// fall back to -1 below.
			if (Strings.isNotBlank(path) && path.length() > 4) {
				String parentpath = path.substring(0, path.length() - 4);
				V3xOrgAccount t = (V3xOrgAccount) path2AccountMap
						.get(parentpath);
				if (t != null) {
					accId2parentAcc.put(a.getId(), t.getId());
				}
			}
		}

		AddressBookObject obj = new AddressBookObject();
		obj.setId(parentId);
		obj.setName(parentAccount.getName());
		obj.setType("Account");

		// An account becomes a child only when its resolved parent id equals parentId. Deeper
		// descendants are skipped, so the client drills down level by level.
		for (V3xOrgAccount a : orgAccounts) {
			Long pId = accId2parentAcc.get(a.getId()) == null ? Long.valueOf(-1L)
					: accId2parentAcc.get(a.getId());
			if (!pId.equals(parentId)) {
				continue;
			}
			AddressBookUnit account = new AddressBookUnit();
			account.setT("Account");
			account.setI(a.getId());
			account.setPId(parentId);
			account.setAId(a.getOrgAccountId());
			account.setN(a.getName());
			account.setSn(a.getShortName());
			account.setPh(a.getPath());
			account.setPph(a.getParentPath());
			account.setL(this.portalApi.getAccountLogo(a.getId()));
			// The member count is fixed at 0 for account nodes.
			account.setNm(Integer.valueOf(0));
			obj.addChild(account);
		}

		Date end = new Date();
		Long time = Long.valueOf(end.getTime() - start.getTime());
		log.debug("调用接口结束 :accounts " + time);

		return ok(JSONUtil.toJSONString(obj));

	}
    
    @GET
    @Path("firstDepts/{accId}")
    @Produces({ MediaType.APPLICATION_JSON })
    @SuppressWarnings("unchecked")
    /**
     *获取单位在第一层的授权部门
     */
	public Response getSubDeptOfAccount(@PathParam(value = "accId") String accId,
			@QueryParam(value = "r_token") String r_token) throws BusinessException, Exception {
		String userId = zxRongCache.getUcAppCache(r_token);
        if (userId == null) {
            return ok(null);
        }
        
        Set<Long> ids = getAccessAccountsIds(Long.parseLong(userId));
        // Long.valueOf throws NumberFormatException for a non-numeric accId, whereas the later
        // code parses with NumberUtils.toLong.
        if (!ids.contains(Long.valueOf(accId))) {
            return ok(null);
        }
        
        Date start = new Date();
        log.debug("开始调用接口 :firstDepts ");
        Long accountId = NumberUtils.toLong(accId);
        boolean existLogo = false;
        V3xOrgAccount v3xOrgAccount = this.orgManager.getAccountById(accountId);

        AddressBookObject obj = new AddressBookObject();
        obj.setType(ACCOUNT);
        obj.setId(accountId);

        if (null != v3xOrgAccount) {
            obj.setName(v3xOrgAccount.getName());
            V3xOrgMember currentMember = this.orgManager.getMemberById(Long.parseLong(userId));
            // For an internal caller, counts come from the visible members of each department plus
            // the caller's work-scope members.
            if (currentMember.getIsInternal()) {
                List<V3xOrgDepartment> childrenDepts = this.orgManager.getChildDeptsByAccountId(accountId, true);
                Collections.sort(childrenDepts, CompareSortEntity.getInstance());

                List<V3xOrgDepartment> outDepts = new UniqueList();
                List<Long> deptIds = new UniqueList<Long>();
                Map<Long, Integer> map = new HashMap<Long, Integer>();

                List<V3xOrgMember> members = this.orgManager.getMemberWorkScopeForExternal(
                        Long.parseLong(userId), false);

                // Groups the work-scope members by department id. The first member of a department
                // fetches the department and records a count of 1; later members only increment
                // that count. Missing or invalid departments are ignored.
                for (V3xOrgMember member : members) {
                    Long deptId = member.getOrgDepartmentId();
                    if (deptIds.contains(deptId)) {
                        // Never null here, because deptIds and map are updated together when a
                        // department is first seen.
                        int count = ((Integer)map.get(deptId)).intValue();
                        map.put(deptId, Integer.valueOf(count + 1));
                        continue;
                    }
                    V3xOrgDepartment dept = this.orgManager.getDepartmentById(deptId);
                    if ((dept == null) || (!dept.isValid())) {
                        continue;
                    }
                    deptIds.add(deptId);
                    outDepts.add(dept);
                    map.put(deptId, Integer.valueOf(1));
                }
                
                List<AddressBookUnit> outDeptList = new UniqueList<AddressBookUnit>();
                for (V3xOrgDepartment cDept : childrenDepts) {
                    // Called with firstLayer false, so on an internal department the
                    // internal-caller path counts the whole subtree.
                    List<V3xOrgMember> allmembers = getCanSeeMembersByDeptId(cDept, false, Long.parseLong(userId));
                    AddressBookUnit departMent = new AddressBookUnit();
                    departMent.setT(DEPARTMENT);
                    departMent.setI(cDept.getId());
                    departMent.setAId(cDept.getOrgAccountId());
                    departMent.setN(cDept.getName());
                    departMent.setSn(cDept.getShortName());
                    departMent.setPId(cDept.getSuperior());
                    int outCount =0;
                    for(V3xOrgDepartment oDept:outDepts){
                    	// outCount sums the work-scope counts of the child department and its
                    	// descendants, matched by path prefix. For example, a child at "00010003"
                    	// with scope counts 2 there and 1 at "000100030001" gets outCount 3.
                    	if(oDept.getPath().startsWith(cDept.getPath())){
                    		 outCount +=((Integer)map.get(oDept.getId())).intValue();
                    	}
                    }
                    // Internal departments always appear, counted as visible members plus
                    // outCount. A non-internal department appears only if it holds work-scope
                    // members, with the "(编外)" prefix and only outCount as its number.
                    if (cDept.getIsInternal()) {
						obj.addChild(departMent);
						departMent.setNm(Integer.valueOf(allmembers.size()
								+ outCount));
					} else {
						if (outDepts.contains(cDept)  && outCount>0) {
							departMent.setN("(编外)" + cDept.getName());
							outDeptList.add(departMent);
							departMent.setNm(outCount);
						}
					}
                }
                // The non-internal departments are added after all internal ones, so they follow
                // them in the reply.
                obj.addAllChild(outDeptList);
            }
            else{
            	// For other callers, both departments and members come from OuterWorkerAuthUtil,
            	// and members are counted per department path.
            	List<V3xOrgDepartment> depts = (List) OuterWorkerAuthUtil.getCanAccessDepexclusion(currentMember.getId(), currentMember.getOrgDepartmentId(), currentMember.getOrgAccountId(), orgManager);
				List<V3xOrgMember> members = (List) OuterWorkerAuthUtil.getCanAccessMembers(
						currentMember.getId(),
						currentMember.getOrgDepartmentId(),
						currentMember.getOrgAccountId(),
						this.orgManager);
				Map<String, Integer> map = new HashMap<String, Integer>();
				
				for (V3xOrgMember member : members) {
					Long deptId = member.getOrgDepartmentId();
					V3xOrgDepartment dept = this.orgManager
							.getDepartmentById(deptId);
					// A path already in the map is incremented. An invalid department never gets
					// its path recorded, so its members are never counted.
					if (dept != null && map.containsKey(dept.getPath())) {
						int count = ((Integer) map.get(dept.getPath()))
								.intValue();
						map.put(dept.getPath(), Integer.valueOf(count + 1));
						continue;
					}

					if ((dept == null) || (!dept.isValid())) {
						continue;
					}
					map.put(dept.getPath(), Integer.valueOf(1));
				}
                
                List<AddressBookUnit> innerDepts = new UniqueList<AddressBookUnit>();
                List<AddressBookUnit> outerDepts = new UniqueList<AddressBookUnit>();
                // A department is skipped when its superior is also accessible and is not the
                // account itself. That leaves the topmost accessible departments.
                for (V3xOrgDepartment oDept : depts) {
					V3xOrgUnit superior = this.orgManager.getUnitById(oDept
							.getSuperior());
					if (depts.contains(superior)) {
						if (!oDept.getSuperior().equals(Long.valueOf(accId))) {
							continue;
						}
					}
					AddressBookUnit departMent = new AddressBookUnit();
					departMent.setT(DEPARTMENT);
					departMent.setI(oDept.getId());
					departMent.setAId(oDept.getOrgAccountId());
					departMent.setN((oDept.getIsInternal() ? "" : "(编外)")
							+ oDept.getName());
					departMent.setSn(oDept.getShortName());
					departMent.setPId(oDept.getSuperior());
					int count = 0;
					// Sums every counted path that starts with the department's path, so the count
					// covers its whole subtree.
					for (String p : map.keySet()) {
						if (p.startsWith(oDept.getPath())) {
							count += ((Integer) map.get(p)).intValue();
						}
					}
					departMent.setNm(Integer.valueOf(count));

					// Internal departments are listed before non-internal ones; only the
					// non-internal ones get the "(编外)" prefix.
					if (oDept.getIsInternal())
						innerDepts.add(departMent);
					else {
						outerDepts.add(departMent);
					}
				}
				obj.addAllChild(innerDepts);
				obj.addAllChild(outerDepts);
            }
        }

        // The total is taken before paging, so the client sees the full count while "children"
        // holds only the current page from getFlipInfo.
        int total = 0;
        if (obj.getChildren() != null) {
            total = obj.getChildren().size();
            obj.setChildren(DBAgent.memoryPaging(obj.getChildren(), getFlipInfo()));
        }
        obj.setTotal(total);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", obj.getId());
		map.put("name", obj.getName());
		map.put("type", obj.getType());
		map.put("total", obj.getTotal());
		map.put("children", obj.getChildren());
		
		// logoUrl is added only when non-empty, and existLogo tells the client whether it was
		// added.
		String logoUrl = portalApi.getAccountLogo(accountId);
		if (!"".equals(logoUrl) && null != logoUrl) {
			map.put("logoUrl", logoUrl);
			existLogo = true;
		}
		map.put("existLogo", existLogo);
		WaterMarkUtil.getWaterMarkSetings(map);
		
		Date end = new Date();
		Long time = Long.valueOf(end.getTime() - start.getTime());
        log.debug("调用接口结束 :firstDepts " + time);

        return ok(JSONUtil.toJSONString(map));
    }
    
    // Ids of the accounts the member may access, leaving out any account whose isGroup is true.
    // Endpoints use it to reject requests for other accounts.
    private Set<Long> getAccessAccountsIds(Long memberId) throws BusinessException {
        Set<Long> result = new HashSet<Long>();
        List<V3xOrgAccount> accs = this.orgManager.accessableAccounts(memberId);
        for (V3xOrgAccount a : accs) {
            if (a.isGroup()) {
                continue;
            }
            result.add(a.getId());
        }
        return result;
    }
    
    // Members of one department that the viewer may see. The choice depends on whether the viewer
    // and the department are internal. firstLayer is passed to the department or child-department
    // lookups. The combined list is finally filtered through addressBookManager.listDeptMembers.
    private List<V3xOrgMember> getCanSeeMembersByDeptId(V3xOrgDepartment dep, boolean firstLayer, Long userId)
            throws BusinessException, Exception {
        V3xOrgMember currentMember = this.orgManager.getMemberById(userId);
        Long accountId = dep.getOrgAccountId();
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        // Never null: getAddressBookSet substitutes an empty setting.
        AddressBookSet addressBookSet = getAddressBookSet(accountId);
        if (currentMember.getIsInternal()) {
            if (dep.getIsInternal()) {
            	List<V3xOrgMember> internalMember = new ArrayList<V3xOrgMember>();
            	
                internalMember = orgManager.getMembersByDepartment(dep.getId(), firstLayer);
  
                // Fresh maps are handed to checkLevelScope for this call only, so whatever it
                // stores in them is discarded when the method returns.
                Map<Long, List<V3xOrgDepartment>> deptsMap = new HashMap<Long, List<V3xOrgDepartment>>();
                Map<Long, Set<Long>> deptIdsMap = new HashMap<Long, Set<Long>>();
                
                if (Strings.isNotEmpty(internalMember)) {
                    for (V3xOrgMember member : internalMember) {
                        // Members without a department are dropped. The others are kept only when
                        // checkLevelScope accepts them for this viewer and account.
                        if (((member.getOrgDepartmentId() != null) && (this.addressBookManager.checkLevelScope(
                                currentMember, member, accountId, addressBookSet, deptsMap, deptIdsMap)))) {
                            members.add(member);
                        }
                    }
                }
            }
            else {
                // An internal viewer looking at a non-internal department sees only work-scope
                // members whose department is exactly this one; firstLayer does not widen it.
                List<V3xOrgMember> externalList = this.orgManager.getMemberWorkScopeForExternal(userId, false);
                for(V3xOrgMember member : externalList){
                    if(member.getOrgDepartmentId().equals(dep.getId())){
                        members.add(member);
                    }
                }
            }
        }
        else if (dep.getIsInternal()) {
            // A non-internal viewer sees only members that OuterWorkerAuthUtil grants. With
            // firstLayer false, the department's child departments from getChildDepartments(id,
            // false) are also included; with true, only the exact department is included.
            List<V3xOrgMember> memberList = (List)OuterWorkerAuthUtil.getCanAccessMembers(currentMember.getId(),currentMember.getOrgDepartmentId(),currentMember.getOrgAccountId(),orgManager);
            if(!firstLayer){
                Set<Long> deptIds = new HashSet<Long>();
                deptIds.add(dep.getId());
                List<V3xOrgDepartment> deps = orgManager.getChildDepartments(dep.getId(), false);
                for(V3xOrgDepartment d:deps){
                    deptIds.add(d.getId());
                }
                for(V3xOrgMember m:memberList){
                    if(deptIds.contains(m.getOrgDepartmentId())){
                        members.add(m);
                    }
                }
                
            }else{
                for(V3xOrgMember m:memberList){
                    if(m.getOrgDepartmentId().compareTo(dep.getId())==0){
                        members.add(m);
                    }
                }
            }
        }
        else {
        	// When neither side is internal, the list is the account's members from
        	// getAllExtMembers whose department is exactly this one.
        	List<V3xOrgMember> externalList = this.orgManager.getAllExtMembers(accountId);
            for(V3xOrgMember member : externalList){
                if(member.getOrgDepartmentId().equals(dep.getId())){
                    members.add(member);
                }
            }
        }
        
		return this.addressBookManager.listDeptMembers(dep.getId(), accountId, members);
    }
    
    // Returns the account's setting, or a new empty AddressBookSet when none exists, so callers
    // need no null check.
    private AddressBookSet getAddressBookSet(Long accountId) {
        AddressBookSet addressBookSet = this.addressBookManager.getAddressbookSetByAccountId(accountId);
        if (null == addressBookSet) {
            addressBookSet = new AddressBookSet();
        }
        return addressBookSet;
    }
    
    @GET
    @Path("allDepts/{accId}")
    @Produces({ MediaType.APPLICATION_JSON })
    @SuppressWarnings("unchecked")
    /**
     *获取所有的授权部门
     */
	public Response getAllSubDeptOfAccount(@PathParam(value = "accId") String accId,
			@QueryParam(value = "r_token") String r_token) throws BusinessException, Exception {
		Date start = new Date();

		String userId = zxRongCache.getUcAppCache(r_token);
		if (userId == null) {
			return ok(null);
		}
		// An unparsable accId becomes 0, which is not an accessible id, so the reply is a null
		// body.
		if (!getAccessAccountsIds(Long.parseLong(userId)).contains(NumberUtils.toLong(accId))) {
			return ok(null);
		}
		log.debug("开始调用接口 :allDepts ");
		Long accountId = NumberUtils.toLong(accId);
		boolean existLogo = false;
		V3xOrgAccount v3xOrgAccount = this.orgManager.getAccountById(accountId);

		AddressBookObject obj = new AddressBookObject();
		obj.setType(ACCOUNT);
		obj.setId(accountId);

		if (null != v3xOrgAccount) {
			obj.setName(v3xOrgAccount.getName());
			// The false flag here, against true in firstDepts, is the only change to the
			// department query. Each entry also carries its path so the client can rebuild the
			// tree.
			List<V3xOrgDepartment> childrenDepts = this.orgManager.getChildDeptsByAccountId(accountId, false);
			Collections.sort(childrenDepts, CompareSortEntity.getInstance());
			List<Long> deptIds = new UniqueList<Long>();

			List<V3xOrgMember> members = this.orgManager.getMemberWorkScopeForExternal(Long.parseLong(userId), false);

			for (V3xOrgMember member : members) {
				Long deptId = member.getOrgDepartmentId();
				if (deptIds.contains(deptId)) {
					continue;
				}
				V3xOrgDepartment dept = this.orgManager.getDepartmentById(deptId);
				if ((dept == null) || (!dept.isValid())) {
					continue;
				}
				deptIds.add(deptId);
			}
			List<AddressBookUnit> outDeptList = new UniqueList<AddressBookUnit>();
			for (V3xOrgDepartment cDept : childrenDepts) {
				AddressBookUnit departMent = new AddressBookUnit();
				departMent.setT(DEPARTMENT);
				departMent.setI(cDept.getId());
				departMent.setAId(cDept.getOrgAccountId());
				departMent.setN(cDept.getName());
				departMent.setSn(cDept.getShortName());
				departMent.setPId(cDept.getSuperior());
				departMent.setPh(cDept.getPath());
				// Internal departments come first. Every non-internal department follows with the
				// "(编外)" prefix, whether or not it has work-scope members.
				if (cDept.getIsInternal()) {
					obj.addChild(departMent);
					
				} else {
					departMent.setN("(编外)" + cDept.getName());
					outDeptList.add(departMent);
				}
			}
			obj.addAllChild(outDeptList);
		}

		int total = 0;
		if (obj.getChildren() != null) {
			total = obj.getChildren().size();
			obj.setChildren(DBAgent.memoryPaging(obj.getChildren(),
					getFlipInfo()));
		}
		obj.setTotal(total);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", obj.getId());
		map.put("name", obj.getName());
		map.put("type", obj.getType());
		map.put("total", obj.getTotal());
		map.put("children", obj.getChildren());
		String logoUrl = portalApi.getAccountLogo(accountId);
		if (!"".equals(logoUrl) && null != logoUrl) {
			map.put("logoUrl", logoUrl);
			existLogo = true;
		}
		map.put("existLogo", existLogo);
		WaterMarkUtil.getWaterMarkSetings(map);
		Date end = new Date();
		Long time = Long.valueOf(end.getTime() - start.getTime());
		log.debug("调用接口结束 :allDepts " + time);
		return ok(JSONUtil.toJSONString(map));

	}
    
    @GET
    @Path("subDepts/{pId}")
    @Produces({ MediaType.APPLICATION_JSON })
    @SuppressWarnings("unchecked")
    /**
     *获取下一级的部门
     */
    public Response subDepts(@PathParam(value = "pId") String pId,
            @QueryParam(value = "r_token") String r_token) throws BusinessException, Exception {
        Date start = new Date();
        String userId = zxRongCache.getUcAppCache(r_token);
        if (userId == null) {
            return ok(null);
        }
        log.debug("开始调用接口 :subDepts ");
        Long parentId = NumberUtils.toLong(pId);
        AddressBookObject obj = getSubDeptOfDept(parentId, Long.parseLong(userId));

        if (obj.getChildren() != null) {
            obj.setChildren(DBAgent.memoryPaging(obj.getChildren(), getFlipInfo()));
        }
        Date end = new Date();
        Long time = end.getTime() - start.getTime();
        log.debug("调用接口结束 :subDepts " + time);
        return ok(JSONUtil.toJSONString(obj));
    }
    
    // Builds the child-department list of a department with member counts, in the same way as
    // firstDepts. An unknown department gives an object with only type and id.
    private AddressBookObject getSubDeptOfDept(Long parentId, Long userId) throws BusinessException, Exception {
        V3xOrgDepartment v3xOrgDepartment = this.orgManager.getDepartmentById(parentId);
        
        AddressBookObject obj = new AddressBookObject();
        obj.setType(DEPARTMENT);
        obj.setId(parentId);

        // Fetched before the department null check, so an unknown userId fails even when the
        // department exists.
        V3xOrgMember currentMember = this.orgManager.getMemberById(userId);
        if (null != v3xOrgDepartment) {
        	obj.setName(v3xOrgDepartment.getName());
            if (currentMember.getIsInternal()) {
				List<V3xOrgDepartment> outDepts = new UniqueList(); 
				List<Long> deptIds = new UniqueList<Long>();
				Map<Long, Integer> map = new HashMap<Long, Integer>();
            	List<V3xOrgMember> members = this.orgManager.getMemberWorkScopeForExternal(userId, false);

				for (V3xOrgMember member : members) {
					Long deptId = member.getOrgDepartmentId();
					if (deptIds.contains(deptId)) {
						int count = ((Integer) map.get(deptId)).intValue();
						map.put(deptId, Integer.valueOf(count + 1));
						continue;
					}
					V3xOrgDepartment dept = this.orgManager.getDepartmentById(deptId);
					if ((dept == null) || (!dept.isValid())) {
						continue;
					}
					deptIds.add(deptId);
					outDepts.add(dept);
					map.put(deptId, Integer.valueOf(1));
				}
                // Every child department is listed with visible members plus work-scope counts
                // from its subtree.
                List<V3xOrgDepartment> childrenDepts = this.orgManager.getChildDepartments(parentId, true, Boolean.valueOf(true));

				for (V3xOrgDepartment cDept : childrenDepts) {
					List<V3xOrgMember> allmembers = getCanSeeMembersByDeptId(
							cDept, false, userId);

					AddressBookUnit departMent = new AddressBookUnit();
					departMent.setT(DEPARTMENT);
					departMent.setI(cDept.getId());
					departMent.setAId(cDept.getOrgAccountId());
					departMent.setN(cDept.getName());
					departMent.setSn(cDept.getShortName());
					departMent.setPId(cDept.getSuperior());
					int outCount = 0;
					for(V3xOrgDepartment oDept:outDepts){
                    	if(oDept.getPath().startsWith(cDept.getPath())){
                    		outCount +=((Integer)map.get(oDept.getId())).intValue();
                    	}
                    }
					departMent.setNm(Integer.valueOf(allmembers.size()+outCount));
					obj.addChild(departMent);
				}

				// Work-scope departments whose superior is this department are then appended with
				// the "(编外)" prefix and their own count. Only that department's own work-scope
				// count is used; its descendants are not added in.
				for (V3xOrgDepartment oDept : outDepts) {
					if (!oDept.getSuperior().equals(parentId)) {
						continue;
					}

					AddressBookUnit departMent = new AddressBookUnit();
					departMent.setT(DEPARTMENT);
					departMent.setI(oDept.getId());
					departMent.setAId(oDept.getOrgAccountId());
					departMent.setN("(编外)" + oDept.getName());
					departMent.setSn(oDept.getShortName());
					departMent.setPId(oDept.getSuperior());
					departMent.setNm((Integer) map.get(oDept.getId()));

					obj.addChild(departMent);
				}
            }
            else{
            	// A non-internal caller sees only accessible departments whose superior is
            	// parentId. Each is counted by path prefix over the granted members, as in
            	// firstDepts.
            	List<V3xOrgDepartment> depts = (List) OuterWorkerAuthUtil.getCanAccessDepexclusion(currentMember.getId(), currentMember.getOrgDepartmentId(), currentMember.getOrgAccountId(), orgManager);
				List<V3xOrgMember> members = (List) OuterWorkerAuthUtil.getCanAccessMembers(currentMember.getId(),
						currentMember.getOrgDepartmentId(),
						currentMember.getOrgAccountId(),
						this.orgManager);
				Map<String, Integer> map = new HashMap<String, Integer>();
				
				for (V3xOrgMember v3xOrgMember : members) {
					Long deptId = v3xOrgMember.getOrgDepartmentId();
					V3xOrgDepartment dept = this.orgManager
							.getDepartmentById(deptId);
					if (dept != null && map.containsKey(dept.getPath())) {
						int count = ((Integer) map.get(dept.getPath()))
								.intValue();
						map.put(dept.getPath(), Integer.valueOf(count + 1));
						continue;
					}

					if ((dept == null) || (!dept.isValid())) {
						continue;
					}
					map.put(dept.getPath(), Integer.valueOf(1));
				}

				for (V3xOrgDepartment oDept : depts) {
					if (!oDept.getSuperior().equals(parentId)) {
						continue;
					}
					AddressBookUnit departMent = new AddressBookUnit();
					departMent.setT(DEPARTMENT);
					departMent.setI(oDept.getId());
					departMent.setAId(oDept.getOrgAccountId());
					departMent.setN((oDept.getIsInternal() ? "" : "(编外)")
							+ oDept.getName());
					departMent.setSn(oDept.getShortName());
					departMent.setPId(oDept.getSuperior());
					int count = 0;
					for (String p : map.keySet()) {
						if (p.startsWith(oDept.getPath())) {
							count += ((Integer) map.get(p)).intValue();
						}
					}
					departMent.setNm(Integer.valueOf(count));
					obj.addChild(departMent);
				}
            }
		}
		return obj;
	}
    
    @GET
    @Path("subDeptInfo/{dId}")
    @Produces({ MediaType.APPLICATION_JSON })
    @SuppressWarnings("unchecked")
    /**
     * 获取下一级部门信息，部门成员信息
     */
    public Response getSubDeptInfo(@PathParam(value = "dId") String dId,
            @QueryParam(value = "r_token") String r_token) throws BusinessException, Exception {
        Date start = new Date();
        String userId = zxRongCache.getUcAppCache(r_token);
        if (userId == null) {
            return ok(null);
        }
        log.debug("开始调用接口 :subDeptInfo ");
        Long deptId = NumberUtils.toLong(dId);
        AddressBookObject obj = new AddressBookObject();
        obj.setType(DEPARTMENT);
        obj.setId(deptId);
        AddressBookObject subDeptsOfDept = getSubDeptOfDept(deptId, Long.parseLong(userId));
        obj.setName(subDeptsOfDept.getName());
        AddressBookObject membersOfDept = getMembersOfDept(deptId, Long.parseLong(userId));

        // Departments are added before members, so the sub-departments fill the first pages.
        obj.addAllChild(subDeptsOfDept.getChildren());
        obj.addAllChild(membersOfDept.getChildren());

        int total = 0;
        if (obj.getChildren() != null) {
            total = obj.getChildren().size();
            obj.setChildren(DBAgent.memoryPaging(obj.getChildren(), getFlipInfo()));
        }
        obj.setTotal(total);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", obj.getId());
		map.put("name", obj.getName());
		map.put("type", obj.getType());
		map.put("total", obj.getTotal());
		map.put("children", obj.getChildren());
		WaterMarkUtil.getWaterMarkSetings(map);
		Date end = new Date();
		Long time = end.getTime() - start.getTime();
		log.debug("调用接口结束 :subDeptInfo " + time);
		return ok(JSONUtil.toJSONString(map));
    }
    
    // Direct members of one department that the viewer may see, fetched with firstLayer true. Each
    // member's post and department are resolved relative to this department and its account.
    private AddressBookObject getMembersOfDept(Long deptId, Long userId) throws BusinessException, Exception {
        V3xOrgDepartment v3xOrgDepartment = this.orgManager.getDepartmentById(deptId);
        
        AddressBookObject obj = new AddressBookObject();
        obj.setType(DEPARTMENT);
        obj.setId(deptId);
        if (null != v3xOrgDepartment) {
            List<V3xOrgMember> allmembers = getCanSeeMembersByDeptId(v3xOrgDepartment, true, userId);
            for (V3xOrgMember v3xOrgMember : allmembers) {
                AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(v3xOrgMember, v3xOrgDepartment.getOrgAccountId(),deptId);
                obj.addChild(addressBookMember);
            }
        }
        
        return obj;
    }
    
    // Chooses which department and post to show for a member. If a department is given that is not
    // the member's own, the matching secondary post is used. If the member belongs to another
    // account, the concurrent post matching this account, department and member is used. Otherwise
    // the member's own department, post and level are kept.
    private AddressBookMember translateV3xOrgMemberToWebV3xOrgMember(V3xOrgMember member, Long accountId,Long depId)
            throws BusinessException {
        
        AddressBookMember addressBookMember = new AddressBookMember();
        boolean isRootAccount = OrgConstants.GROUPID.equals(accountId);
        
        Long deptId = member.getOrgDepartmentId();
        // Missing level or post ids become 0 so later lookups get a value.
        Long levelId = member.getOrgLevelId() == null ? 0L : member.getOrgLevelId();
        Long postId = member.getOrgPostId() == null ? 0L : member.getOrgPostId();
        
        // For the root account or with no department given, the member's own department and post
        // are kept.
        if (isRootAccount || depId == null) {//集团为虚拟单位
            
        } else {
        	if(!deptId.equals(depId)){
        		deptId = depId;
        		//兼职获取岗位
        		List<MemberPost> secondPost = member.getSecondPostByDeptId(depId);
        		// Every secondary post of the department is visited and the last matching one
        		// wins.
        		for(MemberPost post : secondPost){
        			if(post.getDepId().equals(deptId)){
        				postId = post.getPostId();
        			}
        		}
        	}
        }

        // Concurrent posts are looked up only when a real account is given and the member's own
        // account differs from it.
        if (accountId != null && !isRootAccount && !member.getOrgAccountId().equals(accountId)) {
            Map<Long, List<MemberPost>> map = this.orgManager.getConcurentPostsByMemberId(accountId,
                    member.getId());
            if ((map != null) && (!map.isEmpty())) {
                if (depId == null) {
                    // With no department given, the first key from the map's iterator is used.
                    depId = map.keySet().iterator().next();
                }
                List<MemberPost> list = (List<MemberPost>)map.get(depId);
                if ((list != null) && (!list.isEmpty())) {
                	for(MemberPost p:list){
						Long orgAccountId = p.getOrgAccountId() == null ? 0L : p
								.getOrgAccountId();
						Long orgDepId = p.getDepId() == null ? 0L : p.getDepId();
						Long orgMemberId = p.getMemberId() == null ? 0L : p
								.getMemberId();

						Long mId = member.getId() == null ? 0L : member.getId();
						// A post is used only if its account, department and member all match;
						// null ids compare as 0. The first match sets department, post and level
						// and ends the loop.
						if (!orgAccountId.equals(accountId)
								|| !orgDepId.equals(depId == null ? 0L : depId)
								|| !orgMemberId.equals(mId)) {

							continue;
						}

						Long deId = p.getDepId();
						Long posId = p.getPostId();
						Long levId = p.getLevelId();
						deptId = (deId == null ? 0L : deId);
						postId = (posId == null ? 0L : posId);
						levelId = (levId == null ? 0L : levId);
						addressBookMember = setMemberPLD(member, postId, levelId,
								deptId);
						break;
					}
                }else{
                	addressBookMember = setMemberPLD(member, postId, levelId, deptId);
                }
            }else{
            	addressBookMember = setMemberPLD(member, postId, levelId, deptId);
            }
        }else{
        	addressBookMember = setMemberPLD(member, postId, levelId, deptId);
        }

        return addressBookMember;
    }
    
    // Builds the reply entry from explicit department and post ids. The account id and department
    // name are set only when the department exists.
    private AddressBookMember setMemberPLD(V3xOrgMember member, Long postId,
			Long levelId, Long deId) throws BusinessException {

		AddressBookMember addressBookMember = new AddressBookMember();
		addressBookMember.setI(member.getId());
		addressBookMember.setN(member.getName());
		addressBookMember.setDId(deId);
		addressBookMember.setImg(OrgHelper.getAvatarImageUrl(member.getId()));
		V3xOrgDepartment dept = orgManager.getDepartmentById(deId);

		if (dept != null) {
			addressBookMember.setAId(dept.getOrgAccountId());
			addressBookMember.setDN(dept.getName());
		}

		V3xOrgPost post = this.orgManager.getPostById(postId);
		addressBookMember.setPId(postId);
		if (null != post) {
			// A found post with id -1 shows the member's "postName" property instead of the post's
			// own name.
			if (postId == -1L) {
				addressBookMember.setPN(member.getProperty("postName")
						.toString());
			} else {
				addressBookMember.setPN(post.getName());
			}

		} else if (!member.getIsInternal()) {
			addressBookMember.setPN(OrgHelper.getExtMemberPriPost(member));
		}
		return addressBookMember;
	}
    
    @GET
    @Path("deptMembers/{dId}")
    @Produces({ MediaType.APPLICATION_JSON })
    @SuppressWarnings("unchecked")
    /**
     * 获取部门人员信息
     */
    public Response getDeptMembers(@PathParam(value = "dId") String dId,
            @QueryParam(value = "r_token") String r_token) throws BusinessException, Exception {
        Date start = new Date();
        String userId = zxRongCache.getUcAppCache(r_token);
        if (userId == null) {
            return ok(null);
        }
        log.debug("开始调用接口 :deptMembers ");
        Long deptId = NumberUtils.toLong(dId);
        
        AddressBookObject obj = getMembersOfDept(deptId, Long.parseLong(userId));

        if (obj.getChildren() != null) {
            obj.setChildren(DBAgent.memoryPaging(obj.getChildren(), getFlipInfo()));
        }
        Date end = new Date();
        Long time = end.getTime() - start.getTime();
        log.debug("调用接口结束 :deptMembers " + time);
        return ok(JSONUtil.toJSONString(obj));
    }
    
    @POST
    @Produces({ MediaType.APPLICATION_JSON })
    @Path("searchMember")
    @SuppressWarnings("unchecked")
    /**
     * 搜索用户信息
     */
    public Response searchMember(Map<String, Object> params, @QueryParam("r_token") String r_token) throws BusinessException, Exception {
		Date start = new Date();
		String userId = zxRongCache.getUcAppCache(r_token);
		if (userId == null) {
			return ok(null);
		}
		log.debug("开始调用接口 :searchMember ");
		String key = ParamUtil.getString(params, "key");
		Long accountId = ParamUtil.getLong(params, "accId");
		String type = ParamUtil.getString(params, "type");

		if (Strings.isBlank(type)) {
			type = SEARCHTYPE_NAME;
		}

		// Types are tried in the order given. For example, "Telnum,Name" tries the phone match
		// first for each member.
		String[] searchType = type.split(",");

		V3xOrgMember currentMember = this.orgManager.getMemberById(Long
				.parseLong(userId));
		V3xOrgAccount account = accountId == null ? null : this.orgManager.getAccountById(accountId);

		// A null accId still yields an AddressBookSet, the empty default.
		AddressBookSet addressBookSet = getAddressBookSet(accountId);

		AddressBookObject obj = new AddressBookObject();
		obj.setId(accountId);
		obj.setType(ACCOUNT);
		obj.setName(account != null ? account.getName() : null);

		if (Strings.isNotBlank(key)) {
			// 不区分大小写
			key = key.toLowerCase();

			Map<Long, List<V3xOrgDepartment>> deptsMap = new HashMap<Long, List<V3xOrgDepartment>>();
			Map<Long, Set<Long>> deptIdsMap = new HashMap<Long, Set<Long>>();
			// An internal caller searches every member of the account plus work-scope members from
			// that same account, collected together in one UniqueList.
			if (currentMember.getIsInternal()) {
				List<V3xOrgMember> resultList = this.orgManager
						.getAllMembers(accountId);
				List<V3xOrgMember> outMembers = orgManager
						.getMemberWorkScopeForExternal(currentMember.getId(),
								false);
				List<V3xOrgMember> outList = new ArrayList<V3xOrgMember>();
				if (Strings.isNotEmpty(outMembers)) {
					for (V3xOrgMember member : outMembers) {
						if (member.getOrgAccountId().equals(accountId)) {
							outList.add(member);
						}
					}
				}
				List<V3xOrgMember> result = new UniqueList();
				result.addAll(resultList);
				result.addAll(outList);

				for (V3xOrgMember m : result) {
					// For each member, the first search type that matches adds it once and stops,
					// so a member matching both name and phone is listed once. A name match also
					// needs checkLevelScope. A phone match needs a non-blank number, checkPhone
					// against the caller's own account, and checkLevelScope.
					for (String st : searchType) {
						if (st.equals(SEARCHTYPE_NAME)
								&& ((m.getName().toLowerCase().indexOf(key) >= 0) || (Strings
										.isBlank(key)))) {
							if (this.addressBookManager
									.checkLevelScope(currentMember, m,
											accountId, addressBookSet,
											deptsMap, deptIdsMap)) {
								AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(
										m, accountId, null);
								obj.addChild(addressBookMember);
								break;
							}
						}

						else if (st.equals(SEARCHTYPE_TELNUM)
								&& (Strings.isNotBlank(m.getTelNumber()))
								&& ((m.getTelNumber().toLowerCase()
										.indexOf(key) >= 0) || (Strings
										.isBlank(key)))
								&& (this.addressBookManager.checkPhone(
										Long.valueOf(Long.parseLong(userId)),
										m.getId(),
										currentMember.getOrgAccountId(),
										addressBookSet))
								&& (this.addressBookManager.checkLevelScope(
										currentMember, m, accountId,
										addressBookSet, deptsMap, deptIdsMap))) {
							AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(
									m, accountId, null);
							obj.addChild(addressBookMember);
							break;
						}
					}
				}
			}
			else{
            	// A non-internal caller searches only members granted by OuterWorkerAuthUtil, with
            	// no checkLevelScope. The phone branch still requires checkPhone.
            	List<V3xOrgMember> memberList = (List)OuterWorkerAuthUtil.getCanAccessMembers(currentMember.getId(),currentMember.getOrgDepartmentId(),currentMember.getOrgAccountId(),orgManager);
				for (V3xOrgMember m : memberList) {
					for (String st : searchType) {
						if (st.equals(SEARCHTYPE_NAME)
								&& ((m.getName().toLowerCase().indexOf(key) >= 0) || (Strings
										.isBlank(key)))) {

							AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(
									m, accountId, null);
							obj.addChild(addressBookMember);
							break;

						}

						else if (st.equals(SEARCHTYPE_TELNUM)
								&& (Strings.isNotBlank(m.getTelNumber()))
								&& ((m.getTelNumber().toLowerCase()
										.indexOf(key) >= 0) || (Strings
										.isBlank(key)))
								&& (this.addressBookManager.checkPhone(
										Long.valueOf(Long.parseLong(userId)),
										m.getId(),
										currentMember.getOrgAccountId(),
										addressBookSet))) {
							AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(
									m, accountId, null);
							obj.addChild(addressBookMember);
							break;
						}
					}
				}
            }
		}

		int total = 0;
		if (obj.getChildren() != null) {
			total = obj.getChildren().size();
			obj.setChildren(DBAgent.memoryPaging(obj.getChildren(),
					getFlipInfo()));
		}
		obj.setTotal(total);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", obj.getId());
		map.put("name", obj.getName());
		map.put("type", obj.getType());
		map.put("total", obj.getTotal());
		map.put("children", obj.getChildren());
		WaterMarkUtil.getWaterMarkSetings(map);
		Date end = new Date();
		Long time = end.getTime() - start.getTime();
		log.debug("调用接口结束 :searchMember " + time);
		return ok(JSONUtil.toJSONString(map));
	}
    
    /**
     * 按名字搜索集团人员
     */
    @POST
    @Produces({ MediaType.APPLICATION_JSON })
    @Path("searchMemberOfGroupByName")
    @SuppressWarnings("unchecked")
    public Response searchMemberOfGroupByName(@QueryParam("key") String key,
            @QueryParam("r_token") String r_token) throws BusinessException, Exception {
        String userId = zxRongCache.getUcAppCache(r_token);
        if (userId == null) {
            return ok(null);
        }
        log.debug("开始调用接口 :searchMemberOfGroupByName ");
        
        V3xOrgMember currentMember = this.orgManager.getMemberById(Long.parseLong(userId));

        Map<Long, AddressBookSet> addressBookSetMap = new HashMap<Long, AddressBookSet>();

        AddressBookObject obj = new AddressBookObject();
        obj.setId(orgManager.getRootAccount().getId());
        obj.setType(ACCOUNT);
        obj.setName(orgManager.getRootAccount().getName());
        
        if (Strings.isNotBlank(key)) {
            // 不区分大小写
            key = key.toLowerCase();
            
            Map<Long, List<V3xOrgDepartment>> deptsMap = new HashMap<Long, List<V3xOrgDepartment>>();
            Map<Long, Set<Long>> deptIdsMap = new HashMap<Long, Set<Long>>();
            if (currentMember.getIsInternal()) {
                // The lookup is by the lower-cased key. Work-scope members from every account are
                // then added, and the substring test below filters the combined list.
                List<V3xOrgMember> resultList = orgManager.getEntitiesByName(V3xOrgMember.class, key, null);
                List<V3xOrgMember> outMembers = orgManager.getMemberWorkScopeForExternal(
                        currentMember.getId(), false);
                List<V3xOrgMember> outList = new ArrayList<V3xOrgMember>();
                if (Strings.isNotEmpty(outMembers)) {
                    for (V3xOrgMember member : outMembers) {
                        outList.add(member);
                    }
                }
                List<V3xOrgMember> result = new UniqueList();
                result.addAll(resultList);
                result.addAll(outList);
                
                for (V3xOrgMember m : result) {
                    if (((m.getName().toLowerCase().indexOf(key) >= 0) || (Strings.isBlank(key)))) {
                        Long accountId = m.getOrgAccountId();
                        AddressBookSet addressBookSet = null;
                        // Each account's AddressBookSet is fetched once and reused for later
                        // members of the same account.
                        if (addressBookSetMap.containsKey(accountId)) {
                            addressBookSet = addressBookSetMap.get(accountId);
                        }
                        else {
                            addressBookSet = getAddressBookSet(accountId);
                            addressBookSetMap.put(accountId, addressBookSet);
                        }
                        
                        if (this.addressBookManager.checkLevelScope(currentMember, m, accountId, addressBookSet,
                                deptsMap, deptIdsMap)) {
                            // The member's own account is passed, so the concurrent-post lookup is
                            // not used for internal callers.
                            AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(m, accountId, null);
                            obj.addChild(addressBookMember);
                        }
                    }
                }
            }
            else {
                
                List<V3xOrgMember> memberList = (List)OuterWorkerAuthUtil.getCanAccessMembers(
                        currentMember.getId(), currentMember.getOrgDepartmentId(),
                        currentMember.getOrgAccountId(), orgManager);
                for (V3xOrgMember m : memberList) {
                    if (((m.getName().toLowerCase().indexOf(key) >= 0) || (Strings.isBlank(key)))) {
                        AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(m,
                                AppContext.currentAccountId(), null);
                        obj.addChild(addressBookMember);
                    }
                }
            }
        }
        
        int total = 0;
        if (obj.getChildren() != null) {
            List memberList = obj.getChildren();
            // Sorted before paging, so each page comes from the full sorted order.
            sortMemberListResult(memberList);
            
            total = memberList.size();
            obj.setChildren(DBAgent.memoryPaging(memberList,
                    getFlipInfo()));
        }
        obj.setTotal(total);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", obj.getId());
        map.put("name", obj.getName());
        map.put("type", obj.getType());
        map.put("total", obj.getTotal());
        map.put("children", obj.getChildren());
        WaterMarkUtil.getWaterMarkSetings(map);
        Date end = new Date();
        log.debug("调用接口结束 :searchMemberOfGroupByName ");
        return ok(JSONUtil.toJSONString(map));
    }
    
    // Sorts entries by pinyin of the name, ignoring case. A null entry or blank name compares
    // equal to any other, so it does not move.
    private void sortMemberListResult(List<AddressBookMember> mList) throws Exception {
        Collections.sort(mList, new Comparator<AddressBookMember>() {
            @Override
            public int compare(AddressBookMember o1, AddressBookMember o2) {
                if (null == o1 || null == o2) {
                    return 0;
                }
                String name1 = o1.getN();
                String name2 = o2.getN();
                if (Strings.isBlank(name1) || Strings.isBlank(name2)) {
                    return 0;
                }
                else {
                    return StringUtil.getPingYin(name1).compareToIgnoreCase(StringUtil.getPingYin(name2));
                }
            }
        });
    }
    
}
