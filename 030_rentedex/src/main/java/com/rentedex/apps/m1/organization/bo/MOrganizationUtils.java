/*
 * Converts organization-model entities (members, departments, posts, levels, accounts) into the M1
 * view objects and assembles a full member with department, post, level, second posts, icon and
 * account. The convert methods map fields one to one, and the get methods look entities up by id
 * through an OrgManager and then convert them. A class-wide OrgManager is fetched from the
 * application context when the class loads; most lookups use the OrgManager passed in by the
 * caller, while convertMember, getConcurrentAccounts and getConcurrentMember use the class-wide
 * one.
 */
package com.rentedex.apps.m1.organization.bo;

import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.organization.vo.MOrgDepartment;
import com.rentedex.apps.m1.organization.vo.MOrgGroup;
import com.rentedex.apps.m1.organization.vo.MOrgLevel;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.organization.vo.MOrgPost;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MOrganizationUtils {

    @SuppressWarnings("unused")
    private static final Log C_mlm_log = LogFactory.getLog(MOrganizationUtils.class);

    /**
     * Resolved once at class initialisation, so the "orgManager" bean must already exist when this
     * class is first used; methods with an orgManager parameter shadow this field.
     */
    private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");

    /**
     * 该转化适合基础人员信息,按当前API获取的人员信息会丢失人员的主账号
     *
     * @param source
     * @return
     */
    public static MOrgMember convertMember(V3xOrgMember source) throws BusinessException {
        // Source must be non-null; only the base fields are mapped here, and department, post,
        // level and account are added by getMOrgMemberBaseInfo.
        MOrgMember member = new MOrgMember();
        member.setOrgID(source.getId());
        member.setOrgName(source.getName());
        member.setLoginName(source.getLoginName());
        member.setOrgCode(source.getCode());
        member.setOrgSortID(source.getSortId());
        member.setBirthday(source.getBirthday());
        member.setOfficeNum(source.getOfficeNum());
        member.setEmail(source.getEmailAddress());
        member.setGender(source.getGender()); // m1 gender == v3x gender
        // 手机号码取自扩展属性 EXT_ATTR_1
        member.setTelNum((String) source.getPOProperties("EXT_ATTR_1"));
        // Work scope is computed only for external members; internal members leave it at its
        // default.
        member.setInternal(source.getIsInternal());
        if (!source.getIsInternal()) {// 外部人员
            // 外部人员的工作范围
            List<V3xOrgEntity> workScopeList = orgManager.getExternalMemberWorkScope(source.getId(), false);
            // 获取工作范围，如果是单位则外部人员为工作于单位，其他则为工作在集团
            if (workScopeList.size() > 1) {
                // More than one scope entry always means group scope, whatever the entry types,
                // e.g. two departments give 2.
                member.setWorkScope(2);// 工作于集团
            } else {
                // 获取列表的第一条记录，如果是account则工作于单位
                V3xOrgEntity entity = workScopeList.get(0);
                // 获取实体对应类型
                String entityType = OrgHelper.getEntityTypeByClassSimpleName(entity.getClass().getSimpleName());

                if (entityType != null && "Account".equals(entityType)) {
                    // Exactly one entry whose class maps to "Account" gives unit scope 1; any
                    // other single entry gives 2. An empty scope list makes get(0) throw
                    // IndexOutOfBoundsException.
                    member.setWorkScope(1);// 工作于单位
                } else {
                    member.setWorkScope(2);// 工作于集团
                }
            }
        }

        return member;
    }

    /**
     * 转换部门
     *
     * @param source
     * @return
     */
    public static MOrgDepartment convertDepartment(V3xOrgDepartment source) {
        // A null source yields an empty department rather than null, so getMOrgMemberBaseInfo can
        // set it even when the lookup finds nothing.
        MOrgDepartment department = new MOrgDepartment();
        if (source != null) {
            Long orgID = source.getId();
            // The id is copied only when non-null, otherwise the department keeps its default id.
            if (orgID != null) {
                department.setOrgID(source.getId());
            }
            department.setOrgName(source.getName());
            department.setParentID(source.getSuperior());
            department.setOrgSortID(source.getSortId());
            department.setOrgCode(source.getCode());
        }
        return department;
    }

    /**
     * 转换岗位
     *
     * @param source
     * @return
     */
    public static MOrgPost convertPost(V3xOrgPost source) {
        // Like convertDepartment, a null source still returns an object.
        MOrgPost post = new MOrgPost();

        if (source != null) {
            post.setOrgID(source.getId());
            post.setOrgName(source.getName());
            post.setOrgCode(source.getCode());
            // 岗位所属单位ID在MD中为组织ID，而在M1中为单位ID
            post.setAccountID(source.getOrgAccountId());
            post.setOrgSortID(source.getSortId());
            post.setTypeID(source.getTypeId());
        } else {
            // Only the name is given a value for a missing post, so code that reads the name gets
            // an empty string; the other fields keep their defaults.
            post.setOrgName("");// prevent NullPointException
        }

        return post;
    }

    /**
     * 转换职务
     *
     * @param source
     * @return
     */
    public static MOrgLevel convertLevel(V3xOrgLevel source) {
        MOrgLevel level = new MOrgLevel();
        if (source != null) {
            level.setOrgID(source.getId());
            level.setOrgName(source.getName());
            level.setAccountID(source.getOrgAccountId());
            // Sort order comes from the level's levelId narrowed with intValue(), not from a sort
            // id field, and a null levelId would throw here.
            level.setOrgSortID(source.getLevelId().intValue());
            level.setOrgCode(source.getCode());
        }

        return level;
    }

    /**
     * 转换账号
     *
     * @param source
     * @return
     */
    public static MOrgAccount convertAccount(V3xOrgAccount source,
                                             OrgManager orgManager, boolean needCount) throws BusinessException {
        // Source must be non-null; unlike the department, post and level converters there is no
        // null guard.
        MOrgAccount account = new MOrgAccount();

        account.setOrgID(source.getId());
        account.setOrgName(source.getName());
        account.setParentID(source.getSuperior());
        account.setOrgCode(source.getCode());
        // Parent and group id are both the account's superior.
        account.setGroupID(source.getSuperior());
        account.setOrgSortID(source.getSortId());
        // Falls back to the full name when the short name is blank, e.g. short name "" and name
        // "Head Office" gives "Head Office".
        account.setAccountShortname(Strings.isBlank(source.getShortName())
                ? source.getName() : source.getShortName());

        // Counting loads every member of the account, so callers building many accounts pass
        // false.
        if (needCount) {
            // 获取单位下人数
            List<V3xOrgMember> memberList = orgManager.getAllMembers(source.getId());
            MChoosePersonUtils.accessableMembersAmountInAccountNew(
                    AppContext.currentUserId(), memberList, account);
        }

        return account;
    }

    /**
     * 转换单位组
     *
     * @param source
     * @return
     */
    public static MOrgGroup convertGroup(V3xOrgAccount source) {

        // Unlike convertAccount, the short name is copied as is, with no fallback to the full
        // name.
        MOrgGroup group = new MOrgGroup();
        group.setOrgID(source.getId());
        group.setOrgName(source.getName());
        group.setSimpleName(source.getShortName());
        group.setOrgCode(source.getCode());
        return group;

    }

    /**
     * builds a MOrgMember without counting the members of its account.
     *
     * @param v3xMember
     * @return
     * @throws BusinessException
     */
    public static MOrgMember getMemberNotNeedCount(V3xOrgMember v3xMember,
                                                   OrgManager orgManager) throws BusinessException {
        // Same assembly as getMember, but the account is converted with needCount false, which
        // avoids loading the account's full member list.
        MOrgMember member = getMOrgMemberBaseInfo(v3xMember, orgManager);

        V3xOrgAccount v3xAccount = orgManager.getAccountById(v3xMember.getOrgAccountId());
        // the member count of the account is not computed here
        MOrgAccount account = convertAccount(v3xAccount, orgManager, false);

        member.setAccount(account);

        return member;
    }

    /**
     * 获取一个完整的MOrgMember信息，附加MOrgAccount,
     * MOrgAccount无人员组，部门等详细信息，仅包含用户所属单位的基本信息。
     * 该方法会依赖接口OrgManager.getAllMembers(long orgAccountId)统计单位人数。
     *
     * @param v3xMember
     * @return
     * @throws BusinessException
     */
    public static MOrgMember getMember(V3xOrgMember v3xMember, OrgManager orgManager) throws BusinessException {
        MOrgMember member = getMOrgMemberBaseInfo(v3xMember, orgManager);

        V3xOrgAccount v3xAccount = orgManager.getAccountById(v3xMember.getOrgAccountId());
        // needCount true makes convertAccount fetch all members of the account and hand them to
        // MChoosePersonUtils along with the current user id, so every call costs a full member
        // load.
        MOrgAccount account = convertAccount(v3xAccount, orgManager, true);

        member.setAccount(account);

        return member;
    }

    private static MOrgMember getMOrgMemberBaseInfo(V3xOrgMember v3xMember, OrgManager orgManager)
            throws BusinessException {
        // Each lookup below feeds a converter that accepts null, so a missing department, post or
        // level gives an empty sub-object instead of an exception.
        MOrgMember member = MOrganizationUtils.convertMember(v3xMember);

        // set second post of a MOrgMember.
        List<MemberPost> sourcePostList = v3xMember.getSecond_post();
        // The member's second-post list must be non-null, since getPostList iterates it directly.
        List<MOrgPost> postList = getPostList(sourcePostList, orgManager);
        member.setSecondPost(postList);

        // set department of a MOrgMember
        V3xOrgDepartment v3xDepment = orgManager.getDepartmentById(v3xMember.getOrgDepartmentId());
        MOrgDepartment department = MOrganizationUtils.convertDepartment(v3xDepment);
        member.setDepartment(department);

        // set post of a MOrgMember
        V3xOrgPost v3xPost = orgManager.getPostById(v3xMember.getOrgPostId());
        MOrgPost post = MOrganizationUtils.convertPost(v3xPost);
        member.setPost(post);

        // set level of a MOrgMember
        V3xOrgLevel v3xLevel = orgManager.getLevelById(v3xMember.getOrgLevelId());
        MOrgLevel level = MOrganizationUtils.convertLevel(v3xLevel);
        member.setLevel(level);

        // set icon
        member.setIcon(MChoosePersonUtils.setMemberIcon(v3xMember));
        return member;
    }

    private static List<MOrgPost> getPostList(List<MemberPost> sourceList, OrgManager orgManager)
            throws BusinessException {
        List<MOrgPost> postList = new ArrayList<MOrgPost>();
        // Keeps the source order and does one post lookup per entry, so n second posts cost n
        // lookups; a post that is not found becomes an empty MOrgPost.
        for (MemberPost source : sourceList) {
            // 岗位ID
            long postID = source.getPostId();
            MOrgPost post = getPost(postID, orgManager);
            postList.add(post);
        }

        return postList;
    }

    public static MOrgPost getPost(long postID, OrgManager orgManager) throws BusinessException {
        V3xOrgPost v3xPost = orgManager.getPostById(postID);
        MOrgPost post = MOrganizationUtils.convertPost(v3xPost);
        return post;
    }

    public static MOrgAccount getMOrgAccountByID(long accountID, OrgManager orgManager) throws BusinessException {
        V3xOrgAccount v3xAccount = orgManager.getAccountById(accountID);
        // The account is built without a member count.
        MOrgAccount account = MOrganizationUtils.convertAccount(v3xAccount, orgManager, false);
        return account;
    }

    public static MOrgDepartment getMOrgDepartmentByID(long dptID, OrgManager orgManager)
            throws BusinessException {
        V3xOrgDepartment v3xDepment = orgManager.getDepartmentById(dptID);
        MOrgDepartment department = MOrganizationUtils.convertDepartment(v3xDepment);
        return department;
    }

    public static MOrgMember getMOrgMemberByID(long memberID, OrgManager orgManager) throws BusinessException {
        V3xOrgMember v3xMember = orgManager.getMemberById(memberID);
        // Goes through getMember, so the result includes the account's member count and its cost.
        MOrgMember member = MOrganizationUtils.getMember(v3xMember, orgManager);
        return member;
    }

    public static MList<MOrgAccount> getConcurrentAccounts(long memberID) throws BusinessException {

        MList<MOrgAccount> resultList = new MList<MOrgAccount>();

        /** 获取人员兼职单位列表 */
        List<V3xOrgAccount> v3xAccountList = orgManager.getConcurrentAccounts(memberID);

        // The first entry is the current user's own account, taken from the session, not the
        // account of memberID.
        V3xOrgAccount selfAccount = orgManager.getAccountById(
                AppContext.getCurrentUser().getAccountId());
        List<MOrgAccount> result = new ArrayList<MOrgAccount>();
        result.add(MOrganizationUtils.convertAccount(selfAccount, orgManager, false));

        // Accounts are added in the order returned, after the own account: two concurrent accounts
        // give three entries.
        if (v3xAccountList != null && !v3xAccountList.isEmpty()) {

            MOrgAccount mOrgAccount = null;
            for (V3xOrgAccount v3xAccount : v3xAccountList) {
                /** 转换组织模型实体到M1实体 */
                mOrgAccount = MOrganizationUtils.convertAccount(v3xAccount, orgManager, false);
                result.add(mOrgAccount);
            }

            resultList.setValue(result);

            return resultList;
        } else {
            // With no concurrent accounts the list is empty, and the own account converted above
            // is not returned.
            resultList.setValue(new ArrayList<MOrgAccount>(0));
            return resultList;
        }

    }

    public static MOrgMember getConcurrentMember(long memberID, long accountID) throws BusinessException {

        // 根据ID获取人员信息
        V3xOrgMember member = orgManager.getMemberById(memberID);

        // Concurrent posts are scanned for the one in the requested account; the first match wins
        // because of the break.
        List<MemberPost> postList = member.getConcurrent_post();

        if (null != postList && !postList.isEmpty()) {
            for (MemberPost post : postList) {
                if (post.getOrgAccountId() == accountID) {
                    // These setters change the member object returned by getMemberById, so the
                    // conversion below uses the concurrent post, department, level and account ids
                    // instead of the main ones.
                    member.setOrgPostId(post.getPostId());
                    member.setOrgAccountId(accountID);
                    member.setOrgDepartmentId(post.getDepId());
                    member.setOrgLevelId(post.getLevelId());
                    break;
                }

            }
        }
        // If no concurrent post matches accountID, the member is built from its main assignment,
        // and the account member count is not computed either way.
        return MOrganizationUtils.getMemberNotNeedCount(member, orgManager);
    }

}
