/*
 * Turns stored showbar authorization rows into a view object and builds HQL and SQL WHERE
 * fragments that limit showbar queries to what a user may see. It also expands authorization rows
 * into the set of member ids to notify. All organization lookups go through one lazily fetched
 * OrgManager bean. The static isA8Group flag, set once when the class loads, adds a group-wide
 * scope clause to both query builders. Each builder returns a two-element array holding the
 * condition string and its map of named parameters, and the caller must bind every entry of that
 * map. Scopes are stored and compared as ShowbarAuthScope ordinals.
 */
package com.rentedex.apps.show.utils;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.ShowConstants.ShowbarAuthScope;
import com.rentedex.apps.show.po.ShowbarAuth;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.apps.show.vo.ShowbarAuthVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.OrgConstants.ORGENT_TYPE;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * 秀吧权限帮助类
 */
public class ShowbarAuthUtils {

    private static final Log logger = CtpLogFactory.getLog(ShowbarAuthUtils.class);

    /**
     * Cached bean that stays null until orgManager() first runs, so other code should read it only
     * through that method.
     */
    private static OrgManager orgManager        = null;

    //A8+集团版判断
    public static boolean isA8Group = false;

    static {
    	// Read once at class load. The flag becomes true only when the property equals the string
    	// "2", and a null or any other value leaves it false.
    	String productId = AppContext.getSystemProperty("system.ProductId");
    	if("2".equals(productId)) {
    		isA8Group = true;
    	}
    }

    /**
     * Double-checked lazy lookup. The outer check skips locking once the bean is cached, and the
     * inner check under the class lock stops two threads that both saw null from each fetching it.
     */
    public static OrgManager orgManager() {
        if (orgManager == null) {
            synchronized (ShowbarAuthUtils.class) {
                if (orgManager == null) {
                    orgManager = (OrgManager) AppContext.getBean("orgManager");
                }
            }
        }
        return orgManager;
    }

    /**
     * 秀吧的发布范围是所有记录类型只能是一行或者一条记录
     * 
     * @param showbarAuths
     * @return
     * @throws BusinessException
     */
    public static ShowbarAuthVO covertPOsToVO(List<ShowbarAuth> showbarAuths) throws BusinessException {
        // A null or empty list gives a VO with nothing set. Otherwise the first row whose scope is
        // not Create_Member decides the result. An All, All_extend_externalStaff or All_group row
        // returns just that scope. Any other scope marks the VO as Part and joins every
        // non-creator row.
        ShowbarAuthVO showbarAuthVO = new ShowbarAuthVO();
        if (showbarAuths != null && showbarAuths.size() > 0) {
            ShowbarAuth auth = showbarAuths.get(0);
            int i = 0;
            // Skips leading creator rows. The index keeps advancing while rows have Create_Member
            // scope.
            while (auth.getScope().equals(ShowConstants.ShowbarAuthScope.Create_Member.ordinal())) {
                auth = showbarAuths.get(++i);
            }
            if (auth.getScope().equals(ShowConstants.ShowbarAuthScope.All.ordinal())) {
                //全体人员（含外部人员）
                showbarAuthVO.setShowbarAuthScope(ShowConstants.ShowbarAuthScope.All);
                return showbarAuthVO;
            } else if (auth.getScope().equals(ShowConstants.ShowbarAuthScope.All_extend_externalStaff.ordinal())) {
                //全体内部人员（不含外部人员）
                showbarAuthVO.setShowbarAuthScope(ShowConstants.ShowbarAuthScope.All_extend_externalStaff);
                return showbarAuthVO;
            } else if (auth.getScope().equals(ShowConstants.ShowbarAuthScope.All_group.ordinal())) {
                //集团全体
                showbarAuthVO.setShowbarAuthScope(ShowConstants.ShowbarAuthScope.All_group);
                return showbarAuthVO;
            }

            showbarAuthVO.setShowbarAuthScope(ShowConstants.ShowbarAuthScope.Part);
            // Each entry is written with a leading comma. A Department row with id 5 and a Member
            // row with id 9 give "Department|5,Member|9". A type ordinal out of range adds an
            // empty entry between commas.
            StringBuilder showbarAuth = new StringBuilder();
            for (ShowbarAuth pshowbarAuth : showbarAuths) {
                if (pshowbarAuth.getScope().equals(ShowConstants.ShowbarAuthScope.Create_Member.ordinal())) {
                    continue;
                }

                Long orgentId = pshowbarAuth.getOrgentId();
                Integer orgentTypeId = pshowbarAuth.getOrgentType();

                String orgentTypeAndId = buildOrgentTypeAndOrgentIdString(orgentTypeId, orgentId);

                showbarAuth.append(",");
                showbarAuth.append(orgentTypeAndId);
            }
            // At least one non-creator row reached this point, so the builder starts with a comma
            // and substring(1) only drops that comma.
            showbarAuthVO.setShowbarAuth(showbarAuth.substring(1));
            // Display text is the same entity list rendered by Functions.showOrgEntities with "、"
            // as the separator.
            showbarAuthVO.setShowbarAuthString(Functions.showOrgEntities(showbarAuthVO.getShowbarAuth(),"、"));
        }

        return showbarAuthVO;
    }

