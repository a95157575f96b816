/*
 * Serves the mobile contacts REST endpoints under m3/contacts. These cover accounts, departments
 * and members, name search, member cards, offline download preparation, the address-book settings
 * digest, watermark switches and the list of followed members. Most read endpoints fetch
 * organisation entities through OrgManager, filter them by the address-book rules of the entity's
 * account, convert them to ContactsUnit or ContactsMember, and wrap the result in a
 * ResponseResult. The offline endpoints instead return bare maps or lists. The manager fields
 * start empty and are resolved from AppContext beans on first use by their getters, so endpoint
 * code always goes through those getters.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.addressbook.manager.AddressBookManager;
import com.rentedex.apps.addressbook.po.AddressBookSet;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.common.utils.M3FileUtils;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.contacts.concern.manager.M3ConcernManager;
import com.rentedex.apps.m3.contacts.concern.vo.M3ConcernMemberVo;
import com.rentedex.apps.m3.contacts.enums.MemberFieldEnum;
import com.rentedex.apps.m3.contacts.manager.M3AddressBookSetManager;
import com.rentedex.apps.m3.contacts.offline.event.EventParams;
import com.rentedex.apps.m3.contacts.offline.event.M3OfflineInitEvent;
import com.rentedex.apps.m3.contacts.offline.manager.M3OfflineManager;
import com.rentedex.apps.m3.contacts.offline.vo.MAccountAvailableEntity;
import com.rentedex.apps.m3.contacts.offline.vo.MAccountSetting;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineDownloadFileCheck;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineEntityEnums;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineFileCheck;
import com.rentedex.apps.m3.contacts.utils.ArrayUtils;
import com.rentedex.apps.m3.contacts.utils.ContactsConvertUtil;
import com.rentedex.apps.m3.contacts.vo.ContactsMember;
import com.rentedex.apps.m3.contacts.vo.ContactsUnit;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.PeopleCardManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Accepts JSON or XML bodies and answers JSON. Every manager field is filled lazily by its getter;
 * the setters that exist let a container or a test inject a manager so the bean lookup is skipped.
 */
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces(MediaType.APPLICATION_JSON)
@Path("m3/contacts")
public class M3ContactsResource extends BaseResource {

    // Used by the follow endpoints and by the field-visibility checks, which log a
    // BusinessException and carry on instead of failing the request.
    private static final Log     log                      = LogFactory.getLog(M3ContactsResource.class);
    private OrgManager           orgManager;
    private AddressBookManager   addressBookManager;
    private M3OfflineManager     m3OfflineManager;
    private ConfigManager        configManager;
    private M3ConcernManager     m3ConcernManager;
    private PeopleCardManager    peopleCardManager;
    private M3ConfigManager      m3ConfigManager;
    // Answers whether a given address-book field of an account may be shown; used by the
    // member-card helpers.
    private M3AddressBookSetManager m3AddressBookSetManager;

    // Lists the accessible accounts, skipping group-level accounts. Internal users get every
    // remaining account. External users get only the account whose id equals their own account id.
    @Path("accounts")
    @GET
    public Response getAllAccounts() throws BusinessException {
        // The access rule comes from OrgManager for the current user id; this method only filters
        // and converts the result.
        List<V3xOrgAccount> v3Accounts = this.getOrgManager().accessableAccounts(AppContext.currentUserId());
        List<ContactsUnit> list = new LinkedList<ContactsUnit>();

        for (V3xOrgAccount v3 : v3Accounts) {
            if (!v3.isGroup()) {
                if (AppContext.getCurrentUser().isInternal()) {
                    list.add(ContactsConvertUtil.v3AccountToM3Account(v3));
                } else {
                    if (v3.getOrgAccountId().equals(AppContext.getCurrentUser().getAccountId())) {
                        list.add(ContactsConvertUtil.v3AccountToM3Account(v3));
                        // An external user can match at most their own account, so the loop stops
                        // at the first match. Any accounts after it are not examined.
                        break;
                    }

                }
            }
        }
        // When nothing qualifies, the client still gets a ResponseResult holding an empty list.
        return ok(new ResponseResult(list).build());
    }