    /**
     * 秀吧权限的HQL条件
     * 
     * @param user
     * @param showbarAuthAlias
     * @return 条件语句与参数
     * @throws BusinessException
     * 集团版（isA8Group）下额外增加如下查询条件：
     * 			OR  {0}.scope =  :groupScope	{0}为别名
     * 		groupScope 为 ShowbarAuthScope.All_group
     */
    public static Object[] getShowAuthHql(User user, String showbarAuthAlias) throws BusinessException {
        // Defaults limitAccount to true, so domain-id matches count only for rows with Part scope.
        return getShowAuthHql(user, showbarAuthAlias, true);
    }

    /**
     * Builds one parenthesized OR chain. It matches Part rows whose orgentId is among the user's
     * domain ids (any scope when limitAccount is false) and creator rows owned by the user.
     * ShowAdmin role holders also get every row of the login account. Guests get All-scope rows,
     * and other non-admins get whole-population rows of their own account. In group edition it
     * adds All_group rows.
     */
    public static Object[] getShowAuthHql(User user, String showbarAuthAlias, boolean limitAccount) throws BusinessException {

        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();

        hql.append(" (  ");

        // Domain ids are requested for these seven entity types only, so Role entries never match
        // through the domain clause.
        String[] orgTypes = {OrgConstants.ORGENT_TYPE.Member.toString(),     OrgConstants.ORGENT_TYPE.Account.toString(),
                             OrgConstants.ORGENT_TYPE.Department.toString(), OrgConstants.ORGENT_TYPE.Level.toString(),
                             OrgConstants.ORGENT_TYPE.Post.toString(),       OrgConstants.ORGENT_TYPE.Team.toString(),
                             OrgConstants.ORGENT_TYPE.BusinessDepartment.toString() };

        // 本人权限范围
        List<Long> domainList = orgManager().getUserDomainIDs(user.getId(), orgTypes);

        // With limitAccount false the domain clause is not tied to Part scope, so a row of any
        // scope matches when its orgentId is in the domain list.
        if(limitAccount){
            // 指定的权限范围内
            hql.append(" ( {0}.scope = ").append(ShowbarAuthScope.Part.ordinal()).append(" AND ");
            processDomainIds(hql, params, domainList);
            hql.append("  ) ");
        }else{
            // 本人权限内
            processDomainIds(hql, params, domainList);
        }

        // 自己创建的数据
        hql.append(" OR  ( {0}.scope = ").append(ShowbarAuthScope.Create_Member.ordinal()).append(" and {0}.orgentId = :showauthcreateuserid ) ");
        // Creator rows are matched by comparing orgentId with the user's own id.
        params.put("showauthcreateuserid", user.getId());

        boolean isShowAdmin = false;
        // Role check uses the login account. Admins match rows by accountId instead of by scope,
        // and the later non-admin scope clause is then skipped. Both branches bind
        // authShowbarAccountId to the same login-account value, so the shared name does not
        // conflict.
        if (orgManager().isRole(user.getId(), user.getLoginAccount(), Role_NAME.ShowAdmin.name())) {
            // 管理员时能看到本单位
            hql.append(" OR {0}.accountId = :authShowbarAccountId ");
            params.put("authShowbarAccountId", user.getLoginAccount());
            isShowAdmin = true;
        }
        // The guest branch runs whether or not the admin clause was added, and its All-scope match
        // has no account condition.
        if(user.isGuest()){	//来宾
            hql.append(" OR   {0}.scope = :authAuth4Guest  "); //全体
            params.put("authAuth4Guest", ShowbarAuthScope.All.ordinal());
        }else if(!isShowAdmin){	//非管理员
            Integer[] scopes;
            if (user.isInternal())	{
            	//内部人员(包括内部级别)
            	scopes = new Integer[]{ShowbarAuthScope.All.ordinal(),ShowbarAuthScope.All_extend_externalStaff.ordinal()};
            }else{
            	//外部人员
            	scopes = new Integer[]{ShowbarAuthScope.All.ordinal()};
            }
            // Whole-population scopes apply only to rows whose orgentId equals the user's login
            // account, so an All row belonging to another account does not match.
            hql.append(" OR  ( {0}.scope IN (:authAuthAllscopes) AND {0}.orgentId = :authShowbarAccountId ) ");
            params.put("authAuthAllscopes", scopes);
            params.put("authShowbarAccountId", user.getLoginAccount());//全局的只对本单位的有效
        }

        //当前所处环境是集团，集团用户可看到集团权限内的秀吧信息
        if(isA8Group){
        	// Group-scope rows match for every user, with no account or domain condition.
        	hql.append(" OR  {0}.scope =  :groupScope ");
        	params.put("groupScope", ShowConstants.ShowbarAuthScope.All_group.ordinal());
        }

        hql.append(" )");

        // MessageFormat replaces both {0} and {1} with the alias; {1} appears only in the domain
        // clause. MessageFormat treats single quotes and braces specially, so the alias and the
        // appended text must not contain them.
        String hqlStr = MessageFormat.format(hql.toString(), showbarAuthAlias, showbarAuthAlias);
        return new Object[] { hqlStr, params };
    }