    /**
     * 查询二级、三级部门，只包含前端需要的属性和二级部门中自己公司的部门，需要去掉自己的部门
     * 
     * */
    @Path("account/departments/{accountId}")
    @GET
    @Deprecated
    public Response getDepartmentsByAccountId(@PathParam("accountId") String accountId) throws BusinessException {
        Map<String, Object> map = new HashMap<String, Object>();
        if (accountId == null) {
            return ok(new ResponseResult(map).build());
        }
        long currentId = AppContext.currentUserId();
        V3xOrgMember currentUser = this.getOrgManager().getMemberById(currentId);
        AddressBookSet addressBookSet = this.getAddressBookManager().getAddressbookSetByAccountId(
                Long.parseLong(accountId));
        List<V3xOrgDepartment> v3List = this.getOrgManager().getChildDeptsByAccountId(Long.parseLong(accountId), true);
        // Orders the departments by ascending sortId so the client shows them in the configured
        // order rather than the order OrgManager returned.
        Collections.sort(v3List,new Comparator<V3xOrgDepartment>(){
            public int compare(V3xOrgDepartment arg0, V3xOrgDepartment arg1) {
                return arg0.getSortId().compareTo(arg1.getSortId());
            }
        });
        List<ContactsUnit> list = new LinkedList<ContactsUnit>();
        for (V3xOrgDepartment v3 : v3List) {
            // The user's own department is left out of the list; for the user's own account it is
            // returned separately under myDepartment. Invalid departments are also dropped.
            if (!v3.getId().equals(AppContext.getCurrentUser().getDepartmentId())) {
                if (v3.isValid()) {
                    list.add(ContactsConvertUtil.v3DepartmentToM3Department(v3, currentUser, addressBookSet));
                }
            }

        }
        map.put("departments", list);
        // myDepartment is added only when the requested account is the one the current member
        // belongs to. A missing member record simply omits it.
        if (currentUser != null && currentUser.getOrgAccountId().equals(Long.parseLong(accountId))) {
            ContactsUnit myDepartment = ContactsConvertUtil.v3DepartmentToM3Department(this.getOrgManager()
                    .getDepartmentById(currentUser.getOrgDepartmentId()), currentUser, addressBookSet);
            map.put("myDepartment", myDepartment);
        }
        // The account summary is always included, whichever of the branches above ran.
        ContactsUnit m3Account = ContactsConvertUtil.v3AccountToM3Account(this.getOrgManager().getAccountById(
                Long.parseLong(accountId)));
        map.put("account", m3Account);
        return ok(new ResponseResult(map).build());
    }

    
    /**
     * 通讯录搜索人员接口，注意 服务端不是按条件模糊查询，是在结果中做出匹配实现的功能
     * 
     * @param accountId
     * @param pageSize
     * @param pageNo
     * @param condition
     * @return
     * @throws BusinessException
     */
    @Path("account/search/{accountId}/{pageNo}/{pageSize}")
    @POST
    @Deprecated
    public Response searchMembers(@PathParam("accountId") String accountId, @PathParam("pageSize") int pageSize,
            @PathParam("pageNo") int pageNo, Map<String, String> condition) throws BusinessException {
        Map<String, Object> fimap = new HashMap<String, Object>();
        fimap.put("total", 0);
        List<V3xOrgMember> temps = new LinkedList<V3xOrgMember>();
        fimap.put("data", temps);
        FlipInfo fi = new FlipInfo(pageNo, pageSize);
        // A missing body, account id or condition key returns total 0 and an empty data list.
        // Paging is never applied in that case.
        if (condition == null || accountId == null) {
            return ok(new ResponseResult(fimap).build());
        }
        String con = condition.get("condition");
        if (con == null) {
            return ok(new ResponseResult(fimap).build());
        }
        long accountID = Long.parseLong(accountId);
        long currentId = AppContext.currentUserId();
        V3xOrgMember currentUser = this.getOrgManager().getMemberById(currentId);
        AddressBookSet addressBookSet = this.getAddressBookManager().getAddressbookSetByAccountId(accountID);
        List<ContactsMember> list = new LinkedList<ContactsMember>();
        // The branch depends on the caller. Internal users search every member of the account,
        // outer members included. External users search only the entities in their own work scope.
        if (currentUser.getIsInternal()) {
            List<V3xOrgMember> temMembers = this.getOrgManager().getAllMembersWithOuter(accountID);
            for (V3xOrgMember m : temMembers) {
                if (m.getName() != null && m.getName().contains(con)) {
                    // Internal members must pass the address-book level scope of the account.
                    // External members must pass checkOuterLevel against the current user. Anyone
                    // failing both checks is left out.
                    if (m.getIsInternal()
                            && this.getAddressBookManager().checkLevelScope(currentUser, m, accountID, addressBookSet)) {
                        list.add(ContactsConvertUtil.v3OrgMemberToM3Member(m, currentUser, addressBookSet, null, null));
                    } else if (!m.getIsInternal() && ContactsConvertUtil.checkOuterLevel(m, currentUser)) {
                        // 外部人员
                        list.add(ContactsConvertUtil.v3OrgMemberToM3Member(m, currentUser, addressBookSet, null, null));
                    }
                }
            }
        } else {
            // 外部人员根据WorkScope查询
            List<V3xOrgEntity> workScope = this.getOrgManager().getExternalMemberWorkScope(currentUser.getId(), false);
            for (V3xOrgEntity entity : workScope) {
                // The entity kind is derived from its class's simple name. Any kind other than
                // Member or Department is handled as an account.
                String entityType = OrgHelper.getEntityTypeByClassSimpleName(entity.getClass().getSimpleName());
                if ("Member".equals(entityType)) {
                    // No level or scope check runs in this branch. The work scope itself decides
                    // who an external user may see.
                    if (entity.getName().contains(con)) {
                        V3xOrgMember m = this.getOrgManager().getMemberById(entity.getId());
                        list.add(ContactsConvertUtil.v3OrgMemberToM3Member(m, currentUser, addressBookSet, null, null));
                    }

                } else if ("Department".equals(entityType)) {
                    List<V3xOrgMember> members = this.getOrgManager().getMembersByDepartment(entity.getId(), false);
                    for (V3xOrgMember m : members) {
                        if (m.getName().contains(con)) {
                            list.add(ContactsConvertUtil
                                    .v3OrgMemberToM3Member(m, currentUser, addressBookSet, null, null));
                        }
                    }

                } else {// Account
                    List<V3xOrgMember> temMembers = this.getOrgManager().getAllMembers(entity.getId());
                    for (V3xOrgMember m : temMembers) {
                        if (m.getName().contains(con)) {
                            list.add(ContactsConvertUtil
                                    .v3OrgMemberToM3Member(m, currentUser, addressBookSet, null, null));
                        }
                    }
                }
            }
        }
        // total counts every match before paging, so the client can work out the page count.
        // page4List then cuts out the requested page from the FlipInfo.
        fimap.put("total", list.size());
        List<ContactsMember> listfi = ArrayUtils.page4List(list, fi);
        fimap.put("data", listfi);
        return ok(new ResponseResult(fimap).build());
    }

    /**
     * 获得传入部门ID的所有子部门（二级）、父部门（一级部门）、子人员列表[只限本单位下的]，如果是本单位，还需要传入我的部门的人员列表
     * */
    @Path("department/children/{departmentId}/{pageNo}/{pageSize}")
    @GET
    public Response getChildrenByDepartmentId(@PathParam("departmentId") String departmentId,
            @PathParam("pageSize") int pageSize, @PathParam("pageNo") int pageNo) throws BusinessException {
        Map<String, Object> map = new HashMap<String, Object>();
        if (departmentId == null) {
            return ok(new ResponseResult(map).build());
        }
        long currentId = AppContext.currentUserId();
        V3xOrgMember currentUser = this.getOrgManager().getMemberById(currentId);
        V3xOrgDepartment itemDepart = this.getOrgManager().getDepartmentById(Long.parseLong(departmentId));
        Long itemAccountId = itemDepart.getOrgAccountId();
        // The result of the first call is always used. The second call, whose last flag is false,
        // is appended only when the department belongs to the current user's account.
        List<V3xOrgDepartment> v3Departments = this.getOrgManager().getChildDepartments(
                Long.valueOf(Long.parseLong(departmentId)), true, Boolean.valueOf(true));
        if(currentUser.getOrgAccountId().equals(itemAccountId))
            v3Departments.addAll(this.getOrgManager().getChildDepartments(Long.valueOf(Long.parseLong(departmentId)), true, Boolean.valueOf(false)));
        // Visibility rules come from the department's own account, not from the current user's
        // account.
        AddressBookSet addressBookSet = this.getAddressBookManager().getAddressbookSetByAccountId(itemAccountId);
        List<ContactsUnit> departments = new LinkedList<ContactsUnit>();
        for (V3xOrgDepartment v3 : v3Departments) {
            // Invalid departments are skipped before paging, so total counts only valid ones.
            if (v3.isValid()) {
                departments.add(ContactsConvertUtil.v3DepartmentToM3Department(v3, currentUser, addressBookSet));
            }
        }
        List<V3xOrgMember> v3Members = this.getOrgManager().getMembersByDepartment(Long.parseLong(departmentId), true);
        List<V3xOrgMember> addressMembers = null;
        // Each direct member is filtered by address-book level. Same-account viewing uses
        // checkLevelExcludeChildDepart. Cross-account viewing uses checkLevelOtherAccountForAuth.
        if (currentUser.getOrgAccountId().equals(itemAccountId)) {
            addressMembers = ContactsConvertUtil.checkLevelExcludeChildDepart(v3Members, currentUser, itemDepart,
                    addressBookSet);
        } else {
            //跨单位下的人员的级别判断
            addressMembers = ContactsConvertUtil.checkLevelOtherAccountForAuth(v3Members, currentUser, itemDepart,
                    addressBookSet);
        }
        List<ContactsMember> members = new LinkedList<ContactsMember>();
        for (V3xOrgMember v3 : addressMembers) {
            // The requested department id is passed as the last argument, so each converted member
            // is tied to the department being browsed.
            members.add(ContactsConvertUtil.v3OrgMemberToM3Member(v3, currentUser, addressBookSet, null, Long.valueOf(Long.parseLong(departmentId))));
        }
        FlipInfo fi = new FlipInfo(pageNo, pageSize);
        // Departments are paged first and members after them, as one list; see
        // getDepartsOrMembers.
        Map<String, Object> fimap = getDepartsOrMembers(departments, members, fi);
        map.put("childrenDepartments", fimap.get("depart"));
        map.put("members", fimap.get("member"));
        List<Map<String, Object>> parents = new LinkedList<Map<String, Object>>();
        // The breadcrumb is built from the account down to this department; the fresh list is
        // filled by the recursive helper.
        map.put("parents", getParentDepartment(parents, Long.parseLong(departmentId)));
        map.put("total", fimap.get("total"));//添加所有子总数
        return ok(new ResponseResult(map).build());
    }

    /**
     * 只分页子部门和子人员，再合并
     * */
    private Map<String, Object> getDepartsOrMembers(List<ContactsUnit> departments, List<ContactsMember> members,
            FlipInfo info) {
        Map<String, Object> map = new HashMap<String, Object>();
        int dTotal = departments.size();
        int mTotal = members.size();
        int total = dTotal + mTotal;
        List<ContactsUnit> newdepartments = new LinkedList<ContactsUnit>();
        List<ContactsMember> newmembers = new LinkedList<ContactsMember>();
        int startIndex = (info.getPage() - 1) * info.getSize();// page从1开始
        // Stops at the page end or at the end of both lists, so the last page may be short. A page
        // past the end returns two empty lists.
        for (int i = startIndex; i < startIndex + info.getSize() && i < total; i++) {
            if (i < dTotal) {
                newdepartments.add(departments.get(i));
            } else {
                newmembers.add(members.get(i - dTotal));
            }
        }
        map.put("depart", newdepartments);
        map.put("member", newmembers);
        map.put("total", total);
        return map;
    }

    // Walks up the department tree recursively, inserting each department at the front. Once no
    // parent is left, it inserts the owning account in the same departmentId/departmentName form.
    // Example: account A, department D1, child D2, called with D2. First [D2], then [D1, D2], then
    // [A, D1, D2]. An id that resolves to no department leaves the list unchanged.
    private List<Map<String, Object>> getParentDepartment(List<Map<String, Object>> parents, Long parentId)
            throws BusinessException {
        V3xOrgDepartment department = this.getOrgManager().getDepartmentById(parentId);
        if (department != null) {
            Map<String, Object> dep = new HashMap<String, Object>();
            dep.put("departmentId", department.getId().toString());
            dep.put("departmentName", department.getName());
            // Inserting at index 0 rather than appending is what turns the upward walk into a
            // top-down breadcrumb.
            parents.add(0, dep);
            V3xOrgDepartment parentDepartment = this.getOrgManager().getParentDepartment(department.getId());
            if (parentDepartment != null) {
                getParentDepartment(parents, parentDepartment.getId());
            } else {
                V3xOrgAccount account = this.getOrgManager().getAccountById(department.getOrgAccountId());
                Map<String, Object> acc = new HashMap<String, Object>();
                acc.put("departmentId", account.getId().toString());
                acc.put("departmentName", account.getName());
                parents.add(0, acc);
            }
        }
        return parents;
    }

    @Path("member/{memberId}")
    @GET
    public Response getMember(@PathParam("memberId") String memberId) throws BusinessException {
        ContactsMember member = null;
        long currentId = AppContext.currentUserId();
        V3xOrgMember currentUser = this.getOrgManager().getMemberById(currentId);
        if (memberId != null) {
            V3xOrgMember v3Member = this.getOrgManager().getMemberById(Long.parseLong(memberId));
            if (v3Member != null) {
                AddressBookSet addressBookSet = this.getAddressBookManager().getAddressbookSetByAccountId(
                        v3Member.getOrgAccountId());
                member = ContactsConvertUtil.v3OrgMemberToM3Member(v3Member, currentUser, addressBookSet, null, null);
            }
        }
        if (member == null) {
            member = new ContactsMember();
            // The placeholder masks the department and post and uses the icon URL built for id -1.
            member.setName("匿名");
            member.setDepartmentName("******");
            member.setPostName("******");
            member.setIconUrl(ContactsConvertUtil.getMemberIconUrl(-1L));

        }
        return ok(new ResponseResult(member).build());
    }

    @Path("account/{accountId}")
    @GET
    public Response getAccount(@PathParam("accountId") String accountId) throws BusinessException {
        ContactsUnit unit = null;
        if (accountId == null) {
            return ok(new ResponseResult(unit).build());
        }
        V3xOrgAccount v3Account = this.getOrgManager().getAccountById(Long.parseLong(accountId));
        unit = ContactsConvertUtil.v3AccountToM3Account(v3Account);
        return ok(new ResponseResult(unit).build());
    }

    /**
     * 获得当前登录用户所属单位的所有人员的名称-Id，为一对一关系
     * */
    @Path("memberMaps/{accountId}")
    @GET
    public Response getMembersMapByAccountId(@PathParam("accountId") String accountId) throws BusinessException {
        // The parsed id is compared as a primitive long with the current account id.
        if (Long.parseLong(accountId) != AppContext.currentAccountId()) {
            return ok(new ResponseResult(new ArrayList<Map<String, String>>()).build());
        }
        List<V3xOrgMember> v3members = this.getOrgManager().getAllMembers(Long.parseLong(accountId));
        List<Map<String, String>> maps = ContactsConvertUtil.v3OrgMemberToMap(v3members);
        return ok(new ResponseResult(maps).build());
    }

    // A missing client ident stays null, and null is passed on as the since-time to
    // getUpdateEntityAndLastTime.
    private Date getListTime(Long time) {
        return time == null ? null : new Date(time);
    }

    // Builds an MD5 hex name from the account id, the client's ident and the server time, then
    // adds a type suffix. Example: account 5, ident 100 and time 200 hash "5_100_200". A null
    // ident, or one equal to time, hashes "5_200". Type M adds _member, P adds _post, L adds
    // _level and U adds _unit. Any other letter adds nothing. time and type must not be null.
    private String encryptFileName(Long ident, Date time, String type) {
        long accountId = AppContext.currentAccountId();
        String fileName = accountId
                + "_"
                + ((ident == null || ident.equals(time.getTime())) ? "" : ident + "_")
                + time.getTime();
        fileName = DigestUtils.md5Hex(fileName);
        if ("M".equals(type.toUpperCase().trim()))
            fileName += "_member";
        if ("P".equals(type.toUpperCase().trim()))
            fileName += "_post";
        if ("L".equals(type.toUpperCase().trim()))
            fileName += "_level";
        if ("U".equals(type.toUpperCase().trim()))
            fileName += "_unit";
        return fileName;
    }