    /**
     * Adds an orgentId IN clause over the domain ids. Above 999 ids the list is split into chunks
     * of at most 999, bound as authAuthDomainList0, 1 and so on, and OR-ed together. For example,
     * 2500 ids give ceil(2500/999)=3 chunks covering indices 0-998, 999-1997 and 1998-2499. With
     * 999 ids or fewer, one authAuthDomainList parameter holds the whole list.
     */
    private static void processDomainIds(StringBuilder hql, Map<String, Object> params, List<Long> domainList) {
        // in 参数个数上限为999，超出时分组
        int limitSize = 999;
        int domainSize = domainList.size();

        if (domainSize > limitSize) {
            hql.append(" ( ");

            int size = (int) Math.ceil(domainSize / (limitSize * 1.0));

            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    hql.append(" OR ");
                }

                int toIndex = (i + 1) * limitSize;
                int nextIndex = toIndex > domainSize ? domainSize : toIndex;

                hql.append(" {1}.orgentId IN (:authAuthDomainList").append(i).append(")   ");

                // subList is a view backed by domainList, so that list must not be structurally
                // changed before the query is run.
                params.put("authAuthDomainList" + i, domainList.subList(i * limitSize, nextIndex));
            }

            hql.append(" ) ");
        } else {
            hql.append(" {1}.orgentId IN (:authAuthDomainList)   ");
            params.put("authAuthDomainList", domainList);
        }
    }
    /**
     * 秀吧权限的SQL条件
     * @param user
     * @param showbarAuthAlias
     * @return 条件语句与参数
     * @throws BusinessException
     * 集团版（isA8Group）下额外增加如下查询条件：
     * 			OR   {0}.scope = :groupScope	{0}为别名
     */
    public static Object[] getShowAuthSql(User user, String showbarAuthAlias) throws BusinessException {
        // Native-SQL counterpart of getShowAuthHql with limitAccount fixed to true. It keeps the
        // same clause order and parameter names, but writes the columns as ORGENT_ID and
        // ACCOUNT_ID while scope keeps its name.
        StringBuilder sql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();

        sql.append(" (  ");

        String[] orgTypes = {OrgConstants.ORGENT_TYPE.Member.toString(), OrgConstants.ORGENT_TYPE.Account.toString(),
                OrgConstants.ORGENT_TYPE.Department.toString(), OrgConstants.ORGENT_TYPE.Level.toString(),
                OrgConstants.ORGENT_TYPE.Post.toString(), OrgConstants.ORGENT_TYPE.Team.toString(),
                OrgConstants.ORGENT_TYPE.BusinessDepartment.toString() };

        // 本人权限范围
        List<Long> domainList = orgManager().getUserDomainIDs(user.getId(), orgTypes);

        // 指定的权限范围内
        sql.append(" ( {0}.scope = ").append(ShowbarAuthScope.Part.ordinal()).append(" AND ");
        processDomainIds4SQL(sql, params, domainList);
        sql.append("  ) ");


        // 自己创建的数据
        sql.append(" OR  ( {0}.scope = ").append(ShowbarAuthScope.Create_Member.ordinal()).append(" and {0}.ORGENT_ID = :showauthcreateuserid ) ");
        params.put("showauthcreateuserid", user.getId());

        boolean isShowAdmin = false;
        if (orgManager().isRole(user.getId(), user.getLoginAccount(), Role_NAME.ShowAdmin.name())) {
            // 管理员时能看到本单位
            sql.append(" OR {0}.ACCOUNT_ID = :authShowbarAccountId ");
            params.put("authShowbarAccountId", user.getLoginAccount());
            isShowAdmin = true;
        }

        if(user.isGuest()){	//来宾
            sql.append(" OR  ( {0}.scope = :authAuth4Guest ) ");
            params.put("authAuth4Guest", ShowbarAuthScope.All.ordinal());
        }else if(!isShowAdmin){	//非管理员
            Integer[] scopes;
            if (user.isInternal())	{
            	//内部人员(包括内部级别)
            	scopes = new Integer[]{ShowbarAuthScope.All.ordinal(),ShowbarAuthScope.All_extend_externalStaff.ordinal()};
            }else{
            	//外部人员
            	scopes = new Integer[]{ShowbarAuthScope.All.ordinal()};
            }

            sql.append(" OR  ( {0}.scope IN (:authAuthAllscopes) AND {0}.ORGENT_ID = :authShowbarAccountId ) ");

            params.put("authAuthAllscopes", scopes);
            params.put("authShowbarAccountId", user.getLoginAccount());
        }

        if(isA8Group){
        	sql.append(" OR   {0}.scope = :groupScope ");
        	params.put("groupScope", ShowConstants.ShowbarAuthScope.All_group.ordinal());
        }

        sql.append(" )");

        String sqlStr = MessageFormat.format(sql.toString(), showbarAuthAlias, showbarAuthAlias);
        return new Object[] { sqlStr, params };
    }

    /**
     * Same 999-id chunking and parameter naming as processDomainIds, but it writes the ORGENT_ID
     * column name for native SQL.
     */
    private static void processDomainIds4SQL(StringBuilder hql, Map<String, Object> params, List<Long> domainList) {
        // in 参数个数上限为999，超出时分组
        int limitSize = 999;
        int domainSize = domainList.size();

        if (domainSize > limitSize) {
            hql.append(" ( ");

            int size = (int) Math.ceil(domainSize / (limitSize * 1.0));

            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    hql.append(" OR ");
                }

                int toIndex = (i + 1) * limitSize;
                int nextIndex = toIndex > domainSize ? domainSize : toIndex;

                hql.append(" {1}.ORGENT_ID IN (:authAuthDomainList").append(i).append(")   ");

                params.put("authAuthDomainList" + i, domainList.subList(i * limitSize, nextIndex));
            }

            hql.append(" ) ");
        } else {
            hql.append(" {1}.ORGENT_ID IN (:authAuthDomainList)   ");
            params.put("authAuthDomainList", domainList);
        }
    }

    /**
     * 通知范围到人员
     * 
     * @param showbarAuths
     * @param showbarInfo
     * @return
     * @throws BusinessException
     */
    public static Set<Long> findAllMemberByShowbarAuth(List<ShowbarAuth> showbarAuths, ShowbarInfo showbarInfo) throws BusinessException {

        // Collects member ids to notify and skips creator rows. All rows expand their entity
        // including external members, and All_extend_externalStaff rows leave those out. All_group
        // rows expand every non-group account with external members. Other rows expand by entity
        // type without external members. The Set drops ids reached through several rows.
        Set<Long> messageUsers = new HashSet<Long>();

        for (ShowbarAuth showbarAuth : showbarAuths) {
            if (showbarAuth.getScope().equals(ShowbarAuthScope.Create_Member.ordinal())) {
                continue;
            }

            // The type is resolved for every non-creator row, though All_group rows do not use it.
            OrgConstants.ORGENT_TYPE orgentType = covertOrgTypeIdToEnum(showbarAuth.getOrgentType());
            if (showbarAuth.getScope().equals(ShowbarAuthScope.All.ordinal())) {
                //增加全体人员（含外部人员）
                messageUsers.addAll(getAllUserByOrgentTypeAndorgentId(showbarAuth.getOrgentId(), orgentType, true));
            } else if (showbarAuth.getScope().equals(ShowbarAuthScope.All_extend_externalStaff.ordinal())) {
                //增加全体内部人员（不含外部人员）
                messageUsers.addAll(getAllUserByOrgentTypeAndorgentId(showbarAuth.getOrgentId(), orgentType, false));
            } else if (showbarAuth.getScope().equals(ShowbarAuthScope.All_group.ordinal())) {
                //增加按集团抽取所有单位数据
            	List<V3xOrgAccount> allAccounts = orgManager().getAllAccounts();
            	for (V3xOrgAccount v3xOrgAccount: allAccounts) {
            		// The group root account itself is skipped. Each other account contributes its
            		// members, external members and concurrent-post holders.
            		if(!v3xOrgAccount.isGroup()){//非集团单位
            			messageUsers.addAll(getAllUserByOrgentTypeAndorgentId(v3xOrgAccount.getId(), ORGENT_TYPE.Account, true));
            		}
            	}
            } else {
                messageUsers.addAll(getAllUserByOrgentTypeAndorgentId(showbarAuth.getOrgentId(), orgentType, false));
            }
        }

        return messageUsers;
    }

    /**
     * 判断是否集团版
     * @return boolean
     */
    public static boolean isA8Group() {
		return isA8Group;
	}

    /**
     * 获取集团根节点id
     * @return 集团根节点id
     * @throws BusinessException
     */
	public static Long getGroupAccountId() throws BusinessException {
		// Returns the id of the first account flagged as group, in getAllAccounts order, or null
		// when no account is.
		List<V3xOrgAccount> u = orgManager().getAllAccounts();
		Long rootId = null;
		for(V3xOrgAccount v3xOrgAccount: u) {
			if (v3xOrgAccount.isGroup()) {
				rootId = v3xOrgAccount.getId();
				break;
			}
		}
		return rootId;
	}

    /**
     * Maps one organization entity to member ids through OrgManager. Member adds the id itself,
     * Department and Account also add concurrent-post holders, and includeOuter matters only for
     * Account. Role and Post lookups use the current user's login account, so they need a current
     * user in AppContext. Any other type gives an empty set.
     */
    private static Set<Long> getAllUserByOrgentTypeAndorgentId(Long orgentId, ORGENT_TYPE orgentType, boolean includeOuter)
            throws BusinessException {
        Set<Long> members = new HashSet<Long>();
        List<V3xOrgMember> orgMemebers = new ArrayList<V3xOrgMember>();
        List<MemberPost> memberPosts = new ArrayList<MemberPost>();

        switch (orgentType) {
            case Member:
                members.add(orgentId);
                break;

            case Department:
                orgMemebers = orgManager().getAllMembersByDepartmentId(orgentId, true, null, true, true, null, null, null);

                // A null result is tolerated: the loop condition stops before indexing, and the
                // same guard is used on every list below.
                for (int i = 0; orgMemebers != null && i < orgMemebers.size(); i++) {
                    members.add(orgMemebers.get(i).getId());
                }

                memberPosts = orgManager().getAllConcurrentPostBydepartment(orgentId);

                for (int i = 0; memberPosts != null && i < memberPosts.size(); i++) {
                    members.add(memberPosts.get(i).getMemberId());
                }

                break;

            case Account:
                // Only the Account branch wraps failures. Any exception is logged and rethrown as
                // a BusinessException.
                try {
                    orgMemebers = orgManager().getAllMembers(orgentId, false);

                    for (int i = 0; orgMemebers != null && i < orgMemebers.size(); i++) {
                        members.add(orgMemebers.get(i).getId());
                    }

                    if(includeOuter){//增加外部人员
                        orgMemebers = orgManager().getAllExtMembers(orgentId);

                        for (int i = 0; orgMemebers != null && i < orgMemebers.size(); i++) {
                            members.add(orgMemebers.get(i).getId());
                        }
                    }

                    memberPosts = orgManager().getAllConcurrentPostByAccount(orgentId);

                    for (int i = 0; memberPosts != null && i < memberPosts.size(); i++) {
                        members.add(memberPosts.get(i).getMemberId());
                    }


                } catch (Exception e) {
                    logger.error("创建秀时获取单位人员信息出错！");
                    throw new BusinessException(e);
                }

                break;

            case Team:
                orgMemebers = orgManager().getMembersByTeam(orgentId);

                for (int i = 0; orgMemebers != null && i < orgMemebers.size(); i++) {
                    members.add(orgMemebers.get(i).getId());
                }

                break;

            case Level:
                orgMemebers = orgManager().getMembersByLevel(orgentId);

                for (int i = 0; orgMemebers != null && i < orgMemebers.size(); i++) {
                    members.add(orgMemebers.get(i).getId());
                }

                break;

            case Role:
                orgMemebers = orgManager().getMembersByRole(AppContext.getCurrentUser().getLoginAccount(), orgentId);

                for (int i = 0; orgMemebers != null && i < orgMemebers.size(); i++) {
                    members.add(orgMemebers.get(i).getId());
                }

                break;

            case Post:
                orgMemebers = orgManager().getMembersByPost4Access(orgentId, AppContext.getCurrentUser().getLoginAccount());

                for (int i = 0; orgMemebers != null && i < orgMemebers.size(); i++) {
                    members.add(orgMemebers.get(i).getId());
                }

                break;

            default:

        }
        return members;
    }

    /**
     * Produces "NAME|id" from the enum constant's name; for example, the Member constant with id
     * 42 gives "Member|42". A type id the enum does not cover yields an empty string.
     */
    public static String buildOrgentTypeAndOrgentIdString(int orgentTypeId, Long orgentId) {
        StringBuilder stringBuilder = new StringBuilder();
        OrgConstants.ORGENT_TYPE type = covertOrgTypeIdToEnum(orgentTypeId);
        if (type != null) {
            stringBuilder.append(type.name()).append("|").append(orgentId);
        }
        return stringBuilder.toString();
    }

    /**
     * Treats the stored integer as an ORGENT_TYPE ordinal. A value equal to or above the number of
     * constants yields null.
     */
    private static OrgConstants.ORGENT_TYPE covertOrgTypeIdToEnum(int orgentTypeId) {
        OrgConstants.ORGENT_TYPE[] types = OrgConstants.ORGENT_TYPE.values();
        if (types.length > orgentTypeId) {
            return types[orgentTypeId];
        }
        return null;
    }

    /**
     * Reverse of name(): an exact, case-sensitive match. Unknown or null text returns null.
     */
    public static OrgConstants.ORGENT_TYPE getOrgentTypeEnum(String orgentTypeString) {
        OrgConstants.ORGENT_TYPE[] types = OrgConstants.ORGENT_TYPE.values();
        for (OrgConstants.ORGENT_TYPE orgent_TYPE : types) {
            if (orgent_TYPE.name().equals(orgentTypeString))
                return orgent_TYPE;
        }
        return null;
    }
}