    @POST
    @Path("offline/prepare")
    public Response offline(Map<String, Long> params) throws BusinessException {
        Long mIdent = params == null ? null : params.get("m");
        Long pIdent = params == null ? null : params.get("p");
        Long lIdent = params == null ? null : params.get("l");
        Long uIdent = params == null ? null : params.get("u");
        Long mrIdent = params == null ? null : params.get("mr");
        Long serverId = params == null ? null : params.get("sId");
        Long accountId = params == null ? null : params.get("aId");
        // The member ident is kept only if mr is present, and then the older of the two is used.
        // Example: m=500 and mr=400 give 400, so members are fetched from the older point. Without
        // mr the member ident becomes null, which forces a member download.
        if (mIdent != null) {
            if (mrIdent == null) {
                mIdent = null;
            } else {
                mIdent = mrIdent < mIdent ? mrIdent : mIdent;
            }
        }
        Map<String, Object> offileDownloadFile = new HashMap<String, Object>();
        String sId = M3AppContextUtils.getServerIdentifier();
        // Data held for a different server, or with either id missing, is discarded. clean is set
        // and every ident becomes -1, so each type is compared against a value that never equals a
        // real timestamp.
        if (sId == null || serverId == null || !sId.equals(serverId + "")) {
            offileDownloadFile.put("clean", true);
            mIdent = -1L;
            pIdent = -1L;
            lIdent = -1L;
            uIdent = -1L;
        } else {
            offileDownloadFile.put("clean", false);
        }
        long currentAccountId = AppContext.currentAccountId();
        // After an account switch the idents are reset, but clean is not set here. The -1 member
        // ident then differs from the stored update time below, which sets clean, unless that
        // stored time is itself -1.
        if (accountId != null && currentAccountId != accountId) {//从其它单位切换过来的
            mIdent = -1L;
            pIdent = -1L;
            lIdent = -1L;
            uIdent = -1L;
        }
        List<OfflineDownloadFileCheck> list = new ArrayList<OfflineDownloadFileCheck>();

        // One account-wide modification stamp stands for all five types. Post, level, account and
        // department times are therefore always equal to the member time.
        Date memberTime = this.getOrgManager().getModifiedTimeStamp(currentAccountId);
        Date postTime = memberTime;
        Date levelTime = memberTime;
        Date accountTime = memberTime;
        Date departmentTime = memberTime;
        //此处判断本单位更新时间与服务端存储的是否一致，不一致则为异常情况，删除客户端所有数据
        String cItemCategory = "m3_contacts_offline_category";
        String cItem = "m3_contacts_offline_update_time";
        boolean isClean = false;
        // Holds the member time that this method stored on its previous call for the account. The
        // client's member ident must equal it, or the client's data is thrown away.
        M3ConfigItem configItem = this.getM3ConfigManager().getConfigItem(Long.valueOf(-1), currentAccountId, cItemCategory, cItem);
        // Clean when there is no stored item, no member ident, a null stored value, or a stored
        // value that differs from the ident. A stored value that is not a number throws
        // NumberFormatException.
        if(configItem == null || mIdent == null){
            isClean = true;
        }else {
            String updateTime = configItem.getConfigValue();
            if(updateTime != null){
                long oldTime = Long.parseLong(updateTime);
                if(oldTime != mIdent){
                    isClean = true;
                }
            }else {
                isClean = true;
        }
        
        }
        if(isClean){
            offileDownloadFile.put("clean", true);
            mIdent = -1L;
            pIdent = -1L;
            lIdent = -1L;
            uIdent = -1L;
        }
        
        // Runs after the comparison above, so the client is checked against the value from the
        // previous call before the value is refreshed. A missing item is created. An existing one
        // is rewritten only when it is non-blank and differs from the current time.
        if (configItem == null) {//没有配置项，则增加
            this.getM3ConfigManager().addConfig(cItemCategory, 
                    cItem, memberTime.getTime() + "");
        }else {//有配置项，则修改
            String updateTime = configItem.getConfigValue();
            if (Strings.isNotBlank(updateTime) && Long.parseLong(updateTime) != memberTime.getTime()) {
                configItem.setConfigValue(memberTime.getTime() + "");
                this.getM3ConfigManager().updateConfig(configItem);
            }
        }
        // Units take the later of the account and department times; with the shared stamp above
        // both are the same value.
        Date unitTime = accountTime.before(departmentTime) ? departmentTime : accountTime;

        OfflineDownloadFileCheck m = new OfflineDownloadFileCheck();
        m.setType(OfflineEntityEnums.EntityType.Member.getAbbreviation());
        OfflineDownloadFileCheck l = new OfflineDownloadFileCheck();
        l.setType(OfflineEntityEnums.EntityType.Level.getAbbreviation());
        OfflineDownloadFileCheck p = new OfflineDownloadFileCheck();
        p.setType(OfflineEntityEnums.EntityType.Post.getAbbreviation());
        OfflineDownloadFileCheck u = new OfflineDownloadFileCheck();
        u.setType(OfflineEntityEnums.EntityType.Unit.getAbbreviation());

        // 关系型数据
        OfflineDownloadFileCheck mr = new OfflineDownloadFileCheck();
        mr.setType(OfflineEntityEnums.EntityType.Relationship.getAbbreviation());

        // 判断是否需要下载
        boolean membersHasUpdate = !new Long(memberTime.getTime()).equals(mIdent);
        boolean postsHasUpdate = !new Long(postTime.getTime()).equals(pIdent);
        boolean levelsHasUpdate = !new Long(levelTime.getTime()).equals(lIdent);
        boolean unitsHasUpdate = !new Long(unitTime.getTime()).equals(uIdent);
        // The names depend on both the client's ident and the server time, so each from-to pair of
        // versions gets its own file in the zip directory.
        String memberFileName = encryptFileName(mIdent, memberTime, "M");
        String postFileName = encryptFileName(pIdent, postTime, "P");
        String unitFileName = encryptFileName(uIdent, unitTime, "U");
        String levelFileName = encryptFileName(lIdent, levelTime, "L");
        String memberRelationships = memberFileName + "_re";
        OfflineFileCheck mfile = new OfflineFileCheck(true, memberFileName);
        m.setM(memberTime.getTime() + "");
        m.addFileCheck(mfile);
        OfflineFileCheck pfile = new OfflineFileCheck(true, postFileName);
        p.setM(postTime.getTime() + "");
        p.addFileCheck(pfile);
        OfflineFileCheck ufile = new OfflineFileCheck(true, unitFileName);
        u.setM(unitTime.getTime() + "");
        u.addFileCheck(ufile);
        OfflineFileCheck lfile = new OfflineFileCheck(true, levelFileName);
        l.setM(levelTime.getTime() + "");
        l.addFileCheck(lfile);
        // 关系型数据
        OfflineFileCheck mrfile = new OfflineFileCheck(true, memberRelationships);
        mr.setM(m.getM());
        mr.addFileCheck(mrfile);
        String path = M3FileUtils.getOfflineZipDirectory();
        M3OfflineInitEvent event = new M3OfflineInitEvent(this);
        event.setCurrentAccountId(currentAccountId);
        event.setCurrentUser(AppContext.getCurrentUser());
        // If the member zip already exists, both member and relationship entries are listed and
        // each is marked awaited only if its own file is missing. If it does not exist, the
        // changes since the ident are loaded. Entries are listed and an event task is queued only
        // when that change list is non-empty. With no zip and no changes, neither entry is listed.
        if (membersHasUpdate) {
            boolean membersZip = M3FileUtils.checkFileExit(path, memberFileName);
            if (!membersZip) {
                Map<String, Object> memberLastMap = this.getOrgManager().getUpdateEntityAndLastTime(
                        V3xOrgMember.class.getSimpleName(), getListTime(mIdent), currentAccountId);
                List<?> objList = (List<?>) memberLastMap.get("list");
                if (objList != null && !objList.isEmpty()) {//删除缓存时清空原有已下载信息
                    event.setMemberLastMap(memberLastMap);
                    // Drops any cached state under this file name before a task to rebuild it is
                    // queued.
                    this.getM3OfflineManager().removeCache(memberFileName);
                    EventParams e = new EventParams(OfflineEntityEnums.EntityType.Member, memberFileName,
                            memberTime.getTime(), mIdent);
                    event.addParams(e);
                    // The relationship file is checked on its own, so a member zip built without
                    // its relationship file still leaves the relationship entry awaited.
                    boolean mrZip = M3FileUtils.checkFileExit(path, memberRelationships);
                    mfile.setAwait(!membersZip);
                    mrfile.setAwait(!mrZip);
                    list.add(m);
                    list.add(mr);
                }
            }else {
                boolean mrZip = M3FileUtils.checkFileExit(path, memberRelationships);
                mfile.setAwait(!membersZip);
                mrfile.setAwait(!mrZip);
                list.add(m);
                list.add(mr);
            }
        }
        // Posts use the same rule as members: list an existing zip at once, or queue a build only
        // if posts changed since the client's ident.
        if (postsHasUpdate) {
            boolean postsZip = M3FileUtils.checkFileExit(path, postFileName);
            if (!postsZip) {
                Map<String, Object> postLastMap = this.getOrgManager().getUpdateEntityAndLastTime(
                        V3xOrgPost.class.getSimpleName(), getListTime(pIdent), currentAccountId);
                List<?> objList = (List<?>) postLastMap.get("list");
                if (objList != null && !objList.isEmpty()) {
                    event.setPostLastMap(postLastMap);
                    this.getM3OfflineManager().removeCache(postFileName);
                    EventParams e = new EventParams(OfflineEntityEnums.EntityType.Post, postFileName,
                            postTime.getTime(), pIdent);
                    event.addParams(e);
                    pfile.setAwait(!postsZip);
                    list.add(p);
                }
            }else {
                pfile.setAwait(!postsZip);
                list.add(p);
            }
        }
        // Units cover both departments and accounts. A build is queued when either change list is
        // non-empty, and the event receives both change maps.
        if (unitsHasUpdate) {
            boolean unitsZip = M3FileUtils.checkFileExit(path, unitFileName);
            if (!unitsZip) {
                Map<String, Object> departmentLastMap = this.getOrgManager().getUpdateEntityAndLastTime(
                        V3xOrgDepartment.class.getSimpleName(), getListTime(uIdent), currentAccountId);
                List<?> objList = (List<?>) departmentLastMap.get("list");
                Map<String, Object> accountLastMap = this.getOrgManager().getUpdateEntityAndLastTime(
                        V3xOrgAccount.class.getSimpleName(), getListTime(uIdent), currentAccountId);
                List<?> accountList = (List<?>) accountLastMap.get("list");
                if ((objList != null && !objList.isEmpty()) || (accountList != null && !accountList.isEmpty())) {
                    event.setDepartmentLastMap(departmentLastMap);
                    event.setAccountLastMap(accountLastMap);
                    this.getM3OfflineManager().removeCache(unitFileName);
                    EventParams e = new EventParams(OfflineEntityEnums.EntityType.Unit, unitFileName, unitTime.getTime(),
                            uIdent);
                    event.addParams(e);
                    ufile.setAwait(!unitsZip);
                    list.add(u);
                }
            }else {
                ufile.setAwait(!unitsZip);
                list.add(u);
            }
        }
        // Levels use the same rule as posts.
        if (levelsHasUpdate) {
            boolean levelsZip = M3FileUtils.checkFileExit(path, levelFileName);
            if (!levelsZip) {
                Map<String, Object> levelLastMap = this.getOrgManager().getUpdateEntityAndLastTime(
                        V3xOrgLevel.class.getSimpleName(), getListTime(lIdent), currentAccountId);
                List<?> objList = (List<?>) levelLastMap.get("list");
                if (objList != null && !objList.isEmpty()) {
                    event.setLevelLastMap(levelLastMap);
                    this.getM3OfflineManager().removeCache(levelFileName);
                    EventParams e = new EventParams(OfflineEntityEnums.EntityType.Level, levelFileName,
                            levelTime.getTime(), lIdent);
                    event.addParams(e);
                    lfile.setAwait(!levelsZip);
                    list.add(l);
                }
            }else {
                lfile.setAwait(!levelsZip);
                list.add(l);
            }
        }
        // The event is fired even when no type queued a task; it carries the account, the user and
        // any queued parameters and change maps.
        EventDispatcher.fireEvent(event);
        offileDownloadFile.put("list", list);
        // Unlike most endpoints here, this response is not wrapped in a ResponseResult.
        return ok(offileDownloadFile);
    }

    @POST
    @Path("offline/check")
    public Response checkOk(List<OfflineDownloadFileCheck> params) throws BusinessException {
        List<OfflineDownloadFileCheck> data = this.getM3OfflineManager().checkFileExit(params, null);
        return ok(data);
    }

    @POST
    @Path("offline/accountSet")
    public Response getAddressBookSetting(Map<Long, String> params) throws BusinessException {
        List<Long> accountList = new ArrayList<Long>();
        if (params != null) {
            accountList.addAll(params.keySet());
        }
        List<MAccountAvailableEntity> t = new ArrayList<MAccountAvailableEntity>();
        List<V3xOrgAccount> accList = this.getOrgManager().accessableAccounts(AppContext.currentUserId());
        for (V3xOrgAccount a : accList) {
            // Only the current account is processed, even if the user can reach other accounts.
            if (a.getId() != AppContext.currentAccountId()) {
                continue;
            }
            AddressBookSet addressBookSet = this.getAddressBookManager().getAddressbookSetByAccountId(a.getId());
            MAccountAvailableEntity en = new MAccountAvailableEntity();
            en.setAccessable(1);
            en.setAccountId(a.getId());
            String newMd5 = "";
            if (addressBookSet != null) {
            	if (addressBookSet.getUpdateDate() != null) {
            		// The digest combines the account id, the keyInfo value and the settings
            		// update time. When the update time is null the current clock is used instead,
            		// so the digest changes on every call and the client is always told the
            		// settings changed.
            		newMd5 = DigestUtils.md5Hex(a.getId() + "" + addressBookSet.getKeyInfo() + addressBookSet.getUpdateDate().getTime());
            	} else {
            		newMd5 = DigestUtils.md5Hex(a.getId() + "" + addressBookSet.getKeyInfo() + System.currentTimeMillis());
            	}
                
            } else {
                // Without an address-book set, the digest depends on the account id alone.
                newMd5 = DigestUtils.md5Hex(a.getId() + "");
            }
            if (params != null) {
                String m = params.get(a.getId());

                // A non-blank client digest for the current account removes its id from the
                // leftovers. An id stays only when its digest is blank or it is not the current
                // account, and every id still left is answered below with accessable 0. Example: a
                // body of {10:"abc", 20:"x"} with current account 10 leaves only 20 there.
                if (Strings.isNotBlank(m)) {// 从客户端传入的单位ID, 如果是有效的, accountList = 当前单位ID -传入的ID 就是
                                            // -无效的ID
                    accountList.remove(a.getId());
                }

                // Both branches return the settings. change is 0 and the client's digest is echoed
                // when the digests match. Otherwise change is 1 and the new digest is sent.
                if (newMd5.equals(m)) {// 如果与服务端的MD5比较 相同，则
                    MAccountSetting set = convertAddressBookSet(addressBookSet);
                    en.setSetting(set);
                    en.setChange(0);
                    en.setMd5(m);
                }else {// 不同 及客户端传入的MD5 为空和不同
                    MAccountSetting set = convertAddressBookSet(addressBookSet);
                    en.setSetting(set);
                    en.setChange(1);
                    en.setMd5(newMd5);
                }
            } else {
                // Without a body, only the id-only digest is returned; no settings and no change
                // flag are set.
                String md5 = DigestUtils.md5Hex(a.getId() + "");
                en.setMd5(md5);
            }
            t.add(en);
        }
        // These are the client's ids left over from the loop above, each reported with accessable
        // 0 and no other data.
        for (Long id : accountList) {
            MAccountAvailableEntity en = new MAccountAvailableEntity();
            en.setAccountId(id);
            en.setAccessable(0);
            t.add(en);
        }
        return ok(t);
    }

    @GET
    @Path("offline/waterMark")
    public Response getWaterMark() {
        // Reads four items from the watermark_switch category. Each one found is copied under its
        // materMark key as stored.
        ConfigItem configMaterMarkEnable = this.getConfigManager().getConfigItem("watermark_switch", "watermark_enable");
        ConfigItem configMaterMarkNameEnable = this.getConfigManager().getConfigItem("watermark_switch",
                "watermark_name_enable");
        ConfigItem configMaterMarkDeptEnable = this.getConfigManager().getConfigItem("watermark_switch",
                "watermark_deptname_enable");
        ConfigItem configMaterMarkTimeEnable = this.getConfigManager().getConfigItem("watermark_switch",
                "watermark_time_enable");

        Map<String, Object> waterMarkConfig = new HashMap<String, Object>(4);

        if (configMaterMarkEnable != null) {
            waterMarkConfig.put("materMarkEnable", configMaterMarkEnable.getConfigValue());
        }
        if (configMaterMarkNameEnable != null) {
            waterMarkConfig.put("materMarkNameEnable", configMaterMarkNameEnable.getConfigValue());
        }
        if (configMaterMarkDeptEnable != null) {
            waterMarkConfig.put("materMarkDeptEnable", configMaterMarkDeptEnable.getConfigValue());
        }
        if (configMaterMarkTimeEnable != null) {
            waterMarkConfig.put("materMarkTimeEnable", configMaterMarkTimeEnable.getConfigValue());
        }

        // The all-true defaults apply only when none of the four items exists. If only some exist,
        // the missing keys are left out of the reply.
        if (waterMarkConfig.isEmpty() || waterMarkConfig.size() <= 0) {// 默认全显示true
            waterMarkConfig.put("materMarkEnable", "true");
            waterMarkConfig.put("materMarkNameEnable", "true");
            waterMarkConfig.put("materMarkDeptEnable", "true");
            waterMarkConfig.put("materMarkTimeEnable", "true");
        }

        return ok(new ResponseResult(waterMarkConfig).build());
    }

    /**
     * 获取关注人员列表(分页)
     * 
     * @param pageSize
     * @param pageNo
     * @return
     */
    @GET
    @Path("concern/getConcernMember/{pageNo}/{pageSize}")
    public Response getConcernMember(@PathParam("pageSize") int pageSize, @PathParam("pageNo") int pageNo) {
        try {
            FlipInfo concernMemberList = this.getM3ConcernManager().getConcernMember(pageNo, pageSize);
            return ok(new ResponseResult(concernMemberList, 200, "succss").build());
        }
        catch (BusinessException e) {
            log.error("获取关注人员报错", e);
            return this.status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), e);
        }
    }

    /**
     * 获取所有关注人员列表(不携带account等参数)
     * 
     * @return
     */
    @GET
    @Path("concern/getAllConcernMember")
    public Response getAllConcernMember() {
        // Returns every followed member without paging; a BusinessException is mapped the same way
        // as in the paged call.
        try {
            List<M3ConcernMemberVo> concernMemberList = this.getM3ConcernManager().getAllConcernMember();
            return ok(new ResponseResult(concernMemberList).build());
        }
        catch (BusinessException e) {
            log.error("获取关注人员报错", e);
            return this.status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), e);
        }
    }

    /**
     * 添加关注
     * 
     * @param concernMemberList
     * @return
     */
    @POST
    @Path("concern/saveConcernMember")
    public Response saveConcernMember(List<Object> concernMemberList) {
        try {
            if (concernMemberList == null || concernMemberList.size() == 0) {
                return this.status(ResultCode.EMPTER_REQUEST_PARAMETERS_ERROR.getCode(),
                        ResultCode.EMPTER_REQUEST_PARAMETERS_ERROR.getName());
            }
            List<M3ConcernMemberVo> voList = new ArrayList<M3ConcernMemberVo>();
            for (Object entry : concernMemberList) {
                M3ConcernMemberVo vo = new M3ConcernMemberVo();
                long id = -1;
                if (entry instanceof Map) {
                    Map<String, Object> mapEntry = (Map<String, Object>) entry;
                    id = ParamUtil.getLong(mapEntry, "id", -1l);
                }
                else if (entry instanceof String) {
                    String stringEntry = String.valueOf(entry);
                    // Only strings that start with { and end with } are parsed. Any other string
                    // keeps id -1.
                    if (stringEntry.startsWith("{") && stringEntry.endsWith("}")) {
                        Map<String, Object> tempEntry = (Map<String, Object>) JSONUtil.parseJSONString(stringEntry);
                        id = ParamUtil.getLong(tempEntry, "id", -1l);
                    }
                }
                // Ids are passed to the manager as strings, so the -1 fallbacks are passed on too.
                vo.setId(String.valueOf(id));
                voList.add(vo);
            }
            this.getM3ConcernManager().saveConcernMember(voList);
            ResponseResult result = new ResponseResult(ResultCode.SUCCESS);
            return ok(result.build());
        }
        catch (BusinessException e) {
            log.error("保存关注人员报错", e);
            return this.status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), e);
        }
    }

    /**
     * 取消关注
     * 
     * @param memberId
     * @return
     */
    @GET
    @Path("concern/cancelConcernMember/{memberId}")
    public Response cancelConcernMember(@PathParam("memberId") String memberId) {
        // Only BusinessException is caught, so a non-numeric id fails with NumberFormatException
        // rather than the server-error status.
        try {
            long id = Long.parseLong(memberId);
            this.getM3ConcernManager().removeConcernMember(id);
            ResponseResult result = new ResponseResult(ResultCode.SUCCESS);
            return ok(result.build());
        }
        catch (BusinessException e) {
            log.error("取消关注人员报错", e);
            return this.status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), e);
        }
    }

    /**
     * 判断人员是否是关注人员
     * 
     * @param memberId
     * @return
     */
    @GET
    @Path("concern/isconcerned/{memberId}")
    public Response isConcernedMember(@PathParam("memberId") String memberId) {
        // Like cancelConcernMember, a non-numeric id throws NumberFormatException outside the
        // handled case. The answer is a Boolean in a ResponseResult.
        try {
            long id = Long.parseLong(memberId);
            boolean isConcernedMember = this.getM3ConcernManager().isConcernedMember(id);
            return ok(new ResponseResult(Boolean.valueOf(isConcernedMember)).build());
        }
        catch (BusinessException e) {
            log.error("判断是否是关注人员出错", e);
            return this.status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), e);
        }
    }

    /**
     * 显示人员详细信息，并根据参数决定哪些字段可见
     * 
     * @param memberId
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("showPeopleCard/{memberId}")
    public Response showPeopleCard(@PathParam("memberId") String memberId) throws BusinessException {
        if (Strings.isNotBlank(memberId)) {
            long peopleId = NumberUtils.createLong(memberId.trim());
            Map<String, Object> result = new HashMap<String, Object>();
            try {
                Map<String, Object> peopleInfoMap = this.getPeopleCardManager().getPeopleCardInfo(peopleId);
                // The show flag from PeopleCardManager decides whether details appear at all. When
                // it is false the result holds only isShow.
                Boolean isShow = (Boolean) peopleInfoMap.get("show");
                // 判断是否直接显示人员的详细信息
                if (isShow) {
                    // 查询是否是关注人员
                    Long accountId = AppContext.currentAccountId();
                    V3xOrgMember member = this.getOrgManager().getMemberById(peopleId);
                    if (member!=null) {
                        Long memberAccountId = member.getOrgAccountId();
                        // For a member of another account, field visibility is judged by that
                        // account's address-book rules rather than the viewer's.
                        if(memberAccountId !=null && !accountId.equals(memberAccountId)){
                            accountId = memberAccountId; //跨单位时人员所在单位和当前单位不同，应按人员所在单位判断
                        }
                        // coverMember returns a new map that replaces the empty one, so the follow
                        // flag and isShow are added to the filtered card.
                        result = this.coverMember(peopleInfoMap, accountId);
                        boolean isConcernedMember = this.getM3ConcernManager().isConcernedMember(peopleId);
                        // 将是否是关注人员的标志放入结果集，以便客户端使用
                        result.put("isConcernedMember", isConcernedMember);
                    }else {
                        // A card the manager would show but whose member record is missing yields
                        // only the two flags, with the follow flag false.
                        log.error("showPeopleCard 异常的getOrgManager().getMemberById(peopleId)空数据："+memberId);
                        result.put("isConcernedMember",false);
                    }
                }
                // 将是否直接显示人员详细信息的标志放入结果集，以便客户端使用
                result.put("isShow", isShow);
                return ok(new ResponseResult(result).build());
            }
            catch (Exception e) {
                throw new BusinessException(e);
            }
        }
        return ok(new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), "memberId参数异常").build());
    }

    @GET
    @Path("get/account/{accountId}")
    public Response getAccouts(@PathParam("accountId") String accountId) throws BusinessException {
        return null;
    }

    @GET
    @Path("get/departments/{accountId}/{pageNo}/{pageSize}")
    public Response getDepartments(@PathParam("accountId") String accountId, @PathParam("pageNo") int pageNo, @PathParam("pageSize") int pageSize) throws BusinessException {
        return null;
    }

    @GET
    @Path("department/children/{departmentId}/{pageNo}/{pageSize}/{sortType}")
    public Response getChildByDepartmentId(@PathParam("departmentId") String departmentId, @PathParam("pageNo") int pageNo, @PathParam("pageSize") int pageSize, @PathParam("sortType") String sortType) {
        return null;
    }

    // A null set yields defaults: key-info set, view type and key-info type all 1, and no key-info
    // list. For a real set, the comma-separated id strings are split and any team entries are
    // expanded into member entries. The view-scope list is filled only when the set has scope ids.
    private MAccountSetting convertAddressBookSet(AddressBookSet set) throws NumberFormatException, BusinessException {
        MAccountSetting setting = new MAccountSetting();
        if (set == null) {
            setting.setKeyInfoList(null);
            setting.setKeyInfoSet(1);
            setting.setViewSetType(1);
            setting.setKeyInfoType(1);
            return setting;
        }
        
        setting.setKeyInfoSet(set.getKeyInfo());
        String keyInfoMemberStr = set.getKeyInfoIds();
        if (keyInfoMemberStr != null) {
            List<String> keyInfoMemberList = Arrays.asList(keyInfoMemberStr.split(","));
            setting.setKeyInfoList(checkTeam2MemberList(keyInfoMemberList));
        }
        setting.setKeyInfoType(set.getKeyInfoType());

        setting.setViewSetType(set.getViewScope());
        String viewScopeStr = set.getViewScopeIds();
        if (viewScopeStr != null) {
            List<String> viewScopeList = Arrays.asList(viewScopeStr.split(","));
            setting.setViewScopeList(checkTeam2MemberList(viewScopeList));
        }
        return setting;
    }

    /**
     * 将范围中的团队展开为团队人员
     */
    private List<String> checkTeam2MemberList(List<String> scopeList) throws NumberFormatException, BusinessException {
        List<String> result = new LinkedList<String>();
        for (String scope : scopeList) {
            if (scope.contains("Team")) {
                String[] tempArray = scope.split("\\|");
                List<V3xOrgMember> memberList = this.getOrgManager().getMembersByTeam(Long.parseLong(tempArray[1]));
                result.addAll(convertMember2Scope(memberList, null));
            } else {
                result.add(scope);
            }
        }
        return result;
    }

    /**
     * 团队人员转化为list
     * 
     */
    private List<String> convertMember2Scope(List<V3xOrgMember> memberList, List<String> result) {
        if (result == null) {
            result = new LinkedList<String>();
        }
        for (V3xOrgMember member : memberList) {
            result.add("Member|" + member.getId());
        }
        return result;
    }

    // Looks up the orgManager bean on first use and caches it. A value set through the setter is
    // used as is. The other manager getters follow the same pattern.
    public OrgManager getOrgManager() {
        if (this.orgManager == null) {
            this.orgManager = (OrgManager) AppContext.getBean("orgManager");
        }
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public AddressBookManager getAddressBookManager() {
        if (this.addressBookManager == null) {
            this.addressBookManager = (AddressBookManager) AppContext.getBean("addressBookManager");
        }
        return this.addressBookManager;
    }

    public void setAddressBookManager(AddressBookManager addressBookManager) {
        this.addressBookManager = addressBookManager;
    }

    public M3OfflineManager getM3OfflineManager() {
        if (this.m3OfflineManager == null) {
            this.m3OfflineManager = (M3OfflineManager) AppContext.getBean("m3OfflineManager");
        }
        return m3OfflineManager;
    }

    public void setM3OfflineManager(M3OfflineManager m3OfflineManager) {
        this.m3OfflineManager = m3OfflineManager;
    }

    public ConfigManager getConfigManager() {
        if (this.configManager == null) {
            this.configManager = (ConfigManager) AppContext.getBean("configManager");
        }
        return this.configManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public M3ConcernManager getM3ConcernManager() {
        if (this.m3ConcernManager == null) {
            this.m3ConcernManager = (M3ConcernManager) AppContext.getBean("m3ConcernManager");
        }
        return m3ConcernManager;
    }

    public void setM3ConcernManager(M3ConcernManager m3ConcernManager) {
        this.m3ConcernManager = m3ConcernManager;
    }

    // This manager has no setter, so it is only ever filled by the bean lookup; the same holds for
    // the two getters below.
    public PeopleCardManager getPeopleCardManager() {
        if (this.peopleCardManager == null) {
            this.peopleCardManager = (PeopleCardManager) AppContext.getBean("peopleCardManager");
        }
        return peopleCardManager;
    }

    public M3ConfigManager getM3ConfigManager() {
        if (this.m3ConfigManager == null) {
            this.m3ConfigManager = (M3ConfigManager) AppContext.getBean("m3ConfigManager");
        }
        return m3ConfigManager;
    }

    public M3AddressBookSetManager getM3AddressBookSetManager() {
        if(this.m3AddressBookSetManager==null) {
            this.m3AddressBookSetManager = (M3AddressBookSetManager) AppContext.getBean("m3AddressBookSetManager");
        }
        return m3AddressBookSetManager;
    }

    public Response verifyOffline() {
        return null;
    }

    /**
     * 根据配置项组装对应map
     * @param json
     * @param isExtData 是否移动扩展字段
     * @param accountId
     * @return
     */
    private LinkedList<Map<String, String>> buildList4Json(String json, boolean isExtData, long accountId){
        LinkedList<Map<String, String>> list = null;
        if (json != null && !"".equals(json.trim()) && json.startsWith("[") && json.endsWith("]")) {
            list = new LinkedList<Map<String, String>>();
            List<Map<String, String>> maps = (List<Map<String, String>>) JSONUtil.parseJSONString(json);
            for (Map<String, String> map : maps) {
                Map<String, String> selfMap = new HashMap<String, String>();
                for(Map.Entry<String, String> entry : map.entrySet()){
                    selfMap.put(entry.getKey(), entry.getValue());
                }
                
                if(isExtData) {
                    String extKey    = map.get("k");
                    try {
                        // The add call sits inside the try, so a failed visibility lookup logs the
                        // error and drops that one entry instead of failing the whole card.
                        boolean isView   = this.getM3AddressBookSetManager().checkAddressBookFieldIsView(accountId, extKey);
                        if(isView) {
                            list.add(selfMap);
                        }
                    }
                    catch (BusinessException e) {
                        log.error("",e);
                    }
                }else {
                    list.add(selfMap);
                }
            }
        }
        return list;
    }
    
    /**
     * 通讯录后台控制每个字段是否显示时使用
     * @param peopleMap
     * @param peopleInfoMap
     * @param peopleInfoKey
     * @param accountId
     */
    private void setPeopleCardMap(Map<String, Object> peopleMap, Map<String, Object> peopleInfoMap, String peopleInfoKey, long accountId) {
        MemberFieldEnum em       = MemberFieldEnum.getMemberFieldEnumByPeopleInfoKey(peopleInfoKey);
        if(em != null) {
            // Starts as visible, so a failed visibility lookup is logged and the field is still
            // shown.
            boolean isView = true;
            try {
                isView   = this.getM3AddressBookSetManager().checkAddressBookFieldIsView(accountId, em.getFieldKey());
            }
            catch (BusinessException e) {
                log.error("",e);
            }
            if(isView) {
                // The sp value is a JSON array, so it goes through buildList4Json without the
                // extension-field filter. It is stored as a list, or null when the text is not an
                // array.
                if("sp".equals(peopleInfoKey)) {
                    String add = ParamUtil.getString(peopleInfoMap, peopleInfoKey);
                    LinkedList<Map<String, String>> addList = this.buildList4Json(add, false, accountId);
                    peopleMap.put(em.getDataKey(), addList);
                }else {
                    peopleMap.put(em.getDataKey(), ParamUtil.getString(peopleInfoMap, peopleInfoKey));
                }
            }
        }
    }
    /**
     * 封装人员信息
     * @param peopleInfoMap
     * @param accountId
     * @return
     */
    private Map<String, Object> coverMember(Map<String, Object> peopleInfoMap, long accountId) {
        // Copies the short-keyed card into client field names. Identity, department, account and
        // several other fields are always copied. Fields governed by the address-book settings go
        // through setPeopleCardMap. A null input gives an empty map.
        Map<String, Object> peopleMap = new HashMap<String, Object>();
        if (peopleInfoMap != null) {
            peopleMap.put("id", ParamUtil.getString(peopleInfoMap, "i"));
            peopleMap.put("name", ParamUtil.getString(peopleInfoMap, "n"));// 默认返回(可见)
            String iconURL = peopleInfoMap.get("img") == null ? null : String.valueOf(peopleInfoMap.get("img"));
            // Cuts the URL at the first &smallPX=100 and drops everything after it. Example:
            // "a?x=1&smallPX=100&y=2" becomes "a?x=1".
            if (iconURL != null && iconURL.contains("&smallPX=100")) {
                iconURL = iconURL.substring(0, iconURL.indexOf("&smallPX=100"));
            }
            peopleMap.put("iconUrl", iconURL);
            
            // 处理部门和单位
            peopleMap.put("departmentId", ParamUtil.getString(peopleInfoMap, "dId"));// 默认返回(可见)
            peopleMap.put("departmentName", ParamUtil.getString(peopleInfoMap, "dN"));// 默认返回(可见)
            peopleMap.put("accountId", ParamUtil.getString(peopleInfoMap, "aId"));// 默认返回(可见)
            peopleMap.put("accountName", ParamUtil.getString(peopleInfoMap, "aN"));// 默认返回(可见)
            // The inner flag is returned as the card's string. The value "0" is what later marks
            // the lowest department name as external.
            peopleMap.put("inner", ParamUtil.getString(peopleInfoMap, "inner")); // 是否内部人员，此属性没有界面权限，默认返回

            // 以下字段需要进行权限校验，如果有权限，则返回
            this.setPeopleCardMap(peopleMap, peopleInfoMap, "lN", accountId);
            this.setPeopleCardMap(peopleMap, peopleInfoMap, "pN", accountId);
            this.setPeopleCardMap(peopleMap, peopleInfoMap, "tNm", accountId);
            this.setPeopleCardMap(peopleMap, peopleInfoMap, "eM", accountId);
            this.setPeopleCardMap(peopleMap, peopleInfoMap, "oNm", accountId);
            this.setPeopleCardMap(peopleMap, peopleInfoMap, "wl", accountId);
            this.setPeopleCardMap(peopleMap, peopleInfoMap, "wb", accountId);
            this.setPeopleCardMap(peopleMap, peopleInfoMap, "wc", accountId);
            this.setPeopleCardMap(peopleMap, peopleInfoMap, "add", accountId);
            this.setPeopleCardMap(peopleMap, peopleInfoMap, "pl", accountId);
            this.setPeopleCardMap(peopleMap, peopleInfoMap, "padd", accountId);

            peopleMap.put("parentDeptName", ParamUtil.getString(peopleInfoMap, "aDN"));// 默认返回(可见)
            peopleMap.put("emb", ParamUtil.getString(peopleInfoMap, "emb"));// 默认返回(可见)
            // 解析出一级、二级、三级部门的信息
            String parentDeptIds = ParamUtil.getString(peopleInfoMap, "aDI");
            String parentDeptNames = ParamUtil.getString(peopleInfoMap, "aDN");
            List<Map<String, String>> deptList = new ArrayList<Map<String, String>>();
            // Builds the department chain from the slash-separated ids and names, with the account
            // put first. Example: aDI "1/2", aDN "Sales/East", aId 9, aN "Corp" and inner "0" give
            // [9 Corp, 1 Sales, 2 East with the external label in front]. If the id and name
            // counts differ, only the account entry is returned.
            if (parentDeptIds != null && parentDeptNames != null) {
                String[] deptIds = parentDeptIds.split("/");
                String[] deptNames = parentDeptNames.split("/");
                if (deptIds.length == deptNames.length) {
                    for (int i = 0; i < deptIds.length; i++) {
                        Map<String, String> deptMap = new HashMap<String, String>();
                        String deptId = deptIds[i];
                        String deptName = deptNames[i];
                        // The external label is a localized resource string and goes in front of
                        // the lowest-level department name only.
                        if (i == (deptIds.length - 1)) {// 最末级部门名称，如果是外部人员，则加上外部标识
                            if ("0".equals(ParamUtil.getString(peopleInfoMap, "inner"))) {
                                String external = ResourceUtil.getString("m3.contacts.showPeople.external");
                                deptName = "(" + external + ")" + deptName;
                            }
                        }
                        deptMap.put("departmentId", deptId);
                        deptMap.put("departmentName", deptName);
                        deptList.add(deptMap);
                    }
                }
            }
            Map<String, String> accountMap = new HashMap<String, String>();
            accountMap.put("departmentId", ParamUtil.getString(peopleInfoMap, "aId"));
            accountMap.put("departmentName", ParamUtil.getString(peopleInfoMap, "aN"));
            // Inserting the account at index 0 keeps the chain ordered from the account down,
            // matching the breadcrumb built by getParentDepartment.
            deptList.add(0, accountMap);
            peopleMap.put("parentDepts", deptList);
            setPeopleCardMap(peopleMap, peopleInfoMap, "sp", accountId);

            // 新增通用扩展字段
            String customFieldsJson = ParamUtil.getString(peopleInfoMap, "jcIf2");
            // Custom fields come from jcIf2 and are filtered per field key by the account's
            // visibility settings. The value is null when the text is blank or not a JSON array.
            LinkedList<Map<String, String>> customToValue = buildList4Json(customFieldsJson, true, accountId);
            peopleMap.put("customFields", customToValue);

            peopleMap.put("isVjoin", ParamUtil.getString(peopleInfoMap, "ext"));// 默认返回(可见)
            peopleMap.put("vjoinOrgName", ParamUtil.getString(peopleInfoMap, "vjun"));// 默认返回(可见)
            peopleMap.put("vjoinAccName", ParamUtil.getString(peopleInfoMap, "vjan"));
            // isShow is copied as the raw object from the card, not through ParamUtil.getString as
            // the other fields are.
            peopleMap.put("isShow", peopleInfoMap.get("show"));// 默认返回(可见)
            peopleMap.put("rp", ParamUtil.getString(peopleInfoMap, "rp")); // 直属领导
            peopleMap.put("rpId", ParamUtil.getString(peopleInfoMap, "rpId")); // 直属领导的Id
        }
        return peopleMap;
    }
}
